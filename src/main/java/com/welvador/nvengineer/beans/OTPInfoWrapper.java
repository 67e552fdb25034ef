/*
 * Holds four Strings, userId, messageGrantId, otp and result, and prints each one inside single
 * quotes through toString.
 */
package com.welvador.nvengineer.beans;

public class OTPInfoWrapper {
    private String userId;
    private String messageGrantId;
    private String otp;
    private String result;

    @Override
    public String toString() {
        return "OTPInfoWrapper{" +
                "userId='" + userId + '\'' +
                ", messageGrantId='" + messageGrantId + '\'' +
                ", otp='" + otp + '\'' +
                ", result='" + result + '\'' +
                '}';
    }
}
