/*
 * Base class for serializable persisted records, carrying a database ID, two version counters,
 * creator, owner and branch fields, a transmit status and several timestamps. Subclasses override
 * the hook methods (primary ID, identity query, transforms, compare-record builders, page size),
 * whose defaults here return null or false, or throw. The upload marks work in sequence:
 * setUploadTimeMark stores the pending time and uploadDone later promotes it to lastUpLoadedTime.
 * Static helpers instantiate a subclass by name to read its page size or init condition, and
 * reflection calls the primary ID getter when building SQL IN lists.
 */
package com.fenronor.swing.common.model;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.platform.util.BuilderQueryUtil;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BasicPersistObject implements Serializable
{
	private static final long serialVersionUID = 1L;
	public static final int WAITING=1;
	/**
	 * transmitStatus starts at READY; copyFromIdenticalRecord sets it to WAITING.
	 */
	public static final int READY=1;
	// 数据库唯一标识
	private Long databaseID = null;
	// 数据版本号
	private Long version = new Long(-1);
	/**
	 * Both version counters start at -1; increaseCopyVersion makes the first saved copy 0.
	 */
	private Long copyVersion = new Long(-1L);

	// 创建者
	private String dataCreator = null;
	// bean数据所有者编号
	private String dataOwner = null;

	// bean数据所有者编号
	private String branchID = null;
	// 数据传输状态
	private Integer transmitStatus = new Integer(READY);
	// 创建时间
	private Timestamp createdTime = new Timestamp(System.currentTimeMillis());
	// 最后修改时间
	private Timestamp lastModifyTime = new Timestamp(System.currentTimeMillis());
	// 最后一次上传时间时间
	private Timestamp lastUpLoadedTime = null;
	// 最后更新时间
	private Timestamp lastOverwriteTime = null;
	private String targetBranch = null;
	/**
	 * Static, so one setEnableOwnEqual call changes equals for every instance in the JVM; true by
	 * default, which keeps identity equality.
	 */
	private static boolean m_userOwnEqual = true;	
	public static void setEnableOwnEqual(boolean enable)
	{
		m_userOwnEqual = enable;
	}	
	public boolean equals(Object obj)		
	{
		// The superclass is Object here, so equality is identity: two objects with the same
		// databaseID are still unequal.
		if(m_userOwnEqual)
		{
			return super.equals(obj);
		}
		else
		{
			BasicPersistObject pobj = null;
			try
			{
				// A null obj casts without error and a non-BasicPersistObject throws
				// ClassCastException; both leave pobj null and equals returns false, as does a
				// null databaseID on either side, so two unsaved records are never equal.
				pobj = (BasicPersistObject) obj;
			}
			catch (ClassCastException ex)
			{
				pobj = null;
			}
			if (null != pobj && null != pobj.getDatabaseID() && null != databaseID)
			{
				return pobj.getDatabaseID().equals(databaseID);
			}			 
			else
			{
				return false;
			}
		}	
	}
	
	public BasicPersistObject()
	{
	}

	public void setDatabaseID(Long id)
	{
		this.databaseID = id;
	}

	public Long getDatabaseID()
	{
		return databaseID;
	}

	public Long getVersion()
	{
		return version;
	}

	public void setVersion(Long version)
	{
		this.version = version;
	}
	
	public Long getCopyVersion()
	{
		return copyVersion;
	}

	public void setCopyVersion(Long copyVersion)
	{
		this.copyVersion = copyVersion;
	}

	/**
	 * Adds one to copyVersion each time the record is saved; no version yet counts as -1.
	 */
	public void increaseCopyVersion()
	{
		// E.g. null becomes 0 and 4 becomes 5.
		long current = (null == copyVersion) ? -1L : copyVersion.longValue();
		this.copyVersion = new Long(current + 1);
	}

	public void setCreatedTime(Timestamp time)
	{
		this.createdTime = time;
	}

	public Timestamp getCreatedTime()
	{
		return createdTime;
	}

	public void setLastModifyTime(Timestamp time)
	{
		this.lastModifyTime = time;
	}

	public Timestamp getLastModifyTime()
	{
		return lastModifyTime;
	}

	public void updateLastModifyTime()
	{
		this.lastModifyTime = new Timestamp(System.currentTimeMillis());
	}

	public String getDataCreator()
	{
		return dataCreator;
	}

	public void setDataCreator(String dataCreator)
	{
		this.dataCreator = dataCreator;
	}

	public String getDataOwner()
	{
		return dataOwner;
	}

	public void setDataOwner(String dataOwner)
	{
		this.dataOwner = dataOwner;
	}

	public String getBranchID()
	{
		return branchID;
	}

	public void setBranchID(String branchID)
	{
		this.branchID = branchID;
	}

	public Integer getTransmitStatus()
	{
		return transmitStatus;
	}

	public void setTransmitStatus(Integer transmitStatus)
	{
		this.transmitStatus = transmitStatus;
	}

	public Timestamp getLastUpLoadedTime()
	{
		return lastUpLoadedTime;
	}

	public void setLastUpLoadedTime(Timestamp lastExchangeTime)
	{
		this.lastUpLoadedTime = lastExchangeTime;
	}

	/**
	 * Sets the same field as setUploadTimeMark.
	 */
	public void setUploadingTime(Timestamp exchangingTime)
	{
		this.uploadingTime = exchangingTime;
	}

	public Timestamp getLastOverwriteTime()
	{
		return lastOverwriteTime;
	}

	public void setLastOverwriteTime(Timestamp lastDownLoadTime)
	{
		this.lastOverwriteTime = lastDownLoadTime;
	}
	public String getTargetBranch()
	{
		return targetBranch;
	}
	public void setTargetBranch(String dataTarget)
	{
		this.targetBranch = dataTarget;
	}
	
	private boolean isDownLoad = false;
	public boolean isOrderClass()
	{
		return false;
	}
	public String getIdentityQuery()
	{
		// Subclasses that need an identity query must override this; the base call always throws.
		throw new RuntimeException("have to be implemented by child class");
	}

	private boolean generateDelQuery = true;
	public boolean isGenerateDelQuery()
	{
		return generateDelQuery;
	}
	/**
	 * @param generateDelQuery default is deletion query
	 */
	public void setGenerateDelQuery(boolean generateDelQuery)
	{
		this.generateDelQuery = generateDelQuery;
	}
	public String getDeletionQuery()
	{
		return null;
	}
	/**
	 * The HQL to run on the server in place of uploading this record; null uploads the record.
	 */
	public HqlObject getHqlObject()
	{
		return null;
	}
	/**
	 * The record converted for the command, e.g. "REVD" for the reversed order; classes that can
	 * be converted override this and getTransformClass. Any other command is illegal.
	 */
	public Object getTransform(String cmd)
	{
		throw new RuntimeException("illegal cmd " + cmd);
	}
	public String getTransformClass(String cmd)
	{
		throw new RuntimeException("illegal cmd " + cmd);
	}
	/**
	 * Whether comparing records of this class asks for a synchronisation start date.
	 */
	public boolean hasSynStartDate()
	{
		return false;
	}
	
	public void copyFromIdenticalRecord(BasicPersistObject template)
	{
		if(null==template)
		{
			return;
		}
		// The copy takes ownership, branch, created and modified times and copyVersion from the
		// template but keeps this object's databaseID, version, upload and overwrite times; a null
		// template leaves everything unchanged.
		transmitStatus=new Integer(WAITING);
		branchID=template.branchID;
		targetBranch=template.targetBranch;
		dataCreator=template.dataCreator;
		dataOwner=template.dataOwner;
		lastModifyTime=template.lastModifyTime;
		createdTime=template.createdTime;
		copyVersion=template.copyVersion;
	}
	
	private Timestamp uploadingTime=null;
	public void setUploadTimeMark(Timestamp time)
	{
		uploadingTime=time;
	}
	public void uploadDone()
	{
		// Call setUploadTimeMark before this; with no mark, lastUpLoadedTime is set to null.
		lastUpLoadedTime=uploadingTime;
	}	
	public void synRecordInfo()
	{
	}
	public boolean isDownLoading()//for order class only
	{
		return isDownLoad;
	}	
	public void setDownLoading(boolean d)//for order class only
	{
		isDownLoad=d;
	}

	public List buildCompareRecord(List list,boolean local)
	{
		return null;
	}
	public String buildCompareRecSelectQuery(Date startDate,String branchID,boolean hasBranch)
	{
		return null;
	}
	public String buildCompareRecCountQuery(Date startDate,String branchID,boolean hasBranch)
	{
		return null;
	}
	public Object buildCorrectingInfo(List list,boolean localStandard)
	{
		return null;
	}	
	protected boolean isDeletionType(List list)
	{
		// Reads only the first element, which must be a CompareRecord; an empty list throws
		// IndexOutOfBoundsException.
		CompareRecord rec=(CompareRecord)list.get(0);
		return rec.isDeletionType();
	}
	
	public List buildQuery(List list,int pageSize)
	{
		if(null==list||list.size()==0)return null;
		
		// Groups the records by pageSize using BuilderQueryUtil and makes one IN clause per group;
		// null or empty input returns null.
		List grpList=BuilderQueryUtil.getGroupList(list,pageSize);
		if(null==grpList||grpList.size()==0)return null;
		List returnList=new ArrayList();
		for(int i=0;i<grpList.size();i++)
		{
			List grp=(List)grpList.get(i);
			String query=buildInQuery(grp);
			if(null!=query)
			{
				returnList.add(query);
			}
		}
		return returnList;
	}
	private String buildInQuery(List grp)
	{
		if(null==grp||grp.size()==0)
		{
			return null;
		}
		// E.g. userDefine1 values a and o'b give IN('a','o''b'); a one-element group gives
		// IN('a'), and a null value is appended as the text null.
		String query="IN('";
		for(int i=0;i<grp.size();i++)
		{
			RecordChange record=(RecordChange)grp.get(i);
			String value=escapeLiteral(record.getUserDefine1());
			if(i<grp.size()-1)
			{
				query+=value+"','";
			}
			else
			{
				query+=value+"')";
			}
		}
		return query;
	}
	
	public String buildUploadMarkQuery(List list)
	{
		// Returns null unless a subclass names a primary ID; the getter named by this object's
		// getPrimaryID is then called on every list element, with quotes doubled as in
		// buildInQuery.
		if(null==getPrimaryID())
		{
			return null;
		}
		String query=" IN('";
		for(int i=0;i<list.size();i++)
		{
			BasicPersistObject obj=(BasicPersistObject)list.get(i);
			String value=escapeLiteral(getPrimaryIDValue(obj,getPrimaryID()));
			if(i!=list.size()-1)
			{
				query+=value+"','";
			}
			else
			{
				query+=value+"')";
			}
		}
		return query;
	}
	
	public String getPrimaryID()
	{
		return null;
	}
	private static String escapeLiteral(String value)
	{
		if(null==value)
		{
			return null;
		}
		return value.replace("'","''");
	}
	private String getPrimaryIDValue(Object object,String primaryID)
    {
        // The property name must be at least two characters; e.g. orderNo becomes getOrderNo,
        // looked up by reflection with no parameters.
        if (null==primaryID||primaryID.trim().length()<2)
        {
            throw new RuntimeException("null==primaryID||primaryID.trim().length()<2");
        }
        primaryID = primaryID.substring(0,1).toUpperCase() + primaryID.substring(1);
        String methodName = "get"+primaryID;

        Class[] classList = new Class[0];
        Method aMethod = null;
        try
        {
            Class theClass = object.getClass();
            aMethod = theClass.getMethod(methodName,classList);

        }
        catch (Exception ex)
        {
        	// A missing getter only prints the trace and the method returns null; a getter whose
        	// result is not a String also ends in null through the second catch.
        	ex.printStackTrace();
        }

        if (null == aMethod)
        {
            return null;
        }

        Object[] objArray = new Object[0];

        String result = null;
        try
        {
            result = (String) aMethod.invoke(object,objArray);
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }

        return result;
    }
	public RecordChange getRecordChange()
	{
		return null;
	}
	public List getRecordChangeList()
	{
		return null;
	}
	public void populateData(List dataList)
	{
		//have to be overwritten by the Order class. 
	}
	
	protected int getDBPageSize()
	{
		// Default page size, 7000, unless a subclass overrides it.
		return 7000;
	}
	protected String getInitCondition()
	{
		return null;
	}
	public static int getDBPageSize(String className)
	{
		try
		{
			// Needs a public no-argument constructor; an unknown class, a class that is not a
			// BasicPersistObject or a failing constructor all fall back to 7000.
			Class cl=Class.forName(className);
			BasicPersistObject obj=(BasicPersistObject)cl.newInstance();
			return obj.getDBPageSize();
		}
		catch(Exception e)
		{
			return 7000;
		}
	}
	public static String getInitCondition(String className)
	{
		try
		{
			// Same instantiation as getDBPageSize(String); any failure returns null.
			Class cl=Class.forName(className);
			BasicPersistObject obj=(BasicPersistObject)cl.newInstance();
			return obj.getInitCondition();
		}
		catch(Exception e)
		{
			return null;
		}
	}

}
