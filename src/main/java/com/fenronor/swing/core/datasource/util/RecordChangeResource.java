/*
 * Reads a properties file from the lib folder under the working directory once, when the class is
 * first initialized, and then looks up its values by key. If loading fails, the class cannot
 * initialize.
 */
package com.fenronor.swing.core.datasource.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class RecordChangeResource {
	private static Properties m_recordChangeProp = null;
	private static final String PATH;
	
	public static final String NO = "0"; 
	
	public static final String UPLOAD = "1";
	
	public static final String DOWN = "2";
	
	public static final String UPLOADANDDOWN = "3";
	
	private static final Logger logger = Logger.getLogger(RecordChangeResource.class);
	
	static {
		//部署路径
		StringBuffer buffer = new StringBuffer();
        // With a working directory of /app this gives /app/lib/recordChangeProp.properties.
        buffer.append(System.getProperty("user.dir")).append(File.separatorChar)
        .append("lib").append(File.separatorChar).append("recordChangeProp.properties");
        PATH = buffer.toString();
        InputStream is = null;
        try{
        	m_recordChangeProp = new Properties();
        	is = new FileInputStream(PATH);
        	
        	m_recordChangeProp.load(is);
        	is.close();
        }catch(Exception ex){
        	ex.printStackTrace();
        	logger.error("加载 recordChangeProp.properties 异常", ex);
        	// Throwing here makes class initialization fail with ExceptionInInitializerError, and
        	// later uses of the class get NoClassDefFoundError.
        	throw new RuntimeException(ex);
        } finally {
        	if (is != null) {
        		try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
		
	}
	
	public static String getPropertiesStr(String key) {
		// Returns null when the key is absent from the file.
		return m_recordChangeProp.getProperty(key);
	}
}
