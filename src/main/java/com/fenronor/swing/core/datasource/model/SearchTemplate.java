package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import java.sql.Timestamp;

/**
 * 查询模板: a saved search of one table, by name, for one user (no user: shared), with its
 * serialised conditions and the time it was last used.
 */
public class SearchTemplate extends AbstractModel
{
	private static final long serialVersionUID = 1L;

	private String tableName = null;
	private String userName = null;
	private String templateName = null;
	/**
	 * The bytes are held as given and never decoded here. getConfiguration hands back this same
	 * array, so writes to it change the template.
	 */
	private byte[] configuration = null;
	/**
	 * Starts null until set, so a template that was never used has no last-use time.
	 */
	private Timestamp lastTimeUse = null;

	public String getTableName()
	{
		return tableName;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getTemplateName()
	{
		return templateName;
	}

	public void setTemplateName(String templateName)
	{
		this.templateName = templateName;
	}

	public byte[] getConfiguration()
	{
		return configuration;
	}

	public void setConfiguration(byte[] configuration)
	{
		this.configuration = configuration;
	}

	public Timestamp getLastTimeUse()
	{
		return lastTimeUse;
	}

	public void setLastTimeUse(Timestamp lastTimeUse)
	{
		this.lastTimeUse = lastTimeUse;
	}
}
