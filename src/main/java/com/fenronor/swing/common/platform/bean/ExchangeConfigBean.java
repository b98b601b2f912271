/*
 * Holds a parsed exchange configuration: identifiers, four Integer time slot units and three lists
 * of list beans for upload, download and big-data tables. The add methods are the targets of
 * BeanParser's set-next rules, so each list grows in document order as its element closes.
 * checkExitOnInit looks up a table's check-exist flag in the first download list.
 */
package com.fenronor.swing.common.platform.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ExchangeConfigBean {

	private String customerID;

	private String branchID;

	private Integer downLoadTimeSlotUnit;

	private Integer upLoadTimeSlotUnit;
	
	private Integer deletionTimeSlotUnit = null;
	
	private Integer bigDataTimeSlotUnit = null;

	private List upLoadLists;

	private List downLoadLists;
	
	/**
	 * Starts null, but the constructor replaces it with an empty list as it does the other two, so
	 * addBigDataList and toString can use it directly.
	 */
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

	public void addBigDataList(BigDataListBean down) {
		bigDataLists.add(down);
	}
	
	//Judge whether a table (by table name) is check exist on initial download
	public boolean checkExitOnInit(String tableName) {
		boolean result = false;
		if (null != tableName && null != downLoadLists && downLoadLists.size() > 0)
		{
			DownloadListBean bean = (DownloadListBean) downLoadLists.get(0);
			List tableList = bean.getTables();
			if (null != tableList && tableList.size() > 0)
			{
				// The loop does not stop at a match, but result is only ever set to true, so any
				// single hit decides the answer.
				for (int i = 0; i < tableList.size(); i++)
				{
					TableBean tableBean = (TableBean) tableList.get(i);
					// getCheckExist returns a Boolean that is unboxed here; it defaults to false
					// in TableBean, so tables without a CheckExist element never match.
					if (tableName.trim().equals(tableBean.getJavaClassName()) && tableBean.getCheckExist())
						result = true;
				}
			}
		}
		return result;
	}

	/**
	 * All three lists start empty so the add methods called during parsing find a list to append
	 * to.
	 */
	public ExchangeConfigBean() {
		upLoadLists = new ArrayList();
		downLoadLists = new ArrayList();
		bigDataLists = new ArrayList();
	}

	/**
	 * @return Returns the branchID.
	 */
	public String getBranchID() {
		return branchID;
	}

	/**
	 * @param branchID
	 *            The branchID to set.
	 */
	public void setBranchID(String branchID) {
		this.branchID = branchID;
	}

	/**
	 * @return Returns the customerID.
	 */
	public String getCustomerID() {
		return customerID;
	}

	/**
	 * @param customerID
	 *            The customerID to set.
	 */
	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	/**
	 * @return Returns the downLoadList.
	 */
	public List getDownLoadList() {
		// getDownLoadList and getDownLoadLists return the same list object; setDownLoadList and
		// setDownLoadLists both replace it.
		return downLoadLists;
	}

	/**
	 * @param downLoadList
	 *            The downLoadList to set.
	 */
	public void setDownLoadList(Vector downLoadList) {
		this.downLoadLists = downLoadList;
	}

	/**
	 * @return Returns the downLoadTimeSlotUnit.
	 */
	public Integer getDownLoadTimeSlotUnit() {
		return downLoadTimeSlotUnit;
	}

	/**
	 * @param downLoadTimeSlotUnit
	 *            The downLoadTimeSlotUnit to set.
	 */
	public void setDownLoadTimeSlotUnit(Integer downLoadTimeSlotUnit) {
		this.downLoadTimeSlotUnit = downLoadTimeSlotUnit;
	}

	/**
	 * @return Returns the upLoadList.
	 */
	public List getUpLoadList() {
		// getUpLoadList and getUpLoadLists return the same list object; both upload setters
		// replace it.
		return upLoadLists;
	}

	/**
	 * @param upLoadList
	 *            The upLoadList to set.
	 */
	public void setUpLoadList(Vector upLoadList) {
		this.upLoadLists = upLoadList;
	}

	/**
	 * @return Returns the upLoadTimeSlotUnit.
	 */
	public Integer getUpLoadTimeSlotUnit() {
		return upLoadTimeSlotUnit;
	}

	/**
	 * @param upLoadTimeSlotUnit
	 *            The upLoadTimeSlotUnit to set.
	 */
	public void setUpLoadTimeSlotUnit(Integer upLoadTimeSlotUnit) {
		this.upLoadTimeSlotUnit = upLoadTimeSlotUnit;
	}

	public void addUploadList(UploadListBean up) {
		upLoadLists.add(up);
	}

	public void addDownloadList(DownloadListBean down) {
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
	 * Prints the identifiers, the upload and download time slot units and each list bean through
	 * its own toString; the deletion and big-data time slot units are not printed.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		String newline = System.getProperty("line.separator");
		buf.append("============ExchengeConfig======").append(newline);
		buf.append("customerID=").append(this.customerID).append(newline);
		buf.append("branchID=").append(this.branchID).append(newline);
		buf.append("upLoadTimeSlotUnit=").append(this.upLoadTimeSlotUnit)
				.append(newline);
		buf.append("downLoadTimeSlotUnit=").append(this.downLoadTimeSlotUnit)
				.append(newline);
		buf.append("*********UploadList*********").append(newline);
		for (int i = 0; i < upLoadLists.size(); i++) {
			buf.append(upLoadLists.get(i)).append(newline);
		}
		buf.append("*********DownloadList*********").append(newline);
		for (int i = 0; i < downLoadLists.size(); i++) {
			buf.append(downLoadLists.get(i)).append(newline);
		}
		buf.append("*********BigDataList*********").append(newline);
		for (int i = 0; i < bigDataLists.size(); i++) {
			buf.append(bigDataLists.get(i)).append(newline);
		}
		return buf.toString();
	}
	
	/**
	 * @return Returns the deletionTimeSlotUnit.
	 */
	public Integer getDeletionTimeSlotUnit() {
		return deletionTimeSlotUnit;
	}
	
	/**
	 * @param deletionTimeSlotUnit
	 *            The deletionTimeSlotUnit to set.
	 */
	public void setDeletionTimeSlotUnit(Integer deletionTimeSlotUnit) {
		this.deletionTimeSlotUnit = deletionTimeSlotUnit;
	}

}
