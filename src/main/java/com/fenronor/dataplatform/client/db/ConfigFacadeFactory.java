/*
 * Holds one shared facade, created when the class is first loaded, and hands it to all callers. If
 * construction fails, the error is printed and logged, and getConfigFacade keeps returning null
 * because the initializer never runs again.
 */
package com.fenronor.dataplatform.client.db;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

public class ConfigFacadeFactory {
    private static IConfigFacade m_facade = null;

    private static Logger m_logger = Logger.getLogger(ConfigFacadeFactory.class);

    static
    {
        try
        {
            m_facade = new ConfigFacadeImpl();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            m_logger.error(printExceptionStack(ex));
        }
    }

    public static IConfigFacade getConfigFacade()
    {
        return m_facade;
    }

    private static String printExceptionStack(Exception ex)
    {
      StringWriter str = new StringWriter();
      ex.printStackTrace(new PrintWriter(str));
      return str.getBuffer().toString();
    }
}
