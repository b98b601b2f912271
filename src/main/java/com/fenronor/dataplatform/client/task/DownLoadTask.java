/*
 * Downloads server data into the client database, one HTTP exchange per configured table.
 * processTask takes the tables of the first download list, skips any whose hop does not divide the
 * timer run count, and passes the rest to processOneTable. That method sends identity and table
 * headers plus the stored last sync time, then branches on the reply's Status header. A "more"
 * status goes through handleMoreStatus, which pulls the remaining parts into the same carrier.
 * When data arrives, handleData saves the records and stores the reply's new sync time through the
 * shared config facade.
 */
package com.fenronor.dataplatform.client.task;

import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.DownloadListBean;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.http.ClientDownloadVisitor;
import com.fenronor.swing.common.platform.http.ClientSideHandler;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.platform.http.ServerDownloadVisitor;

import java.util.List;

/**
 * 负责将服务器上的数据下载到客户端数据库中
 *
 */
public class DownLoadTask extends AstractTask {
    /**
     * Obtained once per task instance; it reads and writes the last download time, keyed by class
     * name.
     */
    private IConfigFacade m_facade;

    private org.apache.log4j.Logger m_logger;
    public DownLoadTask(){
        m_facade=ConfigFacadeFactory.getConfigFacade();
        m_logger=org.apache.log4j.Logger.getLogger(DownLoadTask.class);
    }
    protected void processTask() throws Exception {
        List tableList=getConfigInfo().getExchangeConfigBean().getDownLoadList();
        if (null!= tableList &&tableList.size()>0){
            // Only the first DownloadListBean is processed; any further entries in the list are
            // not read.
            DownloadListBean listBean=(DownloadListBean)tableList.get(0);
            List tableBeanList=listBean.getTables();
          for (int i=0;i<tableBeanList.size();i++){
            TableBean tableBean=(TableBean)tableBeanList.get(i);
              // only run this table on every hop-th timer run
              if (tableBean.getHop()!=null){
                  int hop=tableBean.getHop().intValue();
                  long totalRuns=getTimerRunTimes();
                  // IEEEremainder rounds the quotient to the nearest integer, so the result can be
                  // negative. With hop=3: 6 runs gives 0 and the table runs; 7 gives 1 and 8 gives
                  // -1, so both skip. A hop of 0 yields NaN, which is never equal to 0, so the
                  // table is skipped on every run.
                  double mod=Math.IEEEremainder(totalRuns,hop);
                  if (mod!=0) {
                      continue;
                  }
              }
            processOneTable(tableBean);
          }
        }
    }

    private void processOneTable(TableBean tableBean){
        // These flags are set as the exchange proceeds and are read in the finally block, which
        // reports only when hasTransit is true.
        String newLastSynTime=null;
        boolean isSuccess=false;
        boolean hasTransit=false;
      try {
        ClientDownloadVisitor requestVisitor=new ClientDownloadVisitor();
        requestVisitor.addProtocalHeader("CustomerID",getConfigInfo().getCustomerID());
        requestVisitor.addProtocalHeader("BranchID",getConfigInfo().getBranchID());
        requestVisitor.addProtocalHeader("TableClassName",tableBean.getJavaClassName());
          requestVisitor.addProtocalHeader("saverClass",tableBean.getRecordSaver());
          requestVisitor.addProtocalHeader("selectorClass",tableBean.getRecordSelector());
          requestVisitor.addProtocalHeader("downLoadPolicy",tableBean.getDownLoadPolicy());
          requestVisitor.addProtocalHeader("transform", tableBean.getTransform());
        String className=tableBean.getJavaClassName();
          // With a non-blank transform, the class name used for the time lookup and status text
          // becomes the one the persist object maps the trimmed command to.
          if (tableBean.getTransform()!=null && tableBean.getTransform().trim().length()>0 ){
              className = getTransferClassName(className,tableBean.getTransform().trim());
          }
        Long time=m_facade.getLastDownLoadTime(className);
        // With no stored time the header is omitted entirely rather than sent empty.
        if (null!=time) {
            requestVisitor.addProtocalHeader("LastSynTime", time.toString());
        }
        ClientSideHandler handler = new ClientSideHandler();
        handler.setConnectionInfo(getConfigInfo().getHostIP(),getConfigInfo().getPort());
        String newSynTime=null;
        if (handler.httpSend(requestVisitor, null, getConfigInfo().getDownLoadUrl())) {
            hasTransit=true;
          ServerDownloadVisitor responseVisitor = new ServerDownloadVisitor();
          DataCarrier carrier=handler.httpRecieve(responseVisitor);
            boolean hasData=false;
            if (responseVisitor.getHeaderValueByName("Status").equalsIgnoreCase("success")) {
                String classShowName=getClassShowName(className);
                getDeamonPane().updateDownLoadStatus("下载得到数据:" + classShowName, true);
                hasData=true;
            } else if (responseVisitor.getHeaderValueByName("Status").equalsIgnoreCase("more")){
                 // The first reply's carrier is passed in, and the later parts are merged into it.
                 hasData=handleMoreStatus(handler,carrier,tableBean,responseVisitor);
            } else
            if (responseVisitor.getHeaderValueByName("Status").equalsIgnoreCase("exception")){
                hasData=false;
                getDeamonPane().moreServeSideExceptioin(1);
            } else if (responseVisitor.getHeaderValueByName("Status").equalsIgnoreCase("no_download_data")) {
                // Clearing hasTransit makes the finally block skip the success/failure count and
                // the end-of-download status for this table.
                isSuccess=false;
                hasData=false;
                hasTransit=false;
            } else {
                hasData=false;
                m_logger.error("client has some error for recieving data");
                m_logger.error(responseVisitor.getHeaderValueByName("Status"));
            }
            if (hasData){
                String classShowName=getClassShowName(className);
                getDeamonPane().updateDownLoadStatus("在保存下载数据:" + classShowName, true);
                // In the "more" case this still reads LastSynTime from the first reply, not from
                // the last part received.
                newSynTime=responseVisitor.getHeaderValueByName("LastSynTime");
                isSuccess= handleData(carrier,newSynTime);
              m_logger.info("downloading process down,and timeMark saved");
            }
        }else {
            // hasTransit is still false here, so the finally block reports nothing further.
            getDeamonPane().connectionFailed("DownLoadTask");
        }
    }catch (Exception ex){
            // The exception is logged and swallowed, so processTask continues with the next table.
            m_logger.error(printExceptionStack(ex));
    } finally {
          if (hasTransit){
              getDeamonPane().updateDownLoad(isSuccess);
              // The end status uses the configured class name, not the transformed one.
              String classShowName=getClassShowName(tableBean.getJavaClassName());
              getDeamonPane().updateDownLoadStatus("下载结束:" + classShowName, false);
          }

      }
    }

    /**
     * Records are saved only when a data source manager is configured, but the time mark is
     * updated regardless. A null or non-numeric newSynTime makes parseLong throw after the save,
     * which leaves isSuccess false in the caller.
     */
    private boolean handleData(DataCarrier data,String newSynTime)throws Exception{
                   IDataSourceManager manager=getConfigInfo().getDataSourceManager();
                   if (null!=manager) {
                        manager.saveDeserializedRecordList(data);
                   }
        //update the last_sync_time_mark
        long time=Long.parseLong(newSynTime);
        Long newTime=new Long(time);
        // Keyed by the carrier's own class name, which is what the next getLastDownLoadTime lookup
        // for that class reads.
        m_facade.updateDownLoadTime(data.getClassName(), newTime);
        return true;
    }


    /**
     * The first request is always sent, and later requests repeat while the Status header of the
     * shared newRepsonse visitor reads "more". Each request carries only identity, table and
     * TransactionID headers. A failed send returns false at once; otherwise the method returns
     * true only if the final status is "success".
     */
    private boolean handleMoreStatus(ClientSideHandler handler,
                                  DataCarrier carrier,
                                  TableBean tableBean,
                                  IHttpVisitor oldReponse)throws Exception{
        String transactionID=oldReponse.getHeaderValueByName("TransactionID");
        m_logger.info("start handle session, transactionID=" + transactionID);
        IHttpVisitor downVisitor = new ClientDownloadVisitor();
        ServerDownloadVisitor newRepsonse = new ServerDownloadVisitor();
        boolean firstTime=true;
        // Starts at 1 for the first reply, so the first follow-up request is shown as attempt 2.
        int times=1;
        while (firstTime || newRepsonse.getHeaderValueByName("Status").equalsIgnoreCase("more")) {
            times=times+1;
            String classShowName=getClassShowName(tableBean.getJavaClassName());
            getDeamonPane().updateDownLoadStatus("下载得到数据:" + classShowName+"，次数:"+times, true);
            firstTime = false;
            downVisitor = new ClientDownloadVisitor();
            downVisitor.addProtocalHeader("CustomerID", getConfigInfo().getCustomerID());
            downVisitor.addProtocalHeader("BranchID", getConfigInfo().getBranchID());
            downVisitor.addProtocalHeader("TableClassName", tableBean.getJavaClassName());
            downVisitor.addProtocalHeader("TransactionID", transactionID);
            if (!handler.httpSend(downVisitor,null,getConfigInfo().getDownLoadUrl())){
                getDeamonPane().connectionFailed("DownLoadTask");
                return false;
            }
            DataCarrier newData=handler.httpRecieve(newRepsonse);
            // A null part is skipped, and the loop still continues or ends on the status alone.
            if (null!=newData){
                carrier.mergeData(newData);
            }
        }
        m_logger.info("handle split session, times="+times);
        if (!"success".equalsIgnoreCase(newRepsonse.getHeaderValueByName("Status"))){
            m_logger.error("split session ended with status "+newRepsonse.getHeaderValueByName("Status"));
            return false;
        }
        return true;
    }

    /**
     * Needs a public no-arg constructor and a BasicPersistObject subclass; reflection and cast
     * failures propagate into processOneTable's catch.
     */
    private String getTransferClassName(String className,String cmd) throws Exception{
        String result = className;
        Class cl = Class.forName(className);
        BasicPersistObject obj = (BasicPersistObject)cl.newInstance();
        result  =   obj.getTransformClass(cmd);
        return result;
    }
}
