/*
 * Holds a batch of records with strings and flags describing them, and measures and cuts that
 * batch against a size limit using ObjectMeter.getObjectSize on each record. needSplit tells
 * whether cutting is needed. splitIntoList returns new carriers and leaves this one unchanged.
 * split moves the tail into one new carrier and shrinks this one. Both reset splitInfo and set it
 * when a lone record exceeds the limit, and every size helper re-measures each record and passes
 * measuring failures on as exceptions.
 */
package com.fenronor.swing.common.model;

import com.fenronor.swing.common.platform.util.ObjectMeter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataCarrier implements Serializable {
	
      private String className=null;
      private String customerName=null;
      
      private String dataSaveClass=null;
      private String dataSelector=null;
      
      private List dataList=new ArrayList();

      private Boolean downLoading=null;
      private Long lastDownLoadTime=null;
      
      private Boolean setDownloadingMark = new Boolean(true);
      
      public Boolean getSetDownloadingMark() {
		return setDownloadingMark;
	}

	public void setSetDownloadingMark(Boolean setDownloadingMark) {
		this.setDownloadingMark = setDownloadingMark;
	}

	private Boolean existingRecords = new Boolean(true);
      
	public Boolean getExistingRecords() {
		return existingRecords;
	}

	public void setExistingRecords(Boolean existingRecords) {
		this.existingRecords = existingRecords;
	}

	/**
	 * Transient, so Java serialization skips it and it reads back as null in a deserialized
	 * carrier.
	 */
	private transient String branchID=null;
	
	public String getBranchID() {
		return branchID;
	}

	public void setBranchID(String branchID) {
		this.branchID = branchID;
	}

	public Long getLastDownLoadTime() {
		return lastDownLoadTime;
	}

	public void setLastDownLoadTime(Long lastDownLoadTime) {
		this.lastDownLoadTime = lastDownLoadTime;
	}

	public Boolean getDownLoading() {
		return downLoading;
	}

	public void setDownLoading(Boolean downLoading) {
		this.downLoading = downLoading;
	}

	private Boolean doingSynchro=new Boolean(false);
	
	public Boolean getDoingSynchro() {
		return doingSynchro;
	}

	public void setDoingSynchro(Boolean doingSynchro) {
		this.doingSynchro = doingSynchro;
	}

	public String getDataSelector() {
		return dataSelector;
	}

	public void setDataSelector(String dataSelector) {
		this.dataSelector = dataSelector;
	}

	public String getDataSaveClass() {
		return dataSaveClass;
	}

	public void setDataSaveClass(String dataSaveClass) {
		this.dataSaveClass = dataSaveClass;
	}

	public void addData(Object obj){
    	  dataList.add(obj);
      }
      
      public List getDataList() {
		return dataList;
	}

	public void setDataList(List dataList) {
		this.dataList = dataList;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String clientName) {
		this.customerName = clientName;
	}
	
	/**
	 * Returns -1 for an empty list; otherwise the first record's size seeds the minimum, and later
	 * records can only lower it.
	 */
	public int getRecordMinSize() throws Exception{
		int minSize=-1;
		for(int i=0;i<dataList.size();i++){
			if(i==0){
				minSize=ObjectMeter.getObjectSize(dataList.get(i));
			}else{
				int size=ObjectMeter.getObjectSize(dataList.get(i));
				if(size<minSize){
					minSize=size;
				}
			}
		}
		return minSize;
	}
	
	/**
	 * Collects, in list order, records measured strictly larger than size, so a record equal to
	 * the limit stays out; returns an empty list when none qualify.
	 */
	public List getTooBigRecord(int size) throws Exception{
		List list=new ArrayList();
		for(int i=0;i<dataList.size();i++){
			int objSize=ObjectMeter.getObjectSize(dataList.get(i));
			if(objSize>size){
				list.add(dataList.get(i));
			}
		}
		return list;
	}
	
	
	
	/**
	 * Starting at -1 lets the first record always replace it, and an empty list returns -1.
	 */
	public int getRecordMaxSize() throws Exception{
		int maxSize=-1;
		for(int i=0;i<dataList.size();i++){
			
				int size=ObjectMeter.getObjectSize(dataList.get(i));
				if(size>maxSize){
					maxSize=size;
				}
			
		}
		return maxSize;
	}
	
	public int getTotalSize() throws Exception{
		int totalSize=0;
		for(int i=0;i<dataList.size();i++){
			int size=ObjectMeter.getObjectSize(dataList.get(i));
			totalSize+=size;
		}
		return totalSize;
	}
	
	/**
	 * True only when the summed size exceeds size and there are at least two records; for example,
	 * one record of 50 against a limit of 10 gives false.
	 */
	public boolean needSplit(int size) throws Exception{
		 int totalSize=0;
		 for(int i=0;i<dataList.size();i++){
			 int recordSize=ObjectMeter.getObjectSize(dataList.get(i));
			 totalSize+=recordSize;
		 }
		 
		 if(totalSize>size&&dataList.size()>1){
			 return true;
		 }else{
			 return false;
		 }
	}
	
	/**
	 * Null unless the latest split or splitIntoList met a lone record larger than the limit.
	 */
	private String splitInfo=null;
	public String getSplitInfo(){
		return splitInfo;
	}
	
	 /**
	  * Fills each part while the running total stays within size. A record that pushes it over
	  * closes the part and is retried against a fresh total (i--). If the part was empty, that
	  * record becomes its own part instead, which is what prevents an endless retry. Example with
	  * size 10 and records of 6, 6, 6: parts are [r0], [r1], [r2].
	  */
	 public List splitIntoList(int size) throws Exception{
		  splitInfo=null;
		  if(null==dataList){
			  return null;
		  }
		  List resultList=new ArrayList();
		  List newDataList=new ArrayList();
		  int totalSize=0;
		  for(int i=0;i<dataList.size();i++){
			  int recordSize=ObjectMeter.getObjectSize(dataList.get(i));
			  totalSize+=recordSize;
			  if(totalSize>size){
				  DataCarrier data=new DataCarrier();
				  data.className=className;
				  data.customerName=customerName;
				  data.dataSaveClass=dataSaveClass;
				  data.dataSelector=dataSelector;
				  data.downLoading=downLoading;
				  data.existingRecords=existingRecords;
				  data.dataList=newDataList;
				  if(newDataList.size()==0){
					  newDataList.add(dataList.get(i));
					  if(null==splitInfo){
						  splitInfo="";
					  }
					  splitInfo=" size too big for "+data.className+",its size="+totalSize;
				  }else{
					  i--;
				  }
				  resultList.add(data);
				  newDataList=new ArrayList();
				  totalSize=0;
			  }else{			  
			     newDataList.add(dataList.get(i));
			  }
		  }

		  // Emits the last partly filled part; this is skipped when the loop ended just after an
		  // oversized lone record closed its own part.
		  if(newDataList.size()>0){
			  DataCarrier data=new DataCarrier();
			  data.className=className;
			  data.customerName=customerName;
			  data.dataSaveClass=dataSaveClass;
			  data.dataSelector=dataSelector;
			  data.downLoading=downLoading;
			  data.existingRecords=existingRecords;
			  data.dataList=newDataList;
			  resultList.add(data);
		  }
		  
		  return resultList;
	 }
	
      /**
       * Returns null, with nothing moved, when the whole list fits within size.
       */
      public DataCarrier split(int size) throws Exception{
    	  splitInfo=null;
    	  DataCarrier splitData=new DataCarrier();
    	  splitData.className=className;
    	  splitData.customerName=customerName;
    	  splitData.dataSaveClass=dataSaveClass;
    	  splitData.dataSelector=dataSelector;
    	  splitData.downLoading=downLoading;
    	  splitData.existingRecords=existingRecords;
    	  splitData.lastDownLoadTime=lastDownLoadTime;
    	  boolean isSplit=false;
    	  int totalSize=0;
    	  int index=0;
    	  // Afterwards, index is the first record that pushed the total past size, or the list
    	  // size if none did. Example: size 10 and records 4, 4, 4 give totals 4, 8, 12, so index
    	  // is 2.
    	  for(index=0;index<dataList.size();index++){
    		  int recordSize=ObjectMeter.getObjectSize(dataList.get(index));
    		  totalSize+=recordSize;
    		  if(totalSize>size){
    			  isSplit=true;
    			  break;
    		  }
    	  }
    	  
    	  
    	  // Walking from the end keeps remove(i) from shifting records still to visit, so moved
    	  // records land in splitData in reverse order. If the first record alone is over the
    	  // limit, it stays here and all others move.
    	  for(int i=dataList.size()-1;i>=index;i--){
    		  if(index==0&&isSplit&&i==index){
    			  //第一条记录超过了规定大小，没有切分
    			  splitInfo=" size too big for "+splitData.className+",its size="+totalSize;
    		  }else{
	    		  splitData.addData(dataList.get(i));
	    		  dataList.remove(i);
    		  }
    	  }
    	  
    	  if(isSplit){
    		  return splitData;
    	  }else{
    		  return null;
    	  }
    	  
      }
      
      public void mergeData(DataCarrier data){
    	  List list=data.getDataList();
    	  for(int i=0;i<list.size();i++){
    		  dataList.add(list.get(i));
    	  }
      }
      
      public String toString(){
    	  StringBuffer buf=new StringBuffer();
    	  buf.append("className="+className+"\n");
    	  buf.append("clientName="+customerName+"\n");
    	  buf.append("dataSaveClass="+dataSaveClass+"\n");
    	  buf.append("dataSelector="+dataSelector+"\n");
    	  // If measuring fails, only the total size line is left out.
    	  try{
    		  buf.append("total size="+getTotalSize()+"\n");
    	  }catch(Exception ex){
    		  
    	  }
    	  for(int i=0;i<dataList.size();i++){
    		  buf.append(i+"="+dataList.get(i)+"\n");
    	  }
    	  return buf.toString();
      }
      
      private Integer totalPages=null;

	public Integer getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(Integer totalPages) {
		this.totalPages = totalPages;
	}
      
	
	
}
