/*
 * Holds the header data of a document message: a message ID, the other party's order number and
 * date, our own order number and date, the staff member handling it, and a status. getRecordChange
 * reads the message ID and the branch values to build a fresh change record.
 */
package com.fenronor.swing.core.datasource.reuse;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.core.datasource.model.RecordChange;
import com.fenronor.swing.core.datasource.model.RecordChangeGeneral;

import java.util.Date;

public class BaseMsg extends AbstractModel
{
	public final static String NORMAL_STATUS="有效";
	public final static String TRASHED_STATUS="作废";
	private static final long serialVersionUID = 1L;
	
	/**
	 * getRecordChange copies this value into the change record's first user-defined field, so that
	 * field is what links the record to this message.
	 */
	private String messageID=null;
	private String inOrderNumber=null; // 对方单据号码
	private Date inOrderDate=null;//对方单据日期
	private String outOrderNumber=null; //我方单据号码
	private Date outOrderDate=null;//我方单据日期
	private String staff=null;//经手人
	/**
	 * New messages start as NORMAL_STATUS, but setStatus stores any string as given.
	 */
	private String status=NORMAL_STATUS;//单据状态
	
	public String getStatus()
	{
		return status;
	}
	public void setStatus(String status)
	{
		this.status = status;
	}
	public String getInOrderNumber()
	{
		return inOrderNumber;
	}
	public void setInOrderNumber(String inOrderNumber)
	{
		this.inOrderNumber = inOrderNumber;
	}
	public Date getInOrderDate()
	{
		return inOrderDate;
	}
	public void setInOrderDate(Date inOrderDate)
	{
		this.inOrderDate = inOrderDate;
	}
	public String getOutOrderNumber()
	{
		return outOrderNumber;
	}
	public void setOutOrderNumber(String outOrderNumber)
	{
		this.outOrderNumber = outOrderNumber;
	}
	public Date getOutOrderDate()
	{
		return outOrderDate;
	}
	public void setOutOrderDate(Date outOrderDate)
	{
		this.outOrderDate = outOrderDate;
	}
	public String getStaff()
	{
		return staff;
	}
	public void setStaff(String staff)
	{
		this.staff = staff;
	}
	public String getMessageID()
	{
		return messageID;
	}
	public void setMessageID(String messageID)
	{
		this.messageID = messageID;
	}
	/**
	 * 获得Message改变对象
	 * @return
	 */
	public AbstractModel getRecordChange() 
	{
		// Each call builds a new record from the current ID and inherited branch values, and later
		// edits to this message do not reach it. The record is returned typed as AbstractModel, so
		// callers must cast it to use RecordChange methods.
		RecordChange recordChange=new RecordChangeGeneral();
		recordChange.setUserDefine1(getMessageID());
		recordChange.setBranchID(getBranchID());
		recordChange.setTargetBranch(getTargetBranch());
		return recordChange;
	}
}
