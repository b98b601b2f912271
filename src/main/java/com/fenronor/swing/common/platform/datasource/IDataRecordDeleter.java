/*
 * Pluggable deleter, created from a "deleter:" command, that removes records using the given
 * argument.
 */
package com.fenronor.swing.common.platform.datasource;

import org.hibernate.Session;

public interface IDataRecordDeleter
{
   void deleteRecord(Session s, String argument) throws Exception;
   void setLogger(IDataFacadeLogger logger);
}
