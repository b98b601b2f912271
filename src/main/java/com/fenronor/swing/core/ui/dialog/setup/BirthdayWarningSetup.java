/*
 * Provides a settings tab for birthday reminders and a check that counts members whose birthdays
 * fall within the coming days. Two entries are stored: birthWarning holds the days ahead and
 * useBirthWarning the on/off flag. checkWarning builds a COUNT query through
 * createSqlForBirthDate, which moves dates into the year 2000 so only month and day are compared,
 * and hands the result to the main frame on the event dispatch thread.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public class BirthdayWarningSetup implements ISystemSetupPane {

	private static String configName = "birthWarning";

	private static String useName = "useBirthWarning";
	
	private JSpinner m_spinner = new JSpinner();
	
	private JCheckBox m_check = new JCheckBox("启动生日提醒");
	
	public BirthdayWarningSetup() {
	}

	public String getTabName() {
		return "生日提醒设置";
	}

	public boolean apply() {
		Integer time = (Integer)(m_spinner.getValue());
 
		SystemSetupDialog.saveComboxValues(configName, time.toString());
		
		if(m_check.isSelected()) {
			SystemSetupDialog.saveComboxValues(useName, "true");
		} else {
			SystemSetupDialog.saveComboxValues(useName, "false");
		}

		return true;
	}

	public boolean cancel() {
		return true;
	}

	public JPanel getJPanel() {
		JPanel panel = new JPanel();

		FormLayout layout = new FormLayout("40dlu,p,40dlu,fill:p:grow",
						  "20dlu,p,10dlu,p,10dlu,p");
		panel.setLayout(layout);
		CellConstraints cc = new CellConstraints();

		JLabel label = new JLabel("请设置生日提醒的提前天数");
		label.setFont(ResourceUtil.getBoldFont(20));

		m_spinner.setFont(ResourceUtil.getBoldFont(20));
		SpinnerNumberModel model = new SpinnerNumberModel();
		model.setMinimum(new Integer(0));
		model.setMaximum(new Integer(20));
		m_spinner.setModel(model);
		
		JLabel spinLabel = new JLabel("提前天数:");
		spinLabel.setFont(ResourceUtil.getBoldFont(20));

		m_check.setFont(ResourceUtil.getBoldFont(20));
		
		panel.add(label, cc.xyw(2, 2, 3));
		panel.add(spinLabel, cc.xy(2, 4));
		panel.add(m_spinner, cc.xy(3, 4));
		panel.add(m_check, cc.xyw(2, 6, 3));

		m_spinner.setValue(getAdvancedDays());

		m_check.setSelected(isUseWarning());
		
		m_check.setOpaque(false);
		return panel;
	}

	/**
	 * Falls back to 1 day when the entry is missing or its value does not parse as an integer.
	 */
	public static Integer getAdvancedDays() {
		ComboxValues config = SystemSetupDialog.getComboxByName(configName);
		Integer result = new Integer(1);
		if(config != null) {
		   String value = config.getValue();
		   try {
                        return new Integer(value);
                   } catch (Exception e) {
                        return result;
                   }
		}
		return result;
	}

	/**
	 * Defaults to enabled when the entry is missing; otherwise new Boolean(value) is true only for
	 * "true" in any letter case.
	 */
	private static boolean isUseWarning() {
		ComboxValues config = SystemSetupDialog.getComboxByName(useName);
		boolean result = true;
		if(config != null) {
		   String value = config.getValue();
		   try {
                        return new Boolean(value).booleanValue();
                   } catch (Exception e) {
                        return result;
                   }
		}
		return result;
	}

	/**
	 * setWarning and num are static so the Runnable queued by checkWarning reads the latest run's
	 * values; each run resets them first.
	 */
	private static boolean setWarning = false;

	private static Integer num = new Integer(0);

	public static void checkWarning() {

		setWarning = false;
		num = new Integer(0);

		try {
			IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
			String query = createSqlForBirthDate();
			List list = manager.universalQuery(query, null);
			if(list != null && list.size() > 0) {
				// The first row of the result is taken as the count; a positive count turns the
				// warning on.
				num = new Integer(((Number)list.get(0)).intValue());
				if(num.intValue() > 0) {
					setWarning = true;
				}
			}
			SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						MainFrame.getMainFrame().switchReturnWarning(setWarning, num);
					}});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Year 2000 is a leap year, so a 29 February date stays valid after the year is replaced.
	 */
	private static Date normalizeDate(Date d) {
		Date d1 = ResourceUtil.convertDate(d);

		Calendar calendar = Calendar.getInstance(new Locale("zh", "cn"));

		calendar.setTime(d1);

		calendar.set(Calendar.YEAR, 2000);

		return calendar.getTime();
	
	}

	/**
	 * Start is today moved to 2000, and end is start plus the advance days. If end stays in 2000,
	 * one range is queried; otherwise the range wraps past new year and is split, e.g. 30 December
	 * with 5 days gives end 2001-01-04, queried as 2000-12-30 to 2000-12-31 or 2000-01-01 to
	 * 2000-01-04.
	 */
	private static String createSqlForBirthDate() {
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
		Date start = normalizeDate(new Date());
		Integer adv = getAdvancedDays();

		Date end = computeDate(adv, start);

		Calendar calendar = Calendar.getInstance(new Locale("zh", "cn"));
		calendar.setTime(end);

		int ey = calendar.get(Calendar.YEAR);
		if(ey <= 2000) {
			return "Select COUNT(*) from StoreMember o WHERE o.birthDateNorm>='" + formate.format(start) +
				"' AND o.birthDateNorm<='" + formate.format(end) + "'";		
			
		} else {
			calendar.set(Calendar.YEAR, 2000);
			return "Select COUNT(*) from StoreMember o WHERE (o.birthDateNorm>='" + formate.format(start) +
				"' AND o.birthDateNorm <='2000-12-31') OR (o.birthDateNorm>='2000-01-01'  AND o.birthDateNorm<='" + formate.format(calendar.getTime()) + "')";		
							
		}
	}

	/**
	 * Returns a copy of d when days is null or 0; otherwise adds the days through Calendar, which
	 * carries into the next month or year.
	 */
	private static Date computeDate(Integer days, Date d) {
		if(days == null || days.intValue() == 0) {
			return new Date(d.getTime());
		}
		Calendar calendar = Calendar.getInstance(new Locale("zh", "cn"));
		calendar.setTime(d);
 		
		calendar.add(Calendar.DATE, days.intValue());

		return calendar.getTime();
	}
}
