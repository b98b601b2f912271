/*
 * Serves stock-change data to a requesting branch through a Hibernate session. hasStuffForDownLoad
 * counts RecordChangeStock rows whose userDefine2 differs from the requester's branch ID,
 * optionally only rows newer than the load time. getNeedDownLoadList pages through those same rows
 * 7000 at a time and turns each into a summed stock row through processRecordChangeStock.
 * getNeedDownLoadInitList serves a full initial load page by page: the lower page numbers come
 * from ProductChangeRecord totals grouped by warehouse and product, and the higher ones from the
 * raw type-9 records. The page counts from the first call are stored in the caller's parameter map
 * and read back by later calls.
 */
package com.fenronor.swing.core.datasource.selector;

import com.fenronor.swing.common.model.RecordChangeStock;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataRecordSelector;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;

public class ProductStockSelector implements IDataRecordSelector 
{
	/**
	 * Every query method logs through this field without a null check, so setLogger must be called
	 * before any of them runs.
	 */
	private IDataFacadeLogger m_logger = null;
	
	public void setLogger(IDataFacadeLogger p_logger)
	{
		m_logger = p_logger;
	}
	
	/**
	 * Returns a row count, not a page count. It returns null when the table bean, the parameter
	 * map or the requester branch ID is missing, and 0 when no rows match.
	 */
	public Integer hasStuffForDownLoad(Session p_session, 
									   TableBean p_tableBean, 
									   Long p_loadTime, 
									   Map p_params)
	{
		//check parameter
		if(null == p_tableBean || null == p_params)
		{
			return null;
		}
		String strRequesterBranchID = (String)p_params.get("REQUESTER_BRANCH_ID");
		// A blank or whitespace-only branch ID is treated like a missing one. The trimmed value is
		// what gets bound to the query.
		if( null == strRequesterBranchID || strRequesterBranchID.trim().length() == 0 )
		{
			return null;
		}
		
		
		Query session_query = null;
        
		//if there is load time 
		if(null != p_loadTime)
		{
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("SELECT COUNT(*) from RecordChangeStock o ");
			strBuffer.append("where o.userDefine2!=:branchID");
			strBuffer.append(" AND o.createdTime>:timestamp ");
			
			session_query = p_session.createQuery( strBuffer.toString() ); 
			session_query.setString("branchID", strRequesterBranchID.trim());
	        session_query.setTimestamp("timestamp", new Timestamp(p_loadTime.longValue()));
		}
		else
		{
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("SELECT COUNT(*) from RecordChangeStock o ");
			strBuffer.append("where o.userDefine2!=:branchID");
			session_query = p_session.createQuery( strBuffer.toString() ); 
			session_query.setString("branchID", strRequesterBranchID.trim());
		}
		
			
	    List lstResult = session_query.list();
	    Integer intRealResult = new Integer(0);
	        
	    // The count query yields a single value, so the first element is taken. The default of 0
	    // covers an empty result list.
	    if(null != lstResult && lstResult.size() > 0)
	    {
	        intRealResult = (Integer)lstResult.get(0);
	    }
	    
	    m_logger.facadeLog(new StringBuffer()
	    				.append(" ProductStockSelector hasStuffForDownLoad, has pages number = ")
	    				.append(intRealResult)
	    				.toString(), 
	    				  "ProductChangeRecord");
	        
		return intRealResult;
		
	}

	
	/**
	 * Reads every matching row in pages and flattens the converted results into one list. Each
	 * entry is a four-element list of product, branch, warehouse and summed amount.
	 */
	public List getNeedDownLoadList(Session p_session, 
									TableBean p_tableBean, 
									Long p_loadTime,
									Map p_params)throws Exception
	{
		//check parameter
		if(null == p_tableBean || null == p_params)
		{
			return null;
		}
		String strRequesterBranchID = (String)p_params.get("REQUESTER_BRANCH_ID");
		if( null == strRequesterBranchID || strRequesterBranchID.trim().length() == 0 )
		{
			return null;
		}
		
		List lstResult = new ArrayList();
		int i = 0;
		
		m_logger.facadeLog(new StringBuffer()
			.append(" ProductStockSelector getNeedDownLoadList, start to read data")
			.toString(), 
			  "ProductChangeRecord");
		
		// This map is shared across all pages. A product/branch/warehouse key already seen on an
		// earlier page is dropped on later pages too, so each key appears at most once in the
		// final list.
		Map productMap = new HashMap();
		while(true)
		{
			Query session_query = null;
        
			//if there is load time 
			if(null != p_loadTime)
			{
				StringBuffer strBuffer = new StringBuffer();
				strBuffer.append("from RecordChangeStock o ");
				strBuffer.append("where o.userDefine2!=:branchID");
				strBuffer.append(" AND o.createdTime>:timestamp ");
				// Ordering by databaseID keeps the page boundaries stable between the repeated
				// queries, so rows are neither skipped nor repeated across pages.
				strBuffer.append("ORDER BY o.databaseID");
				
				session_query = p_session.createQuery( strBuffer.toString() ); 
				session_query.setString("branchID", strRequesterBranchID.trim());
		        session_query.setTimestamp("timestamp", new Timestamp(p_loadTime.longValue()));
			}
			else
			{
				StringBuffer strBuffer = new StringBuffer();
				strBuffer.append("from RecordChangeStock o ");
				strBuffer.append("where o.userDefine2!=:branchID");
				strBuffer.append(" ORDER BY o.databaseID");
				session_query = p_session.createQuery( strBuffer.toString() ); 
				session_query.setString("branchID", strRequesterBranchID.trim());
			}
			// The offset grows by 7000 per page. For example, i = 2 reads rows 14000 to 20999.
			session_query.setFirstResult(7000*i);
			session_query.setMaxResults(7000);
			List result = session_query.list();
			//[product_id][branch_id][storage_id]
	        if( null != result && result.size()>0 )
	        {
	            lstResult.addAll( processRecordChangeStock(p_session, result, productMap ) );  
	            // i advances only after a non-empty page, and the loop ends at the first empty
	            // page. Reaching the end therefore costs one extra query.
	            i++;
	        }
	        else
	        {
	        	break;
	        }
		}
		
		m_logger.facadeLog(new StringBuffer()
			.append(" ProductStockSelector getNeedDownLoadList, resultList.size()=")
			.append(lstResult.size())
			.toString(), 
			  "ProductChangeRecord");
		
        // An empty result comes back as null rather than as an empty list, matching the null
        // returned for bad parameters.
        if( lstResult.size() == 0) 
        {
            return null;
        }
        else
        {
        	return lstResult;
        }
	}
	
	/**
     * Turns each stock change record into [product, branch, warehouse, stock sum],
     * skipping keys already present in the duplicate map.
     */
    private List processRecordChangeStock(Session p_session, List p_orignalList, Map p_duplicateMap) throws Exception
    {
        List result = new ArrayList();
        for(int i=0; i< p_orignalList.size(); i++)
        {
            RecordChangeStock oneRecordChangeStock = (RecordChangeStock)p_orignalList.get(i);
            
            StringBuffer queryBuffer = new StringBuffer();
            queryBuffer.append("SELECT sum(stockChangeAmount) FROM ProductChangeRecord ");
            queryBuffer.append("WHERE productID=:productID");
            queryBuffer.append(" AND branchID=:branchID");
            queryBuffer.append(" AND warehouse=:warehouse");
            queryBuffer.append(" GROUP BY productID,branchID,warehouse");
            
            // Stays 0 when no ProductChangeRecord matches the key, because GROUP BY then produces
            // no group and the list is empty.
            Integer intResult = new Integer(0);
            List lstTemporary = p_session.createQuery(queryBuffer.toString())
            		.setParameter("productID", oneRecordChangeStock.getUserDefine1())
            		.setParameter("branchID", oneRecordChangeStock.getUserDefine2())
            		.setParameter("warehouse", oneRecordChangeStock.getUserDefine3())
            		.list();
            if(lstTemporary.size()>0)
            {
                intResult = (Integer)lstTemporary.get(0);
            }
            
        	//need to judge duplicate records here
        	String strKey = new StringBuffer()
        						.append(oneRecordChangeStock.getUserDefine1())
        						.append(";")
        						.append(oneRecordChangeStock.getUserDefine2())
        						.append(";")
        						.append(oneRecordChangeStock.getUserDefine3()).toString();
        	// Keys join the three user-defined fields with semicolons, for example "P1;B2;W3".
        	// Only the first record with a given key produces an output row, and later ones are
        	// only logged.
        	Object objResult = p_duplicateMap.get(strKey);
    		if(null == objResult)
        	{
	            List aOneRecord = new ArrayList();
	            aOneRecord.add(oneRecordChangeStock.getUserDefine1());
	            aOneRecord.add(oneRecordChangeStock.getUserDefine2());
	            aOneRecord.add(oneRecordChangeStock.getUserDefine3());
	            aOneRecord.add(intResult);
	            
	            result.add(aOneRecord);
	            
	            // Storing the key here lets later calls on the same map recognise it.
	            p_duplicateMap.put(strKey, aOneRecord);
        	}
    		else
    		{
    			m_logger.facadeLog(new StringBuffer()
					.append(" ProductStockSelector get duplicate record, key=")
					.append(strKey)
					.toString(), 
				"ProductChangeRecord");
    		}
        }

        return result;
    }
    

	
	/**
	 * Pages below the local page count come from the summed local changes,
	 * later pages from the records of type 9.
	 */
	public List getNeedDownLoadInitList(Session p_session, 
										TableBean p_tableBean, 
										int n_downLoadTimes,
										Map p_params)
	{
		// Unlike the other public methods, this one does not check the requester branch ID.
		if(null == p_tableBean || null == p_params)
		{
			return null;
		}
		
		int nCurrentPageNumber =  n_downLoadTimes;
		//query for the records of type 9
		String strFrom = "from ProductChangeRecord o where o.recordType=9";	
		// A page number of -1 marks the first call. It computes both page counts, stores them in
		// p_params and then serves page 0.
		if(nCurrentPageNumber == -1)
		{
			int nTotalPageNumbers = countPages(p_session, strFrom);
			int localPageNumbers = getLocalPages(p_session);
			// The total page count is the type-9 pages plus the local pages. For example, 3 type-9
			// pages and 2 local pages give 5.
			p_params.put("TOTAL_PAGE_NUMBERS", new Integer(nTotalPageNumbers+localPageNumbers) );
			p_params.put("PRODUCT_CHANGE_LOCAL_PAGE_NUMBERS", new Integer(localPageNumbers) );
			nCurrentPageNumber = 0;
		}
		
		// Calls with a page number other than -1 depend on the value stored here by an earlier -1
		// call on the same map. Without it, this lookup returns null.
		Integer totalLocalPageNumbers = (Integer)p_params.get("PRODUCT_CHANGE_LOCAL_PAGE_NUMBERS");
		
		//		construct Hibernate Query object
   		Query session_query = p_session.createQuery( new StringBuffer().append(strFrom).append(" ORDER BY o.databaseID ").toString() );
		
   		// Pages numbered below the local page count are served from the grouped local totals, and
   		// the rest from the type-9 records.
   		if(nCurrentPageNumber >= totalLocalPageNumbers.intValue())
   		{
   			m_logger.facadeLog(new StringBuffer()
   			.append(" processing page ")
   			.append(nCurrentPageNumber)
   			.toString(), 
   			  "ProductChangeRecord");
   			
   			
   			// Type-9 paging restarts at zero after the local pages. With 2 local pages, page 3
   			// starts at (3 - 2) * 7000 = 7000.
   			int iBeginIndex = (nCurrentPageNumber - totalLocalPageNumbers.intValue() ) * 7000;
   			session_query.setFirstResult( iBeginIndex );
		    session_query.setMaxResults( 7000 );
		    return session_query.list();
   		}
   		else
   		{
   			m_logger.facadeLog(new StringBuffer()
			.append("processing local page")
   				.append(",number= ")
   				.append(nCurrentPageNumber).toString(), 
			  "ProductChangeRecord");
   			return getChangedRecord(p_session, nCurrentPageNumber);
   		}
	}
	
	
	/**
	 * get the local initial list's total page number.
	 */
	private int getLocalPages(Session p_session)
	{
		 int intTotalPageNum = 0;
	    
	    // Uses the same filter and grouping as getChangedRecord, so the number of groups counted
	    // here matches the rows that method pages through.
	    String strHql =	"select o.warehouse,o.productID, sum(o.stockChangeAmount)  " +
	    				"FROM ProductChangeRecord o " +
	    				"WHERE o.recordType<9 AND o.recordType!=0  " +
	    				"GROUP BY o.warehouse, o.productID";
	    
		List lstCount = p_session.createQuery(strHql).list();
		
	    if(null != lstCount && lstCount.size() >0)
	    {
	        int iCount = lstCount.size();
	        // Rounds up. For example, 14001 groups give 14001 / 7000 = 2, and since 14001 is
	        // greater than 14000 the result becomes 3 pages. No rows give 0 pages.
	        intTotalPageNum = iCount/7000;
	        if(iCount>intTotalPageNum*7000)
	        {
	            intTotalPageNum++;
	        }
	    }
	    
	    return intTotalPageNum;
	}
	
	/**
	 * get Total page numbers
	 * 
	 * @param p_session
	 * @param p_hql the "from ..." part of the query to count
	 * @return the number of pages of 7000 records
	 */
	private int countPages(Session p_session, String p_hql)
	{
		
	    int intTotalPageNum = 0;
	    
	    // Turns the given from-clause into a count query by prefixing it with the select part.
	    String strHql = new StringBuffer().append((new StringBuffer()).append("select count(o.databaseID) ")
	            .append(p_hql).toString() ).toString();
	    
	    Query session_query = p_session.createQuery(strHql);
	    Integer intCount = (Integer)session_query.uniqueResult();
	    // A null or zero count leaves the result at 0 pages. A positive count is rounded up the
	    // same way as in getLocalPages.
	    if(null != intCount && intCount.intValue() >0)
	    {
	        int iCount = intCount.intValue();
	        intTotalPageNum = iCount/7000;
	        if(iCount>intTotalPageNum*7000)
	        {
	            intTotalPageNum++;
	        }
	    }
	    return intTotalPageNum;
	}
	
	
	/**
	 * [0]:WAREHOUSE
	 * [1]:PRODUCT_ID
	 * [2]:CHANGE_AMOUNT
	 */
	private List getChangedRecord(Session p_session, int iPage)
	{
        List list = new ArrayList();
        
        // The ORDER BY on product and warehouse gives a fixed row order, so 7000-row pages taken
        // on separate calls line up.
        String strHql =	"select o.warehouse,o.productID, sum(o.stockChangeAmount)  "+
                    	"FROM ProductChangeRecord o "+
                    	"WHERE o.recordType<9 AND o.recordType!=0  "+
                    	"GROUP BY o.warehouse, o.productID "+
                    	"ORDER BY o.productID,o.warehouse ";
        
        
        Query session_query = p_session.createQuery(strHql);
        // A negative page number disables paging and returns every group.
        if(iPage >=0)
        {
            session_query.setFirstResult(iPage*7000);
            session_query.setMaxResults(7000);
        }
        List changes = session_query.list();
        
        if(null != changes && changes.size()>0)
        {
            // The branch ID is looked up once per page, and only when there are rows to fill.
            // Every record on the page gets the same value, which is null if no ID is found.
            String branchID = getThisBranchID( p_session );
            
            for(int i=0; i< changes.size(); i++)
            {
                Object[] aRow = (Object[])changes.get(i);
                ProductChangeRecord aStockChange = new ProductChangeRecord();
                
                aStockChange.setProductID( (String)aRow[1] );
                aStockChange.setBranchID(branchID); 
                aStockChange.setWarehouse( (String)aRow[0]);
                aStockChange.setBusinessType("\u6570\u636e\u4f20\u8f93");
                aStockChange.setRecordType(ProductChangeRecord.DATA_PLATFORM_TYPE);
                // The sum is cast to Integer and becomes the record's change amount, with the
                // record marked as the data-platform type.
                aStockChange.setStockChangeAmount( (Integer)aRow[2] );
                
                list.add(aStockChange);
            }
        }
        return list;
	}
	
	
	/**
	 * Picks the branch ID from records whose type is neither 9 nor 0. It returns null when there
	 * are none.
	 */
	private String getThisBranchID(Session p_session)
    {
        String branchID = null;
        
        String strHql =	"select distinct(o.branchID) " +
                        "FROM ProductChangeRecord o "+
                        "WHERE o.recordType!=9 AND o.recordType!=0 ";
        
        Query session_query = p_session.createQuery(strHql);
        List lstTemp = session_query.list();
        if(null != lstTemp && lstTemp.size()>0)
        {
            if(lstTemp.size()>1)
            {
            	// The error is only logged. The first returned ID is still used.
            	m_logger.facadeError("this branch has more than one branch ID", "ProductChangeRecord");
            }
            branchID = (String)lstTemp.get(0);
        }
        return branchID;
    }

}
