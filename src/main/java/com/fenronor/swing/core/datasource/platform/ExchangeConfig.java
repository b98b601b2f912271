/*
 * A persistable bean that pairs a database ID and a customer ID with a configuration string and a
 * branch ID list. Every field starts null and is stored exactly as set.
 */
package com.fenronor.swing.core.datasource.platform;

import com.fenronor.swing.common.model.BasicPersistObject;

public class ExchangeConfig extends BasicPersistObject
{
	private Long databaseID=null;
	private String customerID=null;
	private String config=null;
	
	/**
	 * The branch IDs are kept as a single string. Nothing in this class splits or checks it, so
	 * callers decide its format.
	 */
	private String branchIDList=null;
	public String getBranchIDList()
	{
		return branchIDList;
	}
	public void setBranchIDList(String branchIDList)
	{
		this.branchIDList = branchIDList;
	}
	public String getConfig()
	{
		return config;
	}
	public void setConfig(String config)
	{
		this.config = config;
	}
	public String getCustomerID()
	{
		return customerID;
	}
	public void setCustomerID(String customerID)
	{
		this.customerID = customerID;
	}
	public Long getDatabaseID()
	{
		return databaseID;
	}
	public void setDatabaseID(Long databaseID)
	{
		this.databaseID = databaseID;
	}
}
