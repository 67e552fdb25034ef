/*
 * Holds one template run for a level within a society. It stores average ping, download and
 * upload, rsrp, rsrq and sinr, the start and end time of each phase, a result status and the three
 * data-point file names. toString is its only behaviour.
 */
package com.welvador.nvengineer.beans;

public class Templates {

    private Integer id;

    private Integer levelId;

    private String levelType;

    private Integer societyId;

    private String template;

    private Double avgPing;

    private Double avgDl;

    private Double avgUl;

    private Integer rsrp;

    private Integer rsrq;

    private Double sinr;

    /**
     * The six phase times are primitive longs, so an unset phase reads 0, while unset averages and
     * signal values stay null.
     */
    private long pingStartedOn;

    private long pingEndOn;

    private long dlStartedOn;

    private long dlEndOn;

    private long ulStartedOn;

    private long ulEndOn;

    private String resultStatus;

    private String pingDataPointsFileName;

    private String dlDataPointsFileName;

    private String ulDataPointsFileName;

    @Override
    public String toString() {
        // Prints all 21 fields in declaration order. Null wrappers and file names appear as
        // "null", and unset times appear as 0.
        return "Templates [id=" + id + ", levelId=" + levelId + ", levelType=" + levelType + ", societyId=" + societyId
                + ", template=" + template + ", avgPing=" + avgPing + ", avgDl=" + avgDl + ", avgUl=" + avgUl
                + ", rsrp=" + rsrp + ", rsrq=" + rsrq + ", sinr=" + sinr + ", pingStartedOn=" + pingStartedOn
                + ", pingEndOn=" + pingEndOn + ", dlStartedOn=" + dlStartedOn + ", dlEndOn=" + dlEndOn
                + ", ulStartedOn=" + ulStartedOn + ", ulEndOn=" + ulEndOn + ", resultStatus=" + resultStatus
                + ", pingDataPointsFileName=" + pingDataPointsFileName + ", dlDataPointsFileName="
                + dlDataPointsFileName + ", ulDataPointsFileName=" + ulDataPointsFileName + "]";
    }

}
