/*
 * Holds a user id, a user name and a checksum behind plain getters and setters, with no checks on
 * the values.
 */
package com.welvador.nvengineer.beans;

public class UserDetails {

    private Integer userId;
    private String user;
    private String checkSum;

    public String getCheckSum() {
        return checkSum;
    }

    public String getUser() {
        return user;
    }

    public Integer getUserId() {
        return userId;
    }

    /**
     * Stores the value as given; nothing here computes or verifies the checksum.
     */
    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
