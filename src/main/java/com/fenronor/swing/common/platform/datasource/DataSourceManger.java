/*
 * Sets up a Hibernate session factory for one customer and branch, then moves persistent records
 * in and out of it when data is exchanged. Call setDataSourceProp and setFacadeLogger before
 * initMapping. initMapping builds the factory that the other methods open their sessions from, and
 * most error paths write to the logger. Upload methods select changed rows, stamp them and wrap
 * them in DataCarrier objects. Download methods set a marker row in Dates2, query by sync time and
 * requesting branch, then reset the marker. Save, deletion and correction methods apply received
 * carriers, and hand the work to selector, saver or deleter classes loaded by name when a
 * TableBean or carrier names one.
 */
package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.model.DeletionRecord;
import com.fenronor.swing.common.model.HqlObject;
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

/**
 * Each instance holds its own Configuration, SessionFactory and cached unit info. Its methods open
 * and close their own sessions, except getHQLSession, whose caller must close the session it
 * returns.
 */
public class DataSourceManger implements IDataSourceManager
{
	/**
	 * Holds the Hibernate properties given by setDataSourceProp. initMapping reads the connection
	 * URL from it and writes it back, so it must be set before that call.
	 */
	private Properties m_dataSourceProp=null;
	/**
	 * Collects the mapped classes. initMapping reassigns it from the addClass results and builds
	 * the session factory from it.
	 */
	private Configuration m_cfg=new Configuration();
	/**
	 * Null until initMapping builds it. Each query method calls openSession on it, so calling one
	 * earlier throws NullPointerException.
	 */
	private SessionFactory m_sessionFactory=null;
	/**
	 * Stamped as the customer name on upload and deletion-upload carriers. Download carriers use
	 * the requester's customer ID instead.
	 */
	private String m_customerID=null;
	/**
	 * Limits UPLOAD_OWN_DATA_ONLY uploads, replaces the branch on incoming carriers before savers
	 * run, and is passed to savers as this branch.
	 */
	private String m_branchID=null;
    /**
     * Used without null checks on every error path and in initMapping, so setFacadeLogger must be
     * called before any other method that can log.
     */
    private IDataFacadeLogger m_logger=null;
    
    /**
     * Only stores the two identifiers. No properties, logger or factory exist yet.
     */
    public DataSourceManger(String customer,String branch)
    {
      m_customerID=customer;
      m_branchID=branch;
    }
    
    public void setFacadeLogger(IDataFacadeLogger log)
    {
      m_logger=log;
    }
    
	public void setDataSourceProp(Properties props)
	{
		m_dataSourceProp=props;
	}
	
	/**
	 * Logs the connection URL, writes it back unchanged and applies all properties. It then
	 * registers every class in the first MappingListBean and builds the factory. Each listed class
	 * is instantiated so isOrderClass can be asked. An order class also registers a companion
	 * whose name is the listed name plus "Item", e.g. listing a.Order adds a.OrderItem.
	 * DeletionRecord and Dates2 are always added. A failing Class.forName, constructor, cast or
	 * factory build propagates out as an exception.
	 */
	public void initMapping(DataSourceMapBean bean)throws Exception
	{
		String url=(String) m_dataSourceProp.get("hibernate.connection.url");
		m_logger.facadeLog("database url="+url, "");
		m_dataSourceProp.setProperty("hibernate.connection.url",url);
		m_cfg.setProperties(m_dataSourceProp);
        
		// Only the first mapping list is read. An empty list throws IndexOutOfBoundsException
		// before any class is added.
		MappingListBean mappingListBean=(MappingListBean) bean.getMappingLists().get(0);
		List javaClassNames=mappingListBean.getJavaClassNames();
		  String oneClassName=null;
		for(int i=0;i<javaClassNames.size();i++)
		{
		  Class cls=Class.forName((String)javaClassNames.get(i));
		  // The instance is used only for isOrderClass. The cast fails with ClassCastException for
		  // a class that is not a BasicPersistObject, and the class needs a no-arg constructor.
		  BasicPersistObject obj=(BasicPersistObject) cls.newInstance();
		  m_cfg=m_cfg.addClass(cls);
		  // Ends up holding the last listed class, which the probe query below uses.
		  oneClassName=cls.getName();
          if(obj.isOrderClass())
          {
            Class clsItem=Class.forName((String)javaClassNames.get(i)+"Item");
            m_cfg=m_cfg.addClass(clsItem);	
          }
		}
		  m_cfg.addClass(DeletionRecord.class);
		  m_cfg.addClass(com.fenronor.swing.common.model.Dates2.class);
          
		  // Building the factory after every addClass call matters: classes added later would not
		  // be part of this factory.
		  m_sessionFactory=m_cfg.buildSessionFactory();
		  // The probe query loads every row of the last listed class, so a mapping or connection
		  // problem shows up here instead of during the first exchange.
		  Session session=m_sessionFactory.openSession();
		  Query query=session.createQuery("from "+oneClassName);
		  query.list();
	}
	
	/**
	 * Opens a new session on each call. The caller owns it and must close it.
	 */
	public Session getHQLSession()
	{
		return m_sessionFactory.openSession();
	}

    /**
     * Runs one HQL update or delete in its own transaction and binds each map entry as a named
     * parameter chosen by its runtime type. It returns true only when executeUpdate and commit
     * both succeed. Any failure, including an unsupported parameter type, is logged together with
     * the query text, rolled back and reported as false instead of thrown. updateUnitType and
     * updateTime decide their next step from this boolean.
     */
    public boolean executeQuery(String query, java.util.Map param) {
        boolean result=false;
        
        org.hibernate.classic.Session hSession = m_sessionFactory
                .openSession();
        Transaction tx = null;
        try {
            // The transaction starts before the statement is built, so tx is non-null for the
            // rollback whenever a later step fails.
            tx = hSession.beginTransaction();
            
            Query statement = hSession.createQuery(query);
            
            if( null != param ){
                //有需要设置的参数
                ArrayList keyList = new ArrayList(param.keySet());
                
                for( int i=0;i<keyList.size();i++ ){
                    String aKey = (String)keyList.get(i);
                    Object paramObject = param.get(aKey);
                    
                    // The order of these checks matters: a Timestamp also passes the Date test,
                    // and would lose its time of day if bound with setDate.
                    if( paramObject instanceof java.sql.Timestamp ){
                        statement.setTimestamp(aKey,(java.sql.Timestamp)paramObject);
                    } else if( paramObject instanceof java.util.Date ) {
                        statement.setDate(aKey,(java.util.Date)paramObject);
                    } else if( paramObject instanceof Boolean ){
                        statement.setBoolean(aKey,((Boolean)paramObject).booleanValue());
                    } else if( paramObject instanceof String ){
                        statement.setString(aKey,(String)paramObject);
                    } else if( paramObject instanceof Integer ){
                        statement.setInteger(aKey,((Integer)paramObject).intValue());
                    } else if( paramObject instanceof Double ){
                        statement.setDouble(aKey,((Double)paramObject).doubleValue());
                    } else if( paramObject instanceof Long ){   
                        statement.setLong(aKey,((Long)paramObject).longValue());
                    } else  {
                        throw new java.lang.RuntimeException("Not set for other types yet");
                    }
                }
            }            
            
            statement.executeUpdate();
            tx.commit();
             
            result = true;
        } catch (Exception e) {
            m_logger.facadeError("query is=" + query,"");
            m_logger.facadeError(printExceptionStack(e),"");
            
            if (null != tx)
                tx.rollback();
            
            // Returning inside catch still runs finally, so the session is closed on both paths.
            return result;
            
        } finally {
            hSession.close();
        }
        
        return result;
    }
    
    
    /**
     * Runs several HQL updates in one transaction, so they all commit or all roll back together.
     * params is matched to queryList by index. A null or shorter params list leaves the unmatched
     * queries without bound parameters, because the lookup error is swallowed. A null or empty
     * queryList returns true without opening a session. Any other failure is logged, rolled back
     * and returned as false.
     */
    public boolean executeQueryList(List queryList,List params) {        
        if( null == queryList || queryList.size()==0 ){
            return true;
        }
        
        boolean result=false;                
        org.hibernate.classic.Session hSession = m_sessionFactory
                .openSession();
        Transaction tx = null;
        try {
            tx = hSession.beginTransaction();
            
            for( int i=0;i<queryList.size();i++ ){
                String query = (String)queryList.get(i);
                Query statement = hSession.createQuery(query);
                
                Map param = null;
                // The swallowed exception makes params optional. For example, three queries with a
                // one-element params list bind parameters only for the first query.
                try{
                    param = (Map)params.get(i);
                }catch( Exception puke){
                    
                }
                if( null != param ){
                    //有需要设置的参数
                    ArrayList keyList = new ArrayList(param.keySet());
                    
                    for( int j=0;j<keyList.size();j++ ){
                        String aKey = (String)keyList.get(j);
                        Object paramObject = param.get(aKey);
                        
                        if( paramObject instanceof java.sql.Timestamp ){
                            statement.setTimestamp(aKey,(java.sql.Timestamp)paramObject);
                        } else if( paramObject instanceof java.util.Date ) {
                            statement.setDate(aKey,(java.util.Date)paramObject);
                        } else if( paramObject instanceof Boolean ){
                            statement.setBoolean(aKey,((Boolean)paramObject).booleanValue());
                        } else if( paramObject instanceof String ){
                            statement.setString(aKey,(String)paramObject);
                        } else if( paramObject instanceof Integer ){
                            statement.setInteger(aKey,((Integer)paramObject).intValue());
                        } else if( paramObject instanceof Double ){
                            statement.setDouble(aKey,((Double)paramObject).doubleValue());
                        } else if( paramObject instanceof Long ){   
                            statement.setLong(aKey,((Long)paramObject).longValue());
                        } else  {
                            throw new java.lang.RuntimeException("Not set for other types yet");
                        }
                    }
                }            
                // Each statement runs as soon as it is bound. Later statements in the same loop
                // see earlier changes within the one transaction.
                statement.executeUpdate();
                
                
                // Flushes and clears at indexes 0, 30, 60 and so on, so pending state does not
                // build up. The single commit below still covers every statement.
                if( i%30 == 0 ){
                    hSession.flush();
                    hSession.clear();                    
                }
            }
            
            tx.commit();            
            result = true;
        } catch (Exception e) {            
            m_logger.facadeError(printExceptionStack(e),"");
            
            if (null != tx)
                tx.rollback();
            
            return result;
            
        } finally {
            hSession.close();
        }
        
        return result;
    }
	
	/**
	 * Collects locally changed rows for upload, one DataCarrier per TableBean in the first upload
	 * list. A table is skipped on this call when it has a hop and totalUploadTimes is not a
	 * multiple of it. Rows come from the table's selector class when one is named. Otherwise an
	 * HQL query picks rows modified after their last upload or never uploaded. All rows of a table
	 * get the same upload time mark. Errors are logged per table and the loop goes on. Null means
	 * no upload tables are configured; an empty list means nothing changed.
	 */
	public List getNeedUploadedDataList(ExchangeConfigBean bean,Long totalUploadTimes,Map userObject)
	{
		List tableBeanList=null;
		try
		{
	      // A missing upload list, an empty list or a wrong element type is swallowed here and
	      // turns into the null return below.
	      UploadListBean uploadListBean=(UploadListBean) bean.getUpLoadList().get(0);
	      tableBeanList=uploadListBean.getTables();
		}
		catch(Exception ex)
		{}
		if(null==tableBeanList || tableBeanList.size()==0)
		{
          return null;
		}
      
      List dataCarrierList=new ArrayList();
      Session session=m_sessionFactory.openSession();
      for(int i=0;i<tableBeanList.size();i++)
      {
      	TableBean table=null;
      	  try
      	{
		  table=(TableBean) tableBeanList.get(i);
		  if(null!=table.getHop() && null!=totalUploadTimes)
		  {
			  int hop=table.getHop().intValue();
			  // The IEEE remainder is zero only for exact multiples. With hop 3, times 3, 6 and 9
			  // upload, while 4 (remainder 1) and 5 (remainder -1) skip. A hop of 0 gives NaN, so
			  // the table is skipped every time.
			  if(Math.IEEEremainder(totalUploadTimes.longValue(),hop)!=0)
			  {
				  continue;
			  }
		  }
	      // Tables without a Java class name are passed over quietly and produce no carrier.
	      if(null!=table 
	         && null!=table.getJavaClassName()
	         && table.getJavaClassName().trim().length()!=0)
	     {
	      long start=System.currentTimeMillis();
	      List result=null;
          // One timestamp per table is shared by every row found in this pass.
          Timestamp uploadingTime=new Timestamp(System.currentTimeMillis());
          String clsName=table.getJavaClassName();
          // A non-blank selector name replaces the built-in query completely. The selector also
          // decides how the branch is filtered.
          if(null!=table.getRecordSelector()
             && table.getRecordSelector().trim().length()>0)
          {
            result=processUploadingSelector(session,table,userObject);
          }
          else
          {
            // Matches rows whose last change is later than their last upload, or which have never
            // been uploaded.
            String query="from "+clsName
                         +" c where c.lastModifyTime>c.lastUpLoadedTime "
                         +" or c.lastUpLoadedTime IS NULL ";
            // Only UPLOAD_OWN_DATA_ONLY, in any letter case, adds a filter; it keeps rows whose
            // branchID equals this manager's branch. A null or other policy uploads every changed
            // row.
            if(table.getUpLoadPolicy()!=null){
            	String policy=table.getUpLoadPolicy().trim();
            	if(policy.equalsIgnoreCase("UPLOAD_OWN_DATA_ONLY")){
            		query=query+" AND c.branchID='"+m_branchID+"'";
            	}              	
            }
            Query q=session.createQuery(query);
            result=q.list();
          }
          
          long end=System.currentTimeMillis();
          long cost=end-start;
          // Only searches slower than 10 seconds are logged.
          if(cost>10000)
          {
           m_logger.facadeLog("finish Uploaded data Search "+clsName+",cost="+cost, "");
          }
          if(null!=result && result.size()!=0)
          {
           for(int j=0;j<result.size();j++)
           {
            BasicPersistObject bObj=(BasicPersistObject)result.get(j);
            // Stamps the loaded objects in memory only; nothing is written to the database here.
            // The mark travels with the carrier and is later confirmed through
            // updateUploadTimeMark.
            bObj.setUploadTimeMark(uploadingTime);
           }
           DataCarrier data=new DataCarrier();
           data.setDataList(result);
           data.setClassName(clsName);
           data.setCustomerName(m_customerID);
           // The saver and selector names go with the data, so the receiving side and
           // updateUploadTimeMark can use the same classes.
           data.setDataSaveClass(table.getRecordSaver());
           data.setDataSelector(table.getRecordSelector());
           // Marks the carrier as an upload. processDefaultSaving and doDeletionUpdate branch on
           // this flag.
           data.setDownLoading(new Boolean(false));
           dataCarrierList.add(data);
          }  
	     }
         }
         catch(Throwable ex)
         {
			 if(null!=table)
			 {
              m_logger.facadeError("process getNeedUploadedDataList error for "
                                   +table.getJavaClassName(), "");
			  
			 }
            m_logger.facadeError(printExceptionStack(ex), "");
         }
      }
      
      // One session serves all tables and is closed only after the loop. The loop cannot exit
      // early, because each pass catches Throwable.
      session.close();
      
      return dataCarrierList;
	}
	
    /**
     * Loads the table's selector class by name, gives it the logger, and lets it query through the
     * caller's session, which stays open and owned by the caller. Each call creates a new selector
     * instance. Exceptions propagate to the per-table catch of the caller.
     */
    private List processUploadingSelector(Session session,TableBean table,Map userObj)throws Exception
    {
      List result=null;
      String selectorName=table.getRecordSelector().trim();
      Class cl=Class.forName(selectorName);
      IDataRecordSelector sel=(IDataRecordSelector) cl.newInstance();
      sel.setLogger(m_logger);
      result=sel.getNeedUploadedDataList(session,table,userObj);
      return result;
    }
    
/**
 * Time-based variant of the upload scan. A row counts as changed when lastModifyTime is after
 * startTime, instead of after its own lastUpLoadedTime, and there is no hop filtering. Tables with
 * a selector go through processUploadingSelector2, which passes startTime on. Other tables need a
 * non-null startTime; a null startTime fails on longValue, and the failure is logged for that
 * table alone. The return values mean the same as in the hop-based version.
 */
public List getNeedUploadedDataList(ExchangeConfigBean bean,Map userObject,Long startTime)
{
        List tableBeanList=null;
        try
        {
          UploadListBean uploadListBean=(UploadListBean) bean.getUpLoadList().get(0);
          tableBeanList=uploadListBean.getTables();
        }
        catch(Exception ex)
        {}
        
        if(null==tableBeanList || tableBeanList.size()==0)
        {
          return null;
        }
      
        List dataCarrierList=new ArrayList();
        Session session=m_sessionFactory.openSession();
        // As in the other variant, one session covers every table and each table's failure is
        // contained within its own pass.
        for(int i=0;i<tableBeanList.size();i++)
        {
          TableBean table=null;
          try
          {
          table=(TableBean) tableBeanList.get(i);
              if(null!=table 
                 && null!=table.getJavaClassName()
                 && table.getJavaClassName().trim().length()!=0)
             {
              long start=System.currentTimeMillis();
              List result=null;
              Timestamp uploadingTime=new Timestamp(System.currentTimeMillis());
              String clsName=table.getJavaClassName();
          if(null!=table.getRecordSelector()
             && table.getRecordSelector().trim().length()>0)
          {
            result=processUploadingSelector2(session,table,userObject,startTime);
          }
          else
          {
            // Unlike the other variant, the cut-off is a bound parameter, so rows already uploaded
            // after startTime are returned again.
            String query="from "+clsName
                         +" c where c.lastModifyTime>:startTime ";
            if(table.getUpLoadPolicy()!=null){
            	String policy=table.getUpLoadPolicy().trim();
            	if(policy.equalsIgnoreCase("UPLOAD_OWN_DATA_ONLY")){
            		query=query+" AND c.branchID='"+m_branchID+"'";
            	}              	
            }
            Query q=session.createQuery(query);
            // startTime is read as epoch milliseconds and bound as the :startTime timestamp.
            q.setTimestamp("startTime",new Timestamp(startTime.longValue()));
            result=q.list();
          }
          
          long end=System.currentTimeMillis();
          long cost=end-start;
          if(cost>10000)
          {
           m_logger.facadeLog("finish Uploaded data Search "+clsName+",cost="+cost, "");
          }
          if(null!=result && result.size()!=0)
          {
           for(int j=0;j<result.size();j++)
           {
            BasicPersistObject bObj=(BasicPersistObject)result.get(j);
            bObj.setUploadTimeMark(uploadingTime);
           }
           DataCarrier data=new DataCarrier();
           data.setDataList(result);
           data.setClassName(clsName);
           data.setCustomerName(m_customerID);
           data.setDataSaveClass(table.getRecordSaver());
           data.setDataSelector(table.getRecordSelector());
           data.setDownLoading(new Boolean(false));
           dataCarrierList.add(data);
          }  
             }
         }
         catch(Throwable ex)
         {
          if(null!=table)
          {
              m_logger.facadeError("process getNeedUploadedDataList error for "
                                   +table.getJavaClassName(), "");
          }
           m_logger.facadeError(printExceptionStack(ex), "");
         }
          }
      
          session.close();
      
          return dataCarrierList;
     }
    
    /**
     * Same as processUploadingSelector, but the selector receives startTime and applies the
     * time-based rule itself.
     */
    private List processUploadingSelector2(Session session,TableBean table,Map userObj,Long startTime)throws Exception
    {
      List result=null;
      String selectorName=table.getRecordSelector().trim();
      Class cl=Class.forName(selectorName);
      IDataRecordSelector sel=(IDataRecordSelector) cl.newInstance();
      sel.setLogger(m_logger);
      result=sel.getNeedUploadedDataList(session,table,userObj,startTime);
      return result;
    }
    
    
	/**
	 * Confirms a finished upload. If the carrier names a selector, that selector updates the marks
	 * itself. Otherwise uploadDone is called on each row and the row is saved or updated.
	 * Everything runs in one transaction. Any failure is logged, rolled back and rethrown as a
	 * RuntimeException, so the caller knows no marks were stored. A null carrier does nothing.
	 */
	public void updateUploadTimeMark(DataCarrier dataCarrier)
	{
		if(null==dataCarrier)
		{
          return;
		}
        Session session=m_sessionFactory.openSession();
        Transaction tx=null;
        try
        {
          tx=session.beginTransaction();
          String selector=dataCarrier.getDataSelector();
          // The selector name comes from the carrier, so the selector chosen during collection
          // also confirms the upload.
          if(null!=selector && selector.trim().length()>0)
          {
            Class cl=Class.forName(selector);
            IDataRecordSelector sel=(IDataRecordSelector) cl.newInstance();
            sel.setLogger(m_logger);
            sel.updateUploadTimeMark(session,dataCarrier);
          }
          else
          {  
            List dataList=dataCarrier.getDataList();
            // A carrier without rows still commits an empty transaction.
            if(null!=dataList && dataList.size()>0)
            {
             for(int j=0;j<dataList.size();j++)
             {
              BasicPersistObject bObj=(BasicPersistObject)dataList.get(j);
              bObj.uploadDone();
              session.saveOrUpdate(bObj);
             }
            }
          }
          tx.commit();
        }
        catch(Throwable ex)
        {
          m_logger.facadeError(printExceptionStack(ex), "");
  		  if(null!=tx)
		  {
            tx.rollback();
		  }
          // The original exception is written only to the log; the thrown message is fixed text.
          throw new RuntimeException("SAVE UPLOAD TIME MARK ERROR");
        }
        finally
        {  
          session.close();
        }
	}
	
	/**
	 * To check whether there is any data for downloading
	 */
	public Integer hasStuffForDownLoad(TableBean bean,Long lastSynTime,Map userObject)
	{
      // Returns how many rows wait for the requester, or null for none, for a bean with no class,
      // or for a failed count. It runs in three steps, each with its own session: set Dates2 row 1
      // to the sync time, count, then reset the row to a far-future time. A failure in one step is
      // logged and the later steps still run. With a selector the count comes from
      // processDownLoadingSelector2.
      if(null==bean 
	    || null==bean.getJavaClassName()
	    || bean.getJavaClassName().trim().length()==0)
	   {
        return null;
	   }
      // userObject must be non-null. A missing branch key yields null, and String.valueOf turns
      // that into the text "null" when bound below.
      String branchID=(String)userObject.get("REQUESTER_BRANCH_ID");
      /**
       * Update the Dates
       */
      Session session=m_sessionFactory.openSession();
      Transaction tx=null;
      try
      {
    	  // This class only writes the Dates2 row whose dateID is 1. Here it holds the requester's
    	  // last sync time while the count runs.
    	  String query="update Dates2 o set o.markTime=:time where o.dateID=1";
          Query cmd=session.createQuery(query);
          
		  if(null==lastSynTime)
		  { 
           // A null sync time is replaced with 1000 ms after the epoch. The replacement is kept in
           // lastSynTime, so the count query below uses the same value.
           lastSynTime=new Long(1000);
		  }
          Timestamp time=new Timestamp(lastSynTime.longValue());
          tx=session.beginTransaction();
          cmd.setTimestamp("time",time);
          cmd.executeUpdate();
          tx.commit();
      }
      catch(Throwable ex)
      {
        m_logger.facadeError(printExceptionStack(ex), "");
		if(null!=tx)
		{
         tx.rollback();
		}
      }
      finally
      {  
       session.close();
      }
      
	  Integer result=null;
      String tableClassName=bean.getJavaClassName();
      Session session1=m_sessionFactory.openSession();
      try
      {
          // A named selector replaces the built-in count. It receives lastSynTime as it stands at
          // this point.
          if(null!=bean.getRecordSelector()
             && bean.getRecordSelector().trim().length()>0)
          {
         	  result=processDownLoadingSelector2(session1,bean,lastSynTime,userObject);
          }   
          else
          {
           Query q=null;
		   if(null==lastSynTime)
		   { 
            lastSynTime=new Long(1000);
		   }
           Timestamp lastSynTimestamp=new Timestamp(lastSynTime.longValue());
           // Counts rows overwritten or modified after the last sync whose dataOwner is either
           // unset or a branch other than the requester. Rows owned by the requester are therefore
           // excluded.
           String query="SELECT COUNT(*) from "+tableClassName
                         +" c where (c.lastOverwriteTime>:stamp1"
                         +" or c.lastModifyTime>:stamp2) AND (c.dataOwner!=:branchID"
                         +" or c.dataOwner IS NULL) ";
           
           // Policies match in any letter case. DOWNLOAD_TO_TARGET keeps rows whose targetBranch
           // equals the branch or contains it followed by ';', so 'B1;B2;' matches B2.
           // DOWNLOAD_OTHER_BRANCH_DATA keeps rows whose branchID differs from the requester's.
           // ORDER_SHARE_TARGET keeps rows whose branchID equals it. Any other value adds no
           // filter.
           if(bean.getDownLoadPolicy()!=null){
              String policy=bean.getDownLoadPolicy().trim();
              if(policy.equalsIgnoreCase("DOWNLOAD_TO_TARGET")){
              	query=query+" AND (c.targetBranch=:branchID OR c.targetBranch LIKE concat('%',:branchID,';%'))";
              }
              else if(policy.equalsIgnoreCase("DOWNLOAD_OTHER_BRANCH_DATA")){
               	query=query+" AND c.branchID!=:branchID";
              }
              else if(policy.equalsIgnoreCase("ORDER_SHARE_TARGET")){
                	query=query+" AND c.branchID =:branchID";
              }
           }               		   
           q=session1.createQuery(query);
           q.setTimestamp("stamp1",lastSynTimestamp);
           q.setTimestamp("stamp2",lastSynTimestamp);
           q.setString("branchID",String.valueOf(branchID));
           List list=q.list();
           if(null!=list && list.size()>0)
           {
            // The count is read through Number, so any numeric type the query returns works.
            Integer num=((Number) list.get(0)).intValue();
            // A zero count leaves result null. Callers get null both for 'nothing to send' and for
            // errors.
            if(num.intValue()>0)
            {
              m_logger.facadeLog("checking downloading table "+tableClassName+" for branchID="+branchID+", has "+num+" records for download.", "");   
              result=num;
            }
            
           }
          }
       }
       catch(OutOfMemoryError ex)
       {
      	 // OutOfMemoryError gets its own log message. Neither catch changes result.
      	 m_logger.facadeError("OutOfMemoryError while downloading "
                              +tableClassName
                              +" for "
                              +branchID, "");
         m_logger.facadeError(printExceptionStack(ex), "");
      	
       }
       catch(Throwable ex)
       {
      	 m_logger.facadeError("process downloading table "
                              +tableClassName
                              +",branchID="+branchID, "");
         m_logger.facadeError(printExceptionStack(ex), "");
      	
       }
       finally
       {  
          session1.close();
       }
   
      /**
	   * To reset the dates table
	   */
      Session session2=m_sessionFactory.openSession();
      Transaction tx1=null;
      try
      {
         // The reset always runs after the count step, whether the count succeeded or failed.
         String query="update Dates2 o set o.markTime='2100-01-01 00:00:00' where o.dateID=1";
         Query cmd=session2.createQuery(query);
         tx1=session2.beginTransaction();
         cmd.executeUpdate();
         tx1.commit();
      }
      catch(Throwable ex)
      {
        m_logger.facadeError(printExceptionStack(ex), "");
		if(null!=tx1)
		{
         tx1.rollback();
		}
      }
      finally
      {  
         session2.close();
      } 
      return result;      
	}
	
	
	
	/**
	 * The downloading policy is decided by the TableBean
	 * 
	 */
	public DataCarrier getNeedDownLoadList(TableBean bean,Long lastSynTime,Map userObject)
	{
      if(null==bean 
	    || null==bean.getJavaClassName()
	    || bean.getJavaClassName().trim().length()==0)
	   {
        return null;
	   }
      // userObject must be non-null. The branch ID drives the owner filter and the policy filters
      // below.
      String branchID=(String)userObject.get("REQUESTER_BRANCH_ID");
      /**
       * Update the Dates
       */
      Session session=m_sessionFactory.openSession();
      Transaction tx=null;
      try
      {
    	  String query="update Dates2 o set o.markTime=:time where o.dateID=1";
          Query cmd=session.createQuery(query);
          
		  if(null==lastSynTime)
		  { 
           lastSynTime=new Long(1000);
		  }
          Timestamp time=new Timestamp(lastSynTime.longValue());
          tx=session.beginTransaction();
          cmd.setTimestamp("time",time);
          cmd.executeUpdate();
          tx.commit();
      }
      catch(Throwable ex)
      {
        m_logger.facadeError(printExceptionStack(ex), "");
		if(null!=tx)
		{
         tx.rollback();
		}
      }
      finally
      {  
       session.close();
      }
      
      String tableClassName=bean.getJavaClassName();
      // Pages come from the bean: the ceiling of numOfReturn divided by pageSize. With either
      // value missing, or the total not above the page size, one pass runs.
      Integer pageSize=bean.getPageSize();
      Integer total=bean.getNumOfReturn();
      int pages=1;
      if(null!=pageSize && null!=total)
      {
        int totalRecords=total.intValue();
        int pinSize=pageSize.intValue();
        
        if(totalRecords>pinSize)
        {
          // For example, 2500 records at size 1000: 2500/1000=2, and 2*1000<2500, so pages becomes
          // 3.
          pages=totalRecords/pinSize;
          if(pages*pinSize<totalRecords)
          {
            pages++;  
          }
          m_logger.facadeLog("checking downloading table "
                             +tableClassName
                             +" for branchID="+branchID+", page size= "+
                             pageSize+", num of page ="+pages+",total records="+total, "");	
        }
      }
      
      List result=new ArrayList();
      // Ordering by databaseID keeps the pages stable, so setFirstResult offsets don't overlap or
      // skip rows between queries.
      String orderBy=" ORDER BY c.databaseID";
      Session session1=m_sessionFactory.openSession();
      try
      {
          // With a selector, paging is skipped and the selector returns every row itself.
          if(null!=bean.getRecordSelector()
             && bean.getRecordSelector().trim().length()>0)
          {
         	  result=processDownLoadingSelector(session1,bean,lastSynTime,userObject);
          }   
          else
          {
           Query q=null;
           // The HQL is rebuilt for every page; only the first-result offset changes from page to
           // page.
           for(int i=0;i<pages;i++)
           {
		   if(null==lastSynTime)
		   { 
            lastSynTime=new Long(1000);
		   }
           Timestamp lastSynTimestamp=new Timestamp(lastSynTime.longValue());
           String query="from "+tableClassName
                         +" c where (c.lastOverwriteTime>:stamp1"
                         +" or c.lastModifyTime>:stamp2) AND (c.dataOwner!=:branchID"
                         +" or c.dataOwner IS NULL) ";
           
           if(bean.getDownLoadPolicy()!=null){
              String policy=bean.getDownLoadPolicy().trim();
              if(policy.equalsIgnoreCase("DOWNLOAD_TO_TARGET")){
              	query=query+" AND (c.targetBranch=:branchID OR c.targetBranch LIKE concat('%',:branchID,';%'))";
              }
              else if(policy.equalsIgnoreCase("DOWNLOAD_OTHER_BRANCH_DATA")){
               	query=query+" AND c.branchID!=:branchID";
              }
              else if(policy.equalsIgnoreCase("ORDER_SHARE_TARGET")){
                	query=query+" AND c.branchID =:branchID";
              }
           }               		   
           
           query=query+orderBy;
           q=session1.createQuery(query);
           q.setTimestamp("stamp1",lastSynTimestamp);
           q.setTimestamp("stamp2",lastSynTimestamp);
           q.setString("branchID",String.valueOf(branchID));
           // If pageSize is set but the total is not, the single pass is still capped at pageSize
           // rows. If pageSize is null, every matching row loads at once.
           if(null!=pageSize)
           {
            q.setFirstResult(i*pageSize.intValue());
            q.setMaxResults(pageSize.intValue());
           }
           m_logger.facadeLog("load downloading table "+tableClassName+",page number="+i, "");
           List batch=q.list();
           m_logger.facadeLog("load downloading table "+tableClassName+" Done, size="+batch.size(), "");
           if(null!=batch && batch.size()>0)
           {
            result.addAll(batch);
           }
         }
        }
       }
       catch(OutOfMemoryError ex)
       {
      	 m_logger.facadeError("OutOfMemoryError while downloading "
                              +tableClassName
                              +" for "
                              +branchID, "");
         m_logger.facadeError(printExceptionStack(ex), "");
         // Any failure discards pages already loaded, so the method returns null instead of
         // partial data.
         result=null;
      	
       }
       catch(Throwable ex)
       {
      	 m_logger.facadeError("process downloading table "
                              +tableClassName
                              +",branchID="+branchID, "");
         m_logger.facadeError(printExceptionStack(ex), "");
         result=null;
      	
       }
       finally
       {  
          session1.close();
       }
      
      /**
	   * To reset the dates table
	   */
      Session session2=m_sessionFactory.openSession();
      Transaction tx1=null;
      try
      {
         // The reset runs after loading whether loading succeeded or failed, so the marker never
         // keeps the sync time.
         String query="update Dates2 o set o.markTime='2100-01-01 00:00:00' where o.dateID=1";
         Query cmd=session2.createQuery(query);
         tx1=session2.beginTransaction();
         cmd.executeUpdate();
         tx1.commit();
      }
      catch(Throwable ex)
      {
        m_logger.facadeError(printExceptionStack(ex), "");
		if(null!=tx1)
		{
         tx1.rollback();
		}
      }
      finally
      {  
         session2.close();
      }
      if(null!=result && result.size()>0)
      {
         DataCarrier data=new DataCarrier();
         String transform=bean.getTransform();
         if(null!=transform && transform.trim().length()>0){
            // The class name is taken from the original first row before the rows are replaced,
            // since getTransformClassName needs untransformed objects.
            tableClassName=getTransformClassName(result,transform.trim());        	 
         	result=transformData(result,transform.trim());        	 
         }
         data.setDataList(result);
         data.setClassName(tableClassName);
         if(null!=userObject){
           // Download carriers carry the requester's customer ID. Upload carriers carry this
           // manager's.
           String customerID=(String) userObject.get("REQUESTER_CUSTOMER_ID");
           data.setCustomerName(customerID);        	 
         }
         data.setDataSaveClass(bean.getRecordSaver());
         data.setDataSelector(bean.getRecordSelector());
         // Marks the carrier as a download. processDefaultSaving then sets lastUpLoadedTime on
         // stored rows, and doDeletionUpdate skips storing records again.
         data.setDownLoading(new Boolean(true));
         return data;
      }
      else
      {
        return null;
      }
	}
	
    /**
     * Maps each row through its own getTransform with the same command and keeps the order. Every
     * element must be a BasicPersistObject.
     */
    private List transformData(List list,String cmd){
        List result=new ArrayList();
    	for(int i=0;i<list.size();i++){
    		BasicPersistObject obj=(BasicPersistObject)list.get(i);
    		result.add(obj.getTransform(cmd));
    	}
    	return result;    	
    }
    
    /**
     * Only the first row is asked, so the carrier gets one class name for all rows. Callers pass
     * only non-empty lists.
     */
    private String getTransformClassName(List list,String cmd){
    	BasicPersistObject obj=(BasicPersistObject)list.get(0);
    	return obj.getTransformClass(cmd);    	
    }
    
    /**
     * Counting counterpart of processDownLoadingSelector. Exceptions propagate to the catch in
     * hasStuffForDownLoad.
     */
    private Integer processDownLoadingSelector2(Session session,TableBean table,Long lastSynTime,Map userObj)
    throws Exception
    {
      Integer result=null;
      
      String selectorName=table.getRecordSelector().trim();
      
      Class cl=Class.forName(selectorName);
      
      IDataRecordSelector sel=(IDataRecordSelector) cl.newInstance();
      sel.setLogger(m_logger);
      result=sel.hasStuffForDownLoad(session,table,lastSynTime,userObj);
 
      return result;
    	
    }
    
    /**
     * Lets the named selector fetch the download rows through the caller's session. Results above
     * 500 rows are logged with the selector, table and requesting branch.
     */
    private List processDownLoadingSelector(Session session,TableBean table,Long lastSynTime,Map userObj)
    throws Exception
    {
      List result=null;
      
      String selectorName=table.getRecordSelector().trim();
      
      Class cl=Class.forName(selectorName);
      
      IDataRecordSelector sel=(IDataRecordSelector) cl.newInstance();
      sel.setLogger(m_logger);
      result=sel.getNeedDownLoadList(session,table,lastSynTime,userObj);
      if(null!=result && result.size()>500){
        String branchID=(String)userObj.get("REQUESTER_BRANCH_ID");     	
    	m_logger.facadeLog("use "+selectorName+" select for "+table.getJavaClassName(), "");
    	m_logger.facadeLog("result size = "+result.size(), "");
    	m_logger.facadeLog("request branch = "+branchID, "");
      	
      }
      return result;
    	
    }
    
    /**
     * Stores a received carrier. For a download without a last-download time, it first fetches at
     * most one row to see whether the target table is empty. If the table is empty, the whole
     * carrier goes to saveInitDeserializedRecordList. Otherwise the carrier is saved in one
     * transaction, by its named saver or by processDefaultSaving. Failures are logged, rolled back
     * and rethrown wrapped in Exception. rows is never changed, so every path returns 0.
     */
    public int saveDeserializedRecordList(DataCarrier dataCarrier)throws Exception
    {
    	int rows=0;
    	if(null!=dataCarrier)
    	{
    	 Session session=m_sessionFactory.openSession();
    	 Boolean isDownLoad=dataCarrier.getDownLoading();
    	 if(null!=isDownLoad && isDownLoad.booleanValue() && null==dataCarrier.getLastDownLoadTime()){
    		 /*
    		  * To check if we need to perform saveInitDeserializedRecordList or not
    		  */
    		 m_logger.facadeLog("check empty for table "+dataCarrier.getClassName(), "");
    		 List list=null;
    		 try{
    		   // Probe failures close the session before rethrowing, because the finally below has
    		   // not been entered yet.
    		   Query q=session.createQuery(" from "+dataCarrier.getClassName());
    		   q.setMaxResults(1);
    		   list=q.list();
    		 }catch(RuntimeException ex){
    		   session.close();
    		   throw ex;
    		 }
    		 if(null==list || list.size()==0){
    			 m_logger.facadeLog(" first time download "+dataCarrier.getClassName()
    					            +",using saveInitDeserializedRecordList", "");
    			 
    			 // Closed here because returning early skips the finally further down.
    			 session.close();
    			 return saveInitDeserializedRecordList(dataCarrier);
    		 }
    	 }  
    	 long start=System.currentTimeMillis();
		 Transaction tx=session.beginTransaction();
		 try
		 {
		   if(null!=dataCarrier.getDataSaveClass() 
		      && dataCarrier.getDataSaveClass().trim().length()>0)
		   {
			processRecordSaver(session,dataCarrier);   
		   }
		   else
		   {
            processDefaultSaving(session,dataCarrier);		   	
		   }
		  tx.commit();
		 }
		 catch(Throwable ex)
		 {
           m_logger.facadeError("process saving table "
                                    +dataCarrier.getClassName()
                                    +",branchID="+dataCarrier.getBranchID()
                                    +",data size="+dataCarrier.getTotalSize(), "");
				         m_logger.facadeError(printExceptionStack(ex), "");
		   if(null!=tx)
		   {
             tx.rollback();
		   }
		   throw new Exception(ex);
		 }
		 finally
		 {  
		    session.close();
		 }
		 long end=System.currentTimeMillis();
		 long cost=end-start;
		 // Only saves slower than one second are logged.
		 if(cost>1000)
		 {
          m_logger.facadeLog("finish saving "+dataCarrier.getClassName()
                             +",cost="+cost, "");	
          m_logger.facadeLog("saving for branch ="+dataCarrier.getBranchID(), "");
		 }  
    	}
        return rows; 
    }
    
    /**
     * Bulk insert for a table that is still empty; no identity lookups are made. A named saver
     * gets the unit info (only if it is an AbstractSaver) and this branch, then runs
     * saveInitDataRecord. Without a saver, every row is saved as new with overwrite and uploaded
     * times set to now. Such a row then counts as changed for upload only once its lastModifyTime
     * passes that moment. Errors roll back and are rethrown wrapped.
     */
    public int saveInitDeserializedRecordList(DataCarrier dataCarrier)throws Exception
    {
    	int rows=0;
    	if(null!=dataCarrier)
    	{
    	 Session session=m_sessionFactory.openSession();
    	 Transaction tx=session.beginTransaction();
    	 try
    	 {
		   if(null!=dataCarrier.getDataSaveClass() 
			  && dataCarrier.getDataSaveClass().trim().length()>0)
		   {
			 String saverClass=dataCarrier.getDataSaveClass().trim();
			 m_logger.facadeLog("use "+saverClass+" saver for "+dataCarrier.getClassName(), "");   
			 Class cl=Class.forName(saverClass);
			 IDataRecordSaver saver=(IDataRecordSaver) cl.newInstance();
			 saver.setLogger(m_logger);
			 if(saver instanceof com.fenronor.swing.common.platform.datasource.impl.AbstractSaver)
			   ((com.fenronor.swing.common.platform.datasource.impl.AbstractSaver)saver).setThisUnitNameInfo(getThisUnitInfo());
             // The carrier's branch is overwritten with this manager's branch before the saver
             // sees it.
             dataCarrier.setBranchID(m_branchID);
             saver.setThisBranchID(m_branchID);
			 saver.saveInitDataRecord(session,dataCarrier);
		   }
		   else
		   {
			 m_logger.facadeLog("use default saving for "+dataCarrier.getClassName(), "");   
			 List dataList=dataCarrier.getDataList();
			 for(int j=0;j<dataList.size();j++)
			 {
			   BasicPersistObject bObj=(BasicPersistObject) dataList.get(j);
			   BasicPersistObject needToSaved=bObj;
			   /*
			    * We don't know the identity of objects and just save all of them
			    */
			   needToSaved.setDatabaseID(null);
			   // Each row gets its own timestamp, and both fields receive the same value.
			   Timestamp overwriteTime=new Timestamp(System.currentTimeMillis());
			   needToSaved.setLastOverwriteTime(overwriteTime);
			   needToSaved.setLastUpLoadedTime(overwriteTime);
			   session.save(needToSaved);
			   // Flushing and clearing at indexes 0, 30, 60 and so on limits how many new objects
			   // the session keeps while the one transaction stays open.
			   if(j%30==0)
			   {
				session.flush();
				session.clear();	
			   }
			 }
		   }
		   tx.commit();
    	 }
    	 catch(Throwable ex)
    	 {
         m_logger.facadeError(printExceptionStack(ex), "");
      	 if(null!=tx)
      	 {
         tx.rollback();	
      	 }
      	 throw new Exception(ex);
    	 }
    	 finally
    	 {  
    	  session.close();
    	 }   
    	}
    	return rows; 
    }
    
	/**
	 * Applies a carrier inside the caller's session and transaction. HqlObject carriers are run as
	 * update statements with their parameters. Other rows are matched through their identity
	 * query. A match is updated from the incoming row, and no match means the incoming row is
	 * inserted with databaseID cleared. Every stored row gets lastOverwriteTime set to now; for
	 * downloads lastUpLoadedTime is set too.
	 */
	private void processDefaultSaving(Session session,DataCarrier carrier)throws Exception
	{
       String className=carrier.getClassName();
       // The branch is picked by the carrier's class name alone, so every element of an HqlObject
       // carrier must be an HqlObject.
       if(className.equals(HqlObject.class.getName()))
       {
       	//is HqlObject,simply execute the query
       	 List dataList=carrier.getDataList();
       	 for(int j=0;j<dataList.size();j++){
       	 	HqlObject hql=(HqlObject) dataList.get(j);
       	 	Query query=session.createQuery(hql.getHql());
			Map param=hql.getParam();
			if(null!=param){
			  List keyList=new ArrayList(param.keySet());
			  for(int i=0;i<keyList.size();i++){
				 String key=(String)keyList.get(i);
				 Object value=param.get(key);
				 /*
				  * Timestamp must be checked before Date, as it is a subclass of Date
				  */
				 if(value instanceof java.sql.Timestamp){
				   query.setTimestamp(key,(Timestamp)value); 		 
				 }
				 else if(value instanceof java.util.Date){
				   query.setDate(key,(Date)value); 		 
                 }
				 else if(value instanceof java.lang.Boolean){
				   query.setBoolean(key,((Boolean)value).booleanValue()); 		 
                 }	
				 else if(value instanceof java.lang.String){
					 // The literal NOW_TIMESTAMP, in any letter case, binds the receiving side's
					 // current time instead of a string.
					 if(((String)value).equalsIgnoreCase("NOW_TIMESTAMP")){
						 Timestamp now=new Timestamp(System.currentTimeMillis());
				         query.setTimestamp(key,now);      
					 }
					 else{
				       query.setString(key,(String)value); 
					 }
                 }
				 else if(value instanceof java.lang.Integer){
				   query.setInteger(key,((Integer)value).intValue()); 		 
                 } 
				 else if(value instanceof java.lang.Double){
				   query.setDouble(key,((Double)value).doubleValue()); 		 
                 }
				 else if(value instanceof java.lang.Long){
				   Long para=(Long)value;
				   query.setLong(key,para.longValue()); 		 
                 }
				 else{
					throw new RuntimeException("Not set for other types yet"); 		 
				 }
			  }
			}   	 
       	 	query.executeUpdate();
       	 }
       	 
       }
       else
       {
        	//is normal object      	 
		 List dataList=carrier.getDataList();
		 for(int j=0;j<dataList.size();j++)
		 {
		   BasicPersistObject bObj=(BasicPersistObject) dataList.get(j);
		   BasicPersistObject needToSaved=bObj;
		   // The row builds its own identity query, which runs without parameters. When several
		   // rows match, the first one is used.
		   String query=bObj.getIdentityQuery();
		   List list=session.createQuery(query).list();
		   if(null!=list && list.size()>0)
		   {
            if(list.size()>1){
	        }
                 	
            needToSaved=(BasicPersistObject)list.get(0);
            // A null downloading flag on the carrier counts as an upload.
            if(carrier.getDownLoading()!=null && carrier.getDownLoading().booleanValue()){
            	needToSaved.setDownLoading(true);
            }
            else{
                needToSaved.setDownLoading(false);
            }
            Timestamp oldTimeMark=needToSaved.getLastModifyTime();
            Timestamp newTimeMark=bObj.getLastModifyTime();
            Boolean doSyn=carrier.getDoingSynchro();
            // Only when the carrier marks itself as not a synchronization, an existing row at
            // least as new as the incoming one is left untouched. For example, stored 10:05
            // against incoming 10:00 is skipped. A null flag or a missing time always copies.
            if(null!=doSyn 
               && !(doSyn.booleanValue())
               && null!=oldTimeMark
               && null!=newTimeMark){
              if(oldTimeMark.getTime()>=newTimeMark.getTime()){
                continue;
              }     	
            }
            // The stored object keeps its identity and takes its field values from the incoming
            // row.
            needToSaved.copyFromIdenticalRecord(bObj);
		   }
		   else
		   {
		   	// No match, so the incoming object itself is saved as a new row.
		   	needToSaved.setDatabaseID(null);
		   }
		   
		  Timestamp overwriteTime=new Timestamp(System.currentTimeMillis());
		  needToSaved.setLastOverwriteTime(overwriteTime);
		  if(carrier.getDownLoading()!=null && carrier.getDownLoading().booleanValue())
		  {
		   // Received rows get lastUpLoadedTime equal to their overwrite time, which is the value
		   // the upload query compares lastModifyTime against.
		   needToSaved.setLastUpLoadedTime(overwriteTime);
		  }
		  session.saveOrUpdate(needToSaved);
		  // Same flush rhythm as above: indexes 0, 30, 60 and so on.
		  if(j%30==0)
		  {
		   session.flush();
		   session.clear();	
		  }
        }
       }
	}
    
    /**
     * Runs the carrier's named saver in the caller's session and transaction, after setting the
     * carrier's branch to this branch. AbstractSaver instances also get this unit's info, which is
     * queried on first use.
     */
    private void processRecordSaver(Session session,DataCarrier carrier)throws Exception
    {
      String saverClass=carrier.getDataSaveClass().trim();
      Class cl=Class.forName(saverClass);
      IDataRecordSaver saver=(IDataRecordSaver) cl.newInstance();
      saver.setLogger(m_logger);
      if(saver instanceof com.fenronor.swing.common.platform.datasource.impl.AbstractSaver)
        ((com.fenronor.swing.common.platform.datasource.impl.AbstractSaver)saver).setThisUnitNameInfo(getThisUnitInfo());
      carrier.setBranchID(m_branchID);
      saver.saveDataRecord(session,carrier);
    }
    
    public String getBranchID(){return m_branchID;}
    public String getCustomerID(){return m_customerID;}
	
	/**
	 * Returns deletion records from branches other than the requester. With lastTime, only records
	 * modified after it are returned. Without it, only the 500 newest by databaseID are returned.
	 * The result is null when nothing matches or the query fails. userObj must be non-null.
	 */
	public DataCarrier getDownLoadDeletionRecords(Long lastTime,Map userObj)
	{
      DataCarrier data=null;
      String branchID=(String)userObj.get("REQUESTER_BRANCH_ID");
      Session session=m_sessionFactory.openSession();
      try
      {
          List result=null;
          Query q=null;
          boolean firstTime=false;
          String query="from DeletionRecord c where c.branchID!=:branchID ";
          if(null!=lastTime){
        	  query=query+" AND c.lastModifyTime>:lastTime";
        	  firstTime=false;
          }
          else{
        	  firstTime=true;
          }
          // Descending order makes the 500-row cap on a first sync keep the newest records.
          query=query+" ORDER BY c.databaseID desc";
     	  q=session.createQuery(query);
     	  q.setString("branchID",String.valueOf(branchID));
     	  if(null!=lastTime){
            Timestamp lastSynTimestamp=new Timestamp(lastTime.longValue());
            q.setTimestamp("lastTime",lastSynTimestamp);      		  
      	  }
          if(firstTime){
        	  q.setMaxResults(500);
          }
          result=q.list();
          if(null!=result && result.size()>0)
          {
		   data=new DataCarrier();
           data.setDataList(result);
           data.setClassName(DeletionRecord.class.getName());
           data.setCustomerName(m_customerID);
           data.setDownLoading(new Boolean(true));
          }
       }
       catch(Throwable ex){
     	 m_logger.facadeError("process getUpLoadDeletionRecords error for ", "");
     	 m_logger.facadeError(printExceptionStack(ex), "");
       }
       finally
       {  
          session.close();
       }
       return data;
	}
	
    /**
     * Gathers local deletion records changed since their last upload, or never uploaded, and
     * stamps them with one upload time mark, as the table upload does. The carrier is marked as an
     * upload. The result is null when nothing matches or the query fails.
     */
    public DataCarrier getUpLoadDeletionRecords(Long times,Map userObj)
    {
    	  DataCarrier data=null;
          Session session=m_sessionFactory.openSession();
          try
          {
           Timestamp uploadingTime=new Timestamp(System.currentTimeMillis());
           String query="from DeletionRecord  c where c.lastModifyTime>c.lastUpLoadedTime "
            +" or c.lastUpLoadedTime IS NULL ";
            Query q=session.createQuery(query);
            List result=q.list();
            if(null!=result && result.size()>0)
            {
             for(int j=0;j<result.size();j++)
             {
              BasicPersistObject bObj=(BasicPersistObject)result.get(j);
              bObj.setUploadTimeMark(uploadingTime);
             }
             data=new DataCarrier();
             data.setDataList(result);
             data.setClassName(DeletionRecord.class.getName());
             data.setCustomerName(m_customerID);
             data.setDownLoading(new Boolean(false));
            }
            }
         catch(Exception ex)
         {
       	 m_logger.facadeError("process getUpLoadDeletionRecords error for ", "");
          m_logger.facadeError(printExceptionStack(ex), "");
         }
         finally
         {  
          session.close();
         }
        return data;
    }
    
	public boolean doDeletionUpdate(DataCarrier dataCarrier)throws Exception
	{
		// A null carrier or one without records counts as done and returns true.
		if(null==dataCarrier || null ==dataCarrier.getDataList() || dataCarrier.getDataList().size()<=0 ){
		  return true;	
		}
		Session session=m_sessionFactory.openSession();
		List dataList=dataCarrier.getDataList();
		Transaction tx=null;
		// The downloading flag is unboxed here, so it must be set on the carrier.
		boolean isUploadTransaction=!dataCarrier.getDownLoading();
		try
		{		
		for(int i=0;i<dataList.size();i++)
		{
		 DeletionRecord record=(DeletionRecord)dataList.get(i);
		 // Records with a blank delete query are skipped and not stored.
		 if(null==record.getDelQuery()
		 	|| record.getDelQuery().trim().length()==0)
		 {
		 	continue;
		 }
         String delQuery=record.getDelQuery().trim();
         // For example, 'deleter:a.b.C:42' is run by class a.b.C with argument '42'. This path
         // starts no transaction here.
         if(delQuery.startsWith("deleter:")){
        	 processDeleter(session,delQuery);
         }
         else{
        	// For example, 'delete A where x=1;delete B where y=2' runs as two statements, each
        	// committed in its own transaction.
        	List list=parseQuery(delQuery); 
            for(int k=0;k<list.size();k++){
              tx=session.beginTransaction();
              String queryStr=(String)list.get(k);
              Query query=session.createQuery(queryStr);
              query.executeUpdate();
              tx.commit();
            }	 
         }
         
		// For uploads, the record is stored locally as a new row with fresh created and modified
		// times and creator DataPlatform, in its own transaction.
		if(isUploadTransaction){
		record.setDatabaseID(null);
		record.setCreatedTime(new Timestamp(System.currentTimeMillis()));
		record.setLastModifyTime(new Timestamp(System.currentTimeMillis()));
		record.setDataCreator("DataPlatform");
		tx=session.beginTransaction();
		session.saveOrUpdate(record);
		tx.commit();
				 
		}
		}
		}
		catch(Exception ex)
		{
		 // Only the transaction still open is rolled back. Statements committed earlier stay, and
		 // the exception is rethrown.
		 if(null!=tx){
		   tx.rollback();
		  }	
		 throw ex;
		}
		finally{
		 session.close();
		}
		
	  return true;	
	}
	
	/**
	 * Runs a caller-supplied HQL query capped at maxReturn rows, binding the map entries as named
	 * parameters through setProperties. Non-empty results are wrapped under the table's class
	 * name. Errors are logged and give null.
	 */
	public DataCarrier getBigData(TableBean table,String query,Map param,int maxReturn){
        Session s=m_sessionFactory.openSession();
        DataCarrier data=null;
        try
        {
		  List list=null;
	      Query q=s.createQuery(query);
	      if(null!=param) q.setProperties(param);
	      q.setMaxResults(maxReturn);
		  list=q.list(); 
		  if(null!=list && list.size()>0){
		     data=new DataCarrier();
		     data.setDataList(list);
		     data.setClassName(table.getJavaClassName());
		  }
        }
		catch(Exception ex)
		{
		  m_logger.facadeError(printExceptionStack(ex), "");
		}
        finally
        {
            s.close();	
        }
        return data;		
	}
	
	/**
	 * General read: runs HQL with typed named parameters and returns the list. The result is null
	 * on any error, including an unsupported parameter type. getThisUnitInfo and lastTime build on
	 * it.
	 */
	public List universalQuery(String query,Map param){
        Session s=m_sessionFactory.openSession();
		List list=null;
		try{
           Query q=s.createQuery(query);
           if(null!=param){
             List paramList=new ArrayList(param.keySet());
             for(int i=0;i<paramList.size();i++){
               String key=(String)paramList.get(i);
               Object value=param.get(key);
                if(value instanceof Timestamp){
                  q.setTimestamp(key,(Timestamp)value);
                }
                else if(value instanceof Date){
           	      q.setDate(key,(Date)value);	
                }
                else if(value instanceof Boolean){
                   q.setBoolean(key,((Boolean)value).booleanValue());		
                } 
                else if(value instanceof String){
                  q.setString(key,(String)value);	
                }
                else if(value instanceof Integer){
           	      q.setInteger(key,((Integer)value).intValue());		
                }
                else if(value instanceof Double){
                   q.setDouble(key,((Double)value).doubleValue());		
                }
                else if(value instanceof Long){
                   q.setLong(key,((Long)value).longValue());		
                }
                 else{
               	   throw new RuntimeException("Not set for other types yet");	
                 }  
             }
           }
           list=q.list();
		}
		catch(Exception ex)
		{
           m_logger.facadeError("query is="+query, "");
		   m_logger.facadeError(printExceptionStack(ex), "");
		}
		finally
		{
           s.close();	
		}
		return list;
	}
	
	/**
	 * The page number is controlled by the caller;
	 * -1 means the first page is fetched and the total page count is computed.
	 */
	public DataCarrier getNeedDownLoadInitList(TableBean bean,int pageNum,Map userObject)
	{
      // Serves the first full download of a table, one page per call. A pageNum of -1 counts the
      // rows; when they exceed the page size it fetches page 0 and records the page count in the
      // carrier. Later calls pass the page index. Without a selector no sync time applies: every
      // row is read, or for ORDER_RESTORE only the requester's branch. Dates2 holds 1000 ms during
      // the read and is reset afterwards.
      int numOfPages=-1;
      if(null==bean 
	    || null==bean.getJavaClassName()
	    || bean.getJavaClassName().trim().length()==0)
	   {
        return null;
	   }
      String branchID=(String)userObject.get("REQUESTER_BRANCH_ID");
      /**
       * Update the Dates
       */
      Session session=m_sessionFactory.openSession();
      Transaction tx=null;
      try
      {
         String query="update Dates2 o set o.markTime=:time where o.dateID=1";
         Query cmd=session.createQuery(query);
         // A fixed early time is used because an initial download has no previous sync time.
         Timestamp time=new Timestamp(1000);
         tx=session.beginTransaction();
         cmd.setTimestamp("time",time);
         cmd.executeUpdate();
         tx.commit();
      }
      catch(Throwable ex)
      {
        m_logger.facadeError(printExceptionStack(ex), "");
		if(null!=tx)
		{
         tx.rollback();
		}
      }
      finally
      {  
       session.close();
      }
      
      List result=null;
      
      String tableClassName=bean.getJavaClassName();
      Session session1=m_sessionFactory.openSession();
      try
      {
          if(null!=bean.getRecordSelector()
             && bean.getRecordSelector().trim().length()>0)
          {
        	 String selectorName=bean.getRecordSelector().trim(); 
             m_logger.facadeLog("use "+selectorName+" select for "+bean.getJavaClassName(), "");
             Class cl=Class.forName(selectorName);
             IDataRecordSelector sel=(IDataRecordSelector) cl.newInstance();
             sel.setLogger(m_logger);
             
             result=sel.getNeedDownLoadInitList(session1,bean,pageNum,userObject);
             
             // Selectors report the page count back through userObject under TOTAL_PAGE_NUMBERS;
             // without that entry no total is set.
             Integer totalPages=(Integer)userObject.get("TOTAL_PAGE_NUMBERS");
             if(null!=totalPages){
            	 numOfPages=totalPages.intValue();
             }
          }   
          else
          {
           Query q=null;
           String query="from "+tableClassName+" c ";
           // The branch filter applies only to ORDER_RESTORE with a known branch. Other policies
           // load the whole table.
           boolean restoreByBranch=null!=branchID 
        	  && "ORDER_RESTORE".equals(bean.getDownLoadPolicy());
           if(restoreByBranch)
           {
        	   query=query+" where c.branchID=:branchID";
           }
           // Default page size is 7000, or 500 for ORDER_RESTORE. A page size on the bean
           // overrides both.
           int pageSize=7000;
           if("ORDER_RESTORE".equals(bean.getDownLoadPolicy())){
        	 pageSize=500;  
           }
           if(null!=bean.getPageSize()){
        	   pageSize=bean.getPageSize().intValue();
           }
           if(pageNum==-1){
       	    Query countQuery=session1.createQuery("select count(c.databaseID) "+query);
       	    if(restoreByBranch){
       	      countQuery.setString("branchID",branchID);
       	    }
       	    Number count=(Number)countQuery.uniqueResult();
            if(null!=count && count.intValue()>pageSize){
               // For example, 15000 rows at 7000 per page: 15000/7000=2, and 2*7000<15000, so 3
               // pages.
               numOfPages=count.intValue()/pageSize;
               if(count.intValue()>numOfPages*pageSize){
               	 numOfPages=numOfPages+1;
               }
               m_logger.facadeLog("do paging for "+tableClassName, "");  
               m_logger.facadeLog("total rows = "+count, "");  
               m_logger.facadeLog("page size = "+pageSize, "");
               m_logger.facadeLog("page number = "+numOfPages, "");
               /*
                * Fetch the first page now
                */
               pageNum=0;  
            }              
           }
           q=session1.createQuery(query+" ORDER BY c.databaseID ");
           if(restoreByBranch){
             q.setString("branchID",branchID);
           }
           
           
           // A pageNum still at -1 here means the count fit in one page, so every matching row
           // loads unpaged.
           if(pageNum>=0){
             q.setFirstResult(pageNum*pageSize);
             q.setMaxResults(pageSize);
           }
           m_logger.facadeLog("No selector, query = "+query, "");
           m_logger.facadeLog("No selector, getting page number = "+pageNum, "");
  
           result=q.list();

        }
       }
       catch(Throwable ex)
       {
         m_logger.facadeError(printExceptionStack(ex), "");
       }
       finally
       {  
          session1.close();
       }
      
	  /**
	   * To reset the dates table
	   */
      Session session2=m_sessionFactory.openSession();
      Transaction tx1=null;
      try
      {
         String query="update Dates2 o set o.markTime='2100-01-01 00:00:00' where o.dateID=1";
         Query cmd=session2.createQuery(query);
         tx1=session2.beginTransaction();
         cmd.executeUpdate();
         tx1.commit();
      }
      catch(Throwable ex)
      {
        m_logger.facadeError(printExceptionStack(ex), "");
		if(null!=tx1)
		{
         tx1.rollback();
		}
      }
      finally
      {  
         session2.close();
      } 
      
      if(null!=result && result.size()>0)
      {
         DataCarrier data=new DataCarrier();
         // ORDER_RESTORE results are flagged not to set the downloading mark; every other policy
         // sets it.
         if("ORDER_RESTORE".equals(bean.getDownLoadPolicy())){
           data.setSetDownloadingMark(new Boolean(false));     	 
         }
         else{
          data.setSetDownloadingMark(new Boolean(true));
         }
         // Without a selector, a total is attached only on the -1 call that started paging. Later
         // pages carry none.
         if(numOfPages>0){
           data.setTotalPages(new Integer(numOfPages));	 
         }
         String transform=bean.getTransform();
         if(null!=transform && transform.trim().length()>0){
            tableClassName=getTransformClassName(result,transform.trim());        	 
         	result=transformData(result,transform.trim());        	 
         } 
         data.setDataList(result);
         data.setClassName(tableClassName);
         if(null!=userObject){
           String customerID=(String) userObject.get("REQUESTER_CUSTOMER_ID");
           data.setCustomerName(customerID);        	 
         }
         data.setDataSaveClass(bean.getRecordSaver());
         data.setDataSelector(bean.getRecordSelector());
         data.setDownLoading(new Boolean(true));
         return data;
      }
      else
      {
        return null;
      }
	}
	
	
	
	/**
	 * Builds the compare records of the given class for the branch since startDate,
	 * loading them page by page when there are too many.
	 */
	public List retrieveCompareRecords(String className,String branchID,Date startDate,boolean local)
	{
	  // Instantiates the named class only to build its compare queries. When the count query
	  // reports more than 5000 rows, rows are read in 7000-row pages through retrieveBigVolume;
	  // otherwise one query reads them all. Either way the object turns the raw rows into compare
	  // records. The result is null if instantiation fails or the single query fails. The count
	  // always uses the local form of the query, whatever local says.
	  BasicPersistObject obj=null;
	  try
	  {
	    Class cl=Class.forName(className);
		obj=(BasicPersistObject) cl.newInstance();	
	  }
      catch(Exception ex)
      {
        m_logger.facadeError(printExceptionStack(ex), "");
        return null;
      }
      
      int num=hasTooMuchRecords(obj,branchID,startDate);
      if(num>0){
    	 long start=System.currentTimeMillis(); 
         List list=retrieveBigVolume(obj,branchID,startDate,num,local);
         long end=System.currentTimeMillis(); 
         m_logger.facadeLog("total cost="+(end-start), "");
         return obj.buildCompareRecord(list,local);
      }	
      Session s=m_sessionFactory.openSession();
	  List list=null;
	  try
      {
	     String query=obj.buildCompareRecSelectQuery(startDate,branchID,local);
         List records=s.createQuery(query).list();
         list=obj.buildCompareRecord(records,local);
      }
      catch(Exception ex)
      {
        m_logger.facadeError(printExceptionStack(ex), "");	
      }
      finally
      {
        s.close();	
      }
      return list;
	}
	
	/**
	 * Reads total rows in 7000-row pages through one session; e.g. 15000 gives 3 pages at offsets
	 * 0, 7000 and 14000. A failing page is logged and skipped, so the result can be short.
	 */
	private List retrieveBigVolume(BasicPersistObject obj,String branchID,Date startDate,int total,boolean local){
	    int numOfPages=total/7000;
	    if(total>(numOfPages*7000)){
	    	numOfPages++;
	    }
	    m_logger.facadeLog("numOfPages="+numOfPages, "");
	    List result=new ArrayList();
	    String query=obj.buildCompareRecSelectQuery(startDate,branchID,local);
	    Session s=m_sessionFactory.openSession();
	    for(int i=0;i<numOfPages;i++){
	    	try{
	      	 Query q=s.createQuery(query);
             q.setFirstResult(i*7000);
             q.setMaxResults(7000);
             List list=q.list();
             if(null!=list && list.size()>0){
            	 result.addAll(list);
             }	    	
	    	}
	    	catch(Exception ex){
	    		m_logger.facadeError(printExceptionStack(ex), "");
	    	}
	    }
	    s.close();
	    return result;
	}
	
	/**
	 * Returns the row count only when it exceeds 5000. A null count query, an empty result or an
	 * error all give -1, which sends the caller to the single-query path.
	 */
	private int hasTooMuchRecords(BasicPersistObject obj,String branchID,Date startDate){
	    String query=obj.buildCompareRecCountQuery(startDate,branchID,true);
	    if(null==query){
	      return -1;	
	    }
	    Session s=m_sessionFactory.openSession();
	    int numOfRecords=-1;
	    try{
	    	List records=s.createQuery(query).list();
	    	if(null!=records && records.size()>0){
	    		Number num=(Number) records.get(0);
	    		numOfRecords=num.intValue();
	    	}
	    }
	    catch(Exception ex){
	    	m_logger.facadeError(printExceptionStack(ex), "");
	    }
	    finally{
	    	s.close();
	    }
	    if(numOfRecords>5000){
	    	return numOfRecords;
	    }
	    else{
	    	return -1;
	    }
	}
	
	/**
	 * Runs any HQL select and wraps the rows, naming the carrier after the runtime class of the
	 * first row. Blank queries, empty results and errors all give null.
	 */
	public DataCarrier getCorrectingRecords(String query)
	{
	 if(null==query || query.trim().length()==0){
	 	return null;
	 }
     Session session=m_sessionFactory.openSession();
     DataCarrier data=null;
     try
     {
		List list=session.createQuery(query).list();
		if(null!=list && list.size()>0){
	      Object row=list.get(0);
		  data=new DataCarrier();
		  data.setDataList(list);
		  data.setClassName(row.getClass().getName());
		}
     }
     catch(Exception ex){
	  m_logger.facadeError(printExceptionStack(ex), "");
     }
     finally{
	   session.close();	
     }
     
     return data;
	}
	
	/**
	 * Applies a mixed list in one transaction: strings run as HQL update statements, and anything
	 * else is saved or updated. Errors are logged and rolled back but not thrown, so updateTime
	 * and universalSaver get no failure signal.
	 */
	public void doCorrectUpdate(List list)
	{
      if(null==list || list.size()==0)
      {
       return;
      }
      Session session=m_sessionFactory.openSession();
      Transaction tx=null;
      try
      {
		tx=session.beginTransaction();
		for(int i=0;i<list.size();i++)
		{
		  Object obj=list.get(i);
		  if(obj instanceof String)
		  {
		   m_logger.facadeLog("in doCorrectUpdate", "");
		   m_logger.facadeLog((String) obj, "");
		   session.createQuery((String)obj).executeUpdate();
		  }
		  else
		  {	
		   session.saveOrUpdate(obj); 
		  }
		  
		  // Same 30-item flush rhythm, starting at index 0.
		  if(i%30==0)
		  {
			session.flush();
			session.clear();	
		  }  
		}
		
		tx.commit();
      }
      catch(Exception ex)
      {
		m_logger.facadeError(printExceptionStack(ex), "");	
		if(null!=tx)
		{
		 tx.rollback();	
		}
      }
      finally
      {
		session.close();	
      }	
	}
	
	/* 以下供 DeamonFrame 一代的客户端用：本单位、单位类型、各类的上传下载时间、通用保存和销毁 */
	private com.fenronor.swing.common.model.UnitNameInfo m_unitInfo=null;

	/**
	 * Loads the row with isThisUnit='true' once and caches it. If none is found, the cache stays
	 * null and the query repeats on the next call.
	 */
	public com.fenronor.swing.common.model.UnitNameInfo getThisUnitInfo()
	{
		if(null==m_unitInfo)
		{
			List list=universalQuery("from UnitNameInfo o where o.isThisUnit='true'",null);
			if(null!=list && list.size()>0) m_unitInfo=(com.fenronor.swing.common.model.UnitNameInfo)list.get(0);
		}
		return m_unitInfo;
	}

	/**
	 * Writes a new unit type only when the unit exists and the type differs. The cached copy
	 * changes only if the update succeeded. type must be non-null.
	 */
	public void updateUnitType(String type)
	{
		if(null==getThisUnitInfo() || type.equals(m_unitInfo.getUnitType())) return;
		Map param=new java.util.HashMap();
		param.put("unitType",type);
		if(executeQuery("UPDATE UnitNameInfo SET unitType=:unitType WHERE isThisUnit='true'",param)) m_unitInfo.setUnitType(type);
	}

	/**
	 * Returns the stored download time for a class, or null when there is none, on a query error
	 * or for a null name.
	 */
	public Long getLastDownLoadTime(String classFullName)
	{
		return lastTime("DownLoadTimeInfo","downLoadTime",classFullName);
	}

	public void updateDownLoadTime(String classFullName,Long time)
	{
		updateTime("DownLoadTimeInfo","downLoadTime",classFullName,time);
	}

	public void updateUpLoadTime(String classFullName,Long time)
	{
		updateTime("UpLoadTimeInfo","upLoadTime",classFullName,time);
	}

	/**
	 * Reads one time field for a class name after trimming it, and returns the first match. The
	 * mapped field must be a Long for the cast.
	 */
	private Long lastTime(String entity,String field,String classFullName)
	{
		if(null==classFullName) return null;
		Map param=new java.util.HashMap();
		param.put("className",classFullName.trim());
		List list=universalQuery("select o."+field+" from "+entity+" o where o.classFullName=:className",param);
		return (null!=list && list.size()>0)?(Long)list.get(0):null;
	}

	/**
	 * Stores a per-class time. If a value exists, the field and its Timestamp twin (the field name
	 * plus '2') are updated, e.g. downLoadTime and downLoadTime2. Otherwise a new info object is
	 * saved. A null class name or time does nothing.
	 */
	private void updateTime(String entity,String field,String classFullName,Long time)
	{
		if(null==classFullName || null==time) return;
		Map param=new java.util.HashMap();
		param.put("className",classFullName.trim());
		param.put("time",time);
		param.put("time2",new Timestamp(time.longValue()));
		if(null!=lastTime(entity,field,classFullName))
		{
			executeQuery("UPDATE "+entity+" SET "+field+"=:time,"+field+"2=:time2 WHERE classFullName=:className",param);
			return;
		}
		List one=new ArrayList();
		// Any entity other than DownLoadTimeInfo is stored as an UpLoadTimeInfo.
		if("DownLoadTimeInfo".equals(entity))
		{
			com.fenronor.swing.common.model.DownLoadTimeInfo info=new com.fenronor.swing.common.model.DownLoadTimeInfo();
			info.setClassFullName(classFullName.trim());
			info.setDownLoadTime(time);
			info.setDownLoadTime2(new Timestamp(time.longValue()));
			one.add(info);
		}
		else
		{
			com.fenronor.swing.common.model.UpLoadTimeInfo info=new com.fenronor.swing.common.model.UpLoadTimeInfo();
			info.setClassFullName(classFullName.trim());
			info.setUpLoadTime(time);
			info.setUpLoadTime2(new Timestamp(time.longValue()));
			one.add(info);
		}
		doCorrectUpdate(one);
	}

	/**
	 * Sends the list through doCorrectUpdate, so failures are only logged.
	 */
	public void universalSaver(List dataList)
	{
		doCorrectUpdate(dataList);
	}

	/**
	 * Closes the factory if it exists; does nothing before initMapping.
	 */
	public void destroyManager()
	{
		if(null!=m_sessionFactory) m_sessionFactory.close();
	}

	/**
	 * Splits on ';'. StringTokenizer drops empty pieces, so 'a;;b;' yields two statements.
	 */
	private List parseQuery(String query){
		List list=new ArrayList();
		StringTokenizer tokenizer=new StringTokenizer(query,";");
		while(tokenizer.hasMoreTokens()){
			list.add(tokenizer.nextToken());
		}
		return list;
		
	}
	
	/**
	 * Splits 'deleter:<class>:<argument>' at the first two colons, and everything after the second
	 * colon, colons included, is the argument. A spec without a second colon makes substring throw
	 * StringIndexOutOfBoundsException, which doDeletionUpdate rethrows.
	 */
	private void processDeleter(Session session,String spec)throws Exception{
		int index1=spec.indexOf(":");
		int index2=spec.indexOf(":",index1+1);
		String className=spec.substring(index1+1,index2);
		String argument=spec.substring(index2+1);
	    
		Class delClass=Class.forName(className);
        IDataRecordDeleter deleter=(IDataRecordDeleter)delClass.newInstance();	    
		deleter.setLogger(m_logger);
		deleter.deleteRecord(session,argument);
	}
	
	/**
	 * Renders the full stack trace as a string, because the logger accepts only text.
	 */
	private String printExceptionStack(Throwable ex)
	{
      StringWriter str=new StringWriter();
      ex.printStackTrace(new PrintWriter(str));
      return str.getBuffer().toString();
	}
}
