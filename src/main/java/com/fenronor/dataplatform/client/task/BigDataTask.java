/*
 * Exchanges bulk records for one table with the server in a single HTTP round trip. processTask
 * picks the first table of the first big-data list and collects the local records that were never
 * overwritten or uploaded, stamping each with an uploading time. It sends them with headers naming
 * the customer, the branch, the table class and a query for records the client lacks. On a success
 * status the sent records get their upload mark updated. Any returned records are saved locally,
 * and the outcome is reported to the panel.
 */
package com.fenronor.dataplatform.client.task;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.BigDataListBean;
import com.fenronor.swing.common.platform.bean.ExchangeConfigBean;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.http.ClientDeletionVisitor;
import com.fenronor.swing.common.platform.http.ClientSideHandler;
import com.fenronor.swing.common.platform.http.ServerDeletionVisitor;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class BigDataTask extends AstractTask {

  private Logger m_logger =
    Logger.getLogger(BigDataTask.class.getName());

  protected void processTask() throws Exception {
    Boolean success = null;
    ExchangeConfigBean bean =
      getConfigInfo().getExchangeConfigBean();
    List bigBeanList = bean.getBigDataLists();
    if (null == bigBeanList || bigBeanList.size() == 0) {
      return;
    }
    // Only the first big-data list and its first table are processed per run.
    BigDataListBean bigBean = (BigDataListBean) bigBeanList.get(0);
    List tabelList = bigBean.getTables();
    if (null == tabelList || tabelList.size() == 0) {
      return;
    }
    TableBean tableBean = (TableBean) tabelList.get(0);
    if (null == tableBean) {
      return;
    }
    // May be null when nothing was read or the read failed; the request is still sent.
    DataCarrier outData =
      getUploadedData(tableBean, tableBean.getJavaClassName()); //have setted timemark
    ClientDeletionVisitor requestVisitor = new ClientDeletionVisitor();
    requestVisitor.addProtocalHeader("CustomerID",
      getConfigInfo().getCustomerID());
    requestVisitor.addProtocalHeader("BranchID",
      getConfigInfo().getBranchID());
    // Built from every local primary key plus every DeletionRecord creator, so the server can
    // leave out records the client holds or has deleted.
    requestVisitor.addProtocalHeader("NonExistRecordQuery",
      getNoExistRecordQuery(tableBean, tableBean.getJavaClassName()));
    requestVisitor.addProtocalHeader("TableClassName",
      tableBean.getJavaClassName());
    ClientSideHandler handler = new ClientSideHandler();
    handler.setConnectionInfo(getConfigInfo().getHostIP(),
      getConfigInfo().getPort());
    try {
      boolean judgemet = handler.httpSend(requestVisitor, outData, getConfigInfo().getBigDataUrl());
      if (judgemet) {
        ServerDeletionVisitor reponseVisitor = new ServerDeletionVisitor();
        DataCarrier inData = handler.httpRecieve(reponseVisitor);
        if (reponseVisitor.getHeaderValueByName("Status").equalsIgnoreCase("success")) {
          // With no outgoing data a success status sets no result, so only returned data can then
          // trigger a panel update.
          if (null != outData) {
            getConfigInfo().getDataSourceManager().
              updateUploadTimeMark(outData); //更新上载标签
            success = new Boolean(true);
          }
        } else if (reponseVisitor.getHeaderValueByName("Status").equalsIgnoreCase("exception")) {
          getDeamonPane().moreServeSideExceptioin(
            1);
          success = new Boolean(false);
        } else {
          m_logger.error("get weird upload resonse");
          m_logger.error(reponseVisitor.getHeaderValueByName("Status"));
          success = new Boolean(false);
        }

        // Incoming data is saved whatever the status was, and any saved data overrides a failure
        // result with true.
        boolean downLoadJudgemet =
          handleServerData(inData);
        if (downLoadJudgemet) {
          success = new Boolean(true);
        }

        // Null means there is nothing to report, for example a success status with no outgoing
        // data and no incoming data.
        if (null != success) {
          getDeamonPane().updateBigData(success);
        }
      } else {
        // A failed send is reported to the panel under this task's name, and nothing else runs.
        getDeamonPane().connectionFailed("BigDataTask");
      }
    } catch (Exception ex) {
      m_logger.error("BigDataTask error:");
      m_logger.error(printExceptionStack(ex));
    }
  }

  /**
   * HANDLE SERVER DATA.
   *
   * @param data
   * @return
   */
  private boolean handleServerData(DataCarrier data) throws Exception {
    // A null carrier means the server sent no records.
    if (data != null) {
      getConfigInfo().getDataSourceManager().saveDeserializedRecordList(data);
      m_logger.info("down load big data successully,size=" +
        data.getTotalSize());
      return true;
    }
    return false;
  }

  /**
   * GET UPLOADED DATA.
   *
   * @param tableName
   * @return
   */
  private DataCarrier getUploadedData(TableBean bean, String tableName) {
    DataCarrier data = null;
    try {
      Class tableClass = Class.forName(tableName);
      BasicPersistObject obj = (BasicPersistObject) tableClass.newInstance();
      // Selects only records whose lastOverwriteTime and lastUpLoadedTime are both null.
      String query = "from " + tableName.trim() + " o where o.lastOverwriteTime IS NULL "
        + " AND o.lastUpLoadedTime IS NULL";
      IDataSourceManager manager =
        getConfigInfo().getDataSourceManager();
      data = manager.getBigData(bean,query, null, 1);
      if (null != data) {
        m_logger.info(
        "get uploaded big data, size=" + data.getTotalSize());
        // One timestamp is shared by every record in this batch.
        Timestamp uploadingTime = new Timestamp(System.currentTimeMillis());
        List dataList = data.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
          BasicPersistObject record = (BasicPersistObject) dataList.get(i);
          record.setUploadingTime(uploadingTime);
        }
      }
    } catch (Exception ex) {
      // Any failure is logged and null is returned.
      m_logger.error(printExceptionStack(ex));
    }
    return data;
  }

  /**
   * GET NO EXIST RECORD QUERY.
   *
   * @param tableName
   * @return
   */
  private String getNoExistRecordQuery(TableBean bean,String tableName) {
    // Stays null if loading the class or a query fails.
    String query = null;
    try {
      Class tableClass = Class.forName(tableName);
      BasicPersistObject obj = (BasicPersistObject) tableClass.newInstance();
      IDataSourceManager manager =
        getConfigInfo().getDataSourceManager();
      List list = new ArrayList();
      String existQuery = "select o." + obj.getPrimaryID() + " from " +
        tableName.trim() + " o";
      List existRecords = manager.universalQuery(existQuery, null);
      if (null != existRecords && existRecords.size() > 0) {
        list.addAll(existRecords);
      }
      String deletedQuery = "select dataCreator from DeletionRecord ";
      List deletedRecords = manager.universalQuery(deletedQuery, null);
      if (null != deletedRecords && deletedRecords.size() > 0) {
        list.addAll(deletedRecords);
      }
      // The list is never null here, and an empty list takes the else branch. Example: keys 7 and
      // 9 plus a deletion creator x, with getPrimaryID() returning id, give from T o where o.id
      // NOT IN('7','9','x').
      if (null != list && list.size() > 0) {
        query = " NOT IN(";
        for (int i = 0; i < list.size(); i++) {
          // quotes inside a literal are doubled so the value cannot end it
          query += "'" + String.valueOf(list.get(i)).replace("'", "''") + "',";
        }
        // Drops the trailing comma after the last literal.
        query = query.substring(0, query.length() - 1);
        query += ")";
        query = "from " + tableName.trim() + " o where o." +
          obj.getPrimaryID() + query;
      } else {
        // With no keys or deletions known, the whole table is requested.
        query = "from " + tableName.trim();
      }
    } catch (Exception ex) {
      m_logger.error(printExceptionStack(ex));
    }
    return query;
  }
} // END OF CLASS ----BigDataTask------
