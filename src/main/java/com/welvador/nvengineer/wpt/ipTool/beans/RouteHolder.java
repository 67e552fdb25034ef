/*
 * Describes one traceroute hop: its number, its IP address, a time as text and whether the hop
 * answered, filled through setters and printed by toString.
 */
package com.welvador.nvengineer.wpt.ipTool.beans;

import com.google.gson.annotations.Expose;

public class RouteHolder {
    private Integer hopeNumber;
    private String ip;
    private String traceTime;
    private Boolean isRespond;
    @Expose
    private String ipwithtime;



    /**
     * ip is the only field with a getter; the others are visible only through toString.
     */
    public String getIp() {
        return ip;
    }


    public void setHopeNumber(Integer hopeNumber) {
        this.hopeNumber = hopeNumber;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsRespond(Boolean isRespond) {
        this.isRespond = isRespond;
    }


    public void setTraceTime(String traceTime) {
        this.traceTime = traceTime;
    }

    @Override
    public String toString() {
        return "RouteHolder{" +
                "hopeNumber=" + hopeNumber +
                ", ip='" + ip + '\'' +
                ", traceTime=" + traceTime +
                ", isRespond=" + isRespond +
                ", ipwithtime='" + ipwithtime + '\'' +
                '}';
    }
}
