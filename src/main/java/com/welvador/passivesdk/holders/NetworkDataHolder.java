/*
 * A serving-cell snapshot holding operator codes, PCI, cell id, TAC, network type, operator name
 * and an NR cell id. Every field has a setter, but only cellId, cellId5G and pci can be read back
 * through getters.
 */
package com.welvador.passivesdk.holders;

public class NetworkDataHolder {

  private Integer mnc;
  private Integer mcc;
  private Integer pci;
  private Integer cellId;
  private Integer tac;
  private String networkType;
  private String clientOperatorName;

  /**
   * Declared as a Long because an NR cell identity has 36 bits, which is more than an int holds.
   */
  private Long cellId5G;

  public Integer getCellId() {
    return cellId;
  }

  public void setCellId(Integer cellId) {
    this.cellId = cellId;
  }

  public void setCellId5G(Long cellId5g){this.cellId5G = cellId5g;}

  public void setClientOperatorName(String clientOperatorName) {
    this.clientOperatorName = clientOperatorName;
  }

  public Long getCellId5G(){return cellId5G;}

  public void setMcc(Integer mcc) {
    this.mcc = mcc;
  }

  public void setNetworkType(String networkType) {
    this.networkType = networkType;
  }

  public Integer getPci() {
    return pci;
  }

  public void setMnc(Integer mnc) {
    this.mnc = mnc;
  }

  public void setPci(Integer pci) {
    this.pci = pci;
  }

  public void setTac(Integer tac) {
    this.tac = tac;
  }

  /**
   * Omits cellId5G, so this output shows only the LTE/3G/2G cell id.
   */
  @Override
  public String toString() {
    return "NetworkDataHolder{" +
            "mnc=" + mnc +
            ", mcc=" + mcc +
            ", pci=" + pci +
            ", cellId=" + cellId +
            ", tac=" + tac +
            ", networkType='" + networkType + '\'' +
            ", clientOperatorName='" + clientOperatorName + '\'' +
            '}';
  }
}
