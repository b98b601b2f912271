/*
 * Base for the periodic sync tasks driven by a java.util.Timer. createTimerTask looks up the
 * subclass for a TimerTaskBean's type in a static table, instantiates it and attaches the bean;
 * setPanelInfo and startTask must then be called before the first tick. On each tick, run skips
 * the work while the task is stopped or while a previous tick is still inside processTask.
 * Otherwise it calls the subclass's processTask and logs anything it throws. handleMoreStatus
 * serves subclasses that get a multi-part server reply, and getClassShowName maps class names to
 * display labels loaded once from mapping.properties.
 */
package com.fenronor.dataplatform.client.trans;

import com.fenronor.dataplatform.client.panel.PanelTransmit;
import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.swing.common.model.DeletionRecord;
import com.fenronor.swing.common.platform.bean.TimerTaskBean;
import com.fenronor.swing.common.platform.datasource.DataSourceManagerFactory;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.http.HttpVisitor;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.model.DataCarrier;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * the common parent class of all tasks
 * 
 */
public abstract class AstractTask extends TimerTask
{

	/**
	 * Display labels keyed by fully qualified class name, shared by every task and filled once in
	 * the static block.
	 */
	private static Properties m_prop = new Properties();

	// key is the task type,
	// value is the class of the task
	private static Map m_taskMap = new HashMap();

	/**
	 * Shared by all task instances; it must be set through setTaskLogger before startTask, which
	 * logs through it.
	 */
	protected static Logger m_logger = null;

	public static void setTaskLogger(Logger l)
	{
		m_logger = l;
	}

	protected IDataSourceManager manager = DataSourceManagerFactory
			.getDataSourceManager();

	protected String m_branchID = DataSourceManagerFactory.getThisUnitCode();

	/**
	 * Stays true for the duration of processTask, so a tick that arrives while one is still
	 * running returns at once.
	 */
	private boolean m_processingNow=false;
	/**
	 *  whether this task is currently stopped
	 */
	protected boolean m_stopped=true;
	
	/**
	 * the panel of this task
	 */
	protected PanelTransmit m_panel = null;

	protected TimerTaskBean m_taskBean = null;

	public void setPanelInfo(PanelTransmit panel)
	{
		m_panel = panel;
	}

	public void startTask()
	{
		int slot = m_taskBean.getTimeSlot();
		m_logger.info("timer slot = " + slot + " for "
				+ getClass().getName());
		
		m_stopped=false;
		// The first run is immediate, then one every slot minutes: a slot of 5 gives a period of
		// 1000*60*5 = 300000 ms, and Timer.schedule rejects a period of zero or less.
		m_taskBean.getTimer().schedule(this, 0l, 1000 * 60 * slot);
	}

	
	public void swithRunning(boolean running)
	{
		// Pauses or resumes without touching the timer: ticks keep firing, but run returns early
		// while the task is stopped.
		m_stopped=!running;
	}
	
	/**
	 * stop task and clear timerTaskBean
	 */
	public void cancelTask()
	{
		// Both the Timer and this TimerTask are cancelled, so this instance cannot be scheduled
		// again; running again needs a fresh instance from createTimerTask.
		m_taskBean.getTimer().cancel();
		cancel();
		m_taskBean.removeTimer();
		m_stopped=true;
	}

	public void run()
	{
		if (m_stopped)
		{
			return;
		}
		if (m_processingNow)
		{
			m_logger.info("reEntry,need to turn back");
			return;
		}
		m_processingNow = true;
		
		try
		{
			processTask();
		}
		catch (Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		// Reset after the catch, so a processTask that throws an Exception does not block later
		// ticks.
		m_processingNow = false;
	}

	public TimerTaskBean getTimerTaskBean()
	{
		return m_taskBean;
	}

	/**
	 * Does nothing by default; subclasses put one round of work here.
	 */
	protected void processTask() throws Exception
	{

	}

	static
	{
		m_taskMap.put("order_up", UpLoadTaskOrder.class);
		m_taskMap.put("order_down", DownLoadTaskOrder.class);
		m_taskMap.put("other_up", UpLoadTaskOther.class);
		m_taskMap.put("other_down", DownLoadTaskOther.class);
		m_taskMap.put("deletion_up", DeletionUploadTask.class);
		m_taskMap.put("deletion_down", DeletionDownLoadTask.class);
		m_taskMap.put("stock_up", UpLoadTaskStock.class);
		m_taskMap.put("stock3_up", UpLoadTaskStock3.class);
		m_taskMap.put("stock_down", DownLoadTaskStock.class);
		m_taskMap.put("bigdata_up", BigDataUpTask.class);
		m_taskMap.put("bigdata_down", BigDataDownTask.class);

		ClassLoader loader = Thread.currentThread()
				.getContextClassLoader();
		try
		{
			// If the resource is missing, the load throws and the DeletionRecord label below is
			// skipped as well, so getClassShowName returns null for every name.
			m_prop.load(loader.getResourceAsStream("mapping.properties"));
			m_prop.put(DeletionRecord.class.getName(), "删除记录");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	protected String getClassShowName(String className)
	{
		// Returns null for names with no mapping, and callers put that into status text as is.
		return m_prop.getProperty(className);
	}

	protected boolean handleMoreStatus(DataCarrier carrier,
			IHttpVisitor downVisitor, String className, String url)
			throws Exception
	{
		String transactionID = downVisitor
				.getHeaderValueByName("TransactionID");

		m_logger.info("start handle session, transactionID="
				+ transactionID);

		HttpVisitor newRepsonse = new HttpVisitor();

		// Forces at least one request, because newRepsonse holds no Status header before the first
		// receive.
		boolean firstTime = true;

		int times = 1;
		while (firstTime
				|| newRepsonse.getHeaderValueByName("Status")
						.equalsIgnoreCase("more"))
		{
			// times starts at 1 and is raised before each request, so the first continuation
			// request is reported as 2.
			times++;
			m_panel.updateTransmitStatus("下载得到数据:"
					+ getClassShowName(className) + "，次数:" + (times),
					m_taskBean);

			firstTime = false;
			// Resends the same request on each pass; the caller names the session through headers
			// it put on downVisitor, and DeletionDownLoadTask adds TransactionID there.
			if (!ClientSideHandler.httpSend(downVisitor, null, url))
			{
				return false;
			}

			DataCarrier newData = ClientSideHandler.httpRecieve(newRepsonse);
			if (null != newData)
			{
				carrier.mergeData(newData);
			}
		}
		m_logger.info("handle split session, times=" + times);
		// The loop ends on the first Status other than more, case-insensitively. Only success then
		// counts, so a failed send or any other final status returns false.
		if (!"success".equalsIgnoreCase(newRepsonse.getHeaderValueByName("Status")))
		{
			m_logger.error("split session ended with status " + newRepsonse.getHeaderValueByName("Status"));
			return false;
		}
		return true;
	}

	public static AstractTask createTimerTask(TimerTaskBean bean)
	{
		// An unknown type gives null here; the exception this causes is caught below and null is
		// returned.
		Class cl = (Class) m_taskMap.get(bean.getType());
		try
		{
			AstractTask task = (AstractTask) cl.newInstance();
			task.m_taskBean = bean;
			return task;
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}
		return null;
	}

}
