/*
 * Prepares the client before use. mainStartInit sets the look and feel, configures log4j from a
 * bundled properties file and optionally replaces the default time zone. initDataBase then loads
 * the data source configuration, opens the local data manager, validates settings, reads the
 * current unit and column mappings, and confirms the clock. mainStartInit must run first, because
 * the static logger it creates is used by checkTime and by DataSourceLogger, the adapter handed to
 * the data source factory. Subclasses can override checkIPatStart and set m_isUpdateRestart to
 * change these checks.
 */
package com.fenronor.dataplatform.client;

import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.platform.bean.BeanParser;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.platform.datasource.DataSourceManagerFactory;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.util.IConfigLoader;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.model.CompareRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class BaseFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	protected static Logger m_logger = null;
	protected IConfigLoader m_loader = null;
	protected IDataSourceManager m_manager = null;
	protected UnitNameInfo m_thisUnit = null;
	/**
	 * When true, initDataBase returns right after loading the column mappings and skips both the
	 * time confirmation and the server clock check.
	 */
	protected boolean m_isUpdateRestart=false;
	/**
	 * Taken from the first row of the data_prefix query; stays null when the query returns
	 * nothing.
	 */
	protected String m_prefix=null;

	protected void mainStartInit() {

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			InputStream in = BaseFrame.class.getResourceAsStream("log4j.properties");
			Properties props = new Properties();
			props.load(in);
			PropertyConfigurator.configure(props);
			m_logger = Logger.getLogger(this.getClass().getSimpleName());
			m_logger.info("start to work.");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Resolved against the working directory. If the zone key is present it becomes the JVM
		// default time zone, and an unknown id gives GMT. A read error leaves the default
		// unchanged.
		File zone = new File("lib/TimeZone.properties");
		if (zone.exists()) {
			try {
				Properties props = new Properties();
				props.load(new FileInputStream(zone));
				String timeZone = props.getProperty("zone");
				if (null != timeZone) {
					TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
				}
			} catch (Exception ex) {

			}
		}

	}

	/**
	 * Returns true only when startup may continue: directly on an update restart, otherwise only
	 * if the user confirms the shown time and checkTime accepts it. A failed manager setup or a
	 * settings error shows a message and ends the process with System.exit(0).
	 */
	protected boolean initDataBase(boolean ignoreHead) throws Exception {
		m_loader = (IConfigLoader) Class.forName("com.fenronor.swing.common.platform.util.ConfigLoaderImpl").newInstance();
		// The built handlers (compare, first data) work through InitPack, which also finds the
		// data_prefix that names the data source config.
		InitPack.initializePack();
		DataSourceMapBean dsmBean = BeanParser.getDataSourceMapBean(ResourceUtil.readStream(m_loader
				.getDataSourceConfig(InitPack.getPrefix())));
		Properties props = new Properties();
		props.load(BaseFrame.class.getResourceAsStream("db/client_data_init.properties"));
		m_manager = DataSourceManagerFactory.initFactory(dsmBean, props,
				new DataSourceLogger());
		if(null==m_manager){
			JOptionPane.showMessageDialog(this, "连接本地数据库失败");
			System.exit(0);
		}
		//检查配置
		String error=DataSourceManagerFactory.checkSetting(ignoreHead,checkIPatStart());
		if(null!=error){
			JOptionPane.showMessageDialog(this, error);
			System.exit(0);
		}
		//得到当前单位信息
		this.m_thisUnit=DataSourceManagerFactory.getThisUnit();
		List unitList = m_manager.universalQuery(
				"select o.configInfo from ConfigInfoPair  o where o.configKey='data_prefix'", null);
		if(null!=unitList&&unitList.size()>0){
			m_prefix=(String)unitList.get(0);
		}
		//设置列名的中英文对照
		CompareRecord.setMappingInfo(m_loader.ProductColNameList(m_prefix),m_loader.getColumShowNameMapping(m_prefix));
		if(m_isUpdateRestart) return true;
		//确认系统时间
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd,HH:mm",
				new Locale("zh", "cn"));
		int result = JOptionPane.showConfirmDialog(this, "当前的时间是："
				+ format.format(new Date()), "信息提示", JOptionPane.YES_NO_OPTION);
		if (result == JOptionPane.YES_OPTION && checkTime(null))
			return true;
		return false;
	}
	
	/**
	 * Default passed to checkSetting at startup; subclasses override it to change that check.
	 */
	protected boolean checkIPatStart(){
		return false;
	}
	
	/**
	 * Fetches a timestamp over HTTP and compares it with the local clock. The difference in
	 * seconds must be at most 1200 (20 minutes): 1200 passes, while 1201 shows a warning and
	 * returns false. With web null the first host is tried, and on any error the second host is
	 * tried once. An error with a given host returns true.
	 */
	private boolean checkTime(String web) {
		try {
			URL url = null;
			if (null == web) {
				url = new URL("http", "time1.example", 80, "/getTime.php");
			} else {
				url = new URL("http", web, 80, "/getTime.php");
			}
			URLConnection conn = url.openConnection();
			// Only connecting is limited, to 2 seconds.
			conn.setConnectTimeout(2000);
			InputStream in = conn.getInputStream();
			String text = ResourceUtil.readStream(in);
			in.close();
			// The reply must be in Timestamp.valueOf format, yyyy-mm-dd hh:mm:ss[.f...]; anything
			// else throws and goes to the catch branch.
			Timestamp serverTime = Timestamp.valueOf(text);
			long diff = Math
					.abs(serverTime.getTime() - System.currentTimeMillis());
			diff = diff / 1000;
			if (diff <= 1200){
				return true;
			}
			JOptionPane.showMessageDialog(this,
					"您系统时间和标准时间相差20分钟以上，请您调整时间后，再使用系统");
			return false;
		} catch (Exception ex) {
			ex.printStackTrace();
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			if (null == web)
				return checkTime("time2.example");
		}
		return true;
	}
	
	/**
	 * Routes data facade messages to the shared static logger at the matching level.
	 */
	private static class DataSourceLogger implements IDataFacadeLogger {

		public void facadeLog(String msg, String className) {
			m_logger.info(msg);
		}

		public void facadeError(String msg, String className) {
			m_logger.error(msg);
		}

		public void facadeWarning(String msg, String className) {
			m_logger.warn(msg);
		}

		public void facadeDebug(String msg, String className) {
			m_logger.debug(msg);
		}
	}
}
