package com.briverex.hljzwt.service.model;

import java.io.Serializable;

/**
 * Holds one consult together with its reply, as ComplainModel does for a complaint. It is passed
 * to ConslutAndReplyDetailActivity as the Serializable "data" extra.
 */
public class ConslutAndReplyModel implements Serializable {

    /**
     * The nested classes are named consult and reply, like the fields. The getters qualify the
     * types with ConslutAndReplyModel.
     */
    private consult consult;
    private reply reply;

    public ConslutAndReplyModel.consult getConsult() {
        return consult;
    }

    /**
     * Can be null; ConslutAndReplyListAdapter shows a null reply as 未回复.
     */
    public ConslutAndReplyModel.reply getReply() {
        return reply;
    }

    /**
     * The consult as the citizen sent it.
     */
    public static class consult implements Serializable {

        private String consult_num;
        private String consult_time;
        private String real_name;
        private String subject;
        private String processName;
        private String content;
        private String department_name;

        public String getConsult_num() {
            return consult_num;
        }

        public String getConsult_time() {
            return consult_time;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getSubject() {
            return subject;
        }

        public String getProcessName() {
            return processName;
        }

        public String getContent() {
            return content;
        }

        public String getDepartment_name() {
            return department_name;
        }
    }

    /**
     * Reply side. is_reply is the string "true" once a department has answered; content is HTML.
     */
    public static class reply implements Serializable {

        private String is_reply;
        private String replier;
        private String reply_time;
        private String department_name;
        private String content;

        public String getIs_reply() {
            return is_reply;
        }

        public String getReplier() {
            return replier;
        }

        public String getReply_time() {
            return reply_time;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public String getContent() {
            return content;
        }
    }
}
