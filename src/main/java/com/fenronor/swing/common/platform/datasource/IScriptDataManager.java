/*
 * Maintenance manager that runs SQL script text passed as one string.
 */
package com.fenronor.swing.common.platform.datasource;

public interface IScriptDataManager extends IDataManagerBase {

    void runSQLScript(String sqlstring);
    
}
