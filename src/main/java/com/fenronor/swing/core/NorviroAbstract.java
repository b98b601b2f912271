/*
 * Base class for the application's entry points. It holds static state that its subclasses share:
 * the running mode, splash screen and main frame bean, plus static checks on the mode. The
 * constructor may set the default time zone from lib/TimeZone.properties. run configures log4j
 * from the classpath and shows the splash screen, so a subclass must call super.run before it uses
 * m_logger or m_splash.
 */
package com.fenronor.swing.core;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.ui.beans.MainFrameBean;
import com.fenronor.swing.core.ui.dialog.NativeSplashScreen;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;


public abstract class NorviroAbstract {
	public static final int DEV_CONFIG_MODE = 0;
	public static final int USER_CONFIG_MODE = 1;
	public static final int USER_RUNNING_MODE = 2;
	public static final int CONFIG_UPDATE_MODE = 3;
	
	public static NativeSplashScreen m_splash = null;
	
	/**
	 * Starts as USER_RUNNING_MODE; NorviroBarcode overwrites it in run.
	 */
	protected static int RUNNING_MODE = USER_RUNNING_MODE;
	
	protected static MainFrameBean m_mainFrmBean = null;

	protected Logger m_logger = null;

	protected String m_loggerFile ="log4j.properties";

	public static boolean isInDevConfigMode()
	{
		if (RUNNING_MODE == DEV_CONFIG_MODE)
		{
			return true;
		}
		return false;
	}

	/**
	 * True for every mode except USER_RUNNING_MODE.
	 */
	public static boolean isInConfigMode()
	{
		if (RUNNING_MODE == USER_CONFIG_MODE || RUNNING_MODE == DEV_CONFIG_MODE || RUNNING_MODE == CONFIG_UPDATE_MODE)
		{
			return true;
		}
		return false;
	}

	public static MainFrameBean getMainFrameBean()
	{
		return m_mainFrmBean;
	}
	
	/**
	 * Reads the zone key when the file exists; any error is ignored, and an unknown ID makes
	 * TimeZone.getTimeZone return GMT.
	 */
	public NorviroAbstract() throws Exception {
		File zone = new File("lib/TimeZone.properties");
		if (zone.exists()) {
			try {
				Properties p = new Properties();
				p.load(new FileInputStream(zone));
				String timeZone = p.getProperty("zone");
				if (timeZone != null) {
					TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
				}
			}catch (Exception ex ) {
			}
		}
		
	}

 
	public void run(Object obj) throws Exception 
	{
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Properties prop = new Properties();
		// If the resource is missing, getResourceAsStream returns null and load throws, so run
		// fails before the logger or splash exist.
		prop.load(loader.getResourceAsStream(m_loggerFile));
		PropertyConfigurator.configure(prop);
	    m_logger = Logger.getLogger(this.getClass());
		m_splash = new NativeSplashScreen(ResourceUtil.getIcon("system/Start.png"));
		m_splash.setVisible(true);
	}

}
