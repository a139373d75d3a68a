/*
 * Holds one entry of the dishonesty blacklist, with every value kept as a String. With getters
 * only and no setters or constructor, the fields can only be filled reflectively, as by a JSON
 * deserializer, and stay null when a key is absent; person and company identifiers share the one
 * object.
 */
package com.briverex.hljzwt.homepage.model;

/**
 * 不诚信黑名单公示Model层：企业用 business_* 三项，公众用原因与起止时间。
 */
public class DishonestBlacklistModel {
    private String real_name;
    private String id_card;
    private String business_name;
    private String business_code;
    private String business_zzcodenumber;
    private String blacklist_reason;
    private String startTime;
    private String completeTime;

    public String getReal_name() {
        return real_name;
    }

    public String getId_card() {
        return id_card;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public String getBusiness_code() {
        return business_code;
    }

    public String getBusiness_zzcodenumber() {
        return business_zzcodenumber;
    }

    public String getBlacklist_reason() {
        return blacklist_reason;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }
}
