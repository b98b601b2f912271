/*
 * Logs the wall-clock time between paired start and end calls keyed by a method name, using a
 * static map shared by all callers and guarded by class-level synchronization.
 */
package com.fenronor.dataplatform.client.task;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class Profiler{
	static private Logger m_logger;
	static {
		m_logger = Logger.getLogger(Profiler.class);
	}
	static private Map m_map = new HashMap();
	/**
	 * Returns false and keeps the first start time when the name is already being timed, so
	 * overlapping starts under one name are not timed separately.
	 */
	static public synchronized boolean startProfile(String methodName){
		Long startTimeWrapperLong = (Long) m_map.get(methodName);
		if(null != startTimeWrapperLong)
			return false;
		long startTime = System.currentTimeMillis();
		m_map.put(methodName,new Long(startTime));
		m_logger.info("start processing "+methodName);
		return true;
	}
	
	/**
	 * An end call with no matching start is ignored, and removing the entry lets the name be timed
	 * again.
	 */
	static public synchronized void endProfile(String methodName){
		Long startTimeWrapperLong = (Long) m_map.get(methodName);
		if(null == startTimeWrapperLong)
			return;
		long endTime = System.currentTimeMillis();
		long delta = endTime - startTimeWrapperLong;
		m_logger.info("end processing "+methodName+",cost time ="+delta);
		m_map.remove(methodName);
	}
}
