/*
 * Compile-only stand-in for the hidden com.android.internal.telephony.ITelephony: the Android
 * framework jar of the build (android-all 15) has the interface but no longer its endCall(),
 * which the code reaches by reflection through TelephonyManager.getITelephony() on releases
 * before Android 10. On a device and under Robolectric the framework's own interface is loaded.
 */
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall();
}
