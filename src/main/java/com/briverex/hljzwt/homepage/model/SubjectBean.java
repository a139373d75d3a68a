/*
 * Wraps a category list response: error_code plus a list of Results, each pairing a class name
 * with an icon value.
 */
package com.briverex.hljzwt.homepage.model;

import java.util.List;

/**
 * 主题分类 / 权力类型（subject_class、power_class）的返回结果。
 */
public class SubjectBean {
    private int error_code;
    private List<Results> results;

    public int getError_code() {
        return error_code;
    }

    public List<Results> getResults() {
        return results;
    }

    public class Results {
        private String class_name;
        private String class_ico;

        public Results(String class_name, String class_ico) {
            this.class_name = class_name;
            this.class_ico = class_ico;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getClass_ico() {
            return class_ico;
        }

        /**
         * Returning class_name lets a list of Results be shown directly by widgets that render
         * toString, such as an ArrayAdapter.
         */
        @Override
        public String toString() {
            return class_name;
        }
    }
}
