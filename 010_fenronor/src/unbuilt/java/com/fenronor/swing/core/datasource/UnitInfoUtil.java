/*
 * Caches the unit list from the platform database in static fields and splits it into all names,
 * branch stores and warehouses, also recording this unit's name, code, branch ID and the
 * headquarter name. Most getters first call getInfoFromDB(false), which loads on first use or
 * while a key field is still null; reload forces a fresh load. getAllWarehouse and
 * isThisHeadQuarter read the fields without loading, so they return null or false until another
 * getter has run. getAllUnitName and getAllBranch hand out copies.
 */
package com.fenronor.swing.core.datasource;

import com.fenronor.swing.core.datasource.platform.UnitNameInfo;

import java.util.ArrayList;
import java.util.List;

public class UnitInfoUtil {
	private static String m_headquarter = null;
	private static String m_thisUnitName = null;
	
	
	private static String m_thisUnitCode = null;
	
	
	private static String m_thisBranchID = null;
	

	private static List m_allUnitNameList = null;
	
	private static List m_allBranchStoreList = null;
	
	
	private static List m_allWarehouseList = null;
	
	
	
	public static void reload(){
		getInfoFromDB( true );
	}
	
	
	public static List getAllUnitName(){
		getInfoFromDB( false );
		List unitNameList = new ArrayList();
		if( null != m_allUnitNameList ){
			unitNameList.addAll( m_allUnitNameList );
		}
		return unitNameList;
	}
	
	
	public static List getAllBranch( boolean includeWarehouse ){
		getInfoFromDB( false );
		List branchList = new ArrayList();
		if( null != m_allBranchStoreList ){
			branchList.addAll( m_allBranchStoreList );
		}
		
		// Warehouses are appended after the branch stores, so the combined list keeps branches
		// first.
		if( includeWarehouse && null != m_allWarehouseList ){
			branchList.addAll( m_allWarehouseList );
		}
		return branchList;
	}
	
	
	public static List getAllWarehouse(){
		return m_allWarehouseList;	
	}
	
	
	
	public static String getThisBranchID(){
		getInfoFromDB( false );
		return m_thisBranchID;	
	}
	
	
	
	public static String getThisUnitName(){
		getInfoFromDB( false );
		return m_thisUnitName;	
	}
	
	
	public static String getThisUnitCode(){
		getInfoFromDB( false );
		return m_thisUnitCode;	
	}
	
	
	public static String getHeadQuarter(){
		getInfoFromDB( false );
		return m_headquarter;
	}
	
	public static boolean isThisHeadQuarter(){
		if( ( null != m_headquarter ) && ( null != m_thisUnitName ) ){
			return m_headquarter.equals( m_thisUnitName );
		}
		
		return false;
	}
	
	
	
	/**
	 * Both resource methods delegate to the platform database and throw NullPointerException if
	 * setDataSource has not created it.
	 */
	public static void setResourceToDBbyID( String resource, String id ){
        IPlatformDB platformDB = DataSourceFactory.getPlatformDB();
        platformDB.setResourceToDBbyID( resource, id );
	}
	

    public static String getConfigResourceFrmDB(String id) {
        IPlatformDB platformDB = DataSourceFactory.getPlatformDB();
        return platformDB.getConfigResourceFrmDB( id );
    }

	
	
    // loads the unit lists once, or again when reload is requested;
    // headquarter copies are left out and any unit that is neither branch nor warehouse is the headquarter
    private static synchronized void getInfoFromDB( boolean reload ){
    	// The lists are replaced only when a non-empty list comes back, so a null platform or an
    	// empty result keeps the old values and the next call tries again.
    	if( (null == m_thisUnitName || null == m_thisUnitCode ||
    			null == m_allUnitNameList || reload ) ){
			IPlatformDB platformDB = DataSourceFactory.getPlatformDB();


			if( null != platformDB ){
				List infoList = platformDB.getAllUnitName();
				if( null != infoList && infoList.size() > 0 ){
					m_allUnitNameList = new ArrayList();
					m_allBranchStoreList = new ArrayList();
					m_allWarehouseList = new ArrayList();
					for( int i = 0; i < infoList.size(); ++i ){
						UnitNameInfo info = (UnitNameInfo) infoList.get(i);
						// Checked before the copy filter, so the entry flagged as this unit sets
						// the three fields even when its name is filtered out; on reload, if no
						// entry is flagged, the previous values stay.
						if( info.getIsThisUnit() ){
							m_thisUnitName = info.getUnitName();
							m_thisUnitCode = info.getUnitCode();
							m_thisBranchID = info.getBranchID();
						}
						if( !info.getUnitName().startsWith( "总店副本" ) ){
							m_allUnitNameList.add( info.getUnitName() );
							String type = info.getUnitType();
							// equalsIgnoreCase returns false for a null type, so such a unit falls
							// to the else branch; when several units land there, the last one
							// becomes the headquarter.
							if( "分店".equalsIgnoreCase( type ) ){
								m_allBranchStoreList.add( info.getUnitName() );								
							}else if( "仓库".equalsIgnoreCase( type ) ){
								m_allWarehouseList.add( info.getUnitName() );
							}else{
								m_headquarter = info.getUnitName();
							}
						}
					}
				}
			}
    	}
    }
	
}
