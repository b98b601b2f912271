/*
 * Supplies rental stock change records for synchronization rather than rows of the configured
 * table. Downloads merge stored ProductChangeRecord2 rows of record types 14, 15 and 16 from other
 * branches with records built from the ProductStockRentalViewDown view. Uploads return records
 * built from the ProductStockRentalViewUp view. getChangedRecord turns each view row into three
 * records sharing one creation timestamp, and updateUploadTimeMark reads that timestamp from the
 * first record to mark older change records of the same products as uploaded.
 */
package com.fenronor.swing.core.datasource.selector;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataRecordSelector;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord2;
import com.fenronor.swing.core.datasource.model.ProductStockRentalView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * <p>Description: 实现多站点数据同步的核心算法</p>
 * 由于关联备货单的影响导致的数据之间同步的时候可能发生联动的情况，此方法会关联什么
 * 数据的下载，在某些情况下会导致下载联动，此时需要注意设定下载策略，进行补充下载
 */
public class ProductRentalStockSelector implements IDataRecordSelector {
    
    /**
     * Set by setLogger and null until then.
     */
    private IDataFacadeLogger m_logger = null;

    /**
     * Warehouse name written on every record built from a view.
     */
    private final static String RENTAL_WAREHOUSE = "租赁仓库";
    
    /**
	 * 
	 * @see com.fenronor.swing.common.platform.datasource.IDataRecordSelector#setLogger(com.fenronor.swing.common.platform.datasource.IDataFacadeLogger)
	 * 
	 */
	public void setLogger( IDataFacadeLogger logger ){
		m_logger = logger;
	}

	/**
	 * @param bean
	 * @param lastSynTime
	 * @return List
	 * @throws Exception
	 * @see com.fenronor.swing.common.platform.datasource.IDataRecordSelector#getNeedDownLoadList(Session, TableBean, Long, Map)
	 */
    public List getNeedDownLoadList( Session session, 
									 TableBean bean,  //给出是哪里表
									 Long lastSynTime, //用这个时间戳来比较
									 Map userObj) //传回的对象，这里需要用用户ID来进行比较
    throws Exception 
    {
    	if( null == bean || null == userObj ) return null;
    	String branchID = (String)userObj.get( "REQUESTER_BRANCH_ID" );
    	// A missing or blank branch ID returns null, because the query needs a branch to exclude.
    	if( null == branchID || branchID.trim().length() == 0 ) return null;
    	Query query = null;
    	// With a sync time, only records overwritten after it are taken; without one (initial
    	// load), every record of these types from other branches is taken.
    	if( null != lastSynTime ){
			//带有时间选取范围的下载
			String queryStr = "from ProductChangeRecord2 o where o.branchID!=:branchID"
			+ " "
			+ "AND o.lastOverwriteTime>:timestamp "
			+ " AND (o.recordType=" + 14
			+ " OR o.recordType=" + 15
			+ " OR o.recordType=" + 16
			+ ")";
			Timestamp time = new Timestamp( lastSynTime.longValue() );
	        query = session.createQuery( queryStr );
	        query.setTimestamp("timestamp",time);
    	}else{
			//不带时间选取的下载(数据初始化的时候)
			String queryStr = "from ProductChangeRecord2 o where o.branchID!=:branchID"
			+ " AND (o.recordType=" + 14
			+ " OR o.recordType=" + 15
			+ " OR o.recordType=" + 16
			+ ")";
	        query = session.createQuery( queryStr );
	        //由于第一次启动取的时候先不限制页面的显示数量，将所有出入库数据导入进行
			//计算库存的时候获得当前的当前的出入库总量。
    	}
    	// The ID is trimmed before binding, so a padded value such as " B01 " compares as B01.
    	query.setString("branchID", branchID.trim());
    	
        List list = query.list();
        if(null != m_logger ){
		}
        // View-derived records are rebuilt on every call, whatever the sync time or branch.
        List list2 = getChangedRecord(session, true);
        //合并视图生成的记录和变更记录
        if( null != list2 && list2.size() > 0 || list != null && list.size() > 0 ){
        	// Reached when either list has rows (&& binds tighter than ||); built records come
        	// first, then stored ones, and null is returned when both are empty.
        	List resultList = new ArrayList();
        	if( null != list2 && list2.size() > 0 ){
                resultList.addAll( list2 );
        	}
        	if( null != list && list.size() > 0 ){
        	    resultList.addAll( list );
        	}
            return resultList;
        }
    	return null;
    }

	/**
	 * @see com.fenronor.swing.common.platform.datasource.IDataRecordSelector#hasStuffForDownLoad(Session, TableBean, Long, Map)
	 */
    public Integer hasStuffForDownLoad( Session session, 
									 TableBean bean,  //给出是哪里表
									 Long lastSynTime, //用这个时间戳来比较
									 Map userObj) //传回的对象，这里需要用用户ID来进行比较
    {
    	if( null == bean || null == userObj ) return null;
    	String branchID = (String)userObj.get( "REQUESTER_BRANCH_ID" );
    	if( null == branchID || branchID.trim().length() == 0 ) return null;
    	Integer result1 = null;
    	Query query = null;
    	if( null != lastSynTime ){
			//带有时间选取范围的计数
			String queryStr = "SELECT COUNT(*) from ProductChangeRecord2 o where o.branchID!=:branchID"
			+ " "
			+ "AND o.lastOverwriteTime>:timestamp "
			+ " AND (o.recordType=14 OR o.recordType=15 OR o.recordType=16)";
			Timestamp time = new Timestamp( lastSynTime.longValue() );
	        query = session.createQuery( queryStr );
	        query.setTimestamp("timestamp",time);
    	}else{
			String queryStr = "SELECT COUNT(*) from ProductChangeRecord2 o where o.branchID!=:branchID"
			+ " AND (o.recordType=14 OR o.recordType=15 OR o.recordType=16)";
	        query = session.createQuery( queryStr );
    	}
    	query.setString("branchID", branchID.trim());
        List list = query.list();
        if( null != list && list.size() > 0 ){
        	Integer num = (Integer)list.get( 0 );
        	if( num.intValue() > 0 ){
        		result1 = num;
        	}
        }
        // The built list is produced only to take its size; getChangedRecord returns null rather
        // than an empty list when the view has no rows.
        List list2 = getChangedRecord(session, true);
        Integer result2 = null;
        if( null != list2 ){
        	result2 = new Integer( list2.size() );
        }
        // A null side contributes nothing; e.g. 5 stored records and 2 view rows (6 built records)
        // give 11.
        if( result1 == null && null == result2 ){
        	return null;
        }
        if( result1 != null && null == result2 ){
        	return result1;
        }
        if( result1 == null && null != result2 ){
        	return result2;
        }
        return new Integer( result1.intValue() + result2.intValue() );
    }

    public List getNeedDownLoadInitList(Session session,
			TableBean bean,   //给出是哪里表
			int pageNum,      //查询的是第几页
			Map userObject
			)
    {
    	throw new RuntimeException("not implemented yet");
    }

    /**
     * 返回需要上传的租赁库存记录
     * @see com.fenronor.swing.common.platform.datasource.IDataRecordSelector#getNeedUploadedDataList(Session, TableBean, Map)
     */
    public List getNeedUploadedDataList(Session session, 
										TableBean bean,  //给出是哪里表
										Map userObj //传回的对象，这里需要用用户ID来进行比较
    )
    throws Exception 
    {
    	// true == false evaluates to false, so the records come from the Up view.
    	return getChangedRecord(session, true == false);
    }
    

    public List getNeedUploadedDataList(Session session, 
			TableBean bean,  //给出是哪里表
			Map userObject,
			Long startTime ){
    	return null;
    }
    
    /**
     * download为true时，返回下载数据，为false时返回上传数据
     * @param session
     * @param download
     * @return
     */
    private List getChangedRecord( Session session, boolean download  ){
    	// Records are built in memory and returned, not saved here.
    	List list = new ArrayList();
    	// One timestamp covers the whole batch; updateUploadTimeMark reads it back from the first
    	// record as its cutoff.
    	Timestamp uploadingTime = new Timestamp( System.currentTimeMillis() );
    	String query = null;
    	// The direction picks the view, and each row it returns must be a ProductStockRentalView.
    	if( download ){
    		query = "from ProductStockRentalViewDown ";
    	}else{
    		query = "from ProductStockRentalViewUp ";
    	}
        List productList = session.createQuery(query).list();
        if( null != productList && productList.size() > 0 ){
        	for( int i = 0; i < productList.size(); i++ ){
        		ProductStockRentalView view = (ProductStockRentalView)productList.get( i );
        		// Each view row yields three records for the same product and branch, carrying
        		// getStockAvaiblable, getStockBooked and getStockOnroad, each under its own
        		// record-type constant.
        		ProductChangeRecord2 recordAvail = new ProductChangeRecord2();
        		recordAvail.setProductID( view.getProductID() );
        		recordAvail.setBranchID( view.getBranchID() );
        		recordAvail.setWarehouse( RENTAL_WAREHOUSE );
        		recordAvail.setBusinessType( "数据传输" );
        		recordAvail.setRecordType( ProductChangeRecord2.RENT_AVAILABLE_PLATFORM_TYPE );
        		recordAvail.setStockChangeAmount( view.getStockAvaiblable() );
        		recordAvail.setCreatedTime( uploadingTime );
        		list.add( recordAvail );
        		
        		ProductChangeRecord2 recordbooked = new ProductChangeRecord2();
        		recordbooked.setProductID( view.getProductID() );
        		recordbooked.setBranchID( view.getBranchID() );
        		recordbooked.setWarehouse( RENTAL_WAREHOUSE );
        		recordbooked.setBusinessType( "数据传输" );
        		recordbooked.setRecordType( ProductChangeRecord2.RENT_RESERVE_PLATFORM_TYPE );
        		recordbooked.setStockChangeAmount( view.getStockBooked() );
        		recordbooked.setCreatedTime( uploadingTime );
        		list.add( recordbooked );
        		
        		ProductChangeRecord2 recordOnroad = new ProductChangeRecord2();
        		recordOnroad.setProductID( view.getProductID() );
        		recordOnroad.setBranchID( view.getBranchID() );
        		recordOnroad.setWarehouse( RENTAL_WAREHOUSE );
        		recordOnroad.setBusinessType( "数据传输" );
        		recordOnroad.setRecordType( ProductChangeRecord2.RENT_ONROAD_PLATFORM_TYPE );
        		recordOnroad.setStockChangeAmount( view.getStockOnroad() );
        		recordOnroad.setCreatedTime( uploadingTime );
        		list.add( recordOnroad );
        	}
            // Three records per view row, e.g. 4 rows give 12 records.
            return list;
        }
    	// No view rows gives null, not an empty list, which callers test for.
    	return null;
    }

	/**
	 * 更新已经上传过的数据的上传时间
	 * 
	 * @param dataCarrier
	 * @throws Exception
	 */
	public void updateUploadTimeMark(Session session, DataCarrier dataCarrier) throws Exception {
		List recordList = dataCarrier.getDataList();
		if( null == recordList || recordList.size() == 0 ) return;
		//上传公式：recordType>10 AND recordType<14
		ProductChangeRecord2 aRecord = (ProductChangeRecord2)recordList.get( 0 );
		// Uses the first record's time as the cutoff for all records, so the list must come from
		// one getChangedRecord batch that shares a single timestamp.
		Timestamp uploadingTime = aRecord.getCreatedTime();
        List productList = new ArrayList();
        for( int i = 0; i < recordList.size(); i++ ){
        	ProductChangeRecord2 record = (ProductChangeRecord2)recordList.get( i );
        	// Product IDs are bound as strings; the repeats (three records per product) do no harm
        	// inside IN.
        	productList.add( String.valueOf( record.getProductID() ) );
        }

        //WHERE 产品唯一编号 IN ()
        String update = "update ProductChangeRecord2 o set "
        + "o.lastUpLoadedTime=:time1 "
        + " where o.createdTime< :time2 AND o.productID IN (:productList)"
        + " AND o.recordType>"
        + 10
        + " AND o.recordType<" + 14;
        // Marks only stored records whose type is greater than 10 and less than 14 and that were
        // created strictly before the batch time.
        Query query = session.createQuery( update );
        query.setTimestamp("time1", uploadingTime);
        query.setTimestamp("time2",uploadingTime);
        query.setParameterList("productList", productList);
        // A bulk HQL update runs directly in the database and does not change entity objects
        // already loaded in the session.
        query.executeUpdate();
	}
}
