/*
 * Holds one penalty notice as three strings, a code, the penalised party and a date, each with a
 * plain getter and setter; the date is kept as text and never parsed.
 */
package com.briverex.hljzwt.homepage.model;

public class PunishPublicityModel {
    private String punish_code;
    private String punish_obj;
    private String punish_date;

    public String getPunish_code() {
        return punish_code;
    }

    public void setPunish_code(String punish_code) {
        this.punish_code = punish_code;
    }

    public String getPunish_obj() {
        return punish_obj;
    }

    public void setPunish_obj(String punish_obj) {
        this.punish_obj = punish_obj;
    }

    public String getPunish_date() {
        return punish_date;
    }

    public void setPunish_date(String punish_date) {
        this.punish_date = punish_date;
    }
}
