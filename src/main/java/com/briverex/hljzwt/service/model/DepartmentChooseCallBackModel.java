/*
 * Bundles a chosen department's name and id with a process key and the consultation text, as four
 * independent String fields with getters and setters. Nothing links the name to the id, so a
 * caller must set both to keep them consistent.
 */
package com.briverex.hljzwt.service.model;

import java.io.Serializable;

public class DepartmentChooseCallBackModel implements Serializable {
    private String department;

    public String getProcessKey() {
        return processKey;
    }

    public void setProcessKey(String processKey) {
        this.processKey = processKey;
    }

    private String processKey;

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    private String department_id;
    private String conslutThings;

    public String getConslutThings() {
        return conslutThings;
    }

    public void setConslutThings(String conslutThings) {
        this.conslutThings = conslutThings;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }
}
