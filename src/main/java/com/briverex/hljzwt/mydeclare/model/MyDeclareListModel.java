/*
 * One declaration row, all Strings and Serializable so it can travel in an Intent; only insId has
 * a setter, so it is the one value app code can replace after parsing.
 */
package com.briverex.hljzwt.mydeclare.model;

import java.io.Serializable;

/**
 * 我的申报列表的一项（/v2/personal/items）
 */
public class MyDeclareListModel implements Serializable {

    private String insId;
    private String processKey;
    private String processName;
    private String department_id;
    private String department_name;
    private String runnumber;
    private String insState;
    private String startTime;
    /**
     * The rated state is a String flag, so it must be compared as text rather than read as a
     * boolean.
     */
    private String is_rated;

    public String getInsId() {
        return insId;
    }

    public void setInsId(String insId) {
        this.insId = insId;
    }

    public String getProcessKey() {
        return processKey;
    }

    public String getProcessName() {
        return processName;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public String getRunnumber() {
        return runnumber;
    }

    public String getInsState() {
        return insState;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getIs_rated() {
        return is_rated;
    }
}
