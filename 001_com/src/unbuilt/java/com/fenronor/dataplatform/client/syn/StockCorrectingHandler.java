/*
 * Corrects stock rows that a comparison found inconsistent, deciding for each row whether this
 * client or the server must change. sortingRecords reads each inconsistent row's branchID, taking
 * the local copy and falling back to the remote one, and files the row into one of six lists by
 * branch and compare state. startWork then applies the three local lists through processLocal and
 * afterwards sends each non-empty upload list through doSynchronzie as its own upload. The change
 * lists on both sides come from buildCorrectingInfo on an instance of the compared record class.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockCorrectingHandler extends BaseCorrectingHandler
{
	private IConfigFacade m_facade;
	private String m_branchID;
	/**
	 * Rows of this branch that this client has but the server lacks.
	 */
	private List           m_uploadList;
	private List           m_uploadQueryList;
	/**
	 * Rows of this branch that the server has but this client lacks; sent with the deletion flag
	 * set.
	 */
	private List 		   m_uploadDeletionList;
	private List         m_downloadList;
	private List		   m_downloadQueryList;
	/**
	 * Rows of other branches that this client has but the server lacks; applied locally with the
	 * deletion flag set.
	 */
	private List		   m_downDeletionList;
	
    public StockCorrectingHandler(ClientSideHandler h)
    {
        super(h);
        m_facade = ConfigFacadeFactory.getConfigFacade();
        m_branchID = null;
        m_uploadList = new ArrayList();
        m_uploadQueryList = new ArrayList();
        m_uploadDeletionList = new ArrayList();
		m_downloadQueryList = new ArrayList();
        m_downloadList = new ArrayList();
        m_downDeletionList = new ArrayList();
		try
		{
			m_branchID = m_facade.getThisUnitCode();
		}
		catch(Exception ex)
		{
			logError(ex);
		}
    }

    public boolean startWork(Object param)
    {
    	try
    	{
    		CompareResultRecord record = (CompareResultRecord)m_userObj;
    		// The record class needs a public no-argument constructor. The instance builds the
    		// change lists and, in processLocal, names the class whose download time is stamped.
    		Class cl = Class.forName(record.getRecordClassName());
    		BasicPersistObject obj = (BasicPersistObject)cl.newInstance();
    		
    		displayMessage("开始整理差异数据。");
			sortingRecords(record);
			// Local corrections run before any upload; an exception here stops all uploads and
			// failure is reported.
			processLocal(obj);
    		
	        //本地有，但远程不存在的记录
			if(m_uploadList.size() > 0)
    		{
				displayMessage("正在传输远程不存在而本地存在的库存...");
    			doSynchronzie((List)obj.buildCorrectingInfo(m_uploadList,true));
    		}
    		//本地远程都存在，但数量有差异的库存
    		if(m_uploadQueryList.size() > 0)
			{
    			displayMessage("正在传输都存在但数量上有差异的库存...");
    			doSynchronzie((List)obj.buildCorrectingInfo(m_uploadQueryList,true));
			}
    		//远程有，但本地不存在的记录
    		if(m_uploadDeletionList.size() > 0)
			{
    			displayMessage("正在传输远程本地不存了而远程存在的库存...");
    			// Deletion rows are built with false, the reverse of the two lists above, while
    			// processLocal builds its deletion list with true and its other lists with false.
    			List list = (List)obj.buildCorrectingInfo(m_uploadDeletionList,false);
    			doSynchronzie(list);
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
     * Each non-empty local list is built into a change list and passed to doCorrectUpdate. The
     * download time is stamped for the record class even when every list was empty.
     */
    private void processLocal(BasicPersistObject obj) throws Exception
    {
    	displayMessage("正在校正本地的库存信息...");
    	IDataSourceManager manager = (IDataSourceManager)InitPack.getDataSourceFactory().getDataSourceManager("AAAA");
		if(m_downloadQueryList.size() > 0)
		{
		    List list = (List)obj.buildCorrectingInfo(m_downloadQueryList,false);
		    manager.doCorrectUpdate(list);
		}
		//本地不存在，但远程有的记录
		if(m_downloadList.size() > 0)
		{
			List list = (List)obj.buildCorrectingInfo(m_downloadList,false);
		    manager.doCorrectUpdate(list);
		}
		//本地有，但远程不存在的记录
		if(m_downDeletionList.size() > 0)
		{
			List list = (List)obj.buildCorrectingInfo(m_downDeletionList,true);
			manager.doCorrectUpdate(list);
		}
		m_facade.updateDownLoadTime(obj.getClass().getName(),new Long(System.currentTimeMillis()));
    }
    
    /**
     * Wraps a prepared change list in a fresh DataCarrier and uploads it. Each call is a separate
     * upload with the ProductChangeRecord table header.
     */
    private void doSynchronzie(List dataList) throws Exception
    {
    	ClientUploadVisitor requestVisitor = new ClientUploadVisitor();
        requestVisitor.addProtocalHeader("CustomerID","AAAA");
        requestVisitor.addProtocalHeader("BranchID",m_branchID);
        requestVisitor.addProtocalHeader("TableClassName","ProductChangeRecord");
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
    	// A null state key asks for every compared row; consistent rows are skipped in the loop.
    	List allRows = record.getCompareResultList(null);
        if(null != allRows && allRows.size() != 0)
        {
        	// records of this branch are pushed to the server, others are corrected locally
        	for(int i=0;i<allRows.size();i++)
        	{
        		CompareRecord rec = (CompareRecord)allRows.get(i);
        		if(!rec.getConsistent())
        		{
        			// A row that exists only on the server has an empty local map, so its branch
        			// is read from the remote copy instead.
        			Map map = rec.getLocalRecord();
        			if(map.size() == 0)
        				map = rec.getRemoteRecord();
        			String branchID = (String)map.get("branchID");
        			if(m_branchID.equals(branchID))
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
}
