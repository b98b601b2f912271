/*
 * Keeps configuration texts, keyed by resource ID, in one static Hashtable shared by every loader
 * subclass, and fills it from one of three places: the ConfigStore table through the user data
 * source manager, a serialized copy of the table in lib/resource.dat under the working directory,
 * or the jar when test mode is on. Reads go through getConfigResourceFrmDB, which picks the source
 * by test mode first, then by whether the data source is remote. Writes go either to the database
 * and the cache, or to the cache, after which the whole cache is written back to the file. Texts
 * handed to callers pass through ResourceUtil.convertString, while the cache holds them as stored.
 */
package com.fenronor.swing.core.resource;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.ConfigStore;
import com.fenronor.swing.core.util.Profiler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * This is the abstract class used to load the resource into a wrapper handler.
 * <p>
 * The data source base used to do the configuration itself.
 */

public abstract class AbstractResourceLoader
    implements IResourceLoader {
    private static final String CONFIG_STORE_SQL="from ConfigStore c";
    private static final String RESOURCE_BASE=System.getProperty("user.dir");
    private static final String RESOURCE_FILE=RESOURCE_BASE+"/lib/resource.dat";
    /**
     * Shared by all instances and both storage modes; getConfigResourceFrmLocalFile may replace it
     * outright with the table read from the file.
     */
    private static Hashtable m_resourceTable=new Hashtable();
    /**
     * Set once the full-table database query returns, even with no rows, so an empty table is not
     * queried again on every read.
     */
    private static boolean m_dbLoaded=false;
    
    /**
     * When set, setResourceToDBbyID reloads the saved row into the cache after writing and then
     * clears the flag.
     */
    public static boolean m_updateResource=false;
    /**
     * Nothing here clears it, so once set, reads go to the jar for the rest of the run.
     */
    private static boolean m_inTest=false;

    public static void setInTest(){
        m_inTest=true;
    }
    public static boolean isInTest(){
        return m_inTest;
    }

    @Override
    public void setResourceToDBbyID(String content,String id) {
        // On a remote data source nothing is written, neither to the database nor to the cache.
        if(DataSourceFactory.isRemote()){
        	return;
        }
        ConfigStore config=null;
        try{
            Map paramMap=new HashMap();
            paramMap.put("id",id);
            List resultList=
                manager.universalQuery(GET_CONFIG_STORE_BY_RESOURCE_ID,paramMap);
            // Update the existing row for this ID when there is one, otherwise insert a new one.
            if((resultList==null)||resultList.size() == 0){
                config=new ConfigStore();
                config.setResourceID(id);
            } else{
                config=(ConfigStore)resultList.get(0);
            }
            config.setConfigText(content);
            List configList=new ArrayList();
            //This is just store one config
            configList.add(config);
            manager.universalSaver(configList);
            // The cache changes only after the save returns; if the query or the save throws, the
            // cache keeps its old value.
            m_resourceTable.put(id,content);
        } catch(Exception ex){
        	m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
                
        // This reload runs outside the try block, so its query errors reach the caller.
        if(m_updateResource){
            Map paramMap=new HashMap();
            paramMap.put("id",id);
            List resultList=
                manager.universalQuery(GET_CONFIG_STORE_BY_RESOURCE_ID,paramMap);
            if(resultList == null) return;
            ConfigStore tmpconfig=null;
            tmpconfig=(ConfigStore)resultList.get(0);
            m_resourceTable.put(tmpconfig.getResourceID(),tmpconfig.getConfigText());
            m_updateResource=false;
        }
    }

    
    /**
     * Built from getClass(), so log entries carry the concrete subclass name.
     */
    protected Logger m_logger=Logger.getLogger(getClass());
    private static final String GET_CONFIG_STORE_BY_RESOURCE_ID="from ConfigStore c where c.resourceID= :id";
    /**
     * Obtained once at class load and shared by every instance.
     */
    private static IDataSourceManager manager=DataSourceFactory.getUserSourceManager();


    @Override
    public String getConfigResourceFrmDB(String resourceID) {
        // Test mode is checked before the remote case and wins over it.
        if(isInTest()){
            return getConfigResourceFrmJar(resourceID);
        }
        if(DataSourceFactory.isRemote()){
            return getConfigResourceFrmLocalFile(resourceID);
        }

        // The whole table is loaded only once, on the first successful query; later database
        // changes are not picked up unless written through setResourceToDBbyID.
        if(!m_dbLoaded){
            // If this query throws, m_dbLoaded stays false and the next call tries the full load
            // again.
            try{
                List resultList=manager.universalQuery(CONFIG_STORE_SQL,null);
                m_dbLoaded=true;
                if(resultList!=null&&resultList.size()>0){
                    ConfigStore tmpconfig=null;
                    for(int i=0;i<resultList.size();i++){
                        tmpconfig=(ConfigStore)resultList.get(i);
                        m_resourceTable.put(tmpconfig.getResourceID(),
                                            tmpconfig.getConfigText());
                    }
                }
            } catch(Exception ex){
            	m_logger.error(ResourceUtil.printExceptionStack(ex));
            }
        }
        String configText=(String)m_resourceTable.get(resourceID);
        //If the config is null,system will treat as the default value.
        if(configText==null) return null;
        // Only non-null texts are converted; the cached text itself is left unconverted.
        return ResourceUtil.convertString(configText);
    }

    @Override
    public void setResourceToFilebyID(String content,String id) {
    	// An empty cache is first filled from the file or database, so that writing it back below
    	// does not drop every other entry; if that fails, the error is logged and the file is
    	// still written with this entry alone.
    	if(m_resourceTable.size()<=0&&RESOURCE_BASE!=null){
    	    try{
    	        getConfigResourceFrmLocalFile(id);
    	    } catch(RuntimeException ex){
    	        m_logger.error(ResourceUtil.printExceptionStack(ex));
    	    }
    	}
    	m_resourceTable.put(id,content);
        // Without a working directory the value lives only in memory.
        if(RESOURCE_BASE==null)return;
        // The whole table is written on each call, replacing the previous file.
        try{
            FileOutputStream resourceFileStream=
                new FileOutputStream(RESOURCE_FILE);
            ObjectOutputStream objectWriter=
                new ObjectOutputStream(resourceFileStream);
            objectWriter.writeObject(m_resourceTable);
            objectWriter.close();
            resourceFileStream.close();
        } catch(Exception ex){
        	m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
        
    }

    
    private String getConfigResourceFrmLocalFile(String resourceID) {
        // Work is done only while the cache is empty; once it holds anything, neither the file nor
        // the database is read again.
        if((m_resourceTable==null)||m_resourceTable.size()<=0){
            if(RESOURCE_BASE==null){
                throw new RuntimeException("null == resourceBase");
            }
            File file=new File(RESOURCE_FILE);
            // With no file yet, the database is the source and the file is created from it
            // afterwards, so later runs read the file instead.
            if(!file.exists()){
                Profiler.startProfile("abstractloader loading file from database");
                try{
                    List resultList=
                        manager.universalQuery(CONFIG_STORE_SQL,null);
                    if(resultList!=null&&resultList.size()>0){
                        ConfigStore tmpconfig=null;
                        for(int i=0;i<resultList.size();i++){
                            tmpconfig=(ConfigStore)resultList.get(i);
                            m_resourceTable.put(tmpconfig.getResourceID(),
                                                tmpconfig.getConfigText());
                        }
                    }
                } catch(Exception ex){
                    ex.printStackTrace();
                    // Unlike the other failures in this method, a database error reaches the
                    // caller, as a RuntimeException.
                    throw new RuntimeException(ex);
                }
                Profiler.endProfile("abstractloader loading files from database");
                //Save results into a local file
                try{
                    // A write failure is only logged; the cache is already filled, so this call
                    // still returns the requested text.
                    FileOutputStream resourceFileStream=
                        new FileOutputStream(RESOURCE_FILE);
                    ObjectOutputStream objectWriter=
                        new ObjectOutputStream(resourceFileStream);
                    objectWriter.writeObject(m_resourceTable);
                    objectWriter.close();
                    resourceFileStream.close();
                } catch(Exception ex){
                	m_logger.error(ResourceUtil.printExceptionStack(ex));
                }
            } else{
                try{
                    FileInputStream s_RsfileStream=
                        new FileInputStream(RESOURCE_FILE);
                    ObjectInputStream s_objectReader=
                        new ObjectInputStream(s_RsfileStream);
                    // Replaces the shared table reference with the one read from the file; if
                    // reading fails, the table stays empty and the lookup below returns null.
                    m_resourceTable=(Hashtable)s_objectReader.readObject();
                    s_objectReader.close();
                    s_RsfileStream.close();
                } catch(Exception ex){
                	m_logger.error(ResourceUtil.printExceptionStack(ex));
                	
                }
            }
        }
        String configText=(String)m_resourceTable.get(resourceID);
        //If the config is null,system will treat as the default value.
        if(configText==null) return null;
        return ResourceUtil.convertString(configText);
    }


}
