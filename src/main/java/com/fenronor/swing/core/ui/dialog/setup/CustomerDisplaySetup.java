/*
 * Provides the customer-display tab of the system setup dialog and builds CustomerDisplay
 * instances from its saved settings. apply joins the selected port, baud and two flags into one
 * semicolon-separated string stored under the name CustomerDisplay. getConfigInfo parses that
 * string back into static fields, which getJPanel uses to preselect the controls and
 * getCustomerDisplay uses to open the port. Every caller shares one static CustomerDisplay, which
 * is closed before each replacement so the serial port is released before it is reopened. The test
 * button opens the port from the current unsaved selections and shows a modal dialog that sends
 * sample amounts to it.
 */
package com.fenronor.swing.core.ui.dialog.setup;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.ui.MainFrame;
import com.fenronor.swing.core.ui.dialog.SystemSetupDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class CustomerDisplaySetup implements ISystemSetupPane {

	private static String configName = "CustomerDisplay";

	private JComboBox m_com = new JComboBox();

	private JComboBox m_baud = new JComboBox();

	private JCheckBox m_light = new JCheckBox("有小灯");

	private JCheckBox m_chinese = new JCheckBox("支持汉字");

	private JButton m_test = new JButton("测试");

	/**
	 * Shared by getCustomerDisplay, the test button and TestDlg; it stays null until a display
	 * opens without an exception.
	 */
	private static CustomerDisplay m_display = null;;

	private static String m_comNumber = null;

	private static String m_baudNumber = null;

	/**
	 * Set only by getConfigInfo, which resets it to its default at the start of every parse.
	 */
	private static boolean m_supporLight = false;

	private static boolean m_supporChinense = false;

	private static Logger m_logger = Logger.getLogger(CustomerDisplaySetup.class);

	public String getTabName() {
		return "顾显设置";
	}

	public boolean apply() {
		String result = "";
		// Example: COM2, 9600, light on and Chinese off is saved as "COM2;9600;true;false", the
		// format getConfigInfo expects.
		String com = (String) m_com.getSelectedItem();
		result += com + ";";
		String baud = (String) m_baud.getSelectedItem();
		result += baud + ";";
		if (m_light.isSelected()) {
			result += "true;";
		} else {
			result += "false;";
		}
		if (m_chinese.isSelected()) {
			result += "true";
		} else {
			result += "false";
		}
		SystemSetupDialog.saveComboxValues(configName, result);
		return true;
	}

	public boolean cancel() {
		return true;
	}

	public JPanel getJPanel() {
		JPanel panel = new JPanel();
		FormLayout layout = new FormLayout("20dlu,right:p,2dlu,p",
				"20dlu,p,p,p,p");
		panel.setLayout(layout);
		CellConstraints cc = new CellConstraints();

		m_com.addItem("COM1");
		m_com.addItem("COM2");
		m_com.addItem("COM3");
		m_com.addItem("COM4");
		m_com.setFont(ResourceUtil.getFont());
		JLabel comLabel = new JLabel("串口");
		comLabel.setFont(ResourceUtil.getFont());
		panel.add(comLabel, cc.xy(2, 2));
		panel.add(m_com, cc.xy(4, 2));

		m_baud.addItem("2400");
		m_baud.addItem("9600");
		m_baud.setFont(ResourceUtil.getFont());
		JLabel baudLabel = new JLabel("波特率");
		baudLabel.setFont(ResourceUtil.getFont());
		panel.add(baudLabel, cc.xy(2, 3));
		panel.add(m_baud, cc.xy(4, 3));

		m_light.setFont(ResourceUtil.getFont());
		m_light.setOpaque(false);
		// Both checkboxes are disabled, so their state comes only from these defaults or from the
		// saved configuration applied below.
		m_light.setSelected(true);
		m_light.setEnabled(false);
		m_chinese.setFont(ResourceUtil.getFont());
		m_chinese.setOpaque(false);
		m_chinese.setSelected(false);
		m_chinese.setEnabled(false);

		panel.add(m_light, cc.xy(2, 4));
		panel.add(m_chinese, cc.xy(4, 4));

		m_test.setFont(ResourceUtil.getFont());
		m_test.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The display is opened before the dialog because TestDlg writes to the static
				// m_display; if opening fails, the error is only logged.
				createCustomerDisplay();
				new TestDlg();// 测试顾客显示器是否正常
			}
		});
		panel.add(m_test, cc.xy(4, 5));

		getConfigInfo();
		// Saved values replace the defaults only when both the port and the baud were parsed.
		if (m_comNumber != null && m_baudNumber != null) {
			m_com.setSelectedItem(m_comNumber);
			m_baud.setSelectedItem(m_baudNumber);
			m_light.setSelected(m_supporLight);
			m_chinese.setSelected(m_supporChinense);
		}
		return panel;
	}

	/**
	 * Re-reads the saved configuration on each call, closes any open display and opens a new one.
	 * It returns null when nothing valid is saved or when opening throws, which includes a
	 * non-numeric baud.
	 */
	public static CustomerDisplay getCustomerDisplay() {
		getConfigInfo();
		System.out.println("123" + m_comNumber + ":" + m_baudNumber);
		if (m_comNumber != null && m_baudNumber != null) {
			try {
				if (m_display != null) {
					m_display.close();
					m_display = null;
				}
				m_display = new CustomerDisplay(m_comNumber, Integer
						.parseInt(m_baudNumber), m_supporLight,
						m_supporChinense);
				System.out.println("adada" + m_display);
				return m_display;
			} catch (Exception ex) {
				m_logger.error(ResourceUtil.printExceptionStack(ex));
				return null;
			}
		}
		return null;
	}

	private void createCustomerDisplay() {
		try {
			if (m_display != null) {
				m_display.close();
				m_display = null;
			}
			String com = (String) m_com.getSelectedItem();
			String baud = (String) m_baud.getSelectedItem();
			boolean chinese = m_chinese.isSelected();
			boolean light = m_light.isSelected();
			m_display = new CustomerDisplay(com, Integer.parseInt(baud), light,
					chinese);
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	/**
	 * Parsing needs three semicolons, with the first one not at position 0; otherwise all four
	 * fields stay reset. Example: "COM1;2400;true;false" gives COM1, 2400, light true and Chinese
	 * false.
	 */
	private static void getConfigInfo() {
		m_comNumber = null;
		m_baudNumber = null;
		m_supporLight = false;
		m_supporChinense = false;
		ComboxValues config = SystemSetupDialog.getComboxByName(configName);

		if (config != null) {
			String value = config.getValue();
			if (value == null) {
				return;
			}
			int index1 = value.indexOf(';');
			// An index of 0 means an empty port name and -1 means there is no separator; both stop
			// the parse.
			if (index1 <= 0) {
				return;
			}
			int index2 = value.indexOf(';', index1 + 1);
			// Later searches start past the previous separator, so only -1 can fail these checks.
			if (index2 <= 0) {
				return;
			}
			int index3 = value.indexOf(';', index2 + 1);
			if (index3 <= 0) {
				return;
			}
			m_comNumber = value.substring(0, index1);// com
			m_baudNumber = value.substring(index1 + 1, index2);// baud
			String light = value.substring(index2 + 1, index3);
			// new Boolean(String) is true only for "true" in any letter case; any other text gives
			// false.
			m_supporLight = new Boolean(light);// 小灯
			// Everything after the third semicolon, including any further semicolons, is read as
			// the Chinese flag.
			String chinese = value.substring(index3 + 1);
			m_supporChinense = new Boolean(chinese);// 汉字
		}
	}

	/**
	 * Modal test window that sends the typed amount under the chosen label to the shared display.
	 * Because setVisible(true) is called last on a modal dialog, the constructor blocks until the
	 * window closes.
	 */
	private class TestDlg extends JDialog {
		private static final long serialVersionUID = 1L;

		private JTextField m_textField = new JTextField("20");

		private JComboBox m_cmd = new JComboBox();

		private JButton m_exit = new JButton("退出");

		private JButton m_clear = new JButton("清屏");

		private Map m_map = new HashMap();

		public TestDlg() {
			super(MainFrame.getMainFrame());
			this.setModal(true);

			// Each label maps to the matching CustomerDisplay type constant, 0 to 3, in the same
			// order as the combo items.
			m_map.put("单价", new Integer(0));
			m_map.put("总额", new Integer(1));
			m_map.put("收款", new Integer(2));
			m_map.put("找零", new Integer(3));

			m_cmd.addItem("单价");
			m_cmd.addItem("总额");
			m_cmd.addItem("收款");
			m_cmd.addItem("找零");
			m_cmd.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					int type = e.getStateChange();
					// Item listeners also fire on deselection; only the selection event sends, so
					// choosing the item already shown sends nothing.
					if (type == ItemEvent.SELECTED) {
						Integer sel = (Integer) m_map.get(m_cmd
								.getSelectedItem());
						double p = 0;
						try {
							// Text that is not a number falls back to 0, so 0.0 is displayed.
							p = Double.parseDouble(m_textField.getText());
						} catch (Exception e1) {
						}
						try {
							CustomerDisplaySetup.m_display.display(sel,
									new Double(p));
						} catch (Exception ex) {
							m_logger.error(ResourceUtil.printExceptionStack(ex));
						}
					}

				}

			});

			JPanel panel = new JPanel();
			FormLayout layout = new FormLayout(
					"10dlu,right:50dlu,2dlu,50dlu,10dlu", "10dlu,p,15dlu,p,10dlu");
			panel.setLayout(layout);
			CellConstraints cc = new CellConstraints();

			m_cmd.setFont(ResourceUtil.getFont());
			panel.add(m_cmd, cc.xy(2, 2));
			panel.add(m_textField, cc.xy(4, 2));
			m_textField.setFont(ResourceUtil.getFont());

			panel.add(m_clear, cc.xy(2, 4));
			m_clear.setFont(ResourceUtil.getFont());
			m_clear.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					try {
						// Uses the same static display that the test button has just opened.
						CustomerDisplaySetup.m_display.clearScreen();
					} catch (Exception ex) {
						m_logger.error(ResourceUtil.printExceptionStack(ex));
					}

				}

			});

			panel.add(m_exit, cc.xy(4, 4));
			m_exit.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Closing releases only the dialog; the serial port stays open in m_display.
					TestDlg.this.setVisible(false);
					TestDlg.this.dispose();
				}

			});
			m_exit.setFont(ResourceUtil.getFont());

			this.setContentPane(panel);
			this.pack();
			ResourceUtil.moveWindowToCenter(this);
			this.setVisible(true);
		}

	}
}
