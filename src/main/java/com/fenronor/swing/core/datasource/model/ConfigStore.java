/*
 * Stores a configuration text under a group name and a resource ID, and treats two stores as equal
 * when their resource IDs match, ignoring case.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;

public class ConfigStore
    extends AbstractModel {

    private static final long serialVersionUID = 1L;

    /**
     * Only resourceID is compared; group name and text play no part. The argument is cast to
     * ConfigStore and this store's resourceID is read, so the argument must be a ConfigStore and
     * this ID must be set.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        ConfigStore store2 = (ConfigStore) obj;
        if (this.resourceID.equalsIgnoreCase(store2.resourceID)) {
            return true;
        }
        return false;
    }

    public ConfigStore() {
    }

    private String groupName = null;

    public void setGroupName(String n) {
        this.groupName = n;
    }

    public String getGroupName() {
        return this.groupName;
    }

    private String resourceID = null;

    public void setResourceID(String id) {
        this.resourceID = id;
    }

    public String getResourceID() {
        return this.resourceID;
    }

    private String configText = null;

    public void setConfigText(String t) {
        this.configText = t;
    }

    public String getConfigText() {
        return this.configText;
    }

}
