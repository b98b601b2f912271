/*
 * Contract for writing received DataCarrier contents through a Hibernate Session, with a separate
 * entry point for initial loads. The logger, the current unit and a force-load flag are supplied
 * through setters.
 */
package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.reuse.DataCarrier;

import org.hibernate.Session;

public interface IDataRecordSaver
{

    public void saveDataRecord(Session session, DataCarrier dataCarrie) throws Exception;

    public void setLogger(IDataFacadeLogger logger);

    public void saveInitDataRecord(Session session, DataCarrier dataCarrie) throws Exception;

    public void setThisUnitNameInfo(UnitNameInfo currentUnit);

    public void setForceLoad(boolean forceLoad);
	
}
