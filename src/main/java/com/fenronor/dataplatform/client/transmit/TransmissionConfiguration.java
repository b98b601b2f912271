/*
 * Holds the connection and configuration state a client needs to transfer data with the server.
 * The constructor reads the server address and this unit's code through the config facade,
 * resolving "dns:" addresses with an HTTP lookup, and sets up the HTTP handler. requestConfig
 * performs the handshake and stores two configuration texts from the reply. parseConfig must be
 * called after that succeeds to turn them into beans and a data source manager, and until then
 * those getters return null. The class also serves as the logger passed to the data source
 * factory.
 */
package com.fenronor.dataplatform.client.transmit;

import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.ConfigFacadeImpl;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.swing.common.util.ResourceUtil;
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

/**
 * 
 * 传输相关的配置类
 *
 */
public class TransmissionConfiguration implements IDataFacadeLogger
{
	/**
	 * The source of the server address, this unit's code and user-info storage.
	 */
	private IConfigFacade m_facade = ConfigFacadeFactory.getConfigFacade();
	
	
	/** server ip */
	private String m_hostIP = "192.168.0.6";
	
	/** branchid for sending */
	private String m_branchID = null;
	
	/** customer id for sending */
	private String m_customerID = "AAAA";
	
	/** server port to connect to */
    private int m_port = 8080;
	
	
	/**
	 * Path on the server that requestConfig sends its handshake to.
	 */
	private String m_handShakeUrl = "/DataPlatform/ShakeHandServlet";
    
    
    /**
     * Raw configuration texts filled in by requestConfig and parsed by parseConfig.
     */
    private String m_dataMappingConfig = null;
    /** 数据转换cfg映射的实体bean **/
    private DataSourceMapBean m_dsmBean = null;
    
    private String m_exchangeConfig = null;
    /** 数据运输cfg映射的实体bean **/
    private ExchangeConfigBean m_excfgBean = null;
    /** 数据转换工厂 **/
    private IDataSourceManagerFactory m_dsmFactory = new DataSourceManagerFactory();
    /** 数据转换管理器 **/
    private IDataSourceManager m_dsManager = null;
    
    
    private Logger m_logger = Logger.getLogger(TransmissionConfiguration.class);
    
    private DeamonPanel m_panel = null;
    
    /** http clien handler **/
    private ClientSideHandler m_handler = null;
	
	public TransmissionConfiguration(DeamonPanel panel)
	{
		this.m_panel = panel;		
		// If getServerIP returns null here, the host stays null, unlike in refreshIP, which keeps
		// the previous host.
		m_hostIP = getServerIP(m_facade.getIPAddress());
		m_port = ResourceUtil.getListenPort();
		m_handler = new ClientSideHandler();
		m_handler.setConnectionInfo(m_hostIP,m_port);
		m_branchID = m_facade.getThisUnitCode();
		m_logger.info("m_branchID="+m_branchID);
		m_logger.info("m_branchID after convert="+com.fenronor.swing.common.util.ResourceUtil.saveConvert(m_branchID,false));
		
		m_logger.info("m_customerID="+m_customerID);
		m_logger.info("m_customerID after convert="+com.fenronor.swing.common.util.ResourceUtil.saveConvert(m_customerID,false));
		m_logger.info("m_hostIP="+m_hostIP);
	}
	
	public String getBranchID()
	{
		return this.m_branchID;
	}
	
	public String getCustomerID()
	{
		return this.m_customerID ;
	}
	
	public IDataSourceManager getDataSourceManager()
	{
		return m_dsManager;
	}
	
	public ExchangeConfigBean getExchangeConfigBean()
	{
		return m_excfgBean;
	}
	
	public String getHostIP()
	{
		return m_hostIP;
	}
	
	public ClientSideHandler getClientSideHandler()
	{
		return this.m_handler;
		
	}
	
	///////////////////////////////////////////
	//  implementation for IDataFacadeLogger 
	///////////////////////////////////////////
	public void facadeDebug(String msg, String className) {
	   // Every log method drops the className argument and writes at the matching log4j level.
	   this.m_logger.debug(msg);
	}

	public void facadeError(String msg, String className) {
		this.m_logger.error(msg);
	}

	public void facadeWarning(String msg, String className) {
		this.m_logger.warn(msg);
	}

	public void facadeLog(String msg, String className) {
		this.m_logger.info(msg);
	}
	
	
	
	/**
	 * 请求更新配置
	 * @return　true if succeed...false if failed
	 */
	public boolean requestConfig()
	{
		// The result stays false unless the server reports success, including when an exception
		// occurs; in that case the panel status is not updated.
		boolean getConfig = false;
		try
		{
			ClientConfigVisitor requestVisitor = new ClientConfigVisitor();
			requestVisitor.addProtocalHeader("CustomerID",m_customerID);
			requestVisitor.addProtocalHeader("BranchID",m_branchID);

			// if request ok
			if(m_handler.httpSend(requestVisitor,null,m_handShakeUrl))
			{
				//构造返回的数据包
				ServerConfigVisitor resultVisitor = new ServerConfigVisitor();
				// The reply is read through resultVisitor, so its headers such as Status are
				// available afterwards; user info is saved before the status is checked.
				DataCarrier carrier = m_handler.httpRecieve(resultVisitor);
				
				// get user info and save
				m_facade.saveUserInfo(carrier);
		
				// get status
				String responseStatus = resultVisitor.getHeaderValueByName("Status");
				// The Status header is compared ignoring case; on success both configuration
				// headers are kept for parseConfig.
				if( "success".equalsIgnoreCase(responseStatus))
				{
					m_exchangeConfig = resultVisitor.getHeaderValueByName("ExchangeConfig");
					m_dataMappingConfig = resultVisitor.getHeaderValueByName("DataSourceConfig");
					getConfig = true;
				}else
				{
					m_panel.updateConnectStatus( "服务器系统错误");
				}
			}else  // request failure...show it
			{
				// The request itself failed, so the handler's failure reason is shown on the
				// panel.
				m_panel.updateConnectStatus(m_handler.getFailureReason());
			}
		}catch(Exception ex)
		{
			m_logger.error(printExceptionStack(ex));
			ex.printStackTrace();
		}
		return getConfig;
	}
	
	
	/**
	 * 解析配置文件。
	 * @return true if parsing is ok...false if something goes wrong!
	 */
	public boolean parseConfig()
	{
		// It turns true only after every step below finishes; any exception, such as one from
		// parsing config texts that requestConfig never filled in, leaves it false.
		boolean parseOK = false;
		try
		{
			
			m_dsmBean = BeanParser.getDataSourceMapBean(m_dataMappingConfig);
			m_excfgBean = BeanParser.getExchangerConfigBean(m_exchangeConfig);
			
			Properties p = new Properties();
			// The properties resource is looked up relative to ConfigFacadeImpl's package.
			p.load(ConfigFacadeImpl.class.getResourceAsStream("client_data_init.properties"));
			m_dsmFactory.setDataSourceProp(p);
		
			// init data mapping
			List configList = new ArrayList();
			configList.add(m_dsmBean);
			m_dsmFactory.setFacadeLogger(this);
			// Mappings are registered under the customer and branch IDs, and the manager is then
			// fetched by customer ID.
			m_dsmFactory.initMapping(configList,m_customerID,m_branchID);
			// get data sources
			m_dsManager = m_dsmFactory.getDataSourceManager(m_customerID);
			parseOK = true;
		}catch(Exception ex)
		{
			
			ex.printStackTrace();
			m_logger.error(printExceptionStack(ex));
		}
		return parseOK;
	}
	
	public void refreshIP()
	{
		String ip = getServerIP(m_facade.getIPAddress());
		// A failed lookup returns null, so the current host and handler settings are kept.
		if( null != ip )
		{
			this.m_hostIP = ip;
			m_handler.setConnectionInfo(m_hostIP,m_port);
		}
	}
	
	/**
	 * Renders the full stack trace as text so it can go into the log.
	 */
	private String printExceptionStack(Exception ex)
	{
		StringWriter str = new StringWriter();
		ex.printStackTrace(new PrintWriter(str));
		return str.getBuffer().toString();
	}
	
	/**
	 * 解析服务器ip，以"dns:"开头时通过http查询获得
	 * @param dns
	 * @return ip address
	 */
	private String getServerIP(String dns)
	{
		// A value without the "dns:" prefix is used as the address unchanged.
		if( null == dns) return null;
		if( !dns.startsWith("dns:"))return dns;
		
		String ip = null;
		try
		{
			// For "dns:<server>;<path>" the separator is the first ':' after the prefix, or else
			// the first ';'. Text from index 4 up to it is the server and the rest is the request
			// path. With neither separator the index is -1, substring throws, and the method
			// returns null.
			int index = dns.indexOf(':',4);
			if(index <0) index = dns.indexOf(';',4);
			String url = dns.substring(index+1).trim();
			String server = dns.substring(4,index).trim();
			
			HttpClient client = new HttpClient();
			GetMethod get = new GetMethod(url);
			
			// The lookup always uses plain HTTP on port 80 at the parsed server.
			client.getHostConfiguration().setHost(server,80,"http");
			client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
			client.executeMethod(get);
			
			InputStream in = get.getResponseBodyAsStream();
			String response = readStream(in);
			// Only a body starting with "ip=" gives an address; trimming removes the newline that
			// readStream adds. Any other reply returns null.
			if( response.startsWith("ip=")) ip = response.substring(3).trim();
		}catch(Exception ex)
		{
			m_logger.error(printExceptionStack(ex));
		}
		
		return ip;
	}

	/**
	 * Reads the whole stream line by line and ends each line with "\n"; I/O errors are rethrown
	 * unchecked and caught by getServerIP.
	 */
	private String readStream(InputStream in)
	 {
		 try
		 {
			 BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			 String line = null;
			 StringBuffer content = new StringBuffer();
			 while( (line=reader.readLine())!=null )
			 {
				 content.append(line+"\n");
			 }
			 reader.close();
			 
			 return content.toString();
		 }catch(Exception ex)
		 {
			 throw new RuntimeException(ex);
		 }
	 }	
}
