/*
 * Reads lib/systemDbVersion.properties under the working directory once, when the class is first
 * loaded, and reports the configured database type from its DbVersion key. A missing or unreadable
 * file makes class initialisation fail with a RuntimeException, so getSysDbVersion cannot be
 * reached. An absent or blank key falls back to "Postgres".
 */
package com.fenronor.swing.core.datasource.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 
 * 数据库版本特征类
 */
public class DataBaseVersion {

	/**
	 * 版本信息内容
	 */
	private static Properties m_dbVersionrop = null;

	/**
	 * 数据库版本系统配置文件路径
	 */
	private static final String PATH;

	public static final String DBSQLSERVER = "SQLServer";

	private static final Logger logger = Logger
			.getLogger(DataBaseVersion.class);

	static {
		StringBuffer buffer = new StringBuffer();
		// The path is built from the user.dir property; e.g. with user.dir = /app the file read is
		// /app/lib/systemDbVersion.properties.
		buffer.append(System.getProperty("user.dir")).append(
				File.separatorChar).append("lib")
				.append(File.separatorChar).append(
						"systemDbVersion.properties");

		PATH = buffer.toString();

		InputStream is = null;
		try {
			m_dbVersionrop= new Properties();
			is = new FileInputStream(PATH);
			m_dbVersionrop.load(is);
			is.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error("加载 systemDbVersion.properties 异常", ex);
			throw new RuntimeException(ex);
		}
	}

	public static final String DBPOSTGRESQL = "Postgres";

	/**
	 * 获取数据库版本信息
	 */
	public static String getSysDbVersion() {
		if (m_dbVersionrop == null) return DataBaseVersion.DBPOSTGRESQL;
		String dialect = m_dbVersionrop.getProperty("DbVersion");
		if (dialect == null || "".equals(dialect.trim())) {
			return DataBaseVersion.DBPOSTGRESQL;
		} else {
			// The stored value is returned as written, untrimmed and not checked against
			// DBSQLSERVER or DBPOSTGRESQL.
			return dialect;
		}
	}
}
