/*
 * Callback contract notified once an access token has become available.
 */
package com.welvador.nvengineer.odcp;

public interface AccessTokenCallBack {
    public void onAccessTokenReady();
}
