package com.welvador.nvengineer.recipes.beans;

/**
 * Result of one web-page test in a recipe: the traffic IP with its location (city, region, org),
 * DNS resolve time, resolved IPv4/IPv6 lists and the IPv6 status, and the time stamp.
 */
public class BrowseHolderRecipe implements java.io.Serializable {
    private Long timestamp;
    private String url;
    private String trafficIp;
    private String city;
    private String region;
    private String org;
    private Long dnsResolveTime;
    private java.util.ArrayList<String> ipv4List;
    private java.util.ArrayList<String> ipv6List;
    private String ipv6Status;
    // The page load of a work-order web test (BrowsingTest) and the values WptTestService copies
    // into its result row; ping, traceroute, traffic and paint values stay null until set.
    private Long testStartTime;
    private String dnsForUrl;
    private String sourceIp;
    private String resultStatus;
    private Double firstByteResponseTime;
    private Double totalResponseTime;
    private Double pageSize;
    private Integer noOfRedirections;
    private java.util.List<String> redirectedUrls;
    private String ip6Address;
    private java.util.List<com.welvador.nvengineer.wpt.ipTool.beans.RouteHolder> routeHolderList;
    private Integer totalHops;
    private Long totalTracerouteTime;
    private String tracerouteStatus;
    private java.util.List<com.welvador.nvengineer.wpt.ipTool.beans.PingHolder> pingHolderList;
    private Integer totalPingCount;
    private Float minLatency;
    private Float maxLatency;
    private Float avgLatency;
    private Float avgPacketLoss;
    private Double appTraffic;
    private Double dataTraffic;
    private String fcp;
    private String fid;

    public Long getTimestamp() {
        return timestamp;
    }

    public String getTrafficIp() {
        return trafficIp;
    }

    public void setTrafficIp(String trafficIp) {
        this.trafficIp = trafficIp;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public void setDnsResolveTime(Long dnsResolveTime) {
        this.dnsResolveTime = dnsResolveTime;
    }

    public void setIpv4List(java.util.ArrayList<String> ipv4List) {
        this.ipv4List = ipv4List;
    }

    public void setIpv6List(java.util.ArrayList<String> ipv6List) {
        this.ipv6List = ipv6List;
    }

    public void setIpv6Status(String ipv6Status) {
        this.ipv6Status = ipv6Status;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getTestStartTime() {
        return testStartTime;
    }

    public void setTestStartTime(Long testStartTime) {
        this.testStartTime = testStartTime;
    }

    public String getDnsForUrl() {
        return dnsForUrl;
    }

    public void setDnsForUrl(String dnsForUrl) {
        this.dnsForUrl = dnsForUrl;
    }

    public String getSourceIp() {
        return sourceIp;
    }

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public Double getFirstByteResponseTime() {
        return firstByteResponseTime;
    }

    public void setFirstByteResponseTime(Double firstByteResponseTime) {
        this.firstByteResponseTime = firstByteResponseTime;
    }

    public Double getTotalResponseTime() {
        return totalResponseTime;
    }

    public void setTotalResponseTime(Double totalResponseTime) {
        this.totalResponseTime = totalResponseTime;
    }

    public Double getPageSize() {
        return pageSize;
    }

    public void setPageSize(Double pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getNoOfRedirections() {
        return noOfRedirections;
    }

    public void setNoOfRedirections(Integer noOfRedirections) {
        this.noOfRedirections = noOfRedirections;
    }

    public java.util.List<String> getRedirectedUrls() {
        return redirectedUrls;
    }

    public void setRedirectedUrls(java.util.List<String> redirectedUrls) {
        this.redirectedUrls = redirectedUrls;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getOrg() {
        return org;
    }

    public Long getDnsResolveTime() {
        return dnsResolveTime;
    }

    public java.util.ArrayList<String> getIpv4List() {
        return ipv4List;
    }

    public java.util.ArrayList<String> getIpv6List() {
        return ipv6List;
    }

    public String getIpv6Status() {
        return ipv6Status;
    }

    public String getIp6Address() {
        return ip6Address;
    }

    public java.util.List<com.welvador.nvengineer.wpt.ipTool.beans.RouteHolder> getRouteHolderList() {
        return routeHolderList;
    }

    public Integer getTotalHops() {
        return totalHops;
    }

    public Long getTotalTracerouteTime() {
        return totalTracerouteTime;
    }

    public String getTracerouteStatus() {
        return tracerouteStatus;
    }

    public java.util.List<com.welvador.nvengineer.wpt.ipTool.beans.PingHolder> getPingHolderList() {
        return pingHolderList;
    }

    public Integer getTotalPingCount() {
        return totalPingCount;
    }

    public Float getMinLatency() {
        return minLatency;
    }

    public Float getMaxLatency() {
        return maxLatency;
    }

    public Float getAvgLatency() {
        return avgLatency;
    }

    public Float getAvgPacketLoss() {
        return avgPacketLoss;
    }

    public Double getAppTraffic() {
        return appTraffic;
    }

    public Double getDataTraffic() {
        return dataTraffic;
    }

    public String getFcp() {
        return fcp;
    }

    public String getFid() {
        return fid;
    }
}
