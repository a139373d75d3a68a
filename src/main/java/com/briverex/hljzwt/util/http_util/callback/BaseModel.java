/*
 * Reply envelope; JsonCallback treats a non-zero error_code as a failure and shows error_msg.
 */
package com.briverex.hljzwt.util.http_util.callback;

/**
 * 接口返回：{error_code, error_msg, results}
 */
public class BaseModel<T> {

    public int error_code;

    public String error_msg;

    public T results;
}
