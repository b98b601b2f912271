/*
 * Plain model naming a data class and a data ID as two strings. Both start null, and nothing here
 * checks them or ties them together.
 */
package com.fenronor.swing.common.model;

import com.fenronor.swing.common.model.AbstractModel;

public class BigdataDowntable extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String bigdataClass = null;

	private String dataID = null;

	public String getBigdataClass() {
		return bigdataClass;
	}

	public void setBigdataClass(String bigdataClass) {
		this.bigdataClass = bigdataClass;
	}

	public String getDataID() {
		return dataID;
	}

	public void setDataID(String dataID) {
		this.dataID = dataID;
	}

}
