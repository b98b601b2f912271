/*
 * Runs data clean-up against the clean-data servlet on a worker thread. It announces the download,
 * takes the returned table list and confirms receipt. The clean manager then processes the list,
 * and completion is reported with any error text. Progress messages from the manager reach the
 * label through ProcessListener.
 */
package com.fenronor.dataplatform.client.panel;

import com.fenronor.swing.common.platform.datasource.DataSourceManagerFactory;
import com.fenronor.swing.common.platform.datasource.IDataCleanManager;
import com.fenronor.swing.common.platform.datasource.IDataManagerBase;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.reuse.OrderTableBean;

import java.util.List;

public class PanelClientCleaner extends BasePanelMaintain
{
	private static final long serialVersionUID = 1L;
	private IDataCleanManager m_data = null;
	/**
	 * Hides the same-named field of BasePanelMaintain within this class; this one is the listener
	 * handed to the clean manager.
	 */
	private ProcessListener m_listener = new ProcessListener();

	public PanelClientCleaner()
	{
		this.m_url = "/DataPlatform/CleanDataServlet";
	}

	public boolean startProcess(Object userObj, boolean checkUser)
	{
		// Returns true even when super deferred the start; the timer later calls this method again
		// with checkUser false.
		boolean goHead = super.startProcess(userObj, checkUser);
		if (goHead)
		{
			this.m_data = ((IDataCleanManager) DataSourceManagerFactory.switch2Maintain("系统清理"));
			this.m_data.setProcessListener(this.m_listener);
			Runnable runnable = new Runnable()
			{
				public void run()
				{
					try
					{
						PanelClientCleaner.this.displayInfo("正在下载清理配置文件");
						if (!(PanelClientCleaner.this.sendCommand("DOWNLOAD_STARTED", null)))
						{
							return;
						}
						// Read before the next sendCommand, which would replace m_returnData.
						List<OrderTableBean> list = PanelClientCleaner.this.m_returnData.getDataList();
						PanelClientCleaner.this.m_logger.info("list=" + list);

						if (!(PanelClientCleaner.this.sendCommand("DOWNLOAD_FISHIED", null)))
						{
							return;
						}

						PanelClientCleaner.this.m_logger.info("finised send out");

						PanelClientCleaner.this.displayInfo("开始做系统清理");
						String errorInfo = null;
						// A null or empty list skips cleaning, leaving errorInfo null, so the job
						// is reported as successful.
						if ((null != list) && (list.size() > 0))
						{
							errorInfo = PanelClientCleaner.this.m_data.cleanData(list);
						}

						DataCarrier data = null;
						if (null != errorInfo)
						{
							data = new DataCarrier();
							data.addData(errorInfo);
						}

						// The error text, when present, is sent as the body; otherwise no body is
						// sent.
						if (!(PanelClientCleaner.this.sendCommand("PROCESS_FINISHED", data)))
						{
							return;
						}

						if (null != errorInfo)
						{
							PanelClientCleaner.this.displayInfo(errorInfo);
						}
						else
						{
							PanelClientCleaner.this.displayInfo("系统清理进程完毕");
							PanelClientCleaner.this.finish2Transmit();
						}
					}
					catch (Throwable ex)
					{
						PanelClientCleaner.this.m_logger.error(ResourceUtil.printExceptionStack(ex));
					}
				}
			};
			 Thread  t=new Thread(runnable);
			 t.start();
		}

		return true;
	}

	private class ProcessListener implements IDataManagerBase.ProcessListener
	{
		public void publishInfo(String info)
		{
			PanelClientCleaner.this.displayInfo(info);
		}
	}
}
