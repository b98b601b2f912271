/*
 * Model describing one changed record: a direction, a record type code, a change type code, a
 * business type, a class name and three free string slots. The int constants name the known codes,
 * but every setter stores its value unchecked, so nothing here keeps the fields within those
 * codes.
 */
package com.fenronor.swing.common.model;

import com.fenronor.swing.common.reuse.AbstractModel;

public class RecordChange extends AbstractModel {

	private static final long serialVersionUID = 1L;

	public static final int UPLOAD = 0;

	public static final int DOWNLOAD = 1;

	/**
	 * Starts as UPLOAD (0); DOWNLOAD is 1, and any other int passed to setDirection is kept as
	 * well.
	 */
	private int direction = UPLOAD;

	public static final int ORDER_TYPE = 3;

	public static final int STOCK_CHANGE_TYPE = 2;

	public static final int BASIC_TYPE = 1;

	public static final int ADD_CHANGE_TYPE = 7;

	public static final int UPDATE_CHANGE_TYPE = 8;

	public static final int DELETE_CHANGE_TYPE = 9;

	public static final int TRASHED_CHANGE_TYPE = 10;

	private String userDefine1 = null;

	private String userDefine2 = null;

	private String userDefine3 = null;

	private String businessType = null;

	/**
	 * Both codes start at 0, which matches none of the type constants (1 to 3) or the change
	 * constants (7 to 10), so a fresh object carries no valid code; being Integer, either may also
	 * be set to null.
	 */
	private Integer recordType = new Integer(0);

	private Integer recordChangeType = new Integer(0);

	private String className = null;

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getUserDefine1() {
		return userDefine1;
	}

	public void setUserDefine1(String userDefine1) {
		this.userDefine1 = userDefine1;
	}

	public String getUserDefine2() {
		return userDefine2;
	}

	public void setUserDefine2(String userDefine2) {
		this.userDefine2 = userDefine2;
	}

	public String getUserDefine3() {
		return userDefine3;
	}

	public void setUserDefine3(String userDefine3) {
		this.userDefine3 = userDefine3;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public Integer getRecordType() {
		return recordType;
	}

	public void setRecordType(Integer recordType) {
		this.recordType = recordType;
	}

	public Integer getRecordChangeType() {
		return recordChangeType;
	}

	public void setRecordChangeType(Integer recordChangeType) {
		this.recordChangeType = recordChangeType;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

}
