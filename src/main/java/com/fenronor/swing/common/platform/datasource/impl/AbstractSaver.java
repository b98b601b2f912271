/*
 * Base IDataRecordSaver whose three interface methods do nothing. It holds protected state for
 * subclasses to read: the unit info, a branch ID and a force-load flag. Each is set only through
 * its setter and stays null or false until then. A helper also turns a throwable's stack trace
 * into a string.
 */
package com.fenronor.swing.common.platform.datasource.impl;

import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataRecordSaver;
import com.fenronor.swing.common.model.DataCarrier;

import org.hibernate.Session;

public class AbstractSaver implements IDataRecordSaver {

	public AbstractSaver() {
		
	}
	
	@Override
	public void saveDataRecord(Session session, DataCarrier data) throws Exception{
		
	}

	@Override
	public void saveInitDataRecord(Session session, DataCarrier data) throws Exception{
		
	}

	@Override
	public void setLogger(IDataFacadeLogger logger) {

	}

	/**
	 * 所在平台名称
	 */
	protected UnitNameInfo  m_thisUnitInfo = null;

	public void setThisUnitNameInfo(UnitNameInfo  thisUnitInfo )
	{
		m_thisUnitInfo = thisUnitInfo ;
	}

	protected String m_branchID = null;

	public void setThisBranchID(String branchID)
	{
		m_branchID = branchID;
	}

	/**
	 * Prints the full trace, as printStackTrace writes it, into an in-memory writer and returns
	 * the text instead of sending it to standard error.
	 */
	protected String printExceptionStack(Throwable e){
		java.io.StringWriter stringWriter = new java.io.StringWriter();
		e.printStackTrace(new java.io.PrintWriter(stringWriter));
		return stringWriter.getBuffer().toString();
	}

	/**
	 * 是否从数据库中强制加载数据
	 */
	protected boolean    forceLoad = false;

	 /**
     * 设置是否从数据库中强制加载数据
     * @param force
     */
    public void setForceLoad(boolean  force){
    	forceLoad = force ;
    }
   
}
