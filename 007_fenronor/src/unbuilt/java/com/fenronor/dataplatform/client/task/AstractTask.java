/*
 * Runs the common part of every client timer task. run counts each execution, calls the
 * processTask hook (empty here), and logs any exception with its full stack trace. Subclasses that
 * use m_handler need setConfigInfo called before the timer fires, because that call caches the
 * handler. Mapping properties loaded at construction supply getClassShowName.
 */
package com.fenronor.dataplatform.client.task;

import com.fenronor.dataplatform.client.transmit.DeamonPanel;
import com.fenronor.dataplatform.client.transmit.TransmissionConfiguration;
import com.fenronor.swing.common.platform.http.ClientSideHandler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Base class for the client's timer tasks; skips a run while the previous one is still processing.
 */

public abstract class AstractTask extends TimerTask{
    private Logger m_logger = Logger.getLogger(AstractTask.class);
    private DeamonPanel m_panel = null;
    private TransmissionConfiguration m_configInfo = null;
    /**
     * Incremented before processTask, so the first run sees 1.
     */
    private long m_timerRunTimes = 0;
    private boolean m_processingNow = false;
    private Properties m_prop = new Properties();
    protected ClientSideHandler m_handler = null;

    public AstractTask() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try{
            m_prop.load(loader.getResourceAsStream("mapping.properties"));
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void setConfigInfo(TransmissionConfiguration cfg){
        m_configInfo = cfg;
        // Throws if cfg is null. The handler is read only here, so calling this again with a
        // config is the way to refresh it.
        m_handler = m_configInfo.getClientSideHandler();
    }

    public TransmissionConfiguration getConfigInfo(){
        return m_configInfo;
    }
    public void setPanel(DeamonPanel panel){
        m_panel = panel;
    }
    public DeamonPanel getDeamonPane(){
        return m_panel;
    }
    public void run(){
        if(m_processingNow){
            m_logger.info("reEntry,need to turn back");
            return;
        }
        // The flag is cleared after the catch. An Exception from processTask therefore does not
        // block later runs.
        m_processingNow = true;
        m_timerRunTimes += 1;
        try {
            processTask();
        }
        catch (Exception e) {
            e.printStackTrace();
            m_logger.error(printExceptionStack(e));
        }
        m_processingNow = false;
    }


    protected String printExceptionStack(Throwable ex){
      StringWriter str = new StringWriter();
      // Renders the same trace that printStackTrace writes to the console, but as a string for the
      // logger.
      ex.printStackTrace(new PrintWriter(str));
      return str.getBuffer().toString();
    }

    protected void processTask() throws Exception{

    }

    protected long getTimerRunTimes(){
        return m_timerRunTimes;
    }

    /**
     * Returns null for a class name that has no mapping.
     */
    protected String getClassShowName(String className){
        return m_prop.getProperty(className);
    }

}
