/*
 * Times named operations using a shared static map from name to start time. startProfile refuses a
 * name that is already running and returns false. endProfile logs the elapsed milliseconds and
 * frees the name, and it ignores names that were never started.
 */
package com.fenronor.dataplatform.client.trans;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class Profiler {
	private static Logger m_logger = Logger.getLogger(Profiler.class);
	private static Map m_map = new HashMap();
	public static synchronized boolean  startProfile(String name){
		Long start = (Long)m_map.get(name);
		if(null != start)
			return false;
		long startTime = System.currentTimeMillis();
		m_map.put(name,new Long(startTime));
		m_logger.info("start processing "+name);
		return true;
	}
	
	public static synchronized void endProfile(String name){
		Long start = (Long)m_map.get(name);
		if(null == start)
			return;
		long endTime = System.currentTimeMillis();
		long cost = endTime - start.longValue();
		m_logger.info("end processing "+name+",cost time ="+cost);
		m_map.remove(name);
	}
}
