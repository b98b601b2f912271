/*
 * Declares the data-access operations the factory's managers provide: queries with parameter maps,
 * saves and deletes for single objects or lists, loading a record by Long key, and model,
 * stock-count and SQL-script operations. DataSourceFactory calls init with a Properties object
 * right after constructing each manager.
 */
package com.fenronor.swing.core.datasource;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.core.datasource.exception.DataSourceException;
import com.fenronor.swing.core.datasource.model.ProductPicture;
import com.fenronor.swing.core.datasource.model.StockCountOrder;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public interface IDataSourceManager {
    public void init( Object object ) throws DataSourceException;

    public List universalQuery(String sql, Map parameters)
            throws DataSourceException;
    
    /**
     * Variant that also passes a result-count limit to the implementation.
     */
    public List universalQuery(String sql, Map parameters , int maxNumberResult)
    	throws DataSourceException;

    public void universalSaver(List objectList) throws DataSourceException;

    /**
     * The single-object variant returns an Object, while the list variant returns nothing.
     */
    public Object universalSaver(Object object) throws DataSourceException;

    public void universalDeleter(List userSource) throws DataSourceException;

    public void universalDeleter(Object userSource) throws DataSourceException;
    
    
    public Object getFrontRecord(BasicPersistObject record)
    	throws DataSourceException;
    
    
    public Object getBackRecord(BasicPersistObject record)
    	throws DataSourceException;
    
    
    public Object loadRecord( Long primaryKey  , Class clazz )
    	throws DataSourceException;
    
    
    
    
    public Object singelObjectQuery(String sql, Map parameters)
        throws DataSourceException ;
    
    
    public Session getSession();
    
    
    
    public void saveModelInfo( List needInsert, List needRemove,
      ProductPicture updateFile ) 
      throws DataSourceException;
	
    
    public boolean deleteModel( List styleList ) throws DataSourceException;
    
    
    /**
     * This method and the three below declare no checked exception; commitStockCountOrder reports
     * its outcome only through its boolean result.
     */
    public boolean commitStockCountOrder( StockCountOrder order );
    
    public void runSQLScript( String script );
    
    public void makeDataConsistent();
}
