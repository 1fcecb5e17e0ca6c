/*
 * Connects a login view to a LoginModel it creates itself. setLoginStatus loads the credentials
 * and context into the model, and getLoginStatus must follow it to start the login, whose listener
 * callbacks are passed one-to-one to the view.
 */
package com.lorberex.mechlion.Login;

import android.content.Context;

public class LoginPresenter {
    private ILoginModel iLoginModel;
    private ILoginView  iLoginView;
    public LoginPresenter(ILoginView iLoginView) {
        this.iLoginView = iLoginView;
        iLoginModel = new LoginModel();
    }

    /**
     * Starts no request; it only stores values in the model.
     */
    public void setLoginStatus(Context context,String userName,String password){
        this.iLoginModel.setUserName(userName);
        this.iLoginModel.setPassword(password);
        this.iLoginModel.setContext(context);
    }

    public void getLoginStatus(){
        iLoginModel.login(new ILoginModel.OnLoiginListener() {
            @Override
            public void isLoggingStatus(boolean status) {
                iLoginView.isLoginStatus(status);
            }

            @Override
            public void applyComplte(String info) {
                iLoginView.setApply(info);
            }

            @Override
            public void setUserMsg(String msg) {
                iLoginView.setUserMsg(msg);
            }
        });
    }
}
