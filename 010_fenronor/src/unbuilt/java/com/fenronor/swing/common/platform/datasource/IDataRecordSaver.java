/*
 * Pluggable saver, created by class name, that writes a received carrier using the caller's
 * session.
 */
package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.model.DataCarrier;

import org.hibernate.Session;

public interface IDataRecordSaver
{
   void saveDataRecord(Session s, DataCarrier carrier) throws Exception;
   void setLogger(IDataFacadeLogger logger);
}
