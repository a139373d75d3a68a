/*
 * Stores the details of one application: ids, names, a series of time stamps, state and limits.
 * All thirteen fields are Strings, so times and limits are kept exactly as given. Any formatting,
 * comparison or arithmetic on them must happen in the caller.
 */
package com.briverex.hljzwt.mydeclare.model;

import java.io.Serializable;

public class ThingsInfoModel implements Serializable {

    private String insId;
    private String processName;
    private String appPersonName;
    /**
     * The four time fields are unparsed Strings. Comparing them as text orders them correctly only
     * if every value uses the same fixed-width, largest-unit-first format.
     */
    private String startTime;
    /**
     * The accessor names follow the field spelling receviedTime, so renaming the field also
     * changes the getter and setter names.
     */
    private String receviedTime;
    private String completeTime;
    private String fetchedTime;
    /**
     * is_rated is a String, not a boolean; callers must decide which text means rated, since
     * nothing here converts it.
     */
    private String is_rated;
    private String insState;
    private String runnumber;
    private String department_name;
    /**
     * legal_limit and commitment_limit are kept as Strings; turning them into numbers needs
     * parsing that can fail on empty or non-numeric text.
     */
    private String legal_limit;
    private String commitment_limit;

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

    public String getAppPersonName() {
        return appPersonName;
    }

    public void setAppPersonName(String appPersonName) {
        this.appPersonName = appPersonName;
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

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public String getFetchedTime() {
        return fetchedTime;
    }

    public void setFetchedTime(String fetchedTime) {
        this.fetchedTime = fetchedTime;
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

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getLegal_limit() {
        return legal_limit;
    }

    public void setLegal_limit(String legal_limit) {
        this.legal_limit = legal_limit;
    }

    public String getCommitment_limit() {
        return commitment_limit;
    }

    public void setCommitment_limit(String commitment_limit) {
        this.commitment_limit = commitment_limit;
    }
}
