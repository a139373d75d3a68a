/*
 * One attachment group as Serializable data: descriptive Strings, a real boolean required flag
 * exposed as getRequired, and the group's files.
 */
package com.briverex.hljzwt.mydeclare.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 申报的一个附件分组（/v2/approvals/attachs）：名称、允许的文件类型、是否必传和已上传的文件
 */
public class FilesListModel implements Serializable {

    private String menu_id;
    private String name_cn;
    private String type;
    private boolean required;
    /**
     * Starts as an empty list so an instance created without items reports no files instead of
     * null.
     */
    private List<Items> items = new ArrayList<>();

    public String getMenu_id() {
        return menu_id;
    }

    public String getName_cn() {
        return name_cn;
    }

    public String getType() {
        return type;
    }

    public boolean getRequired() {
        return required;
    }

    public List<Items> getItems() {
        return items;
    }

    /**
     * 分组里的一个文件，is_example 为 "true" 表示是示例文件而不是用户上传的
     */
    public static class Items implements Serializable {
        private String attach_id;
        private String real_name;
        private String url;
        private String is_example;

        public String getAttach_id() {
            return attach_id;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getUrl() {
            return url;
        }

        /**
         * A String, so telling examples from uploads means comparing it with "true" rather than
         * reading a boolean.
         */
        public String getIs_example() {
            return is_example;
        }
    }
}
