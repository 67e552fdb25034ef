/*
 * Collects a combined run's outcome: a source tag, status, reason, unique id and a response Test
 * holding the per-kind results. Values go in through setters, and the nested Test is the only part
 * that can be read.
 */
package com.welvador.nvengineer.beans.response;

public class CombineTestResult {
    private String isfrom;
    private String status;
    private String reason;
    private Test test;

    public Test getTest() {
        return test;
    }

    /**
     * Declared after getTest, and like the other scalars it has a setter but no getter.
     */
    private String uniqueid;

    public void setIsfrom(String isfrom) {
        this.isfrom = isfrom;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTest(Test test) {
        this.test = test;
    }

    public void setUniqueid(String uniqueid) {
        this.uniqueid = uniqueid;
    }
}
