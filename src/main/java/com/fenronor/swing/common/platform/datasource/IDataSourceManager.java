package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.platform.bean.ExchangeConfigBean;
import com.fenronor.swing.common.platform.bean.TableBean;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Manages the local data source for exchange; keys below are used in the extraParameters maps.
 */
public interface IDataSourceManager {

  /**
   * key. its value will a CustomerID
   */
  public static final String REQUESTER_CUSTOMER_ID = "REQUESTER_CUSTOMER_ID";
  /**
   * key. its value will a BranchID
   */
  public static final String REQUESTER_BRANCH_ID = "REQUESTER_BRANCH_ID";
  /**
   * key.
   */
  public static final String UPLOAD_OWN_DATA_ONLY = "UPLOAD_OWN_DATA_ONLY";
  /**
   * key.
   */
  public static final String DOWNLOAD_TO_TARGET = "DOWNLOAD_TO_TARGET";
  /**
   * key. its value will a TargetBranchID
   */
  public static final String ORDER_SHARE_TARGET = "ORDER_SHARE_TARGET";
  /**
   * key.
   */
  public static final String DOWNLOAD_OTHER_BRANCH_DATA = "DOWNLOAD_OTHER_BRANCH_DATA";


  /**
   * key. It represent a total page numbers in the corresponding table
   */
  public static final String TOTAL_PAGE_NUMBERS = "TOTAL_PAGE_NUMBERS";

  /**
   * It represent a page size for the operation of either update or download.
   */
  public static final int PAGE_SIZE = 7000;

  /**
   * It represent a page size for the operation of either update or download only used in order.
   */
  public static final int ORDER_PAGE_SIZE = 500;



  void setDataSourceProp(Properties dataSourceProp);

  void initMapping(DataSourceMapBean mapping) throws Exception;

  /**
   * Two overloads differ only in argument order; both take the same parameters.
   */
  List getNeedUploadedDataList(ExchangeConfigBean exchangeConfigBean, Long timeMark, Map extraParameters);

  /**
     * @param exchangeConfigBean ExchangeConfigBean
     * @param extraParameters Map
     * @param timeMark Long
     * @return List
     */
  List getNeedUploadedDataList(ExchangeConfigBean exchangeConfigBean, Map extraParameters, Long timeMark);

  void updateUploadTimeMark(DataCarrier carrier);

  DataCarrier getNeedDownLoadList(TableBean upLoadTable, Long timeMark, Map extraParameters);

  /**
   *
   * @param upLoadTable TableBean
   * @param timeMark Long
   * @param extraParameters Map
   * @return Integer
   */
  Integer hasStuffForDownLoad(TableBean upLoadTable, Long timeMark, Map extraParameters);

  /**
   * Returns an int count from saving the records in the carrier.
   */
  int saveDeserializedRecordList(DataCarrier dc) throws Exception;

  String getBranchID();

  String getCustomerID();

  DataCarrier getDownLoadDeletionRecords(Long downloadTimeMark, Map extraParameters);

  DataCarrier getUpLoadDeletionRecords(Long uploadTimeMark,
                                      Map extraParameters);

  boolean doDeletionUpdate(DataCarrier dc) throws Exception;

  /**
   * branchID is a plain int here while getBranchID returns a String.
   */
  DataCarrier getBigData(TableBean table, String bigDataSelector,
                         Map extraParameters, int branchID);

  List universalQuery(String queryName, Map extraParameters);

  int saveInitDeserializedRecordList(DataCarrier dc) throws Exception;

  DataCarrier getNeedDownLoadInitList(TableBean table,
                                      int pageNumber,
                                      Map extraParameters);

  /**
   * isBigint selects how timeMark is compared against the table's time column.
   */
  List retrieveCompareRecords(String tableName, String detClass, Date timeMark, boolean isBigint);

  DataCarrier getCorrectingRecords(String ruleName);

  void doCorrectUpdate(List records);

  /** 执行一条HQL更新语句，param 为命名参数 */
  boolean executeQuery(String query, Map param);

  /** 在一个事务中执行多条HQL更新语句，params 与 queryList 一一对应 */
  boolean executeQueryList(List queryList, List params);


  /* DeamonFrame 一代的客户端所用：本单位信息及其类型、各类最后上传下载时间、通用保存、销毁 */
  com.fenronor.swing.common.model.UnitNameInfo getThisUnitInfo();

  void updateUnitType(String type);

  Long getLastDownLoadTime(String classFullName);

  void updateDownLoadTime(String classFullName, Long time);

  void updateUpLoadTime(String classFullName, Long time);

  /** 与 doCorrectUpdate 同样在一个事务中保存 */
  void universalSaver(List dataList);

  void destroyManager();

}
