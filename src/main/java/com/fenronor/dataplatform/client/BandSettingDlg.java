/*
 * Stores a band width and a thread count in bandset.properties in the working directory and lets
 * the user edit them in a small dialog. The static getters read the file on every call and return
 * a default when the file is missing or unreadable, lacks the key, or holds an out-of-range
 * number. The dialog fills its two spinners from those getters, and OK rewrites the file from the
 * spinner values. Cancel and closing the window leave the file as it is and dispose the dialog.
 */
package com.fenronor.dataplatform.client;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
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

	private JSpinner m_bandSpinner = new JSpinner();

	private JSpinner m_threadSpinner = new JSpinner();
	
	/**
	 * Property keys shared by the getters and the OK handler; both sides must use the same strings
	 * or saved values are never found again.
	 */
	public static String BAND_WIDTH = "BAND_WIDTH";
	
	public static String NUM_THREAD = "NUM_THREAD";

	
	/**
	 * Accepts only 1..9, matching the thread spinner's maximum. Any other stored value, a missing
	 * key (parseInt of null throws) or a missing file yields 4.
	 */
	public static Integer getThreadNum(){
		Integer result = new Integer(4);
		try {
			FileInputStream in = new FileInputStream(new File("bandset.properties"));
			Properties prop = new Properties();
			prop.load(in);
			int num = Integer.parseInt(prop.getProperty(BandSettingDlg.NUM_THREAD));
			if(num>0&&num<10){
				result= new Integer(num);
			}
			in.close();
		} catch (Exception ex) {
		}
		return result;
	}
	
	/**
	 * Falls back to 1 when the file is missing or the stored value lies outside 1..10, the
	 * spinner's range.
	 */
	public static Integer getBandWidth(){
		Integer result = new Integer(1);
		try {
			FileInputStream in = new FileInputStream(new File("bandset.properties"));
			Properties prop = new Properties();
			prop.load(in);
			int num = Integer.parseInt(prop.getProperty(BandSettingDlg.BAND_WIDTH));
			if(num>0&&num<11){
				result= new Integer(num);
			}
			in.close();
		} catch (Exception ex) {
		}
		return result;
	}
	
	/**
	 * A JDialog built with only an owner is non-modal, so the constructor shows the dialog and
	 * returns at once; the settings are written later by the OK listener.
	 */
	public BandSettingDlg(JFrame owner) {
		super(owner);
		setTitle("参数设置");
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				BandSettingDlg.this.setVisible(false);
				BandSettingDlg.this.dispose();
			}
		});
		JPanel center = new JPanel(new FormLayout("p,p", ":p:"));
		CellConstraints cc = new CellConstraints();
		center.add(buildFirstGroup(), cc.xy(1, 1));
		this.m_okBtn.setFont(ResourceUtil.getFont());
		this.m_cancelBtn.setFont(ResourceUtil.getFont());
		this.m_okBtn.addActionListener(new MyActionListener());
		this.m_cancelBtn.addActionListener(new MyActionListener());
		this.getContentPane().add(buildButtonPanel(), BorderLayout.SOUTH);
		this.getContentPane().add(center, BorderLayout.CENTER);

		this.setSize(200, 150);
		ResourceUtil.moveWindowToCenter(this);
		this.setVisible(true);
	}

	private JPanel buildFirstGroup() {
		JPanel panel = new JPanel(new FormLayout("p", "p,p"));
		CellConstraints cc = new CellConstraints();
		JLabel label = new JLabel("请设置带宽和线程数");
		label.setFont(ResourceUtil.getFont());
		panel.add(label, cc.xy(1, 1));
		JPanel spinnerPanel = new JPanel(new FlowLayout());
		// Both spinners start from the stored values, e.g. a file holding BAND_WIDTH=12 opens the
		// band spinner at 1 because getBandWidth rejects 12.
		spinnerPanel.add(packageSpinner(m_bandSpinner,getBandWidth(), new Integer(10),
				new Integer(1), "带宽设置"));
		spinnerPanel.add(packageSpinner(m_threadSpinner,getThreadNum(), new Integer(9),
				new Integer(1), "线程设置"));
		panel.add(spinnerPanel, cc.xy(1, 2));
		return panel;
	}

	private JPanel packageSpinner(JSpinner spinner, Integer cur, Integer max,
			Integer min, String labelText) {
		JPanel result = new JPanel(new FormLayout("p,20dlu", "p"));
		CellConstraints cc = new CellConstraints();
		JLabel label = new JLabel(labelText);
		spinner.setFont(ResourceUtil.getFont());
		label.setFont(ResourceUtil.getFont());
		result.add(label, cc.xy(1, 1));
		result.add(spinner, cc.xy(2, 1));
		// Minimum and maximum are set before the value; the getters already keep the value inside
		// these bounds, so the spinner never starts out of range.
		SpinnerNumberModel model = new SpinnerNumberModel();
		model.setMinimum(min);
		model.setMaximum(max);
		model.setValue(cur);
		spinner.setModel(model);
		return result;
	}

	private JPanel buildButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());

		m_okBtn.setFont(ResourceUtil.getFont());
		m_cancelBtn.setFont(ResourceUtil.getFont());
		buttonPanel.add(m_okBtn);
		buttonPanel.add(m_cancelBtn);

		return (buttonPanel);
	}

	private class MyActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if (source == BandSettingDlg.this.m_cancelBtn) {
			} else if (source == BandSettingDlg.this.m_okBtn) {
				// The old file is deleted and then written fresh with exactly the two keys. If
				// writing throws, the error is dropped and the getters return their defaults from
				// then on.
				File setting=new File("bandset.properties");
				if(setting.exists()){
					setting.delete();
				}
				try {
					FileOutputStream out= new FileOutputStream(setting);
					Properties prop = new Properties();
					prop.put(BandSettingDlg.BAND_WIDTH, m_bandSpinner.getValue().toString());
					prop.put(BandSettingDlg.NUM_THREAD, m_threadSpinner.getValue().toString());
					prop.store(out, "");
					out.close();
				} catch (Exception ex) {
				}
			}
			// Reached for both buttons, so Cancel only hides and disposes the dialog.
			BandSettingDlg.this.setVisible(false);
			BandSettingDlg.this.dispose();
		}
	}
}
