/*
 * Persistent record that pairs a class full name with a download time kept in two forms, a Long
 * and a Timestamp.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.BasicPersistObject;

import java.sql.Timestamp;

public class DownLoadTimeInfo
    extends BasicPersistObject {

    private static final long serialVersionUID = 1L;

    public DownLoadTimeInfo() {
    }

    private String classFullName = null;

    /**
     * The two time fields are set independently, and nothing here keeps them in step.
     */
    private Long downLoadTime = null;

    private Timestamp downLoadTime2 = null;

    public Timestamp getDownLoadTime2() {
        return downLoadTime2;
    }

    public void setDownLoadTime2(Timestamp downLoadTime2) {
        this.downLoadTime2 = downLoadTime2;
    }

    public String getClassFullName() {
        return classFullName;
    }

    public void setClassFullName(String classFullName) {
        this.classFullName = classFullName;
    }

    public Long getDownLoadTime() {
        return downLoadTime;
    }

    public void setDownLoadTime(Long downLoadTime) {
        this.downLoadTime = downLoadTime;
    }

}
