package com.welvador.passivesdk.indoorOutdoorDetection.bean;

import com.welvador.passivesdk.indoorOutdoorDetection.IndoorOutdoorAppConstant;

/**
 * Plain result holder; timeStamp is a boxed Long, so it stays null until set.
 */
public class ResultHolder implements IndoorOutdoorAppConstant {

    private String result;
    private Long timeStamp;
    private String date;
    private String accuracy;
    private String source;

    public ResultHolder() {
    }
}
