package com.welvador.nvengineer.holders;

/**
 * Associate block of the login response: the user name stored with the login details.
 */
public class Associate {
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUsername() {
        return userName;
    }
}
