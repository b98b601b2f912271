/*
 * Shared base for the data managers. intManager stores the logger and the unit info, subclasses
 * build m_factory, and destroyManager closes it. The properties and bean passed to intManager are
 * not used here, so each subclass override calls this first and then builds the factory itself.
 */
package com.fenronor.swing.common.platform.datasource.impl;

import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataManagerBase;
import com.fenronor.swing.common.util.ResourceUtil;

import java.util.Properties;

import org.hibernate.SessionFactory;

public class DataManagerBase implements IDataManagerBase {
	/**
	 * 日志对象
	 */
	protected IDataFacadeLogger m_logger = null;
	/**
	 * hibernate SessionFactory
	 */
	protected SessionFactory m_factory = null;
	
	/**
	 * 当前使用平台信息
	 */
	protected UnitNameInfo m_thisUnit = null;
	/**
	 * process listener
	 */
	protected ProcessListener m_listener = null;

	public DataManagerBase() {
		
	}
	
	@Override
	public void intManager(IDataFacadeLogger logger,UnitNameInfo thisUnit, Properties prop, DataSourceMapBean bean){
		m_logger = logger;
		m_thisUnit = thisUnit;
	}

	@Override
	public void destroyManager() {
		if(null != m_factory){
			m_factory.close();
			m_factory = null;
		}
	}

	@Override
	public void setProcessListener(ProcessListener listener) {
		m_listener = listener;
	}
	
	/**
	 * 记录当前异常
	 * @param ex
	 */
	protected void logException(Exception ex){
		// Needs m_logger, so intManager must have run before any exception is logged here.
		m_logger.facadeError(ResourceUtil.printExceptionStack(ex), "");
	}

	/**
	 * 获取记录日志类型
	 * @return String
	 */
	protected String getLoggerType(){
		// The runtime class name, e.g. RunscriptDataManager for that subclass, so each log entry
		// shows which manager wrote it.
		return this.getClass().getSimpleName();
	}
}
