/*
 * Keeps one Hibernate session factory for one customer and branch, and moves changed records
 * between sites as DataCarrier batches. setFacadeLogger and setDataSourceProp must come before
 * initMapping, which builds the factory that every query method uses. On the upload side,
 * getNeedUploadedDataList collects changed rows per table and stamps them, and
 * updateUploadTimeMark later marks them done. On the download side, getNeedDownLoadList picks rows
 * that another site changed, and saveDeserializedRecordList writes received batches.
 * DeletionRecord rows carry deletes both ways, and selectors, savers and deleters named in the
 * config are created by reflection on each call.
 */
package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.model.DeletionRecord;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.platform.bean.ExchangeConfigBean;
import com.fenronor.swing.common.platform.bean.MappingListBean;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.bean.UploadListBean;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

public class DataSourceManger implements IDataSourceManager
{
  /**
   * Hibernate settings; initMapping writes the extended connection url back into this same object.
   */
  private Properties m_dataSourceProp;
  /**
   * Collects the mapped classes during initMapping; addClass returns the configuration, which is
   * stored again.
   */
  private Configuration m_cfg = new Configuration();
  /**
   * Stays null until initMapping succeeds, and every query method opens its sessions from it.
   */
  private SessionFactory m_sessionFactory;
  private String m_customerID = null;
  /**
   * Used as a literal in the UPLOAD_OWN_DATA_ONLY filter.
   */
  private String m_branchID = null;
  
  /**
   * Must be set before initMapping, because initMapping logs the url straight away.
   */
  private IDataFacadeLogger m_logger = null;
  
  public DataSourceManger(String customer , String branch)
  {
     m_customerID = customer;
     m_branchID = branch;
  }
  
  public void setFacadeLogger(IDataFacadeLogger log)
  {
    m_logger = log;
  }
  public void setDataSourceProp(Properties p)
  {
    m_dataSourceProp = p;
  }
  
  /**
   * Only the first MappingListBean is read. Each named class is instantiated, so it needs a public
   * no-argument constructor and must extend BasicPersistObject.
   */
  public void initMapping(DataSourceMapBean bean) throws Exception
  {
    String url = (String)m_dataSourceProp.get("hibernate.connection.url");
    
    // The database name is appended directly, so the configured base url must already end where
    // the name belongs.
    url = url + bean.getDataBaseName();
    
    m_logger.facadeLog("database url="+url);
    m_dataSourceProp.setProperty("hibernate.connection.url" , url );
    m_cfg.setProperties(m_dataSourceProp);

    MappingListBean mappingListBean = (MappingListBean)bean.getMappingLists().get(0);
    List javaClassNames = mappingListBean.getJavaClassNames();
    String oneClassName = null;
    for(int i = 0 ; i < javaClassNames.size() ; i++)
    {
    	Class cls = Class.forName( (String)javaClassNames.get(i));
    	BasicPersistObject obj = (BasicPersistObject) cls.newInstance();
    	m_cfg = m_cfg.addClass(cls);
    	oneClassName = cls.getName();
    	// An order class also maps a companion class whose name is the same plus "Item", e.g. Foo
    	// and FooItem.
    	if(obj.isOrderClass())
    	{
    		Class clsItem = Class.forName( ((String)javaClassNames.get(i))+"Item");
            m_cfg = m_cfg.addClass(clsItem);
    	}
    }
    // Always mapped, so the deletion-record methods work whatever the config lists.
    m_cfg = m_cfg.addClass(DeletionRecord.class);
    m_sessionFactory = m_cfg.buildSessionFactory();
    // Runs one query on the last mapped class and discards the result, so a bad url or mapping
    // throws here rather than on first use; this session is not closed.
    Session session = m_sessionFactory.openSession();
    Query query = session.createQuery("from "+ oneClassName );
    query.list();
    
  }

   /**
    * Returns null when the config has no upload tables, and otherwise a list of carriers that is
    * empty when nothing changed. A table that fails is logged and skipped, and the remaining
    * tables still run.
    */
   public List getNeedUploadedDataList(ExchangeConfigBean bean , Long totalUploadTimes , Map userObject)
   {
      List tableBeanList = null;
      try
      {
         // Any failure reading the upload list, such as an empty list, is swallowed and leads to
         // the null return below.
         UploadListBean uploadListBean = (UploadListBean)bean.getUpLoadList().get(0);
         tableBeanList = uploadListBean.getTables();
      }
      catch(Exception ex)
      {
      }
      
      if(null == tableBeanList || tableBeanList.size() == 0) return null;
      List dataCarrierList = new ArrayList();
      Session session = m_sessionFactory.openSession();
      for(int i = 0 ; i < tableBeanList.size() ; i++)
      {
         TableBean table = null;
         try
         {
            table = (TableBean)tableBeanList.get(i);
            // A table with a hop is included only when totalUploadTimes is a multiple of it. With
            // hop 3, 9 gives remainder 0 and is included; 7 gives 1 and 8 gives -1, because
            // IEEEremainder rounds the quotient to the nearest integer, so both are skipped. A hop
            // of 0 yields NaN and always skips.
            if(null != table.getHop() && null != totalUploadTimes)
            {
               int hop = table.getHop();
               double remainder = Math.IEEEremainder(totalUploadTimes.longValue(),hop);
               if(remainder != 0) continue;
            }
            if(null == table || null == table.getJavaClassName() || table.getJavaClassName().trim().length() == 0)
            {
               continue;
            }
            List result = null;
            // One timestamp is shared by every record of this table.
            Timestamp uploadingTime = new Timestamp(System.currentTimeMillis());
            String clsName = table.getJavaClassName();
            // A configured selector class replaces the default query entirely.
            if(null != table.getRecordSelector() && table.getRecordSelector().trim().length() > 0 )
            {
               result = processUploadingSelector(session, table, userObject);
               
            }
            else
            {
               // Default rule: rows modified since their last upload, or never uploaded.
               String query = "from "+ clsName + " c where c.lastModifyTime>c.lastUpLoadedTime " + " or c.lastUpLoadedTime IS NULL ";
               if(table.getUpLoadPolicy() != null)
               {
                   String policy = table.getUpLoadPolicy().trim();
                   // Any other policy value adds no filter.
                   if(policy.equalsIgnoreCase("UPLOAD_OWN_DATA_ONLY"))
                   {
                       query = query + " AND c.branchID='"+ m_branchID + "'";
                   }
               }
               Query q = session.createQuery(query);
               result = q.list();
            }
            // Tables with no rows produce no carrier.
            if(null == result || result.size() == 0) continue;
            for(int j = 0 ; j < result.size() ; j++)
            {
               // The mark is only set on the loaded objects; it is saved when updateUploadTimeMark
               // calls saveOrUpdate after the batch is delivered.
               BasicPersistObject bObj = (BasicPersistObject) result.get(j);
               bObj.setUploadTimeMark(uploadingTime);
            }
            DataCarrier data = new DataCarrier();
            data.setDataList(result);
            data.setClassName(clsName);
            data.setCustomerName(m_customerID);
            data.setDataSaveClass(table.getRecordSaver());
            data.setDataSelector(table.getRecordSelector());
            // False marks the upload direction; saving code checks this flag.
            data.setDownLoading(new Boolean(false));
            dataCarrierList.add(data);
         }
         catch(Throwable ex)
         {
             if(null != table)
             {
                m_logger.facadeError("process getNeedUploadedDataList error for " + table.getJavaClassName() );
             }
             m_logger.facadeError( printExceptionStack(ex) );
         }
      }
      session.close();
      
      return dataCarrierList;
   }
   
   
   
   /**
    * Creates a new selector instance on every call from the configured class name, which needs a
    * public no-argument constructor.
    */
   private List processUploadingSelector(Session session , TableBean table , Map userObj) throws Exception
   {
       List result = null;
       String selectorName = table.getRecordSelector().trim();
       Class cl = Class.forName(selectorName);
       IDataRecordSelector sel = (IDataRecordSelector)cl.newInstance();
       sel.setLogger( m_logger);
       result = sel.getNeedUploadedDataList(session,table, userObj);
       return result;
   }
   
   /**
    * Second phase of an upload: everything runs in one transaction. On any failure it rolls back,
    * logs the stack and throws RuntimeException.
    */
   public void updateUploadTimeMark(DataCarrier dataCarrier)
   {
      if(null == dataCarrier) return;
      
      Session session = m_sessionFactory.openSession();
      Transaction tx = null;
      try
      {
         tx = session.beginTransaction(); 
         String selector = dataCarrier.getDataSelector();
         if(null != selector && selector.trim().length() > 0)
         {
            Class cl = Class.forName(selector);
            IDataRecordSelector sel = (IDataRecordSelector)cl.newInstance();
            	sel.updateUploadTimeMark(session, dataCarrier);
         }
         else
         {
            List dataList = dataCarrier.getDataList();
            if(null != dataList && dataList.size() > 0 )
            {
               for(int j = 0 ; j < dataList.size() ; j++)
               {
                   BasicPersistObject bObj = (BasicPersistObject) dataList.get(j);
                   bObj.uploadDone();
                   // saveOrUpdate reattaches objects that were loaded in an earlier, already
                   // closed session.
                   session.saveOrUpdate(bObj);
               }
            }
         }
         tx.commit();
      }
      catch(Throwable ex)
      {
         if(null != tx) tx.rollback();
         m_logger.facadeError( printExceptionStack(ex) );
         throw new RuntimeException("SAVE UPLOAD TIME MARK ERROR");
      }
      finally
      {
      	 session.close();
      }
   }

   /**
    * Returns null for a bad table bean, for no matching rows, and after a logged query error.
    * userObject must not be null, because REQUESTER_BRANCH_ID is read from it before any check.
    */
   public DataCarrier getNeedDownLoadList(TableBean bean , Long lastSynTime , Map userObject)
   {
      if(null == bean || null == bean.getJavaClassName() || bean.getJavaClassName().trim().length() == 0)
      {
         return null;
      }
      String branchID =  (String)userObject.get("REQUESTER_BRANCH_ID");
      
      String tableClassName = bean.getJavaClassName();
      Session session = m_sessionFactory.openSession();
      List result = null;
      try
      {
         if(null != bean.getRecordSelector() && bean.getRecordSelector().trim().length() > 0 )
         {
            result = processDownLoadingSelector(session,bean, lastSynTime,userObject);
         }
         else
         {
	         Query q = null;
	         String query = null;
	         // With no previous sync time, the cutoff is 1000 ms after the epoch, so practically
	         // every row qualifies.
	         if(null == lastSynTime) lastSynTime = new Long(1000);
	         Timestamp lastSynTimestamp = new Timestamp(lastSynTime.longValue());
	         // Takes rows that were overwritten or modified after the cutoff and are owned by some
	         // other branch or by none, so the requester is not sent its own data.
	         query = "from "+ tableClassName + " c where (c.lastOverwriteTime>:stamp1"+
	               " or c.lastModifyTime>:stamp2) AND (c.dataOwner!=:branchID or c.dataOwner IS NULL) " ;
	         if(bean.getDownLoadPolicy() != null)
	         {
	             String policy = bean.getDownLoadPolicy().trim();
	             // TARGET keeps rows addressed to the requester; OTHER_BRANCH_DATA drops rows
	             // created by it; other values add nothing.
	             if(policy.equalsIgnoreCase("DOWNLOAD_TO_TARGET"))
	             {
	                 query = query + " AND c.targetBranch=:branchID";
	             }
	             else if( policy.equalsIgnoreCase("DOWNLOAD_OTHER_BRANCH_DATA"))
	             {
	                 query = query + " AND c.branchID!=:branchID";
	             }
	         }
	         q = session.createQuery(query);
	         q.setTimestamp("stamp1", lastSynTimestamp);
	         q.setTimestamp("stamp2", lastSynTimestamp);
	         // String.valueOf turns a missing branch id into the text "null", so such rows compare
	         // against that string.
	         q.setString("branchID", String.valueOf(branchID));
	         result = q.list();
         }
      }
      catch(Throwable ex)
      {
         m_logger.facadeError( printExceptionStack(ex) );
      }
      finally
      {
      	session.close();
      }
      if(null == result || result.size() <= 0) return null;
      DataCarrier data = new DataCarrier();
      String transform = bean.getTransform();
      // The class name comes from the first row, and every row is replaced by its transformed
      // form; the null check above guarantees the list is non-empty.
      if(null != transform && transform.trim().length() > 0)
      {
          tableClassName = getTransformClassName( result, transform.trim() );
          result = transformData(result,transform.trim() );
      }
      data.setDataList(result);
      data.setClassName(tableClassName);
      if(null != userObject)
      {
          // The carrier is addressed to the requesting customer, not to this manager's customer.
          String customerID = (String) userObject.get("REQUESTER_CUSTOMER_ID");
          data.setCustomerName(customerID );
      }
      data.setDataSaveClass(bean.getRecordSaver());
      data.setDataSelector(bean.getRecordSelector());
      data.setDownLoading(new Boolean(true));
      
      return data;
   }
   
   /**
    * Builds a new list in the same order; the input list is left as it is.
    */
   private List transformData(List list , String cmd)
   {
       List result = new ArrayList();
       for(int i = 0 ; i < list.size() ; i++)
       {
          BasicPersistObject obj = (BasicPersistObject)list.get(i);
          result.add( obj.getTransform(cmd)); 
       }
       return result;
   }
   private String getTransformClassName( List list, String cmd)
   {
       BasicPersistObject obj = (BasicPersistObject)list.get(0);
       return obj.getTransformClass(cmd);
   }
   
   /**
    * Same reflective pattern as the upload selector, with the last sync time passed through
    * unchanged.
    */
   private List processDownLoadingSelector(Session session , TableBean table , Long lastSynTime , Map userObj) throws Exception
   {
       List result = null;
       String selectorName = table.getRecordSelector().trim();
       Class cl = Class.forName(selectorName);
       IDataRecordSelector sel = (IDataRecordSelector)cl.newInstance();
       sel.setLogger( m_logger);
       result = sel.getNeedDownLoadList(session,table, lastSynTime,  userObj);
       return result;
   }

    /**
     * One transaction covers the whole carrier, so a failure on any record rolls back all of them
     * and rethrows, wrapped in Exception.
     */
    public int saveDeserializedRecordList(DataCarrier dataCarrier) throws Exception
    {
       int rows = 0;
       if(null == dataCarrier) return rows;
       Session session = m_sessionFactory.openSession();
       Transaction tx = session.beginTransaction();
       try
       {
           if(null != dataCarrier.getDataSaveClass() && dataCarrier.getDataSaveClass().trim().length() > 0)
           {
               processRecordSaver(session , dataCarrier);
           }
           else
           {
               processDefaultSaving(session , dataCarrier);
           }
           tx.commit();
       }
       catch(Throwable ex)
       {
           if(null != tx) tx.rollback();
           m_logger.facadeError(printExceptionStack(ex));
           throw new Exception(ex);
       }
       finally
       {
           session.close();
       }
       return rows;
    }
   
    //default way to save record
    private void processDefaultSaving(Session session , DataCarrier carrier) throws Exception
    {
        m_logger.facadeLog("use default saving for "+ carrier.getClassName());
        // For each incoming record, the identity query looks up the stored copy. A new record is
        // inserted, and an existing one is updated only when the incoming modify time is later.
        List dataList = carrier.getDataList();
        
        for(int j = 0 ; j < dataList.size() ; j++) 
        {
           BasicPersistObject obj = (BasicPersistObject) dataList.get(j);
           BasicPersistObject needToSaved = obj;
           String query = obj.getIdentityQuery(); 
           List list = session.createQuery(query).list();
           if( null != list && list.size() > 0 )
           {
              if(list.size() > 1)
              {
                  // do rule for duplicate data
              }
              // When several rows match, the first one returned is the one updated.
              needToSaved  = (BasicPersistObject) list.get(0);
              if(carrier.getDownLoading() != null && carrier.getDownLoading() == true)
              {
            	 needToSaved.setDownLoading(true);
              }
              else
              {
            	  needToSaved.setDownLoading(false);
              }
            
              // Newer wins: if the stored copy was modified at 10:05, an incoming 10:00 version is
              // skipped and a 10:10 version is copied in. A stored null time always allows the
              // copy.
              Timestamp oldTimeMark = needToSaved.getLastModifyTime();
              Timestamp newTimeMark = obj.getLastModifyTime();
              if(null != oldTimeMark && oldTimeMark.compareTo(newTimeMark) >= 0)
              {
                 continue;
              }
              needToSaved.copyFromIdenticalRecord(obj);
           }
           else // have no record in the database, we need set db id to null to ensure insert of this record
           {
              // Clearing the id makes saveOrUpdate insert the record instead of reusing an id from
              // the sending site.
              needToSaved.setDatabaseID(null);
           }
           Timestamp overwriteTime = new Timestamp(System.currentTimeMillis());
           // The overwrite time lets getNeedDownLoadList pass this row on to other sites through
           // its lastOverwriteTime filter.
           needToSaved.setLastOverwriteTime(overwriteTime);
           if(carrier.getDownLoading() != null && carrier.getDownLoading() == true)
           {
               // For downloaded rows, the copied lastModifyTime is earlier than this stamp, so the
               // upload query does not send the row back.
               needToSaved.setLastUpLoadedTime(overwriteTime);
               
           }
           session.saveOrUpdate(needToSaved);
        }
    }
    
    private void processRecordSaver(Session session , DataCarrier carrier) throws Exception
    {
       // The saver class is created on each call and receives the open session, so its writes join
       // the caller's transaction.
       String saverClass = carrier.getDataSaveClass().trim();
       m_logger.facadeLog("use "+ saverClass + " selector for "+ carrier.getClassName());
       Class cl = Class.forName(saverClass);
       IDataRecordSaver saver = (IDataRecordSaver)cl.newInstance();
       saver.setLogger(m_logger);
       saver.saveDataRecord(session,carrier);
    }

    public String getBranchID()
    {
        return m_branchID;
    }

    public String getCustomerID()
    {
        return m_customerID;
    }

    /**
     * Returns null when nothing is found or a query fails; the finally block closes the session
     * even on the early returns.
     */
    public DataCarrier getDownLoadDeletionRecords( Long lastTime , Map userObj)
    {
       DataCarrier data  = null;
       Session session = m_sessionFactory.openSession();
       try
       {
          String query = null;  
          Query q  = null;
          List result = null;
          // With a time, only deletions modified after it; without one, every deletion record.
          if(null != lastTime) // download data which has last modified date larger than LAST_SYN_TIME
          {
             query = "from DeletionRecord " + " c where c.lastModifyTime>:lastTime" ;
             q = session.createQuery(query);
             Timestamp lastSynTimestamp = new Timestamp(lastTime.longValue());
             q.setTimestamp("lastTime", lastSynTimestamp);
             result = q.list();  
          }
          else  //download all deletion records
          {
             query = "from DeletionRecord " ;
             q = session.createQuery(query);
             result = q.list();  
          }
          if(null == result || result.size() <= 0) return data;
          data = new DataCarrier();
          data.setDataList(result);
          data.setClassName(DeletionRecord.class.getName());
          data.setCustomerName(m_customerID);
          data.setDownLoading(new Boolean(true));
          
       }
       catch(Throwable ex)
       {
           m_logger.facadeError("process getUpLoadDeletionRecords error for " );
           m_logger.facadeError( printExceptionStack(ex) );
           return data;
       }
       finally
       {
          session.close();
       }
       return data;

    }

    /**
     * Uses the same changed-since-last-upload rule as the default table query, stamping every
     * record with one shared upload time.
     */
    public DataCarrier getUpLoadDeletionRecords(Long times , Map userObj)
    {
       DataCarrier data  = null;
       Session session = m_sessionFactory.openSession();
       try
       {
          String query = null;  
          Query q  = null;
          Timestamp uploadingTime = new Timestamp(System.currentTimeMillis());
          query = "from DeletionRecord " + " c where c.lastModifyTime>c.lastUpLoadedTime  or c.lastUpLoadedTime IS NULL " ;
          q = session.createQuery(query);
          List result = q.list();  
          if(null == result || result.size() <= 0) return data;
          for(int j = 0 ; j < result.size() ; j++)
          {
             BasicPersistObject bObj = (BasicPersistObject) result.get(j);
             bObj.setUploadTimeMark(uploadingTime);
          }
          data = new DataCarrier();
          data.setDataList(result);
          data.setClassName(DeletionRecord.class.getName());
          data.setCustomerName(m_customerID);
          data.setDownLoading(new Boolean(false)); 
       }
       catch(Exception ex)
       {
           m_logger.facadeError("process getUpLoadDeletionRecords error for " );
           m_logger.facadeError( printExceptionStack(ex) );
           return data;
       }
       finally
       {
          session.close();
       }
       return data;
    }
    
    /**
     * Returns true or throws; an empty or null carrier returns true at once. Each HQL statement
     * commits in its own transaction, so a failure leaves earlier statements applied and rolls
     * back only the transaction last opened.
     */
    public boolean doDeletionUpdate(DataCarrier dataCarrier) throws Exception
    {
       if(null == dataCarrier || dataCarrier.getDataList() == null || dataCarrier.getDataList().size() <= 0) return true;
       Session session = m_sessionFactory.openSession(); 
       List dataList = dataCarrier.getDataList();
       Transaction tx = null;
       boolean isUploadTransaction = !dataCarrier.getDownLoading();
       try
       {
         for(int i = 0 ; i < dataList.size(); i++)
         {
            DeletionRecord record = (DeletionRecord)dataList.get(i);
            // Records without a delete query are skipped, and nothing is re-saved for them.
            if(null == record.getDelQuery() || record.getDelQuery().trim().length() == 0) continue;
            String delQuery = record.getDelQuery().trim();
            // A "deleter:" command goes to a pluggable deleter; anything else is taken as
            // semicolon-separated HQL statements.
            if(delQuery.startsWith("deleter:"))
            {
                processDeleter(session, delQuery);
            }
            else
            {
                List list = parseQuery(delQuery);
                for(int k = 0 ; k < list.size() ; k++)
                {
                    tx = session.beginTransaction();
                    Query query = session.createQuery((String)list.get(k));
                    query.executeUpdate();
                    tx.commit();
                }
            }
        	// Deletions received in an upload batch are stored again as new local rows with fresh
        	// times, so getDownLoadDeletionRecords passes them on to other sites.
        	if( isUploadTransaction )
        	{
        		record.setDatabaseID(null);
        		record.setCreatedTime((new Timestamp(System.currentTimeMillis())) ); 
        		record.setLastModifyTime((new Timestamp(System.currentTimeMillis())) );
        		record.setDataCreator("DataPlatform");
        		tx = session.beginTransaction();
        		session.saveOrUpdate(record);
        		tx.commit();	
        	}
         }
       }
       catch(Exception ex)
       {
          if(null != tx ) tx.rollback();
          throw ex;
       }
       finally
       {
         session.close();
       }
       return true;
    }

    /**
     * Binds each map entry as a named parameter and caps the rows at maxReturn. Returns null when
     * nothing matches or the query fails; the table bean supplies only the class name.
     */
    public DataCarrier getBigData(TableBean table, String query ,  Map param , int maxReturn)
    {
       Session s = m_sessionFactory.openSession();
       DataCarrier data = null;
       try
       {
          List list = null;
          Query q = s.createQuery(query);
          if(null != param)
          {
             List paramList = new ArrayList( param.keySet() );
             for(int i = 0 ; i < paramList.size() ; i++)
             {
                String key = (String)paramList.get(i);
                q.setParameter(key, param.get(key));
             }
          }
          q.setMaxResults(maxReturn);
          list=q.list();
          if(null == list || list.size() <= 0) return data;
          data = new DataCarrier();
          data.setDataList(list);
		  data.setClassName(table.getJavaClassName());
       }
       catch(Exception ex)
       {
          m_logger.facadeError( printExceptionStack(ex) );
          return data;
       }
       finally
       {
          s.close();
       }
       return data;
    }
    
    public List universalQuery(String query , Map param)
    {
		Session s = m_sessionFactory.openSession();
		List list = null;
		try
		{
			Query q = s.createQuery(query);
			if(null != param)
			{
				List paramList = new ArrayList( param.keySet() );
				for(int i = 0 ; i < paramList.size();i++)
				{
				    String key = (String)paramList.get(i);
				    Object value = param.get(key);
					// Timestamp is tested before Date because Timestamp is a subclass of
					// java.util.Date and would otherwise be bound as a plain date.
					if(value instanceof Timestamp)
					{
						q.setTimestamp(key,(Timestamp)value);
					}
					else if(value instanceof Date) 
					{
						q.setDate(key,(Date)value);
					}
					else if(value instanceof Boolean)
					{
						q.setBoolean(key,((Boolean)value).booleanValue() );
					}
					else if(value instanceof String)
					{
						q.setString(key,(String)value);
					}
					else if(value instanceof Integer)
					{
						q.setInteger(key,((Integer)value).intValue());
					}
					else if(value instanceof Double)
					{
						q.setDouble(key,((Double)value).doubleValue());
					}
					else if(value instanceof Long)
					{
						q.setLong(key,((Long)value).longValue());
					}
					else
					{
						// This exception is caught below like any query error, so an unsupported
						// type is logged and the method returns null.
						throw new RuntimeException("Not set for other types yet");
					}
					
			    }	
		    }
			list=q.list();
		}
		catch(Exception ex)
		{
			m_logger.facadeError( printExceptionStack(ex) );
			return list;
		}
		finally
		{
			s.close();
		}
		return list;
	}
  
  /**
   * StringTokenizer drops empty pieces and does not trim, so "a;;b;" gives "a" and "b".
   */
  private List parseQuery(String query)
  {
      List list = new ArrayList();
      StringTokenizer tokenizer = new StringTokenizer(query, ";");
      while(tokenizer.hasMoreTokens())
      {
          list.add(tokenizer.nextToken());
      }
      return list;
  }
    
  // command format: deleter:<class name>:<argument>
  private void processDeleter(Session session , String command) throws Exception
  {
      // Only the first two colons split: "deleter:Foo:42" gives class Foo and argument "42", and
      // any further colons stay in the argument.
      int index1 = command.indexOf(":");
      int index2 = command.indexOf(":", index1+1);

      String className = command.substring(index1+1, index2);
      String argument = command.substring(index2+1);
      Class delClass = Class.forName(className);
      IDataRecordDeleter deleter = (IDataRecordDeleter)delClass.newInstance();
      deleter.setLogger(m_logger);
      deleter.deleteRecord(session, argument);
  }
   /**
    * Turns a stack trace into text for the string-only logger.
    */
   private String printExceptionStack(Throwable ex)
   {
      StringWriter writer = new StringWriter();
      ex.printStackTrace(new PrintWriter(writer));
      return writer.getBuffer().toString();
   }
   
}
