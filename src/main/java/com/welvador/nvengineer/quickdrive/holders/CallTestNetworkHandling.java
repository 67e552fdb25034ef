/*
 * Declares one no-argument callback, onCallTestFinished, for implementers to handle.
 */
package com.welvador.nvengineer.quickdrive.holders;

public interface CallTestNetworkHandling {
    void onCallTestFinished();
}
