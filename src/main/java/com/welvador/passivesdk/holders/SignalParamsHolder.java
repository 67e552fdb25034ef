package com.welvador.passivesdk.holders;

/**
 * The signal parameters of a running capture or speed test; created fresh for each, with no
 * fields of its own (SignalParamListHolder holds the lists).
 */
public class SignalParamsHolder {
}
