/*
 * Holds one connection setting (account name, database choice, LAN address, remote name and port)
 * and converts it to and from a Hibernate properties set. populate reads an existing properties
 * set into the fields. generate writes the fields out as a new set for SQL Server or PostgreSQL,
 * depending on the system database version. validate checks the required fields and name
 * uniqueness against a list of other beans. convertDNS2IP works on the properties given to
 * setProp, resolving the remote name over HTTP and storing the result under isale.data.remote.ip.
 */
package com.fenronor.swing.core.ui.dialog;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.util.DataBaseVersion;

import java.awt.Component;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;

public class DataSourceBean {

	/**
	 * Database names used in URLs and their display labels; setDataBaseshowName and populate keep
	 * dataBaseName and dataBaseshowName in step.
	 */
	private static final String PRACTICE = "practice";
	private static final String RUNNING = "isale";
	private static final String PRACTICE_SHOW = "练习";
	private static final String RUNNING_SHOW = "运行";

	
	private String ipAddress = null;// 局域网ip，用于远程时的参数
	private String dataBaseName = RUNNING;// 练习/运行，用于远程时的参数
	private String dataBaseshowName = RUNNING_SHOW;// 练习/运行，用于页面显示
	private String dataSourceName = null;// 帐套名
	private String description = null;
	private Properties prop = null;
	private File file = null;
	private String dnsName = null;//远程注册名
	/**
	 * When true, generate writes the placeholder host instead of ipAddress, and validate requires
	 * the remote name and port instead of the LAN IP.
	 */
	private boolean m_usingDNS = false;//选中单选框
	private static final String PLACE_HOLDER = "ISALE_DNS";
	private String port;//远程登录端口
	
	private static final String REMOTE_DATASOURCE_NAME 
		= "RemoteDataSource2/DatasourceServlet";
	
	
	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setUsingDNS(boolean b){
		m_usingDNS = b;
	}
	
	public String getDnsName() {
		return dnsName;
	}

	/**
	 * Null or blank input is ignored, so an earlier value is kept; setIpAddress behaves the same
	 * way.
	 */
	public void setDnsName(String dnsName) {
		if(dnsName != null && dnsName.trim().length() > 0)
		{
			this.dnsName = dnsName;
		}
		
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public Properties getProp() {
		return prop;
	}

	public void setProp(Properties prop) {
		this.prop = prop;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Copies only the account name, IP and both database names; port, remote name, description and
	 * properties are left unchanged.
	 */
	public void copyFrom(DataSourceBean bean) {
		dataSourceName = bean.getDataSourceName();
		ipAddress = bean.getIpAddress();
		dataBaseshowName = bean.getDataBaseshowName();
		dataBaseName = bean.dataBaseName;
	}

	public static List getShowNameList() {
		List list = new ArrayList();
		list.add(PRACTICE_SHOW);
		list.add(RUNNING_SHOW);
		return list;
	}

	public String getDataBaseshowName() {
		return dataBaseshowName;
	}

	public void setDataBaseshowName(String dataBaseshowName) {
		// Any label other than the practice one selects the running database; a null label throws
		// NullPointerException.
		if (dataBaseshowName.equals(PRACTICE_SHOW)) {
			dataBaseName = PRACTICE;
		} else {
			dataBaseName = RUNNING;
		}
		this.dataBaseshowName = dataBaseshowName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		if(ipAddress != null && ipAddress.trim().length() > 0)
		{
			this.ipAddress = ipAddress;
		}
	}

	/**
	 * Returns true only for a remote setting (a port is present) or for a local URL whose database
	 * part is one of the two known names. Anything else, including any exception, gives false.
	 */
	public boolean populate(Properties p) {
		try {
			String url = p.getProperty("hibernate.connection.url");
			
			port = p.getProperty("isale.data.remote.port");
			
			String dbDialect = DataBaseVersion.getSysDbVersion();//获得实体数据库版本信息

			dataSourceName = p.getProperty("isale.data.name");

			description = p.getProperty("isale.data.desc");
			
			String useDNS = p.getProperty("isale.data.useDNS");
			if(useDNS != null && useDNS.equals("true"))
			{
				this.m_usingDNS = true;
				dnsName = p.getProperty("isale.data.DNS");
			}
			else
			{
				this.m_usingDNS = false;
			}
			
			//发现有远程端口，说明是远程连接，跳出。
			if(port != null)
			{
				// With a remote port the URL is not parsed; the remote name becomes ipAddress only
				// if it is an IPv4 address, otherwise ipAddress is cleared.
				dnsName = p.getProperty("isale.data.DNS");
				ipAddress = isIp(dnsName)?dnsName:null;
				return true;
			}
			
			int index1 = url.indexOf("://");
			int index2 = url.lastIndexOf(':');
			if (index1 <= 0 || index2 <= 0 || index2-3 <= index1) {
				return false;
			}
			ipAddress = url.substring(index1+3, index2);

			if ("SQLServer".equalsIgnoreCase(dbDialect)) {
				// The database name is read at a fixed offset past the last colon: 19 skips
				// ":1433;DatabaseName=" and 6 skips ":5432/", which matches the URLs that generate
				// writes.
				dataBaseName = url.substring(index2+19);
			} else {
				dataBaseName = url.substring(index2+6);
			}

			// Both branches reassign the same constant; what they change is the display label, and
			// they return true.
			if (PRACTICE.equals(dataBaseName)) {
				dataBaseName = PRACTICE;
				dataBaseshowName = PRACTICE_SHOW;
				return true;
			} else if (RUNNING.equals(dataBaseName)) {
				dataBaseName = RUNNING;
				dataBaseshowName = RUNNING_SHOW;
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;

	}
	
	/**
	 * Requires prop to be set. When remote naming is off, any stored remote name is copied to
	 * isale.data.remote.ip as it is. Otherwise the main lookup server is tried, and the backup
	 * server only if that request throws.
	 */
	public void convertDNS2IP() {
		boolean usingDNS = false;
		dnsName = prop.getProperty("isale.data.DNS");
		
		String useDNS = prop.getProperty("isale.data.useDNS");
		if(useDNS != null && useDNS.equals("true"))
		{
			usingDNS = true;
		}
		else
		{
			usingDNS = false;
		}
		
		if(!usingDNS)
		{
			if(dnsName != null)
				prop.put("isale.data.remote.ip", dnsName);
			return;
			
		}
		
		if(!parseIP(null))
		{
			parseIP("lookup-backup.example");
		}
	}
	
	private static Logger m_logger = Logger.getLogger(DataSourceBean.class);
	/**
     * 获得dns对应ip
     * @param server
     * @return
     */
    private boolean parseIP(String server)
    {
    	try
    	{
	    	// Sends GET /getIP.php?account=<remote name> to the server on port 80, and stores the
	    	// trimmed rest of a body that starts with "ip=". Returns true whenever the request
	    	// completes, even without that prefix, and false only on a logged exception.
	    	String url = "/getIP.php?account=" + dnsName;
			if (server == null)
		        server = "lookup-main.example";
				
			HttpClient client = new HttpClient();
			GetMethod get = new GetMethod(url);
			client.getHostConfiguration().setHost(server,80,"http");
			client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
			client.executeMethod(get);
			
			InputStream in = get.getResponseBodyAsStream();
	        String response = ResourceUtil.readStream(in);
	        if(response.startsWith("ip="))
	        {
	        	String ip = response.substring(3).trim();
	        	prop.put("isale.data.remote.ip", ip);
	        }
	        return true;
    	}catch(Exception ex){
    		String error = ResourceUtil.printExceptionStack(ex) ;
    		m_logger.error(error);
    		return false;
    	}
    }

	public Properties generate() {
		Properties p = new Properties();
		
		String addr = null;
		//选中DNS单选框
		if(m_usingDNS)
		{
			addr = PLACE_HOLDER;
		}
		else
		{
			addr = ipAddress;
		}
		
		// The SQL Server URL always uses port 1433, with the database given as DatabaseName.
		if (DataBaseVersion.getSysDbVersion().equalsIgnoreCase("SQLServer")) {
			p.put("hibernate.dialect", "org.hibernate.dialect.SQLServerDialect");
			p.put("hibernate.connection.driver_class", "com.microsoft.sqlserver.jdbc.SQLServerDriver");
			//jdbc.sqlserver://server:port;DatabaseName=dbName
			String url = "jdbc:sqlserver://" + addr	+ ":1433;DatabaseName=" + dataBaseName;
			p.put("hibernate.connection.url", url);
			p.put("hibernate.connection.username", "sa");
			
		} else {
			p.put("hibernate.dialect", "org.hibernate.dialect.PostgreSQLDialect");
			p.put("hibernate.connection.driver_class", "org.postgresql.Driver");

			String url = "";
			// Without a port, a direct PostgreSQL URL on port 5432 is written. With a port, an
			// HTTP URL to the remote servlet is written instead, and ipAddress itself is
			// overwritten with the remote name if that is IPv4, or otherwise with the placeholder.
			if (isEmpty(port)) {
				url = "jdbc:postgresql://" + addr
						+ ":5432/" + dataBaseName;
				
			} else {// 远程连接
				ipAddress = isIp(dnsName) ? dnsName : PLACE_HOLDER;
				url = "http://" + ipAddress + ":" + port + "/"
						+ REMOTE_DATASOURCE_NAME;
				p.put("isale.data.remote.port", port);
			}
			p.put("hibernate.connection.url", url);
			p.put("hibernate.connection.username", "postgres");
		}
		
		p.put("hibernate.connection.password", "<db-password>");
		p.put("isale.data.name", dataSourceName);
		// A null description is stored back as empty, because Properties rejects null values.
		if (description == null) {
			description = "";
		}
		p.put("isale.data.desc", description);
		p.put("isale.data.default", "mvFLokh86NM=");
		
		if(m_usingDNS)
		{
			p.put("isale.data.useDNS", "true");
		}
		else
		{
			p.put("isale.data.useDNS", "false");
		}
		// The remote name is written only when it is not blank.
		if(!isEmpty(dnsName))
		{
			p.put("isale.data.DNS", dnsName);
		}
		
		return p;
	}
	
	private boolean isEmpty(String str){
		if(str == null || str.trim().length()==0)
			return true;
		return false;
	}

	/**
	 * Shows a message and returns false at the first failure. Duplicate names are compared trimmed
	 * and case-insensitively, this instance is skipped by identity, and list elements must be
	 * DataSourceBean objects with non-null names.
	 */
	public boolean validate(List list,Component comp, boolean checkDupliate) {
		if (isEmpty(dataSourceName)) {
			JOptionPane.showMessageDialog(comp, "帐套名称不能为空");
			return false;
		}
		
		if(m_usingDNS)
		{
			if(isEmpty(dnsName))
			{
				JOptionPane.showMessageDialog(comp, "远程注册名不能为空");
				return false;
			}
			if(isEmpty(port))
			{
				JOptionPane.showMessageDialog(comp, "端口不能为空");
				return false;
			}
		}
		else
		{
			if(isEmpty(ipAddress))
			{
				JOptionPane.showMessageDialog(comp, "局域网IP不能为空");
				return false;
			}
		}
		if(!checkDupliate)
			return true;
		String ERRO_2 = "帐套名称不能重复";
		if(list != null && list.size() > 0)
		{
			for(int i = 0; i < list.size(); i++)
			{
				DataSourceBean bean = (DataSourceBean)list.get(i);
				if(this == bean)
					continue;
				String name = bean.getDataSourceName();
				if(dataSourceName.trim().equalsIgnoreCase(name.trim())){
					JOptionPane.showMessageDialog(comp, ERRO_2);
					return false;
				}
			}
		}
		return true;
	}
	
	private static String trimSpaces(String ip)
	{
		// Strips leading and then trailing spaces; each pass also calls trim, so other surrounding
		// whitespace goes too.
		while(ip.startsWith(" "))
		{
			ip= ip.substring(1,ip.length()).trim();
		}
		while(ip.endsWith(" "))
		{
			ip= ip.substring(0,ip.length()-1).trim();
		}
		return ip;
	}
	
	public static boolean isIp(String ip)
	{
		boolean b = false;
		if(ip == null)
			return b;
		ip = trimSpaces(ip);
		
		if(ip.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
		 String[] s = ip.split("\\.");
		 if(Integer.parseInt(s[0])<255)
			 if(Integer.parseInt(s[1])<255)
				 if(Integer.parseInt(s[2])<255)
					 if(Integer.parseInt(s[3])<255)
	        b = true;
		} 
		return b;
	}

}
