/*
 * Extends the base response fields with one payload of generic type T.
 */
package com.lorberex.mechlion.base.pay.bean;

public class AMBasePlusDtoAdvance<T> extends AMBaseDto {

    private T Data;

    public T getData() {
        return Data;
    }

    public void setData(T data) {
        this.Data = data;
    }
}
