/*
 * Holds a note record with title, author, receiver, compose time, content, a new-note flag and a
 * mail type that defaults to MAIL_OUT_TYPE. Property names resolve through a class-wide mapping
 * that populateMapping loads once, and getRecordChange keys change records by notesID.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.IMappingPopulator;

import java.sql.Timestamp;
import java.util.Map;

public class StoreNotes extends AbstractModel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The two mail type values defined here; setMailType itself accepts any string.
	 */
	public static final String RECIEVD_TYPE = "收件";
	public static final String MAIL_OUT_TYPE = "发件";
	private String notesID = null;

	private String title = null;
	private String author = null;
	private String reciever = null;
	/**
	 * Defaults to the moment the object is constructed, so a new note has a time before any setter
	 * runs.
	 */
	private Timestamp composeTime = new Timestamp(System.currentTimeMillis());
	private String content = null;
	private Boolean isNewNote = new Boolean(false);
	private String mailType = MAIL_OUT_TYPE;
	private static Map m_propMap = null; 
	@Override
	public String getPropMappingName(String propName) {
		String result = null;
		if (m_propMap != null) {
			result = (String)m_propMap.get(propName);
		}
		
		if (result == null) {
			result = super.getPropMappingName(propName);
		}
		   
		return result;
	}
	@Override
	public void populateMapping(IMappingPopulator visitor) {
		super.populateMapping(visitor);
		if (m_propMap == null) {
			m_propMap = visitor.getMapping("StoreNotes");
		}
	}
	public String getMailType() {
		return mailType;
	}
	public void setMailType(String mailType) {
		this.mailType = mailType;
	}
	/**
	 * Unlike the text setters, this stores the value without calling checkIsUpdated and accepts
	 * null.
	 */
	public void setIsNewNote(Boolean isNew) {
		this.isNewNote = isNew;
	}
	public Boolean getIsNewNote() {
		return isNewNote;
	}

	public void setTitle(String title) {
		// Passes the old and new value to checkIsUpdated before assigning, as each text setter
		// here and setComposeTime do.
		checkIsUpdated(this.title, title);
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setAuthor(String author) {
		checkIsUpdated(this.author, author);
		this.author = author;
	}

	public String getAuthor() {
		return author;
	}

	public void setReciever(String reciever) {
		checkIsUpdated(this.reciever, reciever);
		this.reciever = reciever;
	}

	public String getReciever() {
		return reciever;
	}

	public void setComposeTime(Timestamp composeTime) {
		checkIsUpdated(this.composeTime, composeTime);
		this.composeTime = composeTime;
	}

	public Timestamp getComposeTime() {
		return composeTime;
	}

	public void setContent(String content) {
		checkIsUpdated(this.content, content);
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public String getNotesID() {
		return notesID;
	}

	public void setNotesID(String notesID) {
		this.notesID = notesID;
	}
	
	@Override
	public AbstractModel getRecordChange() {
		// Only userDefine1 is set, with the note's ID.
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setUserDefine1(getNotesID());
		return recordChange;
	}
	
}
