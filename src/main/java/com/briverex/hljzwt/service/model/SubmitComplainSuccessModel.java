/*
 * Carries the number and password returned after a complaint is submitted; both are plain Strings
 * with no checks and stay null until set.
 */
package com.briverex.hljzwt.service.model;

import java.io.Serializable;

public class SubmitComplainSuccessModel implements Serializable {

    private String complaint_num;

    public String getComplaint_num() {
        return complaint_num;
    }

    public void setComplaint_num(String complaint_num) {
        this.complaint_num = complaint_num;
    }

    public String getComplaint_pwd() {
        return complaint_pwd;
    }

    public void setComplaint_pwd(String complaint_pwd) {
        this.complaint_pwd = complaint_pwd;
    }

    private String complaint_pwd;
}
