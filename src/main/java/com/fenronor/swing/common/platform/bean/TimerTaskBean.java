/*
 * Represents one scheduled transfer task parsed from a TimerTask element. It receives the tables
 * routed to it, then the last transfer time of each of their classes, taken from an up or down map
 * chosen by its type suffix. It also owns an on-demand Timer, success and failure counters, and an
 * in-progress flag.
 */
package com.fenronor.swing.common.platform.bean;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.platform.bean.TableBean;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class TimerTaskBean {
    private String level = null;
    private String type = null;
    private String taskName = null;

    public static final String TRANSMIT_START = "TRANSMIT_START";
    public static final String TRANSMIT_END = "TRANSMIT_END";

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
	this.taskName = ResourceUtil.convertString(name);
    }

    private int timeSlot = 4;
    private Timer timer = new Timer();
    private Long failed = new Long(0);;
    private Long success = new Long(0);;
    private boolean doinngTransmit = false;
    private Map tableBeanMap = new HashMap();

    private List m_javaClassList = new ArrayList();

    private Map m_javaClass2TimeMap = new HashMap();

    public String toString()
    {
        // Example: task A with the default slot of 4 shows as A(4分钟); a slot of zero or less shows
        // only the name.
        if (timeSlot > 0)
        {
            return taskName + "(" + timeSlot + "分钟)";
        }
        else
        {
            return taskName;
        }
    }
    
    /**
     * A class added twice keeps the later bean in the map but appears twice in the list.
     */
    public void addTableBean(TableBean bean)
    {
        tableBeanMap.put(bean.getJavaClassName(), bean);

        m_javaClassList.add(bean.getJavaClassName());
    }
    
    /**
     * Precondition: type must already be set. Example: type sync_up reads the up map, while a type
     * with neither suffix reads an empty map and records nothing. Entries are only ever added, so
     * a class missing from the chosen map keeps any earlier time.
     */
    public void populateLastTransTime(Map up, Map down)
    {
        Map info = null;

        /* 根据类型后缀选择上传或下载的时间记录 */
        if (type.endsWith("_up"))
        {
            info = up;
        }
        else if (type.endsWith("_down"))
        {
            info = down;
        }
        else
        {
            /* 其他类型不存在时间记录 */
            info = new HashMap();
        }

        for (int i = 0; i < m_javaClassList.size(); i++)
        {
            String className = (String) m_javaClassList.get(i);

            Object time = info.get(className);

            if (null != time)
            {
                m_javaClass2TimeMap.put(className, time);
            }
        }
    }
    
    public Map getTableBeanMap()
    {
        return tableBeanMap;
    }
    
    public List getJavaClassList()
    {
        return m_javaClassList;
    }
    
    /**
     * Stored values must be Timestamps, because the result is cast; an unknown class gives null.
     */
    public Timestamp getLastTransTime(String className)
    {
        return (Timestamp) m_javaClass2TimeMap.get(className);
    }
    
    public int getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(int timeSlot) {
        this.timeSlot = timeSlot;
    }

    public Timer getTimer()
    {
        if (null == timer)
        {
            timer = new Timer();
        }

        return timer;
    }
    
    /**
     * Only drops the reference; the next getTimer call creates a new Timer.
     */
    public void removeTimer()
    {
        timer = null;
    }
    
    /**
     * Example: 3 successes and 1 failure give 4.
     */
    public Long getTotal()
    {
        return new Long(success.longValue() + failed.longValue());
    }
    
    public Long getFailed()
    {
        return failed;
    }

    public Long getSuccess() {
        return success;
    }

    /**
     * Long is immutable, so each increment stores a new boxed value.
     */
    public void increaseSuccess(){
	long l = success.longValue() + 1;
	success = new Long(l);
    }
    
    public void increaseFailure(){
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
     * Tasks with equal names get equal hash codes; a task without a name falls back to the
     * identity hash.
     */
    public int hashCode()
    {
        if (null != taskName) return taskName.hashCode();
        
        return super.hashCode();
    }
}
