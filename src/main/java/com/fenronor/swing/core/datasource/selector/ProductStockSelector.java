/*
 * Gathers stock change records for branch synchronisation through Hibernate queries on
 * ProductChangeRecord and two views. Download answers combine recordType 9 rows from branches
 * other than the requester with this database's own changes of types other than 0 and 9, which are
 * summed per warehouse and product and stamped with this database's branch ID. The initial
 * download is paged at 7000 rows: a call with page -1 stores the total page count in the caller's
 * map, local summed pages are served first and the recordType 9 rows follow. Upload methods build
 * new summary records that share one creation time, and updateUploadTimeMark then reads that time
 * from the first record to stamp the source rows.
 */
package com.fenronor.swing.core.datasource.selector;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataRecordSelector;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;
import com.fenronor.swing.core.datasource.model.ProductChangeRecordView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * 
 * this uploading class is 0-8 for data uploading, and 9 data downloading
 *
 */

public class ProductStockSelector implements IDataRecordSelector{

	/**
	 * Set through setLogger; getNeedDownLoadInitList and countPages call it without a null check,
	 * so it must be set before them, and getThisBranchID calls it when it finds more than one
	 * branch ID.
	 */
	private IDataFacadeLogger m_logger =null;
	
	public ProductStockSelector() {
		
	}
	
	public void setLogger(IDataFacadeLogger logger){
		m_logger = logger;
	}
	
	//choose the product info to implement downloading
	public Integer hasStuffForDownLoad(Session session, TableBean beanInfo,Long lastSynTime,Map userObj){
		// Gives null, not zero, when there is nothing to send, and also when the bean or map is
		// missing or the requester branch ID is null or blank.
		if(null ==beanInfo || null == userObj){
			return null;
		}	
		String branchID =(String)userObj.get("REQUESTER_BRANCH_ID");
		if(null ==branchID || branchID.trim().length()==0){
			return null;
		}		
		Integer result1 =null;	
		Query query=null;
		//get the product change info from other branch
		if(null != lastSynTime){
			String queryStr =
				"SELECT COUNT(*) from ProductChangeRecord o "
					+ "where o.branchID!=:branchID"
					+ " AND o.lastOverwriteTime>:timestamp "	
					+ " AND o.recordType=9";
			
			Timestamp time = new Timestamp(lastSynTime.longValue());
			query = session.createQuery(queryStr);
			query.setString("branchID",branchID.trim());
			query.setTimestamp("timestamp",time);
		}else{
			String queryStr =
				"SELECT COUNT(*) from ProductChangeRecord o "
					+ "where o.branchID!=:branchID"
					+ " AND o.recordType=9";		
			query = session.createQuery(queryStr);			
			query.setString("branchID",branchID.trim());
		}
		
		List list = query.list();
		if(null != m_logger){
		}
		// A count of zero stays null so it can be merged with the local count below.
		if(null != list && list.size()>0){
			Integer num =Integer.valueOf(((Number)list.get(0)).intValue());
			if(num.intValue()>0){
				result1 = num;
			}
		}
		
		// The local count filters on createdTime rather than lastOverwriteTime, and a null
		// lastSynTime there falls back to 1000 ms after the epoch.
		Integer result2=getChangedRecord2(session,lastSynTime);
		// Adds the two counts and treats null as absent; for example 12 remote rows and a null
		// local count give 12, while 12 and 3 give 15.
		if(null ==result1 && null ==result2){
			return null;
		}else if(null !=result1 && null ==result2){
			return result1;
		}else if(null ==result1 && null !=result2){
			return result2;
		}else{			
			return new Integer(result1.intValue()+result2.intValue());
		}	
	}
	
	//choose the ProductAmountChangeInfo info to implement downloading 
	public List getNeedDownLoadList(Session session, TableBean beanInfo,Long lastSynTime,Map userObj) throws Exception{
		if(null ==beanInfo || null == userObj){
			return null;
		}	
		String branchID =(String)userObj.get("REQUESTER_BRANCH_ID");
		if(null ==branchID || branchID.trim().length()==0){
			return null;
		}			
		List result = new ArrayList();
		int pageNum =0;
		//get the product change info from other branch
		while(true){		
			Query query=null;
			if(null != lastSynTime){
				String queryStr =
					"from ProductChangeRecord o "
						+ "where o.branchID!=:branchID"
						+ " AND o.lastOverwriteTime>:timestamp "	
						+ " AND o.recordType=9"
						+ " ORDER BY o.databaseID";
				
				Timestamp time = new Timestamp(lastSynTime.longValue());
				query = session.createQuery(queryStr);
				query.setString("branchID",branchID.trim());
				query.setTimestamp("timestamp",time);
			}else{
				String queryStr =
					"from ProductChangeRecord o "
						+ "where o.branchID!=:branchID"
						+ " AND o.recordType=9"
						+ " ORDER BY o.databaseID";		
				query = session.createQuery(queryStr);			
				query.setString("branchID",branchID.trim());
			}
			
			query.setFirstResult(pageNum*7000);
			query.setMaxResults(7000);
			List list = query.list();
			if(null != m_logger){
			}
			if(null == list || list.size()==0){
				break;
			}
			result.addAll(list);
			pageNum++;
		}
		// Appends this database's summed totals for products changed since the last sync; an empty
		// overall result is returned as null.
		List list2=getChangedRecord(session,lastSynTime);
		if(null !=list2 && list2.size()>0){
			result.addAll(list2);
		}
		
		if(result.size()>0){
			return result;
		}else{
			return null;
		}
	}
	
	//choose the product info to implement downloading
	public List getNeedDownLoadInitList(Session session, TableBean beanInfo,int pageNum,Map userObject){
		// A missing bean or map gives null before anything is counted or logged.
		if(null ==beanInfo ||null ==userObject){
			return null;
		}
		String queryStr = "from ProductChangeRecord o where o.recordType=9";
		// Page -1 marks the first request: it stores TOTAL_PAGE_NUMBERS in the caller's map and
		// then serves page 0.
		if(pageNum==-1){
			int numOfPages = countPages(session,queryStr);//initialization step			
			userObject.put("TOTAL_PAGE_NUMBERS",new Integer(numOfPages));
			pageNum = 0;//server side will send page by page
		}		
		Query query=session.createQuery(queryStr + " ORDER BY o.databaseID ");
		//first pages self data, then other branch data
		int localPages=getLocalPages(session);		
		// Pages 0 to localPages-1 serve local summed rows, and later pages serve recordType 9 rows
		// with no branch filter, shifted back by localPages; with 2 local pages, page 3 reads
		// remote rows from offset 7000.
		if(pageNum>=localPages){//other branch data
			m_logger.facadeLog(" processing page " + pageNum, "");
			int offset =(pageNum-localPages)*7000;
			
			query.setFirstResult(offset);
			query.setMaxResults(7000);			 
			return query.list();			
		}else{//self product change record
			m_logger.facadeLog(" processing page " + pageNum, "");
			return getChangedRecord(session,pageNum);
		}
	}		
	//count number of pages, including the local pages
	private int countPages(Session s,String queryStr){
		int numOfPages =0;
		// Rounds the row count up to whole 7000-row pages and then adds the local pages; 14001
		// rows give 2 full pages plus 1, so 3, and with 2 local pages the total is 5.
		String countQueryStr = "select count(o.databaseID) " + queryStr;
		Query query = s.createQuery(countQueryStr);
		Integer count =Integer.valueOf(((Number)query.uniqueResult()).intValue());
		
		if(null != count && count.intValue() > 0){
			numOfPages = count.intValue()/7000;
			if(count.intValue() > numOfPages*7000){
				numOfPages += 1;
			}
		}
		
		//self data also sent by pages
		int thisBranchPages =getLocalPages(s);
		numOfPages += thisBranchPages;
		
		m_logger.facadeLog(" number of row= " + count, ""); 
		m_logger.facadeLog(" thisBranchPages= " + thisBranchPages, ""); 
		m_logger.facadeLog(" number of pages= " + numOfPages, ""); 
		
		return numOfPages;
	}
	
	
	/**
	 * Builds the uploading records from the rows of ProductChangeRecordView.
	 */
	public List getNeedUploadedDataList(Session session,TableBean beanInfo,Map userObj) throws Exception{		
		List list = new ArrayList();	
		// One timestamp covers the whole batch, because updateUploadTimeMark takes the first
		// record's createdTime as the cut-off for every product in it.
		Timestamp uploadingTime =new Timestamp(System.currentTimeMillis());
		
		//get the product IDs and stock differences from the view
		String query ="from ProductChangeRecordView ";
		List productList = session.createQuery(query).list();
		
		// An empty view gives null, not an empty list.
		if(null == productList || productList.size()<=0){
			return null;
		}
		
		for(int i=0;i<productList.size();i++){	
			ProductChangeRecordView view =(ProductChangeRecordView)productList.get(i);
			ProductChangeRecord record =new ProductChangeRecord();
			record.setProductID(view.getProductID());
			record.setBranchID(view.getBranchID());
			record.setWarehouse(view.getWarehouse());
			record.setBusinessType("数据传输");
			record.setRecordType(ProductChangeRecord.DATA_PLATFORM_TYPE);
			record.setStockChangeAmount(view.getStockChangeAmount());
			record.setCreatedTime(uploadingTime);
			list.add(record);			
		}		
		return list;
	}
	
	//sums the stock changes created since startTime by warehouse and product
	public List getNeedUploadedDataList(Session session,TableBean beanInfo,Map userObject,Long startTime){
		// Sums rows of types below 9 other than 0, created at or after startTime, into one row per
		// warehouse and product; startTime must not be null, because it is unboxed.
		String query ="select o.warehouse,o.productID, sum(o.stockChangeAmount)  " +
		" FROM ProductChangeRecord o" +
				" WHERE o.recordType<9 AND o.recordType!=0 " +						
					" AND o.createdTime>=:startTime  "+
				    " GROUP BY o.warehouse, o.productID ORDER BY o.productID,o.warehouse ";
		Query recordQuery =  session.createQuery(query);	
		recordQuery.setTimestamp("startTime",new Timestamp(startTime.longValue()));
		Timestamp uploadingTime =new Timestamp(System.currentTimeMillis());
		
		List list =recordQuery.list();
		List result =new ArrayList();
		if(null != list && list.size() > 0 ){
			
			// Looked up once per call, and only when there are rows to convert.
			String branchID =getThisBranchID(session);
			
			for(int i=0;i<list.size();i++){
				// Columns follow the select clause: 0 is the warehouse, 1 the productID and 2 the
				// summed amount as a Number.
				Object[] dataList =(Object[])list.get(i);
				
				ProductChangeRecord record =new ProductChangeRecord();
				record.setProductID((String)dataList[1]);
				
				record.setBranchID(branchID);
				record.setWarehouse((String)dataList[0]);
				record.setBusinessType("数据传输");
				record.setRecordType(ProductChangeRecord.DATA_PLATFORM_TYPE);
				// Every row takes the branch ID of this database, not of the original rows.
				record.setStockChangeAmount(Integer.valueOf(((Number)dataList[2]).intValue()));
				record.setCreatedTime(uploadingTime);
				result.add(record);
			}		
			return result;
		}else{
			return null;
		}		
	}
	
	/**
	 * Rounds the ProductChangeRecordView2 row count up to 7000-row pages, and a null or zero count
	 * gives 0; 7000 rows give 1 page and 7001 give 2.
	 */
	private int getLocalPages(Session s){
		int pages =0;
		String query = "select count(viewID)  FROM ProductChangeRecordView2 ";
		Query query2 = s.createQuery(query);		
		Number count =(Number)query2.uniqueResult();
		if(null != count && count.intValue()>0){
			pages =count.intValue()/7000;
			if(count.intValue()>pages*7000){
				pages = pages+1;
			}
		}
		return pages;
	}
	
	
	/*
	 * check the downloading step. 
	 * counts the records changed after the last SYN time, null if there are none
	 * */
	private Integer getChangedRecord2(Session s,Long lastSynTime){
		// A null lastSynTime falls back to 1000 ms after the epoch, so nearly every row passes the
		// createdTime filter.
		Timestamp lastTime =new Timestamp(1000);
		if(null != lastSynTime){
			lastTime = new Timestamp(lastSynTime.longValue());
		}
		Integer result =null;
		//records created after the last SYN time
		String query =
			"Select COUNT(*) FROM ProductChangeRecord p "+
			"WHERE p.createdTime>:time "+
			" AND p.recordType!=9 "+
			" AND p.recordType!=0"+
		    " AND p.recordType<11";
		Query recordQuery = s.createQuery(query);	
		recordQuery.setTimestamp("time",lastTime);	
		List queryList =recordQuery.list();
		// A zero count is returned as null, the signal hasStuffForDownLoad uses for "nothing".
		if(null != queryList && queryList.size()>0){
			Integer num =Integer.valueOf(((Number)queryList.get(0)).intValue());
			if(num.intValue()>0){
				result = num;
			}
		}
		return result;
	}
		
	
	/*
	 * check the downloading step. 
	 * if there are some records changed after the last SYN time,then get them and create the stock change data
	 * if there are no record changed after the last SYN time, then stop 
	 * */
	private List getChangedRecord(Session s,Long lastSynTime){
		List list = new ArrayList();
		
		Timestamp lastTime =new Timestamp(1000);
		if(null != lastSynTime){
			lastTime = new Timestamp(lastSynTime.longValue());
		}
		
		//get the product IDs that changed after the last SYN time
		String query =
			"select o.warehouse,o.productID, sum(o.stockChangeAmount)  "+
		" FROM ProductChangeRecord o " +
		" WHERE o.recordType!=9 AND o.recordType!=0 "+						
			" AND o.recordType<11 "+
			" AND o.productID IN (Select distinct(p.productID) FROM ProductChangeRecord p "+
								 "WHERE p.createdTime>:time "+
								 " AND p.recordType!=9 "+
								 " AND p.recordType!=0"+
				                 " AND p.recordType<11)"+				  
			" GROUP BY o.warehouse, o.productID ORDER BY o.productID,o.warehouse ";
		
		int pageNum =0;
		List queryList=null;
		// Rebuilds the query on each pass and reads 7000 groups at a time until a page is empty;
		// the productID and warehouse ordering is unique per group, so offsets select consistent
		// pages.
		while(true){
			Query recordQuery = s.createQuery(query);
			recordQuery.setFirstResult(pageNum*7000);
			recordQuery.setMaxResults(7000);
			recordQuery.setTimestamp("time",lastTime);		
			queryList =recordQuery.list();	
			pageNum++;
			if(null != queryList && queryList.size()>0){
				// Unlike the upload builders, these records get no createdTime.
				String branchID =getThisBranchID(s);					
				for(int i=0;i<queryList.size();i++){
					Object[] rows =(Object[])queryList.get(i);
					ProductChangeRecord record =new ProductChangeRecord();
					record.setProductID((String)rows[1]);
					record.setBranchID(branchID);
					record.setWarehouse((String)rows[0]);
					record.setBusinessType("数据传输");
					record.setRecordType(ProductChangeRecord.DATA_PLATFORM_TYPE);
					record.setStockChangeAmount(Integer.valueOf(((Number)rows[2]).intValue()));
					list.add(record);				
				}																		
			}else{
				break;
			}
		}		
		return list;
	}
	
	/*
	 * check the downloading step. 
	 * get the summed product change records of this branch, page by page
	 * */
	private List getChangedRecord(Session s,int page){
		List list = new ArrayList();			
		//get the product IDs that changed
		String query =
			"select o.warehouse,o.productID, sum(o.stockChangeAmount)  "+
		" FROM ProductChangeRecord o " +
		" WHERE  o.recordType!=9 AND o.recordType!=0 "+						
			" AND o.recordType<11 "+
			" GROUP BY o.warehouse, o.productID ORDER BY o.productID,o.warehouse ";
		Query recordQuery =  s.createQuery(query);			
		// A negative page turns paging off and returns every group in one list.
		if(page>=0){		    
			recordQuery.setFirstResult(page*7000);
			recordQuery.setMaxResults(7000);
		}	
		List queryList=	recordQuery.list();
		if(null != queryList && queryList.size()>0){
			// The branch ID is looked up only when the page has rows, and the records here also
			// get no createdTime.
			String branchID = getThisBranchID(s);								
			for(int i=0;i<queryList.size();i++){
				Object[] rows =(Object[])queryList.get(i);
				ProductChangeRecord record =new ProductChangeRecord();
				record.setProductID((String)rows[1]);	
				record.setBranchID(branchID);
				record.setWarehouse((String)rows[0]);
				record.setBusinessType("数据传输");
				record.setRecordType(ProductChangeRecord.DATA_PLATFORM_TYPE);
				record.setStockChangeAmount(Integer.valueOf(((Number)rows[2]).intValue()));
				list.add(record);				
			}
		}		
		return list;
	}
	
	private String getThisBranchID(Session s){
		String branchID =null;
		// Reads the branch ID from local rows of types other than 0 and 9; when there are several,
		// it logs an error and takes whichever the database returns first, and when there are none
		// it returns null, which leaves the records' branch IDs null.
		String query="select distinct(o.branchID) FROM ProductChangeRecord o " +
		"WHERE o.recordType!=9 AND o.recordType!=0 ";
		List list =s.createQuery(query).list();
		if(null !=list && list.size()>0){
			if(list.size()>1){
				//there are more than one branch ID
				m_logger.facadeError("this branch has more than one branch ID", "");
			}
			branchID =(String)list.get(0);			
		}	
		return branchID;
	}
	
	public void updateUploadTimeMark(Session session,DataCarrier dataCarrier) throws Exception{	
		//the productChangeRecord list has been cumulated by Product ID
		List recordList =dataCarrier.getDataList();				
		if(null == recordList || recordList.size()==0){
			return;
		}
		// Every record in a batch built by the upload methods shares this creation time, so the
		// first one stands for the batch.
		ProductChangeRecord aRecord =(ProductChangeRecord)recordList.get(0);
		
		Timestamp uploadingTime = aRecord.getCreatedTime();
		List productIDs = new ArrayList();
		for(int i=0;i<recordList.size();i++){
			ProductChangeRecord record =(ProductChangeRecord)recordList.get(i);
			productIDs.add(record.getProductID());
		}
		
		// Stamps lastUpLoadedTime on every non-9 row of the listed products created before the
		// batch time, whatever its branch or type; a product listed once per warehouse simply
		// repeats inside IN.
		String update ="update ProductChangeRecord o "
		+ "set o.lastUpLoadedTime=:time1 where o.createdTime< :time2 AND o.productID IN (:productIDs)"		
		+ " AND o.recordType!=9";

		Query query =session.createQuery(update);
		query.setTimestamp("time1",uploadingTime);
		query.setTimestamp("time2",uploadingTime);
		query.setParameterList("productIDs",productIDs);
		query.executeUpdate();
	}
	
}
