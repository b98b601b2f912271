/*
 * Persistent pairing of a configuration key with its text, tagged with a database ID; it only
 * holds values and checks none of them.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.BasicPersistObject;

public class ConfigInfoPair
    extends BasicPersistObject {
    private static final long serialVersionUID = 1L;

    /**
     * All three fields start null and change only through their setters.
     */
    private Long databaseID = null;
    private String configKey = null;
    private String configInfo = null;

    public ConfigInfoPair() {
    }

    public String getConfigInfo() {
        return this.configInfo;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }

    public String getConfigKey() {
        return this.configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public Long getDatabaseID() {
        return this.databaseID;
    }

    public void setDatabaseID(Long databaseID) {
        this.databaseID = databaseID;
    }
}
