/*
 * Shared resource helper. Its static initializer loads log4j.properties and software.properties
 * from the context class loader, creates an instance of each class named in software.properties
 * for getSoftwareType, and then configures log4j. It also reads text resources from the class
 * path, reads and writes configuration text in ConfigStore rows by resource ID, and sends
 * exceptions to stderr and the log. The main method asks for a data source, then copies a fixed
 * set of XML resources into ConfigStore so they can later be read by ID.
 */
package com.evviza.util;

import com.evviza.service.SoftwareType;
import com.evviza.ui.FrontDataSourceDialog;
import com.evviza.ui.FrontDialog;
import com.fenronor.swing.norviro.ClassPathChecker;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.ConfigStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class ResourceUtils {
	/**
	 * Maps each software.properties key to a new instance of the class named by its value; filled
	 * once in the static initializer and read by getSoftwareType.
	 */
	private static final Map TYPE_MAP = new HashMap();
	private static final Logger logger;
	static {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Properties log4jProperties = new Properties();
		Properties softwareProperties = new Properties();
		try {
			InputStream is = loader.getResourceAsStream("log4j.properties");
			// A missing file yields a null stream, and Properties.load then throws, which the
			// catch turns into a RuntimeException that fails class initialization.
			log4jProperties.load(is);
			closeStream(is, "log4j.properties 没找着.");
			
			InputStream softwareSteam = loader.getResourceAsStream("software.properties");
			softwareProperties.load(softwareSteam);
			closeStream(softwareSteam, "software.properties 没找着.");
			
			Set set = softwareProperties.keySet();
			Iterator it = set.iterator();
			while(it.hasNext()){
				Object key = it.next();
				String value = softwareProperties.getProperty((String) key);
				// Each class needs a public no-argument constructor; a class that cannot be found
				// or created aborts initialization the same way.
				Object clazz = Class.forName(value).newInstance();
				TYPE_MAP.put(key, clazz);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		PropertyConfigurator.configure(log4jProperties); //启动log4j手动配置
		logger = Logger.getLogger(ResourceUtils.class);
	}

	/**
	 * //关闭流，检查异常，把提示字符串前缀作为参数
	 * @param is
	 * @param errorMsgPrefix
	 */
	public static final void closeStream(InputStream is, String errorMsgPrefix) {
		// A null stream is ignored, and a failed close is logged rather than rethrown.
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				logException(e, errorMsgPrefix);
				e.printStackTrace();
			}
		}
	}

	/**
	 * //根据类加载器去读取文字配置，并把字符串结果返回
	 *@param clazz--被加载文件所在的类 
	 *@param fileName--被加载的文件名 
	 *@return 读取的结果
	 */
	public static final String getResourceStringByName(Class clazz,
			String fileName) {
		// Blank names return an empty string without touching the class path.
		if (null == fileName || "".equals(fileName.trim())) {
			return "";
		}
		// Resolved relative to the package of clazz unless the name starts with a slash.
		InputStream is = clazz.getResourceAsStream(fileName);
		String resource = ResourceUtil.readStream(is);
		closeStream(is, fileName);
		return resource;
	}
	
		/**
		 * //log4j的记录异常进文件
		 * @param e 检测到的异常
		 * @param errorMsgPrefix 输出的提示信息
		 */
		public static void logException (Exception e ,String errorMsgPrefix){
			// Each call writes the exception to stderr twice, plainly and with its stack trace,
			// before logging it with the prefix as message.
			System.err.println(e);
			e.printStackTrace();
			logger.error(errorMsgPrefix, e);
		}
		
	/**
	 * //数据库连接，设定等等并到数据库去读取文字配置到内存中，解决乱码问题
	 * @param resourceID
	 * @return 配置内容，找不到时返回null
	 * @throws RuntimeException
	 */
	public static String getConfigResourceFrmDB(String resourceID)
			throws RuntimeException {
		IDataSourceManager manager = DataSourceFactory
				.getUserSourceManager();
		ConfigStore config = null;
		try {
			Map paramMap = new HashMap();
			paramMap.put("id", resourceID);
			// The resource ID is bound as the named parameter :id; if several rows match, only the
			// first is used.
			List resultList = manager
					.universalQuery(
							"from ConfigStore c where c.resourceID= :id",
							paramMap);
			//这里查询出来的是一个对象ConfigStore
			if (null != resultList && resultList.size() > 0) {
				config = (ConfigStore) resultList.get(0);
			}
		} catch (Exception ex) {
			logException(ex, resourceID);
			// Query failures are logged with the ID as message and rethrown unchecked, so a null
			// return means only that no row matched.
			throw new RuntimeException(ex);
		}
		if (null == config) {
			return null;
		}
		return ResourceUtil.convertString(config.getConfigText());
	}

	/**
	 * 把资源插入到数据库中，已存在则更新
	 * @param content--资源内容 id--资源ID
	 * @throws RuntimeException
	 */
	public static void setResourceToDBbyID(String content, String id)
			throws RuntimeException {
		IDataSourceManager manager = DataSourceFactory
				.getUserSourceManager();
		ConfigStore config = null;
		try {
			Map paramMap = new HashMap();
			paramMap.put("id", id);
			List resultList = manager
					.universalQuery(
							"from ConfigStore c where c.resourceID= :id",
							paramMap);

			// An existing row for the ID is reused and overwritten; otherwise a new ConfigStore is
			// created with that ID.
			if (null != resultList && resultList.size() != 0) {
				config = (ConfigStore) resultList.get(0);
			} else {
				config = new ConfigStore();
				config.setResourceID(id);
			}
			config.setConfigText(content);
			List configList = new ArrayList();
			configList.add(config);
			// Saved through the manager as a one-element list.
			manager.universalSaver(configList);
		} catch (Exception ex) {
			ex.printStackTrace();
			logException(ex, id);
			throw new RuntimeException(ex);
		}
	}

	public static void main(String[] args) {
		ClassPathChecker.loadLibary();
		FrontDataSourceDialog fdsd = new FrontDataSourceDialog("请选择", null);
		fdsd.showDlg(null);
		// Anything but Enter on the data source dialog ends the program without writing.
		if (!"Enter".equals(fdsd.getDlgStatus())) {
			System.exit(0);
		}
		// Enter hides the dialog at once and sets the data source up on a worker thread; the
		// dialog is disposed when that is done, so nothing is written before.
		while (fdsd.isDisplayable()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt stops the wait early.
				break;
			}
		}
		
		List list = new ArrayList();
		list.add("resource/Frame_Table_Resource_ID.xml");
		list.add("resource/Panel_Product_Model_Choose_Table.xml");
		list.add("resource/Panel_Product_Selection_Table_Resource_ID.xml");
		list.add("resource/Panel_Product_Table.xml");
		list.add("resource/Panel_RetailOrder_Selection_Table.xml");
		list.add("resource/Frame_Stock_Search_Table.xml");
		try {
			for (int i = 0; i < list.size(); i++) {
				String name = list.get(i).toString();
				System.err.println(name);
				// substring(9) drops the "resource/" prefix, so
				// "resource/Panel_Product_Model_Choose_Table.xml" is stored under
				// "Panel_Product_Model_Choose_Table.xml", the ID ProductInputField's dialog uses.
				setResourceToDBbyID(getResourceStringByName(FrontDialog.class,
						name), name.substring(9));
			}
		} catch (Exception e) {
			// The first failing resource ends the loop, and later entries are not written.
			e.printStackTrace();
		}
		System.err.println("finished");
		System.exit(0);
	}
	public static SoftwareType getSoftwareType(String typeName){
		// Returns null for a key absent from software.properties, and the cast throws if the
		// configured class is not a SoftwareType.
		return (SoftwareType) TYPE_MAP.get(typeName);
	}

}
