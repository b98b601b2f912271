/*
 * Holds a message with title, author, receiver, time, content, inbox or outbox type and a
 * new-message flag, keyed by notesID. The key drives the identity query and the change entry, and
 * copyFromIdenticalRecord updates the text fields from another StoreNotes.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;

import java.sql.Timestamp;

public class StoreNotes extends AbstractModel {
	private static final long serialVersionUID = 1L;
	/**
	 * 消息的唯一标识
	 */
	private String notesID = null;
	/**
	 * 所有单位
	 */
	final public static String ALL_UNIT = "所有单位";	
	/**
	 * 消息种类为收件
	 */
	final public static String RECIEVD_TYPE = "收件";
	/**
	 * 消息种类为发件
	 */
	final public static String MAIL_OUT_TYPE = "发件";		
		
	/**
	 * 消息标题
	 */
	private String title = null;
	
	/**
	 * 消息作者
	 */
	private String author = null;
	
	/**
	 * 消息接收人
	 */
	private String reciever = null;
	
	
	/**
	 * 消息编写日期
	 */
	private Timestamp composeTime = new Timestamp(System.currentTimeMillis());
	
	/**
	 * 消息内容
	 */
	private String content = null;
	
	/**
	 * 消息的分类，是收件还是发件
	 */
	private String mailType = "发件";

	/**
	 * 判断是否为新短信
	 */
	private Boolean isNewNote = new Boolean(false);

	/**
	 * mailType starts as the same text as MAIL_OUT_TYPE, and the setter accepts any string, null
	 * included.
	 */
	public String getMailType() {
		return mailType;
	}

	public void setMailType(String mailType) {		
		this.mailType = mailType;		
	}

	public void setIsNewNote(Boolean b) {
		isNewNote = b;
	}

	public Boolean getIsNewNote(){
		return isNewNote;
	}

	public void setTitle(String str) {
		this.title = str;
	}

	public String getTitle() {
		return this.title;
	}	

	public void setAuthor(String str) {
		this.author = str;
	}

	public String getAuthor() {
		return this.author;
	}

	public void setReciever(String str) {
		this.reciever = str;
	}

	public String getReciever() {
		return this.reciever;
	}

	/**
	 * composeTime defaults to the moment the object is constructed; this setter replaces it, null
	 * included.
	 */
	public void setComposeTime(Timestamp date) {
		this.composeTime = date;
	}

	public Timestamp getComposeTime() {
		return this.composeTime;
	}	

	public void setContent(String str) {
		this.content = str;
	}

	public String getContent() {
		return this.content;
	}
		
		
	public String getNotesID() {
		return notesID;
	}
	
	public void setNotesID(String notesID) {
		this.notesID = notesID;
	}

	public String getPrimaryID() {
		return "notesID";
	}
	
	/**
	 * Uses the runtime class name as the entity, so a subclass queries its own type; quotes in
	 * notesID are doubled, and a null ID appears as the text null.
	 */
	public String getIdentityQuery() {
		String className = this.getClass().getName();		
		String query = new StringBuffer()
		.append("from ").append(className)
		.append(" o where o.notesID='")
		.append(escapeLiteral(this.getNotesID())).append("'")
		.toString();
		return query;
	}

	private static String escapeLiteral(String value) {
		return null == value ? null : value.replaceAll("'", "''");
	}
	
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// Other types are ignored; otherwise the base fields are copied, then only content, title
		// and receiver, so author, time, type, flag and key stay as they were.
		if (null == template || !(template instanceof StoreNotes)) {
			return;
		}
		super.copyFromIdenticalRecord(template);
		StoreNotes notes = (StoreNotes) template;
		
		this.content = notes.content;
		this.title = notes.title;
		this.reciever = notes.reciever;
	}
	
	public RecordChange getRecordChange() {
		// The change entry carries the owner and target branches, the notesID in userDefine1 and
		// fixed business type and type codes.
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setBranchID(this.getDataOwner());
		recordChange.setTargetBranch(this.getTargetBranch());
		recordChange.setUserDefine1(this.notesID);
		recordChange.setBusinessType("数据传输");
		recordChange.setRecordType(new Integer(1));
		recordChange.setRecordChangeType(new Integer(7));
		recordChange.setClassName(this.getClass().getName());		
		return recordChange;
	}
}
