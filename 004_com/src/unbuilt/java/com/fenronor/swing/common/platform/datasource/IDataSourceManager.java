/*
 * Declares data-source operations whose arguments and results are DataCarrier batches, TableBean
 * table settings and String branch IDs: setting up a mapping from a DataSourceMapBean and
 * Properties, keeping per-branch upload and download times, reading records (some calls by page
 * counter), saving deserialized batches, exchanging deletion records, running queries with
 * parameter maps, and reconnecting or shutting down.
 */
package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.reuse.DataCarrier;
import com.fenronor.swing.common.reuse.TableBean;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface IDataSourceManager
{	
	UnitNameInfo getThisUnitInfo();
	/**
	 * Declared to throw Exception, so callers must handle a failed mapping set-up; this is the
	 * only method here that accepts an IDataFacadeLogger.
	 */
	void initMapping(DataSourceMapBean mapping,Properties auto,IDataFacadeLogger logger) throws Exception;	
	void updateDownLoadTime(String branchID,Long time);
	Long getLastDownLoadTime(String branchID);
	void updateUpLoadTime(String branchID,Long time);
	void updateUploadTimeMark(DataCarrier uploadData);
	boolean saveUnitNameInfo(DataCarrier data);
	DataCarrier getNeedDownLoadList(TableBean bean,Long date,Map dbObjectTime,String branch);
	Integer hasStuffForDownLoad(TableBean bean,Long date,Map dbObjectTime,String extraQuery);
    int saveDeserializedRecordList(DataCarrier list) throws Exception;
    DataCarrier getDownLoadDeletionRecords(Long date,Map dbTableTime);
    DataCarrier getUpLoadDeletionRecords();
    boolean doDeletionUpdate(DataCarrier data) throws Exception;    
    boolean executeQuery(String query, Map paramMap);
    boolean executeQueryList(List queryList, List paramList);
    DataCarrier getBigData(TableBean bean,String dateFieldName,Map dbObjectTime,int pageCounter);
    List universalQuery(String query, Map paramMap); 
    int saveInitDeserializedRecordList(DataCarrier list) throws Exception;
    DataCarrier getNeedDownLoadInitList(TableBean bean,int pageCounter,Map params);
    List retrieveCompareRecords(String classname,String branchID,Date startDate,boolean hasBranch);
    boolean universalSaver(List saver);
    void reconnect();
    void destroyManager();
    List<String> getOnlineUsers();
    void updateUnitType(String unitType);
}
