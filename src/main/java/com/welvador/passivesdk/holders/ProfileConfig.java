/*
 * Holds the nbh capture settings as plain Strings: start and end time, capturing limit, capturing
 * frequency and collection circles. Each getter returns its text as stored, without parsing, so
 * callers must convert times and numbers themselves. Nothing in this class assigns the fields.
 */
package com.welvador.passivesdk.holders;

public class ProfileConfig {

private String nbhStartTime;
    private String nbhEndTime;
    private String nbhCapturingLimit;
    private String nbhCapturingFrequency;
    private String nbhCollectionCircles;

    public String getNbhCapturingFrequency() {
        return nbhCapturingFrequency;
    }

    public String getNbhCapturingLimit() {
        return nbhCapturingLimit;
    }

    public String getNbhCollectionCircles() {
        return nbhCollectionCircles;
    }

    public String getNbhEndTime() {
        return nbhEndTime;
    }

    public String getNbhStartTime() {
        return nbhStartTime;
    }

    @Override
    public String toString() {
        return "ProfileConfig{" +
                "nbhStartTime='" + nbhStartTime + '\'' +
                ", nbhEndTime='" + nbhEndTime + '\'' +
                ", nbhCapturingLimit='" + nbhCapturingLimit + '\'' +
                ", nbhCapturingFrequency='" + nbhCapturingFrequency + '\'' +
                ", nbhCollectionCircles='" + nbhCollectionCircles + '\'' +
                '}';
    }
}
