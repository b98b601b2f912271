/*
 * Logging callbacks the data facade uses for messages, errors, warnings and debugging.
 */
package com.fenronor.swing.common.platform.datasource;

public interface IDataFacadeLogger
{
   void facadeLog(String msg);
   void facadeError(String msg);
   void facadeWarning(String msg);
   void facadeDebug(String msg);
}
