/*
 * Configures and runs a periodic stock-warning check. The setting is one stored value, "on;N" or
 * "off;N", where N is the number of minutes. apply writes it and getConfigInfo parses it, and both
 * the panel and setupTimer read it through getConfigInfo. setupTimer starts a java.util.Timer only
 * when the flag is on. Each tick queries the stock warning view on the timer thread and passes the
 * result to the main frame on the Swing event thread. checkReturnableWarning follows the same
 * pattern for the returnable-item view, but the timer task does not run it.
 */
package com.fenronor.swing.core.ui.dialog.setup;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.ui.MainFrame;
import com.fenronor.swing.core.ui.dialog.SystemSetupDialog;
import com.fenronor.swing.core.util.Profiler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 *  库存数量报警的设置与定时检测，默认每5分钟检测一次 <br>
 */
public class SystemCheckerSetup implements ISystemSetupPane
{
	// 自动检测配置名
	private static String configName = "warningChecker";

	/**
	 * Keys of the map built by getConfigInfo. A key is absent when the stored value is missing or
	 * cannot be parsed.
	 */
	public static final String START_FLAG_KEY = "START_FLAG_KEY";
	public static final String CHECK_TIME_KEY = "CHECK_TIME_KEY";

	/**
	 * Period in milliseconds used when no minutes are stored: 300000 ms is 5 minutes.
	 */
	private static int DEFAULT_CHECKING_TIME_SLOT = 300000;
	private static Timer m_timer = null;
	// 配置界面相关
	private String m_firstLine = "设置库存数量报警和采购退货报警";
	private String m_secondLine = "启动自动报警";
	private String m_thirdLine = "设置自动检测时间间隔(分钟):";
	private JSpinner m_spinner = new JSpinner();
	private JCheckBox m_check = new JCheckBox(m_secondLine);

	public SystemCheckerSetup()
	{
		super();
	}
	public String getTabName()
	{
		return "自动报警设置";
	}
	/**
	 * Writes "on;" or "off;" followed by the spinner's minutes, so checked with 10 gives "on;10".
	 * apply does not restart the timer; the new period takes effect only when setupTimer runs
	 * again.
	 */
	public boolean apply()
	{
		Integer time = (Integer) (m_spinner.getValue());
		String s = "";
		if (m_check.isSelected())
		{
			s = "on;";
		}
		else
		{
			s = "off;";
		}
		s += time.toString();
		SystemSetupDialog.saveComboxValues(configName, s);
		return true;
	}

	public boolean cancel()
	{
		return true;
	}

	public JPanel getJPanel() 
	{
		JPanel mainPanel = new JPanel();
		FormLayout layout = new FormLayout(
			"40dlu,p,40dlu,fill:p:grow",
			"20dlu,p,10dlu,p,10dlu,p");
		mainPanel.setLayout(layout);
		CellConstraints cc = new CellConstraints();
				
		JLabel firstLine = new JLabel(m_firstLine);
		firstLine.setFont(ResourceUtil.getBoldFont(20));
		
		m_check.setFont(ResourceUtil.getBoldFont(20));
		m_check.setOpaque(false);
		
		m_spinner.setFont(ResourceUtil.getBoldFont(20));
		// Limits the user's stepping to between 1 and 60 minutes.
		SpinnerNumberModel model = new SpinnerNumberModel();
		model.setMinimum(new Integer(1));
		model.setMaximum(new Integer(60));
		m_spinner.setModel(model);
		m_spinner.setOpaque(false);
		JLabel spinLabel = new JLabel(m_thirdLine);
		spinLabel.setFont(ResourceUtil.getBoldFont(20));
		
		mainPanel.add(firstLine, cc.xyw(2, 2, 3));
		mainPanel.add(m_check, cc.xyw(2, 4, 3));
		mainPanel.add(spinLabel, cc.xy(2, 6));
		mainPanel.add(m_spinner, cc.xy(3, 6));
		
		// Without a stored setting, the box is unchecked and the spinner shows 5 minutes.
		Map info = getConfigInfo();
		Boolean startFlag = (Boolean) info.get(START_FLAG_KEY);
		if (startFlag != null && startFlag.booleanValue())
		{
			m_check.setSelected(true);
		}
		else
		{
			m_check.setSelected(false);
		}
		Integer time = (Integer) info.get(CHECK_TIME_KEY);
		if (time != null)
		{
			m_spinner.setValue(time);
		}
		else
		{
			m_spinner.setValue(new Integer(5));
		}
		return mainPanel;
	}
	// 读取配置，格式为 "on;分钟" 或 "off;分钟"
	private static Map getConfigInfo()
	{
		Map result = new HashMap();
		ComboxValues foreignComboxValues = SystemSetupDialog.getComboxByName(configName);
		if (foreignComboxValues != null)
		{
			String value = foreignComboxValues.getValue();
			if (value != null && value.trim().length() > 0)
			{
				// The value is parsed only when ';' comes after at least one character. Any first
				// part other than "on", in any case, means off. "on;abc" sets the flag but leaves
				// CHECK_TIME_KEY absent, because the number parse fails.
				int index_ = value.indexOf(';');
				if (index_ > 0)
				{
					String first = value.substring(0, index_);
					String second = value.substring(index_ + 1);
					if (first.equalsIgnoreCase("on"))
					{
						result.put(START_FLAG_KEY, new Boolean(true));
					}
					else
					{
						result.put(START_FLAG_KEY, new Boolean(false));
					}
					try
					{
						int time = Integer.parseInt(second);
						result.put(CHECK_TIME_KEY, new Integer(time));
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Does nothing when the flag is off or missing. Otherwise the first check runs at once and
	 * then repeats every N minutes.
	 */
	public static void setupTimer()
	{
		// 开始组织定时检测程序
		Map info = getConfigInfo();
		Boolean startFlag = (Boolean) info.get(START_FLAG_KEY);
		if (startFlag != null && startFlag.booleanValue())
		{
			// 一个定时的程序
			m_timer = new Timer();
			long slot = DEFAULT_CHECKING_TIME_SLOT;
			Integer time = (Integer) info.get(CHECK_TIME_KEY);
			if (time != null)
			{
				// Converts minutes to milliseconds, so 5 gives 5 * 60 * 1000 = 300000.
				slot = time.intValue() * 60 * 1000;
			}
			m_timer.schedule(new MyTask(), 0, slot);
		}
	}
	private static class MyTask extends TimerTask
	{
		/**
		 * Runs on the Timer's background thread and is timed by Profiler. Only the stock check is
		 * run here.
		 */
		public void run()
		{
			// 检测库存数量报警
			Profiler.startProfile("check stock and returnable");
			checkStockWarning();
			Profiler.endProfile("check stock and returnable");
		}
	}

	// 采购退货的查询
	private static boolean returnWarning = false;
	private static Integer returnWarningNumber = null;
	/**
	 * Counts the rows of the returnable-item warning view and shows the flag and count on the main
	 * frame. A null or empty result clears the flag and gives a count of 0. A failed query prints
	 * the error and leaves the frame unchanged.
	 */
	public static void checkReturnableWarning()
	{
		try
		{
			IDataSourceManager dataSource = DataSourceFactory.getUserSourceManager();
			String query = "from ReturnableItemWarningView o";
			List list = dataSource.universalQuery(query, null);
			if (list != null && list.size() > 0)
			{
				returnWarning = true;
				returnWarningNumber = new Integer(list.size());
			}
			else
			{
				returnWarning = false;
				returnWarningNumber = new Integer(0);
			}
			// The frame is updated through invokeLater because this may run off the event thread.
			// The Runnable reads the static fields when it runs, not when it is queued.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					MainFrame.getMainFrame().switchReturnWarning(returnWarning, returnWarningNumber);
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	// 库存数量报警的查询
	private static boolean stockWarning = false;
	private static Integer stockWarningNumber = null;
	
	/**
	 * Follows the same steps as checkReturnableWarning, but against the stock warning view and the
	 * frame's stock indicator. This is the method each timer tick calls.
	 */
	public static void checkStockWarning()
	{
		try
		{
			IDataSourceManager dataSource = DataSourceFactory.getUserSourceManager();
			String query = "from ProductStockWarningView o";
			List list = dataSource.universalQuery(query, null);
			if (list != null && list.size() > 0)
			{
				stockWarning = true;
				stockWarningNumber = new Integer(list.size());
			}
			else
			{
				stockWarning = false;
				stockWarningNumber = new Integer(0);
			}
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					MainFrame.getMainFrame().switchStockWarning(stockWarning, stockWarningNumber);
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
