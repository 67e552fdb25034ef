/*
 * Wraps a reply's success flags, error code and ErrorInfo, but callers can read only the error
 * info and mIsSuccessful.
 */
package com.welvador.nvengineer.beans.postJpw.response;

public class ResponseJPW {
    private Boolean mSuccessful;
    private Object mErrorCode;
    private ErrorInfo mErrorInfo;

    private Boolean mIsSuccessful;

    public ErrorInfo getErrorInfo() {
        return mErrorInfo;
    }

    /**
     * Returns a boxed Boolean that is null when never set, so it needs a null check before
     * unboxing.
     */
    public Boolean getIsSuccessful() {
        return mIsSuccessful;
    }

}
