package com.briverex.hljzwt.mine.model;

import java.io.Serializable;

/**
 * One province, city or district of /v2/reg_areas; area_code is sent back, area_name is shown.
 */
public class AreaModel implements Serializable {
    /**
     * Match areas by area_code, as MyInforHelper.getPosition does. area_name is only shown.
     */
    private String area_code;
    private String area_name;

    public String getArea_code() {
        return area_code;
    }

    public String getArea_name() {
        return area_name;
    }
}
