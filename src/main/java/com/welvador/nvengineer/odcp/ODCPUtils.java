/*
 * Declares a log tag, a static instance field and a context, with no methods.
 */
package com.welvador.nvengineer.odcp;

import android.content.Context;

public class ODCPUtils {
    private static final String TAG = "ODCPUtils";
    private static ODCPUtils _instance;
    private Context context;
}
