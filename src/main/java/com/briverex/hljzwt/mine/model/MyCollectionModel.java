package com.briverex.hljzwt.mine.model;

import java.io.Serializable;

/**
 * One favourite of /v2/personal/favorites; online_handle "1" means it can be applied for online.
 */
public class MyCollectionModel implements Serializable {
    private String processName;
    /**
     * Compare with the string "1". null or any other value means not online.
     */
    private String online_handle;
    private String processKey;

    public String getProcessName() {
        return processName;
    }

    public String getOnline_handle() {
        return online_handle;
    }

    public String getProcessKey() {
        return processKey;
    }
}
