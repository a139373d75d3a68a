/*
 * Holds one complaint record and the reply to it as two nested beans, each a plain set of String
 * fields with getters and setters. The outer object only keeps one complaint reference and one
 * reply reference, and either stays null until its setter runs. No method checks, parses or
 * converts anything, so times and flags reach callers as raw text.
 */
package com.briverex.hljzwt.service.model;

import java.io.Serializable;

public class ComplainModel implements Serializable {

    private complaint complaint;

    public ComplainModel.complaint getComplaint() {
        return complaint;
    }

    public void setComplaint(ComplainModel.complaint complaint) {
        this.complaint = complaint;
    }

    public ComplainModel.reply getReply() {
        return reply;
    }

    public void setReply(ComplainModel.reply reply) {
        this.reply = reply;
    }

    private reply reply;

    /**
     * A non-static inner class, so building one outside ComplainModel needs an enclosing instance
     * (outer.new reply()), and Java serialization of a reply also writes the ComplainModel it
     * belongs to.
     */
    public class reply implements Serializable {

        private String content;
        /**
         * Kept as a String rather than a boolean, so callers compare its text to decide whether a
         * reply exists.
         */
        private String is_reply;
        private String replier;
        private String reply_time;
        /**
         * Separate from the complaint's own department_name; the two are never synchronised by
         * this code.
         */
        private String department_name;

        public String getIs_reply() {
            return is_reply;
        }

        public void setIs_reply(String is_reply) {
            this.is_reply = is_reply;
        }

        public String getReplier() {
            return replier;
        }

        public void setReplier(String replier) {
            this.replier = replier;
        }

        public String getReply_time() {
            return reply_time;
        }

        public void setReply_time(String reply_time) {
            this.reply_time = reply_time;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public void setDepartment_name(String department_name) {
            this.department_name = department_name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Also a non-static inner class, so it needs an enclosing ComplainModel both to be created and
     * to be serialized.
     */
    public class complaint implements Serializable {

        private String complaint_num;
        private String real_name;
        /**
         * Stored as unparsed text; any date handling is left to the caller.
         */
        private String complaint_time;
        private String department_name;
        private String processName;
        private String subject;
        private String content;

        public String getComplaint_num() {
            return complaint_num;
        }

        public void setComplaint_num(String complaint_num) {
            this.complaint_num = complaint_num;
        }

        public String getComplaint_time() {
            return complaint_time;
        }

        public void setComplaint_time(String complaint_time) {
            this.complaint_time = complaint_time;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public void setDepartment_name(String department_name) {
            this.department_name = department_name;
        }

        public String getProcessName() {
            return processName;
        }

        public void setProcessName(String processName) {
            this.processName = processName;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
