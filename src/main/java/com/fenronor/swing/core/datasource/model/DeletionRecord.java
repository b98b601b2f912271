/*
 * Carries a delete query text along with user information, as a plain model with getters and
 * setters.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;

public class DeletionRecord
    extends AbstractModel {

    private static final long serialVersionUID = 1L;

    public DeletionRecord() {
    }

    /**
     * Starts null; this class stores the query text as given and never runs it.
     */
    private String delQuery = null;

    private String userInfo = null;

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getDelQuery() {
        return delQuery;
    }

    public void setDelQuery(String delQuery) {
        this.delQuery = delQuery;
    }

}
