/*
 * Reconciles one table between this client and the server, using a comparison result. startWork
 * sorts the compared rows into six lists by the configured standard and the version numbers. It
 * then uploads missing or newer rows, deletes remote rows through generated HQL, downloads missing
 * or older rows, deletes local rows, and finally records the sync timestamps. Moving whole records
 * is left to subclasses through processUpLoad and processDownload, which reuse makeSubList,
 * processHQL and uploadData. The lists and m_record are instance state refilled on each startWork
 * call, so the helpers assume startWork has already set m_record.
 */
package com.fenronor.dataplatform.client.synch;

import com.fenronor.dataplatform.client.BandSettingDlg;
import com.fenronor.dataplatform.client.syn.StockCorrectingHandler;
import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.swing.common.platform.datasource.DataSourceManagerFactory;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.http.HttpVisitor;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.dataplatform.client.common.AbstractDataHandler;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.platform.util.ThreadPool;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.reuse.SynchroBean;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** <p> 抽象出Correcting的基础 Handler，具体的上传下载部分留给子类实现 </p>
 * 
 *  */
public abstract class BaseCorrectingHandler extends AbstractDataHandler {
    
    /**
     * Base split size in bytes; uploadData multiplies it by m_band, so a band of 2 gives 2 * 65536
     * = 131072 bytes per carrier.
     */
    protected final int UNIT_SPLIT_SIZE = 1024 * 64;//数据传输分页字节数
    /**
     * Bandwidth multiplier, replaced by the client setting in the constructor; it scales every
     * split size.
     */
    protected Integer m_band = new Integer(1); //client端设置的band width

    protected String m_urlDown = "/DataPlatform/CorrectingDownServlet";
    protected String m_urlUp = "/DataPlatform/CorrectingUpServlet";
    
    /**
     * Sent as the BranchID header on every request and built into the HQL transaction ID.
     */
    protected String m_branchID = DataSourceManagerFactory.getThisUnitCode();
    protected IDataSourceManager manager = DataSourceManagerFactory.getDataSourceManager();
    /**
     * Comparison being processed; setTimeMark, processHQL, uploadData and the subclasses all read
     * it, so they must run after startWork assigns it.
     */
    protected SynchroBean m_record = null;
    //需要上传数据给服务器的list
    protected List m_uploadList = new ArrayList();
    //需要删除服务器数据的list
    protected List m_delRemote = new ArrayList();
    //需要更新服务器数据的list
    protected List m_updateRemote = new ArrayList();
    //需要从服务器下载数据的list
    protected List m_downloadList = new ArrayList();
    //需要删除本地数据的list
    protected List m_delLocal = new ArrayList();
    //需要更新本地数据的list
    protected List m_updateLocal = new ArrayList();

    
    public BaseCorrectingHandler(){
        super();
        // Replaces the default band of 1 with the client-side setting, so all later split sizes
        // follow that setting.
        this.m_band = BandSettingDlg.getBandWidth();
    }

        /**
         * 根据表一致性比较的结果修正数据
         * @param record
         * @return 总是返回true
         */
	public boolean startWork(Object param) {
                // The cast sits before the try, so a param that is not a SynchroBean escapes as a
                // ClassCastException instead of being logged.
                SynchroBean record = (SynchroBean) param;
                try{
                    m_record = record;
                    int batch = 0; //每页的记录数
                    String className = m_record.getJavaClassName();
                    Class cl = Class.forName(className);
                    // The instance is needed only to ask isOrderClass; Class.newInstance requires
                    // the named class to have an accessible no-argument constructor.
                    BasicPersistObject obj = (BasicPersistObject) cl.newInstance(); //获取具体业务处理逻辑
                    
                    //按业务类确定每页的记录数
                    if (this.getClass().equals(StockCorrectingHandler.class) ){
                        // The check is an exact class match, so a subclass of
                        // StockCorrectingHandler falls through to the later branches; pages hold 1
                        // stock record, 10 order records or 1000 of anything else.
                        batch = 1;
                    }else if (obj.isOrderClass()){
                        batch = 10;
                    }else{
                        batch = 1000;
                    }

                    //三种不同的上传
                    this.displayMessage("开始整理差异数据。");
                    // Refills all six lists; the steps below then run in a fixed order: new
                    // uploads, remote updates, remote deletes, new downloads, local updates, local
                    // deletes.
                    this.sortingRecords(record);
                    if (null != m_uploadList && m_uploadList.size() >0 ){
                        //上传服务器没有的
                        this.processUpLoad(m_uploadList, false, batch);
                    }
                    if (null != m_updateRemote && m_updateRemote.size() >0 ){
                        //上传服务器已有但有差异的
                        this.processUpLoad(m_updateRemote , true,   batch);
                    }
                    if (null != m_delRemote && m_delRemote.size() > 0){
                        //本地没有，服务器有的数据，删除服务器
                        for (int i=0;i<m_delRemote.size();i++){
                            CompareRecord r = (CompareRecord)m_delRemote.get(i);
                            // Each record is flagged as a deletion before processHQL hands the
                            // pages to buildCorrectingInfo.
                            r.setDeletionType(true);
                        }
                        // localStandard false builds statements aimed at the server; uploadData
                        // sends them page by page under one transaction ID, which is ignored here.
                        List hql = this.processHQL(m_delRemote, false, batch);
                        if (null != hql && hql.size() >0){
                            this.uploadData(hql, true, true, this.m_urlUp);
                        }
                    }
                    //三种不同的下载
                    if (null != m_downloadList && m_downloadList.size() > 0){
                        //下载本地没有的
                        this.processDownload(this.m_downloadList, false,  batch);
                    }
                    if (null != m_updateLocal && m_updateLocal.size() > 0){
                        //下载本地已有但有差异的
                        this.processDownload(this.m_updateLocal, true,  batch);
                    }
                    if ( null != m_delLocal && m_delLocal.size() > 0){
                        //本地有，服务器没有的数据，删除本地数据
                        for (int i=0; i<m_delLocal.size() ; i++){
                            CompareRecord r = (CompareRecord)m_delLocal.get(i);
                            r.setDeletionType(true);
                        }
                        // processHQL returns a list in every case, possibly empty, so no null
                        // check is needed before the size test.
                        List hql = this.processHQL(m_delLocal, true, batch);
                        if (hql.size() > 0){
                            // Local deletions run directly on the local data source, with no
                            // server round trip.
                            this.manager.executeQueryList(hql,null);
                        }
                    }
                    //标记上传和下载时间
                    this.setTimeMark();
                }catch(Exception ex){
                        // Any exception from sorting, transfer or the time mark lands here, and
                        // setTimeMark is skipped for this run.
                        this.displayMessage("处理出错。");
                        this.logError(ex);
                }
                // Reached after both the normal path and the catch, so processStop runs and true
                // is returned either way.
                this.displayMessage("数据修正成功完成。");
                this.processStop();
                return true;
	}
        
        /**
         * 置入更新时间
         * @throws java.lang.Exception
         */
        protected void setTimeMark() throws Exception {
            String className = m_record.getJavaClassName();
            Class cl = Class.forName(className);
            BasicPersistObject obj = (BasicPersistObject) cl.newInstance();
            String query = null;
            //判断本业务类对应的最后一次同步时间记录表
            String recordTable = null;
            // The handler class is tested before the order flag, so the stock and picture handlers
            // use their own tables even for order classes.
            if (this.getClass().equals(StockCorrectingHandler.class) ){
                recordTable = "RecordChangeStock";
            }else if (this.getClass().equals(PicCorrectingHandler.class)){
                recordTable = "RecordChangeBig";
           }else if (obj.isOrderClass()){
                recordTable = "RecordChangeOrder";
            }else{
                recordTable = "RecordChangeGeneral";
            }
            //上传time mark
            long t = System.currentTimeMillis();
            Timestamp timeMark = new Timestamp(t);
            // Only rows of this class whose lastUpLoadedTime is still null are stamped, so an
            // existing mark is kept; the time is bound as :time while className is concatenated
            // into the text.
            query = "UPDATE "+ recordTable + " SET lastUpLoadedTime =:time WHERE className='" + className + "' AND lastUpLoadedTime IS NULL";
            Map param = new HashMap();
            param.put("time", timeMark);
            this.manager.executeQuery(query, param);
            //最后上下传时间
            this.manager.updateUpLoadTime(className, new Long(t));
            this.manager.updateDownLoadTime(className, m_record.getLastSynTime());
        }
        
        /**
         * 子类实现
         * @param up，需要上传的list
         * @param exist, true,服务器已存在但有差异的; false,服务器不存在的。
         * @param batch，分页的记录数
         * @throws java.lang.Exception
         */
        protected void processUpLoad(List up,boolean exist,int batch)throws Exception{
        }
        
        /**
         * 子类实现
         * @param down, 需要下载的list
         * @param exist, true,本地已存在但有差异的; false,本地不存在的。
         * @param batch，分页的记录数 
         * @throws java.lang.Exception
         */
        protected void processDownload(List down,boolean exist,int batch)throws Exception{
        }

        /**
         * 整理结果集，写到六个需要操作的list里去
         * @param record
        */
        protected void sortingRecords(SynchroBean record){
            // The lists are shared fields, so they must be emptied before each run or entries from
            // the previous table would be resent.
            this.m_uploadList.clear();
            this.m_downloadList.clear();
            this.m_delRemote.clear();
            this.m_delLocal.clear();
            this.m_updateRemote.clear();
            this.m_updateLocal.clear();
            //整理删除的数据
            List localMiss = record.getCompareResultList("服务器中存在，本地不存在;");
            if (null != localMiss && localMiss.size() > 0){
                // Under the branch standard, local data is authoritative, so server-only rows are
                // deleted remotely; under any other standard they are downloaded.
                if ( "分部标准".equals(record.getStanderd())){
                    this.m_delRemote.addAll(localMiss);//本地没有，服务器有的数据，分部标准下，删除服务器
                }else{
                    this.m_downloadList.addAll(localMiss);//本地没有，服务器有的数据，其他标准下，下载
                }
            }
            List remoteMiss = record.getCompareResultList("服务器中不存在，本地存在;");
            if (null != remoteMiss && remoteMiss.size() > 0){
                // Under the headquarters standard, server data is authoritative, so local-only
                // rows are deleted; any other value uploads them, so with a third standard string
                // nothing is deleted on either side.
                if ( "总部标准".equals(record.getStanderd())){
                    this.m_delLocal.addAll(remoteMiss);//本地有，服务器没有的数据，删除本地(总部标准下)
                }else{
                    this.m_uploadList.addAll(remoteMiss);//本地有，服务器没有的数据，上传数据(其他标准下)
                }
            }
            //整理有差异的数据
            List rowList = record.getCompareResultList("数据不一致:;");
            if (null != rowList && rowList.size()>0){
                for (int i=0; i<rowList.size();i++){
                    CompareRecord rec =(CompareRecord)rowList.get(i);
                    try{
                        // If either compare value is not a Long, the cast throws
                        // ClassCastException and the record goes to m_updateLocal whatever the
                        // standard; a null version counts as -100.
                        Long localVersion  = (Long)rec.getCompareValue( true);//版本号option lock
                        if (null == localVersion){
                            localVersion = new Long(-100);
                        }
                        Long remoteVersion = (Long)rec.getCompareValue( false);//版本号option lock
                        if (null == remoteVersion){
                            remoteVersion = new Long(-100);
                        }
                        // The headquarters standard always overwrites the local copy, regardless
                        // of versions.
                        if ("总部标准".equals(record.getStanderd())){
                            //总部标准下
                            m_updateLocal.add(rec);
                        }else{
                            // Only a strictly newer local version wins: local 5 against a null
                            // remote (-100) goes to m_updateRemote, while equal versions such as 7
                            // and 7 go to m_updateLocal.
                            if (localVersion > remoteVersion ){
                                //版本号大于服务器的
                                m_updateRemote.add(rec);
                            }else{
                                m_updateLocal.add(rec);
                            }
                        }
                    }catch(ClassCastException ex){
                        //非option lock实现类
                        //总部，分部都使用总部标准
                        m_updateLocal.add(rec );
                    }
                }
            }
            
        }
        
        /**
         * 生成HQL语句，附带的信息为对应的主键信息
         * @param recordList ，记录的list
         * @param localStandard,执行删除操作的本地还是服务器
         * @param batch，每个hql对应的页记录数
         * @return，附带主键的查询hql
         * @throws java.lang.Exception
         */
        protected List processHQL(List recordList, boolean localStandard, int batch) throws Exception{
            Class cl = Class.forName(m_record.getJavaClassName());
            BasicPersistObject obj = (BasicPersistObject) cl.newInstance();
            
            // Pages hold batch records each, so the result has at most one statement per page.
            List pagesList = this.makeSubList(recordList, batch);
            List HQLList = new ArrayList();
            for (int i=0; i<pagesList.size(); i++){
                List aPage = (List)pagesList.get(i);
                // A null result drops that page; a non-null result must be a String, or the cast
                // throws.
                Object result= obj.buildCorrectingInfo(aPage,localStandard);
                if (null != result){
                    HQLList.add((String)result);
                }
            }
            return HQLList;
        }
        
        /**
         * 上传数据到服务器
         * @param dataList, 上传的数据list，type可以是PersistObject,也可以是hql
         * @param exist, DataCarrier中传的数据是否已存在
         * @param hqlData, true，数据类型为hql。false, 数据类型为PersistObject
         * @param url,上传的url
         * @return,上传hql时生成的交易号，否则为null
         */
        protected String uploadData(List dataList,boolean exist , boolean hqlData, String url){
            // Empty or null input sends nothing and returns null.
            if ( null == dataList || 0 == dataList.size()){
                return null;
            }
            String transactionID=null;
            try{
                DataCarrier data = new DataCarrier();
                data.setDataList(dataList);
                data.sortData();// sorting the data list
                data.setDownLoading(new Boolean(false));
                // The exist flag tells the receiver whether the carried rows already exist there.
                data.setExistingRecords(new Boolean(exist));
                
                HttpVisitor requestVisitor = new HttpVisitor();
                requestVisitor.addProtocalHeader("BranchID",m_branchID);
 
                // HQL carries a marker class name and no table bean; records carry the real class
                // name plus the bean built from m_record.
                if (hqlData){
                    requestVisitor.addProtocalHeader("TableClassName","HQLClassName");//HQL类型不需要table bean
                }else{
                    requestVisitor.addProtocalHeader("TableClassName",m_record.getJavaClassName());
                    data.setTableBean(m_record.buildDataCarrierBean());
                }

                //由client发起同步的标志
                if(startFromClient){
                    requestVisitor.addProtocalHeader("SYN_CLIENT","true");
                }

                //split data
                List list = new ArrayList();
                int splitSize = this.m_band.intValue() * UNIT_SPLIT_SIZE;
                // Carriers larger than the band-scaled size are split, and each piece becomes one
                // request below.
                if (data.needSplit(splitSize) ){
                    List splitList = data.splitIntoList(splitSize);
                    list.addAll(splitList);
                    m_logger.info("uploaded data splitted,size = " + splitList.size() );
                }else{
                    list.add(data);
                }

                //给HQL upload一个交易号
                if (hqlData){
                    //"AAAA" + "Branch ID +time"  into the header
                    transactionID = ResourceUtil.saveConvert("AAAA",false) 
                                                        + ResourceUtil.saveConvert(m_branchID,false) 
                                                        + String.valueOf((new Date()).getTime());

                    //split HQL,每页upload一次
                    for (int i=0; i<list.size(); i++){
                        DataCarrier aPage = (DataCarrier)list.get(i);
                        // All pages share one TransactionID header and go out one after another on
                        // the same visitor; a failed page throws from sendHQLQuery and stops the
                        // rest.
                        requestVisitor.addProtocalHeader("TransactionID", transactionID );
                        sendHQLQuery(requestVisitor , aPage.getDataList(), url);
                    }
                }else{
                    //split POJO, 使用多线程
                    Integer num  = BandSettingDlg.getThreadNum();
                    ThreadPool pool = ThreadPool.getThreadPool(num);
                    List tasks = new ArrayList();
                    for (int i=0; i<list.size(); i++){
                        DataCarrier aPage = (DataCarrier)list.get(i);
                        // Each task gets its own cloned visitor, so parallel requests do not share
                        // one header object.
                        UpLoadTask task = new UpLoadTask(requestVisitor.cloneCopy(), aPage);
                        tasks.add(task);
                        pool.addTask(task);
                    }
                    // The success flags are read right after this call, so it must return only
                    // once every task has run.
                    pool.allTaskfinished();
                    for (int i=0; i<tasks.size(); i++){
                        // A single failed page fails the whole upload; pages already sent are left
                        // as they are.
                        if (!((UpLoadTask)tasks.get(i)).m_success){
                            throw new Exception("upload correcting data failed");
                        }
                    }
                }
               
            }catch(Exception ex){
                // Every failure is logged and rethrown unchecked, so startWork's catch receives
                // it.
                this.logError(ex);
                throw new RuntimeException(ex);
            }
 
            // Null for record uploads.
            return transactionID;
        }
        
        /**
         * 将list分割成分页的list
         * @param allList,生成的总list
         * @param pageSize, each sub list size
         * @return List containing sublist
         */
        protected List makeSubList(List allList, int pageSize){
            // Splits the list in order into pages of pageSize, e.g. 5 items with size 2 give
            // [a,b], [c,d], [e]; empty input gives an empty list.
            List list = new ArrayList();
            int pageNum = 0;
            List pageList = new ArrayList(); //一页记录的list
            for (int i=0; i<allList.size(); i++){
                // The full page is stored only when the next item arrives, and the leftover is
                // added after the loop; a pageSize of 0 or less would yield a leading empty page
                // and then single-item pages.
                if (pageNum >= pageSize){
                    //收集完了一页的记录，存入大的list
                    list.add(pageList);
                    pageList = new ArrayList();
                    pageNum =0;
                }
                pageList.add(allList.get(i));
                pageNum++;
            }
            //checking last patch
            if (pageList.size()>0){
                list.add(pageList);
            }
            return list;
        }
        
        private void sendHQLQuery(HttpVisitor requestVisitor, List dataList, String url ){
                try{

                    //upload data to server
                    DataCarrier data = new DataCarrier();
                    // Only the statement list is forwarded, in a fresh carrier without the flags
                    // or table bean set on the split page.
                    data.setDataList(dataList);

                    if ( ClientSideHandler.httpSend(requestVisitor, data, url)){
                        //get respond from server, 确定是否收到，这个信息可能会首先得到。                
                        HttpVisitor responseVisitor = new HttpVisitor();
                        ClientSideHandler.httpRecieve(responseVisitor);
                        String responseStatus = responseVisitor.getHeaderValueByName("Status");
                        // Any status other than success stops the upload.
                        if (!"success".equalsIgnoreCase(responseStatus)){
                            throw new RuntimeException("upload query error,responseStatus=" + responseStatus);
                        }
                    } else {
                        // A failed send is also fatal; logError runs here and again in uploadData,
                        // where the exception is wrapped once more.
                        throw new RuntimeException("upload query not sent");
                    }
               }catch(Exception ex){
                    this.logError(ex);
                    throw new RuntimeException(ex);
               }
                                
        }

        /**
         * 执行同步信息发送任务。
         *
         * 多线程任务,将需要上传的同步信息发送给服务器端
         */
        private class UpLoadTask implements  java.lang.Runnable {

            private IHttpVisitor m_visitor = null;
            private DataCarrier  m_upData = null;
            /**
             * Written by a pool thread and read by the uploading thread, hence volatile; it stays
             * false unless the server answers success.
             */
            private volatile boolean m_success = false;

            public UpLoadTask(IHttpVisitor v , DataCarrier d){
                this.m_visitor = v;
                this.m_upData = d;
            }

            public void run(){
                try {
                    // Always posts to m_urlUp, whatever url uploadData was given; a false send
                    // leaves m_success false.
                    if ( ClientSideHandler.httpSend(m_visitor, m_upData, m_urlUp)) {
                        HttpVisitor resultVisitor = new HttpVisitor();
                        ClientSideHandler.httpRecieve(resultVisitor);
                        String responseStatus = resultVisitor.getHeaderValueByName("Status");
                        if ("success".equalsIgnoreCase(responseStatus)) {
                            m_success = true;
                            m_logger.info("upload correcting data success");
                        } else {
                            m_logger.error("upload correcting data error,responseStatus=" +
                                           responseStatus);
                        }
                    }
                } catch (Exception ex) {
                    // Exceptions are only logged here, and the false flag is what reports the
                    // failure to uploadData.
                    m_logger.error(ResourceUtil.printExceptionStack(ex));
                }
            }
        }
}
