/*
 * Carries one application's identity and state, plus how its result is to be obtained, with the
 * details nested in a Gain object. Every value is a plain String, including flag-like ones such as
 * is_selected, and none is parsed or checked. The class only stores what is set.
 */
package com.briverex.hljzwt.mydeclare.model;

import java.io.Serializable;

public class ObtainWayModel implements Serializable {

    private String insState;
    private String insId;
    private String runnumber;
    private String processName;
    private String option_gain_types;
    private String is_selected;
    /**
     * Stays null until setGain is called; getGain hands back the same object, so changes made
     * through it show up here.
     */
    private Gain gain;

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

    public String getOption_gain_types() {
        return option_gain_types;
    }

    public void setOption_gain_types(String option_gain_types) {
        this.option_gain_types = option_gain_types;
    }

    public String getIs_selected() {
        return is_selected;
    }

    public void setIs_selected(String is_selected) {
        this.is_selected = is_selected;
    }

    public Gain getGain() {
        return gain;
    }

    public void setGain(Gain gain) {
        this.gain = gain;
    }

    /**
     * Not static, so each Gain is tied to an enclosing ObtainWayModel and must be created from
     * one, for example outer.new Gain(). Java serialization of a Gain also writes that outer
     * object.
     */
    public  class Gain implements Serializable {

        /**
         * Like the outer fields, these seven values are unchecked Strings; null and empty strings
         * are stored exactly as given.
         */
        private String gain_type;
        private String post_person;
        private String post_phone;
        private String post_fix_phone;
        private String post_address;
        private String post_postcode;
        private String post_apply_content;

        public String getGain_type() {
            return gain_type;
        }

        public void setGain_type(String gain_type) {
            this.gain_type = gain_type;
        }

        public String getPost_person() {
            return post_person;
        }

        public void setPost_person(String post_person) {
            this.post_person = post_person;
        }

        public String getPost_phone() {
            return post_phone;
        }

        public void setPost_phone(String post_phone) {
            this.post_phone = post_phone;
        }

        public String getPost_fix_phone() {
            return post_fix_phone;
        }

        public void setPost_fix_phone(String post_fix_phone) {
            this.post_fix_phone = post_fix_phone;
        }

        public String getPost_address() {
            return post_address;
        }

        public void setPost_address(String post_address) {
            this.post_address = post_address;
        }

        public String getPost_postcode() {
            return post_postcode;
        }

        public void setPost_postcode(String post_postcode) {
            this.post_postcode = post_postcode;
        }

        public String getPost_apply_content() {
            return post_apply_content;
        }

        public void setPost_apply_content(String post_apply_content) {
            this.post_apply_content = post_apply_content;
        }
    }
}
