/*
 * Gives IDataRecordSaver no-op save and logger methods so subclasses override only what they need,
 * and keeps the branch ID passed to setThisBranchID.
 */
package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.model.DataCarrier;

import org.hibernate.Session;

public class AbstractSaver implements IDataRecordSaver {
    public void saveDataRecord(Session session, DataCarrier data) throws Exception {
    }

    public void saveInitDataRecord(Session session, DataCarrier data) throws Exception {
    }

    public void setLogger(IDataFacadeLogger logger) {

    }

	/**
	 * Stays null until setThisBranchID runs.
	 */
	protected String m_branchID = null;
	public void setThisBranchID(String branchID){
		this.m_branchID = branchID;
	}



}
