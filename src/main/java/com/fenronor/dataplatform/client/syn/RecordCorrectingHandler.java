/*
 * Reconciles one compared record type between this unit's local store and the server, using the
 * CompareResultRecord held as the user object. sortingRecords splits the compare results into four
 * lists, and startWork then runs uploads and downloads over those lists in a fixed order. An
 * upload reads the affected rows locally in batches, merges them into one DataCarrier and sends it
 * once. A download sends batched queries chained by a server transaction ID, then fetches and
 * saves the collected rows. The lists are instance state refilled on each run, and m_batch sets
 * the batch size for every phase.
 */
package com.fenronor.dataplatform.client.syn;

import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.http.ClientDownloadVisitor;
import com.fenronor.swing.common.platform.http.ClientSideHandler;
import com.fenronor.swing.common.platform.http.ClientUploadVisitor;
import com.fenronor.swing.common.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordCorrectingHandler extends BaseCorrectingHandler
{
  /**
   * Used here to read this unit's code and, after a download is saved, to record the download
   * time.
   */
  private IConfigFacade m_facade = ConfigFacadeFactory.getConfigFacade();
  /**
   * This unit's code, read once in the constructor and sent as the BranchID header on every
   * request; if reading fails the constructor only logs the error and the value stays null.
   */
  private String m_branchID = null;
  /**
   * 尚未上传的数据
   */
  private List m_uploadList = new ArrayList();
  /**
   * 远程不存在的数据
   */
  private List m_remoteMiss = new ArrayList();
  /**
   * 本地缺失的数据
   */
  private List m_localMiss = new ArrayList();
  /**
   * 尚未下载的数据
   */
  private List m_downloadList = new ArrayList();
  /**
   * Rows per query batch; 100 until startWork replaces it with its argument.
   */
  private Integer m_batch = new Integer(100);

  /**
   * 构造函数
   * @param h HTTP处理器
   */
  public RecordCorrectingHandler(ClientSideHandler h)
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
   * @param param Object 进行校对的批量条数
   * @return boolean
   */
  public boolean startWork(Object param)
  {
    // Any exception ends the remaining phases and reports failure: finished(false), done with
    // false, and false returned.
    try
    {
      //首先获得 (Integer) param ,进行校对的批量条数
      m_batch = (Integer) param;

      // The record to correct must already be set as the user object before startWork is called.
      CompareResultRecord record = (CompareResultRecord) m_userObj;

      displayMessage("开始整理差异数据。");

      sortingRecords(record);

      String className = record.getRecordClassName();

      // Phases run in this order: local-only rows are uploaded, server-only rows are downloaded,
      // then diverging rows go up or down by version; an empty list skips its phase.
      if( (null != m_remoteMiss) && (m_remoteMiss.size() > 0))
        processUpLoad(className, record, m_remoteMiss, false);

      if( (null != m_localMiss) && (m_localMiss.size() > 0))
        processDownload(className, record, m_localMiss, false);

      if( (null != m_uploadList) && (m_uploadList.size() > 0))
        processUpLoad(className, record, m_uploadList, true);

      if( (null != m_downloadList) && (m_downloadList.size() > 0))
        processDownload(className, record, m_downloadList, true);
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
   * Uploads the rows in up: each batch is turned into a query by an instance of the record class
   * and run against the local data source, and the results are merged into one carrier that is
   * sent in a single request; exist is stored on the carrier through setExistingRecords.
   */
  private void processUpLoad(String className, CompareResultRecord record, List up, boolean exist)throws Exception
  {
    if(exist)
      displayMessage("开始读取本地存在，但和服务器有差异的数据。");
    else
      displayMessage("开始读取本地存在，但服务器不存在的数据。");

    IDataSourceManager manager = InitPack.getDataSourceFactory().getDataSourceManager("AAAA");
    // The record class is loaded by name and needs a public no-argument constructor; its instance
    // is used only to build the correcting queries.
    Class cl = Class.forName(className);
    BasicPersistObject obj = (BasicPersistObject) cl.newInstance();
    int count = 0;
    List list = new ArrayList();
    DataCarrier data = null;

    for (int i = 0; i < up.size(); i++)
    {
      list.add(up.get(i));

      // count is the number of rows already in list before this one, so a batch is flushed when it
      // holds m_batch rows: with 100, the 100th row sees count 99 and triggers the flush. A batch
      // size of 1 or less flushes every row on its own.
      if (count >= (m_batch.intValue() - 1))
      {
        String uploadQuery = (String) obj.buildCorrectingInfo(list,true);

        if (null != uploadQuery)
        {
          DataCarrier newData = manager.getCorrectingRecords(uploadQuery);

          if (null != newData)
          {
            newData.setDataSaveClass(record.getSaverClassName());
            newData.setExistingRecords(new Boolean(exist));

            // The first non-null result becomes the carrier and later results are merged into it;
            // a batch whose query or result is null adds nothing.
            if (null == data)
              data = newData;
            else
              data.mergeData(newData);
          }
        }

        count = 0;
        list.clear();
      }
      else
        count++;
    }

    // Flushes the remainder, so 250 rows with a batch of 100 give batches of 100, 100 and 50.
    if (list.size() > 0)
    {
      String uploadQuery = (String) obj.buildCorrectingInfo(list,true);

      if (null != uploadQuery)
      {
        DataCarrier newData = manager.getCorrectingRecords(uploadQuery);
        if (null != newData){
          newData.setDataSaveClass(record.getSaverClassName());
          newData.setExistingRecords(new Boolean(exist));

          if (null == data)
            data = newData;
          else
            data.mergeData(newData);
        }
      }
    }

    if(exist)
      displayMessage("开始上载本地存在，但和服务器有差异的数据。");
    else
      displayMessage("开始上载本地存在，但服务器不存在的数据。");

    //发送了更新语句
    ClientUploadVisitor requestVisitor = new ClientUploadVisitor();
    requestVisitor.addProtocalHeader("CustomerID", "AAAA");
    requestVisitor.addProtocalHeader("BranchID", m_branchID);

    // All batches go up together in this one request, after the whole list has been read.
    uploadCorrectingData(requestVisitor,data);
  }

  /**
   * Downloads the rows in down in two steps: batched queries go to the server, each carrying the
   * transaction ID returned by the previous send, then one closing request fetches everything
   * collected under that transaction and saves it locally.
   */
  private void processDownload(String className, CompareResultRecord record, List down, boolean exist)throws Exception
  {
    IDataSourceManager manager = InitPack.getDataSourceFactory().getDataSourceManager("AAAA");

    if(exist)
      displayMessage("开始下载本地存在，但和服务器有差异的数据。");
    else
      displayMessage("开始下载本地不存在，但服务器存在的数据。");

    Class cl = Class.forName(className);
    BasicPersistObject obj = (BasicPersistObject) cl.newInstance();

    int count = 0;
    List list = new ArrayList();
    // Null for the first query, which is therefore sent without a TransactionID header; each send
    // returns the ID used by the next.
    String transactionID = null;
    int batch_num = 0;

    for (int i = 0; i < down.size(); i++)
    {
      list.add(down.get(i));

      if (count >= (m_batch.intValue() - 1))
      {
        String downQuery = (String) obj.buildCorrectingInfo(list,false);

        if (null != downQuery)
        {
          ClientDownloadVisitor requestVisitor = new ClientDownloadVisitor();
          requestVisitor.addProtocalHeader("CustomerID", "AAAA");
          requestVisitor.addProtocalHeader("BranchID", m_branchID);

          requestVisitor.addProtocalHeader("TableClassName", downQuery);

          if (null != transactionID)
            requestVisitor.addProtocalHeader("TransactionID", transactionID);

          DataCarrier queryData = new DataCarrier();
          queryData.setClassName(downQuery);
          requestVisitor.constructPostBody(queryData);
          transactionID = sendDownloadQuery(requestVisitor);
        }

        count = 0;
        list.clear();
        batch_num++;
      }
      else
        count++;
    }

    if (list.size() > 0)
    {
      String downQuery = (String) obj.buildCorrectingInfo(list,false);
      downQuery = ResourceUtil.convertString(downQuery);

      if (null != downQuery)
      {
        ClientDownloadVisitor requestVisitor = new ClientDownloadVisitor();
        requestVisitor.addProtocalHeader("CustomerID", "AAAA");
        requestVisitor.addProtocalHeader("BranchID", m_branchID);
        requestVisitor.addProtocalHeader("TableClassName", downQuery);

        if (null != transactionID)
          requestVisitor.addProtocalHeader("TransactionID", transactionID);

        DataCarrier queryData = new DataCarrier();
        queryData.setClassName(downQuery);
        requestVisitor.constructPostBody(queryData);
        transactionID = sendDownloadQuery(requestVisitor);
      }

      batch_num++;
    }

    // The closing request asks for the collected data by the GET_DOWN_DATA table name and the last
    // transaction ID.
    ClientDownloadVisitor requestVisitor = new ClientDownloadVisitor();
    requestVisitor.addProtocalHeader("CustomerID", "AAAA");
    requestVisitor.addProtocalHeader("BranchID", m_branchID);
    requestVisitor.addProtocalHeader("TableClassName", "GET_DOWN_DATA");
    requestVisitor.addProtocalHeader("TransactionID", transactionID);

    // Before saving, the reply may be translated into the record's own class.
    DataCarrier recieveData = processTransform(downloadCorrectingData(requestVisitor),record);

    if (null != recieveData)
    {
      displayMessage("开始保存下载的数据。");
      recieveData.setDataSaveClass(record.getSaverClassName());
      recieveData.setDownLoading( new Boolean(true));
      recieveData.setDoingSynchro(new Boolean(true));

      // Diverging rows go through the regular save, rows missing locally through the initial-load
      // save.
      if(exist)//属于本地和服务器有差异
        manager.saveDeserializedRecordList(recieveData);
      else//属于本地缺失，初始化
        manager.saveInitDeserializedRecordList(recieveData);

      // The time is stored under the carrier's class name, which processTransform has already set
      // to the record class when translation applies.
      m_facade.updateDownLoadTime(recieveData.getClassName(),
                                  new Long(new Date().getTime()));
    }
  }

  /**
   * Translates only when the reply is non-null and the record asks for translation; otherwise the
   * carrier is returned unchanged.
   */
  private DataCarrier processTransform(DataCarrier in, CompareResultRecord record)
  {
    if ((null != in) && record.isCompareTransform())
    {
      List newList = transformData(in.getDataList());
      in.setClassName(record.getRecordClassName());
      in.setDataList(newList);
    }

    return in;
  }

  /**
   * Maps each row through getTransform with the REVD key, keeping the order; every element must be
   * a BasicPersistObject.
   */
  private List transformData(List list)
  {
    List result = new ArrayList();

    //进行翻译，使用REVD
    for (int i = 0; i < list.size(); i++)
    {
      BasicPersistObject obj = (BasicPersistObject) list.get(i);
      result.add(obj.getTransform("REVD"));
    }

    return result;
  }

  /**
   * Rebuilds the four lists from the compare result; each list is cleared first so that a reused
   * handler carries no rows over from an earlier run.
   */
  private void sortingRecords(CompareResultRecord record)
  {
    m_uploadList.clear();
    m_downloadList.clear();
    m_remoteMiss.clear();
    m_localMiss.clear();

    List localMiss = record.getCompareResultList("服务器中存在，本地不存在;");

    if( (null != localMiss) && (localMiss.size() > 0) )
      m_localMiss.addAll(localMiss);

    List remoteMiss = record.getCompareResultList("服务器中不存在，本地存在;");

    if( (null != remoteMiss) && (remoteMiss.size() > 0) )
      m_remoteMiss.addAll(remoteMiss);

    // Inconsistent rows are split by version, and the side with the higher version wins.
    List rowList = record.getCompareResultList("数据不一致:;");

    if ((null != rowList) && (rowList.size() > 0))
    {
      for (int i = 0; i < rowList.size(); i++)
      {
        CompareRecord rec = (CompareRecord) rowList.get(i);

        try
        {
          Long localVersion = (Long)rec.getCompareValue(true);

          // A missing version counts as -100, so a row versioned only locally, say 5 against null,
          // is uploaded.
          if(null == localVersion)
            localVersion = new Long(-100);

          Long remoteVersion = (Long)rec.getCompareValue(false);

          if(null == remoteVersion)
            remoteVersion = new Long(-100);

          // Only a strictly higher local version uploads; equal versions, for example 3 and 3, are
          // downloaded.
          if(localVersion.compareTo(remoteVersion) > 0)
            m_uploadList.add(rec);
          else
            m_downloadList.add(rec);
        }
        catch (ClassCastException ex)
        {
          // A row whose compare value is not a Long is downloaded.
          m_downloadList.add(rec);
        }
      }
    }
  }
}
