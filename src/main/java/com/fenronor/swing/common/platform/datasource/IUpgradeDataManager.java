/*
 * Maintenance manager that lists datasources, selects one as current, runs SQL script text and
 * updates a resource given by path and file name.
 */
package com.fenronor.swing.common.platform.datasource;

import java.util.List;

public interface IUpgradeDataManager extends IDataManagerBase {

    public List<String> getDatasourceList();
    
    public void setCurrentDatasource(String datasource);
    
    void runSQLScript(String sqlstring);
    
    void updateResource(String path, String filename);
    
}
