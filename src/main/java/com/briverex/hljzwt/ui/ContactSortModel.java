/*
 * Mutable bean for one department entry, with a getter and setter for each field. sortLetters is
 * the only field PinyinComparator reads. A null or "#" value sorts after every other entry, so it
 * must be set before sorting for the department to appear in its letter group.
 */
package com.briverex.hljzwt.ui;

import java.io.Serializable;

/**
 * 部门（/v2/departments/departments 的一项），sortLetters 是按拼音排序时的首字母
 */
public class ContactSortModel implements Serializable {

    private String simple_name;
    private String department_name;
    private String department_id;
    private String department_ico;
    private String sortLetters;

    public String getSimple_name() {
        return simple_name;
    }

    public void setSimple_name(String simple_name) {
        this.simple_name = simple_name;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getDepartment_ico() {
        return department_ico;
    }

    public void setDepartment_ico(String department_ico) {
        this.department_ico = department_ico;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
