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
}
