/*
 * Builds a window that reports one day's retail sales for a unit. A summary panel of payment
 * totals sits above a table of order lines. The constructor builds the layout first, and only then
 * calls loadInfoByDate. The layout code creates m_table, m_panel and, when the user may choose a
 * unit, m_unitNameBox, and the loader depends on all of them. loadInfoByDate totals the day's
 * payment records into m_summaryMap, shows them in the summary panel by key name, and then fills
 * the table. The print and Excel buttons route through BtnListener to doPrint and doExcel, which
 * read m_summaryMap and m_table as the last load left them.
 */
package com.evviza.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.evviza.util.ResourceUtils;
import com.evviza.util.ScreenDimension;
import com.fenronor.swing.common.ui.DynamicPanel;
import com.fenronor.swing.common.ui.IDynamicPanel;
import com.fenronor.swing.common.ui.IDynamicPanelBeanFactory;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.util.ExportTable2Excel;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.MoneyBoxRecord;
import com.fenronor.swing.core.datasource.model.PaymentRecord;
import com.fenronor.swing.core.plugin.DropShadowBorder;
import com.fenronor.swing.core.ui.dialog.PageFormatDlg;
import com.fenronor.swing.core.ui.dialog.setup.SystemCompanyInfoSetup;
import com.fenronor.swing.core.util.UserRightConfigFactory;
import com.fenronor.swing.fop.UniversalPrinter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * 日常报表
 */
public class PanelTodayReportFrame extends JFrame {

	private static final long serialVersionUID = -6943353369491102341L;

	/**
	 * Set once when the frame is created. Choosing another unit reloads this same date rather than
	 * picking a new one.
	 */
	private Date m_today = ResourceUtil.convertDate(new Date());

	/**
	 * Created in createMainPanel and still null before that. loadInfoByDate calls it without a
	 * check, so the layout has to be built first.
	 */
	private IStoreTable m_table = null;

	/**
	 * Summary panel created in buildSummaryPanel. setPanelValues finds its controls by the summary
	 * key names.
	 */
	private IDynamicPanel m_panel = null;

	private JLabel m_nameLabel = new JLabel("单位");

	/**
	 * Only one of m_unitName and m_unitNameBox is created, by buildUnitPanel. A non-null
	 * m_unitNameBox is what makes loading filter by the selected unit instead of this unit.
	 */
	private JLabel m_unitName;

	private JComboBox m_unitNameBox;

	/**
	 * Holds a Double for each key constant below. Each successful load overwrites it, and doPrint
	 * and getExcelExportInfo read it.
	 */
	private java.util.Map m_summaryMap = new HashMap();

	/**
	 * First item in the unit combo box, so it is the default selection. It goes through
	 * getUnitCodeByName like any unit name, and when that lookup gives null the queries get no
	 * branch filter.
	 */
	private static final String ALL_UNIT = "全部";

	/**
	 * These strings serve three roles: map keys, control names in the summary panel, and parameter
	 * names passed to the printer.
	 */
	private static final String RETAIL_TOTAL = "totalSale";// 零售总额
	private static final String CASH_SALE = "totalCashSale";// 现金销售额
	private static final String CARD_SALE = "totalCardSale";// 刷卡销售额
	private static final String COUPON_SALE = "totalCouponSale";// 代金券销售额
	private static final String MEMBER_SALE = "totalMemberSale";// 储值卡销售额
	private static final String CASH_RETURN = "cashReturn";// 现金退货额
	private static final String MEMBER_RETURN = "totalMemberReturn";// 储值卡退货额

	/**
	 * Action commands that BtnListener uses to tell the two toolbar buttons apart.
	 */
	private static final String EXCEL_EXPROT = "Excel";

	private static final String PRINT = "Print";

	private static final String PRINT_BTN_IMG = "toolbar/Printer_32.png";

	private static final String EXCEL_BTN_IMG = "toolbar/XP_32_Excel_file.png";

	private JFrame parent;

	public PanelTodayReportFrame(JFrame parent) {
		this.parent = parent;
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// Puts focus on the unit combo box when the window opens. Frames without the box skip
		// this.
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				if (null != m_unitNameBox) {
					m_unitNameBox.requestFocus();
				}
			}
		});
		
		// A missing icon is only logged, and the frame still opens.
		try {
			ImageIcon imageIcon = ResourceUtil.getIcon("system/Logo_16.png");
			this.setIconImage(imageIcon.getImage());
		} catch (Exception e) {
			ResourceUtils.logException(e, "销售日报窗体图片没找到");
		}

		this.setTitle("销售日报");

		// The panel must be built before loading, because building it creates m_table, m_panel and
		// m_unitNameBox, which loadInfoByDate uses.
		getContentPane().add(getMiddlePanel());
		this.loadInfoByDate(m_today);
		pack();
		setVisible(true);
	}

	/**
	 * Checked both when the button is built and again on each click in doExcel.
	 */
	private boolean hasRightExcelExport() {
		if (UserRightConfigFactory.getUserRightConfig().isAllowed(
				"Excel导出")) {
			return true;
		} else {
			return false;
		}
	}

	private boolean hasRightPrint() {
		if (UserRightConfigFactory.getUserRightConfig().isAllowed(
				"打印功能权限")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks the print right first, then requires at least one table row. It sends company info,
	 * the current user and the currency-formatted summary values to the page format dialog and the
	 * printer.
	 */
	private void doPrint() {
		if (!hasRightPrint()) {
			JOptionPane.showMessageDialog(this, "对不起，您没有打印数据的权限");
			return;
		}
		if (null != m_table && m_table.getRowListWithGroupByRow().size() > 0) {
			Map map = new HashMap();
			map.put("FIRST_TITLE",
					SystemCompanyInfoSetup.getCompanyInfo("FIRST_TITLE"));
			map.put("COMPANY_PHONE", SystemCompanyInfoSetup
					.getCompanyInfo("COMPANY_PHONE"));
			map.put("COMPANY_ADDRESS", SystemCompanyInfoSetup
					.getCompanyInfo("COMPANY_ADDRESS"));
			map.put("ORDER_MAKER", UserInfo.getCurrentUser().getUserName());

			map.put("SECOND_TITLE", "销售日报");

			// Each summary total is added as a currency string under its own key, so a total of
			// 1234.5 reaches the printer formatted, not as a Double.
			List keysList = new ArrayList(m_summaryMap.keySet());
			for (int i = 0; i < keysList.size(); i++) {
				String key = (String) keysList.get(i);
				Double val = (Double) m_summaryMap.get(key);
				map.put(key, convertCurrencyDouble(val));
			}

			PageFormatDlg dlg = new PageFormatDlg(m_table, map, "销售日报");
			String config = dlg.getChoose();
			// A null or blank choice from the dialog means nothing was chosen, so nothing is
			// printed.
			if (null != config && config.trim().length() > 0) {
				UniversalPrinter.setDebug(false);
				UniversalPrinter.setPrintLandScape(dlg.isPrintLandScape());
				UniversalPrinter.print2AWT(map, m_table, config,
						dlg.doPreview());
			}
		} else {
			JOptionPane.showMessageDialog(this, "列表为空,不能打印");
		}
	}

	/**
	 * Returns quietly when the user cancels the file chooser. Any failure during export or save is
	 * printed and reported in a message box.
	 */
	private void doExcel() {
		if (!hasRightExcelExport()) {
			JOptionPane.showMessageDialog(this, "对不起，您没有用EXCEL导出数据的权限");
			return;
		}
		try {
			ExportTable2Excel excel = new ExportTable2Excel();
			if (!excel.showFileSelection(null))
				return;

			excel.exportOrderToSheet(m_table.getJTable(), getExcelExportInfo(),
					6);
			excel.saveFile();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "输出数据到EXCELL失败");
		}

	}

	/**
	 * The print button is always added, and its right is checked only on click. The Excel button
	 * is added only when the user already holds the export right.
	 */
	private JPanel buildBtnPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		JToolBar bar = new JToolBar();
		BtnListener listener = new BtnListener();
		JButton print = new JButton();
		print.setActionCommand(PRINT);
		print.addActionListener(listener);
		print.setIcon(ResourceUtil.getIcon(PRINT_BTN_IMG));
		bar.add(print);
		if (hasRightExcelExport()) {
			JButton excelExPort = new JButton();
			excelExPort.setActionCommand(EXCEL_EXPROT);
			excelExPort.addActionListener(listener);
			excelExPort.setIcon(ResourceUtil.getIcon(EXCEL_BTN_IMG));
			bar.add(excelExPort);
		}
		panel.add(bar);
		panel.setOpaque(false);
		return panel;
	}

	public JPanel getMiddlePanel() {
		JPanel main = new JPanel();
		main.setOpaque(false);

		try {
			// Content goes in the middle column between 2dlu margins. Rows 1, 2, 4 and 6 hold the
			// buttons, unit, summary and table, and rows 3, 5 and 7 are spacing.
			FormLayout lefLayout = new FormLayout("2dlu,fill:p:grow,2dlu",
					"fill:p,p:grow,2dlu,p:grow,2dlu,p:grow,2dlu");
			main.setLayout(lefLayout);
			CellConstraints cc = new CellConstraints();

			// 按钮面板
			JPanel btnPanel = buildBtnPanel();
			main.add(btnPanel, cc.xy(2, 1));

			// 单位名称面板
			main.add(buildUnitPanel(), cc.xy(2, 2));

			// 统计面板
			JPanel summaryPanel = buildSummaryPanel();
			main.add(summaryPanel, cc.xy(2, 4));

			// 列表容器
			JPanel tableContainer = new JPanel();
			tableContainer.setLayout(new GridLayout(1, 1));
			tableContainer.add(createMainPanel());
			tableContainer.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

			main.add(tableContainer, cc.xy(2, 6));
		} catch (Exception ex) {
			// On failure the partly filled panel is still returned, so the frame opens with
			// whatever was built.
			ex.printStackTrace();
		}

		return main;
	}

	private JPanel buildUnitPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new FormLayout("p,p", "p"));
		panel.setOpaque(false);

		m_nameLabel.setFont(ResourceUtil.getBoldFont(16));
		CellConstraints cc = new CellConstraints();
		panel.add(m_nameLabel, cc.xy(1, 1));

		// 是否总店副本
		String thisUnitName = UnitInfoUtil.getThisUnitName();
		// Headquarters, or a unit whose name contains "总店副本", gets a combo box of all units. Any
		// other unit just sees its own name in a label.
		if (!(UnitInfoUtil.isThisHeadQuarter() || thisUnitName
				.indexOf("总店副本") >= 0)) {
			m_unitName = new JLabel();
			String unitName = UnitInfoUtil.getThisUnitName();
			m_unitName.setFont(ResourceUtil.getFont(16));
			m_unitName.setText(unitName);
			panel.add(m_unitName, cc.xy(2, 1));
		} else {
			// 单位名称组合框
			List nameList = UnitInfoUtil.getAllUnitName();
			Vector vector = new Vector();
			vector.add(ALL_UNIT);
			vector.addAll(nameList);
			m_unitNameBox = new JComboBox(vector);
			m_unitNameBox.setFont(ResourceUtil.getFont(16));

			panel.add(m_unitNameBox, cc.xy(2, 1));

			// Only SELECTED events trigger a reload. A selection change also fires a DESELECTED
			// event, and reacting to both would query twice.
			m_unitNameBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						loadInfoByDate(m_today);
					}
				}
			});
		}
		return panel;
	}

	/**
	 * Alternates label and value for seven pairs, in a fixed order that the export writes above
	 * the table. A missing total becomes the library's empty cell marker.
	 */
	private List getExcelExportInfo() {
		List list = new ArrayList();

		list.add("销售总额");
		list.add(convertExportValue((Double) m_summaryMap.get(RETAIL_TOTAL)));
		list.add("现金销售额");
		list.add(convertExportValue((Double) m_summaryMap.get(CASH_SALE)));
		list.add("刷卡销售额");
		list.add(convertExportValue((Double) m_summaryMap.get(CARD_SALE)));
		list.add("储值卡销售额");
		list.add(convertExportValue((Double) m_summaryMap.get(MEMBER_SALE)));
		list.add("代金券销售额");
		list.add(convertExportValue((Double) m_summaryMap.get(COUPON_SALE)));
		list.add("现金退货额");
		list.add(convertExportValue((Double) m_summaryMap.get(CASH_RETURN)));
		list.add("储值卡退货额");
		list
				.add(convertExportValue((Double) m_summaryMap
						.get(MEMBER_RETURN)));

		return list;
	}

	private Object convertExportValue(Object obj) {
		if (null == obj)
			return ExportTable2Excel.EMTPY_CELL;
		else
			return obj;
	}

	/**
	 * Uses two separate try blocks, so a failure while totalling payments still lets the order
	 * table load, and the reverse. If the first query fails, m_summaryMap keeps the previous
	 * load's values.
	 */
	private void loadInfoByDate(Date date) {
		m_table.clearTable();

		// 销售
		double totalSale = 0;
		double totalCashSale = 0;// 现金销售额
		double totalCardSale = 0;// 刷卡销售额

		// 退货
		double totalReturn = 0;
		double totalMemReturn = 0;

		// 储值卡销售额
		double totalMemSale = 0;
		// 代金券销售额
		double totalCoupSale = 0;

		try {

			// 首先获得收款单统计信息
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// The date is formatted as yyyy-MM-dd, so only the calendar day is compared.
			String query = "from PaymentRecord i where i.orderDate='"
					+ format.format(date) + "'";
			String branchID = null;
			// With a combo box the branch comes from the selected name; otherwise it is this
			// unit's own code.
			if (null != m_unitNameBox) {
				String sel = (String) m_unitNameBox.getSelectedItem();
				branchID = UnitInfoUtil.getUnitCodeByName(sel);
			} else {
				branchID = UnitInfoUtil.getThisUnitCode();
			}

			if (null != branchID) {
				query += " AND i.branchID='" + branchID + "'";
			}

			List list = DataSourceFactory.getUserSourceManager().universalQuery(
					query, null);

			if (null != list && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					PaymentRecord record = (PaymentRecord) list.get(i);
					// Retail payments are split by method: cash, stored-value card and coupon each
					// have their own total, and any other method counts as card. totalSale adds
					// every retail payment whatever its method. For example, payments of cash 100,
					// stored-value 30 and an unlisted method 20 give cash 100, member 30, card 20
					// and total 150. Null amounts are skipped.
					if ("前台零售单".equalsIgnoreCase(record.getBusinessType())) {
						if ("现金".equalsIgnoreCase(record.getPaymentMethod())) {
							if (null != record.getPaymentAmount())
								totalCashSale += record.getPaymentAmount()
										.doubleValue();
						} else if ("储值卡".equalsIgnoreCase(record
								.getPaymentMethod())) {
							if (null != record.getPaymentAmount())
								totalMemSale += record.getPaymentAmount()
										.doubleValue();
						} else if ("代金券".equalsIgnoreCase(record
								.getPaymentMethod())) {

							if (null != record.getPaymentAmount())
								totalCoupSale += record.getPaymentAmount()
										.doubleValue();
						} else {
							if (null != record.getPaymentAmount())
								totalCardSale += record.getPaymentAmount()
										.doubleValue();
						}

						if (null != record.getPaymentAmount())
							totalSale += record.getPaymentAmount().doubleValue();
					} else if ("零售退货单".equalsIgnoreCase(record.getBusinessType())) {
						if (null != record.getPaymentAmount()) {
							if ("储值卡".equalsIgnoreCase(record.getPaymentMethod())) {
								totalMemReturn += record.getPaymentAmount()
										.doubleValue();
							} else
								totalReturn += record.getPaymentAmount()
										.doubleValue();
						}
					}
				}
			}

			m_summaryMap.put(RETAIL_TOTAL, new Double(totalSale));// 零售总额
			m_summaryMap.put(CASH_SALE, new Double(totalCashSale));// 现金销售额
			m_summaryMap.put(CARD_SALE, new Double(totalCardSale));// 刷卡销售额
			m_summaryMap.put(MEMBER_SALE, new Double(totalMemSale));// 储值卡销售额
			m_summaryMap.put(COUPON_SALE, new Double(totalCoupSale));// 代金券销售额
			m_summaryMap.put(CASH_RETURN, new Double(totalReturn));// 现金退货额
			m_summaryMap.put(MEMBER_RETURN, new Double(totalMemReturn));// 储值卡退货额

			// Pushes the new totals into the summary panel controls whose names match the keys.
			setPanelValues(m_summaryMap);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			m_table.clearTable();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// Only order lines with status normal for that day and branch are listed.
			String query = "from RetailOrderViewItem i where i.statusE='normal' AND i.orderDate='"
					+ format.format(date) + "'";
			String branchID = null;
			if (null != m_unitNameBox) {
				String sel = (String) m_unitNameBox.getSelectedItem();
				branchID = UnitInfoUtil.getUnitCodeByName(sel);
			} else {
				branchID = UnitInfoUtil.getThisUnitCode();
			}
			if (null != branchID) {
				query += " AND i.branchID='" + branchID + "'";
			}

			List list = DataSourceFactory.getUserSourceManager().universalQuery(
					query, null);
			if (null != list && list.size() > 0) {
				m_table.insertList(list, true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Keys with no matching control in the dynamic panel are skipped without error.
	 */
	private void setPanelValues(java.util.Map values) {
		List list = new ArrayList(values.keySet());

		for (int i = 0; i < list.size(); i++) {
			String key = (String) list.get(i);
			Object value = values.get(key);
			IDynamicComponent ctrl = m_panel.getControlByName(key);
			if (null != ctrl)
				ctrl.setControlValue(value);

		}
	}

	private JPanel buildSummaryPanel() {
		JPanel result = new JPanel();
		result.setOpaque(false);
		// The layout of the summary panel comes from a configuration resource loaded from the
		// database. On failure the wrapper is returned empty and m_panel is left unset.
		result.setBorder(new DropShadowBorder());
		result.setLayout(new GridLayout(1, 1));
		try {
			String rightConfig = ResourceUtils.getConfigResourceFrmDB("ACCOUNTING-DELAY_REPORT_PANEL_RESOURCE_ID");
			 m_panel = DynamicPanel.createDynamicPanel(rightConfig,
			 null,new BeanFactory());
			 JPanel panel=m_panel.buildPanel();
			 panel.setBorder(new EmptyBorder(2,2,2,2));
			 panel.setOpaque(true);
			 panel.setBackground(Color.WHITE);
			 result.add(panel);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * A null value is shown as zero. The preference sets both the minimum and maximum fraction
	 * digits, so with 2 digits 1234.5 becomes 1,234.50 and 3.456 becomes 3.46, each with the zh_CN
	 * currency symbol.
	 */
	private String convertCurrencyDouble(Double d) {
		if (null == d)
			d = new Double(0.0);
		int fractionDigit = LookFeelPreference.getFractionDigit();
		NumberFormat displayFormat = NumberFormat
				.getCurrencyInstance(new Locale("zh", "cn"));
		displayFormat.setMinimumFractionDigits(fractionDigit);
		displayFormat.setMaximumFractionDigits(fractionDigit);
		return displayFormat.format(d.doubleValue());
	}

	/**
	 * 创建列表面板
	 * 
	 * @return
	 * @throws Exception
	 */
	private JComponent createMainPanel() throws Exception {
		// The same id both loads the table configuration and is handed to the saver registered on
		// the table.
		String configID = "ACCOUNTING-DELAY_REPORT_TABLE_RESOURCE_ID";
		String tableConfig = ResourceUtils.getConfigResourceFrmDB(configID);
		m_table = new StoreTable();
		m_table.init(tableConfig);
		m_table.registerSaver(new StoreTableSaver(configID));
		JScrollPane tableScroll = new JScrollPane(m_table.getJTable());
		JTable table = m_table.getJTable();
		// 针对800宽度分辨率处理
		if (800 == ScreenDimension.getScreenWidth()) {
			Dimension dimension = table.getPreferredScrollableViewportSize();
			table.setPreferredScrollableViewportSize(new Dimension(
					(int) dimension.getWidth(), 350));
		}
		// Both scrollbars are always shown, so the table area does not change size as rows are
		// loaded.
		tableScroll
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		tableScroll
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		return tableScroll;
	}

	/**
	 * 统计动态面板Bean工厂
	 */
	private class BeanFactory implements IDynamicPanelBeanFactory {

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.fenronor.swing.common.ui.IDynamicPanelBeanFactory#createNewBeanInstance()
		 */
		public Object createNewBeanInstance() {
			// New beans are stamped with the current time. createEmptyBeanInstance returns one
			// without a date.
			MoneyBoxRecord record = new MoneyBoxRecord();
			record.setCreationDate(new Date());
			return record;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.fenronor.swing.common.ui.IDynamicPanelBeanFactory#getBeanClass()
		 */
		public Class getBeanClass() {
			return MoneyBoxRecord.class;
		}

		public Object createEmptyBeanInstance() {
			return new MoneyBoxRecord();
		}

	}

	/**
	 * 按钮类
	 *
	 */
	private class BtnListener implements ActionListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// Any command other than Excel or Print is ignored.
			String command = e.getActionCommand();
			if (EXCEL_EXPROT.equals(command)) {
				doExcel();
			} else if (PRINT.equals(command)) {
				doPrint();
			}
		}
	}

}
