/*
 * Holds one evaluation record as a runnumber, a processName and a set of py_-prefixed fields.
 * Every field is stored as a String and exposed through a getter and setter pair, with no
 * validation, trimming or conversion. The class is Serializable, so each instance can be written
 * out whole with all its fields.
 */
package com.briverex.hljzwt.mine.model;

import java.io.Serializable;

public class MyEvaluateModel implements Serializable{
    /**
     * Even numeric-looking values such as runnumber are kept as text, so callers must parse them
     * before comparing or sorting.
     */
    private String runnumber;
    private String processName;
    /**
     * py_date is a raw String, and no date format is enforced here, so parsing and formatting are
     * left to the code that displays it.
     */
    private String py_date;
    private String py_spxl;
    private String py_fwtd;
    private String py_gzdwzx;
    private String py_bwzsm;
    private String py_sbgczbzclcs;
    private String py_sbgcsffs;
    private String py_content;
    private String py_sfczlzwt;
    private String py_other_describe;

    public String getRunnumber() {
        return runnumber;
    }

    /**
     * Setters store whatever they are given, including null, and getters return it unchanged, so
     * callers must handle absent values.
     */
    public void setRunnumber(String runnumber) {
        this.runnumber = runnumber;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getPy_date() {
        return py_date;
    }

    public void setPy_date(String py_date) {
        this.py_date = py_date;
    }

    public String getPy_spxl() {
        return py_spxl;
    }

    public void setPy_spxl(String py_spxl) {
        this.py_spxl = py_spxl;
    }

    public String getPy_fwtd() {
        return py_fwtd;
    }

    public void setPy_fwtd(String py_fwtd) {
        this.py_fwtd = py_fwtd;
    }

    public String getPy_gzdwzx() {
        return py_gzdwzx;
    }

    public void setPy_gzdwzx(String py_gzdwzx) {
        this.py_gzdwzx = py_gzdwzx;
    }

    public String getPy_bwzsm() {
        return py_bwzsm;
    }

    public void setPy_bwzsm(String py_bwzsm) {
        this.py_bwzsm = py_bwzsm;
    }

    public String getPy_sbgczbzclcs() {
        return py_sbgczbzclcs;
    }

    public void setPy_sbgczbzclcs(String py_sbgczbzclcs) {
        this.py_sbgczbzclcs = py_sbgczbzclcs;
    }

    public String getPy_sbgcsffs() {
        return py_sbgcsffs;
    }

    public void setPy_sbgcsffs(String py_sbgcsffs) {
        this.py_sbgcsffs = py_sbgcsffs;
    }

    public String getPy_content() {
        return py_content;
    }

    public void setPy_content(String py_content) {
        this.py_content = py_content;
    }

    public String getPy_sfczlzwt() {
        return py_sfczlzwt;
    }

    public void setPy_sfczlzwt(String py_sfczlzwt) {
        this.py_sfczlzwt = py_sfczlzwt;
    }

    public String getPy_other_describe() {
        return py_other_describe;
    }

    public void setPy_other_describe(String py_other_describe) {
        this.py_other_describe = py_other_describe;
    }
}
