package com.lorberex.mechlion.user.model;

/**
 * Gson target of the login page answer read by LogInformation: the server's login random number.
 */
public class UserBean {
    private String loginRand;

    public String getLoginRand() {
        return loginRand;
    }
}
