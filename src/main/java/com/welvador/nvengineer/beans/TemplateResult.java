/*
 * Declares only private fields with no methods, so values can reach them only through reflection,
 * such as JSON field binding. The start and end times are primitive longs that default to 0.
 */
package com.welvador.nvengineer.beans;

public class TemplateResult {

    private Integer templetId;
    private String templateName;
    private Integer level_id;
    private String level_type;
    private Double avgPing;
    private Double avgDl;
    private Double avgUl;
    private Integer rsrp;
    private Integer rsrq;
    private Double sinr;
    private long pingStartedOn;
    private long pingEndOn;
    private long dlStartedOn;
    private long dlEndOn;
    private long ulStartedOn;
    private long ulEndOn;
    private String pingDataPointsFileName;
    private String dlDataPointsFileName;
    private String ulDataPointsFileName;

}
