/*
 * Reconciles one compared record type between this client and the server once a comparison has
 * found the differences. startWork splits the rows of the CompareResultRecord held in m_userObj
 * into four member lists. Rows missing on the server and rows with a newer local version go to
 * processUpLoad, and rows missing locally and rows whose server version is not older go to
 * processDownload. Both methods send rows in batches of m_batch and build each request's text
 * through a reflectively created instance of the record class. The four lists are cleared and
 * refilled on every run.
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

import java.util.ArrayList;
import java.util.List;

public class RecordCorrectingHandler extends BaseCorrectingHandler
{
    private IConfigFacade m_facade;
    private String m_branchID;
    /**
     * Rows whose local version is newer; uploaded as existing records in the third step of
     * startWork.
     */
    private List         m_uploadList;
    /**
     * Rows under the server-missing compare state; uploaded first and flagged as not existing on
     * the server.
     */
    private List         m_remoteMiss;
    /**
     * Rows present only on the server; downloaded second and stored through the initial-save path.
     */
    private List		   m_localMiss;
    /**
     * Rows whose local version is not newer, or whose versions are not Long; downloaded last
     * through the regular save path.
     */
    private List         m_downloadList;
    /**
     * Rows per request; replaced by the startWork argument on each run, with 100 in effect until
     * then.
     */
    private Integer      m_batch;
    public RecordCorrectingHandler(ClientSideHandler h)
    {
        super(h);
        m_facade = ConfigFacadeFactory.getConfigFacade();
        m_branchID = null;
        m_uploadList = new ArrayList();
        m_remoteMiss = new ArrayList();
        m_localMiss = new ArrayList();
		m_downloadList = new ArrayList();
        m_batch = new Integer(100);
		try
		{
			// If the unit code cannot be read, the error is only logged and m_branchID stays null,
			// so later BranchID headers carry null.
			m_branchID = m_facade.getThisUnitCode();
		}
		catch(Exception ex)
		{
			logError(ex);
		}
    }

    /**
     * Order matters: rows missing on the server are uploaded and rows missing locally are fetched
     * before the versioned differences are handled. Any exception is logged, and the run then
     * reports failure and fires a done event with false.
     */
    public boolean startWork(Object param)
    {
    	try
    	{
    		// The argument must be an Integer batch size; any other type throws
    		// ClassCastException, which the catch below turns into a failed run.
    		m_batch = (Integer)param;
    		CompareResultRecord record = (CompareResultRecord)m_userObj;
    		displayMessage("开始整理差异数据。");
            sortingRecords(record);
            String className = record.getRecordClassName();
            if(null != m_remoteMiss && m_remoteMiss.size() > 0)
            {
            	processUpLoad(className,record,m_remoteMiss,false);
            }
            
            if(null != m_localMiss && m_localMiss.size() > 0)
            {
            	processDownload(className,record,m_localMiss,false);
            }
            
            if(null != m_uploadList && m_uploadList.size() > 0)
            {
            	processUpLoad(className,record,m_uploadList,true);
            }
            
            if(null != m_downloadList && m_downloadList.size() > 0)
            {
                processDownload(className,record,m_downloadList,true);
            }
        }
        catch(Exception ex)
        {
            displayMessage("处理出错。");
            ex.printStackTrace();
            logError(ex);
            if(null != m_process)
                m_process.finished(false);
            fireWorkDone(false);
            return false;
        }
		displayMessage("处理成功完成。");
		if(null != m_process)
			m_process.finished(true);
		fireWorkDone(true);
        return true;
    }
    /**
     * Reads the local copies of the given rows and uploads them as one merged DataCarrier. Each
     * batch is turned into a query by buildCorrectingInfo(list, true), and the matching local
     * records are loaded through the data source manager. They are tagged with the saver class and
     * the exist flag and merged into the first carrier read. A batch whose query or result is null
     * adds nothing.
     */
    private void processUpLoad(String className,CompareResultRecord record,List up,boolean exist) throws Exception
    {
    	if(exist)
    		displayMessage("开始读取本地存在，但和服务器有差异的数据。");
    	else
    		displayMessage("开始读取本地存在，但服务器不存在的数据。");
    	IDataSourceManager manager = (IDataSourceManager)InitPack.getDataSourceFactory().getDataSourceManager("AAAA");
    	Class cl = Class.forName(className);
        BasicPersistObject obj = (BasicPersistObject)cl.newInstance();
        int count = 0;
        List list = new ArrayList();
        DataCarrier data = null;
        for(int i=0;i<up.size();i++)
        {
            list.add(up.get(i));
            // count trails the list size by one, so a batch is flushed once it holds m_batch rows.
            // With m_batch 100 and 250 rows, flushes happen at the 100th and 200th rows and the
            // last 50 go through the tail block below; with m_batch 1 every row is flushed alone.
            if(count >= m_batch.intValue()-1)
            {
            	String uploadQuery = (String)obj.buildCorrectingInfo(list,true);
            	if(null != uploadQuery)
            	{
            		DataCarrier newData = manager.getCorrectingRecords(uploadQuery);	
            		if(null != newData)
            		{
            			newData.setDataSaveClass(record.getSaverClassName());
            			newData.setExistingRecords(new Boolean(exist));
            			if(null == data)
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
        if(list.size() > 0)
        {
        	String uploadQuery = (String)obj.buildCorrectingInfo(list,true);
        	if(null != uploadQuery)
        	{
        		DataCarrier newData = manager.getCorrectingRecords(uploadQuery);
        		if(null != newData)
        		{
        			newData.setDataSaveClass(record.getSaverClassName());
        			newData.setExistingRecords(new Boolean(exist));
        			if(null == data)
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
        // All batches reach the server in a single upload carrying the customer and branch
        // headers.
        ClientUploadVisitor requestVisitor = new ClientUploadVisitor();
        requestVisitor.addProtocalHeader("CustomerID","AAAA");
        requestVisitor.addProtocalHeader("BranchID",m_branchID);
        uploadCorrectingData(requestVisitor,data);
    }
    /**
     * Downloads server copies of the given rows in two phases. Each batch query is sent with
     * sendDownloadQuery, and the transaction ID returned by one call is sent as a header on the
     * next, so the batches share one transaction. A final GET_DOWN_DATA request with that ID then
     * fetches the collected data, which is saved and stamps the class's download time.
     */
    private void processDownload(String className,CompareResultRecord record,List down,boolean exist) throws Exception
    {
    	IDataSourceManager manager = (IDataSourceManager)InitPack.getDataSourceFactory().getDataSourceManager("AAAA");
		if(exist)
    		displayMessage("开始下载本地存在，但和服务器有差异的数据。");
    	else
    		displayMessage("开始下载本地不存在，但服务器存在的数据。");
        Class cl = Class.forName(className);
        BasicPersistObject obj = (BasicPersistObject)cl.newInstance();
        int count = 0;
        List list = new ArrayList();
        String transactionID = null;
        int batch_num = 0;
        for(int i=0;i<down.size();i++)
        {
            list.add(down.get(i));
            if(count >= m_batch.intValue() -1)
            {
            	String downQuery = (String)obj.buildCorrectingInfo(list,false);
            	if(null != downQuery)
            	{
            		ClientDownloadVisitor requestVisitor = new ClientDownloadVisitor();
                    requestVisitor.addProtocalHeader("CustomerID","AAAA");
                    requestVisitor.addProtocalHeader("BranchID",m_branchID);
                    requestVisitor.addProtocalHeader("TableClassName",downQuery);
                    if(null != transactionID)
                    {
                    	requestVisitor.addProtocalHeader("TransactionID",transactionID);
                    }
                    // The first batch goes out without a TransactionID header; every later batch
                    // reuses the ID returned here.
                    transactionID = sendDownloadQuery(requestVisitor);
            	}
                count = 0;
                list.clear();
                batch_num++;
            }
            else
                count++;
        }
        if(list.size() > 0)
        {
        	String downQuery = (String)obj.buildCorrectingInfo(list,false);
        	if(null != downQuery)
        	{
        		ClientDownloadVisitor requestVisitor = new ClientDownloadVisitor();
                requestVisitor.addProtocalHeader("CustomerID","AAAA");
                requestVisitor.addProtocalHeader("BranchID",m_branchID);
                requestVisitor.addProtocalHeader("TableClassName",downQuery);
                if(null != transactionID)
                {
                	requestVisitor.addProtocalHeader("TransactionID",transactionID);
                }
                transactionID = sendDownloadQuery(requestVisitor);
        	}
            batch_num++;
        }
        // fetch the data collected for the queries sent above
        ClientDownloadVisitor requestVisitor = new ClientDownloadVisitor();
        requestVisitor.addProtocalHeader("CustomerID","AAAA");
        requestVisitor.addProtocalHeader("BranchID",m_branchID);
        requestVisitor.addProtocalHeader("TableClassName","GET_DOWN_DATA");
        requestVisitor.addProtocalHeader("TransactionID",transactionID);
        DataCarrier recieveData = downloadCorrectingData(requestVisitor);
        if(null != recieveData)
        {
            displayMessage("开始保存下载的数据。");	
            recieveData.setDataSaveClass(record.getSaverClassName());
            // Marks the carrier as a download made during synchronisation before it reaches the
            // save call.
            recieveData.setDownLoading(new Boolean(true));
        	recieveData.setDoingSynchro(new Boolean(true));
            // Rows that already exist locally use the regular save; rows missing locally use the
            // initial-save path.
            if(exist)
            	manager.saveDeserializedRecordList(recieveData);
            else
            	manager.saveInitDeserializedRecordList(recieveData);
            m_facade.updateDownLoadTime(recieveData.getClassName(),new Long(System.currentTimeMillis()));
        }
    }
    /**
     * The lists are cleared first so that a repeated run does not carry rows over from the
     * previous one.
     */
    private void sortingRecords(CompareResultRecord record)
    {
        m_uploadList.clear();
        m_downloadList.clear();
        m_remoteMiss.clear();
        m_localMiss.clear();
        List localMiss = record.getCompareResultList("服务器中存在，本地不存在;");
        if(null != localMiss && localMiss.size() > 0)
        	m_localMiss.addAll(localMiss);
        List remoteMiss = record.getCompareResultList("服务器中不存在，本地存在;");
        if(null != remoteMiss && remoteMiss.size() > 0)
        	m_remoteMiss.addAll(remoteMiss);
    	List rowList = record.getCompareResultList("数据不一致:;");
        if(null != rowList && rowList.size() > 0)
        {
        	// the side with the newer version wins; non-Long versions are downloaded
        	for(int i=0;i<rowList.size();i++)
        	{
        		CompareRecord rec = (CompareRecord)rowList.get(i);
        		try
        		{
        			// A missing version counts as -100. Local 7 against remote 3 is uploaded,
        			// local 3 against remote 7 is downloaded, and equal versions, including both
        			// missing, are downloaded too.
        			Long localVersion = (Long)rec.getCompareValue(true);
        			if(null == localVersion)
        				localVersion = new Long(-100);
            		Long remoteVersion = (Long)rec.getCompareValue(false);
            		if(null == remoteVersion)
            			remoteVersion = new Long(-100);
            		if(localVersion.compareTo(remoteVersion) > 0)
            			m_uploadList.add(rec);
            		else
                        m_downloadList.add(rec);
        		}catch(ClassCastException ex)
        		{
        			m_downloadList.add(rec);
        		}
        	}
        }
    }
}
