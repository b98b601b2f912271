/*
 * Sends local deletion records to the server and applies the deletions it returns. The request
 * carries the customer and branch IDs and, once one has been stored, the last sync time. The
 * reply's status decides whether the sent records get their upload mark updated. Returned data is
 * applied through doDeletionUpdate, and the new sync time is saved through the config facade.
 */
package com.fenronor.dataplatform.client.task;

import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.model.DeletionRecord;
import com.fenronor.swing.common.platform.http.ClientDeletionVisitor;
import com.fenronor.swing.common.platform.http.ClientSideHandler;
import com.fenronor.swing.common.platform.http.ServerDeletionVisitor;

import org.apache.log4j.Logger;

public class DeletionTask extends AstractTask {

  private Logger m_logger =
    Logger.getLogger(DeletionTask.class.getName());
  private IConfigFacade m_facade = ConfigFacadeFactory.getConfigFacade();

  protected void processTask() throws Exception {
    Boolean success = null;
    DataCarrier outData =
      getConfigInfo().getDataSourceManager().getUpLoadDeletionRecords(null, null);
    ClientDeletionVisitor requestVisitor = new ClientDeletionVisitor();
    requestVisitor.addProtocalHeader("CustomerID",
      getConfigInfo().getCustomerID());
    requestVisitor.addProtocalHeader("BranchID",
      getConfigInfo().getBranchID());
    // Keyed by the DeletionRecord class name, the same key that is updated after deletions arrive,
    // so the next request carries the time returned with the last applied batch.
    Long time = m_facade.getLastDownLoadTime(DeletionRecord.class.getName());
    if (null != time) {
      requestVisitor.addProtocalHeader("LastSynTime",
        time.toString());
    }

    ClientSideHandler handler = new ClientSideHandler();
    handler.setConnectionInfo(getConfigInfo().getHostIP(),
      getConfigInfo().getPort());
    try {
      boolean judgemet = handler.httpSend(requestVisitor, outData, getConfigInfo().getDeletionUrl());
      if (judgemet) {
        ServerDeletionVisitor reponseVisitor = new ServerDeletionVisitor();
        DataCarrier inData = handler.httpRecieve(reponseVisitor);
        if (reponseVisitor.getHeaderValueByName("Status").equalsIgnoreCase("success")) {
          // With no outgoing records a success status leaves success null.
          if (null != outData) {
            getConfigInfo().getDataSourceManager().updateUploadTimeMark(
              outData); //更新上载标签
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

        // Returned deletions are applied whatever the status, and applying any of them sets
        // success to true.
        boolean downLoadJudgemet =
          handleServerData(inData);
        if (downLoadJudgemet) { //handle server synctime
          String newSynTime =
            reponseVisitor.getHeaderValueByName("LastSynTime");
          // A blank or missing LastSynTime keeps the stored time. A non-numeric value makes
          // parseLong throw, which the outer catch logs, so the panel is not updated.
          if (newSynTime != null && newSynTime.trim().length() > 0) {
            long lastSyn =
              Long.parseLong(newSynTime);
            Long newTime = new Long(lastSyn);
            m_facade.updateDownLoadTime(
              DeletionRecord.class.getName(), newTime);
          }
          success = new Boolean(true);
        }

        if (null != success) {
          getDeamonPane().updateDeletion(success);
        }
      } else {
        getDeamonPane().connectionFailed("DeletionTask");
      }
    } catch (Exception ex) {
      m_logger.error("deletion error:");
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
    // A null carrier means no deletions came back, and nothing is applied.
    if (data != null) {
      getConfigInfo().getDataSourceManager().doDeletionUpdate(data);
      return true;
    }
    return false;
  }
} // END OF CLASS ----DeletionTask------
