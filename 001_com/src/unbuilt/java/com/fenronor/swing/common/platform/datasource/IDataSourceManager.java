/*
 * Declares the data source facade that maps tables, selects records for download or upload, saves
 * received records and applies deletions and corrections, with the data carried in DataCarrier
 * objects. Unlike the selector and saver interfaces, its methods take no Hibernate Session, and a
 * caller that needs one can get it from getHQLSession. The value of each string constant equals
 * its own name.
 */
package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.platform.bean.TableBean;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.hibernate.Session;

public interface IDataSourceManager {
	public static final String REQUESTER_CUSTOMER_ID = "REQUESTER_CUSTOMER_ID";
	public static final String REQUESTER_BRANCH_ID = "REQUESTER_BRANCH_ID";
	public static final String DOWNLOAD_TO_TARGET = "DOWNLOAD_TO_TARGET";
	public static final String DOWNLOAD_OTHER_BRANCH_DATA = "DOWNLOAD_OTHER_BRANCH_DATA";
	public static final String TOTAL_PAGE_NUMBERS = "TOTAL_PAGE_NUMBERS";
	public static final String PRODUCT_CHANGE_LOCAL_PAGE_NUMBERS = "PRODUCT_CHANGE_LOCAL_PAGE_NUMBERS";
	/**
	 * These are plain int sizes with no key string, unlike the constants above; a size of 1 gives
	 * one item per page wherever ORDER_PAGE_SIZE serves as a page size.
	 */
	public static final int PAGE_SIZE = 7000;
	
	public static final int ORDER_PAGE_SIZE = 1;

	public void setDataSourceProp(Properties p);

	public void initMapping(DataSourceMapBean bean) throws Exception;

	public void updateUploadTimeMark(DataCarrier data);

	@SuppressWarnings("unchecked")
	public DataCarrier getNeedDownLoadList(TableBean tableBean, Long recentTime, Map downLoadPolicy, String targetBranchID);
	
	/**
	 * Shares its name with the selector method but takes a target branch ID in place of a Session.
	 */
	public Integer hasStuffForDownLoad(TableBean tableBean, Long recentTime, Map downLoadPolicy, String targetBranchID);
	
	public int saveDeserializedRecordList(DataCarrier data) throws Exception;

	public String getBranchID();

	public String getCustomerID();

	public DataCarrier getDownLoadDeletionRecords(Long recentTime,
			Map downLoadPolicy);

	public DataCarrier getUpLoadDeletionRecords(Long recentTime,
			Map downLoadPolicy);

	public boolean doDeletionUpdate(DataCarrier data) throws Exception;

	public boolean executeQuery(String hql, Map params);

	public boolean executeQueryList(List hqlList, List params);

	public abstract DataCarrier getBigData(TableBean bean, String tableName, Map BranchIdMap, int ID);

	public abstract List universalQuery(String condition, Map paramMap);

	public abstract int saveInitDeserializedRecordList(DataCarrier data) throws Exception;

	/**
	 * Takes a page number where the selector counterpart takes an int named number, and returns a
	 * DataCarrier rather than a List.
	 */
	public DataCarrier getNeedDownLoadInitList(TableBean tableBean, int pageNumber, Map downLoadPolicy);

	public List retrieveCompareRecords(String transmissionID, String table, Date syncTime, boolean isUpload);

    public DataCarrier getCorrectingRecords(String branchID);

    public boolean doCorrectUpdate(List ordList);
    
    public Session getHQLSession();
}
