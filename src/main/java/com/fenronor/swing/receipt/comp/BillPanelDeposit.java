/*
 * Provides a Swing panel for editing the layout of deposit receipts: header title and logo,
 * address and phone lines, footer text, font sizes, paper width and height, and margins. After
 * construction, run() loads any stored XML from the ConfigStore row with resource ID
 * DEPOSIT_RECEIPT_CONFIG_RESOURCE_ID and fills the controls from it. When the user saves or prints
 * a test, buildConfig() fills the placeholders in the bundled ReceiptConfig_Deposit.xml template
 * with the current control values. The save path writes that XML back to the same row. The
 * test-print path passes it to ReceiptPrinter along with sample deposit data from OrderCreator.
 */
package com.fenronor.swing.receipt.comp;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.ConfigStore;
import com.fenronor.swing.core.ui.beans.AppConfigParser;
import com.fenronor.swing.core.ui.beans.ReceiptBean;
import com.fenronor.swing.core.ui.dialog.NativeSplashScreen;
import com.fenronor.swing.printdesign.control.LabelControl;
import com.fenronor.swing.receipt.ReceiptPrinter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * The panel is also the ActionListener for its own three buttons, and actionPerformed tells them
 * apart by their action command strings.
 */
public class BillPanelDeposit extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private JTextField m_titleField;

	private JTextField m_addressField;

	private JTextField m_telField;

	private JLabel m_addressLabel;

	private JLabel m_telLabel;

	private JTextArea m_ta;

	private JPanel m_mainpanel;

	private JPanel m_bottomPanel;

	private JSpinner titleSpinner, centerSpinner, buttonSpinner;

	private JSpinner leftMargin, topMargin, bottomMargin, titleMargin;

	/**
	 * Holds the raw template text containing #NAME# placeholders. buildConfig only works on a
	 * copy, so the same template can be filled any number of times. It stays null if reading the
	 * resource fails.
	 */
	private String config = null;

	private JSpinner receiptWidth;

	/**
	 * Starts checked, meaning continuous paper. While it is checked, receiptHeight is disabled and
	 * holds -1.
	 */
	private JCheckBox m_continuousPaper = new JCheckBox("连续走纸");

	/**
	 * The value -1 stands for continuous paper with no fixed height; any other value is a height
	 * in millimetres.
	 */
	private JSpinner receiptHeight = null;

	/**
	 * Supplies the logo component in the header row, loads a logo from stored config, and reports
	 * the chosen logo's path, width and height to buildConfig and computeTitleWidth.
	 */
	private LabelControl m_control = new LabelControl();

	private static Logger m_logger = Logger.getLogger(BillPanelDeposit.class);

	public static NativeSplashScreen m_splash = null;
	private JFrame parent = null;
	/**
	 * The parent frame is the one hidden and disposed by the close button; with a null parent,
	 * closing exits the JVM. Any failure during construction is only logged, so a half-built panel
	 * or a null template can result.
	 */
	public BillPanelDeposit(JFrame parent)
	{
		this.parent = parent;
		try
		{
			billTypePanelInit();
			bottomPanelInit();
			// The template is read after both panels exist, so a missing resource still leaves the
			// controls in place but makes config null.
			config = ResourceUtil.readStream(BillPanelDeposit.class
					.getResourceAsStream("ReceiptConfig_Deposit.xml"));
			setLayout(new BorderLayout());
			add(m_mainpanel, BorderLayout.NORTH);
			add(m_bottomPanel, BorderLayout.CENTER);
		}
		catch (Exception ex)
		{
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			m_logger.error(trace.getBuffer().toString());
		}
	}

	/**
	 * Must be called after construction to replace the built-in defaults with the stored settings;
	 * the context argument is ignored.
	 */
	public void run(Object context) throws Exception
	{
		updateGUIFromDB();
	}

	/**
	 * Only the first matching ConfigStore row is used. If there is none, every control keeps the
	 * default set in the init methods.
	 */
	private void updateGUIFromDB()
	{
		try
		{
			IDataSourceManager manager = DataSourceFactory
					.getUserSourceManager();
			String query = null;

			query = "from ConfigStore o where o.resourceID='DEPOSIT_RECEIPT_CONFIG_RESOURCE_ID'";
			List list = manager.universalQuery(query, null);
			// This local shadows the template field of the same name, so loading never touches the
			// template used for saving.
			ConfigStore config = null;
			if (list != null && list.size() > 0)
			{
				config = (ConfigStore) list.get(0);
				ReceiptBean bean = AppConfigParser
						.parseReceiptConfig(config.getConfigText());
				m_titleField.setText(bean.getTitle());
				receiptWidth.setValue(parse(bean.getPaperWidth()));
				
				String height = bean.getPaperHeight();
				// Unchecking the box when it was checked fires the item listener, which enables
				// the spinner and sets 10. The parsed height set next then overrides that 10.
				if(height != null)
				{
					m_continuousPaper.setSelected(false);
					receiptHeight.setValue(parse(height));					
				}
				
				// Each value was stored in the form buildConfig writes, so parse converts it back.
				// For example, a margin written as "0.4" (no unit, centimetres) becomes 4 mm, and
				// a title margin written as "3mm" stays 3. A null value or a bad number throws,
				// which ends loading: controls already set keep the new values and the rest keep
				// their defaults.
				leftMargin.setValue(parse(bean.getMargin()));
				topMargin.setValue(parse(bean.getTopMargin()));
				bottomMargin.setValue(parse(bean.getBottomMargin()));
				titleMargin.setValue(parse(bean.getTitleColWidth1()));

				titleSpinner.setValue(parse(bean.getTitleFontSize()));
				centerSpinner.setValue(parse(bean.getContentFontSize()));
				buttonSpinner.setValue(parse(bean.getBottomFontSize()));

				// Both lists are searched by their label prefix, and the label itself is removed
				// so that only the value fills the field.
				m_addressField.setText(parseTopLines(bean.getTopLineList(), "地址："));
				m_telField.setText(parseTopLines(bean.getTopLineList(), "电话："));
				m_ta.setText(parseBottomLines(bean.getBottomLineList()));

				// Restores the stored logo into the shared LabelControl so that later saves report
				// its path and size again.
				m_control.loadImage(bean.getLogo());
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			m_logger.error(trace.getBuffer().toString());
		}
	}

	/**
	 * Reverses buildConfig's footer encoding: each stored line gets a newline appended, and a line
	 * that is just "." becomes an empty line. For example, ["Thanks", ".", "Bye"] gives
	 * "Thanks\n\nBye\n". A null or empty list gives "".
	 */
	private String parseBottomLines(List lineList)
	{
		String result = "";
		if (lineList != null && lineList.size() > 0)
		{
			for (int i = 0; i < lineList.size(); i++)
			{
				String line = (String) lineList.get(i);
				if (line.equals("."))
				{
					result += "\n";
				}
				else
				{
					result += line + "\n";
				}
			}
		}
		else
		{
			return result;
		}

		return result;
	}

	/**
	 * Returns the text after the prefix from the last line that starts with keyword, or "" if no
	 * line matches or the list is null or empty.
	 */
	private String parseTopLines(List lineList, String keyword)
	{
		String result = "";
		if (lineList != null && lineList.size() > 0)
		{
			for (int i = 0; i < lineList.size(); i++)
			{
				String line = (String) lineList.get(i);
				if (line.startsWith(keyword))
				{
					// A fixed 3 characters are cut, which matches the length of both prefixes
					// passed in, "地址：" and "电话：".
					result = line.substring(3);
				}
			}
		}
		else
		{
			return result;
		}

		return result;
	}

	/**
	 * Turns a stored dimension into a whole number for a spinner. "cm" values and bare numbers are
	 * multiplied by 10, while "mm" and "pt" values are only truncated. For example, "5.8cm" or
	 * "5.8" gives 58, and "15pt" gives 15. A null argument throws NullPointerException, and text
	 * that is not numeric throws NumberFormatException.
	 */
	private Number parse(String text)
	{
		String finalStr = text;
		Integer result = null;
		if (text.endsWith("cm"))
		{
			finalStr = text.substring(0, text.length() - 2);
			Double d = new Double(finalStr);
			result = new Integer((int) (d.doubleValue() * 10));
		}
		else if (text.endsWith("mm"))
		{
			finalStr = text.substring(0, text.length() - 2);
			Double d = new Double(finalStr);
			result = new Integer((int) d.doubleValue());
		}
		else if (text.endsWith("pt"))
		{
			finalStr = text.substring(0, text.length() - 2);
			Double d = new Double(finalStr);
			result = new Integer((int) d.doubleValue());
		}
		else
		{
			Double d = new Double(finalStr);
			result = new Integer((int) (d.doubleValue() * 10));
		}
		return result;
	}

	/**
	 * Builds the upper preview area. Only the title, address, phone and footer fields are
	 * editable; date, member, amount and operator rows are fixed sample labels.
	 */
	private void billTypePanelInit()
	{
		// 创建标题和logo
		JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new FlowLayout());

		m_titleField = new JTextField(40);
		m_titleField.setText("你的品牌名称");
		titlePanel.add(m_control.getComponent());
		titlePanel.add(m_titleField);

		// 创建联系方式
		m_addressLabel = new JLabel("地址：");
		m_addressLabel.setFont(ResourceUtil.getFont());
		//初始宽度为意义不大
		m_addressField = new JTextField(30);

		m_telLabel = new JLabel("电话：");
		m_telLabel.setFont(ResourceUtil.getFont());
		//初始宽度为意义不大
		m_telField = new JTextField(30);

		JPanel contactPanel = new JPanel();
		contactPanel.setLayout(new BorderLayout());

		// Despite the names, addressPanel holds both labels and telPanel holds both fields. Each
		// uses a single-column grid so that each label lines up with its field row.
		JPanel addressPanel = new JPanel();
		addressPanel.setLayout(new GridLayout(0, 1));
		addressPanel.add(m_addressLabel);
		addressPanel.add(m_telLabel);

		JPanel telPanel = new JPanel();
		telPanel.setLayout(new GridLayout(0, 1));
		telPanel.add(m_addressField);
		telPanel.add(m_telField);

		JPanel leftCenterPanel = new JPanel();
		JLabel date = new JLabel("日期：2006-12-02");
		date.setFont(ResourceUtil.getFont());
		JLabel time = new JLabel("时间：16:13:01");
		time.setFont(ResourceUtil.getFont());
		leftCenterPanel.setLayout(new GridLayout(0, 1));
		leftCenterPanel.add(date);
		leftCenterPanel.add(time);

		JLabel number = new JLabel("会员卡号：1234567");
		number.setFont(ResourceUtil.getFont());
		leftCenterPanel.add(number);

		JLabel name = new JLabel("会员姓名：林先生");
		name.setFont(ResourceUtil.getFont());
		leftCenterPanel.add(name);

		JLabel deposit = new JLabel("储值金额：50.0");
		deposit.setFont(ResourceUtil.getFont());
		leftCenterPanel.add(deposit);

		JLabel gift = new JLabel("赠送金额：20.0");
		gift.setFont(ResourceUtil.getFont());
		leftCenterPanel.add(gift);

		JLabel balance = new JLabel("账上余额：400.0");
		balance.setFont(ResourceUtil.getFont());
		leftCenterPanel.add(balance);

		JLabel operator = new JLabel("操作员：小李");
		operator.setFont(ResourceUtil.getFont());
		leftCenterPanel.add(operator);

		contactPanel.add(addressPanel, BorderLayout.WEST);
		contactPanel.add(telPanel, BorderLayout.CENTER);

		// 创建标题和联系方式
		JPanel tiAndConPanel = new JPanel();
		tiAndConPanel.setLayout(new BorderLayout());
		tiAndConPanel.add(titlePanel, BorderLayout.NORTH);
		tiAndConPanel.add(contactPanel, BorderLayout.CENTER);

		// 创建底部消息文本框
		m_ta = new JTextArea(10, 10);
		m_ta.setText("谢谢惠顾，欢迎再次光临！\n");
		m_ta.setLineWrap(true);
		m_ta.setWrapStyleWord(true);

		m_mainpanel = new JPanel();

		m_mainpanel.setBorder(BorderFactory.createTitledBorder(null,
				"设置小票据样式", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, ResourceUtil.getFont()));

		m_mainpanel.setLayout(new BorderLayout());
		m_mainpanel.add(tiAndConPanel, BorderLayout.NORTH);
		m_mainpanel.add(leftCenterPanel, BorderLayout.CENTER);
		m_mainpanel.add(new JScrollPane(m_ta), BorderLayout.SOUTH);

	}

	/**
	 * Creates every spinner, the continuous-paper box and the three buttons. The spinner ranges
	 * limit what can be typed in: fonts 0 or 1 to 25, width 10–200 mm, margins 0–20 mm, height -1
	 * to 1000 mm.
	 */
	private void bottomPanelInit()
	{
		m_bottomPanel = new JPanel();

		// 题头字体大小
		JLabel branclSizeLabel = new JLabel("题头字体大小：");
		branclSizeLabel.setFont(ResourceUtil.getFont());
		SpinnerModel model = new SpinnerNumberModel(15, // initial value
				1, // min
				25, // max
				1); // step
		titleSpinner = new JSpinner(model);
		titleSpinner.setPreferredSize(new Dimension(40, 15));

		// 内容字体大小
		JLabel centerSizeLabel = new JLabel("内容字体大小：");
		centerSizeLabel.setFont(ResourceUtil.getFont());
		SpinnerModel model2 = new SpinnerNumberModel(8, // initial value
				0, // min
				25, // max
				1); // step
		centerSpinner = new JSpinner(model2);
		centerSpinner.setPreferredSize(new Dimension(40, 15));

		// 底部字体大小
		JLabel buttonSizeLabel = new JLabel("底部字体大小：");
		buttonSizeLabel.setFont(ResourceUtil.getFont());
		SpinnerModel model3 = new SpinnerNumberModel(7, // initial value
				0, // min
				25, // max
				1); // step
		buttonSpinner = new JSpinner(model3);
		buttonSpinner.setPreferredSize(new Dimension(40, 15));

		m_continuousPaper.setFont(ResourceUtil.getFont());
		m_continuousPaper.setOpaque(false);
		// This is set before the listener is attached, while receiptHeight is still null. Firing
		// the listener here would throw a NullPointerException.
		m_continuousPaper.setSelected(true);
		// Checking the box disables the height spinner and stores -1. Unchecking it enables the
		// spinner with a starting height of 10 mm.
		m_continuousPaper.addItemListener(new ItemListener(){

			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					receiptHeight.setEnabled(false);
					receiptHeight.setValue(new Integer(-1));
				}
				else
				{
					receiptHeight.setEnabled(true);
					receiptHeight.setValue(new Integer(10));
				}
			}
			
		});
		
		// The minimum of -1 lets the spinner hold the continuous-paper marker next to real
		// heights.
		SpinnerModel receiptHeightModel = new SpinnerNumberModel(-1, -1, 1000, 1);
		receiptHeight = new JSpinner(receiptHeightModel);
		receiptHeight.setPreferredSize(new Dimension(65, 20));
		receiptHeight.setEnabled(false);
		receiptHeight.setValue(new Integer(-1));
		
		JLabel billSizeLabel = new JLabel("小票宽度(mm):");
		billSizeLabel.setFont(ResourceUtil.getFont());
		SpinnerModel receiptModel = new SpinnerNumberModel(58, // initial
																// value
				10, // min
				200, // max
				1); // step
		receiptWidth = new JSpinner(receiptModel);
		receiptWidth.setPreferredSize(new Dimension(65, 20));

		JLabel pageWidthLabel = new JLabel("左右边距(mm):");
		pageWidthLabel.setFont(ResourceUtil.getFont());
		SpinnerModel model4 = new SpinnerNumberModel(4, // initial value
				0, // min
				20, // max
				1); // step
		leftMargin = new JSpinner(model4);
		leftMargin.setPreferredSize(new Dimension(40, 15));

		JLabel topMarginLabel = new JLabel("上边距(mm):");
		topMarginLabel.setFont(ResourceUtil.getFont());
		SpinnerModel model5 = new SpinnerNumberModel(0, // initial value
				0, // min
				20, // max
				1); // step
		topMargin = new JSpinner(model5);
		topMargin.setPreferredSize(new Dimension(40, 15));

		JLabel bottmMarginLabel = new JLabel("下边距(mm):");
		bottmMarginLabel.setFont(ResourceUtil.getFont());
		SpinnerModel model6 = new SpinnerNumberModel(0, // initial value
				0, // min
				20, // max
				1); // step
		bottomMargin = new JSpinner(model6);
		bottomMargin.setPreferredSize(new Dimension(40, 15));

		JLabel titleMarginLabel = new JLabel("题头边距(mm):");
		titleMarginLabel.setFont(ResourceUtil.getFont());
		SpinnerModel model7 = new SpinnerNumberModel(3, // initial value
				0, // min
				20, // max
				1); // step
		titleMargin = new JSpinner(model7);
		titleMargin.setPreferredSize(new Dimension(40, 15));

		JPanel wordSizePanel = new JPanel();
		wordSizePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		wordSizePanel.add(branclSizeLabel);
		wordSizePanel.add(titleSpinner);
		wordSizePanel.add(centerSizeLabel);
		wordSizePanel.add(centerSpinner);
		wordSizePanel.add(buttonSizeLabel);
		wordSizePanel.add(buttonSpinner);
		wordSizePanel.add(m_continuousPaper);
		JLabel heightLabel = new JLabel("纸张高度(mm):");
		heightLabel.setFont(ResourceUtil.getFont());
		wordSizePanel.add(heightLabel);
		wordSizePanel.add(receiptHeight);

		JPanel billSizePanel = new JPanel();
		billSizePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		billSizePanel.add(billSizeLabel);
		billSizePanel.add(receiptWidth);
		billSizePanel.add(pageWidthLabel);
		billSizePanel.add(leftMargin);
		billSizePanel.add(topMarginLabel);
		billSizePanel.add(topMargin);
		billSizePanel.add(bottmMarginLabel);
		billSizePanel.add(bottomMargin);
		billSizePanel.add(titleMarginLabel);
		billSizePanel.add(titleMargin);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JButton printButton = new JButton("打印测试");
		printButton.setFont(ResourceUtil.getFont());
		printButton.setActionCommand("printTest");
		printButton.addActionListener(this);

		JButton saveButton = new JButton("保存设置");
		saveButton.setFont(ResourceUtil.getFont());
		saveButton.setActionCommand("saveInit");
		saveButton.addActionListener(this);
		JButton closeButton = new JButton("关闭");
		closeButton.setFont(ResourceUtil.getFont());
		closeButton.setActionCommand("close");
		closeButton.addActionListener(this);
		buttonPanel.add(printButton);
		buttonPanel.add(saveButton);
		buttonPanel.add(closeButton);

		m_bottomPanel.setLayout(new BorderLayout());
		m_bottomPanel.add(wordSizePanel, BorderLayout.NORTH);
		m_bottomPanel.add(billSizePanel, BorderLayout.WEST);
		m_bottomPanel.add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * The command strings must match those set on the buttons in bottomPanelInit; any other
	 * command does nothing.
	 */
	public void actionPerformed(ActionEvent event)
	{
		if (event.getActionCommand().equals("printTest"))
		{
			previewReceipt();
		}
		else if (event.getActionCommand().equals("saveInit"))
		{
			// Note that buildConfig returns partial output rather than null after most errors, so
			// this check passes in those cases too.
			String xmlconfig = buildConfig();
			if (xmlconfig != null)
			{
				try
				{
					IDataSourceManager manager = DataSourceFactory
							.getUserSourceManager();
					String query = null;

					query = "from ConfigStore o where o.resourceID='DEPOSIT_RECEIPT_CONFIG_RESOURCE_ID'";
					List list = manager.universalQuery(query, null);
					ConfigStore config = null;
					// The existing row is updated when present; otherwise a new row with the fixed
					// resource ID is created, so repeated saves keep one record for
					// updateGUIFromDB to find.
					if (list != null && list.size() > 0)
					{
						config = (ConfigStore) list.get(0);
					}
					else
					{
						config = new ConfigStore();
						config
								.setResourceID("DEPOSIT_RECEIPT_CONFIG_RESOURCE_ID");
					}
					config.setConfigText(xmlconfig);
					manager.universalSaver(config);

					JOptionPane.showMessageDialog(this, "保存成功。");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					StringWriter trace = new StringWriter();
					ex.printStackTrace(new PrintWriter(trace));
					m_logger.error(trace.getBuffer().toString());
					JOptionPane.showMessageDialog(this, "保存失败。");
				}
			}
		}
		else if (event.getActionCommand().equals("close"))
		{
			// Without a parent frame, the panel is taken to be running on its own and the whole
			// JVM exits.
			if(parent == null)
			{
				System.exit(0);
			}
			else
			{
				parent.setVisible(false);
				parent.dispose();
			}
		}
	}

	/**
	 * Fills every placeholder in a copy of the template with the current control values, then
	 * appends the footer lines. Units differ by placeholder: paper width, paper height and
	 * #MARGIN# are centimetres without a unit, top and bottom margins are "cm", title columns are
	 * "mm", and fonts and logo sizes are "pt". For example, width 58 and margin 4 become "5.8" and
	 * "0.4".
	 */
	private String buildConfig()
	{
		String tempConfig = config;
		// This call is outside the try, so an exception here, such as a null template, goes to the
		// caller. quoteReplacement keeps '$' and '\' in user text from being read as regex group
		// references.
		tempConfig = tempConfig.replaceAll("#TITLE#", Matcher
				.quoteReplacement(BillPanelRetail.escapeXml(m_titleField.getText())));
		try
		{
			tempConfig = tempConfig.replaceAll("#ADDRESS#", Matcher
					.quoteReplacement(BillPanelRetail.escapeXml(m_addressField.getText())));
			tempConfig = tempConfig.replaceAll("#PHONE#", Matcher
					.quoteReplacement(BillPanelRetail.escapeXml(m_telField.getText())));
			String width = receiptWidth.getValue().toString();
			Double paperwidth = new Double(Double.parseDouble(width) / 10);
			tempConfig = tempConfig.replaceAll("#PAPERWIDTH#", paperwidth
					.toString());
			// With continuous paper, -1 is written as "-0.1". When reloaded, parse turns that back
			// into -1.
			String height = receiptHeight.getValue().toString();
			Double paperHeight = new Double(Double.parseDouble(height) / 10);
			tempConfig = tempConfig.replaceAll("#PAPERHEIGHT#", paperHeight
					.toString());

			String margin = leftMargin.getValue().toString();
			Double d = new Double(Double.parseDouble(margin) / 10);
			tempConfig = tempConfig.replaceAll("#MARGIN#", d.toString());

			String top = topMargin.getValue().toString();
			Double topD = new Double(Double.parseDouble(top) / 10);
			tempConfig = tempConfig.replaceAll("#TMARGIN#", topD.toString()
					+ "cm");

			String bottom = bottomMargin.getValue().toString();
			Double bottomD = new Double(Double.parseDouble(bottom) / 10);
			tempConfig = tempConfig.replaceAll("#BMARGIN#", bottomD.toString()
					+ "cm");

			String path = m_control.getLogoPath();
			int logoWidth = m_control.getLogoWidth();
			int logoHeight = m_control.getLogoHeight();
			// A logo is written only when it has a non-blank path and positive size. Otherwise all
			// three logo placeholders get "-1".
			if (logoHeight > 0 && logoWidth > 0 && path != null
					&& path.trim().length() > 0)
			{
				tempConfig = tempConfig.replaceAll("#LOGO#", Matcher
						.quoteReplacement(BillPanelRetail.escapeXml(path.trim())));
				tempConfig = tempConfig.replaceAll("#LOGOWIDTH#", logoWidth
						+ "pt");
				tempConfig = tempConfig.replaceAll("#LOGOHEIGHT#", logoHeight
						+ "pt");
			}
			else
			{
				tempConfig = tempConfig.replaceAll("#LOGO#", "-1");
				tempConfig = tempConfig.replaceAll("#LOGOWIDTH#", "-1");
				tempConfig = tempConfig.replaceAll("#LOGOHEIGHT#", "-1");
			}

			// 题头分为四个列：边距，LOGO，题目，边距。并按照内容设置每列的宽度
			int[] widthList = computeTitleWidth();
			tempConfig = tempConfig.replaceAll("#TitleColWidth1#", widthList[0]
					+ "mm");
			tempConfig = tempConfig.replaceAll("#TitleColWidth2#", widthList[1]
					+ "mm");
			tempConfig = tempConfig.replaceAll("#TitleColWidth3#", widthList[2]
					+ "mm");
			tempConfig = tempConfig.replaceAll("#TitleColWidth4#", widthList[3]
					+ "mm");

			String titleFont = titleSpinner.getValue().toString() + "pt";
			tempConfig = tempConfig.replaceAll("#TSize#", titleFont);

			String centerFont = centerSpinner.getValue().toString() + "pt";
			tempConfig = tempConfig.replaceAll("#CSize#", centerFont);

			String bottomFont = buttonSpinner.getValue().toString() + "pt";
			tempConfig = tempConfig.replaceAll("#BSize#", bottomFont);

			// Each line of the text area becomes a BottomLine element, and a blank line is stored
			// as "." so it survives the round trip. For example, "Thanks\n\nBye" yields Thanks,
			// ".", Bye.
			String ta = this.m_ta.getText();
			BufferedReader reader = new BufferedReader(new StringReader(ta));
			String bottomString = "";
			String line = reader.readLine();
			while (line != null)
			{
				// 空行用"."占位
				if (line.trim().length() == 0)
				{
					line = ".";
				}
				bottomString += "<BottomLine>" + BillPanelRetail.escapeXml(line) + "</BottomLine>\n";
				line = reader.readLine();
			}
			// Everything from the first </Receipt> onward is dropped and replaced by the footer
			// lines plus a new closing tag. If the tag is missing, indexOf returns -1 and
			// substring throws.
			tempConfig = tempConfig.substring(0, tempConfig
					.indexOf("</Receipt>"))
					+ bottomString + "</Receipt>";

			return tempConfig;
		}
		catch (Exception ex)
		{
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			m_logger.error(trace.getBuffer().toString());

			ex.printStackTrace();
		}
		// After a caught exception, this returns the template with only some placeholders filled.
		return tempConfig;
	}

	// 题头分为四个列：边距，LOGO，题目，边距。并按照内容设置每列的宽度
	private int[] computeTitleWidth()
	{
		int[] width = new int[4];
		String title = m_titleField.getText();
		if (title == null)
		{
			title = "";
		}
		Integer titleWidth = ResourceUtil.getStringWidth(title, new Integer(20),
				m_titleField.getFont());
		// With no usable logo, a width of 1 keeps the logo column almost empty and keeps total
		// above zero whenever the title has any width.
		int logoWidth = 1;
		if (m_control.getLogoPath() != null && m_control.getLogoWidth() > 0
				&& m_control.getLogoHeight() > 0)
		{
			// Here 10 is subtracted from the logo control's reported width before it is used as
			// the logo's share.
			logoWidth = m_control.getLogoWidth() - 10;
		}
		double total = logoWidth + titleWidth.intValue();
		int titleM = Integer.parseInt(titleMargin.getValue().toString());
		// 左右边距加上两个题头边距，从需要编辑的纸张宽度里面去掉
		int paperMargin = Integer.parseInt(leftMargin.getValue().toString());
		int paperWidth = Integer.parseInt(receiptWidth.getValue().toString());
		int left = paperWidth - 2 * (titleM + paperMargin);
		// A negative remainder is clamped to 1, but a remainder of exactly 0 is kept.
		if (left < 0)
		{
			left = 1;
		}

		width[0] = titleM;
		width[3] = titleM;
		// Truncating to int means the four columns can add up to slightly less than the paper
		// width minus the side margins.
		width[1] = (int) (left * (logoWidth / total));
		width[2] = (int) (left * (titleWidth.doubleValue() / total));

		return width;
	}

	/**
	 * Catches Throwable, so any failure while building or printing is only logged and the panel
	 * stays open.
	 */
	private void previewReceipt()
	{
		try
		{
			String xmlconfig = buildConfig();
			if (xmlconfig != null)
			{
				// Prints a test receipt using the freshly built XML and the sample deposit data
				// from OrderCreator, without saving anything.
				ReceiptPrinter.printDeposit(OrderCreator.getDepositInfo(), true, xmlconfig);
			}
		}
		catch (Throwable ex)
		{
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			m_logger.error(trace.getBuffer().toString());

			ex.printStackTrace();
		}
	}
}
