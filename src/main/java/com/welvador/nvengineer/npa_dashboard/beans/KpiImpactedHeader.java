/*
 * Plain mutable holder for a name, an int kpiDrawable value and a long count, filled through
 * setters and not parceled; toString prints all three, so name "A", kpiDrawable 7 and count 3 give
 * KpiImpactedHeader{kpiName='A', kpiDrawable=7, count=3}.
 */
package com.welvador.nvengineer.npa_dashboard.beans;

public class KpiImpactedHeader {
  private String kpiName;
  private int kpiDrawable ;
  private long count ;

  public long getCount() {
    return count;
  }

  public int getKpiDrawable() {
    return kpiDrawable;
  }

  public String getKpiName() {
    return kpiName;
  }

  public void setCount(long mcount) {
    this.count = mcount;
  }

  public void setKpiDrawable(int mKpiDrawable) {
    this.kpiDrawable = mKpiDrawable;
  }

  public void setKpiName(String mKpiName) {
    this.kpiName = mKpiName;
  }

  @Override
  public String toString() {
    return "KpiImpactedHeader{" +
            "kpiName='" + kpiName + '\'' +
            ", kpiDrawable=" + kpiDrawable +
            ", count=" + count +
            '}';
  }
}
