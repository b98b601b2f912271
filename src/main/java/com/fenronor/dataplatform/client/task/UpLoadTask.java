/*
 * Uploads pending local records to the server. processTask asks the data source manager for the
 * carriers due on this timer run, and replaces any carrier over SPLIT_SIZE with its parts while
 * keeping their order. It then sends every carrier over a single handler and request visitor that
 * carry the customer and branch headers. A "success" Status advances that carrier's upload time
 * mark. Every other outcome is reported to the daemon pane, and the loop goes on to the next
 * carrier.
 */
package com.fenronor.dataplatform.client.task;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.http.ClientSideHandler;
import com.fenronor.swing.common.platform.http.ClientUploadVisitor;
import com.fenronor.swing.common.platform.http.ServerUploadVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 负责抽取本地数据库中的数据并上载到服务器
 */
public class UpLoadTask extends AstractTask {
    private org.apache.log4j.Logger m_logger;
    /**
     * 500*1024 = 512000, the threshold given to needSplit and splitIntoList.
     */
    private final int SPLIT_SIZE=500*1024; //500K
    public  UpLoadTask(){
        m_logger=org.apache.log4j.Logger.getLogger(UpLoadTask.class);
    }

    protected void processTask() throws Exception {
        // The timer run count is passed so the manager can select the data due on this run; the
        // third argument is null.
        List oldList=getConfigInfo().getDataSourceManager().getNeedUploadedDataList(getConfigInfo().getExchangeConfigBean(),new Long(getTimerRunTimes()),null);
        // Returning here means no handler is created and nothing is reported when there is nothing
        // to upload.
        if (null==oldList || oldList.size()==0 ) return;

        ClientUploadVisitor requestVisitor = new ClientUploadVisitor();
        requestVisitor.addProtocalHeader("CustomerID", getConfigInfo().getCustomerID());
        requestVisitor.addProtocalHeader("BranchID", getConfigInfo().getBranchID());
        ClientSideHandler handler = new ClientSideHandler();
        handler.setConnectionInfo(getConfigInfo().getHostIP(), getConfigInfo().getPort());
        List list=new ArrayList();
        for (int i=0;i<oldList.size();i++){
          DataCarrier aCarrier=(DataCarrier)oldList.get(i);
            // A split carrier is never uploaded itself; only its parts are added to the list.
            if (aCarrier.needSplit(SPLIT_SIZE)){
              List aList=aCarrier.splitIntoList(SPLIT_SIZE);
              list.addAll(aList);
            m_logger.info("split "+aCarrier.getClassName()+" SPLIT_SIZE="+SPLIT_SIZE);
            getDeamonPane().updateUploadStatus("正在分解上载数据",true);
            }
            else list.add(aCarrier);
        }
        for (int i=0;i<list.size();i++) {
            DataCarrier dataCarrier = (DataCarrier) list.get(i);
          m_logger.info("upload "+dataCarrier.getClassName()+",size="+dataCarrier.getTotalSize());
          getDeamonPane().updateUploadStatus("正在上载数据："+getClassShowName(dataCarrier.getClassName()),true);
          try {
              // The request headers are identical for every carrier; only the carrier payload
              // differs.
              if (handler.httpSend(requestVisitor, dataCarrier, getConfigInfo().getUpLoadUrl())) {
                  ServerUploadVisitor reponseVisitor = new ServerUploadVisitor();
                  boolean success = false;
                  handler.httpRecieve(reponseVisitor);
                  if (reponseVisitor.getHeaderValueByName("Status").equalsIgnoreCase("success")) {
                        // The time mark advances only after the server confirms success, and only
                        // for this part.
                        getConfigInfo().getDataSourceManager().updateUploadTimeMark(dataCarrier);
                      success=true;
                  } else {
                      if (reponseVisitor.getHeaderValueByName("Status").equalsIgnoreCase("exception")) {
                          getDeamonPane().moreServeSideExceptioin(1);
                      } else {
                          m_logger.error("get weird upload resonse");
                          m_logger.error(reponseVisitor.getHeaderValueByName("Status"));
                      }
                  }
                  // Each carrier that is sent adds exactly one success or failure count.
                  getDeamonPane().updateUpdLoad(success);
                  if (success){
                      getDeamonPane().updateUploadStatus("上载数据成功："+getClassShowName(dataCarrier.getClassName()),false);
                  } else {
                      getDeamonPane().updateUploadStatus("上载数据失败："+getClassShowName(dataCarrier.getClassName()),false);
                  }
              } else {
                getDeamonPane().updateUpdLoad(false);
                getDeamonPane().connectionFailed("UpLoadTask");
                getDeamonPane().updateUploadStatus("上载数据失败："+getClassShowName(dataCarrier.getClassName()),false);
          }
          } catch (Exception ex) {
              m_logger.error("uploading error:");
              m_logger.error(printExceptionStack(ex));
              getDeamonPane().updateUpdLoad(false);
              getDeamonPane().updateUploadStatus("上载数据失败："+getClassShowName(dataCarrier.getClassName()),false);
          }
      }

    }

}
