/*
 * Counts and fetches, through Hibernate HQL, the rows of a configured table that a requesting
 * branch should download or upload, and marks uploaded objects afterwards. The download count and
 * the download list build the same filter: a row matches if either its overwrite time or its
 * modify time is newer than the last sync time, its owner is not the requester, it passes the
 * table's download policy, and its status is not 'draft'. The count runs this filter as COUNT(*),
 * and the list runs it page by page, ordered by databaseID. The requester's branch is read from
 * the caller's map under REQUESTER_BRANCH_ID. The initial-load method pages through the whole
 * table and writes the page total back into that same map. setLogger must be called before the
 * download-list and initial-load methods, because they call the logger without a null check.
 */
package com.fenronor.swing.core.datasource.selector;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataRecordSelector;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;

public class OrderSelector implements IDataRecordSelector {
	
	/**
	 * Set by setLogger and null until then; hasStuffForDownLoad checks it for null, but the other
	 * download methods call it directly.
	 */
	private IDataFacadeLogger m_logger = null;
	
    public OrderSelector(){}
    
    /**
     * 
	 * @see com.fenronor.swing.common.platform.datasource.IDataRecordSelector#setLogger(com.fenronor.swing.common.platform.datasource.IDataFacadeLogger)
	 */
	public void setLogger( IDataFacadeLogger logger ){
		m_logger = logger;
	}
    /**
     * 
     * @param session Session
     * @param bean TableBean
     * @param lastSynTime Long
     * @param userObj Map
     * @return Integer
     */
    public Integer hasStuffForDownLoad(Session session, 
			TableBean bean,  //给出是哪里表
			Long lastSynTime, //用这个时间戳来比较
			Map userObj) //传回的对象，这里需要用用户ID来进行比较
    {
    	// A missing bean or map returns null, the same value a zero count returns.
    	if( null == bean || null == userObj ) return null;
    	String branchID = (String)userObj.get( "REQUESTER_BRANCH_ID" );
    	Query q = null;
    	Integer result = null;
    	// With no previous sync time, the cutoff is 1000 ms after the epoch, so any row whose
    	// overwrite or modify time is later than that instant counts.
    	if( null == lastSynTime ){
            lastSynTime = new Long(1000L);
        }

        String tableClassName = bean.getJavaClassName();
        Timestamp lastSynTimestamp = new Timestamp( lastSynTime.longValue() );
        String branchPattern = null;
        // Owner rows of the requesting branch are excluded, and the explicit IS NULL keeps unowned
        // rows, since a != comparison against NULL is never true in SQL.
        String query = "SELECT COUNT(*) from " + tableClassName + " c "
        + "where (c.lastOverwriteTime>:stamp1"
        + " or c.lastModifyTime>:stamp2) AND (c.dataOwner!=:branchID or c.dataOwner IS NULL) ";
        //如果有下载策略，则根据下载策略来选取相应的数据进行下载
        if( null != bean.getDownLoadPolicy() ){
	        // Only three policy names, trimmed and compared case-insensitively, add a clause; any
	        // other value leaves the base filter unchanged.
	        String policy = bean.getDownLoadPolicy().trim();
	        if( policy.equalsIgnoreCase( "DOWNLOAD_TO_TARGET" ) ){
				//备货单下载到目标站点选择策略
	        	query = query + " AND (c.targetBranch=:branchID" //检查是否是发往本单位的备货单
    	        + " OR c.targetBranch LIKE :branchPattern)"; 
	        	// targetBranch can hold several branch IDs ending in ';', so LIKE finds the ID
	        	// inside such a list, e.g. branch B01 gives %B01;%, while the equality test covers
	        	// a single bare value.
	        	branchPattern = "%" + branchID + ";%";
	        }else if( policy.equalsIgnoreCase( "DOWNLOAD_OTHER_BRANCH_DATA" ) ){
	        	query = query + " AND c.branchID!=:branchID";
	        }else if(policy.equalsIgnoreCase( "ORDER_SHARE_TARGET" ) ){
	        	query = query + " AND c.branchID =:branchID";
	        }
        }
        //下载数据的时候不取出草稿状态的数据
        query = query + " AND c.statusE!='draft'";
        q = session.createQuery( query );
        q.setTimestamp("stamp1",lastSynTimestamp);
        q.setTimestamp("stamp2",lastSynTimestamp);
        // String.valueOf turns a null branch ID into the text "null", so the parameter is still
        // bound.
        q.setString("branchID", String.valueOf( branchID ));
        // branchPattern is bound only when the DOWNLOAD_TO_TARGET clause added it to the query,
        // because Hibernate rejects a named parameter the query does not contain.
        if( null != branchPattern ){
        	q.setString("branchPattern", branchPattern);
        }
        List list = q.list();

        if(null != m_logger ){
			
		}
        if(null != list && list.size()>0){
        	// The count (a Long from Hibernate) is read as a number; a zero count returns null rather
        	// than 0, so null means no changes.
        	Integer num = Integer.valueOf(((Number)list.get(0)).intValue());
        	if( num.intValue() > 0 ){
        		result = num;
        	}
        }
        if(null != m_logger ){
			
		}
    	return result;
    }

    /**
     * 
     * @param session Session
     * @param bean TableBean
     * @param lastSynTime Long
     * @param userObj Map
     * @return List
     * @throws Exception
     */
    public List getNeedDownLoadList(Session session, 
			TableBean bean,  //给出是哪里表
			Long lastSynTime, //用这个时间戳来比较
			Map userObj) //传回的对象，这里需要用用户ID来进行比较
    throws Exception 
    {
    	if( null == bean || null == userObj ) return null;
    	List result = new ArrayList();
        String tableClassName = bean.getJavaClassName();
        String branchID = (String)userObj.get( "REQUESTER_BRANCH_ID" );
        
        //循环分页读取
        Integer pageSize = bean.getPageSize();
        // pages stays 1 unless both values are set and the total exceeds the page size; if only
        // pageSize is set, the single pass is still capped at pageSize rows.
        Integer total = bean.getNumOfReturn();
        int pages = 1; 
        if( null != pageSize && null != total ){
        	if( total.intValue() > pageSize.intValue() ){
        		// Ceiling division: a total of 2500 with a page size of 1000 gives 2, and since
        		// 2000 < 2500 it becomes 3.
        		pages = total.intValue() / pageSize.intValue();
        		if( pages * pageSize.intValue() < total.intValue() ){
        			pages ++;
        		}
        		m_logger.facadeLog("checking downloading table "
        				+ tableClassName + " for branchID="
        				+ branchID + ", page size= " + pageSize
        				+ ", num of page =" + pages + ",total records="
        				+ total, "");
        	}
        }
        
        //分页加载
        for( int i = 0; i < pages; i++ ){
	        // Each pass rebuilds and rebinds the same query and reads one slice; the pass count
	        // comes from the configured total, not from counting rows.
	        Query q = null;
	        if( null == lastSynTime ){
	            lastSynTime = new Long(1000L);
	        }
	
	
	        Timestamp lastSynTimestamp = new Timestamp( lastSynTime.longValue() );
	        String branchPattern = null;
	        String query = "from " + tableClassName + " c where "
	        + "(c.lastOverwriteTime>:stamp1"
	        + " or c.lastModifyTime>:stamp2) AND (c.dataOwner!=:branchID or c.dataOwner IS NULL) ";
	        //如果有下载策略，则根据下载策略来选取相应的数据进行下载
	        if( null != bean.getDownLoadPolicy() ){
		        String policy = bean.getDownLoadPolicy().trim();
		        if( policy.equalsIgnoreCase( "DOWNLOAD_TO_TARGET" ) ){
					//备货单下载到目标站点选择策略
		        	query = query + " AND (c.targetBranch=:branchID" //检查是否是发往本单位的备货单
	    	        + " OR c.targetBranch LIKE :branchPattern)"; 
		        	branchPattern = "%" + branchID + ";%";
		        }else if( policy.equalsIgnoreCase( "DOWNLOAD_OTHER_BRANCH_DATA" ) ){
		        	query = query + " AND c.branchID!=:branchID";
		        }else if(policy.equalsIgnoreCase( "ORDER_SHARE_TARGET" ) ){
		        	query = query + " AND c.branchID =:branchID";
		        }
	        }
	        //下载数据的时候不取出草稿状态的数据
	        query = query + " AND c.statusE!='draft' ORDER BY c.databaseID";
	        q = session.createQuery( query );
	        if( null != pageSize ){
		        // Page i starts at row i*pageSize, e.g. page 2 with size 1000 reads rows 2000 to
		        // 2999.
		        q.setFirstResult( i * pageSize.intValue() );
		        q.setMaxResults( pageSize.intValue() );
	        }
	        q.setTimestamp("stamp1",lastSynTimestamp);
	        q.setTimestamp("stamp2",lastSynTimestamp);
	        q.setString("branchID", String.valueOf( branchID ));
	        if( null != branchPattern ){
	        	q.setString("branchPattern", branchPattern);
	        }
	        List list = q.list();
	        m_logger.facadeLog("load downloading table "
	        		+ tableClassName + ",page number="
	        		+ i , "");
	        m_logger.facadeLog("load downloading table "
	        		+ tableClassName + " Done, size=" + list.size() , "");
	        if(null != list && list.size()>0){
	        	// Slices are appended in page order; an empty slice adds nothing, and the loop
	        	// still runs all passes.
	        	result.addAll( list );
	        }
        }//循环结束
    	return result;
    }

    /**
     * 
     * @param session Session
     * @param bean TableBean
     * @param pageNum int
     * @param userObject Map
     * @return List
     */
    public List getNeedDownLoadInitList(Session session,
			TableBean bean,   //给出是哪里表
			int pageNum,      //查询的是第几页
			Map userObject  //传回的对象，将得到的总页数记录在这里
			)
    {
    	// -1 is what gets stored in TOTAL_PAGE_NUMBERS when the result is not paged.
    	int numOfPages = -1;//假定是不用分页
        String tableClassName = bean.getJavaClassName();
        String branchID = (String)userObject.get( "REQUESTER_BRANCH_ID" );
        String query = "from " + tableClassName + " c ";
        boolean byBranch = false;
        // The branch filter applies only when a branch ID is present and the policy equals
        // ORDER_RESTORE exactly (case-sensitive, untrimmed); otherwise every row of the table is
        // selected.
        if( null != branchID ){
        	//如果策略为备货单恢复归档订单，则只恢复本站点的订单
			if ( "ORDER_RESTORE".equals( bean.getDownLoadPolicy() ) ){
				query = query + " where c.branchID=:branchID";
				byBranch = true;
			}
        }
        // Default page size is 7000, or 500 under ORDER_RESTORE; a page size on the bean overrides
        // both.
        int pageSize = 7000;
        if( "ORDER_RESTORE".equals( bean.getDownLoadPolicy() ) ){
        	pageSize = 500;
        }
        if( bean.getPageSize() != null ){
        	pageSize = bean.getPageSize().intValue();
        }
        Query q = null;
        // pageNum -1 marks the first request: rows are counted, and if they exceed one page the
        // page total is computed and the call switches to page 0; if they fit, pageNum stays -1
        // and everything is returned.
        if( pageNum == -1 ){
        	//选取最高量
	        Query countQuery = session.createQuery( "select count(c.databaseID) "
	        + query );
	        if( byBranch ){
	        	countQuery.setString("branchID", branchID);
	        }
	        Number countNum = (Number)countQuery.uniqueResult();
	        Integer count = null == countNum ? null : Integer.valueOf( countNum.intValue() );
	        if( null != count ){
	        	if( count.intValue() > pageSize ){
	        		// Ceiling division: 15000 rows with a page size of 7000 gives 2, and since
	        		// 14000 < 15000 it becomes 3.
	        		numOfPages = count.intValue()/pageSize;
	        		if( count.intValue() > numOfPages * pageSize ){
	        			numOfPages ++;
	        		}
			        m_logger.facadeLog("do paging for "
			        		+ tableClassName , "");
			        m_logger.facadeLog("total rows = " + count , "");
			        m_logger.facadeLog("page size = " + pageSize , "");
			        m_logger.facadeLog("page number = " + numOfPages , "");
			        pageNum = 0;
	        	}
	        }
        }
        // Written on every call, so a later call with pageNum >= 0 stores -1 here; the real total
        // is only available after the -1 call.
        userObject.put("TOTAL_PAGE_NUMBERS", new Integer( numOfPages ) );
        q = session.createQuery( query + " ORDER BY c.databaseID " );
        if( byBranch ){
        	q.setString("branchID", branchID);
        }
        //如果是页面请求，就设置返回的结果
        if( pageNum >= 0 ){
        	// Any negative pageNum returns all matching rows unpaged, but only -1 also runs the
        	// count.
        	q.setFirstResult( pageNum * pageSize );
        	q.setMaxResults( pageSize );
        }
        m_logger.facadeLog("getting page number = " + pageNum , "");
    	return q.list();
    }

    /**
     * 客户端修改的数据返回服务器端后启动此方法
     * @param session Session
     * @param bean TableBean
     * @param userObject Map
     * @param startTime Long
     * @return List
     */
    public List getNeedUploadedDataList(Session session, 
			TableBean bean,  //给出是哪里表
			Map userObject,		//请求的用户或者站点
			Long startTime) //格式化成大约长度
    {
    	// Matches non-draft rows modified after startTime from every branch, since the user map is
    	// not consulted; startTime must not be null.
    	String clsName = bean.getJavaClassName();
    	//客户端修改的数据，不取出草稿状态的数据
        String query = "from " + clsName
        + " c where c.lastModifyTime>:startTime "
    	+ " AND c.statusE!='draft'";
    	Query q = session.createQuery( query );
    	q.setTimestamp("startTime", new Timestamp( startTime.longValue() ) );
    	return q.list();
    }
    
    /**
     * @see com.fenronor.swing.common.platform.datasource.IDataRecordSelector#getNeedUploadedDataList(Session, TableBean, Map)
     */
    public List getNeedUploadedDataList(Session session, 
			TableBean bean,  //给出是哪里表
			Map userObj //传回的对象，这里需要用用户ID来进行比较
			) throws Exception 
	{
    	// Candidates are non-draft rows modified since their last upload or never uploaded;
    	// updateUploadTimeMark is the matching call for the objects that were sent.
    	String clsName = bean.getJavaClassName();
    	//客户端修改的数据，不取出草稿状态的数据
    	String query = "from " + clsName + " c where (c.lastModifyTime>c.lastUpLoadedTime "
    	+ " or c.lastUpLoadedTime IS NULL ) "
    	+ " AND c.statusE!='draft'";
    	return session.createQuery( query ).list();
	}
	/**
     * @param session 
     * @param dataCarrier
     * @throws Exception
	 * @see com.fenronor.swing.common.platform.datasource.IDataRecordSelector#updateUploadTimeMark(Session, DataCarrier)
	 */
	public void updateUploadTimeMark(Session session, DataCarrier dataCarrier) throws Exception {
		List dataList = dataCarrier.getDataList();
		// A missing or empty list does nothing.
		if( null == dataList || dataList.size() == 0 ) return;
		if( null != dataList && dataList.size() > 0 ){
			for( int j = 0; j < dataList.size(); j++ ){
				// Each element must be a BasicPersistObject; uploadDone runs before saveOrUpdate,
				// so whatever it changes is saved through the caller's session.
				BasicPersistObject bObj = (BasicPersistObject)dataList.get(j);
				bObj.uploadDone();
				session.saveOrUpdate( bObj );
			}
		}
	}

}
