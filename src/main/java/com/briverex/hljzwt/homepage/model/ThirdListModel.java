/*
 * One sub-item of a grouped matter, held as three read-only Strings; online_handle is text, so
 * checks must compare it with "1".
 */
package com.briverex.hljzwt.homepage.model;

/**
 * 分组事项下的子事项（/v2/projects/sub_items）。
 */
public class ThirdListModel {
    private String processName;
    private String processKey;
    /**
     * "1" 表示可在线申办。
     */
    private String online_handle;

    public String getProcessName() {
        return processName;
    }

    public String getProcessKey() {
        return processKey;
    }

    public String getOnline_handle() {
        return online_handle;
    }
}
