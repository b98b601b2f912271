/*
 * Keeps static caches of color and size attributes and of the size-to-group mapping, and feeds
 * them to dialogs and table builders. loadAttrMap must run first: it fills the color and size
 * lists that every other method searches. loadSizeMappingInfo then assigns every size to a group,
 * rebuilds the group maps, deletes stale mapping rows and pushes the result into
 * OverlapColumnBuilder. All state is static and shared by every caller, and each reload clears it
 * before refilling it.
 */
package com.fenronor.swing.core.ui.productdlg;

import com.fenronor.swing.common.ui.table.OverlapColumnBuilder;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.Attribute;
import com.fenronor.swing.core.datasource.model.SizeGroupMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SizeGroupUtil
{
	private static final Logger logger = Logger.getLogger(SizeGroupUtil.class);

	/**
	 * Group names in the order they first appear in the mapping rows; a group with no mapping row
	 * is never listed here.
	 */
	private static List m_groupNameList = new ArrayList();
	/**
	 * Group name to the list of size value strings mapped to it.
	 */
	private static Map m_groupMap = new HashMap();
	/**
	 * Size value to group name; every loaded size has an entry, which starts as "缺省组".
	 */
	private static Map sizeToGroup = new HashMap();
	
	public static final List globalSizeAttrList = new ArrayList();
	public static final List globalColorAttrList = new ArrayList();

	/**
	 * Returns a different attribute of the same kind (color for "attribute1", size for anything
	 * else) whose value mapping code equals attr's, or null. The check is by identity, so attr
	 * does not match itself even when it is in the list.
	 */
	public static Attribute checkMappingInfo(Attribute attr)
	{
		List checkList = null;
		if ("attribute1".equals(attr.getAttributeName()))
		{
			checkList = globalColorAttrList;
		}
		else
		{
			checkList = globalSizeAttrList;
		}
		
		String code = attr.getValueMappingCode();
		for (int i = 0; i < checkList.size(); i++)
		{
			Attribute a = (Attribute)checkList.get(i);
			if (a != attr && code.equals(a.getValueMappingCode()))
			{
				return a;
			}
		}
		
		return null;
	}
	
	/**
	 * Compares attribute values, not identity, so an attribute already in the list reports true
	 * for itself.
	 */
	public static boolean checkAttributeExist(Attribute attr)
	{
		List checkList = null;
		if ("attribute1".equals(attr.getAttributeName()))
		{
			checkList = globalColorAttrList;
		}
		else
		{
			checkList = globalSizeAttrList;
		}
		
		String value = attr.getAttributeValue();
		for (int i = 0; i < checkList.size(); i++)
		{
			Attribute a = (Attribute)checkList.get(i);
			if (value.equals(a.getAttributeValue()))
			{
				return true;
			}
		}
		
		return false;		
	}
	
	/**
	 * Both lists are cleared before the query, so an empty or null result leaves them empty, not
	 * stale. Rows with a null value are skipped, which lets the later equals calls on
	 * getAttributeValue avoid null.
	 */
	public static void loadAttrMap()
	{
		globalSizeAttrList.clear();
		globalColorAttrList.clear();
		String recordQuery = "from Attribute o where o.attributeName = 'attribute1' or o.attributeName = 'attribute2'";
    	IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
		List recordList = manager.universalQuery(recordQuery, null);
		
		if (recordList == null || recordList.isEmpty())
		{
			return;
		}
		
		for (int i = 0; i < recordList.size(); i++)
		{
			Attribute a = (Attribute)recordList.get(i);
			if (a.getAttributeValue() != null)
			{
				if ("attribute1".equals(a.getAttributeName()))
				{
					globalColorAttrList.add(a);
				}
				else if ("attribute2".equals(a.getAttributeName()))
				{
					globalSizeAttrList.add(a);
				}
			}
		}		
	}
	
	/**
	 * Maps each element's toString() to the cached bean with that value. Values with no match are
	 * dropped, so the result can be shorter than attrs; a null or empty input gives a new empty
	 * list.
	 */
	public static List convert2Beans(boolean size, List attrs)
	{
		if (attrs == null || attrs.isEmpty())
		{
			return new ArrayList(0);
		}
		
		List resList = new ArrayList(attrs.size());
		for (int i = 0; i < attrs.size(); i++)
		{
			Attribute attr = convert2Bean(size, attrs.get(i).toString());
			if (attr != null)
			{
				resList.add(attr);
			}
		}
		
		return resList;
	}
	
	/**
	 * Returns the first bean in list order whose value equals attr.
	 */
	private static Attribute convert2Bean(boolean size, String attr)
	{
		List checkList = null;
		if (size)
		{
			checkList = globalSizeAttrList;
		}
		else
		{
			checkList = globalColorAttrList;
		}
		
		for (int i = 0; i < checkList.size(); i++)
		{
			Attribute bean = (Attribute)checkList.get(i);
			if (attr.equals(bean.getAttributeValue()))
			{
				return bean;
			}
		}
		
		return null;
	}
	
	/**
	 * An unknown group yields null from the map, which convert2Beans turns into an empty list.
	 */
	public static List getSizeListByGroup(String groupName)
	{
		List list =(List)m_groupMap.get(groupName);
		return convert2Beans(true, list);
	}
		
	/**
	 * Returns the live cached list, which is cleared and refilled on the next loadSizeMappingInfo.
	 */
	public static List getGroupNameList()
	{
		return m_groupNameList;
	}

	/**
	 * Distinct group names of the given sizes, in order of first appearance; sizes with no group
	 * entry are skipped. Example: S and M in group A, L in group B gives [A, B].
	 */
	public static List getTheGroup(List list)
	{
		List groupList = new ArrayList();
		
		if (list == null || list.size() == 0)
		{
			return groupList;
		}

		for (int i = 0; i < list.size(); i++)
		{
			Attribute size = (Attribute)list.get(i);
			String group =  (String)sizeToGroup.get(size.getAttributeValue());
			if (group != null && !groupList.contains(group))
			{
				groupList.add(group);
			}
		}

		return groupList;
	}
	
	/**
	 * Fills the builder's group map and row list with every color under "缺省组" between two
	 * switchBuilder calls, then returns what the second call returns. A failed query is logged,
	 * and the builder is still switched back.
	 */
	public static OverlapColumnBuilder loadColorMappingInfo()
	{
		OverlapColumnBuilder oldSize = OverlapColumnBuilder.switchBuilder(null);
		try
		{
			Map sizeGroupMap = new HashMap();
			IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
			String query = "select o.attributeValue from Attribute o where o.attributeName='attribute1'";
			List colorList = manager.universalQuery(query, null);
			
	        //所有颜色都放入缺省组中
	        List resultList = new ArrayList();
	        if (colorList == null)
	        {
	        	colorList = new ArrayList();
	        }
	        
	        for (int i = 0; i < colorList.size(); i++)
	        {
	        	String color = (String)colorList.get(i);
	        	sizeGroupMap.put(color, "缺省组");
	        	resultList.add(color);
	        }	        
	        OverlapColumnBuilder.setColumnGroupMap(sizeGroupMap);
	        OverlapColumnBuilder.setRowColumnList(resultList);	        
		}
		catch (Exception ex)
		{
			logger.error(ResourceUtil.printExceptionStack(ex));
		}
		return OverlapColumnBuilder.switchBuilder(oldSize);
	}
	
	/**
	 * Needs loadAttrMap to have run, since it walks globalSizeAttrList.
	 */
	public static void loadSizeMappingInfo()
	{
		try
		{
			// Clearing first means a reload never keeps groups or sizes from a previous load.
			m_groupMap.clear();
			m_groupNameList.clear();
			sizeToGroup.clear();
			
			IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
			List resultList = new ArrayList();
			Map sizeMap = new HashMap();
			for (int i = 0; i < globalSizeAttrList.size(); i++)
			{
				Attribute size = (Attribute)globalSizeAttrList.get(i);
				// Every size starts in "缺省组"; a mapping row for it overwrites this below.
				sizeToGroup.put(size.getAttributeValue(), "缺省组");
				sizeMap.put(size.getAttributeValue(), size);
				size.setSizeGroup("缺省组");
				resultList.add(size.getAttributeValue());
			}

			String recordQuery = "from SizeGroupMap o";
			List recordList = manager.universalQuery(recordQuery, null);
			if (recordList == null)
			{
				recordList = new ArrayList();
			}
			List needRemoveMap = new ArrayList();
			for (int i = 0; i < recordList.size(); i++)
			{
				SizeGroupMap mapping = (SizeGroupMap)recordList.get(i);
				String groupName = mapping.getGroupName();
				String size = mapping.getSizeName();
				
				// Rows are kept only for sizes that still exist. Rows for other sizes are gathered
				// and deleted. Example: sizes S and M with rows for M and XL keeps M and deletes
				// XL.
				if (resultList.contains(size))
				{
					// If two rows name one size, the later row wins here, but the size is added to
					// both groups' lists.
					sizeToGroup.put(mapping.getSizeName(), mapping.getGroupName());
					Attribute attr = (Attribute)sizeMap.get(size);
					if (attr != null)
					{
						attr.setSizeGroup(groupName);
					}
					if (!m_groupNameList.contains(groupName))
					{
						m_groupNameList.add(groupName);
					}
	
					List sizeListInGroup = (List)m_groupMap.get(groupName);
					if (sizeListInGroup == null)
					{
						sizeListInGroup = new ArrayList();
						m_groupMap.put(groupName, sizeListInGroup);
					}
					sizeListInGroup.add(size);
				}
				else
				{
					needRemoveMap.add(mapping);
				}
			}
			
			if (needRemoveMap.size() > 0)
			{
				manager.universalDeleter(needRemoveMap);
			}
	        // Passes the shared sizeToGroup map itself, along with the size values in list order.
	        OverlapColumnBuilder.setColumnGroupMap(sizeToGroup);
	        OverlapColumnBuilder.setRowColumnList(resultList);	        
		}
		catch (Exception ex)
		{
			logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

}
