package com.lorberex.mechlion.base.pay.bean;

/**
 * Login answer; loginStatus tells whether the login succeeded.
 */
public class MyUserBean {

    private boolean loginStatus;

    public boolean isLoginStatus() {
        return loginStatus;
    }
}
