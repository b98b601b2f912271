/*
 * A persistable bean that holds one configuration entry: a key and its text value, tagged with the
 * ID of a database. Every field starts null.
 */
package com.fenronor.swing.core.datasource.platform;

import com.fenronor.swing.common.model.BasicPersistObject;

public class ConfigInfoPair extends BasicPersistObject
{
	private Long databaseID=null;
	private String configKey=null;
	private String configInfo=null;
	public String getConfigInfo()
	{
		return configInfo;
	}
	public void setConfigInfo(String configInfo)
	{
		this.configInfo = configInfo;
	}
	public String getConfigKey()
	{
		return configKey;
	}
	public void setConfigKey(String configKey)
	{
		this.configKey = configKey;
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
