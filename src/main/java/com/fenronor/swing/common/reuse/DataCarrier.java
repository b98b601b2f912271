/*
 * Carries one batch of records for a table described by its TableBean. Besides plain accessors it
 * can sort the batch, convert it to or from a transform class, measure record sizes with
 * ObjectMeter, and cut an oversized batch into smaller carriers, either all at once with
 * splitIntoList or one tail at a time with split, leaving a note on a record too large to fit in
 * splitInfo. Only tableBean, dataList, downLoading and existingRecords survive Java serialization.
 */
package com.fenronor.swing.common.reuse;

import com.fenronor.swing.common.platform.util.ObjectMeter;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.platform.bean.TableBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataCarrier implements Serializable
{
	private static final long serialVersionUID = 1L;
	private TableBean tableBean=null;
	private List dataList=new ArrayList();
	private Boolean downLoading=null;
	private Boolean existingRecords=new Boolean(true);
	/**
	 * Transient: these four are null after deserialization and are not copied into the carriers
	 * that split or splitIntoList create.
	 */
	private transient Integer totalPages=null; 
	private transient String splitInfo=null;
	private transient String requestBranchID=null;
	private transient String requestType=null;
	public TableBean getTableBean()
	{
		return tableBean;
	}
	public void setTableBean(TableBean tableBean)
	{
		this.tableBean = tableBean;
	}
	public Boolean getExistingRecords()
	{
		return existingRecords;
	}
	public void setExistingRecords(Boolean existingRecords)
	{
		this.existingRecords = existingRecords;
	}
	
	public String getRequestBranchID()
	{
		return requestBranchID;
	}
	public void setRequestBranchID(String branchID)
	{
		requestBranchID = branchID;
	}
	public String getRequestType()
	{
		return requestType;
	}
	public void setRequestType(String requestType)
	{
		this.requestType = requestType;
	}
	public Boolean getDownLoading()
	{
		return downLoading;
	}
	public void setDownLoading(Boolean downLoading)
	{
		this.downLoading = downLoading;
	}

	public String getClassName()
	{
		if(null==tableBean)
		{
			return null;
		}
		return tableBean.getJavaClassName();
	}
	public String getDataSaveClass()
	{
		if(null==tableBean)
		{
			return null;
		}
		return tableBean.getRecordSaver();
	}
	public void addData(Object obj)
	{
		dataList.add(obj);
	}
	public List getDataList()
	{
		return dataList;
	}
	public void setDataList(List dataList)
	{
		this.dataList = dataList;
	}	
	public Integer getTotalPages()
	{
		return totalPages;
	}
	public void setTotalPages(Integer totalPages)
	{
		this.totalPages = totalPages;
	}
	
	public void sortData()
	{
		Collections.sort(dataList,new DataSorter());
	}
	private class DataSorter implements Comparator
	{		 
		public int compare(Object value1,Object value2)
		{
			
			// If either value is a String both are cast to String and compared lexically;
			// otherwise both are records ordered by createdTime ascending, which must be non-null.
			if (!(value1 instanceof String) && !(value2 instanceof String))
			{
				BasicPersistObject obj1 = (BasicPersistObject) value1;
				BasicPersistObject obj2 = (BasicPersistObject) value2;
				return obj1.getCreatedTime().compareTo(obj2.getCreatedTime());
			}
			else
			{
				String name1 = (String) value1;
				String name2 = (String) value2;
				return name1.compareTo(name2);
			}
		}
	}


	public void doTransform(boolean isReverse) throws Exception
	{
		if (null != tableBean)
		{
			String src = tableBean.getJavaClassName();
			String desc = tableBean.getTransform();
			// Works only when both class names are non-blank, differ after trimming and there is
			// data; the transformer class is loaded by name on each call.
			if (null != src && src.trim().length() > 0 
					&& null != desc && desc.trim().length() > 0 
					&& !src.trim().equals(desc.trim()) && null != dataList
					&& dataList.size() > 0)
			{
				Class cl = Class.forName("com.fenronor.swing.common.platform.util.OrderTransformer");
				IDataTransformer former = (IDataTransformer) cl.newInstance();
				List newDataList=new ArrayList();
				for(int i=0;i<dataList.size();i++)
				{
					BasicPersistObject in = (BasicPersistObject) dataList.get(i);
					String className=null;
					if(isReverse)
					{
						className=src.trim();
					}
					else
					{
						className=desc.trim();
						
					}
					BasicPersistObject d = former.doTransform(in, className);
					newDataList.add(d);
					// After a forward call javaClassName equals the transform name, so later calls
					// on this carrier find the names equal and do nothing.
					tableBean.setJavaClassName(className);
				}
				dataList=newDataList;
			}
		}
	}
	public int getRecordMinSize() throws Exception
	{
		// An empty list returns -1, as does getRecordMaxSize.
		int minSize=-1;
		for(int i=0;i<dataList.size();i++)
		{
			if(i==0)
			{
				minSize=ObjectMeter.getObjectSize(dataList.get(i));
			}
			else
			{
				int size=ObjectMeter.getObjectSize(dataList.get(i));
				if(size<minSize)
				{
					minSize=size;
				}
			}
		}
		return minSize;
	}
	public List getTooBigRecord(int size) throws Exception
	{
		List list=new ArrayList();
		for(int i=0;i<dataList.size();i++)
		{
			int objSize=ObjectMeter.getObjectSize(dataList.get(i));
			if(objSize>size)
			{
				list.add(dataList.get(i));
			}
		}
		return list;
	}
	public int getRecordMaxSize() throws Exception
	{
		int maxSize=-1;
		for(int i=0;i<dataList.size();i++)
		{
			int size=ObjectMeter.getObjectSize(dataList.get(i));
			if(size>maxSize)
			{
				maxSize=size;
			}
		}
		return maxSize;
	}
	
	public int getTotalSize() throws Exception
	{

		int totalSize = 0;
		for (int i = 0; i < dataList.size(); i++)
		{
			totalSize += ObjectMeter.getObjectSize(dataList.get(i));
		}
		return totalSize;
	}
	
	public boolean needSplit(int size) throws Exception
	{
		int totalSize = 0;
		for (int i = 0; i < dataList.size(); i++)
		{
			totalSize += ObjectMeter.getObjectSize(dataList.get(i));
		}
		// A single record is never split, however large.
		if (totalSize > size && dataList.size() > 1)
		{
			return true;
		}
		return false;
	}
	
	public String getSplitInfo()
	{
		return splitInfo;
	}
	public List splitIntoList(int size) throws Exception
	{
		splitInfo=null;
		if (null==this.dataList )
		{
			return null;
		}
		List resultList=new ArrayList();
		List newDataList = new ArrayList();
		int totalSize = 0;
		for (int i = 0; i < dataList.size(); i++)
		{
			totalSize += ObjectMeter.getObjectSize(dataList.get(i));
			// E.g. size 100 and records of 40, 50, 30: 40 and 90 fit, 120 does not, so [40,50]
			// closes and i-- retries 30 in a new chunk, which ends as the trailing carrier.
			if (totalSize > size)
			{
				DataCarrier data = new DataCarrier();
				data.downLoading=this.downLoading;
				data.existingRecords=this.existingRecords;
				// Each chunk shares this carrier's TableBean object.
				data.tableBean=this.tableBean;
				data.dataList = newDataList;
				// A record larger than size on its own gets a chunk to itself and is named in
				// splitInfo; only the last such record stays in splitInfo.
				if(newDataList.size()==0)
				{
					newDataList.add(dataList.get(i));
					if (null == splitInfo)
					{
						splitInfo = "";
					}
					splitInfo = " size too big for "
							+ dataList.get(i).getClass().getSimpleName()
							+ ",its size=" + totalSize;
				}
				else
				{
					i--;					
				}
				resultList.add(data);
				newDataList = new ArrayList();
				totalSize = 0;
			}
			else
			{
				newDataList.add(dataList.get(i));
			}
		}
		// The trailing chunk copies the same fields as the earlier chunks.
		if (newDataList.size() > 0)
		{
			DataCarrier data = new DataCarrier();
			data.tableBean=this.tableBean;
			data.downLoading=this.downLoading;
			data.existingRecords=this.existingRecords;
			data.dataList = newDataList;
			resultList.add(data);		
			
		}
		return resultList;
	}
	public DataCarrier split(int size) throws Exception
	{
		splitInfo=null;
		DataCarrier splitData = new DataCarrier();
		splitData.tableBean=this.tableBean;
		splitData.downLoading=this.downLoading;
		splitData.existingRecords=this.existingRecords;
		boolean isSplit = false;
		int totalSize = 0;
		int index = 0;
		for (index = 0; index < dataList.size(); index++)
		{
			totalSize += ObjectMeter.getObjectSize(dataList.get(index));
			if (totalSize > size)
			{
				isSplit = true;
				break;
			}
		}
		// Records from the overflow index to the end move into splitData in reverse order, e.g.
		// indexes 4, 3, 2; with sizes 40, 50, 30 and size 100 the 30 moves and this keeps [40,50].
		for (int i = dataList.size() - 1; i >= index; i--)
		{
			// If the first record alone exceeds size it stays here with a splitInfo note, and
			// every later record moves.
			if (index == 0 && isSplit && i == index)
			{
				splitInfo = " size too big for "
						+ splitData.tableBean.getJavaClassName() + ",its size="
						+ totalSize;
			}
			else
			{

				splitData.addData(dataList.get(i));
				dataList.remove(i);
			}
		}
		if (isSplit)
		{
			return splitData;
		}
		// null means everything fit and the carrier is unchanged.
		return null;
	}
	
	public void mergeData(DataCarrier data)
	{
		// data must be non-null; its records are appended by reference.
		List list=data.getDataList();
		for(int i=0;i<list.size();i++)
		{
			this.dataList.add(list.get(i));
		}
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		// Any exception, such as a missing tableBean or a failed size measure, is swallowed and
		// the text built so far is returned.
		try
		{
			buf.append("className="
					+ tableBean.getJavaClassName() + "\n");
			buf.append("dataSaveClass=" + tableBean.getRecordSaver()+"\n");
			buf.append("dataSelector=" + tableBean.getRecordSelector()+"\n");
			buf.append("total size="+getTotalSize()+"\n");
			for (int i = 0; i < dataList.size(); i++)			
			{
				buf.append(i+"="+dataList.get(i)+"\n");
			}

		}
		catch (Exception ex)
		{
		}
		return buf.toString();
	}
	
	/**
	 * Implemented by the class doTransform loads by name, which needs a public no-argument
	 * constructor.
	 */
	public static interface IDataTransformer
	{
		public BasicPersistObject doTransform(BasicPersistObject obj,String newClassName);
	}

}
