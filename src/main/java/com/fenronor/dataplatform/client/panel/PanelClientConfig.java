/*
 * Updates local configuration from the config servlet on a worker thread. It asks for a file list
 * and fetches the files through TheadHandleMore with the REQUEST_AFILE command, collecting the
 * returned models in m_allData. It then confirms the download, saves the collection through the
 * config manager and reports completion.
 */
package com.fenronor.dataplatform.client.panel;

import com.fenronor.dataplatform.client.util.TheadHandleMore;
import com.fenronor.swing.common.platform.datasource.DataSourceManagerFactory;
import com.fenronor.swing.common.platform.datasource.ISaveConfigManager;
import com.fenronor.swing.common.platform.http.HttpVisitor;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.DataCarrier;

import java.util.ArrayList;
import java.util.List;

public class PanelClientConfig extends BasePanelMaintain
{
	private static final long serialVersionUID = 1L;
	private ISaveConfigManager m_data = null;
	/**
	 * Cleared at each start, so models from an earlier run are not saved again.
	 */
	private List<AbstractModel> m_allData = new ArrayList<AbstractModel>();

	public PanelClientConfig()
	{
		this.m_url = "/DataPlatform/UpdateConfigServlet";
	}

	public boolean startProcess(Object userObj, boolean checkUser)
	{
		boolean goHead = super.startProcess(userObj, checkUser);
		if (goHead)
		{
			this.m_data = ((ISaveConfigManager) DataSourceManagerFactory.switch2Maintain("更新配置"));
			this.m_allData.clear();
			Runnable runnable = new Runnable()
			{
				public void run()
				{
					try
					{
						PanelClientConfig.this.displayInfo("正在下载配置文件");
						List downLoadList = null;
						if (!(PanelClientConfig.this.sendCommand("DOWNLOAD_STARTED", null)))
						{
							return;
						}
						downLoadList = PanelClientConfig.this.m_returnData.getDataList();
						// An empty list ends the job without DOWNLOAD_FISHIED or PROCESS_FINISHED
						// being sent.
						if (downLoadList.size() == 0)
						{
							return;
						}

						HttpVisitor requestVisitor = new HttpVisitor();
						requestVisitor.addProtocalHeader("BranchID", PanelClientConfig.this.m_thisUnit.getUnitCode());
						requestVisitor.addProtocalHeader("CMD_KEY", "REQUEST_AFILE");
						// Results come back through DataHandler, which is the only code here that
						// fills m_allData.
						TheadHandleMore handler = new TheadHandleMore(requestVisitor, PanelClientConfig.this.m_url, PanelClientConfig.this.m_logger);
						handler.setDataHandler(new DataHandler());
						handler.handleMore(downLoadList);

						if (!(PanelClientConfig.this.sendCommand("DOWNLOAD_FISHIED", null)))
						{
							return;
						}

						PanelClientConfig.this.displayInfo("正在保存配置文件");
						// Saves whatever DataHandler has added by this point.
						PanelClientConfig.this.m_data.saveConfiguration(PanelClientConfig.this.m_allData);

						// This send's result is not checked; the job goes on to finish2Transmit
						// either way.
						PanelClientConfig.this.sendCommand("PROCESS_FINISHED", null);

						PanelClientConfig.this.displayInfo("更新配置文件结束");
						PanelClientConfig.this.finish2Transmit();
					}
					catch (Exception ex)
					{
						PanelClientConfig.this.m_logger.error(ResourceUtil.printExceptionStack(ex));
					}
				}
			};
			 Thread  t=new Thread(runnable);
			 t.start();
		}

		return true;
	}

	private class DataHandler implements TheadHandleMore.IDataHandler
	{
		public void handleData(DataCarrier carrier, String page)
		{
			// A null or empty list adds nothing; models are appended in the order carriers arrive,
			// and exceptions are logged.
			List dataList = carrier.getDataList();
			try
			{
				if ((dataList != null) && (dataList.size() > 0))
				{
					PanelClientConfig.this.m_allData.addAll(dataList);
				}
			}
			catch (Exception ex)
			{
				PanelClientConfig.this.m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
		}
	}
}
