/*
 * Extends IDataSourceManager with sequence numbers, user login and logout timestamps, and database
 * shutdown.
 */
package com.fenronor.swing.core.datasource;

import com.fenronor.swing.core.datasource.exception.DataSourceException;
import com.fenronor.swing.core.datasource.model.SystemUser;

import java.sql.Timestamp;

public interface ISystemSourceManager extends IDataSourceManager {
    /**
     * OrderNumberGenerator calls this with the order prefix as seqType and 1 as userCount, and
     * expects a non-null Integer back.
     */
    public Integer getNextSequence( String seqType , int userCount )
		throws DataSourceException;

    public void updateUserLoginTime( SystemUser user , Timestamp loginTime )
    	throws DataSourceException;
        
    public void updateUserLogoutTime( SystemUser user )
    	throws DataSourceException;
    
    public void shutDownDatabase() throws DataSourceException;
    
}
