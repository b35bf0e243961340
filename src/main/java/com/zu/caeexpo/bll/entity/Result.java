/*
 * Generic envelope for a JSON reply from the outside interface. res holds the status code, and
 * SUCCESS names the value 1. error_reason holds the message. data holds the payload, whose type
 * each subclass fixes, for example Result<AD[]>.
 */
package com.zu.caeexpo.bll.entity;

/**
 * 外部接口返回消息实体，前端使用传入的是Json格式
 */
public class Result<T> {
    public static final int SUCCESS = 1;
    int res;
    String error_reason;
    T data;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
