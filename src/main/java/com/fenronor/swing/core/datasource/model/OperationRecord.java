/*
 * Persistent record of one operation, holding an ID, class name, user info, an HQL text and a
 * type, with the same identity query, copying and change entry hooks as the other models.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;

/**
 * 操作记录
 */
public class OperationRecord extends AbstractModel {
	/**
	 * Public label constants; nothing in this class assigns them.
	 */
	public static final String TRASH_ORDER = "单据作废";
	public static final String MEMLEVEL_DISCOUNT_UPDATE = "会员级别更新";
	public static final String TRASH_PROMOTION = "促销作废";
	
	
	private static final long serialVersionUID = 1L;

	private String recordID = null;

	private String className = null;

	private String userInfo = null;

	private String operationHQL = null;

	private String type = null;
	
	/** Getter for recordID */
	public String getRecordID() {
		return recordID;
	}

	/** Setter for recordID */
	public void setRecordID(String recordID) {
		this.recordID = recordID;
	}

	/** Getter for className */
	public String getClassName() {
		return className;
	}

	/** Setter for className */
	public void setClassName(String className) {
		this.className = className;
	}

	/** Getter for userInfo */
	public String getUserInfo() {
		return userInfo;
	}

	/** Setter for userInfo */
	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	/** Getter for operationHQL */
	public String getOperationHQL() {
		return operationHQL;
	}

	/** Setter for operationHQL */
	public void setOperationHQL(String operationHQL) {
		this.operationHQL = operationHQL;
	}

	/** Getter for type */
	public String getType() {
		return type;
	}

	/** Setter for type */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Ignores null or input of another type. After the superclass part is copied, it takes over
	 * type, className, userInfo and operationHQL.
	 */
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		if (null == template || !(template instanceof OperationRecord)) {
			return;
		}

		super.copyFromIdenticalRecord(template);

		OperationRecord in = (OperationRecord) template;
		type =  in.type;
		className = in.className;
		userInfo = in.userInfo;
		operationHQL = in.operationHQL;
		type = in.type;
	}

	/**
	 * Returns the name of the identifying property, not its value.
	 */
	public String getPrimaryID() {
		return "recordID";
	}

	public String getIdentityQuery() {
		// Single quotes in the ID are doubled so the value stays inside the quoted literal.
		String query = "from OperationRecord o where o.recordID='"
				+ String.valueOf(getRecordID()).replace("'", "''") + "'";
		return query;
	}
	
	public RecordChange getRecordChange() {
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setBranchID(getDataOwner());
		recordChange.setTargetBranch(getTargetBranch());
		// userDefine1 carries the recordID. The business type label, record type 1 and change type
		// 7 are the same as in the product and discount models.
		recordChange.setUserDefine1(getRecordID());

		recordChange.setBusinessType("数据传输");
		recordChange.setRecordType(new Integer(1));
		recordChange.setRecordChangeType(new Integer(7));
		recordChange.setClassName(this.getClass().getName());

		return recordChange;
	}


}
