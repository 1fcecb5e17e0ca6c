/*
 * Performs a two-request login over OkGo. A first POST with type=login fetches a salt from the
 * server, then a second POST sends the user name and a salted SHA-1 hash of the credentials. The
 * setters must be called before login, because both login and the hash read the stored user name
 * and password. Results come back only through the listener. A failure in either request sets a
 * message and reports false, while a successful second request hands its login info to
 * applyComplte.
 */
package com.lorberex.mechlion.Login;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lorberex.mechlion.base.pay.bean.AMBasePlusDtoAdvance;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.Md5AndSha1;
import com.lorberex.mechlion.utils.NewsCallback;

public class LoginModel implements ILoginModel {
    private int rand;
    private String userName;
    private String password;
    private Context mContex;

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void setLoginRand(int rand) {
        this.rand = rand;
    }

    @Override
    public void setContext(Context context) {
        mContex = context;
    }

    @Override
    public void login(final OnLoiginListener onLoiginListener) {
        // Empty credentials end the attempt with status false, without a message or any request.
        if (!userName.isEmpty()&&!password.isEmpty()){

            PostRequest<AMBasePlusDtoAdvance<String>> post = OkGo.<AMBasePlusDtoAdvance<String>>post(HttpUtils.URL + "loginMobile.tjs")
                    .params("type","login");
            post.execute(new NewsCallback<AMBasePlusDtoAdvance<String>>(){
                @Override
                public void onSuccess(Response<AMBasePlusDtoAdvance<String>> response) {
                    // A flag of "true" means the info field carries the salt needed for the second
                    // request.
                    if(response.body().getFlag().equals("true")){
                        loginWithSalt(response.body().getInfo(),onLoiginListener);
                    }else {
                        onLoiginListener.setUserMsg("获取随机值失败！");
                        onLoiginListener.isLoggingStatus(false);

                    }
                }

                @Override
                public void onError(Response<AMBasePlusDtoAdvance<String>> response) {
                    super.onError(response);
                    onLoiginListener.setUserMsg("网络出错！");
                    onLoiginListener.isLoggingStatus(false);
                }
            });
        }else {
            onLoiginListener.isLoggingStatus(false);
        }
    }

    private void loginWithSalt(String salt, final OnLoiginListener onLoiginListener) {
        // Only the user name and this salted hash are posted in the second request.
        String passHash = encryptionString(salt);
        OkGo.<AMBasePlusDtoAdvance<String>>post(HttpUtils.URL + "loginMobile.tjs")
                .params("userName", userName)
                .params("passHash", passHash)
                .execute(new NewsCallback<AMBasePlusDtoAdvance<String>>() {
                    @Override
                    public void onSuccess(Response<AMBasePlusDtoAdvance<String>> response) {
                        if (response.body().getFlag().equals("true")){
                            // On success isLoggingStatus is not called, so applyComplte alone
                            // signals completion.
                            onLoiginListener.applyComplte(response.body().getLoginInfo());
                        }else {
                            // On rejection the server's own info text becomes the user message.
                            onLoiginListener.setUserMsg(response.body().getInfo());
                            onLoiginListener.isLoggingStatus(false);
                        }
                    }

                    @Override
                    public void onError(Response<AMBasePlusDtoAdvance<String>> response) {
                        super.onError(response);
                        onLoiginListener.setUserMsg("网络异常");
                        onLoiginListener.isLoggingStatus(false);
                    }
                });
    }

    /** 加密前台传过来的密码字符串 */
    public String encryptionString(String salt){
        if (!userName.isEmpty()&&!password.isEmpty()){
            // Hash is sha1(sha1(userName + "-" + password) + salt); e.g. user a, password b and
            // salt s give sha1(sha1("a-b") + "s").
            String sha1 = Md5AndSha1.sha1(userName + "-" + password);
            return Md5AndSha1.sha1(sha1+salt);
        }
        // null is returned when either credential is empty.
        return null;
    }


}
