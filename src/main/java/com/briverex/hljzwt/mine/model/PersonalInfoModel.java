/*
 * Carries one user profile as Strings named after the server's keys, covering both the personal
 * fields and the business_* company fields in a single object. With getters only and no setters or
 * constructor, values arrive through reflective deserialization and app code cannot alter an
 * instance. Being Serializable, the whole profile can be put into a Bundle or Intent extra and
 * passed between screens.
 */
package com.briverex.hljzwt.mine.model;

import java.io.Serializable;

/**
 * Results of /v2/personal/my_profile and /v2/personal/modify_profile; fields keep the server's
 * snake_case names. flag is "1" for a personal account, anything else for a company.
 */
public class PersonalInfoModel implements Serializable {
    private String flag;
    private String user_name;
    private String real_name;
    private String phone;
    private String id_card;
    private String radion_flag_two;
    private String radion_flag;
    /**
     * The address is split into province, city and county plus a free-text address line, each a
     * separate String.
     */
    private String province;
    private String city;
    private String county;
    private String address;
    private String mail;
    private String tel;
    /**
     * The password question type, its text and the answer travel with the profile as plain
     * Strings.
     */
    private String question_type;
    private String question;
    private String answer;
    /**
     * The company fields are Strings as well, so codes such as business_code keep leading zeros
     * and whatever format the server sends.
     */
    private String business_flag;
    private String business_name;
    private String business_code;
    private String business_person;
    private String business_id_card;
    private String business_zzcodenumber;
    private String business_fax;

    public String getFlag() {
        return flag;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getId_card() {
        return id_card;
    }

    public String getRadion_flag_two() {
        return radion_flag_two;
    }

    public String getRadion_flag() {
        return radion_flag;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getAddress() {
        return address;
    }

    public String getMail() {
        return mail;
    }

    public String getTel() {
        return tel;
    }

    public String getQuestion_type() {
        return question_type;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getBusiness_flag() {
        return business_flag;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public String getBusiness_code() {
        return business_code;
    }

    public String getBusiness_person() {
        return business_person;
    }

    public String getBusiness_id_card() {
        return business_id_card;
    }

    public String getBusiness_zzcodenumber() {
        return business_zzcodenumber;
    }

    public String getBusiness_fax() {
        return business_fax;
    }
}
