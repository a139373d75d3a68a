/*
 * Describes one service instance's progress: its id, process name, start time, state, run number,
 * department name and whether it has been rated. Every value, including the time, state and rating
 * flag, is held as a String with no parsing or validation, so comparisons and formatting are up to
 * callers. Fields stay null until their setters run, and none of the setters depends on another.
 */
package com.briverex.hljzwt.service.model;

import java.io.Serializable;

public class ServiceProgressModel implements Serializable {

    private String insId;
    private String processName;

    public String getInsId() {
        return insId;
    }

    public void setInsId(String insId) {
        this.insId = insId;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getIs_rated() {
        return is_rated;
    }

    public void setIs_rated(String is_rated) {
        this.is_rated = is_rated;
    }

    public String getInsState() {
        return insState;
    }

    public void setInsState(String insState) {
        this.insState = insState;
    }

    public String getRunnumber() {
        return runnumber;
    }

    public void setRunnumber(String runnumber) {
        this.runnumber = runnumber;
    }

    private String startTime;
    /**
     * A textual flag rather than a boolean; callers must compare its exact text.
     */
    private String is_rated;
    private String insState;
    private String runnumber;
    private String department_name;

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }
}
