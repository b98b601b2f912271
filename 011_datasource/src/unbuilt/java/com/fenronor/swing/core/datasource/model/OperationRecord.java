/*
 * Holds one logged operation as plain string properties (record ID, class name, user info, an HQL
 * statement and a type), each null until its setter is called. getRecordChange turns the record
 * into a fresh RecordChangeGeneral.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;

public class OperationRecord extends AbstractModel 
{
    /**
     * Shared type label; nothing in this class reads it.
     */
    public static final String MEMLEVEL_DISCOUNT_UPDATE = "会员级别更新";
    private static final long serialVersionUID = 1L;
    
    private String recordID = null;
    private String className = null;
    private String userInfo = null;
    private String operationHQL = null;
    private String type = null;
    
    public String getRecordID() 
    {
        return recordID;
    }
    public void setRecordID(String recordID) 
    {
        this.recordID = recordID;
    }
    public String getClassName() 
    {
        return className;
    }
    public void setClassName(String className) 
    {
        this.className = className;
    }
    public String getUserInfo() 
    {
        return userInfo;
    }
    public void setUserInfo(String userInfo) 
    {
        this.userInfo = userInfo;
    }
    public String getOperationHQL() 
    {
        return operationHQL;
    }
    public void setOperationHQL(String operationHQL) 
    {
        this.operationHQL = operationHQL;
    }
    public String getType() 
    {
        return type;
    }
    public void setType(String type) 
    {
        this.type = type;
    }
    
    /**
     * Builds a new object on each call and passes it only the record ID, stored as userDefine1;
     * none of the other fields are passed to it.
     */
    public AbstractModel getRecordChange()
    {
        RecordChange recordChange = new RecordChangeGeneral();
        recordChange.setUserDefine1(getRecordID());
        return recordChange;
    }
}
