/*
 * Wraps a Hibernate SessionFactory built from the configured properties and a list of mapped
 * classes, and offers the sync operations used between branches: counting and fetching records to
 * download, collecting deletion records to upload, saving received DataCarrier batches and running
 * ad-hoc HQL. Call setDataSourceProp and setFacadeLogger, then initMapping, before anything else,
 * because the other methods open sessions from the factory built there and log through that
 * logger. Most operations open a session of their own and close it before returning, so the
 * factory is the only Hibernate state shared between calls. Download paths query a change-record
 * table by class name and time stamp, turn the hits into entity lists, optionally transform them
 * and wrap them in a DataCarrier. Save paths either hand the carrier to a saver class it names or
 * merge its objects by identity query, and selectors, savers and deleters are loaded by class name
 * on each use.
 */
package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.model.DeletionRecord;
import com.fenronor.swing.common.model.HqlObject;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.platform.bean.MappingListBean;
import com.fenronor.swing.common.platform.bean.TableBean;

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
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.classic.Session;

/**
 * Implements IDataSourceManager for one customer ID and one branch ID, both fixed at construction;
 * the session factory is built later by initMapping.
 */
public class DataSourceManger implements IDataSourceManager {

    /**
     * Built once by initMapping and null until then, so any other data call made before
     * initMapping throws NullPointerException at openSession.
     */
    private SessionFactory m_sessionFactory;

    /**
     * Hibernate settings from setDataSourceProp; initMapping reads hibernate.connection.url from
     * it and hands the whole set to m_cfg, so it must be set first.
     */
    private java.util.Properties m_prop;

    /**
     * Created empty in the constructor and filled by initMapping with the properties and every
     * mapped class before the factory is built.
     */
    private Configuration m_cfg;

    /**
     * Customer ID from the constructor; it is stamped as the customer name on the deletion-record
     * carriers built here and returned by getCustomerID.
     */
    private String m_clientID = null;   

    /**
     * Target-branch value that DOWNLOAD_TO_TARGET queries accept in addition to the requester's
     * own ID, so change records carrying it are offered to every branch.
     */
    private static final String ALL_UNIT = "所有单位";   
    

    /**
     * This installation's branch ID; it is handed to custom savers and written into carriers
     * before they are saved.
     */
    private String m_branchID = null;

    /**
     * Must be set through setFacadeLogger before initMapping or any data call, because nearly
     * every path, including the error handlers, logs through it without a null check.
     */
    private IDataFacadeLogger m_logger = null;

    /**
     * Only stores the IDs and creates an empty Configuration; no connection is made and no class
     * is mapped until initMapping runs.
     */
    public DataSourceManger(String customerID, String branchID) {
        m_cfg = new Configuration();
        m_clientID = customerID;

        m_branchID = branchID;
    }

    public void setFacadeLogger(IDataFacadeLogger logger) {
        this.m_logger = logger;
    }

    /**
     * The same Properties object is kept, and initMapping writes the connection URL key back into
     * it.
     */
    public void setDataSourceProp(Properties prop) {
        m_prop = prop;
    }

    /**
     * Builds the session factory: it copies m_prop into the configuration, registers every class
     * listed in the first MappingListBean (plus its Item detail class for order classes) and the
     * fixed internal tables, then runs a probe query. A missing class, a mapping error or a
     * connection failure surfaces as the thrown exception, and the factory field is then not
     * usable.
     */
    public void initMapping(DataSourceMapBean mapBean) throws Exception {

        // 数据库url修改
        String dbUrl = (String) m_prop.get("hibernate.connection.url");
        // m_prop and m_logger must both be set already; a missing URL property is logged as
        // database url=null.
        m_logger.facadeLog("database url=" + dbUrl,"");
        m_prop.setProperty("hibernate.connection.url",dbUrl);
        
        //处理hibernate的配置文件
        m_cfg.setProperties(m_prop);

        //对得到的每组MappingListBean进行处理.
        MappingListBean mBean = (MappingListBean) mapBean.getMappingLists()
                .get(0);

        //对每个java类进行处理
        List classNames = mBean.getJavaClassNames();
        // Class names come from the first MappingListBean only; an empty mapping list makes get(0)
        // throw IndexOutOfBoundsException before this loop runs.
        for (int j = 0; j < classNames.size(); j++) {
            Class cl = Class.forName((String) classNames.get(j));
            // An instance is created only to ask isOrderClass, so each listed class needs an
            // accessible no-argument constructor and must extend BasicPersistObject, otherwise the
            // cast throws ClassCastException.
            BasicPersistObject obj = (BasicPersistObject) cl.newInstance();

            //将java对象加载到cfg中
            m_cfg = m_cfg.addClass(cl);

            // Order classes bring a detail class named by appending Item, so a listed x.Order also
            // adds x.OrderItem; if that class is absent Class.forName throws and initialisation
            // stops.
            if (obj.isOrderClass()) {
                //如果是订单的话,需要对订单明细进行处理
                Class subCl = Class.forName((String) classNames.get(j)
                        + "Item");
                m_cfg = m_cfg.addClass(subCl);
            }
        }

        //需要对一些内部表格进行处理.
        m_cfg.addClass(deletionRecordClass == null ? (deletionRecordClass = classForName("com.fenronor.swing.common.model.DeletionRecord")) : deletionRecordClass);
        m_cfg.addClass(recordChangeGeneralClass == null ? (recordChangeGeneralClass = classForName("com.fenronor.swing.common.model.RecordChangeGeneral")) : recordChangeGeneralClass);
        m_cfg.addClass(recordChangeOrderClass == null ? (recordChangeOrderClass = classForName("com.fenronor.swing.common.model.RecordChangeOrder")) : recordChangeOrderClass);
        m_cfg.addClass(recordChangeStockClass == null ? (recordChangeStockClass = classForName("com.fenronor.swing.common.model.RecordChangeStock")) : recordChangeStockClass);
        m_cfg.addClass(dates2Class == null ? (dates2Class = classForName("com.fenronor.swing.common.model.Dates2")) : dates2Class);        
        // 全部完成，构建factory
        m_sessionFactory = m_cfg.buildSessionFactory();

        // Probe query against DeletionRecord, so a mapping or connection problem fails inside
        // initMapping rather than on the first real call.
        org.hibernate.classic.Session hSession = m_sessionFactory
                .openSession();
        
        String testQuery = "from DeletionRecord";
        Query query = hSession.createQuery(testQuery);
        query.list();
    }

    /**
     * Hands out a new session that the caller owns and must close; no transaction is started.
     */
    public org.hibernate.Session getHQLSession() {
        return m_sessionFactory.openSession();
    }

    /**
     * Runs one HQL update or delete in its own transaction and returns true only after commit. Any
     * failure, including an unsupported parameter type, is logged with the query text, rolled back
     * and reported as false rather than thrown.
     */
    public boolean executeQuery(String query, java.util.Map param) {
        boolean result=false;
        
        org.hibernate.classic.Session hSession = m_sessionFactory
                .openSession();
        Transaction tx = null;
        try {
            tx = hSession.beginTransaction();
            
            Query statement = hSession.createQuery(query);
            
            // A null map runs the statement without binding; otherwise each key is bound as a
            // named parameter of the same name.
            if( null != param ){
                //有需要设置的参数
                ArrayList keyList = new ArrayList(param.keySet());
                
                for( int i=0;i<keyList.size();i++ ){
                    String aKey = (String)keyList.get(i);
                    Object paramObject = param.get(aKey);
                    
                    // Timestamp is tested before Date because it is a subclass of java.util.Date;
                    // in the other order timestamps would be bound through setDate and lose their
                    // time of day.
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
            
            return result;
            
        } finally {
            hSession.close();
        }
        
        return result;
    }
    
    
    /**
     * Runs several HQL updates in one transaction: all commit together, or on the first failure
     * all are rolled back and false is returned. params is matched to queryList by index.
     */
    public boolean executeQueryList(List queryList,List params) {        
        // A null or empty query list counts as success without opening a session.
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
                // A missing or short params list is tolerated: a failing get leaves param null, so
                // with three queries and two parameter maps the third query runs unbound.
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
                statement.executeUpdate();
                
                
                // Flushes and clears on indexes 0, 30, 60 and so on so the session does not build
                // up state over a long list; all the work still stays inside the one transaction.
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
     * Calls uploadDone on every object of the carrier and saves it, all in one transaction; a null
     * carrier returns at once and an empty list commits nothing. On any failure the work is rolled
     * back and a RuntimeException with a fixed message is thrown, the cause being only logged.
     */
    public void updateUploadTimeMark(DataCarrier dataCarrier) {
        if (null == dataCarrier)
            return;

        org.hibernate.classic.Session hSession = m_sessionFactory
                .openSession();
        Transaction tx = null;
        try {
            tx = hSession.beginTransaction();

            List myList = dataCarrier.getDataList();

            if (null != myList && myList.size() > 0) {
                for (int i = 0; i < myList.size(); i++) {
                    // Every list element must be a BasicPersistObject; any other type fails the
                    // cast and rolls back the whole batch.
                    BasicPersistObject persistObj = (BasicPersistObject) myList
                            .get(i);
                    persistObj.uploadDone();

                    hSession.saveOrUpdate(persistObj);
                }
            }

            tx.commit();
        } catch (Throwable e) {
            m_logger.facadeError(printExceptionStack(e), dataCarrier
                    .getClassName());
            if (null != tx)
                tx.rollback();
            throw new RuntimeException("SAVE UPLOAD TIME MARK ERROR");

        } finally {
            hSession.close();
        }
    }

    /**
     * Returns how many change records in recordTableName for this table class are newer than
     * lastUpdateTime and visible to the requester. It returns null when there are none, the table
     * has no class name, or an error occurs. A table with a record selector hands the count to
     * that selector instead.
     */
    public Integer hasStuffForDownLoad(TableBean tableMap, Long lastUpdateTime,
            Map userObject, String recordTableName) {
        if (null == tableMap || null == tableMap.getJavaClassName()
                || tableMap.getJavaClassName().trim().length() == 0) {
            return null;
        }

        // userObject must not be null: it is read before the try block, so a null map throws to
        // the caller instead of being logged.
        String requestBranchID = (String) userObject
                .get("REQUESTER_BRANCH_ID");
        Integer result = null;
        String tableClassName = tableMap.getJavaClassName();
        org.hibernate.classic.Session hSession = m_sessionFactory
                .openSession();
        
        try {
            String currentTableRecorderSelector = tableMap.getRecordSelector();
            if (null != currentTableRecorderSelector
                    && currentTableRecorderSelector.trim().length() > 0) {
                //有需要使用的选择器.
                Integer selRes = processDownLoadingSelector2(hSession,
                        tableMap, lastUpdateTime, userObject);
                result = selRes;
            } else {
                //普通情况下处理
                if (null == lastUpdateTime) {
                    // A missing sync time becomes 1000 ms after the epoch, so every record with a
                    // later createdTime is counted.
                    lastUpdateTime = new Long(1000);//初始化
                }
                Timestamp myLastUpdateTime = new Timestamp(lastUpdateTime.longValue());
                
                // The class name is concatenated into the HQL as a quoted literal, while the time
                // and branch values are bound as parameters.
                String queryTxt = "SELECT COUNT(*) from " + recordTableName + " c  where (c.createdTime>:stamp1) "
                        + "AND c.className = " + "'" + tableClassName + "' ";
                
                String branchParam = null;
                String branchLikeParam = null;
                if (null != tableMap.getDownLoadPolicy()) {
                	String downloadPolicy = tableMap.getDownLoadPolicy().trim();
                	
                    // The policy is matched case-insensitively after trimming; any other value
                    // adds no branch filter, so records from every branch are counted.
                    if (downloadPolicy.equalsIgnoreCase("DOWNLOAD_TO_TARGET")) {
                        //只有自己或此值'所有单位'才可以被接收
                        queryTxt += " AND (c.targetBranch=:branch"
                                + " OR c.targetBranch LIKE :branchLike"
                                + " OR c.targetBranch='"+ALL_UNIT+"')";
                        branchParam = String.valueOf(requestBranchID);
                        // The LIKE pattern matches the requester ID followed by a semicolon inside
                        // a list of targets: for ID B2 the pattern is %B2;%, which matches
                        // B1;B2;B3 but not B1;B2 with no trailing separator.
                        branchLikeParam = "%" + requestBranchID + ";%";
                        
                        m_logger.facadeLog("hasStuffForDownLoad，"
                                + "policy=DOWNLOAD_TO_TARGET, query =  "
                                + queryTxt, tableMap.getJavaClassName());
                        
                    } else if (downloadPolicy.equalsIgnoreCase("DOWNLOAD_OTHER_BRANCH_DATA")) {
                        // Under DOWNLOAD_OTHER_BRANCH_DATA only records whose branchID differs
                        // from the requester's are counted.
                        queryTxt += " AND c.branchID!=:branch";
                        branchParam = String.valueOf(requestBranchID);
                    }
                }

                Query query = hSession.createQuery(queryTxt);
                query.setTimestamp("stamp1", myLastUpdateTime);
                if (null != branchParam) {
                    query.setString("branch", branchParam);
                }
                if (null != branchLikeParam) {
                    query.setString("branchLike", branchLikeParam);
                }

                List temp1 = query.list();

                if (null != temp1 && temp1.size() > 0) {
                    // A zero count leaves result null, so callers get null both when there is
                    // nothing to download and when the query failed.
                    Integer howMany = (Integer) temp1.get(0);
                    if (howMany.intValue() > 0) {
                        m_logger.facadeLog("--------- query =  "
                                + queryTxt, tableMap.getJavaClassName());
                        m_logger.facadeLog("checking downloading table "
                                + tableClassName + " for branchID="
                                + requestBranchID + ", has " + howMany
                                + " records for download.", tableMap
                                .getJavaClassName());
                        result = howMany;
                    }
                }
            }
        } catch (OutOfMemoryError ome) {
        	m_logger.facadeError("OutOfMemoryError while downloading " + recordTableName + " for " + requestBranchID,
					tableMap.getJavaClassName());
			m_logger.facadeError(printExceptionStack(ome), tableMap.getJavaClassName());
        } catch (Throwable e) {
            m_logger.facadeError("process downloading table "
                    + recordTableName
                    + ",branchID=" + requestBranchID, tableMap
                    .getJavaClassName());

            m_logger.facadeError(printExceptionStack(e),
                    tableMap.getJavaClassName());
        } finally {
            hSession.close();
        }


        
        return result;
    }


    /**
     * 下载时使用.
     */
    private Integer processDownLoadingSelector2(org.hibernate.classic.Session hsession,
            TableBean tableBean, Long lastSynTime, Map userObj)
            throws Exception {

        // Loads the selector class named in the table bean afresh on each call; it must implement
        // IDataRecordSelector and have a no-argument constructor. Its count is returned unchanged,
        // and exceptions propagate to the catch in hasStuffForDownLoad.
        Integer result=null;                

        String selectorName = tableBean.getRecordSelector().trim();
        //use record selector

        Class cl = Class.forName(selectorName);
        IDataRecordSelector selector = (IDataRecordSelector) cl
                .newInstance();

        selector.setLogger(m_logger);

        Integer count = selector.hasStuffForDownLoad(hsession, tableBean,
                lastSynTime, userObj);        
        result = count;
        
        return result;
    }

    /**
     * Collects the objects to download for one table. By default it pages through change records
     * newer than lastUpdateTime, resolves each page into entity objects and wraps the result,
     * optionally transformed, in a DataCarrier marked as downloading. It returns null when the
     * table has no class name, nothing is found, or any error occurs.
     */
    public DataCarrier getNeedDownLoadList(TableBean tableMap,
            Long lastUpdateTime, Map userObject, String recordTableName) {
        if (null == tableMap || null == tableMap.getJavaClassName()
                || tableMap.getJavaClassName().trim().length() == 0) {
            return null;
        }

        String requestBranchID = (String) userObject
                .get("REQUESTER_BRANCH_ID");

        String tableClassName = tableMap.getJavaClassName();
        // pageSize defaults to 7000 rows per page when the table bean sets none.
        Integer pageSize = tableMap.getPageSize();
        
		if (null == pageSize){
			pageSize = new Integer( 7000 );
        }
		
        Integer totalAvailiable = tableMap.getNumOfReturn();
        
        m_logger.facadeLog("coming into getNeedDownLoadList,tableClass= " +tableClassName 
						+ ",pageSize=" + pageSize + ", totalCount= " + totalAvailiable 
						+", requestBranchID =" + requestBranchID ,"");
					   
		int maxPageToDownLoad = 1;

		// The page count is the ceiling of numOfReturn over pageSize: 15000 records at 7000 per
		// page give 15000/7000 = 2, and since 2*7000 = 14000 < 15000 it becomes 3. Without
		// numOfReturn, or when it does not exceed pageSize, one page is read.
		if (null != pageSize && null != totalAvailiable
				&& totalAvailiable.intValue() > pageSize.intValue()) {
			//超过一页,需要要分页下载

			maxPageToDownLoad = totalAvailiable.intValue() / pageSize.intValue();
			if (maxPageToDownLoad * pageSize.intValue() < totalAvailiable.intValue()) {
				maxPageToDownLoad++;
			}

			m_logger.facadeLog("checking downloading table " + tableClassName
					+ " for branchID=" + requestBranchID + ", page size= "
					+ pageSize + ", num of page =" + maxPageToDownLoad
					+ ",total records=" + totalAvailiable, "");
		}
		List myList = null;
                

        List collectedList = new ArrayList();
        org.hibernate.classic.Session hSession = m_sessionFactory
				.openSession();
		
			try {
				
				String currentTableRecorderSelector = tableMap.getRecordSelector();
				
				// A selector returns the whole list in one call; the paging worked out above is
				// not used on this path.
				if (null != currentTableRecorderSelector
						&& currentTableRecorderSelector.trim().length() > 0) {
					//有需要使用的选择器.
					collectedList = processDownLoadingSelector( hSession, tableMap, lastUpdateTime, userObject); //无分页处理

                } else {
                    //普通情况下处理

                    for (int page = 0; page < maxPageToDownLoad; page++) {
                        // The default is applied on the first page and then kept, so every later
                        // page uses the same cut-off time.
                        if (null == lastUpdateTime) {
                            lastUpdateTime = new Long(1000);//初始化
                        }
                        Timestamp myLastUpdateTime = new Timestamp(lastUpdateTime.longValue());

                        String queryTxt = "from "
                                + recordTableName
                                + " c where (c.createdTime>:stamp1) "
                                + "AND c.className = "
                                + "'"
                                + tableClassName
                                + "' ";

                        String branchParam = null;
                        String branchLikeParam = null;
                        if (null != tableMap.getDownLoadPolicy()) {
                        	String downloadPolicy = tableMap.getDownLoadPolicy().trim();
                        	
                            if (downloadPolicy.equalsIgnoreCase("DOWNLOAD_TO_TARGET") ){
                                //只有自己或此值'所有单位'才可以被接收
                                queryTxt += " AND (c.targetBranch=:branch"
                                        + " OR c.targetBranch LIKE :branchLike"
                                        + " OR c.targetBranch='"+ALL_UNIT+"')";
                                branchParam = String.valueOf(requestBranchID);
                                branchLikeParam = "%" + requestBranchID + ";%";
                            } else if (downloadPolicy.equalsIgnoreCase("DOWNLOAD_OTHER_BRANCH_DATA")) {
                                queryTxt += " AND c.branchID!=:branch";
                                branchParam = String.valueOf(requestBranchID);
                            }
                        }

                        // Ordering by databaseID keeps page boundaries stable between the
                        // setFirstResult windows; without it rows could repeat or be missed across
                        // pages.
                        queryTxt += " ORDER BY c.databaseID ";

                        Query query = hSession.createQuery(queryTxt);
                        query.setTimestamp("stamp1", myLastUpdateTime);
                        if (null != branchParam) {
                            query.setString("branch", branchParam);
                        }
                        if (null != branchLikeParam) {
                            query.setString("branchLike", branchLikeParam);
                        }

                        if (null != pageSize) {
                            // Page n starts at row n*pageSize, so page 2 at 7000 rows per page
                            // starts at row 14000.
                            query.setFirstResult(page * pageSize.intValue());
                            query.setMaxResults(pageSize.intValue());
						}
	
				m_logger.facadeLog("query =  " + queryTxt,tableMap.getJavaClassName());
				
				// The change records of this page are passed to processRecordTable, which loads
				// the tableClassName entities through query fragments that class builds from them;
				// an empty page adds nothing and the loop moves on to the next page.
				myList = processRecordTable(tableClassName,query.list());
				if (null != myList && myList.size() > 0) {
					m_logger.facadeLog("load downloading table "+ tableClassName + ",page number=" + page,tableMap.getJavaClassName());

					m_logger.facadeLog("load downloading table "
							+ tableClassName + " Done, size="
							+ myList.size(), tableMap.getJavaClassName());

					collectedList.addAll(myList);
				}
			}
                }
            } catch (OutOfMemoryError ome) {
				m_logger.facadeError("OutOfMemoryError while downloading " + tableClassName + " for " + requestBranchID,
						tableMap.getJavaClassName());
				m_logger.facadeError(printExceptionStack(ome), tableMap.getJavaClassName());
				collectedList = null;
			} catch (Throwable e) {
				m_logger.facadeError("process downloading table "
						+ tableClassName
						+ ",branchID=" + requestBranchID, tableMap
                    .getJavaClassName());

				m_logger.facadeError(printExceptionStack(e),
						tableMap.getJavaClassName());
				collectedList = null;
			} finally {
				hSession.close();    
			}

                
            if (null != collectedList && collectedList.size() > 0) {
                DataCarrier dataCarrier = new DataCarrier();
                

                String transformCMD = tableMap.getTransform();
                
                // The target class name is read from the first untransformed element before the
                // list is replaced, so these two calls must stay in this order.
                if( null != transformCMD && transformCMD.trim().length()>0 ){
                    tableClassName = getTransformClassName(collectedList,transformCMD.trim());
                    
                    collectedList = transformData(collectedList,transformCMD.trim());
                }
                
                dataCarrier.setDataList(collectedList);
                dataCarrier.setClassName(tableClassName);

                // The customer name comes from REQUESTER_CUSTOMER_ID in the request map, not from
                // this instance's own ID.
                if (null != userObject) {
                    String cID = (String) userObject.get("REQUESTER_CUSTOMER_ID");

                    dataCarrier.setCustomerName(cID);
                }

                // On the saving side, saveDeserializedRecordList takes the processRecordSaver path
                // when getDataSaveClass is non-blank.
                dataCarrier.setDataSaveClass(tableMap.getRecordSaver());
                dataCarrier.setDataSelector(tableMap.getRecordSelector());
                
                
                dataCarrier.setDownLoading(new Boolean(true));

                
               
                return dataCarrier;
            } else {
                return null;
            }

        
    }

    /**
     * Instantiates fromTable and lets it turn recordList into HQL condition fragments through
     * buildQuery, with 100000 as the second argument. Each fragment is appended to FROM, the class
     * name, WHERE and the primary ID, and run through universalQuery in a session of its own. A
     * fragment whose query fails gives null and is skipped; an exception here is logged and the
     * rows gathered so far are returned.
     */
    private List processRecordTable(String fromTable, List recordList){
        ArrayList outList = new ArrayList();
    
        try {
            Class cl = Class.forName(fromTable);
            BasicPersistObject obj = (BasicPersistObject) cl.newInstance();
            List sizedList = obj.buildQuery(recordList,100000);
            
            if( null != sizedList ){
                for( int i=0;i<sizedList.size();i++ ){
                    // Only a space separates the primary ID from the fragment, so each fragment
                    // must itself carry the rest of the condition on that column.
                    String query = "FROM "+obj.getClass().getName()+" WHERE "+obj.getPrimaryID()+" "+((String)sizedList.get(i));
  
                    m_logger.facadeLog("2："+"--------- query =  "+ query, fromTable);
                    List outcome = this.universalQuery(query,null);
                    
                    if( null != outcome && outcome.size()>0 ){
                        outList.addAll(outcome);                        
                    }
                }
            }
            
        } catch (Exception e) {
            m_logger.facadeError(printExceptionStack(e), fromTable);
        }
        
        return outList;
    }
    
    /**
     * 如果数据显示需要转换形式.调用它
     */
    private List transformData(List source, String theCMD){
        // Produces one getTransform(theCMD) result per source element, in the same order; every
        // element must be a BasicPersistObject.
        List result = new ArrayList();
        for( int i=0; i<source.size(); i++ ){
            BasicPersistObject obj = (BasicPersistObject)source.get(i);
            result.add(obj.getTransform(theCMD));
        }
        
        return result;
    }
    
    /**
     * Reads only the first element, so source must be non-empty, and both callers check size > 0
     * first; the first element's target class is used for the whole list.
     */
    private String getTransformClassName(List source, String theCMD){
        BasicPersistObject obj = (BasicPersistObject)source.get(0);
        return obj.getTransformClass(theCMD);
    }

    /**
     * 下载时使用.
     */
    private List processDownLoadingSelector(org.hibernate.classic.Session hsession,
            TableBean tableBean, Long lastSynTime, Map userObj)
            throws Exception {

        // A fresh selector instance is made on each call and given the shared logger; the session
        // belongs to the caller, which closes it.
        List result=null;                

        String selectorName = tableBean.getRecordSelector().trim();
        //use record selector

        Class cl = Class.forName(selectorName);
        IDataRecordSelector selector = (IDataRecordSelector) cl
                .newInstance();

        selector.setLogger(m_logger);

        result = selector.getNeedDownLoadList(hsession, tableBean,
                lastSynTime, userObj);
        
        // The extra details are logged only for results above 500 rows; smaller results pass
        // through without logging.
        if( null != result && result.size()>500){
            String sourceBranchID = (String)userObj.get("REQUESTER_BRANCH_ID");
            m_logger.facadeLog("use " + selectorName
                    + " select for " + tableBean.getJavaClassName(), "");
            m_logger
                    .facadeLog("result size = " + result.size(), "");
            m_logger.facadeLog("request branch = "
                    + sourceBranchID, "");
        }
        
        return result;
    }

    /**
     * Saves a received carrier in one transaction, through the saver class it names or through
     * processDefaultSaving. A download with no last download time into an empty target table is
     * sent to saveInitDeserializedRecordList, which inserts without identity checks. Failures are
     * logged, rolled back and rethrown wrapped in Exception.
     */
    public int saveDeserializedRecordList(DataCarrier dataCarrier)
            throws Exception {

        int numOfRecordSaved = 0;

        if (null == dataCarrier)
            return numOfRecordSaved;

        Session hSession = m_sessionFactory.openSession();

        Boolean synroFlag = dataCarrier.getDownLoading();
        // The emptiness probe runs only for downloads that lack getLastDownLoadTime; a table that
        // already has rows falls through to the normal merge below.
        if (null!=synroFlag && synroFlag.booleanValue()) {
            //下载,且没有最后下载时间,说明是第一次下载这些数据
        	if( null == dataCarrier.getLastDownLoadTime() ){
        		m_logger.facadeLog("check empty for table "+ dataCarrier.getClassName() , dataCarrier.getClassName());
           	   	 
        		List temp = null;
        		try {
        			Query query = hSession.createQuery(" from "+ dataCarrier.getClassName());
        			// One row is enough to tell an empty table from a populated one.
        			query.setMaxResults(1);
        			temp = query.list();
        		} catch (RuntimeException ex) {
        			// The session is closed here because the finally block further down does not
        			// cover this step.
        			hSession.close();
        			throw ex;
        		}

           	   	if( null==temp || temp.size()==0 ){
               	   	m_logger.facadeLog(" first time download "+ dataCarrier.getClassName()+",using saveInitDeserializedRecordList" , 
                       	   	dataCarrier.getClassName());
               	   	// Closed before delegating because saveInitDeserializedRecordList opens its
               	   	// own session.
               	   	hSession.close();
                	return saveInitDeserializedRecordList(dataCarrier);
                }
        	}
        }

        long startTime = System.currentTimeMillis();

        Transaction tx = hSession.beginTransaction();

        try {
            //分析数据
            if (null != dataCarrier.getDataSaveClass()
                    && dataCarrier.getDataSaveClass().trim().length() > 0) {
                //使用自定义的Saver
                processRecordSaver(hSession, dataCarrier);
            } else {
                //使用默认的保存方式.
                processDefaultSaving(hSession, dataCarrier);
            }

                    
            tx.commit();

        } catch (Throwable t) {
            m_logger.facadeError("process saving table "
                    + dataCarrier.getClassName() + ",branchID="
                    + dataCarrier.getBranchID()
                    + ",data size=" + dataCarrier.getTotalSize(), dataCarrier.getClassName());
            m_logger.facadeError(printExceptionStack(t),
                    dataCarrier.getClassName());
            
            if (null != tx)
                tx.rollback();

            throw new Exception(t);
        } finally {
            hSession.close();
        }

        long endTime = System.currentTimeMillis();

        long costs = (endTime - startTime);

        // Timing details are logged only when saving takes more than 1000 ms.
        if (costs > 1000) {
            m_logger.facadeLog("finish saving "
                    + dataCarrier.getClassName() + ",cost=" + costs,
                    dataCarrier.getClassName());

            m_logger.facadeLog("saving for branch ="
                    + dataCarrier.getBranchID(), dataCarrier.getClassName());

            List theList = dataCarrier.getDataList();
            if( null != theList ){
                m_logger.facadeLog("num of item ="
                        + theList.size(), dataCarrier.getClassName());
            }
        }

        return numOfRecordSaved;
    }

    /**
     * First-load path: saves every object as a new row in one transaction, either through the
     * named saver's saveInitDataRecord or by clearing databaseID and calling save. Any failure
     * rolls back the whole batch and is rethrown wrapped in Exception.
     */
    public int saveInitDeserializedRecordList(DataCarrier dataCarrier)
            throws Exception {
        int numOfRecordSaved = 0;

        if (null == dataCarrier)
            return numOfRecordSaved;

        Session hSession = m_sessionFactory.openSession();

        Transaction tx = hSession.beginTransaction();

        try {
            //分析数据
            if (null != dataCarrier.getDataSaveClass()
                    && dataCarrier.getDataSaveClass().trim().length() > 0) {
                //使用自定义的Saver
                String saverClassName = dataCarrier.getDataSaveClass().trim();

                m_logger.facadeLog("use " + saverClassName
                        + " saver for " + dataCarrier.getClassName(), dataCarrier.getClassName());

                Class cl = Class.forName(saverClassName);
                IDataRecordSaver saver = (IDataRecordSaver) cl.newInstance();
                saver.setLogger(m_logger);

                // The carrier's branch ID is filled in only when missing, while processRecordSaver
                // overwrites it with m_branchID in every case.
                if (null == dataCarrier.getBranchID()) {
                    dataCarrier.setBranchID(m_branchID);
                }

                saver.setThisBranchID(m_branchID);

                saver.saveInitDataRecord(hSession, dataCarrier);
            } else {
                //使用默认的保存方式.               
                m_logger.facadeLog("use default saving for "
                        + dataCarrier.getClassName(), dataCarrier.getClassName());

                List theList = dataCarrier.getDataList();

                for (int i = 0; i < theList.size(); i++) {
                    BasicPersistObject obj = (BasicPersistObject) theList.get(i);

                    // Clearing the ID makes save insert a fresh row instead of reusing the key the
                    // object arrived with.
                    obj.setDatabaseID(null);

                    // The overwrite time and the upload time are set to the same instant.
                    Timestamp now = new Timestamp(System.currentTimeMillis());
                    obj.setLastOverwriteTime(now);
                    obj.setLastUpLoadedTime(now);
                    
                    
                    hSession.save(obj);

                    // Flushing and clearing at i = 0, 30, 60 and so on writes pending inserts and
                    // detaches them, so a large list does not keep every object in the session.
                    if (i % 30 == 0) {
                        hSession.flush();
                        hSession.clear();
                    }
                }

            }

            tx.commit();
        } catch (Throwable e) {
            m_logger.facadeError(printExceptionStack(e), dataCarrier
                    .getClassName());

            if (null != tx)
                tx.rollback();

            throw new Exception(e);
        } finally {
            hSession.close();
        }

        return numOfRecordSaved;
    }

    /**
     * Default save: a carrier of HqlObject runs each object's HQL with its parameters, and any
     * other carrier is merged record by record, updating the row found by each object's identity
     * query or inserting a new one. It works inside the caller's session and transaction, so an
     * exception here fails the whole carrier.
     */
    private void processDefaultSaving(Session hSession, DataCarrier dataCarrier)
            throws Exception {
        // The comparison uses the full name of HqlObject, so the carrier's class name must be
        // exactly that string for the HQL path to run.
        if (dataCarrier.getClassName().equals((hqlObjectClass == null ? (hqlObjectClass = classForName("com.fenronor.swing.common.model.HqlObject")) : hqlObjectClass).getName())) {
            //是保存或者修改语句
            List theList = dataCarrier.getDataList();

            for (int k = 0; k < theList.size(); k++) {
                HqlObject hobj = (HqlObject) theList.get(k);
                Query query = hSession.createQuery(hobj.getHql());

                Map param = hobj.getParam();
                if (null != param) {
                    List keyList = new ArrayList(param.keySet());
                    for (int i = 0; i < keyList.size(); i++) {
                        String aKey = (String) keyList.get(i);
                        Object paramObject = param.get(aKey);

                        if (paramObject instanceof java.sql.Timestamp) {
                            query.setTimestamp(aKey,
                                    (java.sql.Timestamp) paramObject);
                        } else if (paramObject instanceof java.util.Date) {
                            query.setDate(aKey, (java.util.Date) paramObject);
                        } else if (paramObject instanceof Boolean) {
                            query.setBoolean(aKey,
                                    ((Boolean) paramObject).booleanValue());
                        } else if (paramObject instanceof String) {

                            // The string NOW_TIMESTAMP, in any letter case, is replaced by the
                            // current time when bound; other strings bind as text.
                            if (((String) paramObject)
                                    .equalsIgnoreCase("NOW_TIMESTAMP")) {
                                Timestamp now = new Timestamp(System
                                        .currentTimeMillis());
                                query.setTimestamp(aKey, now);
                            } else {
                                query.setString(aKey, (String) paramObject);
                            }

                        } else if (paramObject instanceof Integer) {
                            query.setInteger(aKey,
                                    ((Integer) paramObject).intValue());
                        } else if (paramObject instanceof Double) {
                            query.setDouble(aKey,
                                    ((Double) paramObject).doubleValue());
                        } else if (paramObject instanceof Long) {
                            query.setLong(aKey,
                                    ((Long) paramObject).longValue());
                        } else {
                            // An unsupported parameter type throws and, through the caller, rolls
                            // back the entire carrier.
                            throw new java.lang.RuntimeException(
                                    "Not set for other types yet");
                        }
                    }
                }
                query.executeUpdate();
            }
        } else {
            //按照正常流程存储即可

            List theList = dataCarrier.getDataList();

            for (int i = 0; i < theList.size(); i++) {
                BasicPersistObject obj = (BasicPersistObject) theList.get(i);

                BasicPersistObject objMine = obj;

                // getIdentityQuery must return complete HQL with no named parameters, since
                // nothing is bound before list() runs.
                String identityQuery = obj.getIdentityQuery();
                Query query = hSession.createQuery(identityQuery);

                List temp = query.list();
                if (null != temp && temp.size() > 0) {
                    if (temp.size() > 1) {
                    }
                    // When several rows match, the first one returned is the one updated.
                    objMine = (BasicPersistObject) temp.get(0);

                    //标记
                    if (null != dataCarrier.getDownLoading()
                            && dataCarrier.getDownLoading()
                                    .booleanValue() == true) {
                        // The persistent copy takes the carrier's downloading state, and a null
                        // carrier flag counts as false.
                        objMine.setDownLoading(true);
                    } else {
                        objMine.setDownLoading(false);
                    }

                    Timestamp oldTime = objMine.getLastModifyTime();
                    Timestamp newTime = obj.getLastModifyTime();

                    Boolean synroFlag = dataCarrier.getDoingSynchro();
                    // An incoming record is skipped only when doingSynchro is explicitly FALSE and
                    // it is not newer: an existing time of 2000 ms against an incoming 1500 ms
                    // skips it, and equal times skip too. A null flag or a null time always
                    // copies.
                    if (null != synroFlag && !(synroFlag.booleanValue())) {
                        //非同步下载,即传入时间确认点
                        if (null != oldTime && null != newTime
                                && oldTime.getTime() >= newTime.getTime()) {
                            // continue also skips the every-30 flush for this index.
                            continue;
                        }
                    }
                    objMine.copyFromIdenticalRecord(obj);

                } else {
                    // No match: clearing the ID makes saveOrUpdate insert the incoming object as a
                    // new row.
                    objMine.setDatabaseID(null);
                }

                Timestamp now = new Timestamp(System.currentTimeMillis());
                objMine.setLastOverwriteTime(now);

                // Downloaded records get lastUpLoadedTime equal to the overwrite time; other
                // carriers instead save the object's change record with a fixed business type
                // string and change type 7.
                if (null != dataCarrier.getDownLoading()
                        && dataCarrier.getDownLoading().booleanValue() == true) {
                    objMine.setLastUpLoadedTime(now);
                } else {
                    RecordChange change = objMine.getRecordChange();
                    if (null != change) {
                        change.setBusinessType("数据传输");
                        change.setRecordChangeType(new Integer(7));

                        hSession.saveOrUpdate(change);
                    }
                }

                hSession.saveOrUpdate(objMine);

                // Same every-30 flush and clear as the other batch loops, starting at index 0.
                int aPair = i % 30;
                if (aPair == 0) {
                    hSession.flush();
                    hSession.clear();
                }
            }
        }
    }

    /**
     * Loads the saver named by the carrier, gives it the logger and this installation's branch ID,
     * and lets it write through the caller's session and transaction.
     */
    private void processRecordSaver(Session hSession, DataCarrier dataCarrier)
            throws Exception {
        String saverClassName = dataCarrier.getDataSaveClass().trim();
        Class cl = Class.forName(saverClassName);
        IDataRecordSaver saver = (IDataRecordSaver) cl.newInstance();
        saver.setLogger(m_logger);

        // Overwrites any branch ID the carrier arrived with.
        dataCarrier.setBranchID(m_branchID);

        saver.saveDataRecord(hSession, dataCarrier);
    }

    public String getBranchID() {
        return m_branchID;
    }

    public String getCustomerID() {
        return m_clientID;
    }

    /**
     * Gathers deletion records made by branches other than the requester's, highest databaseID
     * first: all those modified after lastSynTime, or without a sync time the latest 500. It
     * returns null when none match or on error.
     */
    public DataCarrier getDownLoadDeletionRecords(Long lastSynTime, Map userObj) {
        DataCarrier dataCarrier = null;

        // userObj must be non-null because it is read before the try; a missing
        // REQUESTER_BRANCH_ID is bound as the text null through String.valueOf, so records are
        // filtered against that text.
        String requestBranchID = (String) userObj.get("REQUESTER_BRANCH_ID");

        org.hibernate.classic.Session hSession = m_sessionFactory.openSession();
        try {
            List myList = null;

            // onditionflag is 1 only when no sync time was given, which turns on the 500-row cap
            // below.
            int onditionflag = 0;

            String queryTxt = "from DeletionRecord c where c.branchID!=:branch ";

            if (null != lastSynTime) {
                queryTxt += " AND c.lastModifyTime>:lastTime";
                onditionflag = 0;
            } else {
                onditionflag = 1;
            }

            queryTxt += " ORDER BY c.databaseID desc";

            Query query = hSession.createQuery(queryTxt);
            query.setString("branch", String.valueOf(requestBranchID));

            if (null != lastSynTime) {
                Timestamp myLastUpdateTime = new Timestamp(lastSynTime.longValue());
                query.setTimestamp("lastTime", myLastUpdateTime);
            }

            if (onditionflag != 0) {
                query.setMaxResults(500);
            }

            myList = query.list();
            
            if( null!= myList && myList.size()>0 ){
                dataCarrier = new DataCarrier();
                dataCarrier.setDataList(myList);
                dataCarrier.setClassName((deletionRecordClass == null ? (deletionRecordClass = classForName("com.fenronor.swing.common.model.DeletionRecord")) : deletionRecordClass)
                        .getName());

                // The customer name is this instance's own ID, unlike getNeedDownLoadList, which
                // copies it from the request map.
                dataCarrier.setCustomerName(m_clientID);
                dataCarrier.setDownLoading(new Boolean(true));
            }            
                
        } catch (Throwable e) {
            m_logger.facadeError("process getUpLoadDeletionRecords error for", "DeletionRecord");
            m_logger.facadeError(printExceptionStack(e),
                    "DeletionRecord");

        } finally {
            hSession.close();
        }

        return dataCarrier;
    }

    /**
     * Finds local deletion records that were never uploaded or were modified after their last
     * upload, sets the same upload time mark on each and returns them as a carrier that is not
     * downloading. No transaction is opened here; updateUploadTimeMark takes such a carrier and
     * calls uploadDone on each object before saving it.
     */
    public DataCarrier getUpLoadDeletionRecords(Long lastSynTime, Map userObj) {
        DataCarrier dataCarrier = null;

        org.hibernate.classic.Session hSession = m_sessionFactory.openSession();

        try {

            //给待上传的记录设置MarkTime标志
            Timestamp nowT = new Timestamp(System.currentTimeMillis());

            // The IS NULL branch catches records never uploaded, since comparing a time with a
            // null lastUpLoadedTime is not true.
            String queryTxt = "from DeletionRecord" + "  c where c.lastModifyTime>"
                    + "c.lastUpLoadedTime  or c.lastUpLoadedTime IS NULL ";

            Query query = hSession.createQuery(queryTxt);

            List myList = query.list();

            if (null != myList && myList.size() > 0) {
                for (int i = 0; i < myList.size(); i++) {
                    BasicPersistObject obj = (BasicPersistObject) myList.get(i);

                    // One timestamp, taken before the query runs, is shared by the whole batch.
                    obj.setUploadTimeMark(nowT);
                }

                dataCarrier = new DataCarrier();
                dataCarrier.setDataList(myList);
                dataCarrier.setClassName((deletionRecordClass == null ? (deletionRecordClass = classForName("com.fenronor.swing.common.model.DeletionRecord")) : deletionRecordClass)
                        .getName());
                dataCarrier.setCustomerName(m_clientID);
                dataCarrier.setDownLoading(new Boolean(false));
            }

        } catch (Exception e) {
            m_logger.facadeError("process getUpLoadDeletionRecords error for ", "DeletionRecord");
            m_logger.facadeError(printExceptionStack(e),
                    "DeletionRecord");

        } finally {
            hSession.close();
        }

        return dataCarrier;
    }

    /**
     * Applies received deletion records: each non-blank delQuery is split on semicolons and each
     * HQL part runs in its own transaction, or it is passed to a deleter plug-in when it starts
     * with deleter:. When the carrier is not a download, each applied record is then saved again
     * as a new local row.
     */
    public boolean doDeletionUpdate(DataCarrier dataCarrier) throws Exception {
        // A null carrier, a missing list or an empty list succeeds at once.
        if (null == dataCarrier || dataCarrier.getDataList() == null
                || dataCarrier.getDataList().size() <= 0)
            return true;

        org.hibernate.classic.Session hSession = m_sessionFactory.openSession();

        List deleList = dataCarrier.getDataList();
        Transaction tx = null;

        //只有生成者才需要记录.
        boolean hasSavingToBeDone = false;
        // getDownLoading must be non-null here; only carriers that are not downloads are recorded
        // again.
        if (!dataCarrier.getDownLoading().booleanValue()) {
            hasSavingToBeDone = true;
        }

        try {
            for (int i = 0; i < deleList.size(); i++) {
                DeletionRecord record = (DeletionRecord) deleList.get(i);

                // Records with a blank delQuery are skipped entirely, the re-save included.
                if (null != record.getDelQuery() && record.getDelQuery().trim().length() != 0) {
                    String queryTxt = record.getDelQuery().trim();

                    // The deleter works in this session, with no transaction opened by this
                    // method.
                    if (queryTxt.startsWith("deleter:")) {
                        //交给指定的删除器处理.
                        processDeleter(hSession, queryTxt);

                    } else {
                        List sqlList = parseQuery(queryTxt);

                        for (int j = 0; j < sqlList.size(); j++) {
                            // Each statement commits on its own, so earlier statements stay
                            // committed when a later one fails; the exception is then rethrown to
                            // the caller.
                            tx = hSession.beginTransaction();

                            Query query = hSession.createQuery((String) sqlList.get(j));
                            query.executeUpdate();

                            tx.commit();
                        }
                    }

                    //需要记录。
                    if (hasSavingToBeDone) {
                        // A cleared ID plus fresh created and modified times make it a new record,
                        // with DataPlatform as its creator.
                        record.setDatabaseID(null);
                        record.setCreatedTime(new Timestamp(System.currentTimeMillis()));
                        record.setLastModifyTime(new Timestamp(System.currentTimeMillis()));
                        record.setDataCreator("DataPlatform");

                        tx = hSession.beginTransaction();
                        hSession.saveOrUpdate(record);
                        tx.commit();
                    }
                }
            }
        } catch (Exception e) {
            if (null != tx)
                tx.rollback();

            throw e;

        } finally {
            hSession.close();
        }

        return true;
    }

    /**
     * Runs queryTxt with named parameters bound from userObject through Query.setProperties and
     * returns at most pageSize rows as a carrier named after the table's class. No offset is set,
     * so reading starts at the first row; errors and empty results give null.
     */
    public DataCarrier getBigData(TableBean tableBean, String queryTxt,
            Map userObject, int pageSize) {
        org.hibernate.classic.Session hSession = m_sessionFactory.openSession();
        DataCarrier dataCarrier = null;
        try {
            List myList = null;

            Query query = hSession.createQuery(queryTxt);
            if (null != userObject)
                query.setProperties(userObject);

            query.setMaxResults(pageSize);

            myList = query.list();

            if (null != myList && myList.size() > 0) {
                dataCarrier = new DataCarrier();
                dataCarrier.setDataList(myList);
                dataCarrier.setClassName(tableBean.getJavaClassName());
            }
        } catch (Exception e) {
            m_logger.facadeError(printExceptionStack(e),
                    tableBean.getJavaClassName());
        } finally {
            hSession.close();
        }

        return dataCarrier;
    }

    /**
     * Read-only counterpart of executeQuery with the same binding rules but no transaction; it
     * returns the list, or null after logging the query when anything fails, an unsupported
     * parameter type included.
     */
    public List universalQuery(String query, java.util.Map param) {
        org.hibernate.classic.Session hSession = m_sessionFactory.openSession();
        
        List result=null;

        try {            
            Query q = hSession.createQuery(query);

            if (null != param) {
                List keyList = new ArrayList(param.keySet());
                for (int i = 0; i < keyList.size(); i++) {
                    String aKey = (String) keyList.get(i);
                    Object paramObject = param.get(aKey);

                    if (paramObject instanceof java.sql.Timestamp) {
                        q.setTimestamp(aKey, (java.sql.Timestamp) paramObject);

                    } else if (paramObject instanceof java.util.Date) {
                        q.setDate(aKey, (java.util.Date) paramObject);

                    } else if (paramObject instanceof Boolean) {
                        q.setBoolean(aKey,
                                ((Boolean) paramObject).booleanValue());

                    } else if (paramObject instanceof String) {
                        q.setString(aKey, (String) paramObject);

                    } else if (paramObject instanceof Integer) {
                        q.setInteger(aKey,
                                ((Integer) paramObject).intValue());

                    } else if (paramObject instanceof Double) {
                        q.setDouble(aKey,
                                ((Double) paramObject).doubleValue());

                    } else if (paramObject instanceof Long) {
                        q.setLong(aKey, ((Long) paramObject).longValue());

                    } else {
                        throw new java.lang.RuntimeException(
                                "Not set for other types yet");
                    }
                }
            }

            

            result = q.list();

        } catch (Exception e) {
            m_logger.facadeError("query is=" + query, "");
            m_logger.facadeError(printExceptionStack(e), "");

        } finally {
            hSession.close();
        }

        return result;
    }

    /**
     * Fetches one page of a table for an initial download. It first sets the Dates2 row with
     * dateID 1 to Timestamp(1000), then reads the data, then sets that row to a fixed literal
     * timestamp, each step in a session of its own. A failure in one step is logged and does not
     * stop the next.
     */
    public DataCarrier getNeedDownLoadInitList(TableBean tableMap,
            int pageNumber, Map userObject) {
        // -1 means no page count is known; it is set only when paging applies.
        int totalPages=-1;
        if (null == tableMap || null == tableMap.getJavaClassName()
                || tableMap.getJavaClassName().trim().length() == 0) {
            return null;
        }

        // userObject must be non-null, as it is read before any try block.
        String requestBranchID = (String) userObject
                .get("REQUESTER_BRANCH_ID");

        org.hibernate.classic.Session hSession = m_sessionFactory.openSession();
        Transaction tx = null;
        
        try {
        	String hql = "update Dates2 o set "
					+ "o.markTime=:time where o.dateID=1";
            Query query = hSession.createQuery(hql);

            // Timestamp(1000) is 1000 ms after the epoch.
            Timestamp megaMinTime = new Timestamp(1000);
        	tx = hSession.beginTransaction();
            
            query.setTimestamp("time", megaMinTime);
            query.executeUpdate();
            tx.commit();
        } catch (Throwable t) {
            m_logger.facadeError(printExceptionStack(t), "");
            if (null != tx)
                tx.rollback();
        } finally {
            hSession.close();
        }
        
        List myList=null;
        String tableClassName = tableMap.getJavaClassName();
        org.hibernate.classic.Session hSession2 = m_sessionFactory.openSession();
        try {
    	
            if (null != tableMap.getRecordSelector()
                    && tableMap.getRecordSelector().trim().length() > 0) {
                String selectorName = tableMap.getRecordSelector().trim();
                //use record selector
                m_logger.facadeLog("use " + selectorName
                        + " select for " + tableMap.getJavaClassName(), "");
                Class cl = Class.forName(selectorName);
                IDataRecordSelector selector = (IDataRecordSelector) cl
                        .newInstance();
                
                selector.setLogger(m_logger);                
                
                myList = selector.getNeedDownLoadInitList(hSession2, tableMap, pageNumber,
                        userObject);
                
                // A selector can report its page count by putting TOTAL_PAGE_NUMBERS into the
                // request map, which is read back after the call.
                Integer totalPageNumbers = (Integer)userObject.get("TOTAL_PAGE_NUMBERS");
                if( null != totalPageNumbers ){
                	totalPages = totalPageNumbers.intValue();
                }                
            } else {
                        Query query = null; 
            
                        String queryTxt = "from " + tableClassName + " c ";
            
                        boolean byBranch = false;
                        if (null != requestBranchID) {
                            // ORDER_RESTORE limits the rows to the requester's branch and sets a
                            // page size of 1, but a page size on the table bean overrides both
                            // that and the 7000 default.
                            if ("ORDER_RESTORE".equals(tableMap.getDownLoadPolicy())) {
                                queryTxt += " where c.branchID=:branch";
                                byBranch = true;
                            }
                        }
                        int pagingSize = 7000;    
                        if ("ORDER_RESTORE".equals(tableMap.getDownLoadPolicy())) {
                            pagingSize = 1;
                        }
                        
                        if (null!=tableMap.getPageSize()){
                        	pagingSize = tableMap.getPageSize();
                        }
                        
                        // pageNumber -1 asks for a count first: with more rows than pagingSize the
                        // page count is worked out and page 0 returned, so 15000 rows at 7000 give
                        // 3 pages. Otherwise pageNumber stays -1 and all rows are read in one
                        // query.
                        if( pageNumber==-1 ){
                            Query countQuery = hSession2.createQuery("select count(c.databaseID) "+queryTxt);
                            if (byBranch) {
                                countQuery.setString("branch", requestBranchID);
                            }
                            // The count is cast to Integer; a null count, or one not above
                            // pagingSize, leaves totalPages at -1.
                            Integer totalCount = (Integer)countQuery.uniqueResult();
                            
                            if( null!=totalCount && totalCount.intValue()>pagingSize ){
                                totalPages = totalCount.intValue()/pagingSize;
                                if( totalCount.intValue()>totalPages*pagingSize ){
                                    totalPages++;
                                }
                                
                                m_logger.facadeLog("do paging for " +tableClassName, "");
                                m_logger.facadeLog("total rows = " +totalCount, "");
                                m_logger.facadeLog("page size = " +pagingSize, "");
                                m_logger.facadeLog("page number = " +totalPages, "");
                                
                                pageNumber=0;
                            }
                        }
                        
                        queryTxt += " ORDER BY c.databaseID ";
                        
                        query = hSession2.createQuery(queryTxt);           
                        if (byBranch) {
                            query.setString("branch", requestBranchID);
                        }
                        
                        // Page n covers rows n*pagingSize up to n*pagingSize+pagingSize-1 in
                        // databaseID order.
                        if (pageNumber>=0) {
                            query.setFirstResult(pageNumber * pagingSize);
                            query.setMaxResults(pagingSize);
                        }         
                        
                        myList = query.list();
                    }
                } catch (Throwable t) {
                    m_logger.facadeError(printExceptionStack(t), "");
                } finally {
                    hSession2.close();
                }
                

		org.hibernate.classic.Session hSession3 = m_sessionFactory.openSession();
		tx = null;

		try {
			// This runs even when the read step failed, since the earlier errors were caught and
			// logged.
			String hql3 = "update Dates2 o set o.markTime='2100-01-01 00:00:00' where o.dateID=1";
			Query cmd3 = hSession3.createQuery(hql3);
			tx = hSession3.beginTransaction();

			cmd3.executeUpdate();

			tx.commit();

		} catch (Throwable t) {
			m_logger.facadeError(printExceptionStack(t), "");
			if (null != tx)
				tx.rollback();
		} finally {
			hSession3.close();
		}
        
        

                if (null != myList && myList.size() > 0) {

                    DataCarrier dataCarrier = new DataCarrier();
                    if ("ORDER_RESTORE".equals(tableMap.getDownLoadPolicy())) {
                        dataCarrier.setSetDownloadingMark(new Boolean(true));
                    } else {
                        dataCarrier.setSetDownloadingMark(new Boolean(true));
                    }
                    
                    // totalPages reaches the carrier only when paging applied, and ORDER_RESTORE
                    // clears it again, so those carriers never carry a page count.
                    if( totalPages>0 ){
                        dataCarrier.setTotalPages(new Integer(totalPages));
                    }
                    
                    if ("ORDER_RESTORE".equals(tableMap.getDownLoadPolicy())) {
                        dataCarrier.setTotalPages(null);
                    }

                    String transformCMD = tableMap.getTransform();
                    
                    // As in getNeedDownLoadList, the class name is read from the untransformed
                    // list before the list is replaced.
                    if( null!=transformCMD && transformCMD.trim().length()>0 ){
                        tableClassName = getTransformClassName(myList,transformCMD.trim());
                        myList = transformData(myList,transformCMD.trim());
                    }
                    
                    dataCarrier.setDataList(myList);
                    dataCarrier.setClassName(tableClassName);

                    if (null != userObject) {
                        String cID = (String) userObject
                                .get("REQUESTER_CUSTOMER_ID");

                        dataCarrier.setCustomerName(cID);
                    }

                    dataCarrier.setDataSaveClass(tableMap.getRecordSaver());
                    dataCarrier.setDataSelector(tableMap.getRecordSelector());
                    
                    dataCarrier.setDownLoading(new Boolean(true));
                    return dataCarrier;
                } else {
                    return null;
                }
                
                
        
    }

    /**
     * Builds comparison records for javaClassName: hasTooMuchRecords counts the matching rows, and
     * above 5000 they are read in 7000-row pages by retrieveBigVolume; otherwise one query from
     * buildCompareRecSelectQuery runs. Both results pass through buildCompareRecord. Returns null
     * when the class cannot be instantiated or the single query fails.
     */
    public List retrieveCompareRecords(String javaClassName,
            String parentBizID, Date aDate, boolean use0NotV) {
        
        BasicPersistObject hObj = null;
        try {
            Class cl = Class.forName(javaClassName);
            hObj = (BasicPersistObject) cl.newInstance();
        } catch (Exception e1) {
            m_logger.facadeError(printExceptionStack(e1), "");
            return null;
        }
       
        int numOfRec = hasTooMuchRecords(hObj,parentBizID, aDate);
        
        if( numOfRec>0 ){
            long startTime = System.currentTimeMillis();
            List bigV = retrieveBigVolume(hObj,parentBizID,aDate,numOfRec,use0NotV);            
            long endTime = System.currentTimeMillis();
            m_logger.facadeLog("total cost="+(endTime-startTime), hObj.getClass().getName());
            
            return hObj.buildCompareRecord(bigV,use0NotV);
        }
        
    
        org.hibernate.classic.Session hSession = m_sessionFactory.openSession();
        List compareList=null;
        try {
            String query = hObj.buildCompareRecSelectQuery(aDate, parentBizID, use0NotV);
            List myList = hSession.createQuery(query).list();
            compareList = hObj.buildCompareRecord(myList, use0NotV);            
        } catch (Exception e) {
            m_logger.facadeError(printExceptionStack(e), "");
        } finally {
            hSession.close();
        }
        return compareList;
    }
    
    /**
     * Reads the compare query page by page in one session: 12000 rows give 12000/7000 = 1, and
     * since 12000 > 7000 that becomes 2 pages, at offsets 0 and 7000. A failing page is logged and
     * skipped, so the list can come back short.
     */
    private List retrieveBigVolume(BasicPersistObject hObj,String parentBizID,
            Date aDate, int recNumber, boolean use0NotV ){
        
        int numOfPages = recNumber/7000;
        
        if( recNumber> numOfPages*7000 ){
            numOfPages++;
        }
        
        m_logger.facadeLog("numOfPages="+numOfPages, hObj.getClass().getName());
        
        
        List resList = new ArrayList();
        
        String sql = hObj.buildCompareRecSelectQuery(aDate, parentBizID, use0NotV);
        org.hibernate.classic.Session hSession = m_sessionFactory.openSession();        
        for( int i=0;i<numOfPages;i++ ){
            try{
                    Query query = hSession.createQuery(sql);                  
                    query.setFirstResult((i)*7000);
                    query.setMaxResults(7000);
                    java.util.List tempList = query.list();
                    if( null!=tempList && tempList.size()>0 ){
                        resList.addAll(tempList);
                    } 
            }catch( Exception e ){
                m_logger.facadeError(printExceptionStack(e), "");
            }

        }
        // The session is closed once all pages have been tried.
        hSession.close();
    
        
        return resList;
    }
    
    
    
    
    /**
     * Returns the row count only when it exceeds 5000; a count of 5000 or less, a null count query
     * or a failure all give -1, which sends the caller down the single-query path.
     */
    private int hasTooMuchRecords(BasicPersistObject hObj,String parentBizID, Date aDate){
        String query = hObj.buildCompareRecCountQuery(aDate, parentBizID,true);
        if( null == query ) return -1;
        
        org.hibernate.classic.Session hSession = m_sessionFactory.openSession();
        int numOfRecord = -1;
        
        try{
            List temp = hSession.createQuery(query).list();
            if( null!=temp && temp.size()>0 ){
                Integer oneRecord = (Integer)temp.get(0);
                numOfRecord = oneRecord.intValue();
            }
        }catch( Exception e ){
            m_logger.facadeError(printExceptionStack(e), "");
        } finally {
            hSession.close();
        }
        if( numOfRecord>5000){
            return numOfRecord;
        }
        return -1;
    }
    
     

    /**
     * Runs any HQL and wraps the hits in a carrier named after the first result's runtime class;
     * blank HQL, no hits or an error give null.
     */
    public DataCarrier getCorrectingRecords(String hql){
        if( null == hql || hql.trim().length()== 0 ) return null;
        
        if( null == hql || hql.trim().length()== 0 ) return null;    

        org.hibernate.classic.Session hSession = m_sessionFactory.openSession();
        DataCarrier dataCarrier = null;
        try {
            List entities = hSession.createQuery(hql).list();
            
            if( null != entities && entities.size()>0 ){
                Object obj = entities.get(0);
                dataCarrier = new DataCarrier();
                dataCarrier.setDataList(entities);
                dataCarrier.setClassName(obj.getClass().getName());            
            }
            
        }  catch (Exception e) {
            m_logger.facadeError(printExceptionStack(e), "");            
        }  finally {
            hSession.close();
        }
        
        return dataCarrier;                
    }
    
    /**
     * Applies a mixed list in one transaction: String elements run as HQL updates and any other
     * element is passed to saveOrUpdate, with a flush and clear at indexes 0, 30, 60 and so on.
     * Returns true only after commit; on error everything is rolled back and false returned, and a
     * null or empty list succeeds at once.
     */
    public boolean doCorrectUpdate(List mixedList){
        if( null == mixedList || mixedList.size()==0){
            return true;
        }
        
        boolean result=false;
        m_logger.facadeLog("----------------start doCorrectUpdate, size ="+mixedList.size(), "");                 
        org.hibernate.classic.Session hSession = m_sessionFactory.openSession();
        Transaction tx = null;
        try {
            tx = hSession.beginTransaction();
            m_logger.facadeLog("start transaction", "");                 
            
            for( int i=0;i<mixedList.size();i++ ){
                Object obj = (Object)mixedList.get(i);
                
                if( obj instanceof String ){
                    //执行Query
                    String queryTxt = (String)obj;
                    Query hQuery = hSession.createQuery(queryTxt);
                    hQuery.executeUpdate();
                } else {
                    hSession.saveOrUpdate(obj);
                }
                
                if( i%30 == 0 ){
                    hSession.flush();
                    hSession.clear();
                }
            }
            
            tx.commit();  
            m_logger.facadeLog("commit done", "");                 
            
            result = true;
        } catch (Exception e) {
            m_logger.facadeError(printExceptionStack(e), "");            
            if (null != tx)
                tx.rollback();
        } finally {
            hSession.close();
        }   
        
        m_logger.facadeLog("-------------------------end doCorrectUpdate", "");                                
        return result;
    }

    
    /**
     * Splits on semicolons with StringTokenizer, which drops empty pieces: a;b;;c gives a, b and
     * c, and a trailing semicolon adds nothing. Tokens keep any spaces around them.
     */
    private List parseQuery(String queryTxt){
        List result = new ArrayList();
        StringTokenizer st = new StringTokenizer(queryTxt,";");
        
        while (st.hasMoreTokens()) {
            result.add(st.nextToken());
        }
        
        return result;
    }
    
    
    /**
     * Expects deleter:, a class name, a colon and a condition; the class name is the text between
     * the first two colons, and the rest, later colons included, goes to the deleter. For
     * deleter:x.Del:id=5 it loads x.Del and passes id=5. Without a second colon substring throws
     * StringIndexOutOfBoundsException.
     */
    private void processDeleter(org.hibernate.classic.Session hSession,String queryTxt)throws Exception{
        int pos1 = queryTxt.indexOf(":");
        int pos2 = queryTxt.indexOf(":",pos1+1);
        String deleterClass = queryTxt.substring(pos1+1,pos2);            
        String condition = queryTxt.substring(pos2+1);
        
        Class delClass = Class.forName(deleterClass);
        IDataRecordDeleter delObj = (IDataRecordDeleter)delClass.newInstance();
        delObj.setLogger(m_logger);
        delObj.deleteRecord(hSession,condition);
    }
    
    /**
     * Renders the full stack trace into a string so it can be passed to the logger.
     */
    private String printExceptionStack(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));

        return sw.getBuffer().toString();
    }

    /**
     * Lazily filled Class caches shared by all instances; a concurrent first use only repeats the
     * lookup, since Class.forName returns the same Class for the same loader.
     */
    static Class deletionRecordClass;
    static Class recordChangeGeneralClass;
    static Class recordChangeOrderClass;
    static Class recordChangeStockClass;
    static Class dates2Class;
    static Class hqlObjectClass;
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lookups can sit
     * inside expressions in methods that do not declare it.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
