package com.briverex.hljzwt.service.model;

import java.io.Serializable;
import java.util.List;

/**
 * One group of matters from /v2/projects/items: the group's name, type and accepting department,
 * with its items. An item whose group_id is null is a single matter; otherwise it names a
 * sub-group whose matters come from /v2/projects/sub_items.
 */
public class ChooseConsluteThingsModel implements Serializable {

    /**
     * No setters: values arrive only through the private fields, so the field names must stay as
     * they are.
     */
    private String sp_name;
    private String sp_type;
    private String department_name;
    private List<Items> items;

    public String getSp_name() {
        return sp_name;
    }

    public String getSp_type() {
        return sp_type;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public List<Items> getItems() {
        return items;
    }

    /**
     * Put into intents as the Serializable "data" extra, so it must stay Serializable.
     */
    public static class Items implements Serializable {

        /**
         * When null, processKey and processName describe the matter itself. Otherwise the item
         * stands for a sub-group.
         */
        private String group_id;
        private String group_name;
        private String processName;
        private String processKey;
        private String online_handle;

        public String getGroup_id() {
            return group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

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
}
