/*
 * Times named processes with a static map from each name to its start time in milliseconds,
 * logging the start and the elapsed cost. Both methods synchronize on the class, so all callers
 * share one map, and endProfile must follow a successful startProfile for the same name.
 */
package com.fenronor.dataplatform.client.transmit.task;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class Profiler {
    private static Logger m_logger = Logger.getLogger(Profiler.class);

    private static Map m_map = new HashMap();

    public synchronized static boolean startProfile(String processName) {
        Long start = (Long) m_map.get(processName);
        // A name that is already being timed is not restarted; false tells the caller its start
        // was refused and the earlier start time is kept.
        if (null != start) {
            return false;
        }
        long startTime = System.currentTimeMillis();
        m_map.put(processName, new Long(startTime));
        m_logger.info("start processing " + processName);
        return true;
    }

    public synchronized static void endProfile(String processName) {
        Long start = (Long) m_map.get(processName);
        if (null == start) {
            return;
        }
        long endTime = System.currentTimeMillis();
        long cost = endTime - start;
        m_logger.info("end processing " + processName + ",cost time ="
                + cost);
        m_map.remove(processName);
    }
}
