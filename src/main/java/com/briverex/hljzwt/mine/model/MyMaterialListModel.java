package com.briverex.hljzwt.mine.model;

import java.io.Serializable;
import java.util.List;

/**
 * One folder of /v2/personal/attachs with its attachments. items is the list Gson builds, so the
 * adapter can remove from it in place.
 */
public class MyMaterialListModel implements Serializable {
    private String folder_id;
    private String folder_name;
    private List<Items> items;

    public String getFolder_id() {
        return folder_id;
    }

    public String getFolder_name() {
        return folder_name;
    }

    /**
     * This is the only setter. A rename can update the shown folder name in place without
     * refetching.
     */
    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    /**
     * Returns the live list. Removing from it changes this folder's contents, including what is
     * serialized with it.
     */
    public List<Items> getItems() {
        return items;
    }

    /**
     * One attachment of the folder; url is where it is previewed from.
     */
    public static class Items implements Serializable {
        private String attach_id;
        private String real_name;
        private String url;

        public String getAttach_id() {
            return attach_id;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getUrl() {
            return url;
        }
    }
}
