/*
 * View side: supplies credentials and receives login status, messages and result.
 */
package com.lorberex.mechlion.Login;

public interface ILoginView {
    void isLoginStatus(boolean status);
    String getUserName();
    String getPassWord();
    void setUserMsg(String msg);
    void setApply(String data);
}
