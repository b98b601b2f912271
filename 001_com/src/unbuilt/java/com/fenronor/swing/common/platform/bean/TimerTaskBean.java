/*
 * Holds the settings and running state of one scheduled transfer task: level, type, display name,
 * interval in minutes, the table beans it covers, and success and failure counts. addTableBean
 * registers beans by Java class name and keeps that order in a list. populateLastTransTime then
 * copies each class's last transfer time from the up or down map, chosen by the type suffix, and
 * getLastTransTime reads those times back.
 */
package com.fenronor.swing.common.platform.bean;

import com.fenronor.swing.common.model.TableBean;
import com.fenronor.swing.common.platform.util.ResourceUtil;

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

    public String getLevel(){
        return level;
    }

    public void setLevel(String level){
        this.level = level;
    }

    public String getType(){
        return type;
    }

    public void setType(String type){
        this.type = type;
    }

    public String getTaskName(){
        return taskName;
    }

    public void setTaskName(String name){
        // The name is stored only after ResourceUtil.convertString, so getTaskName may not return
        // the exact argument.
        this.taskName = ResourceUtil.convertString(name);
    }

    public String toString(){
        // With the default slot of 4 and name "A" this gives "A(4分钟)"; a slot of zero or less
        // shows only the name.
        if(this.timeSlot > 0){
            return new StringBuffer().append(this.taskName).append("(").append(this.timeSlot).append("分钟)").toString();
        }else{
            return this.taskName;
        }
    }

    private Map tableBeanMap = new HashMap();
    /**
     * Class names in the order they were registered; populateLastTransTime walks this list.
     */
    private List m_javaClassList = new ArrayList();
    private Map m_javaClass2TimeMap = new HashMap();
    public void addTableBean(TableBean bean){
        // A repeated class name replaces its map entry but is added to the list a second time.
        this.tableBeanMap.put(bean.getJavaClassName(), bean);
        this.m_javaClassList.add(bean.getJavaClassName());
    }

    public void populateLastTransTime(Map up, Map down){
        Map info = null;

        // type must be set before this call; a type with neither suffix selects an empty map, so
        // no times are copied.
        if(this.type.endsWith("_up")){
            info = up;
        }else if(this.type.endsWith("_down")){
            info = down;
        }else{
            info = new HashMap();
        }

        for(int i=0; i<this.m_javaClassList.size(); i++){
            String className = (String)this.m_javaClassList.get(i);
            Object time = info.get(className);
            // Classes missing from the chosen map keep any time from an earlier call, because this
            // map is never cleared.
            if(null != time){
                this.m_javaClass2TimeMap.put(className, time);
            }
        }
    }

    public Map getTableBeanMap(){
        return this.tableBeanMap;
    }

    public List getJavaClassList(){
        return this.m_javaClassList;
    }

    public Timestamp getLastTransTime(String className){
        return (Timestamp)this.m_javaClass2TimeMap.get(className);
    }


    private int timeSlot = 4; //默认4分钟抽一次,单位是分钟

    public int getTimeSlot(){ return this.timeSlot; }

    public void setTimeSlot(int timeSlot){
        this.timeSlot = timeSlot;
    }

    private Timer timer = new Timer();

    public Timer getTimer(){
        return timer;
    }


    private Long failed = new Long(0);
    private Long success = new Long(0);

    public Long getTotal(){
        // The total is summed from both counters on each call rather than stored.
        return new Long(this.success.longValue() + this.failed.longValue());
    }

    public Long getFailed(){
        return this.failed;
    }

    public Long getSuccess(){
        return this.success;
    }

    public void increaseSuccess(){
        long l = this.success.longValue();
        // Long is immutable, so each increment stores a new object instead of changing the old
        // one.
        this.success = new Long(++l);
    }

    public void increaseFailure(){
        long l = this.failed.longValue();
        this.failed = new Long(++l);
    }

    private boolean doinngTransmit = false;
    public final static String TRANSMIT_START = "TRANSMIT_START";
    public final static String TRANSMIT_END = "TRANSMIT_END";

    public boolean isDoinngTransmit(){
        return this.doinngTransmit;
    }

    public void setDoinngTransmit(boolean doinngTransmit){
        this.doinngTransmit = doinngTransmit;
    }
}
