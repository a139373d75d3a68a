/*
 * Carries the number and password returned after a consultation is submitted, as two unchecked
 * String fields that stay null until their setters run.
 */
package com.briverex.hljzwt.service.model;

import java.io.Serializable;

public class ConsluteSubmitSuccessModel implements Serializable {

    private String consult_num;

    public String getConsult_num() {
        return consult_num;
    }

    public void setConsult_num(String consult_num) {
        this.consult_num = consult_num;
    }

    public String getConsult_pwd() {
        return consult_pwd;
    }

    public void setConsult_pwd(String consult_pwd) {
        this.consult_pwd = consult_pwd;
    }

    private String consult_pwd;
}
