/*
 * Persisted exchange settings: a database ID, a customer ID, a config string and a branch ID list,
 * held as one string that nothing here parses.
 */
package com.fenronor.swing.common.model;

import com.fenronor.swing.common.model.BasicPersistObject;

public class ExchangeConfig extends BasicPersistObject {

	private static final long serialVersionUID = 1L;

	private Long databaseID = null;

	private String customerID = null;

	private String config = null;

	private String branchIDList = null;

	public String getBranchIDList() {
		return branchIDList;
	}

	public void setBranchIDList(String branchIDList) {
		this.branchIDList = branchIDList;
	}

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	public String getCustomerID() {
		return customerID;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	/**
	 * These overrides keep the ID in this class's own field, so calls made through a
	 * BasicPersistObject reference also read and write this field.
	 */
	@Override
	public Long getDatabaseID() {
		return databaseID;
	}

	@Override
	public void setDatabaseID(Long databaseID) {
		this.databaseID = databaseID;
	}

}
