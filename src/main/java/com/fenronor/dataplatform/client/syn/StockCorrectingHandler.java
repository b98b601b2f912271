/*
 * Corrects stock rows by ownership: each inconsistent row belongs to the branch named in its local
 * record, or in its remote one when the local record is empty. Rows owned by this unit are pushed
 * to the server, and rows of other branches are fixed in the local store. startWork sorts the rows
 * into six lists and applies the local fixes through the data source manager. Only after that does
 * it send each non-empty upload list in its own request.
 */
package com.fenronor.dataplatform.client.syn;

import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.http.ClientSideHandler;
import com.fenronor.swing.common.platform.http.ClientUploadVisitor;
import com.fenronor.swing.common.reuse.SynchroBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockCorrectingHandler extends BaseCorrectingHandler
{
  private IConfigFacade m_facade = ConfigFacadeFactory.getConfigFacade();
  private String m_branchID = null;
  /**
   * The three upload lists hold this unit's rows: missing on the server, differing otherwise, and
   * missing locally (sent as deletions); the three download lists hold other branches' rows in the
   * matching cases.
   */
  private List m_uploadList = new ArrayList();
  private List m_uploadQueryList = new ArrayList();
  private List m_uploadDeletionList = new ArrayList();
  private List m_downloadList = new ArrayList();
  private List m_downloadQueryList = new ArrayList();
  private List m_downDeletionList = new ArrayList();

  /**
   * 构造函数
   * @param h HTTP处理器
   */
  public StockCorrectingHandler(ClientSideHandler h)
  {
    super(h);

    try
    {
      m_branchID = m_facade.getThisUnitCode();
    }
    catch (Exception ex)
    {
      logError(ex);
    }
  }

  /**
   * 开始处理
   * @param param Object
   * @return boolean
   */
  public boolean startWork(Object param)
  {
    try
    {
      if (param instanceof SynchroBean)
      {
        // a SynchroBean from the DeamonFrame panels carries the compare result to correct
        setUserObject(CompareResultRecord.fromBean((SynchroBean) param));
      }
      // Without a SynchroBean argument, the record must have been set as the user object
      // beforehand.
      CompareResultRecord record = (CompareResultRecord) m_userObj;

      // One instance of the record class builds every correcting list, both for the local manager
      // and for the server.
      Class cl = Class.forName(record.getRecordClassName());
      BasicPersistObject obj = (BasicPersistObject) cl.newInstance();

      displayMessage("开始整理差异数据。");

      // Local corrections run before any upload, so an exception in them ends the run before
      // anything is sent.
      sortingRecords(record);

      //首先进行本地的校正修改
      processLocal(obj);

      //进行服务器校正修改
      if (m_uploadList.size() > 0)
      {
        displayMessage("正在传输远程不存在而本地存在的库存...");

        doSynchronzie( (List) obj.buildCorrectingInfo(m_uploadList,true));
      }

      if (m_uploadQueryList.size() > 0)
      {
        displayMessage("正在传输都存在但数量上有差异的库存...");

        doSynchronzie( (List) obj.buildCorrectingInfo(m_uploadQueryList,true));
      }

      if (m_uploadDeletionList.size() > 0)
      {
        displayMessage("正在传输远程本地不存了而远程存在的库存...");

        // Deletions are built with the false flag, as the local updates are, while the other two
        // upload lists use true.
        List list = (List)obj.buildCorrectingInfo(m_uploadDeletionList,false);
        doSynchronzie(list);
      }
    }
    catch (Exception ex)
    {
      displayMessage("处理出错。");
      ex.printStackTrace();
      logError(ex);

      if (null != m_process)
      {
        m_process.finished(false);
      }

      fireWorkDone(false);

      return false;
    }

    displayMessage("处理成功完成。");

    if (null != m_process)
    {
      m_process.finished(true);
    }

    fireWorkDone(true);

    return true;
  }

  /**
   * Applies the three download lists to the local store in turn, each as one doCorrectUpdate call,
   * with local-only rows of other branches applied last as deletions.
   */
  private void processLocal(BasicPersistObject obj)throws Exception
  {
    displayMessage("正在校正本地的库存信息...");

    IDataSourceManager manager = InitPack.getDataSourceFactory().getDataSourceManager("AAAA");

    if (m_downloadQueryList.size() > 0)
    {
      List list = (List) obj.buildCorrectingInfo(m_downloadQueryList,false);
      manager.doCorrectUpdate(list);
    }

    if (m_downloadList.size() > 0)
    {
      List list = (List) obj.buildCorrectingInfo(m_downloadList,false);
      manager.doCorrectUpdate(list);
    }

    if (m_downDeletionList.size() > 0)
    {
      List list = (List) obj.buildCorrectingInfo(m_downDeletionList,true);
      manager.doCorrectUpdate(list);
    }
  }

  private void doSynchronzie(List dataList)throws Exception
  {
    //发送更新指令
    ClientUploadVisitor requestVisitor = new ClientUploadVisitor();
    requestVisitor.addProtocalHeader("CustomerID", "AAAA");
    requestVisitor.addProtocalHeader("BranchID", m_branchID);
    // Every upload goes out under the ProductChangeRecord table name, with the built list as the
    // carrier's data.
    requestVisitor.addProtocalHeader("TableClassName", "ProductChangeRecord");

    DataCarrier data = new DataCarrier();
    data.setDataList(dataList);

    uploadCorrectingData(requestVisitor,data);
  }

  private void sortingRecords(CompareResultRecord record)
  {
    m_uploadList.clear();
    m_uploadQueryList.clear();
    m_uploadDeletionList.clear();
    m_downloadQueryList.clear();
    m_downloadList.clear();
    m_downDeletionList.clear();

    // Rows come from getCompareResultList with a null key; rows that are already consistent are
    // skipped below.
    List allRows = record.getCompareResultList(null);

    if( (null == allRows) || (allRows.size() == 0))
      return;

    for (int i = 0; i < allRows.size(); i++)
    {
      CompareRecord rec = (CompareRecord) allRows.get(i);

      if (!rec.getConsistent())
      {
        Map map = rec.getLocalRecord();

        // An empty local record means the row exists only on the server, so the owning branch is
        // read from the remote copy.
        if (map.size() == 0)
          map = rec.getRemoteRecord();

        String branchID = (String) map.get("branchID");

        // Ownership decides the direction: a row of this unit that the server lacks is uploaded,
        // while a row that this unit lacks is marked as a deletion for the server.
        if (m_branchID.equals(branchID))
        {
          if(rec.getCompareState().equals("服务器中不存在，本地存在"))
            m_uploadList.add(rec);
          else if(rec.getCompareState().equals("服务器中存在，本地不存在"))
          {
            rec.setDeletionType(true);
            m_uploadDeletionList.add(rec);
          }
          else
            m_uploadQueryList.add(rec);
        }
        else
        {
          // For other branches the server side wins: server-only rows are downloaded, and
          // local-only rows are marked as deletions for the local store.
          if(rec.getCompareState().equals("服务器中存在，本地不存在"))
            m_downloadList.add(rec);
          else if(rec.getCompareState().equals("服务器中不存在，本地存在"))
          {
            rec.setDeletionType(true);
            m_downDeletionList.add(rec);
          }
          else
            m_downloadQueryList.add(rec);
        }
      }
    }
  }
}
