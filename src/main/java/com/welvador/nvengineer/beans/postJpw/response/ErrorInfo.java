/*
 * Holds an error's status code, user message and reason, of which only the reason can be read.
 */
package com.welvador.nvengineer.beans.postJpw.response;

public class ErrorInfo {
    private String mStatusCode;
    private String mUserMessage;

    private String mReason;

    public String getMReason() {
        return mReason;
    }
}
