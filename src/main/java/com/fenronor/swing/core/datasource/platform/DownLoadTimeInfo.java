/*
 * A persistable bean that records a download time, stored as a Long, for each database ID and
 * fully qualified class name. All fields start null, and the code sets no unit or range for the
 * time.
 */
package com.fenronor.swing.core.datasource.platform;

import com.fenronor.swing.common.model.BasicPersistObject;

public class DownLoadTimeInfo extends BasicPersistObject
{
	private Long databaseID=null;
	private String classFullName=null;
	private Long downLoadTime=null;
	public String getClassFullName()
	{
		return classFullName;
	}
	public void setClassFullName(String classFullName)
	{
		this.classFullName = classFullName;
	}
	public Long getDatabaseID()
	{
		return databaseID;
	}
	public void setDatabaseID(Long databaseID)
	{
		this.databaseID = databaseID;
	}
	public Long getDownLoadTime()
	{
		return downLoadTime;
	}
	public void setDownLoadTime(Long downLoadTime)
	{
		this.downLoadTime = downLoadTime;
	}
}
