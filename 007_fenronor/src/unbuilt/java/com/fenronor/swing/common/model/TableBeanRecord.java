/*
 * Stores a TableBean's settings as a persisted record together with a last-sync time. populate
 * copies a bean's fields in and stamps the time, and getTableBean builds a bean back from the
 * stored fields.
 */
package com.fenronor.swing.common.model;

import com.fenronor.swing.common.platform.bean.TableBean;

public class TableBeanRecord extends BasicPersistObject{
   private String name;
   private Integer hop;
   private String javaClassName;
   private String recordSelector;
   private String recordSaver;
   
   
   
   private String downLoadPolicy=null;
   private String upLoadPolicy=null;
   private String transform=null;
   
   private Long lastSynTime=null;
   
   private Integer numOfReturn=null;
   
	public Integer getNumOfReturn() {
		return numOfReturn;
	}

	public void setNumOfReturn(Integer numOfReturn) {
		this.numOfReturn = numOfReturn;
	}

	private Integer pageSize=null;
   
   
   public Integer getPageSize() {
	return pageSize;
}

public void setPageSize(Integer pageSize) {
	this.pageSize = pageSize;
}

/**
 * numOfReturn is not read from the bean here, so it keeps whatever setNumOfReturn last set;
 * populate is the only place lastSynTime changes.
 */
public void populate(TableBean bean,Long time){
	 this.name=bean.getName();
	 this.hop=bean.getHop();
	 this.javaClassName=bean.getJavaClassName();
	 this.recordSelector=bean.getRecordSelector();
	 this.recordSaver=bean.getRecordSaver();
	 this.downLoadPolicy=bean.getDownLoadPolicy();
	 this.upLoadPolicy=bean.getUpLoadPolicy();
	 this.transform=bean.getTransform();
	 this.lastSynTime=time;
	 this.pageSize=bean.getPageSize();

   }
   
   /**
    * Each call returns a new bean, and lastSynTime is not passed to it.
    */
   public TableBean getTableBean(){
  	   TableBean bean=new TableBean();
	   bean.setName(name);
       bean.setHop(hop);
       bean.setJavaClassName(javaClassName);
       bean.setRecordSelector(recordSelector);
       bean.setRecordSaver(recordSaver);
       bean.setDownLoadPolicy(downLoadPolicy);
       bean.setUpLoadPolicy(upLoadPolicy);
       bean.setTransform(transform);
       
       bean.setNumOfReturn(numOfReturn);
       
       bean.setPageSize(pageSize);

    
	   return bean;   
   }

public Long getLastSynTime() {
	return lastSynTime;
}
   
   
}
