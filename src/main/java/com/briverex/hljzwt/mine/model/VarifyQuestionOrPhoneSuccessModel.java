/*
 * Has the same two string fields as UnBandPhoneModel: expires_in and uuid. expires_in is text and
 * must be parsed before any numeric use.
 */
package com.briverex.hljzwt.mine.model;

import java.io.Serializable;

public class VarifyQuestionOrPhoneSuccessModel implements Serializable{
    private String expires_in;
    private String uuid;

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
