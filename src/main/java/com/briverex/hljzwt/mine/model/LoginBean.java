package com.briverex.hljzwt.mine.model;

/**
 * Results of login and register: the token the later calls send as access_token.
 */
public class LoginBean {
    private String access_token;
    private String uid;
    /**
     * expires_in is kept as the string received. Parse it before computing an expiry.
     */
    private String expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getUid() {
        return uid;
    }

    public String getExpires_in() {
        return expires_in;
    }
}
