/*
 * Sets up one client's link to the data platform server and loads the data exchange setup the
 * server returns. The constructor resolves the server host, prepares the HTTP handler on the
 * configured listen port and reads the branch code from the local config facade. Callers then run
 * requestConfig, which does the handshake and stores two config texts, and afterwards parseConfig,
 * which turns those texts into beans and a data source manager. getDataSourceManager and
 * getExchangeConfigBean return null until parseConfig succeeds. The class also acts as the data
 * source factory's logger and passes its messages to log4j.
 */
package com.fenronor.dataplatform.client.transmit;

import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.ConfigFacadeImpl;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.dataplatform.client.util.ClientResourceUtil;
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
import com.fenronor.swing.common.platform.util.ResourceUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;

public class TransmissionConfiguration implements IDataFacadeLogger {
  /**
   * The constructor reads the server address and branch code from this facade, and requestConfig
   * saves the server's user info through it.
   */
  private IConfigFacade m_facade = ConfigFacadeFactory.getConfigFacade();
  /**
   * Replaced in the constructor by the result of getServerIP, which may be null.
   */
  private String m_hostIP = "192.168.0.6";
  private String m_branchID = null;
  private String m_customerID = "AAAA";
  private String m_handShakeUrl = "/DataPlatform/ShakeHandServlet";
  private String m_dataMappingConfig = null;
  private DataSourceMapBean m_dsmBean = null;
  private String m_exchangeConfig = null;
  private ExchangeConfigBean m_excfgBean = null;
  private IDataSourceManagerFactory m_dsmFactory = new DataSourceManagerFactory();
  private IDataSourceManager m_dsManager = null;
  private Logger m_logger = Logger.getLogger(TransmissionConfiguration.class);
  private DeamonPanel m_panel = null;
  private ClientSideHandler m_handler = null;

  /**
   * The host is resolved first because setConnectionInfo takes it together with the listen port.
   * Both IDs are logged raw and again after ResourceUtil.saveConvert.
   */
  public TransmissionConfiguration(DeamonPanel panel) {
    m_panel = panel;
    m_hostIP = getServerIP(m_facade.getIPAddress());
    m_handler = new ClientSideHandler();
    int port = ClientResourceUtil.getListenPort();
    m_handler.setConnectionInfo(m_hostIP, port);
    m_branchID = m_facade.getThisUnitCode();
    m_logger.info("port=" + port);
    m_logger.info("m_branchID=" + m_branchID);
    m_logger.info("m_branchID after convert=" +
                  ResourceUtil.saveConvert(m_branchID, false));
    m_logger.info("m_customerID=" + m_customerID);
    m_logger.info("m_customerID after convert=" +
                  ResourceUtil.saveConvert(m_customerID, false));
    m_logger.info("m_hostIP=" + m_hostIP);
  }

  public String getBranchID() {
    return m_branchID;
  }

  public String getCustomerID() {
    return m_customerID;
  }

  public IDataSourceManager getDataSourceManager() {
    return m_dsManager;
  }

  public ExchangeConfigBean getExchangeConfigBean() {
    return m_excfgBean;
  }

  public String getHostIP() {
    return m_hostIP;
  }

  public ClientSideHandler getClientSideHandler() {
    return m_handler;
  }

  public void facadeDebug(String msg) {
    m_logger.debug(msg);
  }

  public void facadeError(String msg) {
    m_logger.error(msg);
  }

  public void facadeWarning(String msg) {
    m_logger.warn(msg);
  }

  public void facadeLog(String msg) {
    m_logger.info(msg);
  }

  /**
   * Sends the customer and branch IDs as protocol headers to the handshake URL. User info from the
   * reply is saved before the Status header is checked, so it is stored even when the status is
   * not success. Only a Status of success, in any case, stores the ExchangeConfig and
   * DataSourceConfig headers and echoes them to the panel. A failed send, or any other status,
   * updates the panel's connect status instead, and exceptions are logged and return false.
   */
  public boolean requestConfig() {
    boolean getConfig = false;
    try {
      ClientConfigVisitor requestVisitor = new ClientConfigVisitor();
      requestVisitor.addProtocalHeader("CustomerID", m_customerID);
      requestVisitor.addProtocalHeader("BranchID", m_branchID);
      if (m_handler.httpSend(requestVisitor, null, m_handShakeUrl)) {
        ServerConfigVisitor resultVisitor = new ServerConfigVisitor();
        DataCarrier carrier = m_handler.httpRecieve(resultVisitor);
        m_facade.saveUserInfo(carrier);
        String responseStatus = resultVisitor.getHeaderValueByName("Status");
        if ("success".equalsIgnoreCase(responseStatus)) {
          m_exchangeConfig = resultVisitor.getHeaderValueByName(
              "ExchangeConfig");
          m_dataMappingConfig = resultVisitor.getHeaderValueByName(
              "DataSourceConfig");
          getConfig = true;
          m_panel.appendInfo(m_dataMappingConfig);
          m_panel.appendInfo("\n----------------\n");
          m_panel.appendInfo(m_exchangeConfig);
        }
        else {
          m_panel.updateConnectStatus("服务器系统错误");
        }
      }
      else {
        m_panel.updateConnectStatus(m_handler.getFailureReason());
      }
    }
    catch (Exception ex) {
      m_logger.error(printExceptionStack(ex));
      ex.printStackTrace();
    }
    return getConfig;
  }

  /**
   * Works on the two texts stored by requestConfig. The mapping bean is registered as a
   * one-element list for this customer and branch, using defaults from client_data_init.properties
   * found beside ConfigFacadeImpl. The manager is then fetched by customer ID, and any exception
   * is logged and leaves the result false.
   */
  public boolean parseConfig() {
    boolean parseOK = false;
    try {
      m_dsmBean = BeanParser.getDataSourceMapBean(m_dataMappingConfig);
      m_excfgBean = BeanParser.getExchangerConfigBean(m_exchangeConfig);
      Properties p = new Properties();
      p.load(ConfigFacadeImpl.class.getResourceAsStream(
          "client_data_init.properties"));
      m_dsmFactory.setDataSourceProp(p);
      List configList = new ArrayList();
      configList.add(m_dsmBean);
      m_dsmFactory.setFacadeLogger(this);
      m_dsmFactory.initMapping(configList, m_customerID, m_branchID);
      m_dsManager = m_dsmFactory.getDataSourceManager(m_customerID);
      parseOK = true;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      m_logger.error(printExceptionStack(ex));
    }
    return parseOK;
  }

  /**
   * Renders the full stack trace as a string so log4j records it.
   */
  private String printExceptionStack(Exception ex) {
    StringWriter writer = new StringWriter();
    ex.printStackTrace(new PrintWriter(writer));
    return writer.getBuffer().toString();
  }
/**
 *  获得Server的地址
 *  目前支持的URL格式,dns:machine name+':'或';'+获得IP地址的servlet绝对路径
 *
 * @param dns dns地址
 * @return ip地址
 */
private String getServerIP(String dns) {
  // Null yields null, and a value without the dns: prefix is returned as the address itself.
  if(null == dns)
  return null;
  if(! dns.startsWith("dns:"))
  return dns;
  String ip = null;
  try{
  // The separator is searched from index 4, past the prefix: "dns:srv:/getip" gives server "srv"
  // and path "/getip", and ';' is tried only when no ':' follows. If neither is found,
  // substring(4, -1) throws and the catch leaves the result null.
  int index = dns.indexOf(':',4);
  if (index < 0) index = dns.indexOf(';',4);
  String url = dns.substring(index + 1).trim();
  String server = dns.substring(4,index).trim();
  HttpClient client = new HttpClient();
  GetMethod get = new GetMethod(url);
  // The host is contacted over plain HTTP on port 80.
  client.getHostConfiguration().setHost(server, 80, "http");
  client.getParams().setCookiePolicy(CookiePolicy.
                                               COMPATIBILITY);
  client.executeMethod(get);
  InputStream in = get.getResponseBodyAsStream();
  String response = readStream(in);
  // A reply of "ip=" followed by the address and a newline yields the trimmed address; any other
  // reply leaves ip null.
  if(response.startsWith("ip="))
    ip = response.substring(3).trim();
  }catch(Exception ex){
    m_logger.error(printExceptionStack(ex));
        }
  return ip;
}


  /**
   * Joins the lines with a newline after each, so a non-empty result ends in "\n", which
   * getServerIP trims away. Read errors are rethrown wrapped in RuntimeException.
   */
  private String readStream(InputStream in) {
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(in));
      String line = null;
      StringBuffer content = new StringBuffer();
      while ( (line = reader.readLine()) != null) {
        content.append(line + "\n");
      }
      reader.close();
      return content.toString();
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }
}
