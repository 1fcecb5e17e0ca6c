package com.lorberex.mechlion.utils;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * OkGo callback whose body is the server's JSON answer read by Gson into T, the type argument
 * that the (anonymous) subclass gives, e.g. new NewsCallback<AMBasePlusDtoAdvance<String>>() {...}.
 */
public abstract class NewsCallback<T> extends AbsCallback<T> {

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(response.body().charStream(), type);
    }
}
