/*
 * Timer task exchanging one table's bulk data with the server in one HTTP round trip. processTask
 * takes the first table of the first big-data list, fetches local records neither uploaded nor
 * overwritten, and stamps them with one uploading time. It then sends them with headers naming
 * customer, branch, table class and a query for server records this client lacks. A success status
 * marks the sent records as uploaded, any data the server returns is saved locally, and the panel
 * gets the outcome; a failed send is reported as a connection failure.
 */
package com.fenronor.dataplatform.client.transmit.task;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.BigDataListBean;
import com.fenronor.swing.common.platform.bean.ExchangeConfigBean;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.http.ClientDeletionVisitor;
import com.fenronor.swing.common.platform.http.ServerDeletionVisitor;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * 
 * 上载或者下载超大批量数据
 */
public class BigDataTask extends AstractTask {

    private Logger m_logger = Logger.getLogger(BigDataTask.class);

    private String m_bigDataUrl = "/DataPlatform/BigDataServlet";

    /*
     * (non-Javadoc)
     * 
     * @see com.fenronor.dataplatform.client.transmit.task.AstractTask#processTask()
     */
    protected void processTask() throws Exception {

        // Stays null only when the status is success but nothing was sent and nothing came back;
        // the panel is then not told.
        Boolean success = null;

        ExchangeConfigBean bean = m_configInfo.getExchangeConfigBean();

        List bigBeanList = bean.getBigDataLists();

        if (null == bigBeanList || bigBeanList.size() == 0) {
            return;
        }

        BigDataListBean bigBean = (BigDataListBean) bigBeanList.get(0);

        List tabelList = bigBean.getTables();

        if (null == tabelList || tabelList.size() == 0) {
            return;
        }

        /* 目前只考虑第一张表 */
        TableBean tableBean = (TableBean) tabelList.get(0);
        if (null == tableBean) {
            return;
        }

        // Null when no records are pending or fetching failed; the request is still sent, and the
        // response may still carry records to save.
        DataCarrier outData = getUploadedData(tableBean,
                tableBean.getJavaClassName());

        ClientDeletionVisitor requestVisitor = new ClientDeletionVisitor();
        requestVisitor.addProtocalHeader("CustomerID", m_configInfo
                .getCustomerID());
        requestVisitor.addProtocalHeader("BranchID", m_configInfo
                .getBranchID());

        requestVisitor.addProtocalHeader("NonExistRecordQuery",
                getNoExistRecordQuery(tableBean, tableBean.getJavaClassName()));

        requestVisitor.addProtocalHeader("TableClassName", tableBean
                .getJavaClassName());

        try {
            if (m_handler.httpSend(requestVisitor, outData, m_bigDataUrl)) {

                ServerDeletionVisitor reponseVisitor = new ServerDeletionVisitor();

                DataCarrier inData = m_handler
                        .httpRecieve(reponseVisitor);

                // Records are marked uploaded only on a success status with data sent; an
                // exception status counts one server-side exception on the panel.
                if (reponseVisitor.getHeaderValueByName("Status")
                        .equalsIgnoreCase("success")) {
                    if (null != outData) {
                        m_configInfo.getDataSourceManager()
                                .updateUploadTimeMark(outData);

                        success = new Boolean(true);
                    }
                } else if (reponseVisitor.getHeaderValueByName(
                        "Status").equalsIgnoreCase(
                        "exception")) {
                    m_panel.moreServeSideExceptioin(1);
                    success = new Boolean(false);
                } else {
                    m_logger.error("get weird upload resonse");
                    m_logger.error(reponseVisitor
                            .getHeaderValueByName("Status"));
                    success = new Boolean(false);
                }
                // Server data is saved whatever the status, and a payload turns the outcome to
                // success even after a failure status.
                if (handleServerData(inData)) {
                    success = new Boolean(true);
                }

                if (null != success) {
                    m_panel.updateBigData(success, m_infoBean);
                }
            } else {
                m_panel.connectionFailed("BigDataTask");
            }
        } catch (Exception ex) {
            // Exceptions here, including from saving server data, are only logged, and the panel's
            // big-data status is not updated for this run.
            m_logger.error("BigDataTask error:");
            m_logger.error(printExceptionStack(ex));
        }

    }

    private boolean handleServerData(DataCarrier data) throws Exception {

        if (data != null) {

            m_configInfo.getDataSourceManager().saveDeserializedRecordList(
                    data);

            m_logger.info("down load big data successully,size="
                    + data.getTotalSize());

            return true;
        }

        return false;

    }

    private DataCarrier getUploadedData(TableBean bean, String javaClassName) {
        DataCarrier data = null;

        try {

            /* 只上载正常的，并且没有被新下来数据覆盖的记录 */
        	String query = "from " + javaClassName.trim()
            + " o where o.lastOverwriteTime IS NULL " + " AND o.lastUpLoadedTime IS NULL";

            IDataSourceManager dataSoureMan = m_configInfo
                    .getDataSourceManager();
            data = dataSoureMan.getBigData(bean, query, null,
                    1);

            if (null != data) {
                m_logger.info("get uploaded big data, size="
                        + data.getTotalSize());

                /* 先记下作最后上传的标记 */
                Timestamp uploadingTime = new Timestamp(System
                        .currentTimeMillis());

                // Every record in the batch gets the same uploading time before sending; these
                // stamped records are what updateUploadTimeMark receives after a success.
                List dataList = data.getDataList();
                for (int j = 0; j < dataList.size(); j++) {

                    BasicPersistObject record = (BasicPersistObject) dataList
                            .get(j);

                    record.setUploadingTime(uploadingTime);
                }

            }

        } catch (Exception ex) {
            // If a failure comes after the fetch, the carrier is still returned, possibly with
            // only part of its records stamped.
            m_logger.error(printExceptionStack(ex));
        }

        return data;
    }

    /* 返回在前端本地机不存在，但是在服务侧其它机器上已存在的记录，以便拉下到本地机 */
    private String getNoExistRecordQuery(TableBean bean, String javaClassName) {
        String query = null;

        try {

            // The entity is instantiated only to read its primary ID property name, so it needs a
            // public no-arg constructor and must be a BasicPersistObject.
            Class cl = Class.forName(javaClassName);
            BasicPersistObject obj = (BasicPersistObject) cl.newInstance();

            IDataSourceManager dataSoureMan = m_configInfo
                    .getDataSourceManager();
            List list = new ArrayList();


            /* 本地机自己的记录 */
            String existQuery = "select o." + obj.getPrimaryID() + " from "
                    + javaClassName.trim() + " o";
            List existIDs = dataSoureMan.universalQuery(existQuery, null);
            if (null != existIDs && existIDs.size() > 0) {
                list.addAll(existIDs);
            }

            /*处理已经删除过的数据*/
            String deletedQuery = "select userInfo from " + "DeletionRecord ";
            List deletedInfos = dataSoureMan.universalQuery(deletedQuery, null);
            if (null != deletedInfos && deletedInfos.size() > 0) {
            	// Tokens from each DeletionRecord's userInfo join the excluded values, so whatever
            	// they name is also kept out of the server query.
            	list.addAll(parseCreator(deletedInfos));
            }

            if (null != list && list.size() > 0) {
                // For class Order with primary ID property id and values 7 and O'Neil, the result
                // is from Order o where o.id NOT IN('7','O''Neil'); with no values it is from
                // Order, asking for every record.
                query = " NOT IN(";

                for (int i = 0; i < list.size(); i++) {
                    /* 单引号转义，防止拼接出错误的查询 */
                    query += "'" + String.valueOf(list.get(i)).replace("'", "''") + "',";
                }

                /* 去掉最后的逗号 */
                query = query.substring(0, query.length() - 1);
                query += ")";

                query = "from " + javaClassName.trim() + " o where o."
                        + obj.getPrimaryID() + query;
            } else {
                query = "from " + javaClassName.trim();
            }
        } catch (Exception ex) {
            m_logger.error(printExceptionStack(ex));
        }

        return query;
    }

    /**
     * Splits each non-null userInfo on semicolons; StringTokenizer drops empty tokens, so a;b;;c
     * gives a, b and c, and a non-String entry throws ClassCastException.
     */
    private List parseCreator(List list) {
    	List result = new ArrayList();
    	
    	for(int i =0; i < list.size();i++) {
    		String value = (String)list.get(i);
    		if(null!=value) {
    			StringTokenizer tokenizer = new StringTokenizer(value,";");
    			
    			while(tokenizer.hasMoreTokens()) {
    				result.add(tokenizer.nextToken());
    			}
    		}
    	}
		return result;
	}

}
