/*
 * Records a width and height for a named configuration that belongs to a user ID; every field
 * starts null and no value is checked.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;

public class DialogConfiguration
    extends AbstractModel {

    private static final long serialVersionUID = 1L;

    public DialogConfiguration() {
    }

    private String userID = null;

    public void setUserID(String id) {
        this.userID = id;
    }

    public String getUserID() {
        return this.userID;
    }

    private String configName = null;

    public void setConfigName(String n) {
        this.configName = n;
    }

    public String getConfigName() {
        return this.configName;
    }

    /**
     * A boxed Integer, so null means that no size has been stored.
     */
    private Integer width = null;

    public void setWidth(Integer w) {
        this.width = w;
    }

    public Integer getWidth() {
        return this.width;
    }

    private Integer height = null;

    public void setHeight(Integer h) {
        this.height = h;
    }

    public Integer getHeight() {
        return this.height;
    }

}
