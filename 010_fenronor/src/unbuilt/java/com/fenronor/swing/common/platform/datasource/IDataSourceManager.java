/*
 * Declares the per-data-source side of the sync. setDataSourceProp takes connection settings, and
 * initMapping builds the mapping from data source to real tables that the other methods work
 * through. Upload pairs getNeedUploadedDataList with updateUploadTimeMark, which is given the
 * carrier that held the sent records. Download pairs getNeedDownLoadList, called per TableBean,
 * with saveDeserializedRecordList on the receiving side. Deleted records follow the same split
 * through the two deletion getters and doDeletionUpdate. The list and carrier getters declare no
 * checked exceptions, so implementations can report failure only through unchecked exceptions or
 * their return value.
 */
package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.platform.bean.ExchangeConfigBean;
import com.fenronor.swing.common.platform.bean.TableBean;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 数据源管理器负责管理每个跟主数据库平级的数据源和实际table的映射,通过这样一个映射
 * 屏蔽了底层数据源和表结构的差异
 *
 * @see com.fenronor.swing.common.platform.bean.DataSourceMapBean DataSourceMapBean
 */
public interface IDataSourceManager {
    //参数表中使用的键
    public static final String REQUESTER_CUSTOMER_ID="REQUESTER_CUSTOMER_ID";
    /**
     * Each key's string value equals its constant name, so the constant and the literal find the
     * same entry in an args or params map.
     */
    public static final String REQUESTER_BRANCH_ID="REQUESTER_BRANCH_ID";
    public static final String UPLOAD_OWN_DATA_ONLY="UPLOAD_OWN_DATA_ONLY";
    public static final String DOWNLOAD_TO_TARGET="DOWNLOAD_TO_TARGET";
    public static final String DOWNLOAD_OTHER_BRANCH_DATA="DOWNLOAD_OTHER_BRANCH_DATA";
	
	/**
	 * 设置数据源相关的属性，比如连接属性
	 */
    public void setDataSourceProp(Properties props );
	/**
	 * 通过dataSourceMapBean建立这个数据源的映射
	 */
	public void initMapping(DataSourceMapBean dataSourceMapBean)throws Exception;
	/**
	 * 得到上传的java bean对象List
	 */
	public  List getNeedUploadedDataList(
		ExchangeConfigBean exchangeConfigBean,Long lastSyncTime, Map args);
	
	/**
	 * 更新上传的数据的时间标记
	 */
	public void updateUploadTimeMark(DataCarrier carrier);
	
	
	/**
	 * 通过IDataRecordSelector判断为需要下载的数据
	 */
	public DataCarrier getNeedDownLoadList(TableBean table, Long lastSyncTime, Map params);
	
	/**
	 * 保存所有下载的数据
	 * 
	 *@return 返回实际保存到本地的数量
	 */
	public int saveDeserializedRecordList(DataCarrier downloadCarrier)throws Exception;
	
	/**
	 * 得到branch id
	 */
	public String getBranchID();
	/**
	 * 得到customer id
	 */
	public  String getCustomerID();
	/**
	 * 得到上传时，数据库中被删除的记录
	 */
	public DataCarrier getUpLoadDeletionRecords(Long lastSyncTime,Map args);
	/**
	 * 得到下载时，数据库中被删除的记录
	 */
	public DataCarrier getDownLoadDeletionRecords(Long lastSyncTime,Map args);
	
	/**
	 * 根据下载的删除记录删除本地对应记录
	 * @param downloadCarrier
	 * @return 是否成功
	 */
	public boolean doDeletionUpdate(DataCarrier downloadCarrier)throws Exception;
	
	public DataCarrier getBigData(TableBean tBean,String bigDataColName,Map oneRow,int bufSize); 
    
    public List universalQuery(String queryStr,Map re);
}
