/*
 * Client-side data manager that runs each data operation on a remote server instead of a local
 * database: every call is packed into a TransferBean and posted over HTTP to a servlet, and the
 * reply is decoded back into a result. init must run first, because it builds the HTTP handler
 * from the configured IP and port and refuses to finish unless a test request gets an answer. Void
 * operations expect a status string back, and other operations expect a decoded object, with null
 * standing for any failure. A reply marked as paged is fetched page by page through a thread pool,
 * closed with a final request and joined in page order before decoding. Failures are logged, and
 * most are also shown to the user as Swing dialogs.
 */
package com.fenronor.swing.core.datasource.impl;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.impl.helper.AbstractHelper;
import com.fenronor.swing.core.datasource.model.ProductPicture;
import com.fenronor.swing.core.datasource.model.StockCountOrder;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.datasource.model.SystemUser;
import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.core.datasource.util.TransferBean;
import com.fenronor.swing.core.datasource.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InvalidClassException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.log4j.Logger;

/**
 * 用作远程数据管理集中控制器
 * 
 */
public class DataSourceRemoteManager implements IDataSourceManager {

    // 成功：00 失败：01
    public static final String VOID_SUCCESS = "00";
    /**
     * sendVoidMethodRequest treats only this exact reply as failure, so any other reply string,
     * "00" included, counts as success.
     */
    public static final String VOID_FAIL = "01";
    // 测试连接
    public static final String TEST_LINK = "testLink";

    /**
     * Stays null until init runs; a call made before that fails with a NullPointerException inside
     * the send methods' try blocks, so it is only logged and yields null or false.
     */
    private ClientSideHandler m_handler = null;
    private Logger m_logger = Logger.getLogger(this.getClass());
    private String m_serverIP = null;
    /**
     * The default is always replaced in init by parseInt on the port property, and a missing or
     * non-numeric value throws NumberFormatException out of init.
     */
    private int m_port = 8080;
    /**
     * -1 means no split size is put on outgoing beans; only a split_size above 1 in
     * lib/remote.properties replaces it.
     */
    private int m_splitSize = -1;
    /**
     * Number of worker threads for paged replies; only a thread_number above 1 replaces the
     * default of 3.
     */
    private int m_threadNum = 3;
    /**
     * Created on the first paged reply, using the thread count in force at that moment; later
     * changes to m_threadNum do not resize it.
     */
    private ThreadPool m_pool = null;

    /**
     * 默认构造函数
     */
    public DataSourceRemoteManager() {
    }

    /**
     * The param must be a Properties object, or the cast throws ClassCastException. The steps run
     * in order: factory setup, connection settings, handler creation, test link, then the optional
     * tuning file.
     */
    public void init(Object param) {
        Properties props = (Properties) param;
        // 初始化父对象工场，包括各项服务类创建
        AbstractHelper.setLogger(m_logger);
        // The shared helper factory is set up from the same properties before any remote traffic
        // happens.
        AbstractHelper.initFactory(props, true);
        
        m_port = Integer.parseInt(props.getProperty("isale.data.remote.port"));
        m_serverIP = props.getProperty("isale.data.remote.ip");
        // Must come after the IP and port are read, because the ClientSideHandler constructor
        // copies them into the HTTP client's host configuration.
        m_handler = new ClientSideHandler();
        // 测试服务器连接
        Object reply = testLink();
        // testLink yields null on every kind of failure, so a missing server, a bad HTTP status or
        // an unreadable reply all stop init here. The test request is sent before
        // remote.properties is read, so it never carries a split size.
        if (null == reply) {
            throw new RuntimeException("can not connect to remote server");
        }
        
        // 其他可配置参数读取
        File file = new File("lib/remote.properties");
        // The tuning file is looked up relative to the working directory; when it is absent the
        // defaults of -1 and 3 stay.
        if(file.exists()){
            Properties p = new Properties();
            try {
                p.load(new FileInputStream(file));
                
                String splitSize = p.getProperty("split_size");
                // A missing split_size gives parseInt(null), which throws into the catch below, so
                // thread_number is then not read either and keeps its default.
                int size = Integer.parseInt(splitSize);
                // A value of 0 or 1 is ignored, so split_size=1 leaves m_splitSize at -1.
                if(size > 1){
                    m_splitSize = size;
                }
                
                String threadNum = p.getProperty("thread_number");
                int num = Integer.parseInt(threadNum);
                if(num > 1){
                    m_threadNum = num;
                }
            }catch(Exception ex){
                // Any read or parse error is only logged; init still completes with whatever
                // values were set before the error.
                m_logger.error(ResourceUtil.printExceptionStack(ex));
            }
        }
    }

    public void makeProductSupplierConsistent() {
        // Null formal and actual arrays are how the send methods encode a call with no arguments.
        sendVoidMethodRequest("makeProductSupplierConsistent", null, null);
    }

    public void setResourceToDBbyID(String config, String id) {
        sendVoidMethodRequest("setResourceToDBbyID", new Object[] {
                String.class, String.class }, new Object[] { config, id });
    }

    public void saveModelInfo(List addList, List removeList, ProductPicture pic) {
        // Unlike most void calls here, which ignore the boolean from sendVoidMethodRequest, a
        // failed or unreachable save is turned into an exception.
        if (!sendVoidMethodRequest("saveModelInfo", new Object[] { List.class,
                List.class, ProductPicture.class }, new Object[] { addList,
                removeList, pic })) {
            throw new RuntimeException("saveModelInfo failed");
        }
    }

    public void updateUserLoginTime(SystemUser user, Timestamp time) {
        sendVoidMethodRequest("updateUserLoginTime", new Object[] {
                SystemUser.class, Timestamp.class }, new Object[] { user, time });
    }

    public void saveUnitNameList(List list) {
        sendVoidMethodRequest("saveUnitNameList", new Object[] { List.class },
                new Object[] { list });
    }

    /**
     * Deliberately empty; the remote client keeps no local unit name.
     */
    public void setThisUnitName(String unitName) {
        //   此方法由本地数据管理器调用，远程客户端不用实现
    }

    public void saveUnitRecord(UnitNameInfo unit) {
        //   此方法由本地数据管理器调用，远程客户端不用实现
    }

    public void registerInfo(String ip) {
        sendVoidMethodRequest("registerInfo", new Object[] { String.class },
                new Object[] { ip });
    }

    public void makeDataConsistent() {
        sendVoidMethodRequest("makeDataConsistent", null, null);
    }

    public void makeStoreMemberConsistent(StoreMember m) {
        sendVoidMethodRequest("makeStoreMemberConsistent", new Object[] { StoreMember.class }, new Object[] { m });
    }

    public void makeShipDateConsistent() {
        sendVoidMethodRequest("makeShipDateConsistent", null, null);
    }

    public String consistentChecker() {
        //   此方法由本地数据管理器调用，远程客户端不用实现
        return null;
    }

    /**
     * Both branches give back the sent result, so null means either a failed request or a
     * server-side null.
     */
    public Object loadRecord(Long recordID, Class cl) {
        Object result = sendNoVoidMethodRequest("loadRecord", new Object[] {
                Long.class, Class.class }, new Object[] { recordID, cl });
        if (null != result) {
            return result;
        } else {
            return null;
        }
    }

    public void makeStoreCustomerConsistent() {
        sendVoidMethodRequest("makeStoreCustomerConsistent", null, null);
    }

    public double getPtsRules() {
        // A Double is expected from the server; any other non-null type throws ClassCastException
        // to the caller.
        Double r = (Double) sendNoVoidMethodRequest("getPtsRules", new Object[0], new Object[0]);
        if(null == r){
            // Falls back to a ratio of 1 when the request fails or the server returns null.
            return 1;
        }
        return r.doubleValue();
    }

    public boolean buildHeadCopy(ProcessListener listener, Properties downloadProps, String unitName) {
        Boolean r = (Boolean) sendNoVoidMethodRequest("buildHeadCopy",
                new Object[] { ProcessListener.class, Properties.class, String.class},
                new Object[] { listener, downloadProps, unitName });
        // Null is read as false, so a transport failure and a server-side false look the same to
        // the caller.
        return null != r && r.booleanValue();
    }

    public Object getBackRecord(BasicPersistObject obj) {
        return sendNoVoidMethodRequest("getBackRecord", new Object[] { BasicPersistObject.class }, new Object[] { obj });
    }

    public Object getFrontRecord(BasicPersistObject obj) {
        return sendNoVoidMethodRequest("getFrontRecord", new Object[] { BasicPersistObject.class }, new Object[] { obj });
    }

    public void updateOrderCostAndProfit() {
        //   此方法由本地数据管理器调用，远程客户端不用实现
    }

    public String commitStockCountOrder(StockCountOrder order) {
        Object result = sendNoVoidMethodRequest("commitStockCountOrder", new Object[] { 
                StockCountOrder.class}, new Object[] { order });

        if (null != result) {
            // The result is converted with toString instead of a cast, so any non-null reply type
            // becomes a String.
            return result.toString();
        } else {
            return null;
        }
    }

    public boolean deleteModel(List needDeletList) {
        Boolean r = (Boolean) sendNoVoidMethodRequest("deleteModel",
                new Object[] { List.class }, new Object[] { needDeletList });
        return null != r && r.booleanValue();
    }

    public String getConfigResourceFrmDB(String id) {
        Object result = sendNoVoidMethodRequest("getConfigResourceFrmDB",
                new Object[] { String.class }, new Object[] { id });
        if (null != result) {
            return result.toString();
        } else {
            return null;
        }
    }

    public Integer getNextSequence(String name) {
        Object result = sendNoVoidMethodRequest("getNextSequence",
                new Object[] { String.class }, new Object[] { name });
        if (null != result) {
            // The cast throws ClassCastException if the server sends anything other than an
            // Integer.
            return (Integer) result;
        } else {
            return null;
        }
    }
    
    public List getAllUnitRecord() {
        Object result = sendNoVoidMethodRequest("getAllUnitRecord", null, null);
        if (null != result) {
            return (List) result;
        } else {
            return null;
        }
    }

    public Object singelObjectQuery(String query, Map paramMap) {
        return sendNoVoidMethodRequest("singelObjectQuery", new Object[] { String.class, Map.class }, new Object[] { query, paramMap }); 
    }

    public void universalDeleter(List list) {
        if (!sendVoidMethodRequest("universalDeleter", new Object[] { List.class }, new Object[] { list })) {
            throw new RuntimeException("universalDeleter failed");
        }
    }

    public void universalDeleter(Object obj) {
        if (!sendVoidMethodRequest("universalDeleter", new Object[] { Object.class }, new Object[] { obj })) {
            throw new RuntimeException("universalDeleter failed");
        }
    }

    public List universalQuery(String query, Map paramMap) {
        return (List) sendNoVoidMethodRequest("universalQuery", new Object[] { String.class, Map.class }, new Object[] { query, paramMap });
    }

    public List universalQuery(String query, Map paramMap, int maxReturn) {
        // The formal type is the primitive int.class while the value travels boxed as an Integer.
        return (List) sendNoVoidMethodRequest("universalQuery", new Object[] { String.class, Map.class, int.class }, new Object[] { query, paramMap, new Integer(maxReturn) });
    }

    public void universalSaver(List list) {
        if (!sendVoidMethodRequest("universalSaver", new Object[] { List.class }, new Object[] { list })) {
            throw new RuntimeException("universalSaver failed");
        }
    }

    public Object universalSaver(Object obj) {
        Object result = sendNoVoidMethodRequest("universalSaver", new Object[] { Object.class }, new Object[] { obj });
        // A null reply counts as failure only when a non-null object was sent; saving null just
        // returns null.
        if (null != obj && null == result) {
            throw new RuntimeException("universalSaver failed");
        }
        return result;
    }

    public boolean universalUpdate(List updateQuery, List mapList) {
        Boolean r = (Boolean)sendNoVoidMethodRequest("universalUpdate", new Object[] { List.class, List.class }, new Object[] { updateQuery, mapList });
        return null != r && r.booleanValue();
    }

    public List makeOrderReceivedQuantityInfo(List orderNumbers, Class orderClass) {
        Object result = sendNoVoidMethodRequest("makeOrderReceivedQuantityInfo", 
                new Object[] { List.class, Class.class}, new Object[] { orderNumbers, orderClass });
        if (null != result) {
            return (List) result;
        } else 
        return null;
    }
    
    public List universalSqlQuery(String query, Class entityClass, List propNames) {
        return (List) sendNoVoidMethodRequest("universalSqlQuery",
                new Object[] { String.class, Class.class, List.class },
                new Object[] { query, entityClass, propNames });    
    }

    public List universalSqlQuery(String query, Class entityClass,
            List propNames, int begin, int maxReturn) {
        // Paged SQL queries are not forwarded; any call to this overload always throws.
        throw new RuntimeException("RemoteManager shoud not call this");
    }

    /**
     * 测试链接
     */
    public Object testLink() {
        // On success httpSend turns the server's connection reply into a fixed message, which is
        // non-null; any failure gives null.
        return sendNoVoidMethodRequest(TEST_LINK, null, null);
    }

    /**
     * 传递过程中有返回值的方法
     */
    private Object sendNoVoidMethodRequest(String methodName, Object[] formalParameters, Object[] actualParameters) {
        Object result = null;
        // Exceptions thrown while building the bean or sending it, such as a NullPointerException
        // before init, are logged and turned into a null result.
        try {
            TransferBean bean = TransferBean.createTransferBean(methodName, formalParameters, actualParameters);
            result = m_handler.httpSend(bean);
        } catch (Exception e) {
            m_logger.error(ResourceUtil.printExceptionStack(e));
        }
        return result;
    }

    /**
     * 发送请求，特定为无返回值
     * 
     * @param methodName
     * @param formalParameters
     * @param actualParameters
     * @return false when the request did not reach the server or the server reports failure
     */
    private boolean sendVoidMethodRequest(String methodName, Object[] formalParameters, Object[] actualParameters) {
        try {
            TransferBean bean = TransferBean.createTransferBean(methodName, formalParameters, actualParameters);
            // Marks the request as void, so the server answers with a status string instead of a
            // result object.
            bean.setVoid(true);
            // httpSend returns null on every failure, so toString throws NullPointerException
            // here, the catch below logs it, and the method returns false.
            String str = m_handler.httpSend(bean).toString();
            if (str.equals(VOID_FAIL)) {
                m_logger.error(ResourceUtil.printExceptionStack(new RuntimeException("调用" + bean.getMethodName() + "失败")));
            }
            return !str.equals(VOID_FAIL);
        } catch (Exception e) {
            m_logger.error(ResourceUtil.printExceptionStack(e));
        }
        return false;
    }

    /**
     * 客户端HTTP通讯处理类
     */
    private class ClientSideHandler {
        private HttpClient m_client;
        /**
         * Path only; the host and port are set on the client itself, so each PostMethod built from
         * this path goes to the configured server.
         */
        private String url = "/RemoteDataSource/DatasourceServlet";

        public ClientSideHandler() {
            // A multi-threaded connection manager is used because the paging tasks share this one
            // client with the caller's thread.
            m_client = new HttpClient(new MultiThreadedHttpConnectionManager());
            m_client.getHostConfiguration().setHost(m_serverIP, m_port, "http");
        }

        /**
         * 具体发送过程
         * 
         * @param data
         * @return
         */
        public Object httpSend(TransferBean data) {
            // Checked on every send, not just once in init; a blank IP shows a dialog and gives
            // null without any network traffic.
            if (null == m_serverIP || m_serverIP.trim().length() == 0) {
                m_logger.error("null == m_serverIP || m_serverIP.trim().length() == 0");
                showErrorMessage("服务器IP地址没有设置");
                return null;
            }
           
            // The factory's current user, when there is one, travels with every top-level request;
            // page and stop requests build fresh beans and do not carry it.
            if(null != DataSourceFactory.getCurrentUser()){
                data.setCurrentUser(DataSourceFactory.getCurrentUser());
            }

            HandlerVisitor v = new HandlerVisitor();
            v.tranferBean = data;
            
            if(m_splitSize > 1){
                v.tranferBean.setSplitSize(new Integer(m_splitSize));
            }
            
            Object result = null;
            // Dialogs are allowed here because this runs on the caller's thread; paging tasks pass
            // false.
            if (sendRequest(v, true)) {
                // The first four characters select how the body is read; a body shorter than four
                // characters makes substring throw, and the send methods' catch blocks turn that
                // into null or false.
                String prefix = v.resultString.substring(0, 4);
                if ("CONN".equals(prefix)) {//测试连接正常
                    result = "测试连接正常";
                } else if ("OK__".equals(prefix)) {//正常的返回结果
                    try{
                        // The part after the four-character marker is the encoded result, decoded
                        // by ZipUtil.
                        result = ZipUtil.parsePostBody(v.resultString.substring(4));
                    }catch(Exception ex){
                        m_logger.error(ResourceUtil.printExceptionStack(ex));
                        showErrorMessage("返回结果解析失败");
                    }
                } else if ("MORE".equals(prefix)) {//分页返回结果
                    if(null == m_pool){
                        m_pool = ThreadPool.getThreadPool(m_threadNum);
                    }
                    Integer batchToken = null;
                    Integer totalPage = null;
                    try{
                        String info = v.resultString.substring(4);
                        // The marker is followed by "token;pages"; for example "MORE17;3" gives
                        // batch token 17 and three pages, fetched as pages 0, 1 and 2.
                        String[] array = info.split(";");
                        batchToken = Integer.parseInt(array[0]);
                        totalPage = Integer.parseInt(array[1]);
                    }catch(Exception ex){
                        m_logger.error(ResourceUtil.printExceptionStack(ex));
                    }
                    
                    // A missing or non-numeric part leaves one of the values null, so only an
                    // error dialog is shown and the result stays null.
                    if(null == batchToken || null == totalPage){
                        showErrorMessage("返回数据格式错误");
                    }else{
                        // 每一页由线程池中的任务分别取回
                        List taskList = new ArrayList();
                        for(int i=0;i<totalPage.intValue();i++){
                            SendTask t = new SendTask(batchToken,i);
                            taskList.add(t);
                            m_pool.addTask(t);
                        }
                        // The joining loop below reads each page straight from its task's visitor
                        // right after this call.
                        m_pool.allTaskfinished();
                        //用一个特定的请求结束本次session
                        
                        HandlerVisitor stopVisitor = new HandlerVisitor();
                        TransferBean bean = new TransferBean();
                        bean.setBatchToken(batchToken);
                        // Page number -1 tells the server to close the batch; its failure is only
                        // logged, and the pages already fetched are still joined.
                        bean.setPageNumber(new Integer(-1));
                        stopVisitor.tranferBean = bean;
                        if(!sendRequest(stopVisitor, false)){
                            m_logger.error("end paging session error for batchToken=" + batchToken);
                        }
                        
                        //最后把数据全部连结起来，进行返回
                        Map resultMap = new HashMap();
                        for(int i=0;i<taskList.size();i++){
                            SendTask t = (SendTask)taskList.get(i);
                            // A page without a body shows one dialog and stops the loop, so the
                            // pages after it are left out and only the pages before it reach the
                            // join.
                            if(t.visitor.resultString == null){
                                showErrorMessage("分页数据返回数据格式错误");
                                break;
                            }
                            // Keyed by page number so the join can restore page order whatever
                            // order the threads finished in.
                            resultMap.put(new Integer(t.pageNumber.intValue()),new String(t.visitor.resultString));
                        }
                        
                        try{
                            String combined = combineResult(resultMap);
                            result = ZipUtil.parsePostBody(combined);
                        }catch(Exception ex){
                            m_logger.error(ResourceUtil.printExceptionStack(ex));
                            showErrorMessage("返回结果解析失败");
                        }
                    }
                } else {//返回未知
                    // Any other marker is treated as a format error, and the result stays null.
                    showErrorMessage("返回数据格式错误");
                }
            }
            // Null in every failure branch; errors have already been logged or shown by this
            // point.
            return result;
        }
        
        /**
         * 发送HTTP请求
         * @param visitor
         * @param showDlg
         * @return
         */
        private boolean sendRequest(HandlerVisitor visitor,boolean showDlg){
            // Returns true only when a response body was stored; every other outcome leaves an
            // error text in the visitor instead.
            PostMethod post = null;
            try {
                // 准备参数，此处用post方法
                post = new PostMethod(url);
                
                String body = null;
                // The whole bean, including method name, arguments and any token or page number,
                // is encoded into a form-encoded string body.
                body = ZipUtil.constructPostBody(visitor.tranferBean);
                StringRequestEntity entity = new StringRequestEntity(body,
                        "application/x-www-form-urlencoded", null);
                post.setRequestEntity(entity);

                // 发送请求
                m_client.executeMethod(post);
                // Only 200 stores a body; 4xx is reported as a missing servlet, 5xx as a server
                // error, and anything else, such as a 302, as an unknown error.
                if (post.getStatusCode() == 200) {//发送成功
                    visitor.resultString = post.getResponseBodyAsString();
                } else if (post.getStatusCode() >= 400 && post.getStatusCode() < 500) {
                    visitor.errorInfo = "连接服务器失败：SERVLET不存在";
                    m_logger.error("m_post.getStatusCode()="+ post.getStatusCode());
                } else if (post.getStatusCode() >= 500) {
                    visitor.errorInfo = "连接服务器失败：内部错误";
                    m_logger.error("m_post.getStatusCode()="+ post.getStatusCode());
                } else {
                    visitor.errorInfo = "不确定类型错误";
                    m_logger.error("m_post.getStatusCode()="+ post.getStatusCode());
                }
            } catch (InvalidClassException ex){
                visitor.errorInfo = "数据类型不匹配";
                m_logger.error(ResourceUtil.printExceptionStack(ex));
            }catch (ConnectException ex) {
                m_logger.error(ResourceUtil.printExceptionStack(ex));
                visitor.errorInfo = analyzeConnectException(ex);
            } catch (NoRouteToHostException ex) {
                visitor.errorInfo = "连接服务器失败：通路不通";
                m_logger.error(ResourceUtil.printExceptionStack(ex));
            } catch (Exception ex) {
                visitor.errorInfo = "不确定类型错误";
                m_logger.error(ResourceUtil.printExceptionStack(ex));
            } finally {
                if (null != post) {
                    // Runs on success and on failure, returning the connection to the shared
                    // manager so that parallel page requests do not run out of connections.
                    post.releaseConnection();
                    post = null;
                }
            }
            
            // Success depends only on a stored body, not directly on the status code.
            if(visitor.resultString != null){
                return true;
            }else{
                if (null == visitor.errorInfo) {
                    visitor.errorInfo = "不确定类型错误";
                }
                // Page tasks and the stop request pass false, so no dialogs are raised from worker
                // threads for those requests.
                if(showDlg){
                    showErrorMessage(visitor.errorInfo);
                }
                return false;
            }
        }

        /**
         * 分析是何种原因导致的ConnectException
         * @param ex
         */
        private String analyzeConnectException(ConnectException ex) {
            try {
                // Windows ping sends its default count, while the other form sends four probes
                // with -c 4; either way this thread waits for it to finish.
                String[] pingCommand = System.getProperty("os.name").toLowerCase().startsWith("windows")
                        ? new String[] { "ping", m_serverIP }
                        : new String[] { "ping", "-c", "4", m_serverIP };
                Process process = Runtime.getRuntime().exec(pingCommand);
                process.waitFor();
                int exit = process.exitValue();
                // A non-zero ping exit is read as an unreachable host. If ping cannot be started,
                // the error is logged and the exception message decides instead.
                if (exit != 0) {
                    return "连接服务器失败：IP地址连接不上";
                }
            } catch (Exception e) {
                m_logger.error(ResourceUtil.printExceptionStack(e));
            }
            // indexOf must be above 0, so "Connection refused" (match at index 11) counts as a
            // server that is not running, and any other message is blamed on a firewall.
            if (ex.getMessage().indexOf("refused") > 0) {
                return "连接服务器失败：服务器可能未开";
            } else {
                return "连接服务器失败：防火墙可能阻挡";
            }
        }
        
        /**
         * 取回一页分页数据的任务
         */
        private class SendTask implements Runnable{
            private Integer batchToken = null;
            private Integer pageNumber = null;
            
            /**
             * Each task owns its visitor, so the threads write to separate objects and httpSend
             * reads every page from its own task after the pool call.
             */
            private HandlerVisitor visitor = new HandlerVisitor();
            
            public SendTask(Integer token,Integer page){
                batchToken = token;
                pageNumber = page;
            }

            public void run() {
                try{
                    // The page bean carries only the batch token and page number; the server finds
                    // the rest of the request from the token.
                    TransferBean bean = new TransferBean();
                    bean.setBatchToken(batchToken);
                    bean.setPageNumber(pageNumber);
                    visitor.tranferBean = bean;
                    // A failed page is only logged here; httpSend notices it later through the
                    // task's empty result.
                    if(!sendRequest(visitor,false)){
                        m_logger.error("Thread get result error,error="+visitor.errorInfo);
                    }
                }catch(Exception ex){
                    m_logger.error(ResourceUtil.printExceptionStack(ex));
                }
            }
          
        }
        
        /**
         * 把传回的结果按照顺序拼起来
         * @param resultMap
         * @return
         */
        private String combineResult(Map resultMap) {
            // The keys are Integer page numbers and sort numerically, so {2:"c", 0:"a", 1:"b"}
            // joins to "abc" and page 10 comes after page 9.
            StringBuffer result = new StringBuffer();
            List keys = new ArrayList(resultMap.keySet());
            Collections.sort(keys);
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                Object key = it.next();
                String r = (String) resultMap.get(key);
                result.append(r);
            }
            return result.toString();
        }
    }
    
    /**
     * 单次请求的参数、结果与错误信息
     */
    private class HandlerVisitor{
        private static final String PORT_CONNECT_ERROR = "连接服务器失败：服务器可能未开";
        private static final String CONNECT_TO_IP_ERROR = "连接服务器失败：IP地址连接不上";
        private static final String CONNECT_TO_SEVER_FAILED_STR = "连接服务器失败：防火墙可能阻挡";
        private static final String CONNECT_TO_ROUT_ERROR = "连接服务器失败：通路不通";
        // 服务端发现找不到servlet
        private static final String SERVLET_NOT_READY = "连接服务器失败：SERVLET不存在";
        // 服务端内部错误
        private static final String SERVLET_INTERNAL_ERROR = "连接服务器失败：内部错误";
        // 传递过程中数据类型
        private static final String SERIALIZABLE_ERROR = "数据类型不匹配";
        // 不确定错误
        private static final String UNKNOWN_ERROR = "不确定类型错误";
        // 返回结果解析失败或为空
        private static final String PARSE_ERROR = "返回结果解析失败";
        // 没设置IP地址
        private static final String IP_SET_ERROR = "服务器IP地址没有设置";
        //返回结果数据格式错误
        private static final String PREFIX_ERROR = "返回数据格式错误";
        //分页数据返回的格式错误
        private static final String PREFIX_ERROR2 = "分页数据返回数据格式错误"; 
        
        /**
         * Filled only on HTTP 200; errorInfo is filled on the other paths, and sendRequest sets a
         * default message when both are still empty.
         */
        private String resultString = null;
        private TransferBean tranferBean = null;
        private String errorInfo = null;
    }
    
    private void showErrorMessage(String errorInfo){
        // The main frame is the parent window, and this modal dialog blocks the calling thread
        // until the user closes it.
        JOptionPane.showMessageDialog(DataSourceFactory.getMainFrame(),errorInfo);
    }
}
