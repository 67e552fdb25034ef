package com.welvador.nvengineer.recipes.beans;

/**
 * One URL of the ad hoc web test: a default URL of a category (read from assets/default_url.json),
 * a custom URL the user saved (UrlSettings gives it an id), or a row of a running or finished test
 * with its measured times and status (Running, Pass or Fail). Times not measured yet stay null.
 */
public class DefaultUrls {

    private Integer id;
    private Integer serialNumber;
    private String url;
    private String status;
    /** Seconds to the first byte of the page. */
    private Double firstByteTime;
    /** Seconds to the whole page. */
    private Double totalByteTime;
    /** Milliseconds of the host name look-up. */
    private Long dnsTime;
    /** Set by the custom list's filter for the URLs that match the text typed. */
    private transient boolean matched;
    /** Set while the row is swiped open to show its delete button. */
    private transient boolean swiped;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(Integer serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Double getFirstByteTime() {
        return firstByteTime;
    }

    public void setFirstByteTime(Double firstByteTime) {
        this.firstByteTime = firstByteTime;
    }

    public Double getTotalByteTime() {
        return totalByteTime;
    }

    public void setTotalByteTime(Double totalByteTime) {
        this.totalByteTime = totalByteTime;
    }

    public Long getDnsTime() {
        return dnsTime;
    }

    public void setDnsTime(Long dnsTime) {
        this.dnsTime = dnsTime;
    }

    public boolean isMatched() {
        return matched;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }

    public boolean isSwiped() {
        return swiped;
    }

    public void setSwiped(boolean swiped) {
        this.swiped = swiped;
    }

    @Override
    public String toString() {
        return "DefaultUrls{" + serialNumber + " " + url + " status=" + status + " firstByte=" + firstByteTime
                + " total=" + totalByteTime + " dns=" + dnsTime + '}';
    }
}
