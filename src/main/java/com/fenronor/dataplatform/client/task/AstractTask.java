/*
 * Base for timer-driven tasks. run guards against overlapping runs, counts them and delegates to
 * processTask, which subclasses override. Subclasses read the configuration and panel set through
 * setConfigInfo and setPanel, and can map class names to display names from mapping.properties.
 */
package com.fenronor.dataplatform.client.task;

import com.fenronor.dataplatform.client.DeamonPanel;
import com.fenronor.dataplatform.client.TransmissionConfiguration;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public abstract class AstractTask extends TimerTask {

  private Logger m_logger =
    Logger.getLogger(AstractTask.class.getName());
  private DeamonPanel m_panel = null;
  private TransmissionConfiguration m_configInfo = null;
  private long m_timerRunTimes = 0l;
  /**
   * Set while processTask runs, so a run that starts during another on this instance returns at
   * once.
   */
  private boolean m_processingNow = false;
  private Properties m_prop = new Properties();

  public AstractTask() {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    try {
      m_prop.load(loader.getResourceAsStream("mapping.properties"));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setConfigInfo(TransmissionConfiguration cfg) {
    m_configInfo = cfg;
  }

  public TransmissionConfiguration getConfigInfo() {
    return m_configInfo;
  }

  /** SET PANEL. */
  public void setPanel(DeamonPanel panel) {
    m_panel = panel;
  }

  public DeamonPanel getDeamonPane() {
    return m_panel;
  }

  /** run. */
  public void run() {
    if (m_processingNow) {
      m_logger.info("reEntry,need to turn back");
      return;
    }
    m_processingNow = true;
    // Counts only the runs that passed the reentry check.
    m_timerRunTimes++;
    try {
      processTask();
    } catch (Exception e) {
      e.printStackTrace();
      m_logger.error(printExceptionStack(e));
    }
    // Only Exception is caught, so an Error from processTask skips this reset and every later run
    // returns at the guard.
    m_processingNow = false;
  }

  /**
   * PRINT EXCEPTION STACK.
   *
   * @return String
   */
  protected String printExceptionStack(Exception ex) {
    StringWriter writer = new StringWriter();
    ex.printStackTrace(new PrintWriter(writer));
    return writer.getBuffer().toString();
  }

  /** PROCESS TASK. */
  protected void processTask() throws Exception {

  }

  /** GET TIMER RUN TIMES. */
  protected long getTimerRunTimes() {
    return m_timerRunTimes;
  }

  /** GET CLASS SHOW NAME. */
  protected String getClassShowName(String className) {
    // Returns null for a class name with no mapping entry.
    return m_prop.getProperty(className);
  }

} // END OF CLASS ----AstractTask------
