/*
 * Stores an application's state, id, run number and process name as Strings. MyDeclareListHelper
 * names it as the payload type of the submit reply, but its success handler never reads these
 * values.
 */
package com.briverex.hljzwt.mydeclare.model;

import java.io.Serializable;

public class SubmitSuccessModel implements Serializable {

    private String insState;
    private String insId;
    private String runnumber;
    private String processName;

    public String getInsState() {
        return insState;
    }

    public void setInsState(String insState) {
        this.insState = insState;
    }

    public String getInsId() {
        return insId;
    }

    public void setInsId(String insId) {
        this.insId = insId;
    }

    public String getRunnumber() {
        return runnumber;
    }

    public void setRunnumber(String runnumber) {
        this.runnumber = runnumber;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }
}
