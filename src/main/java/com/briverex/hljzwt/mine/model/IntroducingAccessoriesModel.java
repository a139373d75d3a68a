package com.briverex.hljzwt.mine.model;

import java.io.Serializable;
import java.util.List;

/**
 * One past application of /v2/attachs/create_archive with the attachments it carried; they can be
 * imported into a folder of the material library.
 */
public class IntroducingAccessoriesModel implements Serializable {
    private String processName;
    private String runnumber;
    private String startTime;
    /**
     * items stays null when the key is absent, so check it before iterating.
     */
    private List<Item> items;

    public String getProcessName() {
        return processName;
    }

    public String getRunnumber() {
        return runnumber;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Returns the parsed list itself, so changes to it change this model.
     */
    public List<Item> getItems() {
        return items;
    }

    /**
     * One attachment of the application.
     */
    public static class Item implements Serializable {
        private String attach_id;
        private String real_name;

        public String getAttach_id() {
            return attach_id;
        }

        public String getReal_name() {
            return real_name;
        }
    }
}
