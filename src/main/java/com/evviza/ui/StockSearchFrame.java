/*
 * Opens a stock lookup window that searches a product stock view and shows the rows in a
 * configurable table. The constructor builds the toolbar, the condition row and the table, then
 * shows the window at once. doSelect builds two parallel queries with the same unit, warehouse and
 * name filters: one matches the typed text against the model ID, the other against the barcode.
 * The barcode query runs only when the model query returns nothing. Buttons, F2 and Enter all
 * dispatch by action command through FunctionKeyAction. Print and Excel export check a user right
 * and need a non-empty table.
 */
package com.evviza.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.evviza.service.UIService;
import com.evviza.util.ResourceUtils;
import com.evviza.util.ScreenDimension;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.util.ExportTable2Excel;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.exception.DataSourceException;
import com.fenronor.swing.core.ui.dialog.PageFormatDlg;
import com.fenronor.swing.core.ui.dialog.setup.SystemCompanyInfoSetup;
import com.fenronor.swing.core.util.UserRightConfigFactory;
import com.fenronor.swing.fop.UniversalPrinter;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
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
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * •	库存查询界面<br>
 * •Quick Search<br>
 *
 */



public class StockSearchFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Result grid, created by buildTableComponent; it stays null if building the panel failed
	 * before that point, which doSelect, doPrint and doExcel check for.
	 */
	private IStoreTable m_table = null;

	/**
	 * Created only when the user may not pick a unit; when it is non-null, doSelect always filters
	 * by this unit. buildUnitPanel creates either this label or m_unitNameBox, never both.
	 */
	private JLabel m_unitName;

	/**
	 * Holds ALL_CONDITION followed by every unit name; built only for users allowed to browse
	 * other units' stock.
	 */
	private JComboBox m_unitNameBox;

	/**
	 * Holds ALL_CONDITION followed by the warehouses returned by the service.
	 */
	private JComboBox m_warehouseBox;

	/**
	 * productField is matched against productModelID in the model query and against barCode in the
	 * barcode query; productNameField filters both.
	 */
	private JTextField productField, productNameField;

	/**
	 * Sentinel placed first in the unit and warehouse combos; when it is selected, no filter is
	 * added for that column.
	 */
	private static final String ALL_CONDITION = "全部";

	private static final String EXCEL_EXPROT = "Excel";

	private static final String PRINT = "Print";

	private static final String PRINT_BTN_IMG = "toolbar/Printer_32.png";

	private static final String EXCEL_BTN_IMG = "toolbar/XP_32_Excel_file.png";

	private static final String QUERY_BTN_COMMAND = "QUERY";

	/**
	 * Serves both as the input-map key and as the action command of the F2 binding.
	 */
	private static final String SHORT_CUT_F2 = "F2";

	private static final String ENTER_SHORTCUT = "Enter";

	private JFrame parent;

	public StockSearchFrame(JFrame parent) {
		this.parent = parent;
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// Moves focus into productField once the window opens so typing can start at once; the
		// null check covers a failed panel build, which leaves the field uncreated.
		this.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				if (null != productField)
					productField.requestFocus();
			}
		});

		// A missing icon is only logged, and the window still opens.
		try {
			ImageIcon imageIcon = ResourceUtil.getIcon("system/Logo_16.png");
			this.setIconImage(imageIcon.getImage());
		} catch (Exception e) {
			ResourceUtils.logException(e, "库存查询窗体图片没找到");
		}

		this.setTitle("库存查询");

		// 控件构建
		JPanel contentPanel = buildContentPanel();
		// Bindings use WHEN_ANCESTOR_OF_FOCUSED_COMPONENT on the content panel, so F2 and Enter
		// fire while any field or button inside it has focus.
		this.registerShortCut(contentPanel);
		this.getContentPane().add(contentPanel);
		this.pack();
		this.setVisible(true);

	}

	/**
	 * Putting the command under ACTION_COMMAND_KEY makes the key binding deliver that string as
	 * the event's action command, which FunctionKeyAction then switches on.
	 */
	private void registerShortCut(JPanel contentPane) {
		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F2, 0),
						SHORT_CUT_F2);
		AbstractAction acF2 = new FunctionKeyAction();
		acF2.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_F2);
		contentPane.getActionMap().put(SHORT_CUT_F2, acF2);

		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER,
						0), ENTER_SHORTCUT);
		AbstractAction acEnter = new FunctionKeyAction();
		acEnter.putValue(Action.ACTION_COMMAND_KEY, ENTER_SHORTCUT);
		contentPane.getActionMap().put(ENTER_SHORTCUT, acEnter);

	}

	/**
	 * Stateless dispatcher shared by the toolbar, the query button and the key bindings. It keeps
	 * no state, so separate instances behave alike.
	 */
	protected class FunctionKeyAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();

			// Enter pressed while any component other than the two text fields has focus does
			// nothing.
			if (EXCEL_EXPROT.equals(command)) {
				doExcel();
			} else if (PRINT.equals(command)) {
				doPrint();
			} else if (SHORT_CUT_F2.equals(command)
					|| QUERY_BTN_COMMAND.equals(command)) {
				doSelect();
			} else if (ENTER_SHORTCUT.equals(command)) {
				/**
				 * 如果当前焦点在货号输入框,按确认则焦点会跳到名称输入框 如果当前焦点在名称输入框,按确认则执行查询
				 */
				if (productField.isFocusOwner()) {
					productNameField.requestFocus();
				} else if (productNameField.isFocusOwner()) {
					doSelect();
				}

			}
		}

	}

	/**
	 * 执行查询
	 */
	private void doSelect() {

		// If the table was never built, the query silently does nothing.
		if (null == m_table) {
			return;
		}

		// The table is cleared first, so an empty or failed search leaves it empty and shows the
		// message.
		m_table.clearTable();

		String queryClass = "from ProductStockView p ";

		StringBuffer barcodQuery = new StringBuffer();
		StringBuffer modelQuery = new StringBuffer();

		// Each named parameter added to a query needs a key of the same name here;
		// addWhereCondition uses the property name as the parameter name.
		Map barcodeParamMap = new HashMap();
		Map modelParamMap = new HashMap();

		barcodQuery.append(queryClass);
		modelQuery.append(queryClass);

		/**
		 * 获取单位条件
		 */

		String unitName = null;
		String paramUnitName = "branchID";
		// A null label means the combo is shown. Picking a unit converts its name to a code for
		// branchID, and picking the sentinel adds no unit filter.
		if (null == m_unitName) {
			unitName = m_unitNameBox.getSelectedItem().toString();

			if (!ALL_CONDITION.equals(unitName)) {
				String code = UnitInfoUtil.getUnitCodeByName(unitName);

				this.addWhereCondition(barcodQuery, paramUnitName, false);
				barcodeParamMap.put(paramUnitName, code);
				this.addWhereCondition(modelQuery, paramUnitName, false);
				modelParamMap.put(paramUnitName, code);
			}

		} else {
			// 子节点登陆, 只查询自己库存
			unitName = m_unitName.getText().trim();
			String code = UnitInfoUtil.getUnitCodeByName(unitName);

			this.addWhereCondition(barcodQuery, paramUnitName, false);
			barcodeParamMap.put(paramUnitName, code);
			this.addWhereCondition(modelQuery, paramUnitName, false);
			modelParamMap.put(paramUnitName, code);

		}

		/**
		 * 获取仓库条件
		 */
		Object selectedWarehouse = m_warehouseBox.getSelectedItem();
		// The selected item is compared with the sentinel string inserted at index 0 by
		// initWarehouse.
		if (null != selectedWarehouse && !ALL_CONDITION.equals(selectedWarehouse)) {
			String warehouseParam = "warehouse";
			String value = selectedWarehouse.toString().trim();

			this.addWhereCondition(barcodQuery, warehouseParam, false);
			barcodeParamMap.put(warehouseParam, value);
			this.addWhereCondition(modelQuery, warehouseParam, false);
			modelParamMap.put(warehouseParam, value);
		}

		/**
		 * 获取型号条件
		 */
		String product = productField.getText();
		if (null != product && !"".equals(product.trim())) {
			String barcodeParam = "barCode";
			String modelParam = "productModelID";
			// Fuzzy value: typing " ab12 " gives "%AB12%", used with a like condition.
			String value = "%" + product.trim().toUpperCase() + "%";

			this.addWhereCondition(barcodQuery, barcodeParam, true);
			barcodeParamMap.put(barcodeParam, value);
			this.addWhereCondition(modelQuery, modelParam, true);
			modelParamMap.put(modelParam, value);
		}
		/**
		 * 获取名称条件
		 */
		String productName = productNameField.getText();
		if (null != productName && !"".equals(productName.trim())) {
			String productNameParam = "productName";
			String value = "%" + productName.trim().toUpperCase() + "%";

			this.addWhereCondition(barcodQuery, productNameParam, true);
			barcodeParamMap.put(productNameParam, value);
			this.addWhereCondition(modelQuery, productNameParam, true);
			modelParamMap.put(productNameParam, value);

		}

		// If the model query throws, the exception is printed and list stays null. The barcode
		// query is then skipped, and the empty-result message appears.
		IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
		List list = null;
		try {
			// first model
			list = manager.universalQuery(modelQuery.toString(), modelParamMap);
			if (null == list || list.isEmpty()) {
				list = manager.universalQuery(barcodQuery.toString(),
						barcodeParamMap);
			}

		} catch (DataSourceException e) {
			e.printStackTrace();
		}

		if (null != list && !list.isEmpty()) {
			m_table.insertList(list, true);

		} else {
			JOptionPane.showMessageDialog(this, "搜索为空");
		}

	}

	/**
	 * Appends " where p.<name> = :<name>" for the first condition and " and ..." afterwards, with
	 * "like" in place of "=" when fuzzy. It decides which by searching the buffer for "where".
	 * Example: branchID, then a fuzzy productName, gives "from ProductStockView p  where
	 * p.branchID = :branchID and p.productName like :productName".
	 */
	private void addWhereCondition(StringBuffer buffer, String condition,
			boolean fuzzy) {
		if (!fuzzy) {
			if (buffer.indexOf("where") != -1) {
				buffer.append(" and p.").append(condition).append(" = :")
						.append(condition);
			} else {
				buffer.append(" where p.").append(condition).append(" = :")
						.append(condition);
			}
		} else {
			if (buffer.indexOf("where") != -1) {
				buffer.append(" and p.").append(condition).append(" like :")
						.append(condition);
			} else {
				buffer.append(" where p.").append(condition).append(" like :")
						.append(condition);
			}
		}

	}

	/**
	 * Checked when the toolbar is built, where the Excel button is omitted, and again at export
	 * time.
	 */
	private boolean hasRightExcelExport() {
		if (UserRightConfigFactory.getUserRightConfig()
				.isAllowed("Excel导出")) {
			return true;
		}

		return false;
	}

	private boolean hasRightPrint() {
		if (UserRightConfigFactory.getUserRightConfig()
				.isAllowed("打印功能权限")) {
			return true;
		}

		return false;
	}

	/**
	 * The print button is always shown, so the right is checked only when it is clicked.
	 */
	private void doPrint() {

		// 判断权限
		if (!hasRightPrint()) {
			JOptionPane.showMessageDialog(this, "对不起，您没有打印数据的权限");
			return;
		}

		if (null == m_table || m_table.getRowListWithGroupByRow().size() <= 0) {
			JOptionPane.showMessageDialog(this, "列表为空,不能打印");
			return;
		}

		// infoMap supplies the report header: company fields, the window title, the current user,
		// today's date as yyyy-MM-dd and the literal page-number placeholder.
		SimpleDateFormat dao = new SimpleDateFormat("yyyy-MM-dd");
		Map infoMap = new HashMap();
		infoMap.put("FIRST_TITLE", SystemCompanyInfoSetup.getCompanyInfo("FIRST_TITLE"));
		infoMap.put("COMPANY_PHONE", SystemCompanyInfoSetup
				.getCompanyInfo("COMPANY_PHONE"));
		infoMap.put("COMPANY_ADDRESS", SystemCompanyInfoSetup
				.getCompanyInfo("COMPANY_ADDRESS"));
		infoMap.put("SECOND_TITLE", this.getTitle());
		infoMap.put("REPORT_MAKER", UserInfo.getCurrentUser().getUserName());
		// pg1, 日期
		infoMap.put("REPORT_DATE", dao.format(new Date()));
		// pg2,第几页
		infoMap.put("PAGES_NUMBER", "pagenumber");
		// A null or blank choice from the dialog prints nothing; otherwise the dialog's landscape
		// and preview choices are passed to the printer.
		PageFormatDlg dlg = new PageFormatDlg(m_table, infoMap, "一般报表");
		String config = dlg.getChoose();
		if (null != config && config.trim().length() > 0) {
			UniversalPrinter.setDebug(false);
			UniversalPrinter.setPrintLandScape(dlg.isPrintLandScape());
			UniversalPrinter.print2AWT(infoMap, m_table, config, dlg
					.doPreview());

		}
	}

	/**
	 * Needs the export right and at least one row. A declined file selection ends it quietly, and
	 * any failure while exporting or saving is printed and reported in a dialog.
	 */
	private void doExcel() {

		// 判断权限
		if (!this.hasRightExcelExport()) {
			JOptionPane.showMessageDialog(this, "对不起，您没有用EXCEL导出数据的权限");
			return;
		}

		if (null != m_table && !m_table.getRowListWithGroupByRow().isEmpty()) {
			try {
				ExportTable2Excel ex = new ExportTable2Excel();

				if (!ex.showFileSelection(this.productField)) {
					return;
				}
				// Exports the whole JTable starting at the sheet's first cell, then writes the
				// file.
				ex.exportTableToSheet(m_table.getJTable(), 0, 0);
				ex.saveFile();

			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, "输出数据到EXCELL失败");
			}
		} else {
			JOptionPane.showMessageDialog(this, "列表为空,不能输出数据到EXCELL");
		}
	}

	/**
	 * One FunctionKeyAction instance listens to both toolbar buttons, and each button's action
	 * command chooses the operation.
	 */
	private JPanel buildBtnPanel() {
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JToolBar toolBar = new JToolBar();
		AbstractAction listenter = new FunctionKeyAction();

		JButton printBtn = new JButton();
		printBtn.setActionCommand(PRINT);
		printBtn.addActionListener(listenter);
		printBtn
				.setIcon(ResourceUtil.getIcon(PRINT_BTN_IMG));
		toolBar.add(printBtn);

		if (hasRightExcelExport()) {
			JButton excelExPort = new JButton();
			excelExPort.setActionCommand(EXCEL_EXPROT);
			excelExPort.addActionListener(listenter);
			excelExPort.setIcon(ResourceUtil
					.getIcon(EXCEL_BTN_IMG));
			toolBar.add(excelExPort);

		}
		btnPanel.add(toolBar);
		btnPanel.setOpaque(false);
		return btnPanel;
	}

	/**
	 * Order matters: initWarehouse must run before buildConditionPanel, which adds m_warehouseBox.
	 * An exception anywhere in the try shows a message and returns a partly filled panel, possibly
	 * with no table, in which case m_table stays null.
	 */
	private JPanel buildContentPanel() {
		JPanel main = new JPanel();

		main.setOpaque(false);
		// Row 1 holds the toolbar and row 3 holds the condition row and the table; the 2dlu
		// columns are side margins.
		FormLayout lefLayout = new FormLayout("2dlu,fill:p:grow,2dlu",
				"fill:p,10dlu,p:grow(0.5),2dlu");
		main.setLayout(lefLayout);
		CellConstraints cc = new CellConstraints();

		FormLayout layout = new FormLayout("fill:p:grow",
				"fill:p,10dlu,p:grow");
		JPanel tableContainer = new JPanel(layout);
		CellConstraints lcc = new CellConstraints();

		try {
			this.initWarehouse();
			main.add(buildBtnPanel(), cc.xy(2, 1));
			tableContainer.add(buildConditionPanel(), lcc.xy(1, 1));
			tableContainer.add(this.buildTableComponent(), lcc.xy(1, 3));
			main.add(tableContainer, cc.xy(2, 3));
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "构建界面 出现异常");
			e.printStackTrace();
		}

		return main;
	}

	private JPanel buildConditionPanel() {
		Font font = ResourceUtil.getFont(14);
		// Columns 1–2 hold the unit, 4–5 the warehouse, 7–8 the product field, 10–11 the name
		// field and 13 the query button. The two text fields share the spare width 0.3 to 0.7.
		FormLayout layout = new FormLayout(
				"p,p,3dlu,p,p,3dlu,p,p:grow(0.3),3dlu,p,p:grow(0.7),3dlu,p,3dlu",
				"p,3dlu");
		CellConstraints cc = new CellConstraints();

		JPanel panel = new JPanel(layout);

		JLabel unitLabel = new JLabel("单位 :");
		unitLabel.setFont(font);

		JLabel warehouseLabel = new JLabel("仓库 :");
		warehouseLabel.setFont(font);

		JLabel productLabel = new JLabel("款号/条码 :");
		productLabel.setFont(font);

		productField = new JTextField(16);
		productField.setFont(font);

		JLabel productNameLabel = new JLabel("商品名称 :");
		productNameLabel.setFont(font);

		productNameField = new JTextField(16);
		productNameField.setFont(font);

		JButton queryBtn = new JButton(ResourceUtil.convertButtonText("查询"
				+ "(F2)"));
		queryBtn.setFont(font);
		queryBtn.setActionCommand(QUERY_BTN_COMMAND);
		queryBtn.addActionListener(new FunctionKeyAction());

		panel.add(unitLabel, cc.xy(1, 1));
		panel.add(this.buildUnitPanel(), cc.xy(2, 1));
		panel.add(warehouseLabel, cc.xy(4, 1));
		panel.add(m_warehouseBox, cc.xy(5, 1));
		panel.add(productLabel, cc.xy(7, 1));
		panel.add(productField, cc.xy(8, 1));
		panel.add(productNameLabel, cc.xy(10, 1));
		panel.add(productNameField, cc.xy(11, 1));
		panel.add(queryBtn, cc.xy(13, 1));

		panel.setOpaque(false);
		return panel;
	}

	/**
	 * A combo is offered only when this unit is headquarters, or its name contains the marker
	 * below, and the user also holds the browse-other-stores right. Everyone else gets a fixed
	 * label with their own unit name.
	 */
	private JComponent buildUnitPanel() {
		String thisUnitName = UnitInfoUtil.getThisUnitName();
		if (UnitInfoUtil.isThisHeadQuarter()
				|| thisUnitName.indexOf("总店副本") >= 0) {
			// 用户有浏览其它店库存的权限控制
			if (UserRightConfigFactory.getUserRightConfig()
					.isAllowed("浏览其它店库存")) {
				List nameList = UnitInfoUtil.getAllUnitName();
				Vector vector = new Vector();
				vector.add(ALL_CONDITION);
				vector.addAll(nameList);

				m_unitNameBox = new JComboBox(vector);
				m_unitNameBox.setFont(ResourceUtil.getFont(16));
				return m_unitNameBox;
			}
		}
		m_unitName = new JLabel();
		String unitName = UnitInfoUtil.getThisUnitName();
		m_unitName.setFont(ResourceUtil.getFont(16));
		m_unitName.setText(unitName);

		return m_unitName;

	}

	/**
	 * Inserts the sentinel at index 0 of the service's list. Any exception propagates to
	 * buildContentPanel.
	 */
	private void initWarehouse() throws Exception {
		UIService srv = UIService.getInstaService();
		List list = srv.getAllWarehouse();
		list.add(0, ALL_CONDITION);
		m_warehouseBox = new JComboBox(new Vector(list));
		m_warehouseBox.setFont(ResourceUtil.getFont(16));
	}

	/**
	 * The table layout is loaded from a stored config by ID, and a saver registered under the same
	 * ID stores changes back to it.
	 */
	private JComponent buildTableComponent() throws Exception {
		String configID = "Frame_Stock_Search_Table.xml";
		String tableConfig = ResourceUtils.getConfigResourceFrmDB(configID);
		m_table = new StoreTable();
		m_table.init(tableConfig);
		// 表格保存器
		m_table.registerSaver(new StoreTableSaver(configID));
		JTable table = m_table.getJTable();
		// 调整800*600视窗的分辨率
		if (800 == ScreenDimension.getScreenWidth()) {
			Dimension dim = table.getPreferredScrollableViewportSize();
			table.setPreferredScrollableViewportSize(new Dimension((int) dim
					.getWidth(), 350));
		}
		JScrollPane tableScroll = new JScrollPane(m_table.getJTable());
		// Both scroll bars are always shown.
		tableScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		tableScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		tableScroll.setOpaque(false);
		return tableScroll;
	}

}
