/*
 * Swing panel for editing the retail receipt layout: it loads the stored settings into its
 * widgets, lets the user change the title, contact lines, logo, fonts, paper size, margins, column
 * table and footer text, and then saves or test-prints the result. Settings live in one
 * ConfigStore row keyed by a fixed resource ID. run() reads that row through AppConfigParser into
 * the widgets. The print and save buttons call buildConfig, which fills placeholders in the
 * bundled ReceiptConfig_Retail.xml template and hands the text to tabelConfig, which writes column
 * widths and visibility by XPath and validates them. Lengths sit in the spinners as whole
 * millimetres and are written mostly as centimetres; parse converts stored values back. Pending
 * table edits must be committed with stopTableEdit before values are read, and a null from
 * buildConfig cancels both save and preview.
 */
package com.fenronor.swing.receipt.comp;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.util.XMLEditor;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.ConfigStore;
import com.fenronor.swing.core.ui.beans.AppConfigParser;
import com.fenronor.swing.core.ui.beans.ReceiptBean;
import com.fenronor.swing.core.ui.dialog.NativeSplashScreen;
import com.fenronor.swing.printdesign.control.LabelControl;
import com.fenronor.swing.receipt.ReceiptPrinter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;

/**
 * Handles its own three buttons through actionPerformed, which dispatches on the action command
 * strings set in bottomPanelInit.
 */
public class BillPanelRetail extends JPanel implements ActionListener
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

	private JSpinner titleSpinner;

	private JSpinner centerSpinner;

	private JSpinner buttonSpinner;

	private JSpinner leftMargin;

	private JSpinner topMargin;

	private JSpinner bottomMargin;

	private JSpinner titleMargin;

	private JTable jTable;

	/**
	 * Replaced by each tabelConfig call with an editor wrapped around the freshly filled template.
	 */
	private XMLEditor editor = null;

	/**
	 * Raw template text, read once in the constructor. buildConfig works on copies returned by
	 * replaceAll, so the placeholders stay intact for the next save or preview.
	 */
	private String config = null;

	private JSpinner receiptWidth;
	
	/**
	 * When checked, table cell row 2, column 2 becomes editable, and the row named 名称 counts in
	 * the column-width checks of tabelConfig.
	 */
	private JCheckBox m_nameSameLine = new JCheckBox("名称同行显示");
	private JCheckBox m_showVIP = new JCheckBox("显示VIP信息");

	private MyTableModel tableModel;

	/**
	 * Loop index of the column setup in billTypePanelInit, kept as a field.
	 */
	private int columnIndex;

	/**
	 * Checked means no fixed paper height: receiptHeight is disabled and holds -1.
	 */
	private JCheckBox m_continuousPaper = new JCheckBox("连续走纸");

	private JSpinner receiptHeight = null;

	/**
	 * Logo picker; its path, width and height feed the #LOGO# placeholders and computeTitleWidth.
	 */
	private LabelControl m_control = new LabelControl();

	/**
	 * Static, yet reassigned by every constructor call; all instances share one logger.
	 */
	private static Logger m_logger = null;

	public static NativeSplashScreen m_splash = null;

	/**
	 * Frame hidden and disposed by the close button; when null, close ends the whole JVM instead.
	 */
	private JFrame parent;

	public BillPanelRetail(JFrame parent)
	{
		this.parent = parent;
		m_logger = Logger.getLogger(BillPanelRetail.class);
		try
		{
			// Both init methods must run before the layout calls below, because they create
			// m_mainpanel and m_bottomPanel. Any exception here is only logged. If the template
			// cannot be read, config stays null, and buildConfig later fails inside its own try
			// and returns null.
			billTypePanelInit();
			bottomPanelInit();
			config = ResourceUtil.readStream(BillPanelRetail.class.getResourceAsStream("ReceiptConfig_Retail.xml"));
			this.setLayout(new BorderLayout());
			this.add(m_mainpanel, BorderLayout.NORTH);
			this.add(m_bottomPanel, BorderLayout.CENTER);
		} catch (Exception ex)
		{
			StringWriter str = new StringWriter();
			ex.printStackTrace(new PrintWriter(str));
			m_logger.error(str.getBuffer().toString());
		}

	}

	
	/**
	 * The argument is ignored; each call reloads every widget from the stored configuration.
	 */
	public void run(Object obj) throws Exception
	{
		updateGUIFromDB();
	}
	
	/**
	 * Reads the first ConfigStore row for the retail resource ID, parses its XML into a
	 * ReceiptBean and copies each value into its widget. Values go through parse so that
	 * centimetre or point strings become spinner integers.
	 */
	private void updateGUIFromDB()
	{
		try
		{
			IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
			String query = "from ConfigStore o where o.resourceID='RETAIL_RECEIPT_CONFIG_RESOURCE_ID'";
			List list = manager.universalQuery(query, null);
			ConfigStore config = null;
			// No stored row yet, so the widget defaults set by the init methods stay in place.
			if (list != null && list.size() > 0)
			{
				config = (ConfigStore) list.get(0);
			} else
			{
				return;
			}
			ReceiptBean bean = AppConfigParser.parseReceiptConfig(config.getConfigText());
			m_titleField.setText(bean.getTitle());
			// SpinnerNumberModel rejects a value outside its bounds (10 to 200 for width) with
			// IllegalArgumentException. That lands in the catch below and leaves every later
			// widget unchanged.
			receiptWidth.setValue(parse(bean.getPaperWidth()));
			String height = bean.getPaperHeight();
			// A stored height unchecks the continuous-paper box. Its listener first enables the
			// spinner and sets 10, then the parsed height overwrites that value.
			if (height != null)
			{
				m_continuousPaper.setSelected(false);
				receiptHeight.setValue(parse(height));
			}
			leftMargin.setValue(parse(bean.getMargin()));
			topMargin.setValue(parse(bean.getTopMargin()));
			bottomMargin.setValue(parse(bean.getBottomMargin()));
			titleMargin.setValue(parse(bean.getTitleColWidth1()));
			titleSpinner.setValue(parse(bean.getTitleFontSize()));
			centerSpinner.setValue(parse(bean.getContentFontSize()));
			buttonSpinner.setValue(parse(bean.getBottomFontSize()));
			// Contact lines are stored with their label prefix, as buildConfig writes them;
			// parseTopLines strips it again.
			m_addressField.setText(parseTopLines(bean.getTopLineList(), "地址："));
			m_telField.setText(parseTopLines(bean.getTopLineList(), "电话："));
			m_ta.setText(parseBottomLines(bean.getBottomLineList()));
			m_control.loadImage(bean.getLogo());

			String sameLine = bean.getNameSameLine();
			String showVIP = bean.getShowVipInfo();
			// Only the exact string "true" checks the box; null or any other text unchecks it.
			if(sameLine != null && sameLine.equals("true"))
				m_nameSameLine.setSelected(true);
			else
				m_nameSameLine.setSelected(false);
			
			if(showVIP != null && showVIP.equals("true"))
				m_showVIP.setSelected(true);
			else
				m_showVIP.setSelected(false);
			
			
			// Replaces the column table rows with the stored column settings.
			tableModel.setDefaultData(bean.getColumnBeanList());
		} catch (Exception ex)
		{
			ex.printStackTrace();
			StringWriter str = new StringWriter();
			ex.printStackTrace(new PrintWriter(str));
			m_logger.error(str.getBuffer().toString());
		}
	}

	/**
	 * Rebuilds the footer text, one line per list entry, each ending in a newline. An entry of "."
	 * becomes an empty line, reversing the encoding in buildConfig. For example, ["Thanks", ".",
	 * "Bye"] gives "Thanks\n\nBye\n".
	 */
	private String parseBottomLines(List lineList)
	{
		String result = "";
		if (lineList == null || lineList.size() <= 0)
			return result;
		for (int i = 0; i < lineList.size(); i++)
		{
			String line = (String) lineList.get(i);
			if (line.equals("."))
				result += "\n";
			else
				result += (line + "\n");
		}
		return result;
	}

	/**
	 * Returns the text after the keyword from the last line that starts with it, or "" if none
	 * does. substring(3) drops exactly three characters, which matches the length of both keywords
	 * passed in.
	 */
	private String parseTopLines(List lineList, String keyword)
	{
		String result = "";
		if (lineList == null || lineList.size() <= 0)
			return result;
		for (int i = 0; i < lineList.size(); i++)
		{
			String line = (String) lineList.get(i);
			if (line.startsWith(keyword))
				result = line.substring(3);
		}
		return result;
	}

	/**
	 * Converts a stored length or size into a spinner integer, truncating toward zero. "cm" and
	 * unsuffixed values are multiplied by 10; "mm" and "pt" are taken as they are. For example,
	 * "0.3cm" gives 3, "6.0" gives 60, "3mm" gives 3 and "15pt" gives 15. Null gives 0.
	 * Non-numeric text throws NumberFormatException to the caller.
	 */
	private Number parse(String str)
	{
		if (str == null)
			return new Integer(0);
		Integer result = null;
		String finalStr = str;
		if (str.endsWith("cm"))
		{
			finalStr = str.substring(0, str.length() - 2);
			Double d = new Double(finalStr);
			result = new Integer((int) (d.doubleValue() * 10));
		} else if (str.endsWith("mm"))
		{
			finalStr = str.substring(0, str.length() - 2);
			Double d = new Double(finalStr);
			result = new Integer((int) (d.doubleValue()));
		} else if (str.endsWith("pt"))
		{
			finalStr = str.substring(0, str.length() - 2);
			Double d = new Double(finalStr);
			result = new Integer((int) (d.doubleValue()));
		} else
		{
			Double d = new Double(finalStr);
			result = new Integer((int) (d.doubleValue() * 10));
		}
		return result;
	}

	/**
	 * Builds the upper half: logo and title row, address and phone fields, a fixed sample receipt
	 * on the left, the column table on the right, the two option boxes, and the footer text area.
	 */
	private void billTypePanelInit()
	{
		JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new FlowLayout());
		m_titleField = new JTextField(40);
		m_titleField.setText("你的品牌名称");

		// The logo control sits left of the title, mirroring how computeTitleWidth splits the
		// header width between logo and title.
		titlePanel.add(m_control.getComponent());
		titlePanel.add(m_titleField);

		m_addressLabel = new JLabel("地址：");
		m_addressLabel.setFont(ResourceUtil.getFont());
		m_addressField = new JTextField(30);
		

		m_telLabel = new JLabel("电话：");
		m_telLabel.setFont(ResourceUtil.getFont());
		m_telField = new JTextField(30);

		JPanel contactPanel = new JPanel();
		contactPanel.setLayout(new BorderLayout());
		JPanel addressPanel = new JPanel();
		addressPanel.setLayout(new GridLayout(0, 1));
		addressPanel.add(m_addressLabel);
		addressPanel.add(m_telLabel);
		JPanel telPanel = new JPanel();
		telPanel.setLayout(new GridLayout(0, 1));
		telPanel.add(m_addressField);
		telPanel.add(m_telField);
		contactPanel.add(addressPanel, BorderLayout.WEST);
		contactPanel.add(telPanel, BorderLayout.CENTER);

		JPanel tiAndConPanel = new JPanel();
		tiAndConPanel.setLayout(new BorderLayout());
		tiAndConPanel.add(titlePanel, BorderLayout.NORTH);
		tiAndConPanel.add(contactPanel, BorderLayout.CENTER);

		JPanel leftCenterPanel = new JPanel();
		// The sample receipt labels are local and never read back; only the widgets held in fields
		// feed the configuration.
		JLabel number = new JLabel("单号：LS-061202-9");
		number.setFont(ResourceUtil.getFont());
		JLabel date = new JLabel("时间：2006-12-02 16:13:01");
		date.setFont(ResourceUtil.getFont());
		JLabel helper = new JLabel("导购：张三   收银：王五");
		helper.setFont(ResourceUtil.getFont());
		JLabel product = new JLabel("条码\u3000\u3000\u3000  \u3000\u3000\u3000数量\u3000 \u3000售价");
		product.setFont(ResourceUtil.getFont());
		JLabel line = new JLabel("--------------------------------");
		line.setFont(ResourceUtil.getFont());
		JLabel data = new JLabel("1001               1       162.0");
		data.setFont(ResourceUtil.getFont(12));
		JLabel data2 = new JLabel("女凉鞋");
		data2.setFont(ResourceUtil.getFont());
		JLabel line２ = new JLabel("--------------------------------");
		line２.setFont(ResourceUtil.getFont());
		JLabel count = new JLabel("合计\u3000\u3000\u3000  \u3000 \u3000\u30001\u3000   \u3000162.0");
		count.setFont(ResourceUtil.getFont());
		JLabel pay = new JLabel("付款\u3000\u3000 \u3000\u3000 \u3000      \u3000\u3000 200.0");
		pay.setFont(ResourceUtil.getFont());
		JLabel chance = new JLabel("找回\u3000\u3000\u3000\u3000  \u3000\u3000 \u3000       38.0");
		chance.setFont(ResourceUtil.getFont());
		leftCenterPanel.setLayout(new GridLayout(0, 1));
		leftCenterPanel.add(number);
		leftCenterPanel.add(date);
		leftCenterPanel.add(helper);
		leftCenterPanel.add(product);
		leftCenterPanel.add(line);
		leftCenterPanel.add(data);
		leftCenterPanel.add(data2);
		leftCenterPanel.add(line２);
		leftCenterPanel.add(count);
		leftCenterPanel.add(pay);
		leftCenterPanel.add(chance);

		// One shared editor component for the width column. It selects all of its text on focus,
		// so typing replaces the old value instead of appending to it.
		final JTextField jt = new JTextField();
		// columnIndex is still 0 here because the column loop below has not run yet.
		jt.setName("JTable" + columnIndex);
		jt.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				// select text in focus cell
				jt.selectAll();
			}
		});
		// Restricts typed widths to digits and dots below 10; see NumberDocument.
		jt.setDocument(new NumberDocument(jt));
		DefaultCellEditor editor = new DefaultCellEditor(jt);
		// A single click opens the width cell for editing instead of the default double click.
		editor.setClickCountToStart(1);
		TableCellRenderer cellrenderer = new TableCellRenderer();
		tableModel = new MyTableModel();
		// テーブルの作成
		jTable = new JTable(tableModel);
		jTable.setFont(ResourceUtil.getFont());
		tableModel.setTable(jTable);
		// Column 0 (the show name) and column 2 (the width) get the custom renderer; only column 2
		// gets the numeric editor.
		for (columnIndex = 0; columnIndex < jTable.getColumnCount(); columnIndex++)
		{

			if (columnIndex == 0)
			{
				jTable.getColumn(jTable.getColumnName(columnIndex)).setCellRenderer(cellrenderer);
			}
			if (columnIndex == 2)
			{
				jTable.getColumn(jTable.getColumnName(columnIndex)).setCellRenderer(cellrenderer);
				jTable.getColumn(jTable.getColumnName(columnIndex)).setCellEditor(editor);
			}

		}
		// テーブルの大きさを設定する
		jTable.setPreferredScrollableViewportSize(new Dimension(200, 230));
		jTable.setRowHeight(20);
		jTable.setRowMargin(1);
		jTable.setRowSelectionAllowed(false);
		jTable.setGridColor(Color.BLACK);
		jTable.setShowVerticalLines(true);
		jTable.doLayout();
		// JTable.getValueAt takes view column indexes, and tabelConfig reads columns 0, 1 and 2 by
		// position. Dragged columns would change what those indexes return.
		jTable.getTableHeader().setReorderingAllowed(false);

		JScrollPane rightCenterPanel = new JScrollPane(jTable);

		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(leftCenterPanel, BorderLayout.WEST);
		centerPanel.add(rightCenterPanel, BorderLayout.EAST);
		
		m_nameSameLine.setFont(ResourceUtil.getFont());
		m_nameSameLine.setOpaque(false);
		// Commits any open edit first, so the cell's state change is not overwritten by a pending
		// edit. Unchecking locks cell (2,2) and resets its width to 0.0.
		m_nameSameLine.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e)
			{
				stopTableEdit();
				if(m_nameSameLine.isSelected())
				{
					tableModel.setCellEditable(2, 2, true);
				} else
				{
					tableModel.setCellEditable(2, 2, false);
					jTable.setValueAt(new Double(0.0), 2, 2);
				}
			}
		});
		m_nameSameLine.setSelected(false);
		
		m_showVIP.setFont(ResourceUtil.getFont());
		m_showVIP.setOpaque(false);
		JPanel checkPanel = new JPanel();
		checkPanel.setOpaque(false);
		checkPanel.setLayout(new GridLayout(1, 2));
		checkPanel.add(m_nameSameLine);
		checkPanel.add(m_showVIP);
		centerPanel.add(checkPanel, BorderLayout.SOUTH);

		// Default footer text; buildConfig turns each of its lines into a BottomLine element.
		m_ta = new JTextArea(5, 10);
		m_ta
				.setText("谢谢惠顾，欢迎再次光临！\n"
										+ "质量“三包规定”\n"
										+ "一、包修：凡在一个月内出现开胶，断线，掉跟等质量问题的；\n"
										+ "二、包换：凡在一个月内出现断包胶，断底，断面，严重掉漆及大小不一等质量问题的；\n"
										+ "三、包退：凡未经穿用，自购买之日起一周内，发现存在严重质量问题的以旧换新的。\n"
										+ "每年4月28日－5月5日 和9月28日－10月5日，5折优惠。");
		m_ta.setLineWrap(true);
		m_ta.setWrapStyleWord(true);

		m_mainpanel = new JPanel();
		m_mainpanel.setBorder(BorderFactory.createTitledBorder(null, "设置小票据样式",
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, ResourceUtil.getFont()));
		m_mainpanel.setLayout(new BorderLayout());
		m_mainpanel.add(tiAndConPanel, BorderLayout.NORTH);
		m_mainpanel.add(centerPanel, BorderLayout.CENTER);
		m_mainpanel.add(new JScrollPane(m_ta), BorderLayout.SOUTH);
	}

	/**
	 * Builds the lower half: font size, continuous-paper and height controls, paper width and
	 * margin spinners in millimetres, and the three buttons. Each spinner's model fixes its
	 * default and range; for example, width starts at 58 within 10 to 200.
	 */
	private void bottomPanelInit()
	{
		m_bottomPanel = new JPanel();
		JLabel branclSizeLabel = new JLabel("题头字体大小：");
		branclSizeLabel.setFont(ResourceUtil.getFont());
		SpinnerModel model = new SpinnerNumberModel(15, 1, 25, 1);
		titleSpinner = new JSpinner(model);
		titleSpinner.setPreferredSize(new Dimension(40, 15));

		JLabel centerSizeLabel = new JLabel("内容字体大小：");
		centerSizeLabel.setFont(ResourceUtil.getFont());
		SpinnerModel model2 = new SpinnerNumberModel(8, 0, 25, 1);
		centerSpinner = new JSpinner(model2);
		centerSpinner.setPreferredSize(new Dimension(40, 15));

		JLabel buttonSizeLabel = new JLabel("底部字体大小：");
		buttonSizeLabel.setFont(ResourceUtil.getFont());
		SpinnerModel model3 = new SpinnerNumberModel(7, 0, 25, 1);
		buttonSpinner = new JSpinner(model3);
		buttonSpinner.setPreferredSize(new Dimension(40, 15));

		m_continuousPaper.setFont(ResourceUtil.getFont());
		m_continuousPaper.setOpaque(false);
		// Selected before the listener is added, so no event fires now. This matters because the
		// listener uses receiptHeight, which is only created a few lines below.
		m_continuousPaper.setSelected(true);
		m_continuousPaper.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Checked sets the height to -1 and disables it. Unchecked enables it with a
				// starting height of 10.
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					receiptHeight.setEnabled(false);
					receiptHeight.setValue(new Integer(-1));
				} else
				{
					receiptHeight.setEnabled(true);
					receiptHeight.setValue(new Integer(10));
				}
			}
		});

		// The lower bound of -1 lets the model hold the continuous-paper value; it is set
		// explicitly below because the box was checked without firing its listener.
		SpinnerModel receiptHeightModel = new SpinnerNumberModel(-1, -1, 1000, 1);
		receiptHeight = new JSpinner(receiptHeightModel);
		receiptHeight.setPreferredSize(new Dimension(65, 20));
		receiptHeight.setEnabled(false);
		receiptHeight.setValue(new Integer(-1));

		JLabel billSizeLabel = new JLabel("小票宽度(mm):");
		billSizeLabel.setFont(ResourceUtil.getFont());
		SpinnerModel receiptModel = new SpinnerNumberModel(58, 10, 200, 1);
		receiptWidth = new JSpinner(receiptModel);
		receiptWidth.setPreferredSize(new Dimension(65, 20));

		JLabel pageWidthLabel = new JLabel("左右边距(mm):");
		pageWidthLabel.setFont(ResourceUtil.getFont());
		SpinnerModel model4 = new SpinnerNumberModel(4, 0, 20, 1);
		leftMargin = new JSpinner(model4);
		leftMargin.setPreferredSize(new Dimension(40, 15));

		JLabel topMarginLabel = new JLabel("上边距(mm):");
		topMarginLabel.setFont(ResourceUtil.getFont());
		SpinnerModel model5 = new SpinnerNumberModel(0, 0, 20, 1);
		topMargin = new JSpinner(model5);
		topMargin.setPreferredSize(new Dimension(40, 15));

		JLabel bottmMarginLabel = new JLabel("下边距(mm):");
		bottmMarginLabel.setFont(ResourceUtil.getFont());
		SpinnerModel model6 = new SpinnerNumberModel(0, 0, 20, 1);
		bottomMargin = new JSpinner(model6);
		bottomMargin.setPreferredSize(new Dimension(40, 15));

		JLabel titleMarginLabel = new JLabel("题头边距(mm):");
		titleMarginLabel.setFont(ResourceUtil.getFont());
		SpinnerModel model7 = new SpinnerNumberModel(3, 0, 20, 1);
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
		// The action commands set here are the strings actionPerformed compares against.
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
	 * Commits the value being typed in a table cell, so later getValueAt calls see it. It uses the
	 * column's own editor or, failing that, the table's default editor for that column class.
	 * Errors are only logged.
	 */
	private void stopTableEdit()
	{
		try
		{
			int column = jTable.getEditingColumn();
			// Stop editing first.
			if (column > -1)
			{
				TableCellEditor cellEditor = jTable.getColumnModel().getColumn(column).getCellEditor();
				if (cellEditor == null)
					cellEditor = jTable.getDefaultEditor(jTable.getColumnClass(column));
				if (cellEditor != null)
					cellEditor.stopCellEditing();
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
			StringWriter str = new StringWriter();
			ex.printStackTrace(new PrintWriter(str));
			m_logger.error(str.getBuffer().toString());
		}
	}

	/**
	 * Both print and save commit the open cell edit before building the configuration, so the last
	 * typed width is included.
	 */
	public void actionPerformed(ActionEvent event)
	{

		if (event.getActionCommand().equals("printTest"))
		{
			stopTableEdit();
			previewReceipt();
		} else if (event.getActionCommand().equals("saveInit"))
		{
			stopTableEdit();
			String xmlconfig = buildConfig();
			// A null result means a validation message was already shown or building failed, so
			// nothing is saved.
			if (xmlconfig != null)
				try
				{
					IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
					String query = "from ConfigStore o where o.resourceID='RETAIL_RECEIPT_CONFIG_RESOURCE_ID'";
					List list = manager.universalQuery(query, null);
					ConfigStore config = null;
					// Updates the existing row if there is one; otherwise creates a new row under
					// the same resource ID that updateGUIFromDB queries.
					if (list != null && list.size() > 0)
					{
						config = (ConfigStore) list.get(0);

					} else
					{
						config = new ConfigStore();
						config.setResourceID("RETAIL_RECEIPT_CONFIG_RESOURCE_ID");
					}
					config.setConfigText(xmlconfig);
					manager.universalSaver(config);
					JOptionPane.showMessageDialog(this, "保存成功。");
				} catch (Exception ex)
				{
					ex.printStackTrace();
					StringWriter str = new StringWriter();
					ex.printStackTrace(new PrintWriter(str));
					m_logger.error(str.getBuffer().toString());
					JOptionPane.showMessageDialog(this, "保存失败。");
				}
		} else if (event.getActionCommand().equals("close"))
		{
			// Without a parent frame, the panel runs standalone and close ends the process.
			if (parent == null)
				System.exit(0);
			else
			{
				parent.setVisible(false);
				parent.dispose();
			}
		}
	}

	/**
	 * Fills every placeholder in a copy of the template, in the order the widgets are read, then
	 * appends the footer lines and passes the result to tabelConfig. It returns the final XML, or
	 * null on a validation failure or any exception.
	 */
	private String buildConfig()
	{

		String xmlconfig = null;
		try
		{
			// replaceAll treats '$' and '\' in the replacement specially, so user text is quoted
			// after XML escaping. The numeric values below contain neither character, so they are
			// passed as they are.
			String tempConfig = config.replaceAll("#TITLE#", Matcher.quoteReplacement(escapeXml(m_titleField.getText())));
			String addr = m_addressField.getText();			
			// A blank address becomes "", dropping the label as well. Otherwise the label is
			// prefixed, for example "地址：" + "Main St" after trimming.
			if (addr != null && addr.trim().length() != 0)
			{
				addr = "地址：" + addr.trim();
			} else
			{
				addr = "";
			}
			tempConfig = tempConfig.replaceAll("#ADDRESS#", Matcher.quoteReplacement(escapeXml(addr)));
			String phone = m_telField.getText();
			if (phone != null && phone.trim().length() != 0)
			{
				phone = "电话：" + phone.trim();
			} else
			{
				phone = "";
			}
			tempConfig = tempConfig.replaceAll("#PHONE#", Matcher.quoteReplacement(escapeXml(phone)));
			String width = receiptWidth.getValue().toString();			
			// Millimetres to centimetres without a unit: 58 becomes "5.8". The same value is the
			// limit for the column-width total in tabelConfig.
			Double paperwidth = new Double(Double.parseDouble(width) / 10);
			tempConfig = tempConfig.replaceAll("#PAPERWIDTH#", paperwidth.toString());
			String height = receiptHeight.getValue().toString();

			// With continuous paper the spinner holds -1, so the placeholder receives "-0.1".
			Double paperHeight = new Double(Double.parseDouble(height) / 10);
			tempConfig = tempConfig.replaceAll("#PAPERHEIGHT#", paperHeight.toString());
			String margin = leftMargin.getValue().toString();			
			// Written without a unit, unlike the top and bottom margins below, which get "cm". For
			// example, 4 becomes "0.4" and 0 becomes "0.0cm".
			Double d = new Double(Double.parseDouble(margin) / 10);
			tempConfig = tempConfig.replaceAll("#MARGIN#", d.toString());
			String top = topMargin.getValue().toString();			
			Double topD = new Double(Double.parseDouble(top) / 10);
			tempConfig = tempConfig.replaceAll("#TMARGIN#", topD.toString() + "cm");
			String bottom = bottomMargin.getValue().toString();			
			Double bottomD = new Double(Double.parseDouble(bottom) / 10);
			tempConfig = tempConfig.replaceAll("#BMARGIN#", bottomD.toString() + "cm");

			String path = m_control.getLogoPath();			
			int logoWidth = m_control.getLogoWidth();
			int logoHeight = m_control.getLogoHeight();			
			// A logo is written only with a non-blank path and positive width and height, sizes in
			// points. Otherwise all three placeholders receive "-1".
			if (logoHeight > 0 && logoWidth > 0 && path != null && path.trim().length() > 0)
			{
				tempConfig = tempConfig.replaceAll("#LOGO#", Matcher.quoteReplacement(escapeXml(path.trim())));
				tempConfig = tempConfig.replaceAll("#LOGOWIDTH#", logoWidth + "pt");
				tempConfig = tempConfig.replaceAll("#LOGOHEIGHT#", logoHeight + "pt");
			} else
			{
				tempConfig = tempConfig.replaceAll("#LOGO#", "-1");
				tempConfig = tempConfig.replaceAll("#LOGOWIDTH#", "-1");
				tempConfig = tempConfig.replaceAll("#LOGOHEIGHT#", "-1");
			}
			// Outer columns get the title margin; the inner two share the remaining width. Values
			// are in millimetres; see computeTitleWidth.
			int[] widthList = computeTitleWidth();
			tempConfig = tempConfig.replaceAll("#TitleColWidth1#", widthList[0] + "mm");
			tempConfig = tempConfig.replaceAll("#TitleColWidth2#", widthList[1] + "mm");
			tempConfig = tempConfig.replaceAll("#TitleColWidth3#", widthList[2] + "mm");
			tempConfig = tempConfig.replaceAll("#TitleColWidth4#", widthList[3] + "mm");
			// Spinner values become point sizes, for example 15 becomes "15pt".
			String titleFont = titleSpinner.getValue().toString() + "pt";
			tempConfig = tempConfig.replaceAll("#TSize#", titleFont);
			String centerFont = centerSpinner.getValue().toString() + "pt";
			tempConfig = tempConfig.replaceAll("#CSize#", centerFont);
			String bottomFont = buttonSpinner.getValue().toString() + "pt";
			tempConfig = tempConfig.replaceAll("#BSize#", bottomFont);

			if(m_nameSameLine.isSelected())
				tempConfig = tempConfig.replaceAll("#NameSameLine#", "true");
			else
				tempConfig = tempConfig.replaceAll("#NameSameLine#", "false");
			
			if(m_showVIP.isSelected())
				tempConfig = tempConfig.replaceAll("#ShowVipInfo#", "true");
			else
				tempConfig = tempConfig.replaceAll("#ShowVipInfo#", "false");

			// Each footer line becomes a BottomLine element. Lines that are empty or only
			// whitespace are stored as "." and read back as blank by parseBottomLines.
			String ta = m_ta.getText();
			BufferedReader reader = new BufferedReader(new StringReader(ta));
			String bottomString = "";
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				// empty lines are stored as "."
				if (line.trim().length() == 0)
					line = ".";

				bottomString += "<BottomLine>" + escapeXml(line) + "</BottomLine>\n";
			}			
			// Everything from the first "</Receipt>" on is replaced by the footer lines plus a
			// closing tag. A template without that tag makes substring throw, which the catch
			// turns into null.
			tempConfig = tempConfig.substring(0, tempConfig.indexOf("</Receipt>")) + bottomString + "</Receipt>";
			xmlconfig = tabelConfig(tempConfig, paperwidth);			
			return xmlconfig;
		} catch (Exception ex)
		{
			StringWriter str = new StringWriter();
			ex.printStackTrace(new PrintWriter(str));
			m_logger.error(str.getBuffer().toString());
			ex.printStackTrace();
		}
		return xmlconfig;
	}

	/**
	 * Escapes the characters that are not allowed as literal text in XML element content.
	 */
	static String escapeXml(String s)
	{
		if (s == null)
			return "";
		// '&' is replaced first, so the ampersands introduced by "&lt;" and "&gt;" are not escaped
		// a second time. For example, "A&<B" becomes "A&amp;&lt;B".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Splits the header into four widths in millimetres. The two outer ones equal the title
	 * margin, and the space left between them is divided in proportion to the logo width and the
	 * measured title width.
	 */
	private int[] computeTitleWidth()
	{
		int[] width = new int[4];
		String title = m_titleField.getText();
		if (title == null)
			title = "";
		Integer titleWidth = ResourceUtil.getStringWidth(title, new Integer(20), m_titleField.getFont());
		// Without a logo, a weight of 1 keeps the divisor positive and gives the logo column a
		// near-zero share.
		int logoWidth = 1;
		if (m_control.getLogoPath() != null && m_control.getLogoWidth() > 0 && m_control.getLogoHeight() > 0)
		{
			logoWidth = m_control.getLogoWidth() - 10;
		}
		double total = logoWidth + titleWidth.intValue();
		int titleM = Integer.parseInt(titleMargin.getValue().toString());
		int paperMargin = Integer.parseInt(leftMargin.getValue().toString());
		int paperWidth = Integer.parseInt(receiptWidth.getValue().toString());
		// Paper width minus margin and title margin on both sides. For example, 58 - 2*(3+4) = 44.
		// A negative result is clamped to 1.
		int left = paperWidth - 2 * (titleM + paperMargin);
		if (left < 0)
			left = 1;
		width[0] = titleM;
		width[3] = titleM;
		// Truncated proportional shares. With no logo and a title measure of 99, total is 100, so
		// width[1] = (int)(44*0.01) = 0 and width[2] = (int)(44*0.99) = 43.
		width[1] = (int) (left * ((double) logoWidth / (double) total));
		width[2] = (int) (left * (titleWidth.doubleValue() / (double) total));

		return width;
	}

	/**
	 * Test print: builds the configuration and, if it is valid, sends a sample retail order from
	 * OrderCreator to ReceiptPrinter. Throwable is caught, so printing errors are logged rather
	 * than thrown into the event thread.
	 */
	private void previewReceipt()
	{
		try
		{
			String xmlconfig = buildConfig();
			if (xmlconfig != null)
			{
				ReceiptPrinter.printOrder(OrderCreator.createRetailOrder(), OrderCreator.createRetailOrder().getOrderItemsList(), true, xmlconfig);
			}
		} catch (Throwable ex)
		{
			StringWriter str = new StringWriter();
			ex.printStackTrace(new PrintWriter(str));
			m_logger.error(str.getBuffer().toString());
			ex.printStackTrace();
		}
	}

	/**
	 * Loads the filled template into an XMLEditor and copies each table row's width and visibility
	 * into the Column element whose ColumnShowName equals the row's name. It then checks the
	 * widths and the choice between the first two rows. It returns the edited XML, or null after
	 * showing a message.
	 */
	private String tabelConfig(String con, Double paperwidth)
	{
		String xmlconfig = null;
		if (con != null)
			try
			{
				editor = new XMLEditor(con);
				double w = 0;
				for (int i = 0; i < jTable.getRowCount(); i++)
				{
					jTable.clearSelection();
					// Column 1 holds the visible flag. A width cell that does not parse is logged
					// and treated as 0.
					Boolean visible = (Boolean) jTable.getValueAt(i, 1);
					Double width = null;
					try
					{
						String wid = jTable.getValueAt(i, 2).toString();
						width = new Double(Double.parseDouble(wid));
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					if (width == null)
						width = new Double(0);
					String showName = (String) jTable.getValueAt(i, 0);

					// The XPath selects the element by the displayed name in column 0, so the row
					// names must match the template's ColumnShowName values.
					String path1 = "/Receipt/Column[ColumnShowName='" + showName + "']/Width";
					editor.editOneNodeByXPath(path1, width.toString());
					String path2 = "/Receipt/Column[ColumnShowName='" + showName + "']/Visible";
					editor.editOneNodeByXPath(path2, visible.toString());
					{
						// Hidden columns, and the 名称 row while the same-line option is off, are
						// written but excluded from validation and from the width total.
						if(!visible || (!m_nameSameLine.isSelected() && showName.equals("名称")))
							continue;
					}
					// Each counted width must lie in (0, 20]. A single failure stops the method
					// before any XML is produced.
					if (width > 0 && width <= 20)
						w += width;
					else
					{
						String msg = "列宽度不能为空，并且应该大于0而小于等于20!";
						JOptionPane.showMessageDialog(this, msg);
						return null;
					}

				}
				// Rows 0 and 1 are mutually exclusive: exactly one of them must be visible.
				Boolean b1 = (Boolean) jTable.getValueAt(0, 1);
				Boolean b2 = (Boolean) jTable.getValueAt(1, 1);
				if (b1 && b2)
				{
					String msg = "款号和条码只能选择其一!";
					JOptionPane.showMessageDialog(this, msg);
					return null;
				}
				if (!b1 && !b2)
				{
					String msg = "款号和条码需要选择其一!";
					JOptionPane.showMessageDialog(this, msg);
					return null;
				}
				// The total of the counted widths is compared against the centimetre paper width.
				// For example, with 5.8, columns of 2.0, 1.5 and 2.0 (total 5.5) pass, while a
				// total of 6.0 is rejected.
				if (w > paperwidth.doubleValue())
				{
					String msg = "显示列的宽度总和不能够大于小票宽度!";
					JOptionPane.showMessageDialog(this, msg);
					return null;
				}
				xmlconfig = editor.outputXML();
				return xmlconfig;
			} catch (Exception ex)
			{
				StringWriter str = new StringWriter();
				ex.printStackTrace(new PrintWriter(str));
				m_logger.error(str.getBuffer().toString());
				ex.printStackTrace();
			}
		return xmlconfig;
	}

	/**
	 * Document for the width editor that admits only digits and dots and keeps the edited value
	 * below 10.
	 */
	class NumberDocument extends PlainDocument
	{

		private static final long serialVersionUID = 1L;
		private JTextField jtf;

		public NumberDocument(JTextField jt)
		{
			jtf = jt;
		}

		/**
		 * Each digit or dot is inserted into a copy of the current text at offs and kept only if
		 * that copy parses below max; other characters are dropped. For example, with "9" in the
		 * field, typing "5" gives "95" and is dropped, while typing "." gives "9." (9.0) and is
		 * kept.
		 */
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
			double max = 10.0;
			char[] source = str.toCharArray();
			char[] result = new char[source.length];
			int j = 0;
			StringBuffer tempstr = new StringBuffer(jtf.getText());
			if (tempstr.equals(""))
			{
				tempstr.append(0.0);
			}
			// accept only digits and '.', as long as the value stays below max
			for (int i = 0; i < result.length; i++)
			{
				if (Character.isDigit(source[i]) || source[i] == '.')
				{
					tempstr.insert(offs, source[i]);
					if (Double.parseDouble(tempstr.toString()) < max)
						result[j++] = source[i];
				}
			}
			// Only the accepted characters, in their original order, reach the underlying
			// document.
			super.insertString(offs, new String(result, 0, j), a);
		}

	}
}
