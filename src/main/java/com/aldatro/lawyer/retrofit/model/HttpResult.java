package com.aldatro.lawyer.retrofit.model;

/**
 * The reply shape: {"code":200,"msg":"...","data":[...]}; code 200 is success.
 */
public class HttpResult<T> {
    public int code;
    public String msg;
    public T data;
}
