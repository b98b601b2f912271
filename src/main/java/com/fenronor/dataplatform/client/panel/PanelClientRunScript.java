/*
 * Downloads one SQL script from the run-script servlet and runs it through the script manager on a
 * worker thread. getScript performs the download handshake. After a successful run the server is
 * told, and the client moves on through finish2Transmit. Any exception is reported both in a
 * userError header and as error text in PROCESS_FINISHED.
 */
package com.fenronor.dataplatform.client.panel;

import com.fenronor.swing.common.platform.datasource.DataSourceManagerFactory;
import com.fenronor.swing.common.platform.datasource.IScriptDataManager;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.model.DataCarrier;

public class PanelClientRunScript extends BasePanelMaintain
{
	private static final long serialVersionUID = 1L;
	private IScriptDataManager m_data = null;

	public PanelClientRunScript()
	{
		this.m_url = "/DataPlatform/RunScriptServlet";
	}

	public boolean startProcess(Object userObj, boolean checkUser)
	{
		boolean goHead = super.startProcess(userObj, checkUser);
		if (goHead)
		{
			this.m_data = ((IScriptDataManager) DataSourceManagerFactory.switch2Maintain("运行脚本"));
			Runnable runnable = new Runnable()
			{
				public void run()
				{
					try
					{
						// A null script means a handshake step failed; only the status line
						// reports it, and nothing further is sent.
						String script = PanelClientRunScript.this.getScript();
						if (null != script)
						{
							PanelClientRunScript.this.displayInfo("开始运行脚本");
							PanelClientRunScript.this.m_data.runSQLScript(script);
							PanelClientRunScript.this.displayInfo("运行脚本结束，通知服务器");
							PanelClientRunScript.this.sendCommand("PROCESS_FINISHED", null);

							PanelClientRunScript.this.displayInfo("通知服务器结束，进程结束");
							PanelClientRunScript.this.finish2Transmit();
						}
						else
						{
							PanelClientRunScript.this.displayInfo("获得脚本失败，进程结束");
						}
					}
					catch (Exception ex)
					{
						PanelClientRunScript.this.m_logger.error(ResourceUtil.printExceptionStack(ex));
						// A script that failed ends the job with the branch's error, as the other panels report theirs.
						String errorInfo = "运行脚本失败:" + ex.getMessage();
						PanelClientRunScript.this.sendErrorInfo(errorInfo);
						DataCarrier data = new DataCarrier();
						data.addData(errorInfo);
						PanelClientRunScript.this.sendCommand("PROCESS_FINISHED", data);
						PanelClientRunScript.this.displayInfo(errorInfo);
					}
				}
			};
			 Thread  t=new Thread(runnable);
			 t.start();
		}

		return true;
	}

	/**
	 * The script is the first element of the DOWNLOAD_STARTED reply; if the following
	 * DOWNLOAD_FISHIED fails, the script is dropped and null is returned.
	 */
	private String getScript()
	{
		String script = null;
		displayInfo("正在下载升级数据库脚本");
		if (sendCommand("DOWNLOAD_STARTED", null))
		{
			// Read before the next sendCommand replaces m_returnData.
			script = (String) this.m_returnData.getDataList().get(0);
			displayInfo("完成下载,通知服务器");
			if (!(sendCommand("DOWNLOAD_FISHIED", null)))
			{
				script = null;
			}
		}

		return script;
	}
}
