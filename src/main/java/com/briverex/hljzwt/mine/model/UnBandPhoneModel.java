/*
 * Serializable holder for two strings, expires_in and uuid. expires_in is kept as text, so any
 * arithmetic on it needs parsing first.
 */
package com.briverex.hljzwt.mine.model;

import java.io.Serializable;

public class UnBandPhoneModel implements Serializable {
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
