/*
 * Declares a login model that takes credentials through setters and then reports the login outcome
 * asynchronously through a three-callback listener.
 */
package com.lorberex.mechlion.Login;

import android.content.Context;

public interface ILoginModel {
    void setUserName(String userName);
    void setPassword(String password);
    void setLoginRand(int loginRand);
    void setContext(Context context);
    void login(OnLoiginListener loiginListener);
    

    interface OnLoiginListener {
        void isLoggingStatus(boolean status);
        void applyComplte(String info);
        void setUserMsg(String msg);
    }
}
