/*
 * Declares the platform database operations behind unit information and config resources;
 * UnitInfoUtil casts each element of getAllUnitName to UnitNameInfo and reads its name, code,
 * type, branch ID and this-unit flag.
 */
package com.fenronor.swing.core.datasource;

import java.util.List;

public interface IPlatformDB {
	
	
	
	
	public java.util.List getAllUnitName();
	
	
	public String getThisUnitName();
	
	
	
	public boolean isThisHeadQuarter();
	
	
	public void registerInfo( String downloadPassport );
	
	
	public void removeDownLoadRecord( String className );
	
	
	
	public boolean isChainStoreVersion();
	
	
	
	
	public void setResourceToDBbyID( String resource, String identify );
	
	
	
	public String getConfigResourceFrmDB( String identify );

	
	
	public void saveUnitNameList( List units );    

	
	
	public void setThisUnitName( String unitInfo );
	
	
	
	
}
