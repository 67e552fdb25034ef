/*
 * Holds a question number and its description, which only toString exposes.
 */
package com.welvador.nvengineer.beans;

public class About {

    private String quesNo;
    private String quesDescription;

    @Override
    public String toString() {
        return "About [quesNo=" + quesNo + ", quesDescription=" + quesDescription + "]";
    }
}
