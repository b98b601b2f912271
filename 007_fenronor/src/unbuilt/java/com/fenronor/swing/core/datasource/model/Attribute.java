/*
 * Models one attribute value (a category, colour or size) and builds the query strings used to
 * load and synchronise it. Every literal placed in those queries has its single quotes doubled.
 * The static display names set through setAttrName are shared by all instances and drive
 * getPropMappingName. splitInfo and combineInfo convert between the stored value and a separate
 * show name plus mapping code. buildCompareRecSelectQuery, buildCompareRecord and
 * buildCorrectingInfo form the sync path: the select fixes the column order, which the record
 * builder reads back by index.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 产品分类,颜色,尺码数据结构
 */
public class Attribute extends AbstractModel
{
	private static final long serialVersionUID = 1;
	/**
	 * Placeholder value given to records made by createDefault.
	 */
	public static final String SYSTEM_VALUE = "无";
	
	
	public String getIdentityQuery()
	{
		// attributeID is escaped here; a null ID is concatenated as the text null.
		String query = "from Attribute o where o.attributeID='"+escapeLiteral(this.attributeID)+"'";        
        return query;
	}	
	
	/**
	 * Doubles each single quote so the value stays inside one quoted literal, e.g. O'Neil becomes
	 * O''Neil; null is returned unchanged.
	 */
	private static String escapeLiteral(String value)
	{
		if(null==value)
		{
			return null;
		}
		return value.replaceAll("'", "''");
	}
	
	public void copyFromIdenticalRecord(BasicPersistObject template)
	{
		// Anything that is not an Attribute is ignored silently, with no copy and no error.
		if(null==template||!(template instanceof Attribute))
		{
			return ;	
		}
		super.copyFromIdenticalRecord(template);
		Attribute in=(Attribute)template;
		this.attributeName=in.attributeName;
		this.attributeValue=in.attributeValue;
	}

	/**
	 * Static, so one setAttrName call changes the display name for every Attribute instance.
	 */
	private static String attrName=null;
	private static String attrShowName=null;
	
	public static void setAttrName(String name,String showName)
	{
		attrName=name;
		attrShowName=showName;
	}
	
	public static Attribute createDefault()
	{
		Attribute category=new Attribute();
		category.setAttributeValue(SYSTEM_VALUE);
		
		return category;
	}
	
	
	/**
	 * Only "attributeValue" (any case) has a display name; every other property yields null.
	 */
	public String getPropMappingName(String propName)
	{
		if("attributeValue".equalsIgnoreCase(propName))
		{
			if(null!=attrShowName)
			{
				return attrShowName;
			}
			else
			{
				// With no explicit show name set, the label is taken from ProductModel's mapping
				// for the configured attrName.
				ProductModel attr=new ProductModel();
				return attr.getPropMappingName(attrName);
			}
		}
		return null;
	}
	
	/**
	 * Equality compares values case-insensitively, so "Red" equals "red"; a null obj or a target
	 * whose value is null is never equal.
	 */
	public boolean equals(Object obj)
	{
		if(null==obj)
		{
			return false;
		}
		Attribute target=(Attribute)obj;
		String l_attribute=target.getAttributeValue();
		if(null==l_attribute)
		{
			return false;
		}
		return l_attribute.equalsIgnoreCase(this.attributeValue);
	}

	private String attributeID=null;
	public String getAttributeID()
	{
		return this.attributeID;
	}

	public void setAttributeID(String attributeID)
	{
			this.attributeID = attributeID;
	}
	
	private String attributeValue=null;
	public String getAttributeValue()
	{
		return this.attributeValue;
	}

	public void setAttributeValue(String typeName)
	{
		this.attributeValue=typeName;
	}
	
	private String attributeName=null;
	public String getAttributeName()
	{
		return attributeName;
	}
	
	public void setAttributeName(String attributeName)
	{
		this.attributeName=attributeName;
	}

	public boolean validate()
	{
		// Valid means only that the value is non-null and non-empty; whitespace alone passes.
		if(null==this.attributeValue||this.attributeValue.length()==0)
		{
			return false;	
		}
		else
		{
			return true;
		}
	}
	
	public void splitInfo()
	{
		if(null==this.attributeValue)
		{
			return ;
		}
		
		// The marker is five characters long, so the code starts at index+5. For "红色(映射码=R01)",
		// index is 2 and index2 is 10, which gives show name "红色" and code "R01".
		int index=this.attributeValue.indexOf("(映射码=");
		int index2=this.attributeValue.indexOf(')',index+1);
		
		// A marker at position 0 fails index>0, so the whole value becomes the show name.
		if(index>0&&index2>0)
		{
			this.attributeShowName=this.attributeValue.substring(0,index);
			this.attributeMappingCode=this.attributeValue.substring(index+5,index2);
		}
		else
		{
			this.attributeShowName=this.attributeValue;
		}
	}
	
	public void combineInfo()
	{
		// A blank code drops the suffix, so the value is just the show name, or null if that is
		// null.
		if(null!=this.attributeMappingCode&&this.attributeMappingCode.trim().length()>0)
		{
			this.attributeValue=this.attributeShowName+"(映射码="+this.attributeMappingCode.trim()+")";
		}
		else
		{
			this.attributeValue=this.attributeShowName;
		}
	}
	////////////////动态生成属性///////////////////////////////
	///Begin//////
	private String attributeShowName=null;
	private String attributeMappingCode=null;
	///End
	
	
	private static final String ATTRIBUTE_ID_KEY="attributeID";
	private static final String ATTRIBUTE_VALUE_KEY="attributeValue";
	private static final String ATTRIBUTE_NAME_KEY="attributeName";
	private static final String VERSION_KEY="copyVersion";
	
	
	public String getAttributeMappingCode()
	{
		return attributeMappingCode;
	}

	public void setAttributeMappingCode(String attributeMappingCode)
	{
		this.attributeMappingCode = attributeMappingCode;
	}

	public String getAttributeShowName()
	{
		return attributeShowName;
	}

	public void setAttributeShowName(String attributeShowName)
	{
		this.attributeShowName = attributeShowName;
	}

	/**
	 * Each row must be Object[]{id, name, value, Long version}, in the order selected by
	 * buildCompareRecSelectQuery. Every record shares one column list, keys on attributeID,
	 * compares on copyVersion, and fills only the local or the remote side. Null or empty input
	 * gives an empty list.
	 */
	public List buildCompareRecord(List list,boolean local)
	{
		if(null==list||list.size()==0)
		{
			return new ArrayList();
		}
		
		List columList=new ArrayList();
		columList.add(ATTRIBUTE_ID_KEY);
		columList.add(ATTRIBUTE_NAME_KEY);
		columList.add(ATTRIBUTE_VALUE_KEY);
		columList.add(VERSION_KEY+":local");
		columList.add(VERSION_KEY+":remote");
		columList.add("STATE_COLUMN");
		
		List result=new ArrayList();
		for(int i=0;i<list.size();i++)
		{
			Object []data=(Object[])list.get(i);
			String id=(String)data[0];
			String attrName=(String)data[1];
			String attrValue=(String)data[2];
			Long version=(Long)data[3];
			
			CompareRecord record=new CompareRecord();
			record.setClassName(this.getClass().getName());
			record.setPrimaryKey(ATTRIBUTE_ID_KEY);
			record.setCompareKey(VERSION_KEY);
			Map map=new HashMap();
			map.put(ATTRIBUTE_ID_KEY,id);
			map.put(ATTRIBUTE_NAME_KEY, attrName);
			map.put(ATTRIBUTE_VALUE_KEY, attrValue);
			map.put(VERSION_KEY,version);
			
			if(local)
			{
				record.setLocalRecord(map);
			}
			else
			{
				record.setRemoteRecord(map);
			}
			record.setColumnList(columList);
			result.add(record);
		}
		return result;
	}	
	/**
	 * startDate, branchID and local are ignored; every attribute row is selected.
	 */
	public String buildCompareRecSelectQuery(Date startDate,String branchID,boolean local)
	{
		return new StringBuffer().append("SELECT ")
		.append(ATTRIBUTE_ID_KEY).append(",")
		.append(ATTRIBUTE_NAME_KEY).append(",")
		.append(ATTRIBUTE_VALUE_KEY).append(",")
		.append(VERSION_KEY)
		.append(" FROM ")
		.append(this.getClass().getName())
		.toString();
	}
	
	/**
	 * Builds "FROM <class> WHERE attributeID IN(...)" from each record's key, preferring the local
	 * value and falling back to the remote one. Keys A1 and B'2 give IN('A1','B''2'). An empty
	 * list returns null.
	 */
	public Object buildCorrectingInfo(List list,boolean localStandard)
	{
		if(null==list||list.size()==0)
		{
			return null;
		}
		
		CompareRecord record=(CompareRecord)list.get(0);
		String query="FROM "+this.getClass().getName()+" WHERE "+ATTRIBUTE_ID_KEY+" IN";
		String where="";
		for(int i=0;i<list.size();i++)
		{
			CompareRecord rec=(CompareRecord)list.get(i);
			String value=(String)rec.getKeyValue(true);
			if(null==value)
			{
				value=(String)rec.getKeyValue(false);
			}
			where=where+"'"+escapeLiteral(value.trim())+"',";
		}
		where=where.substring(0,where.length()-1);
		query=query+"("+where+")";
		return query;
	}	
	
	
}
