/*
 * Keeps a scan interval in minutes for each task in setting.properties in the working directory,
 * and offers a small dialog to change one task's value. reloadInfo fills the shared static
 * Properties from that file. getTaskTimeSlot and the dialog constructor read from those
 * Properties. saveConfig puts the spinner value into them and rewrites the file. A saved value is
 * only stored, and the OK path tells the user a restart is needed.
 */
package com.fenronor.dataplatform.client;

import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class TimerSetDlg extends JDialog
{

	private static final long serialVersionUID = 1L;
	private JLabel m_infoLabel = new JLabel();
	private JButton m_ok = new JButton("确定");
	private JButton m_cancel = new JButton("取消");
	private SpinnerPanel m_spinner = null;
	private String m_key = null;
	/**
	 * Shared by every dialog and both static readers, and it holds all tasks' keys, so saving one
	 * task also writes back the others as they were loaded.
	 */
	private static Properties m_prop = new Properties();

	/**
	 * An absent key yields null, so Integer.parseInt throws and the catch keeps the default of 4
	 * minutes; "abc" also gives 4, while "10" gives 10.
	 */
	static public int getTaskTimeSlot(String taskName)
	{
		String value = m_prop.getProperty(taskName);
		int slot = 4;
		try
		{
			slot = Integer.parseInt(value);
		}
		catch (Exception ex)
		{
		}
		return slot;
	}

	private class MyListener implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{
			// Both buttons share this listener; only OK saves, and either button closes the
			// dialog.
			Object src = evt.getSource();
			if (TimerSetDlg.this.m_ok == src)
			{
				TimerSetDlg.this.saveConfig();
				JOptionPane.showMessageDialog(TimerSetDlg.this, "如果您想使设置生效，您需要重新启动该程序。");
			}

			TimerSetDlg.this.dispose();
		}
	}

	private class SpinnerPanel extends JPanel
	{
		private static final long serialVersionUID = 1L;
		private JLabel m_label = null;
		private JSpinner m_spinner = new JSpinner();

		public SpinnerPanel(String text, int min, int max, int current)
		{
			this.m_label = new JLabel(text);
			this.m_label.setFont(ResourceUtil.getFont());
			this.m_spinner.setFont(ResourceUtil.getFont());
			// The no-argument model starts at 0 with no bounds; here min 1, max 100 and a stored 4
			// make the spinner show 4.
			SpinnerNumberModel model = new SpinnerNumberModel();
			model.setMinimum(new Integer(min));
			model.setMaximum(new Integer(max));
			model.setValue(new Integer(current));
			this.m_spinner.setModel(model);

			setLayout(new FlowLayout());
			add(this.m_label);
			add(this.m_spinner);
		}

		public int getCurrentValue()
		{
			Integer t = (Integer) this.m_spinner.getValue();
			return t.intValue();
		}
	}

	/**
	 * Should run before any read, or every task falls back to 4 minutes; a missing file leaves the
	 * properties as they are, and read errors are swallowed.
	 */
	public static void reloadInfo()
	{
		try
		{
			File setting = new File("setting.properties");
			if (setting.exists())
			{
				FileInputStream input = new FileInputStream(setting);
				TimerSetDlg.m_prop.load(input);
				input.close();
			}
		}
		catch (Exception ex)
		{
		}
	}

	public TimerSetDlg(JFrame owner, String taskName)
	{
		super(owner);

		this.m_key = taskName;

		String value = m_prop.getProperty(this.m_key);
		int slot = 4;
		try
		{
			slot = Integer.parseInt(value);
		}
		catch (Exception ex)
		{
		}

		setTitle("扫描频率设定");

		this.m_spinner = new SpinnerPanel("传输频率(分钟)", 1, 100, slot);
		this.m_infoLabel.setText("请设定" + taskName + "传输的扫描频率");
		JPanel content = new JPanel(new BorderLayout());
		content.add(this.m_infoLabel, BorderLayout.NORTH);
		this.m_infoLabel.setFont(ResourceUtil.getFont());
		content.add(this.m_spinner, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.setLayout(new GridLayout(1, 0, 3, 3));
		this.m_cancel.setFont(ResourceUtil.getFont());
		this.m_ok.setFont(ResourceUtil.getFont());
		buttons.add(this.m_ok);
		this.m_ok.addActionListener(new MyListener());
		this.m_cancel.addActionListener(new MyListener());
		buttons.add(this.m_cancel);
		content.add(buttons, BorderLayout.SOUTH);

		setContentPane(content);
		setSize(250, 120);
		ResourceUtil.moveWindowToCenter(this);
		// The dialog is shown inside the constructor, so constructing it is enough to display it.
		setVisible(true);
	}

	private void saveConfig()
	{
		try
		{
			File setting = new File("setting.properties");
			if (setting.exists())
			{
				// The file is rewritten from the whole property set; if opening it fails,
				// setProperty is never reached, and every exception is silently dropped.
				setting.delete();
			}
			FileOutputStream out = new FileOutputStream(setting);
			m_prop.setProperty(m_key, this.m_spinner.getCurrentValue() + "");
			m_prop.store(out, "timer setting");
			out.close();
		}
		catch (Exception ex)
		{

		}
	}
}
