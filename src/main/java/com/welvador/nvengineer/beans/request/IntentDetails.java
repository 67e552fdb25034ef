/*
 * Holds an action and a package name, which have getters but are never set here.
 */
package com.welvador.nvengineer.beans.request;

public class IntentDetails {
    private String action;
    private String packageName;

    public String getAction() {
        return action;
    }

    public String getPackageName() {
        return packageName;
    }
}
