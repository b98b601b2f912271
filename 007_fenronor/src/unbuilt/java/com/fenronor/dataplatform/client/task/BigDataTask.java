/*
 * Exchanges records of a single table with the server in paged rounds. processTask takes the page
 * size from the timer dialog and picks the first table of the first big-data list. It then
 * collects the ids already known locally: the table's primary keys plus ids stored in
 * DeletionRecord entries. Each proccessRound sends up to one page of unsent local records,
 * together with headers that name the customer, branch, table and an HQL query excluding the known
 * ids. It saves whatever the server returns and adds the returned ids to the known list, so the
 * next round excludes them. Rounds repeat until one fails or neither uploads nor downloads.
 */
package com.fenronor.dataplatform.client.task;

import com.fenronor.dataplatform.client.transmit.TimerSetDlg;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.BigDataListBean;
import com.fenronor.swing.common.platform.bean.ExchangeConfigBean;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.http.ClientDeletionVisitor;
import com.fenronor.swing.common.platform.http.ServerDeletionVisitor;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class BigDataTask extends AstractTask {
    private Logger m_logger = Logger.getLogger(BigDataTask.class);
    private String m_bigDataUrl = "/DataPlatform/BigDataServlet";
    /**
     * Used both as the local fetch size and as the PAGE_SIZE header. Only values above 1 replace
     * the default of 1.
     */
    private Integer m_returnSize = new Integer(1);
    private List m_alreadyExistList = null;
    public BigDataTask() {
        super();
    }

    public void setReturnSize(Integer i){
        if(null != i && i.intValue() > 1 ){
            m_returnSize = i;
        }
    }

    protected void processTask() throws Exception{
        int page = TimerSetDlg.getPageSize();
        // A dialog page size of 1 or less keeps the current value.
        if(page > 1){
            m_returnSize = new Integer(page);
        }

        // Reset on each run, so known ids are queried again rather than accumulated across runs.
        m_alreadyExistList = new ArrayList();
        ExchangeConfigBean bean = getConfigInfo().getExchangeConfigBean();
        List bigBeanList = bean.getBigDataLists();
        if(null == bigBeanList || bigBeanList.size() == 0)
            return;
        BigDataListBean bigBean = (BigDataListBean)bigBeanList.get(0);
        List tabelList = bigBean.getTables();
        if(null == tabelList || tabelList.size() == 0)
            return;
        TableBean tableBean = (TableBean)tabelList.get(0);
        if(null == tableBean)
            return;

        // The empty-bodied loop that follows calls proccessRound until it returns false. Each
        // round's exclusion query grows with the ids downloaded so far.
        m_alreadyExistList = getNoExistRecordQuery(tableBean,tableBean.getJavaClassName());
        while(proccessRound(tableBean));
    }

    private boolean proccessRound(TableBean tableBean){
        Boolean success = null;
        boolean hasUploadData = false;
        boolean hasDownload = false;
        boolean errorHappened = false;
        ClientDeletionVisitor requestVisitor = new ClientDeletionVisitor();
        requestVisitor.addProtocalHeader("CustomerID",getConfigInfo().getCustomerID());
        requestVisitor.addProtocalHeader("BranchID",getConfigInfo().getBranchID());
        requestVisitor.addProtocalHeader("TableClassName",tableBean.getJavaClassName());
        requestVisitor.addProtocalHeader("PAGE_SIZE",m_returnSize.toString());
        // Built from the known ids as they stand at the start of this round.
        String query = getNoExistRecordQuery2(m_alreadyExistList,tableBean.getJavaClassName());
        requestVisitor.addProtocalHeader("NonExistRecordQuery",query);

        // Null when nothing is left to upload or the fetch failed. It is passed to httpSend
        // unchanged.
        DataCarrier outData = getUploadedData(tableBean,tableBean.getJavaClassName());
        if(null != outData){
            hasUploadData = true;
        }
        try{
            if(m_handler.httpSend(requestVisitor,outData,m_bigDataUrl )){
                ServerDeletionVisitor reponseVisitor = new ServerDeletionVisitor();
                DataCarrier inData = m_handler.httpRecieve(reponseVisitor);
                if(reponseVisitor.getHeaderValueByName("Status").equalsIgnoreCase("success")){
                    // Upload marks are written only when the server reports success and records
                    // were sent. Otherwise success stays null here.
                    if(null != outData){
                        getConfigInfo().getDataSourceManager().updateUploadTimeMark(outData);
                        success = new Boolean(true);
                    }
                }else if(reponseVisitor.getHeaderValueByName("Status").equalsIgnoreCase("exception")){
                    getDeamonPane().moreServeSideExceptioin(1);
                    success = new Boolean(false);
                    errorHappened = true;
                }else{
                    m_logger.error("get weird upload resonse");
                    m_logger.error(reponseVisitor.getHeaderValueByName("Status"));
                    success = new Boolean(false);
                    errorHappened = true;
                }
                // Returned data is saved even after an exception or an unrecognised status, and
                // success then becomes true. The round still returns false because errorHappened
                // is set.
                if(null != inData && handleServerData(inData)){
                    success = new Boolean(true);
                    List dataList = inData.getDataList();
                    if(null != dataList && dataList.size() > 0){
                        for(int i = 0; i < dataList.size();i ++ ){
                            BasicPersistObject obj = (BasicPersistObject)dataList.get(i);
                            // Each downloaded record's primary key, read through its getter, is
                            // added so that later queries exclude it.
                            m_alreadyExistList.add(getID(obj,obj.primaryID()));
                        }
                    }
                    hasDownload = true;
                }
                // The panel is told only when some branch above set a result.
                if(null != success)
                    getDeamonPane().updateBigData(success);
            }else{
                getDeamonPane().connectionFailed("BigDataTask");
                errorHappened = true;
            }
        }catch(Exception ex){
            m_logger.error("BigDataTask error:");
            m_logger.error(printExceptionStack(ex));
            errorHappened = true;
        }
        // A round with an upload or any non-null server carrier (even one with an empty list)
        // returns true and the loop continues. An error, or nothing sent and nothing returned,
        // ends it.
        if(errorHappened)
            return false;
        if(!hasUploadData && !hasDownload)
            return false;
        return true;
    }

    /**
     * True for any non-null carrier, after it has been saved locally.
     */
    private boolean handleServerData(DataCarrier data)throws Exception{
        if (data != null) {
            getConfigInfo().getDataSourceManager().saveDeserializedRecordList(data);
            m_logger.info("down load big data successully,size=" + data.getTotalSize());
            return true;
        }
        return false;
    }

    //get records that were neither overwritten nor uploaded yet, and stamp them with the uploading time
    private DataCarrier getUploadedData(TableBean bean,String tableName){
        DataCarrier data = null;
        try{
            // Selects records that have neither been overwritten nor uploaded yet.
            String query = "from " + tableName.trim() + " o where o.lastOverwriteTime IS NULL " +
                           " AND o.lastUpLoadedTime IS NULL";
            IDataSourceManager manager = getConfigInfo().getDataSourceManager();
            data = manager.getBigData(bean,query,null,m_returnSize);
            if(null != data){
                m_logger.info("get uploaded big data, size=" + data.getTotalSize());
                // One timestamp is shared by every record in the page.
                Timestamp uploadingTime = new Timestamp(System.currentTimeMillis());
                List dataList = data.getDataList();
                for(int i = 0; i < dataList.size();i ++ ){
                    BasicPersistObject record = (BasicPersistObject)dataList.get(i);
                    record.setUploadingTime(uploadingTime);
                }
            }
        }catch(Exception ex){
            m_logger.error(printExceptionStack(ex));
        }
        return data;
    }
    /**
     * Builds HQL that selects records whose primary key is not in list. For ids a and b, key "id"
     * and class x.Y, it gives "from x.Y o where o.id NOT IN('a','b')". An empty list gives "from
     * x.Y". The result is null if the class cannot be loaded or instantiated.
     */
    private String getNoExistRecordQuery2(List list,String tableName){
        String query = null;
        try{
            Class cl = Class.forName(tableName);
            // An instance is made only to read the primary key's name, so the class needs a public
            // no-argument constructor.
            BasicPersistObject obj = (BasicPersistObject)cl.newInstance();
            if(null != list && list.size() > 0){
                query = " NOT IN(";
                for(int i = 0; i < list.size();i ++){
                    // quotes inside an id are doubled so it stays one string literal
                    query =  query + "'" + String.valueOf(list.get(i)).replace("'", "''") + "',";
                }
                // Drops the trailing comma before closing the list.
                query = query.substring(0,query.length() - 1) + ")";
                query = "from " + tableName.trim() + " o where o." + obj.primaryID() + query;
            }else{
                query = "from " + tableName.trim();
            }
        }catch(Exception ex){
            m_logger.error(printExceptionStack(ex));
        }

        return query;
    }


    /**
     * Returns the known ids: every primary key in the table plus the tokens from
     * DeletionRecord.userInfo. On an exception, whatever was collected so far is returned.
     */
    private List getNoExistRecordQuery(TableBean bean,String tableName){
        List list = new ArrayList();
        try{
            Class cl = Class.forName(tableName);
            BasicPersistObject obj = (BasicPersistObject)cl.newInstance();
            IDataSourceManager manager = getConfigInfo().getDataSourceManager();
            String existQuery = "select o." + obj.primaryID() + " from " + tableName.trim() + " o";
            List list1 = manager.universalQuery(existQuery,null);

            if(null != list1 && list1.size() > 0){
                list.addAll(list1);
            }
            String deletedQuery = "select userInfo from DeletionRecord ";
            List list2 = manager.universalQuery(deletedQuery,null);
            if(null != list2 && list2.size() > 0)
                list.addAll(parseCreator(list2));
        }catch(Exception ex){
            m_logger.error(printExceptionStack(ex));
        }
        return list;
    }
    /**
     * Splits each semicolon-separated string into ids. For example, "a;b;;c" yields a, b, c,
     * because StringTokenizer skips empty tokens. Null entries are skipped. A non-String entry
     * throws, and the caller's catch handles it.
     */
    private List parseCreator(List list){
        List result = new ArrayList();
        for(int i = 0; i < list.size();i ++){
            String str = (String)list.get(i);
            if(null != str){
                StringTokenizer tokenizer = new StringTokenizer(str,";");
                while(tokenizer.hasMoreTokens()){
                    result.add(tokenizer.nextToken());
                }
            }
        }
        return result;
    }

    /**
     * Calls the public no-argument getter for idName, so "id" becomes getId. Returns null if the
     * getter is missing, the call fails, or the result is not a String, since that cast is caught
     * too.
     */
    private String getID(Object o,String idName){
        Class[] classList = new Class[0];
        Method aMethod = null;
        try {
          idName = "get" + convertString(idName);
          Class theClass = o.getClass();
          aMethod = theClass.getMethod(idName, classList);

        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
        if (null == aMethod) {
            return null;
        }
        Object[] objArray = new Object[0];
        String result = null;
        try {
          result = (String) aMethod.invoke(o, objArray);
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
        return result;
    }
    /**
     * Uppercases only the first character, so "id" becomes "Id". A name shorter than 2 throws, and
     * getID's first catch turns that into a null result.
     */
    private String convertString(String str) {
        int len = str.length();
        if (len < 2) {
          throw new RuntimeException("property name length have to bigger than 2");
        }
        String first = str.substring(0, 1).toUpperCase();
        return first + str.substring(1, len);
    }


}
