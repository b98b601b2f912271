/*
 * Holds the client's connection settings and runs the configuration exchange with the server. The
 * constructor resolves the host from the facade's address, possibly through a "dns:" lookup, and
 * takes the branch ID from the facade; requestConfig sends a handshake with CustomerID and
 * BranchID headers and keeps the two configuration texts from the response headers; parseConfig
 * turns them into beans and a data source manager, so it must follow a successful requestConfig.
 * Facade log messages go to log4j at matching levels.
 */
package com.fenronor.dataplatform.client;

import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.BeanParser;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.platform.bean.ExchangeConfigBean;
import com.fenronor.swing.common.platform.datasource.DataSourceManagerFactory;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.datasource.IDataSourceManagerFactory;
import com.fenronor.swing.common.platform.http.ClientConfigVisitor;
import com.fenronor.swing.common.platform.http.ClientSideHandler;
import com.fenronor.swing.common.platform.http.ServerConfigVisitor;
import com.fenronor.swing.common.util.ResourceUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;

/**
 * 配置文件管理
 */
public class TransmissionConfiguration implements IDataFacadeLogger{

    /**
     * Built at field initialization, before the constructor body, which already reads the address
     * and unit name from it.
     */
    private IConfigFacade m_facade=ConfigFacadeFactory.getConfigFacade();
    /**
     * Replaced in the constructor by getServerIP's result, which is null when the facade address
     * is null or a "dns:" lookup fails.
     */
    private String m_hostIP="192.168.0.6"; // 服务器端IP
    private String m_branchID=null; // 分支机构ID
    /**
     * Sent as the CustomerID header and used as the key when fetching the data source manager in
     * parseConfig.
     */
    private String m_customerID="AAAA"; // 客户ID
    private int m_port=8080; 
    private String m_handShakeUrl="/DataPlatform/ShakeHandServlet"; 
    private String m_downLoadUrl="/DataPlatform/DownloadServlet";
    private String m_upLoadUrl="/DataPlatform/UploadServlet";
    private String m_deletionUrl="/DataPlatform/DeletionServlet";
    private String m_bigDataUrl="/DataPlatform/BigDataServlet";
    /**
     * Filled from the "DataSourceConfig" response header by requestConfig and parsed into
     * m_dsmBean by parseConfig; m_exchangeConfig pairs with "ExchangeConfig" the same way.
     */
    private String m_dataMappingConfig=null;
    private DataSourceMapBean m_dsmBean=null;
    private String m_exchangeConfig=null; 
    private ExchangeConfigBean m_excfgBean=null;
    private IDataSourceManagerFactory m_dsmFactory= new DataSourceManagerFactory();
    /**
     * Stays null until parseConfig succeeds, so getDataSourceManager and getExchangeConfigBean
     * return null before then.
     */
    private IDataSourceManager m_dsManager=null;
    private Logger m_logger=Logger.getLogger(TransmissionConfiguration.class);
    private DeamonPanel m_panel=null;

    public TransmissionConfiguration(DeamonPanel jp){
        m_panel=jp;
        m_hostIP=getServerIP(m_facade.getIPAddress());
        //保留原始值
        m_branchID=m_facade.getThisUnitName();
        m_logger.info("m_branchID="+m_branchID);
        //转义
        m_logger.info("m_branchID after convert="+ResourceUtil.saveConvert(m_branchID,false));
        m_logger.info("m_customerID="+m_customerID);
        m_logger.info("m_customerID after convert="+ResourceUtil.saveConvert(m_customerID,false));
        m_logger.info("m_hostIP="+m_hostIP);
    }
    public String getBranchID(){
        return m_branchID;
    }
    public String getCustomerID(){
        return m_customerID;
    }
    public String getDownLoadUrl(){
        return m_downLoadUrl;
    }
    public String getHandShakeUrl(){
        return m_handShakeUrl;
    }
    public String getHostIP(){
        return m_hostIP;
    }
    public String getUpLoadUrl(){
        return m_upLoadUrl;
    }
    public String getDeletionUrl(){
        return m_deletionUrl;
    }
    public String getBigDataUrl(){
        return m_bigDataUrl;
    }
    public int getPort(){
        return m_port;
    }
    public IDataSourceManager getDataSourceManager(){
        return m_dsManager;
    }
    public ExchangeConfigBean getExchangeConfigBean(){
        return m_excfgBean;
    }
    /**
     * The className argument is ignored; every facade message goes to this class's logger.
     */
    public void facadeDebug(String msg, String className) {
        m_logger.debug(msg);
    }

    public void facadeError(String msg, String className) {
        m_logger.error(msg);
    }

    public void facadeWarning(String msg, String className) {
        m_logger.warn(msg);
    }

    public void facadeLog(String msg, String className) {
        m_logger.info(msg);
    }
    /**
     * Returns true only when the handshake is sent and the Status header equals "success" ignoring
     * case; otherwise the panel shows the failure reason or a server-error message, while an
     * exception is only logged and leaves the panel unchanged.
     */
    public boolean requestConfig(){
      boolean getConfig=false;
      try{
        ClientConfigVisitor cv=new ClientConfigVisitor();
        cv.addProtocalHeader("CustomerID",m_customerID);
        cv.addProtocalHeader("BranchID",m_branchID);
        ClientSideHandler csh=new ClientSideHandler();
        csh.setConnectionInfo(m_hostIP,m_port);
        boolean sendok=csh.httpSend(cv,null,m_handShakeUrl);
        if(sendok){
          ServerConfigVisitor answer=new ServerConfigVisitor();
          DataCarrier dc=csh.httpRecieve(answer);
          // User info is saved before the status is checked, so it is stored even when Status is
          // not "success".
          m_facade.saveUserInfo(dc);
          String configStatus=answer.getHeaderValueByName("Status");
          if("success".equalsIgnoreCase(configStatus)){
            m_exchangeConfig=answer.getHeaderValueByName("ExchangeConfig");
            m_dataMappingConfig=answer.getHeaderValueByName("DataSourceConfig");
            getConfig=true;
            m_panel.appendInfo(m_dataMappingConfig);
            m_panel.appendInfo("\n----------------\n");  
            m_panel.appendInfo(m_exchangeConfig);
          }else{
            m_panel.updateConnectStatus("服务器系统错误");
          }
        }else{
          m_panel.updateConnectStatus(csh.getFailureReason());
        }
      }catch(Exception e){
        m_logger.error(printExceptionStack(e));
        e.printStackTrace();
      }
      return getConfig;
    }

    /**
     * Parses both stored configuration texts, loads data source properties, registers the single
     * mapping bean under the customer and branch IDs and fetches the manager by customer ID. Any
     * exception returns false, but fields assigned before the failure keep their new values.
     */
    public boolean parseConfig(){
      boolean parseOK=false;
      try{
        m_dsmBean=BeanParser.getDataSourceMapBean(m_dataMappingConfig);
        m_excfgBean=BeanParser.getExchangerConfigBean(m_exchangeConfig);
        Properties dsProp=new Properties();
        // The resource name resolves against this class's package; if it is absent the null stream
        // makes Properties.load throw, which the catch turns into false.
        dsProp.load(TransmissionConfiguration.class.getResourceAsStream("client_data_db.properties"));
        m_dsmFactory.setDataSourceProp(dsProp);
        List mapList=new ArrayList();
        mapList.add(m_dsmBean);
        m_dsmFactory.setFacadeLogger(this);
        m_dsmFactory.initMapping(mapList,m_customerID,m_branchID);
        m_dsManager=m_dsmFactory.getDataSourceManager(m_customerID);
        parseOK=true;
      }catch(Exception e){
        e.printStackTrace();
        m_logger.error(printExceptionStack(e));
      }
      return parseOK;
    }
    private String printExceptionStack(Exception e){
        StringWriter sw= new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.getBuffer().toString();
    }
	// "dns:<host>;<path>" asks that host over HTTP for the server IP, answered as "ip=<address>"
	private String getServerIP(String input){
          if(null==input){
            return null;
          }
          if(!input.startsWith("dns:")){
            return input;
          }
          
            String result=null;
            try{
            int comma=input.indexOf(';');
            String serviceURL=input.substring(comma+1).trim();
            String host=input.substring(4,comma).trim();
            HttpClient hc=new HttpClient();
            GetMethod getHTTP=new GetMethod(serviceURL);
            hc.getHostConfiguration().setHost(host,80,"http");
            hc.getParams().setCookiePolicy("compatibility");
            hc.executeMethod(getHTTP);
            InputStream in=getHTTP.getResponseBodyAsStream();
            String resStr=readStream(in);
            if(resStr.startsWith("ip=")){
                result=resStr.substring(3).trim();
            }
            }catch(Exception e){
              m_logger.error(printExceptionStack(e));
            }
            return result;
	}
    /**
     * Reads the whole body line by line in the platform default charset, ending each line with
     * "\n"; a read failure becomes a RuntimeException, which getServerIP's catch turns into a null
     * result.
     */
    private String readStream(InputStream in){
        try{
            BufferedReader reader=new BufferedReader(new InputStreamReader(in));
            String line=null;
            StringBuffer sb=new StringBuffer();
            while((line=reader.readLine())!=null){
                sb.append(line+"\n");
            }
            reader.close();
            return sb.toString();
        }catch(Exception ie){
            throw new RuntimeException(ie);
        }
    }
}
