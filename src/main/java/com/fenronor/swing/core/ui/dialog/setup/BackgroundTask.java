/*
 * Provides a settings tab and a timer that periodically run the consistency routines of the user
 * data source manager. The settings are one string under dataChecker, in the form "on;N" or
 * "off;N", where N is the interval in minutes. getConfigInfo parses it into a map that both
 * getJPanel and setupTimer read. The timer and the panel's button both end in runTask, so the
 * routine can run on the timer thread or on the event dispatch thread.
 */
package com.fenronor.swing.core.ui.dialog.setup;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.ui.dialog.SystemSetupDialog;
import com.fenronor.swing.core.util.Profiler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Logger;

public class BackgroundTask implements ISystemSetupPane {

	private static String configName = "dataChecker";
	public static final String START_FLAG_KEY = "START_FLAG_KEY";
	public static final String CHECK_TIME_KEY = "CHECK_TIME_KEY";

	// default checking every 5 minutes. 
	private static long DEFAULT_CHECKING_TIME_SLOT = 300000L;
	
	/**
	 * Holds the timer made by the latest setupTimer call; being static, it is shared across
	 * instances.
	 */
	private static Timer m_timer = null;

	private String m_firstLine = "设置数据库数据后台自动更新频率";
	private String m_secondLine = "启动自动更新";
	private String m_thirdLine = "设置自动更新频率(分钟):";
	private JSpinner m_spinner = new JSpinner();
	private JCheckBox m_check = new JCheckBox(m_secondLine);

	private JButton m_regenerate = new JButton("手动更新");

	private static Logger m_logger = Logger.getLogger(BackgroundTask.class);
	
	public BackgroundTask() {
	}

	public String getTabName() {
		return "后台自动更新设置";
	}

	public boolean apply() {
		// The cast relies on the Integer-valued spinner model built in getJPanel; e.g. checked
		// with 15 saves "on;15".
		Integer time = (Integer) (m_spinner.getValue());

		String result = "";

		if (m_check.isSelected()) {
			result = "on;";
		} else {
			result = "off;";
		}
		result = result + time.toString();

		SystemSetupDialog.saveComboxValues(configName, result);
		
		return true;
	}

	public boolean cancel() {
		return true;
	}

	public JPanel getJPanel() {
		JPanel panel = new JPanel();

		FormLayout layout = new FormLayout("40dlu,p,40dlu,fill:p:grow",
				"20dlu,p,10dlu,p,10dlu,p,10dlu,p");
		panel.setLayout(layout);
		CellConstraints cc = new CellConstraints();

		JLabel firstLineLabel = new JLabel(m_firstLine);
		firstLineLabel.setFont(ResourceUtil.getBoldFont(20));
		m_check.setFont(ResourceUtil.getBoldFont(20));
		m_check.setOpaque(false);

		m_spinner.setFont(ResourceUtil.getBoldFont(20));
		SpinnerNumberModel model = new SpinnerNumberModel();
		model.setMinimum(new Integer(1));
		model.setMaximum(new Integer(60));
		m_spinner.setModel(model);
		m_spinner.setOpaque(false);

		JLabel spinLabel = new JLabel(m_thirdLine);
		spinLabel.setFont(ResourceUtil.getBoldFont(20));

		panel.add(firstLineLabel, cc.xyw(2, 2, 3));
		panel.add(m_check, cc.xyw(2, 4, 3));
		panel.add(spinLabel, cc.xy(2, 6));
		panel.add(m_spinner, cc.xy(3, 6));
		panel.add(m_regenerate, cc.xy(2, 8));

		Map map = BackgroundTask.getConfigInfo();
		Boolean on = (Boolean) map.get(START_FLAG_KEY);
		// The checkbox starts checked unless the stored flag is explicitly off, so a missing or
		// malformed entry shows as enabled; a missing interval shows 5.
		if (on != null && on.booleanValue() == false) {
			m_check.setSelected(false);
		} else {
			m_check.setSelected(true);
		}
		Integer time = (Integer) map.get(CHECK_TIME_KEY);

		if (time != null) {
			m_spinner.setValue(time);
		} else {
			m_spinner.setValue(new Integer(5));
		}

		m_regenerate.setToolTipText("手动启动后台更新程序一次");
		m_regenerate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BackgroundTask.runTask();				
			}
		});

		return panel;
	}

	/**
	 * Returns an empty map when the entry is missing or blank, or has no ';' after at least one
	 * character. Otherwise START_FLAG_KEY is true only for "on" in any case, and CHECK_TIME_KEY is
	 * set only if the rest parses as an int, e.g. "off;abc" yields just a false flag.
	 */
	private static Map getConfigInfo() {
		Map map = new HashMap();
		ComboxValues config = SystemSetupDialog.getComboxByName(configName);
		if (config != null) {
			String value = config.getValue();

			if (value != null && value.trim().length() > 0) {
				int index = value.indexOf(';');
				if (index > 0) {
					String first = value.substring(0, index);
					String second = value.substring(index + 1);

					if (first.equalsIgnoreCase("on")) {
						map.put(START_FLAG_KEY, new Boolean(true));
					} else {
						map.put(START_FLAG_KEY, new Boolean(false));
					}

					try {
						int time = Integer.parseInt(second);

						map.put(CHECK_TIME_KEY, new Integer(time));

					} catch (Exception ex) {
						m_logger.error(ResourceUtil.printExceptionStack(ex));
					}
				}
			}
		}
		return map;
	}

	public static void setupTimer() {
		Map map = getConfigInfo();
		Boolean on = (Boolean) map.get(START_FLAG_KEY);
		long slot = DEFAULT_CHECKING_TIME_SLOT;				

		// A null flag means no usable stored entry, so checks run every DEFAULT_CHECKING_TIME_SLOT
		// ms (five minutes); an explicit off flag creates no timer.
		if(on == null) // default to 5 minutes to check
		{
			m_timer = new Timer();
			m_timer.schedule(new MyTask(), 0, slot);
		}
		else if (on != null && on.booleanValue() == true) {
			m_timer = new Timer();

			Integer time = (Integer) map.get(CHECK_TIME_KEY);

			if (time != null) {
				// Converts minutes to milliseconds, e.g. 10 × 60 × 1000 = 600000; the spinner caps
				// input at 60, i.e. 3600000 ms. The zero delay below runs the first check at once.
				slot = time.intValue() * 60 * 1000;
			}

			m_timer.schedule(new MyTask(), 0, slot);

		}

	}

	private static class MyTask extends TimerTask {
		public void run() {
			runTask();		
		}
	}
	
	/**
	 * The exception is caught inside, so endProfile always follows startProfile; a failure in
	 * makeDataConsistent skips makeStoreMemberConsistent.
	 */
	private static void runTask() {
		Profiler.startProfile("makeDataConsistent");
		IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
		try {
			manager.makeDataConsistent();
			manager.makeStoreMemberConsistent(null);
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		Profiler.endProfile("makeDataConsistent");
	}
}
