/*
 * Holds one approval record as plain strings with a getter and setter per field: a run number, the
 * applicant's name, the process and department names, four time values and a state. Nothing is
 * parsed, checked or derived, so each setter stores its argument as is and each getter returns it
 * unchanged.
 */
package com.briverex.hljzwt.homepage.model;

public class ApprovalPublicityModel {
    private String runnumber;
    private String appPersonName;
    private String processName;
    private String department_name;
    /**
     * Like every other field, the four time values are Strings, so no date format is enforced here
     * and any ordering or comparison must be done by the reader after parsing.
     */
    private String startTime;
    private String receviedTime;
    private String fetchedTime;
    private String completeTime;
    /**
     * The state is a String rather than an enum, so any value the setter receives is kept.
     */
    private String insState;

    public String getRunnumber() {
        return runnumber;
    }

    public void setRunnumber(String runnumber) {
        this.runnumber = runnumber;
    }

    public String getAppPersonName() {
        return appPersonName;
    }

    public void setAppPersonName(String appPersonName) {
        this.appPersonName = appPersonName;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getReceviedTime() {
        return receviedTime;
    }

    public void setReceviedTime(String receviedTime) {
        this.receviedTime = receviedTime;
    }

    public String getFetchedTime() {
        return fetchedTime;
    }

    public void setFetchedTime(String fetchedTime) {
        this.fetchedTime = fetchedTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public String getInsState() {
        return insState;
    }

    public void setInsState(String insState) {
        this.insState = insState;
    }
}
