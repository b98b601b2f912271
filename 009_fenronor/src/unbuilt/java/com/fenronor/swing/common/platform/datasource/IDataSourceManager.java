/*
 * Contract of the main data source manager that the factory builds and holds. It covers mapping
 * setup, per-class upload and download time marks, and fetching and saving DataCarrier batches for
 * tables. It also covers deletion record exchange, ad hoc queries and saves, reconnection,
 * teardown and listing online users.
 */
package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.reuse.DataCarrier;
import com.fenronor.swing.common.reuse.TableBean;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface IDataSourceManager
{

    /**
     * The factory calls this once on a new instance, passing the mapping bean, properties and
     * logger it was given in initFactory.
     */
    public void initMapping(DataSourceMapBean map, final Properties dbConfig, final IDataFacadeLogger logger)
            throws Exception;

    public void updateDownLoadTime(String className, Long updateTime);

    public Long getLastDownLoadTime(String className);

    public void updateUpLoadTime(String className, Long updateTime);
    
    public void updateUploadTimeMark(final DataCarrier dolumnName);

    public boolean saveUnitNameInfo(DataCarrier unitInfo);

    public DataCarrier getNeedDownLoadList(TableBean bean, Long lastLoadTime, Map configParameters, String where);

    public Integer hasStuffForDownLoad(TableBean bean, Long lastLoadTime, Map configParameters, String where);

    public int saveDeserializedRecordList(DataCarrier recordList) throws Exception;

    public DataCarrier getDownLoadDeletionRecords(Long updateTime, Map configParameters);

    public DataCarrier getUpLoadDeletionRecords();

    public boolean doDeletionUpdate(DataCarrier deltrans) throws Exception;
    
    public boolean executeQuery(String query, Map parameters);
    
    public boolean executeQueryList(List queryList, List parameters);
    
    public DataCarrier getBigData(TableBean bean, String dateField, Map configParameters, int dataCount);
    
    /**
     * The factory passes query text with null parameters and reads the first element of the result
     * as a String.
     */
    public List universalQuery(String query, Map parameters);

    public int saveInitDeserializedRecordList(DataCarrier retrieveInitList) throws Exception;

    public DataCarrier getNeedDownLoadInitList(TableBean bean, int rowCount, Map configParameters);

    public List retrieveCompareRecords(String javaClassName, String attributeName, Date lastLoadTime, boolean down);
    
    public boolean universalSaver(List objects);

    public void reconnect();

    /**
     * The factory calls this before a maintenance manager takes over, then drops its reference.
     */
    public void destroyManager();
    
    public List<String> getOnlineUsers();
}
