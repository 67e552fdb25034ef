/*
 * Holds a login result, a contact string and a user id; only result and userid have getters.
 */
package com.welvador.nvengineer.beans;

public class LoginResponseHolder {
    private String result;
    private String userContact;
    private Integer userid;

    public String getResult() {
        return result;
    }

    public Integer getUserid() {
        return userid;
    }
}
