/*
 * Update contract; DataSourceFactory.createUpdateManager builds DataUpdateManager and calls init
 * first.
 */
package com.fenronor.swing.core.datasource;

public interface IDataUpdateManager {
	
	void init(Object obj);
	
	void runSQLScript(String script);
	
	void updateResource(String resourceID, String content);
}
