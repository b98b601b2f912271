/*
 * Stock lookup window: a condition bar (unit, warehouse, model number or barcode, product name), a
 * result table configured from the database, and print and Excel toolbar buttons, built and shown
 * centred from the constructor. doSelect, reached through F2, the query button, or Enter in the
 * name field, builds two parallel HQL queries over ProductStockView that share the branch,
 * warehouse and name filters. One matches the typed code against productModelID and the other
 * against barCode; the barcode query runs only when the model query returns nothing. Print and
 * Excel first check user rights and refuse when the table is empty.
 */
package com.evviza.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.evviza.service.UIService;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.util.ExportTable2Excel;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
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

public class FrontStockSearchFrame extends FrontBaseFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Sentinel placed first in both the unit and warehouse combo boxes; when it is selected,
	 * doSelect adds no filter for that field.
	 */
	private final static String ALL_CONDITION = "全部";

	/**
	 * 主要界面显示表
	 */
	private IStoreTable m_table = null;
	/**
	 * 查询条件
	 */
	private JLabel m_unitName;// 单位
	/**
	 * buildUnitPanel creates either this combo box or the m_unitName label, never both, and
	 * doSelect tells the two modes apart by whether m_unitName is null.
	 */
	private JComboBox m_unitNameBox;
	private JComboBox m_warehouseBox;
	/**
	 * Besides holding the search code, this field gets focus when the window opens and serves as
	 * the parent component of the Excel file chooser.
	 */
	private JTextField productField;
	private JTextField productNameField;

	public FrontStockSearchFrame(JFrame parent) {
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// The field can be null here, because buildContentPanel swallows exceptions and
				// initWarehouse may fail before the condition panel is built.
				if (productField != null) {
					productField.requestFocus();
				}
			}
		});

		// 设置窗体图片
		try {
			ImageIcon icon = ResourceUtil.getIcon("system/Logo_16.png");
			this.setIconImage(icon.getImage());
		} catch (Exception ex) {
			m_logger.error("库存查询窗体图片没找到", ex);
		}

		// 设置窗体标题
		setTitle("库存查询");

		// 构造页面布局
		JPanel panel = buildContentPanel();

		getContentPane().add(panel);

		// Packing comes before centring so the window has its final size when the centre position
		// is computed.
		pack();
		// 把窗口大小居中
		ResourceUtil.moveWindowToCenter(this);

		registerShortCut();
		setVisible(true);
	}

	@Override
	protected void processShortCut(String command) {
		// Only F2 is handled here; it runs the same search as the query button.
		if (command.equals("F2")) {
			doSelect();
		}
	}

	private JComponent buildTablePanel() throws Exception {
		// The same ID both loads the table's column configuration from the database and keys the
		// saver, so user layout changes are stored under the configuration they came from.
		String tableID = "FRONT-FRAME_STOCK_SEARCH_TABLE_RESOURCE_ID";

		String xmlResource = m_load.getConfigResourceFrmDB(tableID);

		m_table = new StoreTable();
		m_table.init(xmlResource);
		// 注册保存表格动作
		m_table.registerSaver(new FrontBaseFrame.FrontStoreTableSaver(tableID));
		JTable table = m_table.getJTable();

		// On an 800-pixel-wide screen the table's viewport height is fixed at 350 while its
		// preferred width is kept.
		if (m_sd.getScreenWidth() == 800) {// 设置表格高度
			Dimension dim = table.getPreferredScrollableViewportSize();
			table.setPreferredScrollableViewportSize(new Dimension((int) dim
					.getWidth(), 350));
		}

		JScrollPane sc_table = new JScrollPane(m_table.getJTable());
		sc_table
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		sc_table
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		sc_table.setOpaque(false);
		return sc_table;
	}

	private JPanel buildBtnPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JToolBar toolBar = new JToolBar();
		AbstractAction action = new BtnAction();

		JButton button;

		button = new JButton();
		button.setActionCommand("Print");
		button.addActionListener(action);
		button.setIcon(ResourceUtil.getIcon("toolbar/Printer_32.png"));
		toolBar.add(button);

		// Without the export right the button is simply not added; doExcel checks the right again
		// in case it is reached another way.
		if (this.hasRightExcelExport()) {// 只有获取权限成功后，才可以现实Excel导出菜单
			button = new JButton();
			button.setActionCommand("Excel");
			button.addActionListener(action);
			button.setIcon(ResourceUtil.getIcon("toolbar/XP_32_Excel_file.png"));
			toolBar.add(button);
		}

		panel.add(toolBar);

		panel.setOpaque(false);

		return panel;
	}

	private JPanel buildContentPanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setOpaque(false);

		// Row 1 holds the toolbar and row 3 holds the conditions plus table; row 2 is a fixed
		// 10dlu gap.
		FormLayout mainLayout = new FormLayout("2dlu, fill:p:grow, 2dlu",// 列定义
				"fill:p, 10dlu, fill:p:grow(0.5), 2dlu");// 行定义
		mainPanel.setLayout(mainLayout);

		CellConstraints cc = new CellConstraints();

		FormLayout layout = new FormLayout("fill:p:grow",// 列
				"fill:p, 10dlu, fill:p:grow");// 行
		JPanel p_table = new JPanel(layout);
		CellConstraints cls = new CellConstraints();
		// initWarehouse must run before buildConditionPanel, which adds m_warehouseBox to the
		// layout. If any step throws, the remaining pieces are not added and the window still
		// opens with whatever was built.
		try {
			// 初始化仓库数据
			initWarehouse();
			// 加入查询条件面板
			p_table.add(buildConditionPanel(), cls.xy(1, 1));
			p_table.add(buildTablePanel(), cls.xy(1, 3));
			mainPanel.add(buildBtnPanel(), cc.xy(2, 1));
			mainPanel.add(p_table, cc.xy(2, 3));
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "构建界面 出现异常");
			ex.printStackTrace();
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}

		return mainPanel;
	}

	/**
	 * 构建查询条件面板
	 */
	private JPanel buildConditionPanel() {

		Font font = ResourceUtil.getFont(14);

		// Fourteen columns: labels sit in columns 1, 4, 7 and 10, their inputs in 2, 5, 8 and 11,
		// and the button in 13. The code and name fields share spare width 0.3 to 0.7.
		FormLayout layout = new FormLayout("p,p,3dlu,p,p,3dlu,p,p:grow(0.3),3dlu,p,p:grow(0.7),3dlu,p,3dlu",// 列定义
				"p,3dlu");// 行定义
		CellConstraints cc = new CellConstraints();
		JPanel panel = new JPanel(layout);

		JLabel unitLabel;
		JLabel warehouseLabel;
		JLabel typeLabel;
		JLabel productNameLabel;
		JButton button;
		// ////////// 单位////////////

		unitLabel = new JLabel("单位 :");
		unitLabel.setFont(font);

		// ////////// 仓库////////////

		warehouseLabel = new JLabel("仓库 :");
		warehouseLabel.setFont(font);

		// ////////// 款号/条码////////////
		typeLabel = new JLabel("款号/条码 :");
		typeLabel.setFont(font);
		productField = new JTextField(16);
		productField.setFont(font);

		// ////////// 商品名称////////////
		productNameLabel = new JLabel("商品名称 :");
		productNameLabel.setFont(font);
		productNameField = new JTextField(16);
		productNameField.setFont(font);

		button = new JButton(ResourceUtil.convertButtonText("查询(F2)"));
		button.setFont(font);
		button.setActionCommand("F2");
		button.addActionListener(new BtnAction());

		panel.add(unitLabel, cc.xy(1, 1));
		panel.add(buildUnitPanel(), cc.xy(2, 1));

		panel.add(warehouseLabel, cc.xy(4, 1));
		panel.add(m_warehouseBox, cc.xy(5, 1));

		panel.add(typeLabel, cc.xy(7, 1));
		panel.add(productField, cc.xy(8, 1));

		panel.add(productNameLabel, cc.xy(10, 1));
		panel.add(productNameField, cc.xy(11, 1));

		panel.add(button, cc.xy(13, 1));

		panel.setOpaque(false);

		return panel;
	}

	/**
	 * 构造单位面板
	 */
	private JComponent buildUnitPanel() {
		String thisUnitName = UnitInfoUtil.getThisUnitName();
		// A selectable unit list is offered only at head office or at a unit whose name contains
		// "总店副本", and only if the user also holds the "浏览其它店库存" right; everyone else sees their
		// own unit as a fixed label.
		if ((UnitInfoUtil.isThisHeadQuarter() || thisUnitName.indexOf("总店副本") >= 0)
				&& UserRightConfigFactory.getUserRightConfig().isAllowed(
						"浏览其它店库存")) {

			List nameList = UnitInfoUtil.getAllUnitName();
			Vector nameVector = new Vector();
			nameVector.add(ALL_CONDITION);
			nameVector.addAll(nameList);
			m_unitNameBox = new JComboBox(nameVector);
			m_unitNameBox.setFont(ResourceUtil.getFont(16));
			return m_unitNameBox;
		} else {
			m_unitName = new JLabel();
			String unitName = UnitInfoUtil.getThisUnitName();
			m_unitName.setFont(ResourceUtil.getFont(16));
			m_unitName.setText(unitName);
			return m_unitName;
		}
	}

	/**
	 * 根据查询条件查询
	 */
	private void doSelect() {
		// The table is null when building the table panel failed, so a search has nowhere to show
		// results.
		if (m_table == null)
			return;
		m_table.clearTable();
		String hsql = "from ProductStockView p ";
		StringBuffer sb_modelno = new StringBuffer();
		StringBuffer sb_barcode = new StringBuffer();
		Map paramsMap_modelno = new HashMap();
		Map paramsMap_barcode = new HashMap();

		sb_modelno.append(hsql);
		sb_barcode.append(hsql);
		// 单位
		String branchID = "branchID";
		String unitName = null;
		String branchCode = null;
		// In combo mode choosing ALL_CONDITION leaves both queries without a branch filter, while
		// in label mode the current unit's code is always applied.
		if (m_unitName == null) {
			unitName = m_unitNameBox.getSelectedItem().toString();
			if (!ALL_CONDITION.equals(unitName)) {
				branchCode = UnitInfoUtil.getUnitCodeByName(unitName);
				addWhereCondition(sb_modelno, branchID, false);
				paramsMap_modelno.put(branchID, branchCode);
				addWhereCondition(sb_barcode, branchID, false);
				paramsMap_barcode.put(branchID, branchCode);
			}
		} else {
			unitName = m_unitName.getText().trim();
			branchCode = UnitInfoUtil.getUnitCodeByName(unitName);
			addWhereCondition(sb_modelno, branchID, false);
			paramsMap_modelno.put(branchID, branchCode);
			addWhereCondition(sb_barcode, branchID, false);
			paramsMap_barcode.put(branchID, branchCode);
		}
		// 仓库
		Object item = m_warehouseBox.getSelectedItem();
		// The item is compared with the sentinel string itself, so only a real warehouse name adds
		// an equality filter on warehouse.
		if (item != null && !ALL_CONDITION.equals(item)) {
			String wareHouseID = "warehouse";
			String warehouse = item.toString().trim();
			addWhereCondition(sb_modelno, wareHouseID, false);
			paramsMap_modelno.put(wareHouseID, warehouse);
			addWhereCondition(sb_barcode, wareHouseID, false);
			paramsMap_barcode.put(wareHouseID, warehouse);
		}
		// 款号/条码
		String productNO = productField.getText();
		if (productNO != null && !"".equals(productNO.trim())) {
			String barcode = "barCode";
			String modelno = "productModelID";
			// The code is trimmed, upper-cased and wrapped for a contains match; for example "
			// ab12 " becomes "%AB12%".
			String productNOValue = "%" + productNO.trim().toUpperCase() + "%";
			addWhereCondition(sb_barcode, barcode, true);
			paramsMap_barcode.put(barcode, productNOValue);
			addWhereCondition(sb_modelno, modelno, true);
			paramsMap_modelno.put(modelno, productNOValue);
		}
		// 商品名称
		String productName = productNameField.getText();
		// The name filter is applied identically to both queries, so it narrows the model-number
		// search and the barcode fallback alike.
		if (productName != null && !"".equals(productName.trim())) {
			String productNamePN = "productName";
			String productNameValue = "%" + productName.trim().toUpperCase()
					+ "%";
			addWhereCondition(sb_barcode, productNamePN, true);
			paramsMap_barcode.put(productNamePN, productNameValue);
			addWhereCondition(sb_modelno, productNamePN, true);
			paramsMap_modelno.put(productNamePN, productNameValue);
		}

		// 先按款号查询，无结果再按条码查询
		IDataSourceManager sourceManager = DataSourceFactory
				.getUserSourceManager();
		List list = null;
		try {
			list = sourceManager.universalQuery(sb_modelno.toString(),
					paramsMap_modelno);
			// The barcode query is the fallback: it runs only when the model-number query returns
			// null or no rows, so a code matching both columns is shown only through
			// productModelID.
			if (list == null || list.isEmpty()) {
				list = sourceManager.universalQuery(sb_barcode.toString(),
						paramsMap_barcode);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		// An empty result from both queries and a query that threw both end here with the same
		// "搜索为空" message.
		if (list == null || list.isEmpty()) {
			JOptionPane.showMessageDialog(this, "搜索为空");
			return;
		}
		m_table.insertList(list, true);
	}

	/**
	 * A parameter name serves both as the ProductStockView property and as the named bind
	 * parameter. The first condition opens a where clause and later ones join with and. For
	 * example, branch then a code gives "from ProductStockView p  where p.branchID = :branchID and
	 * p.productModelID like :productModelID". Detection relies on the base query text containing
	 * no "where".
	 */
	private void addWhereCondition(StringBuffer sb, String paramName,
			boolean isLike) {
		if (!isLike) {
			if (sb.indexOf("where") != -1) {
				sb.append(" and p." + paramName + " = :" + paramName);
			} else {
				sb.append(" where p." + paramName + " = :" + paramName);
			}
		} else {
			if (sb.indexOf("where") != -1) {
				sb.append(" and p." + paramName + " like :" + paramName);
			} else {
				sb.append(" where p." + paramName + " like :" + paramName);
			}
		}
	}

	private boolean hasRightExcelExport() {
		if (UserRightConfigFactory.getUserRightConfig().isAllowed("Excel导出")) {
			return true;
		} else {
			return false;
		}
	}

	private boolean hasRightPrint() {
		if (UserRightConfigFactory.getUserRightConfig().isAllowed("打印功能权限")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 打印
	 */
	private void doPrint() {
		if (!hasRightPrint()) {
			JOptionPane.showMessageDialog(this, "对不起，您没有打印数据的权限");
			return;
		}
		// Emptiness is judged on the row list with grouping rows included, the same list used as
		// the basis for printing.
		if (m_table == null || m_table.getRowListWithGroupByRow().size() <= 0) {
			JOptionPane.showMessageDialog(this, "列表为空,不能打印");
			return;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Map reportInfo = new HashMap();

		reportInfo.put("FIRST_TITLE", SystemCompanyInfoSetup
				.getCompanyInfo("FIRST_TITLE"));
		reportInfo.put("COMPANY_PHONE", SystemCompanyInfoSetup
				.getCompanyInfo("COMPANY_PHONE"));
		reportInfo.put("COMPANY_ADDRESS", SystemCompanyInfoSetup
				.getCompanyInfo("COMPANY_ADDRESS"));
		reportInfo.put("SECOND_TITLE", getTitle());
		reportInfo.put("REPORT_MAKER", UserInfo.getCurrentUser().getUserName());
		reportInfo.put("REPORT_DATE", sdf.format(new Date()));
		reportInfo.put("PAGES_NUMBER", "pagenumber");

		// The page-format dialog supplies the print configuration, and printing proceeds only when
		// it yields a non-blank value.
		PageFormatDlg dig = new PageFormatDlg(m_table, reportInfo, "一般报表");
		String config = dig.getChoose();
		if (config != null && config.trim().length() > 0) {
			UniversalPrinter.setDebug(false);
			// Orientation is set on the shared printer before print2AWT, which also receives the
			// dialog's preview choice.
			UniversalPrinter.setPrintLandScape(dig.isPrintLandScape());
			UniversalPrinter.print2AWT(reportInfo, this.m_table, config, dig
					.doPreview());
		}
	}

	/**
	 * EXCEL输出
	 */
	private void doExcel() {
		if (!hasRightExcelExport()) {
			JOptionPane.showMessageDialog(this, "对不起，您没有用EXCEL导出数据的权限");
			return;
		}
		if (m_table == null || m_table.getRowListWithGroupByRow().isEmpty()) {
			JOptionPane.showMessageDialog(this, "列表为空,不能输出数据到EXCELL");
			return;
		}
		try {
			ExportTable2Excel excel = new ExportTable2Excel();
			// The table is written starting at row 0, column 0 of the sheet, and only after the
			// file chooser returns true.
			if (excel.showFileSelection(productField)) {
				excel.exportTableToSheet(m_table.getJTable(), 0, 0);
				excel.saveFile();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "输出数据到EXCELL失败");
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	private class BtnAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			if ("Excel".equals(command)) {
				doExcel();
			} else if ("Print".equals(command)) {
				doPrint();
			} else if ("F2".equals(command)) {
				doSelect();
			} else if ("Enter".equals(command)) {
				// Enter moves focus from the code field to the name field and runs the search from
				// the name field; with focus anywhere else it does nothing.
				if (productField.isFocusOwner()) {
					productNameField.requestFocus();
				} else if (productNameField.isFocusOwner()) {
					doSelect();
				}
			}
		}
	}

	/**
	 * 初始化仓库
	 * 
	 * @throws Exception
	 */
	private void initWarehouse() throws Exception {
		List list = UIService.getInstaService().getAllWarehouse();
		// The sentinel is inserted at index 0 of the service's list itself before the list is
		// copied into the combo model, so it appears as the first choice.
		list.add(0, ALL_CONDITION);
		m_warehouseBox = new JComboBox(new Vector(list));
		m_warehouseBox.setFont(ResourceUtil.getFont(16));
	}
}
