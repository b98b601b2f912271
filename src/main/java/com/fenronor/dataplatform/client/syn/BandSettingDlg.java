/*
 * Lets the user pick two transfer settings, a bandwidth from 1 to 10 and a thread count from 1 to
 * 9, and keeps them in bandset.properties in the working directory. The static getters read that
 * file and fall back to defaults, so other code can read the values without opening the dialog;
 * the constructor uses them to seed its spinners. OK rewrites the file from the spinner values and
 * Cancel writes nothing; both buttons, like closing the window, hide and dispose the dialog.
 */
package com.fenronor.dataplatform.client.syn;

import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class BandSettingDlg extends JDialog {

	private static final long serialVersionUID = 1L;
	private JButton m_okBtn = new JButton("确定");
	private JButton m_cancelBtn = new JButton("取消");
	private JLabel m_label = new JLabel("请设置传输参数");
	private JSpinner m_bandSpinner = new JSpinner();
	private JSpinner m_threadSpinner = new JSpinner();
	public static String BAND_WIDTH = "BAND_WIDTH";
	public static String NUM_THREAD = "NUM_THREAD";

	public BandSettingDlg(JFrame owner) {
		super(owner);
		this.setTitle("传输参数设置");
		this.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {

				BandSettingDlg.this.setVisible(false);
				BandSettingDlg.this.dispose();
			}
		});
		JPanel center = new JPanel(new GridLayout(2, 1));
		// The spinner maximums match the ranges the getters accept (band 1 to 10, threads 1 to 9),
		// so the starting value always lies inside the spinner model.
		center.add(packageSpinner(m_bandSpinner, BandSettingDlg.getBandWidth(),
				new Integer(10), new Integer(1), "带宽设置"));
		center.add(packageSpinner(m_threadSpinner,
				BandSettingDlg.getThreadNum(), new Integer(9),
				new Integer(1), "线程设置"));
		this.getContentPane().add(m_label, BorderLayout.NORTH);
		m_label.setFont(ResourceUtil.getFont());
		m_okBtn.setFont(ResourceUtil.getFont());
		m_cancelBtn.setFont(ResourceUtil.getFont());
		m_okBtn.addActionListener(new BandSettingDlg.MyActionListener());
		m_cancelBtn.addActionListener(new BandSettingDlg.MyActionListener());
		this.getContentPane().add(this.buildButtonPanel(), BorderLayout.SOUTH);
		this.getContentPane().add(center, BorderLayout.CENTER);
		this.setSize(200, 150);
		ResourceUtil.moveWindowToCenter(this);
		// JDialog(owner) creates a non-modal dialog, so the constructor returns right after
		// showing it and saving happens later in the button listener.
		this.setVisible(true);
	}

	/**
	 * Returns 4 unless the file holds a NUM_THREAD value from 1 to 9. A missing file, a missing
	 * key (parseInt of null throws) or non-numeric text is swallowed and gives the default, and
	 * NUM_THREAD=12 gives 4 as well.
	 */
	public static Integer getThreadNum() {

		Integer result = new Integer(4);
		try {
			FileInputStream input = new FileInputStream(new File(
					"bandset.properties"));
			Properties prop = new Properties();
			prop.load(input);
			int value = Integer.parseInt(prop
					.getProperty(BandSettingDlg.NUM_THREAD));
			if(value > 0 && value < 10){
				result = new Integer(value);
			}
			input.close();
		} catch (Exception ex) {

		}
		return result;
	}

	/**
	 * Uses the same scheme as getThreadNum, with default 1 and range 1 to 10: BAND_WIDTH=0 or a
	 * missing file gives 1, and BAND_WIDTH=7 gives 7.
	 */
	public static Integer getBandWidth() {

		Integer result = new Integer(1);
		try {
			FileInputStream input = new FileInputStream(new File(
					"bandset.properties"));
			Properties prop = new Properties();
			prop.load(input);
			int value = Integer.parseInt(prop
					.getProperty(BandSettingDlg.BAND_WIDTH));
			if (value > 0 && value < 11) {
				result = new Integer(value);
			}
			input.close();
		} catch (Exception ex) {

		}
		return result;
	}

	private JPanel packageSpinner(JSpinner spinner, Integer current,
			Integer max, Integer min, String title) {

		JPanel result = new JPanel(new FlowLayout());
		JLabel label = new JLabel(title);
		spinner.setFont(ResourceUtil.getFont());
		label.setFont(ResourceUtil.getFont());
		result.add(label);
		result.add(spinner);
		// A fresh bounded model replaces whatever model the spinner had.
		SpinnerNumberModel model = new SpinnerNumberModel();
		model.setMinimum(min);
		model.setMaximum(max);
		model.setValue(current);
		spinner.setModel(model);
		return result;
	}

	private JPanel buildButtonPanel() {

		JPanel p = new JPanel();
		p.setLayout(new FlowLayout());
		m_okBtn.setFont(ResourceUtil.getFont());
		m_cancelBtn.setFont(ResourceUtil.getFont());
		p.add(m_okBtn);
		p.add(m_cancelBtn);
		return p;
	}

	private class MyActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			Object source = e.getSource();
			if (source == m_cancelBtn) {

			} else if (source == m_okBtn) {

				// The old file is deleted first, and the new one holds only the two keys with the
				// spinner values as text. A write failure is only printed, and the dialog still
				// closes.
				File setting = new File("bandset.properties");
				if (setting.exists()) {

					setting.delete();
				}
				try {

					FileOutputStream out = new FileOutputStream(setting);
					Properties prop = new Properties();
					prop.put(BandSettingDlg.BAND_WIDTH, m_bandSpinner.getValue()
							.toString());
					prop.put(BandSettingDlg.NUM_THREAD, m_threadSpinner.getValue()
							.toString());
					prop.store(out, "");
					out.close();
				} catch (Exception ex) {

					ex.printStackTrace();
				}
			}
			BandSettingDlg.this.setVisible(false);
			BandSettingDlg.this.dispose();
		}
	}

}
