/*
 * Collects one exchange configuration: customer and branch IDs, upload and download table lists,
 * and timer tasks kept both by name and in parse order. After parsing, sorting assigns each table
 * to the task whose name equals the table's type. It then gives every task its last transfer
 * times.
 */
package com.fenronor.swing.common.platform.bean;

import com.fenronor.swing.common.model.DeletionRecord;
import com.fenronor.swing.common.reuse.TableBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExchangeConfigBean {
    private String customerID;
    private String branchID;
    private List upLoadLists;
    private List downLoadLists;
    private Map taskMap;

    private List m_taskBeanList;

    public String getBranchID() {
	return branchID;
    }

    public void setBranchID(String branchID) {
	this.branchID = branchID;
    }

    public String getCustomerID() {
	return customerID;
    }

    public void setCustomerID(String customerID) {
	this.customerID = customerID;
    }

    public ExchangeConfigBean() {
	upLoadLists = new ArrayList();
	downLoadLists = new ArrayList();
	taskMap = new HashMap();

        m_taskBeanList = new ArrayList();
    }

    public void addUploadList(TableBean up) {
	upLoadLists.add(up);
    }

    public void addDownloadList(TableBean down) {
	downLoadLists.add(down);
    }

    /**
     * A repeated task name replaces the map entry, but both tasks stay in the list.
     */
    public void addTimerTaskMap(TimerTaskBean task) {
        taskMap.put(task.getTaskName(), task);
        
        m_taskBeanList.add(task);
    }

    public List getTimerTaskList()
    {
        return m_taskBeanList;
    }

    /**
     * Precondition: every table type, including the two fixed deletion types, must match a
     * registered task name, or t is null at the addTableBean call.
     */
    public void sorting(Map timeUp, Map timeDown)
    {
        List list = new ArrayList();
        list.addAll(upLoadLists);
        list.addAll(downLoadLists);
        
        // Two extra DeletionRecord tables, one for each fixed deletion type, are routed to tasks
        // exactly like the configured tables.
        TableBean delup = new TableBean();
        delup.setJavaClassName(DeletionRecord.class.getName());
        delup.setType("普通上传删除类");
        list.add(delup);

        TableBean deldown = new TableBean();
        deldown.setJavaClassName(DeletionRecord.class.getName());
        deldown.setType("普通下传删除类");
        list.add(deldown);

        for (int i = 0; i < list.size(); i++)
        {
            TableBean b = (TableBean) list.get(i);

            TimerTaskBean t = (TimerTaskBean) taskMap.get(b.getType());

            t.addTableBean(b);
        }

        for (int i = 0; i < m_taskBeanList.size(); i++)
        {
            TimerTaskBean t = (TimerTaskBean) m_taskBeanList.get(i);
            
            t.populateLastTransTime(timeUp, timeDown);
        }
    }
    
}
