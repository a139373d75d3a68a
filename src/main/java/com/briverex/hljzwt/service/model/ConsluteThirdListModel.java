/*
 * Holds a matter's display name and its process key, readable only through getters. It is
 * Serializable so it can be placed in a Bundle or Intent extra.
 */
package com.briverex.hljzwt.service.model;

import java.io.Serializable;

/**
 * One matter of a sub-group, from /v2/projects/sub_items.
 */
public class ConsluteThirdListModel implements Serializable {

    private String processName;
    private String processKey;

    public String getProcessName() {
        return processName;
    }

    public String getProcessKey() {
        return processKey;
    }
}
