/*
 * Uses the singular key result, unlike the results field of the other models.
 */
package com.briverex.hljzwt.mydeclare.model;

import java.io.Serializable;

/**
 * 只有一个结果的返回，result 为 "true" 表示成功
 */
public class SuccessSimpleReslutModel implements Serializable {

    private String result;

    public String getResult() {
        return result;
    }
}
