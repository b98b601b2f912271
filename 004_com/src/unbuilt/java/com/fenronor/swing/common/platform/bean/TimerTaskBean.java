/*
 * Holds the settings and running state of one scheduled transfer task. It stores the task's name,
 * level, type and time slot, plus the table beans it moves, keyed by transform or Java class name,
 * with each key's last transfer time. It also keeps a lazily recreated Timer, success and failure
 * counters, and a transmitting flag. Call setType before addTableBean or populateLastTransTime,
 * because both call endsWith on the type.
 */
package com.fenronor.swing.common.platform.bean;

import com.fenronor.swing.common.platform.util.ResourceUtil;
import com.fenronor.swing.common.reuse.TableBean;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class TimerTaskBean {

    private String level = null;
    private String type = null;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String name) {
        // The stored name is the result of ResourceUtil.convertString, not the raw argument.
        taskName = ResourceUtil.convertString(name);
    }

    private String taskName = null;

    public static final String TRANSMIT_START = "TRANSMIT_START";
    public static final String TRANSMIT_END = "TRANSMIT_END";

    /**
     * The default slot is 4; toString shows the slot only when it is above zero.
     */
    private int timeSlot = 4;

    /**
     * removeTimer sets this to null and the next getTimer call creates a fresh Timer.
     */
    private Timer timer = new Timer();

    /**
     * Both counters are immutable Longs, so each increment replaces the object and any Long
     * returned earlier keeps its old value.
     */
    private Long failed = new Long(0);
    private Long success = new Long(0);

    private boolean doinngTransmit = false;

    private Map tableBeanMap = new HashMap();

    private List m_javaClassList = new ArrayList();

    /**
     * Filled only by populateLastTransTime, and only for keys that appear in m_javaClassList.
     */
    private Map m_javaClass2TimeMap = new HashMap();

    public String toString() {
        if (timeSlot > 0)
            return taskName + "(" + timeSlot + "分钟)";
        else
            return taskName;
    }

    public void addTableBean(TableBean bean) {
        // For a type ending in "_down" with a non-null transform, the transform is the key;
        // otherwise the Java class name is. For type "a_down" with transform "T", the key is "T";
        // for "a_up" it is the class name. A repeated key replaces the map entry but adds a second
        // list entry.
        if (type.endsWith("_down") && bean.getTransform() != null)
            tableBeanMap.put(bean.getTransform(), bean);
        else
            tableBeanMap.put(bean.getJavaClassName(), bean);
        if (type.endsWith("_down") && bean.getTransform() != null)
            m_javaClassList.add(bean.getTransform());
        else
            m_javaClassList.add(bean.getJavaClassName());
    }

    /**
     * Chooses the up map for "_up" types and the down map for "_down" types; any other type gets
     * an empty map, so nothing is copied. Null times are skipped, which leaves earlier entries for
     * those classes in place.
     */
    public void populateLastTransTime(Map up, Map down) {
        Map info = null;
        if (type.endsWith("_up")) info = up;
        else if (type.endsWith("_down")) info = down;
        else info = new HashMap();

        for (int i = 0; i < m_javaClassList.size(); i++) {
            String className = (String)m_javaClassList.get(i);
            Object time = info.get(className);
            if (null != time) m_javaClass2TimeMap.put(className, time);
        }
    }

    public Map getTableBeanMap() {
        return tableBeanMap;
    }

    public List getJavaClassList() {
        return m_javaClassList;
    }

    /**
     * Returns null when no time is recorded for the class; a stored value that is not a Timestamp
     * makes the cast throw.
     */
    public Timestamp getLastTransTime(String className) {
        return (Timestamp)m_javaClass2TimeMap.get(className);
    }

    public int getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(int timeSlot) {
        this.timeSlot = timeSlot;
    }

    public Timer getTimer() {
        if (null == timer)
            timer = new Timer();
        return timer;
    }

    public void removeTimer() {
        this.timer = null;
    }

    /**
     * Derived on each call: success 3 and failed 2 give a total of 5.
     */
    public Long getTotal() {
        return new Long(success.longValue() + failed.longValue());
    }

    public Long getFailed() {
        return failed;
    }

    public Long getSuccess() {
        return success;
    }

    public void increaseSuccess() {
        long l = success.longValue() + 1;
        success = new Long(l);
    }

    public void increaseFailure() {
        long l = failed.longValue() + 1;
        failed = new Long(l);
    }

    public boolean isDoinngTransmit() {
        return doinngTransmit;
    }

    public void setDoinngTransmit(boolean doinngTransmit) {
        this.doinngTransmit = doinngTransmit;
    }

    /**
     * With a task name, equal names hash alike; without one, the identity hash is used.
     */
    public int hashCode() {
        if (null != taskName) return taskName.hashCode();
        return super.hashCode();
    }
}
