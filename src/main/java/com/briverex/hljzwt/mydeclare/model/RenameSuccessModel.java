/*
 * Stores an attachment id, real name and URL as Strings with plain accessors. It has the same
 * three fields as UploadSuccessModel but is a separate type, so the two cannot be used in place of
 * each other.
 */
package com.briverex.hljzwt.mydeclare.model;

import java.io.Serializable;

public class RenameSuccessModel implements Serializable {

    private String attach_id;
    private String real_name;
    private String url;

    public String getAttach_id() {
        return attach_id;
    }

    public void setAttach_id(String attach_id) {
        this.attach_id = attach_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
