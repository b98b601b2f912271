/*
 * Base for maintenance panels that show a status label and progress bar and talk to the servlet
 * each subclass puts in m_url. startProcess can hold work back while system users are online: it
 * polls every minute, then calls itself again without the check. Subclasses exchange commands
 * through sendCommand, report problems with sendErrorInfo, update the label through displayInfo
 * and end with finish2Transmit. Failed replies reach the label through the listener installed in
 * the constructor.
 */
package com.fenronor.dataplatform.client.panel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.dataplatform.client.DeamonFrame;
import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.dataplatform.client.util.ReponseHandler;
import com.fenronor.dataplatform.client.util.TransferUtil;
import com.fenronor.swing.common.platform.http.HttpVisitor;
import com.fenronor.dataplatform.client.common.IDataHandler;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.model.DataCarrier;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public abstract class BasePanelMaintain extends BasePanelPlatform
{
	private static final long serialVersionUID = 1L;
	private Timer m_checkOnlineUser = null;
	protected JLabel m_infoLabel = new JLabel("");
	protected JProgressBar m_ProgressBar = new JProgressBar(0, 100);
	protected DataCarrier m_returnData = null;
	protected MyHandlerListener m_listener = new MyHandlerListener();
	protected String m_url = null;

	public BasePanelMaintain()
	{
		// Rows 1 and 5 share spare height equally, keeping the label (row 2) and progress bar (row
		// 4) vertically centred with a 10dlu gap between them.
		setLayout(new FormLayout("fill:p:grow", "fill:40dlu:grow(0.5),40dlu,10dlu,p,fill:40dlu:grow(0.5)"));
		CellConstraints cc = new CellConstraints();

		this.m_infoLabel.setFont(ResourceUtil.getFont());
		add(this.m_infoLabel, cc.xy(1, 2));

		add(this.m_ProgressBar, cc.xy(1, 4));
		// processResponse in BasePanelPlatform forwards failed replies to this listener, and so to
		// the status label.
		this.m_errorListener = new MyTransErrorListener();
	}

	public ClientSideHandler.ITransErrorListener getTransErrorListener()
	{
		return this.m_errorListener;
	}

	/**
	 * Returns true at once when checkUser is false or no user is online; otherwise it starts a
	 * polling timer and returns false.
	 */
	public boolean startProcess(Object userData, boolean checkUser)
	{
		if ((checkUser) && (!(canStartNow(userData))))
		{
			return false;
		}

		return true;
	}

	/**
	 * Each call replaces m_returnData, so a caller must read one reply's data before sending the
	 * next command. The result is true only when the send succeeds and the reply is classed as
	 * SUCCESS_TYPE; exceptions are logged and give false.
	 */
	protected boolean sendCommand(String command, DataCarrier data)
	{
		try
		{
			HttpVisitor requestVisitor = new HttpVisitor();
			requestVisitor.addProtocalHeader("BranchID", this.m_thisUnit.getUnitCode());
			requestVisitor.addProtocalHeader("CMD_KEY", command);

			if (!(ClientSideHandler.httpSend(requestVisitor, data, this.m_url)))
			{
				return false;
			}

			HttpVisitor responseVisitor = new HttpVisitor();
			this.m_returnData = ClientSideHandler.httpRecieve(responseVisitor);
			int result = processResponse(responseVisitor);

			if (ReponseHandler.SUCCESS_TYPE != result)
			{
				return false;
			}

		}
		catch (Exception ex)
		{
			this.m_logger.error(ResourceUtil.printExceptionStack(ex));
			return false;
		}

		return true;
	}

	/**
	 * The message travels in a userError header with no body; the send result is ignored and
	 * exceptions are only logged.
	 */
	protected void sendErrorInfo(String erroInfo)
	{
		try
		{
			HttpVisitor requestVisitor = new HttpVisitor();
			requestVisitor.addProtocalHeader("BranchID", this.m_thisUnit.getUnitCode());
			requestVisitor.addProtocalHeader("userError", ResourceUtil.saveConvert(erroInfo, false));

			if (ClientSideHandler.httpSend(requestVisitor, null, this.m_url))
			{
				;
			}
		}
		catch (Exception ex)
		{
			this.m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	protected void displayInfo(String info)
	{
		// Callers run on worker and timer threads, so the label change is posted to the Swing
		// event thread.
		Runnable doSelect = new Runnable()
		{
			public void run()
			{
				BasePanelMaintain.this.m_infoLabel.setText(info);
			}
		};
		SwingUtilities.invokeLater(doSelect);
	}

	/**
	 * Either runs the Windows shutdown command, or shows a notice, blocks the calling thread for
	 * 30 seconds and switches the frame to the data-transmission status, so it must not run on the
	 * event thread.
	 */
	protected void finish2Transmit() throws Exception
	{
		if (DeamonFrame.needShutDown())
		{
			try
			{
				this.m_logger.info("auto shutdown system");
				Runtime.getRuntime().exec("cmd  /c Shutdown -s");
			}
			catch (Exception ex)
			{
				this.m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
		}
		else
		{
			displayInfo("30秒之后自动转成数据传输模式");
			Thread.sleep(30000L);
			DeamonFrame.change2Status("数据传输", null);
		}
	}

	protected boolean deleteDir(File dir)
	{
		if (dir.isDirectory())
		{
			String[] children = dir.list();
			// Depth first, so children go before their parent; the first failure stops the walk
			// and returns false, leaving the rest in place.
			for (int i = 0; i < children.length; ++i)
			{
				boolean success = deleteDir(new File(dir, children[i]));
				if (!(success))
				{
					return false;
				}
			}
		}

		return dir.delete();
	}

	private boolean canStartNow(Object userObj)
	{
		String users = TransferUtil.checkUserOnLine();
		if (null == users)
		{
			return true;
		}

		displayInfo("正在使用系统用户:" + users + "请提醒用户退出系统，以便进程继续执行");
		sendErrorInfo("正在使用系统用户:" + users + "请提醒用户退出系统，以便进程继续执行");
		this.m_checkOnlineUser = new Timer();

		// Polling starts immediately and repeats every 60 seconds on the timer's own thread.
		this.m_checkOnlineUser.schedule(new RemindTask(userObj), 0L, 60000L);

		return false;
	}

	private class RemindTask extends TimerTask
	{
		Object userObj = null;

		public RemindTask(Object obj)
		{
			this.userObj = obj;
		}

		public void run()
		{
			String user = TransferUtil.checkUserOnLine();
			if (null == user)
			{
				BasePanelMaintain.this.displayInfo("用户已经退出系统，进程继续执行");
				BasePanelMaintain.this.m_checkOnlineUser.cancel();
				BasePanelMaintain.this.m_checkOnlineUser = null;

				// Passing false skips the user check, and the call dispatches to the subclass
				// override, so the real work starts from this timer thread.
				BasePanelMaintain.this.startProcess(this.userObj, false);
			}
		}
	}

	private class MyTransErrorListener implements ClientSideHandler.ITransErrorListener
	{
		public synchronized void connectionFailed(String reason, boolean restart)
		{
			BasePanelMaintain.this.displayInfo(reason);
		}
	}

	private class MyHandlerListener implements IDataHandler.IHandlerListener
	{
		public void displayWorkInfo(String reason)
		{
			BasePanelMaintain.this.displayInfo(reason);
		}

		public void processStop()
		{
		}
	}
}
