/*
 * Uploads one selected record to the server over HTTP and, once the server confirms, stamps it
 * locally as uploaded. The constructor reads the local unit code and name from the config facade.
 * startWork refuses when no branch code is set, otherwise runs processUpload, hands the resulting
 * message and outcome to m_process, and fires the work-done event. processUpload reloads the row
 * behind the TableBean in m_userObj, skips rows already uploaded since their last change, sends
 * either the row's HqlObject or the reloaded rows in a DataCarrier, and writes the upload mark
 * only after a "success" Status header. m_success is set inside processUpload and read back by
 * startWork.
 */
package com.fenronor.dataplatform.client.oneshot.component;

import com.fenronor.dataplatform.client.common.AbstractDataHandler;
import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.dataplatform.client.oneshot.model.TableBean;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.model.HqlObject;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.http.ClientSideHandler;
import com.fenronor.swing.common.platform.http.ClientUploadVisitor;
import com.fenronor.swing.common.platform.http.ServerUploadVisitor;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RecordUploadHandler extends AbstractDataHandler
{
  private IConfigFacade m_facade = ConfigFacadeFactory.getConfigFacade();
  private String m_branchID = null;
  private String m_branchName = null;
  private Logger m_logger = Logger.getLogger(this.getClass());
  private ClientSideHandler m_handler = null;
  /**
   * Servlet path that every httpSend call posts to.
   */
  private String m_url = "/DataPlatform/UploadServlet";

  public RecordUploadHandler(ClientSideHandler h)
  {
    try
    {
      m_branchID = m_facade.getThisUnitCode();
      m_branchName = m_facade.getThisUnitName();
      // a head-office copy has no branch of its own and may not upload
      if( null != m_branchName && m_branchName.indexOf("总店副本") >= 0)
      {
        m_branchID = null;
      }
      m_handler = h;
    }
    catch (Exception ex)
    {
      logError(ex);
    }

  }
  /**
   * Reset at the start of each startWork; set true only after the server confirms and the local
   * mark is written.
   */
  private boolean m_success = false;

  /**
   * Returns m_success; any exception from processUpload is caught here and turned into a message,
   * so the caller always gets a boolean.
   */
  public boolean startWork(Object param)
  {
    String msg = null;
    m_success = false;
    if (null == m_branchID)
    {
      msg = "对不起，总店副本不能做此操作。";
    }
    else
    {
      try
      {
        displayMessage("开始上传选中的数据。");
        msg = processUpload();

      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        logError(ex);
        msg = "对不起，上载失败,发生程序异常。";
        m_success = false;
      }

    }
    // processUpload returns a message on every path, so setFailureInfo receives the text even when
    // the upload succeeded; m_process may be null, and then only fireWorkDone reports the outcome.
    if (null != msg && null != m_process)
    {
      m_process.setFailureInfo(msg);
    }
    if (null != m_process)
    {
      m_process.finished(m_success);
    }
    fireWorkDone(m_success);
    return m_success;
  }

  private String processUpload()
  {
    // m_userObj must be a TableBean whose data row is a BasicPersistObject; a failed cast throws
    // and ends in startWork's catch.
    TableBean bean = (TableBean) m_userObj;
    BasicPersistObject obj = (BasicPersistObject) bean.getDataRow();
    IDataSourceManager manager = InitPack.getDataSourceFactory().
        getDataSourceManager("AAAA");
    // The row is reloaded through its identity query, so the upload and modify times checked below
    // are those stored in the local database.
    String query = obj.getIdentityQuery();
    // Taken once before the query and stamped on the first reloaded row as its uploading time.
    java.sql.Timestamp uploadingTime = new java.sql.Timestamp(System.
        currentTimeMillis());

    displayMessage("正在从本地数据库提取数据...");
    List list = manager.universalQuery(query, null);
    boolean updateStatus = false;
    if (null != list && list.size() > 0)
    {
      if(null != m_branchID)
      {
          // Only the first row is checked and stamped, although the plain branch sends the whole
          // list.
          BasicPersistObject row = (BasicPersistObject) list.get(0);
          java.sql.Timestamp uploadTime = row.getLastUpLoadedTime();
          java.sql.Timestamp modifyTime = row.getLastModifyTime();
          // Uploaded at 10:05 and modified at 10:00 means nothing changed since, so it is refused;
          // equal times, or either time null, let the upload go ahead, since after is strict.
          if (null != uploadTime && null != modifyTime && uploadTime.after(modifyTime))
          {
            return "对不起,您选的数据已经上载过了。";
          }
          row.setUploadingTime(uploadingTime);
          DataCarrier dataCarrier = new DataCarrier();

          // When the selected object carries an HqlObject, only that object is sent, and
          // updateStatus records that the list must be swapped back before marking.
          if (null != obj.getHqlObject())
          {
            HqlObject sqlObj = obj.getHqlObject();
            java.util.List newList = new ArrayList();
            newList.add(sqlObj);
            dataCarrier.setDataList(newList);
            dataCarrier.setClassName("com.fenronor.swing.common.model.HqlObject");

            updateStatus = true;
          }
          else
          {
            // Otherwise the reloaded rows go out with their class name plus the selector and saver
            // names, which TableBean stores trimmed or null.
            dataCarrier.setDataList(list);
            dataCarrier.setClassName(row.getClass().getName());
            dataCarrier.setDataSelector(bean.getDataSelector());
            dataCarrier.setDataSaveClass(bean.getDataSaver());
          }
          ClientUploadVisitor requestVisitor = new ClientUploadVisitor();
          requestVisitor.addProtocalHeader("CustomerID", "AAAA");
          requestVisitor.addProtocalHeader("BranchID", m_branchID);

          displayMessage("提取数据完毕 ，在向服务器法数据...");
          try
          {
            // A false return means nothing reached the server, so no upload mark is written.
            if (false == m_handler.httpSend(requestVisitor, dataCarrier, m_url))
            {
              return "上载失败 ，网络连接有问题";
            }
            ServerUploadVisitor reponseVisitor = new ServerUploadVisitor();
            m_handler.httpRecieve(reponseVisitor);
            String success = reponseVisitor.getHeaderValueByName("Status");
            // The Status header is compared case-insensitively with "success"; any other value
            // leaves the local rows unmarked.
            if( false == success.equalsIgnoreCase("success"))
            {
              return "上载失败 ，服务器边可能有问题";
            }
            // the upload marks are set on the original rows, not on the HQL wrapper
            if( updateStatus )
            {
              dataCarrier.setDataList(list);
            }
            // Runs only after the server confirms, so a failed send never marks rows as uploaded.
            manager.updateUploadTimeMark(dataCarrier);
            m_success = true;
            return "上载成功";
          }
          catch (Exception ex)
          {
            // Any exception in sending, receiving or marking is logged with its full stack, and
            // m_success stays false.
            m_logger.error("uploading error:");
            m_logger.error(printExceptionStack(ex));
            return "上载失败 ，传输中发生异常";
          }

      }
    }
    // Reached when the identity query returns null or no rows.
    return "上载失败 ，没有找到要上载的数据";
  }

  /**
   * Renders the stack trace as a string so it can go through the log4j logger.
   */
  private String printExceptionStack(Throwable ex)
  {
    java.io.StringWriter str = new java.io.StringWriter();

    ex.printStackTrace(new java.io.PrintWriter(str));

    return str.getBuffer().toString();
  }

}
