/*
 * Logs elapsed wall-clock milliseconds between startProfile and endProfile calls that share a
 * name. Start times are kept in one static map, and both methods lock on the class.
 */
package com.fenronor.swing.core.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class Profiler {
	private static Logger m_logger = Logger.getLogger(Profiler.class);
	private static Map m_map = new HashMap();
	public Profiler() {
	}
	
	/**
	 * If a profile under this name is already running, it returns false and keeps the earlier
	 * start time.
	 */
	public static synchronized boolean startProfile(String name){
		Long start = (Long)m_map.get(name);
		if(start != null)
			return false;
		long startTime = System.currentTimeMillis();
		m_map.put(name, new Long(startTime));
		m_logger.info("start processing "+name);
		return true;
	}
	
	/**
	 * A name with no running profile is ignored. Removing the entry afterwards lets the same name
	 * be profiled again.
	 */
	public static synchronized void endProfile(String name){
		Long start = (Long)m_map.get(name);
		if(start ==null)
			return;
		long endTime = System.currentTimeMillis();
		long cost = endTime -start;
		m_logger.info("end processing " +name + ",cost time =" +cost);
		m_map.remove(name);
	}

}
