/*
 * Maps the full rating response, error_code and error_msg included, so it is read directly rather
 * than inside a wrapper.
 */
package com.briverex.hljzwt.mydeclare.model;

import java.io.Serializable;

/**
 * 提交评价（/v2/serve/rate）的整个返回，results 为 "true" 表示成功
 */
public class EvaluateSuccessModel implements Serializable {

    private int error_code;
    private String error_msg;
    private String results;

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getResults() {
        return results;
    }
}
