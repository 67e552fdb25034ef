/*
 * Pairs a String-to-String map with a list of SignalDataList records.
 */
package com.welvador.nvengineer.beans;

import java.util.List;
import java.util.Map;

public class SignalDataHolder {

    private Map<String, String> providerData;
    private List<SignalDataList> signalDataList;
}
