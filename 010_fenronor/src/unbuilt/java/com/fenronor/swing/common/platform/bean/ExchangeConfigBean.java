/*
 * Holds one parsed ExchangeConfig: identifiers, time-slot unit values and the upload, download and
 * big-data list beans. BeanParser fills it through the property setters and the add methods. The
 * constructor creates the three lists, so every add method works on a fresh instance.
 */
package com.fenronor.swing.common.platform.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ExchangeConfigBean {
	private String customerID;
	private String branchID;
	/**
	 * The Integer slot units stay null when the matching element is absent from the XML.
	 */
	private Integer downLoadTimeSlotUnit;
	private Integer upLoadTimeSlotUnit;
	private Integer deletionTimeSlotUnit = null;
	private Integer bigDataTimeSlotUnit = null;
	private List upLoadLists;
	private List downLoadLists;
	private List bigDataLists = null;
	

	public List getBigDataLists() {
		return bigDataLists;
	}

	public void setBigDataLists(List bigDataLists) {
		this.bigDataLists = bigDataLists;
	}

	public Integer getBigDataTimeSlotUnit() {
		return bigDataTimeSlotUnit;
	}

	public void setBigDataTimeSlotUnit(Integer bigDataTimeSlotUnit) {
		this.bigDataTimeSlotUnit = bigDataTimeSlotUnit;
	}

	public void addBigDataList(BigDataListBean down){
		bigDataLists.add(down);
	}

	/**
	 * The bigDataLists initializer runs before this body and is replaced here, so all three lists
	 * start empty and not null.
	 */
	public ExchangeConfigBean(){
		upLoadLists = new ArrayList();
		downLoadLists = new ArrayList();
		bigDataLists = new ArrayList();
	}
	
	
	public String getBranchID() {
		return branchID;
	}
	public void setBranchID(String branchID) {
		this.branchID = branchID;
	}
	public String getCustomerID() {
		return customerID;
	}
	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}
	/**
	 * getDownLoadList and getDownLoadLists return the same field. setDownLoadList takes a Vector
	 * while setDownLoadLists takes any List, and both replace that one field.
	 */
	public List getDownLoadList() {
		return downLoadLists;
	}
	public void setDownLoadList(Vector downLoadList) {
		this.downLoadLists = downLoadList;
	}
	public Integer getDownLoadTimeSlotUnit() {
		return downLoadTimeSlotUnit;
	}
	public void setDownLoadTimeSlotUnit(Integer downLoadTimeSlotUnit) {
		this.downLoadTimeSlotUnit = downLoadTimeSlotUnit;
	}
	/**
	 * As with the download pair, the singular and plural accessors share upLoadLists.
	 */
	public List getUpLoadList() {
		return upLoadLists;
	}
	public void setUpLoadList(Vector upLoadList) {
		this.upLoadLists = upLoadList;
	}
	public Integer getUpLoadTimeSlotUnit() {
		return upLoadTimeSlotUnit;
	}
	public void setUpLoadTimeSlotUnit(Integer upLoadTimeSlotUnit) {
		this.upLoadTimeSlotUnit = upLoadTimeSlotUnit;
	}
	public void addUploadList(UploadListBean up){
		upLoadLists.add(up);
	}
	public void addDownloadList(DownloadListBean down){
		downLoadLists.add(down);
	}
	public List getDownLoadLists() {
		return downLoadLists;
	}
	public void setDownLoadLists(List downLoadLists) {
		this.downLoadLists = downLoadLists;
	}
	public List getUpLoadLists() {
		return upLoadLists;
	}
	public void setUpLoadLists(List upLoadLists) {
		this.upLoadLists = upLoadLists;
	}
	/**
	 * Besides the ids, only the upload and download slot units are printed; the deletion and
	 * big-data units are left out. Each list bean is then printed through its own toString.
	 */
	public String toString(){
		StringBuffer buf = new StringBuffer();
		String newline = System.getProperty("line.separator");
		buf.append("============ExchengeConfig======").append(newline);
		buf.append("customerID=").append(customerID).append(newline);
		buf.append("branchID=").append(branchID).append(newline);
		buf.append("upLoadTimeSlotUnit=").append(upLoadTimeSlotUnit).append(newline);
		buf.append("downLoadTimeSlotUnit=").append(downLoadTimeSlotUnit).append(newline);
		buf.append("*********UploadList*********").append(newline);
		for(int i=0;i<upLoadLists.size();i++){
			buf.append(upLoadLists.get(i)).append(newline);			
		}
		buf.append("*********DownloadList*********").append(newline);
		for(int i=0;i<downLoadLists.size();i++){
			buf.append(downLoadLists.get(i)).append(newline);			
		}
		buf.append("*********BigDataList*********").append(newline);
		for(int i=0;i<bigDataLists.size();i++){
			buf.append(bigDataLists.get(i)).append(newline);			
		}
		return buf.toString();
	}

	public Integer getDeletionTimeSlotUnit() {
		return deletionTimeSlotUnit;
	}

	public void setDeletionTimeSlotUnit(Integer deletionTimeSlotUnit) {
		this.deletionTimeSlotUnit = deletionTimeSlotUnit;
	}	
}
