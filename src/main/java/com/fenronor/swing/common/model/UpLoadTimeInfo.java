/*
 * Persisted upload time tagged with a class full name. The time is kept both as a Long and as a
 * Timestamp. Each setter touches only its own field, so nothing here keeps the two time values in
 * step.
 */
package com.fenronor.swing.common.model;

import com.fenronor.swing.common.model.BasicPersistObject;

import java.sql.Timestamp;

public class UpLoadTimeInfo extends BasicPersistObject {

	private static final long serialVersionUID = 1L;

	private String classFullName = null;

	private Long upLoadTime = null;

	private Timestamp upLoadTime2 = null;

	public String getClassFullName() {
		return classFullName;
	}

	public void setClassFullName(String classFullName) {
		this.classFullName = classFullName;
	}

	public Long getUpLoadTime() {
		return upLoadTime;
	}

	public void setUpLoadTime(Long upLoadTime) {
		this.upLoadTime = upLoadTime;
	}

	public Timestamp getUpLoadTime2() {
		return upLoadTime2;
	}

	public void setUpLoadTime2(Timestamp upLoadTime2) {
		this.upLoadTime2 = upLoadTime2;
	}

}
