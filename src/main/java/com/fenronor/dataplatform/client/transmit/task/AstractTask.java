/*
 * Base for timer-driven transfer tasks: each instance takes its Timer and interval from an
 * InfoBean built for its own class, and subclasses override processTask with the work.
 * setTransmissionConfiguration must run before any task, since it fills the static configuration
 * and HTTP handler shared by all subclasses. run skips a tick while the previous one is still
 * flagged, and logs an Exception from processTask so it does not end the timer thread.
 */
package com.fenronor.dataplatform.client.transmit.task;

import com.fenronor.dataplatform.client.transmit.DeamonPanel;
import com.fenronor.dataplatform.client.transmit.InfoBean;
import com.fenronor.dataplatform.client.transmit.TransmissionConfiguration;
import com.fenronor.swing.common.platform.http.ClientSideHandler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public abstract class AstractTask extends TimerTask {

	private Properties m_prop = new Properties();

	private boolean m_processingNow = false;

	protected Logger m_logger = Logger.getLogger(getClass());

	protected DeamonPanel m_panel = null;

	protected InfoBean m_infoBean = null;

	protected static ClientSideHandler m_handler = null;

	protected static TransmissionConfiguration m_configInfo = null;

	public static void setTransmissionConfiguration(TransmissionConfiguration t) {
		m_configInfo = t;
		m_handler = m_configInfo.getClientSideHandler();

	}

	public AstractTask() {
		m_infoBean = InfoBean.buildInfoBean(this.getClass());

		ClassLoader cl = Thread.currentThread().getContextClassLoader();

		try {
			m_prop.load(cl.getResourceAsStream("mapping.properties"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setPanel(DeamonPanel panel) {
		m_panel = panel;
	}

	public void startTask() {

		int slot = m_infoBean.getTimeSlot();
		m_logger.info("timer slot = " + slot + " for " + this.getClass().getName());

		// Runs at once, then repeats every slot milliseconds; a TimerTask can be scheduled only
		// once, so calling startTask twice throws IllegalStateException.
		m_infoBean.getTimer().schedule(this, 0, slot);
	}

	public void cancelTask() {
		// Cancels the whole Timer, with any other task scheduled on it, and that Timer cannot
		// schedule again.
		m_infoBean.getTimer().cancel();
	}

	public void run() {

		if (m_processingNow) {
			m_logger.info("reEntry,need to turn back");
			return;
		}

		m_processingNow = true;

		try {
			processTask();
		} catch (Exception e) {
			e.printStackTrace();
			m_logger.error(printExceptionStack(e));
		}

		m_processingNow = false;
	}

	protected String printExceptionStack(Throwable t) {
		StringWriter str = new StringWriter();
		t.printStackTrace(new PrintWriter(str));

		return str.getBuffer().toString();
	}

	protected void processTask() throws Exception {

	}

	protected String getClassShowName(String javaClassName) {
		return m_prop.getProperty(javaClassName);
	}
}
