/*
 * Describes one opened area as four read-only Strings named after the server's JSON keys; the
 * getters return them as received, so either base address may be null.
 */
package com.briverex.hljzwt.homepage.model;

/**
 * 开通地区：appsite 为接口根地址，website 为网页根地址。
 */
public class OpenAreaModel {
    private String area_id;
    private String area_name;
    private String appsite;
    private String website;

    public String getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getAppsite() {
        return appsite;
    }

    public String getWebsite() {
        return website;
    }
}
