/*
 * Declares a saver that writes a received DataCarrier through a Hibernate session, with a separate
 * initial-load entry point, a logger and this branch's ID.
 */
package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.model.DataCarrier;

import org.hibernate.Session;

public interface IDataRecordSaver {
    public void saveDataRecord(Session session, DataCarrier data) throws Exception;

    public void setLogger(IDataFacadeLogger logger);

    public void saveInitDataRecord(Session session, DataCarrier data) throws Exception;

    public void setThisBranchID(String branchID);
}
