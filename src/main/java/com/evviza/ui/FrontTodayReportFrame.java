/*
 * Shows a day's sales report for the front desk: a toolbar, a branch selector or fixed branch
 * name, a dynamic summary panel of payment totals, and a table of that day's normal retail order
 * lines. The constructor builds the widgets first and only then calls loadInfoByDate, because
 * loading needs m_table and m_panel to exist. loadInfoByDate queries payment records and order
 * lines, fills m_summaryMap, and pushes it to the panel through setPanelValues. doPrint and
 * doExcel later read the same m_summaryMap and table, so they show whatever the last load
 * produced.
 */
package com.evviza.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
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
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * 前台销售日报窗体
 */
public class FrontTodayReportFrame extends FrontBaseFrame {

	private static final long serialVersionUID = -6943353369491102341L;	

	private IStoreTable m_table = null;
	private IDynamicPanel m_panel = null;
	private JComboBox m_unitNameBox;
	/**
	 * Holds one Double per summary key, written by loadInfoByDate and read by setPanelValues,
	 * doPrint and getExcelExportInfo; it is reused across reloads, and every load overwrites all
	 * twelve keys.
	 */
	private Map m_summaryMap = new HashMap();
	/**
	 * These keys serve both as m_summaryMap keys and as control names in the dynamic summary
	 * panel, so a control only receives a value if its configured name matches one of these
	 * strings exactly.
	 */
	private static final String RETAIL_TOTAL="totalSale";
	private static final String CASH_SALE="totalCashSale";
	private static final String CARD_SALE="totalCardSale";
	private static final String COUPON_SALE="totalCouponSale";
	private static final String MEMBER_SALE="totalMemberSale";
	private static final String CASH_RETURN="cashReturn";
	private static final String MEMBER_RETURN="totalMemberReturn";
	private static final String CARD_RETURN="totalCardReturn";
	private static final String SELF_DEFINE1_SALE = "totalSelfDefine1Sale";
	private static final String SELF_DEFINE2_SALE = "totalSelfDefine2Sale";
	private static final String SELF_DEFINE1_RRETURN = "totalSelfDefine1Return";
	private static final String SELF_DEFINE2_RRETURN = "totalSelfDefine2Return";
	/**
	 * Display names of the two self-defined payment methods; they build the summary and export
	 * labels and are compared against PaymentRecord.getPaymentMethod when totalling.
	 */
	private String define1;
	private String define2;
	
	public FrontTodayReportFrame(JFrame parent) {
		super();
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// The self-defined method list must hold at least two entries, since the first two are
		// read by index without a size check.
		List selfs = FrontPaymentDialog.getSelfDefinePaymentMethods();
		define1 = selfs.get(0).toString();
		define2 = selfs.get(1).toString();
		this.addWindowListener(new WindowAdapter() {

			public void windowOpened(WindowEvent e) {
				if (m_unitNameBox != null) {
					m_unitNameBox.requestFocus(); // 设置第一个控件为焦点
				}
			}
		});
		// A missing icon is only logged, so the window still opens without it.
		try{
			// 设置图标
			ImageIcon imageIcon = ResourceUtil.getIcon("system/Logo_16.png");
			setIconImage(imageIcon.getImage());			
		}catch(Exception e){
			m_logger.error("销售日报窗体图片没找到", e);
		}
		// 设置标题
		this.setTitle("销售日报");
		// The panels must be built before the first load, because loadInfoByDate calls
		// m_table.clearTable and setPanelValues uses m_panel.
		getContentPane().add(getMiddlePanel());
		loadInfoByDate(ResourceUtil.convertDate(new Date()));
		pack();
		ResourceUtil.moveWindowToCenter(this);
		this.setVisible(true);
	}

	/**
	 * 顶部面板
	 * 
	 * @return
	 */
	private JPanel buildBtnPanel() {

		// The print button is always added and checks the print right only when clicked, while the
		// Excel button is added only when the export right is held; doExcel still repeats that
		// check.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JToolBar bar = new JToolBar();
		BtnListener listener = new BtnListener();
		// 打印按钮
		JButton print = new JButton();
		print.setActionCommand("Print");
		print.addActionListener(listener);
		print.setIcon(ResourceUtil.getIcon("toolbar/Printer_32.png"));
		bar.add(print);
		// Excel导出按钮
		if (hasRightExcelExport()) {
			JButton excelExPort = new JButton();
			excelExPort.setActionCommand("Excel");
			excelExPort.addActionListener(listener);
			excelExPort.setIcon(ResourceUtil.getIcon("toolbar/XP_32_Excel_file.png"));
			bar.add(excelExPort);
		}
		// 将 ToolBar 加入 Panel
		panel.add(bar);
		panel.setOpaque(false); // 透明显示

		return panel;
	}

	/**
	 * 创建主面板：按钮、单位、统计数据和表格。
	 */
	private JPanel getMiddlePanel(){
		JPanel main = new JPanel();
		main.setOpaque(false);
		try {
			// The middle column grows to fill the width between 2dlu margins; the rows hold, in
			// order, the toolbar, the unit panel, the summary and the table, each later part
			// separated by a 2dlu gap row.
			FormLayout lefLayout = new FormLayout("2dlu,fill:p:grow,2dlu", "fill:p,p:grow,2dlu,p:grow,2dlu,p:grow,2dlu");
			main.setLayout(lefLayout);
			CellConstraints cc = new CellConstraints();
			main.add(buildBtnPanel(), cc.xy(2, 1)); // 按钮面板
			main.add(buildUnitPanel(), cc.xy(2, 2));	
			main.add(buildSummaryPanel(), cc.xy(2, 4));
			JPanel tableContainer = new JPanel();
			tableContainer.setLayout(new GridLayout(1, 1));
			tableContainer.add(buildTablePanel());
			tableContainer.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			main.add(tableContainer, cc.xy(2, 6));
			
			// The four self-defined controls are relabelled after the panel is built because their
			// captions depend on define1 and define2, which are known only at runtime; if a
			// control is missing, the exception is caught and logged and the frame is still
			// returned.
			IDynamicComponent ctrl1 = m_panel.getControlByName(SELF_DEFINE1_SALE);
			IDynamicComponent ctrl2 = m_panel.getControlByName(SELF_DEFINE2_SALE);
			IDynamicComponent ctrl3 = m_panel.getControlByName(SELF_DEFINE1_RRETURN);
			IDynamicComponent ctrl4 = m_panel.getControlByName(SELF_DEFINE2_RRETURN);
			ctrl1.getLabel().setLabelText(define1+"销售额");
			ctrl2.getLabel().setLabelText(define2+"销售额");
			ctrl3.getLabel().setLabelText(define1+"退货额");
			ctrl4.getLabel().setLabelText(define2+"退货额");
		} catch (Exception ex) {
			ex.printStackTrace();
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		return main;
	}

	/**
	 * 单位名称
	 * @return
	 */
	private JPanel buildUnitPanel(){
		JPanel panel = new JPanel();
		panel.setLayout(new FormLayout("p,p", "p"));
		panel.setOpaque(false);
		
		JLabel m_nameLabel = new JLabel("单位");
		m_nameLabel.setFont(ResourceUtil.getBoldFont(16));
		CellConstraints cc = new CellConstraints();
		panel.add(m_nameLabel, cc.xy(1, 1));
		String thisUnitName = UnitInfoUtil.getThisUnitName();
		// Headquarters, or a unit whose name contains the copy marker, may pick any branch; every
		// other unit sees only its own name, and m_unitNameBox stays null, which loadInfoByDate
		// treats as "use this unit's code".
		if(UnitInfoUtil.isThisHeadQuarter()/*是否为总店*/|| thisUnitName.indexOf("总店副本")>=0){
			// 默认公司单位数据
			List nameList = UnitInfoUtil.getAllUnitName();

			Vector vector = new Vector();
			// The combo's first entry is "全部" ahead of the unit names; when the code lookup for a
			// selected name returns null, loadInfoByDate adds no branch filter.
			vector.add("全部");
			
			vector.addAll(nameList);
			m_unitNameBox = new JComboBox(vector);
			m_unitNameBox.setFont(ResourceUtil.getFont(16));
			panel.add(m_unitNameBox, cc.xy(2, 1));
			m_unitNameBox.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent e) {
					// A selection change fires a DESELECTED event for the old item and a SELECTED
					// event for the new one, so checking for SELECTED reloads only once; the
					// reload always uses the current date.
					if(e.getStateChange()==ItemEvent.SELECTED){
						// 根据日期和公司去加载数据
						loadInfoByDate(ResourceUtil.convertDate(new Date()));
					}
				}
			});
		}else{
			JLabel m_unitName = new JLabel();
			String unitName = UnitInfoUtil.getThisUnitName(); 
			m_unitName.setFont(ResourceUtil.getFont(16));
			m_unitName.setText(unitName);
			panel.add(m_unitName, cc.xy(2, 1));
		}
		return panel;
	}
	
	/**
	 * 当日销售统计数据
	 * @return
	 */
	private JPanel buildSummaryPanel(){
		JPanel result = new JPanel();
		result.setOpaque(false);
		result.setBorder(new DropShadowBorder()); 		
		result.setLayout(new GridLayout(1,1));		
		try{
			// The dynamic panel's layout comes from a configuration stored in the database, and
			// BeanFactory supplies MoneyBoxRecord as its bean type.
			String rightConfig = m_load.getConfigResourceFrmDB("ACCOUNTING-DELAY_REPORT_PANEL_RESOURCE_ID"); 
			m_panel = DynamicPanel.createDynamicPanel(rightConfig, null,
					new BeanFactory());
			
			JPanel panel = m_panel.buildPanel();
			panel.setBorder(new EmptyBorder(2,2,2,2));
			panel.setOpaque(true);
			panel.setBackground(Color.WHITE);
			result.add(panel);			
		}catch(Exception ex){
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		
		return result;
	}

	/**
	 * 当日零售单明细表格
	 */
	private JComponent buildTablePanel() throws Exception {
		String configID = "ACCOUNTING-DELAY_REPORT_TABLE_RESOURCE_ID";		
		String tableConfig = m_load.getConfigResourceFrmDB(configID);
		m_table = new StoreTable();
		m_table.init(tableConfig);
		// The saver is registered under the same config ID that the table was initialised from.
		m_table.registerSaver(new FrontBaseFrame.FrontStoreTableSaver(configID));
		JScrollPane tableScroll = new JScrollPane(m_table.getJTable());
		JTable table = m_table.getJTable();
		// On an 800-pixel-wide screen the table's preferred viewport height is capped at 350
		// pixels while its width is kept, so the frame still fits after pack.
		if(800 == m_sd.getScreenWidth()){ // 屏幕宽度为800的时候
			Dimension dimension = table.getPreferredScrollableViewportSize();
			table.setPreferredScrollableViewportSize(new Dimension((int)dimension.getWidth(), 350));			
		}	
		tableScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		tableScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);		
		return tableScroll;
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
	 * 
	 */
	private void doPrint() {

		if (!hasRightPrint()) {

			JOptionPane.showMessageDialog(FrontTodayReportFrame.this, "对不起，您没有打印数据的权限");
			return;
		}

		// Printing is refused when the table is null or has no rows, even if the summary values
		// are nonzero.
		if ((m_table != null) && (m_table.getRowListWithGroupByRow().size() > 0)) {

			Map map = new HashMap();
			map.put("FIRST_TITLE", SystemCompanyInfoSetup.getCompanyInfo("FIRST_TITLE"));
			map.put("COMPANY_PHONE", SystemCompanyInfoSetup.getCompanyInfo("COMPANY_PHONE"));
			map.put("COMPANY_ADDRESS", SystemCompanyInfoSetup.getCompanyInfo("COMPANY_ADDRESS"));
			map.put("ORDER_MAKER", UserInfo.getCurrentUser().getUserName());
			map.put("SECOND_TITLE", "销售日报");						
			// Each summary total is copied into the print parameters under its own key as a
			// formatted currency string, alongside the company header fields and the current
			// user's name.
			List keysList = new ArrayList(m_summaryMap.keySet());
			for(int i=0; i<keysList.size(); i++){
                String key = (String)keysList.get(i);
                Double val = (Double)m_summaryMap.get(key);
                map.put(key, convertCurrencyDouble(val));
			}

			PageFormatDlg dlg = new PageFormatDlg(m_table, map, "销售日报"); // 编辑打印的标题
			// 选择样式名称
			String config = dlg.getChoose();
			// A null or blank style choice from the dialog ends printing with no message.
			if ((config == null) || (config.trim().length() <= 0)) {
				return;
			}
            UniversalPrinter.setDebug(false);
            UniversalPrinter.setPrintLandScape(dlg.isPrintLandScape());
			UniversalPrinter.print2AWT(map, m_table, config, dlg.doPreview());
		} else {

			JOptionPane.showMessageDialog(FrontTodayReportFrame.this, "列表为空,不能打印");
		}
	}
	
	/**
	 * 将表格保存到Excel
	 */
	private void doExcel(){
		if (!hasRightExcelExport()) {

			JOptionPane.showMessageDialog(FrontTodayReportFrame.this, "对不起，您没有用EXCEL导出数据的权限");
			return;
		}
		try{
			ExportTable2Excel excel = new ExportTable2Excel();
			if(!excel.showFileSelection(null)){ // 显示文件对话框
            	return;
            }
			// The header list passed here alternates label and value, twelve pairs in all.
			excel.exportOrderToSheet(m_table.getJTable(), getExcelExportInfo(), 6);
			excel.saveFile();
		}catch(Exception ex){
			ex.printStackTrace();
			JOptionPane.showMessageDialog(FrontTodayReportFrame.this, "输出数据到EXCELL失败");
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}
	
	private List getExcelExportInfo(){
		List list = new ArrayList();
		list.add("销售总额");
		// Every value is read with a cast to Double, so a key missing from m_summaryMap (for
		// instance when the first load failed before its puts) reaches convertExportValue as null
		// and is exported as an empty cell.
		list.add(convertExportValue((Double)m_summaryMap.get(RETAIL_TOTAL)));
		list.add("现金销售额");
		list.add(convertExportValue((Double)m_summaryMap.get(CASH_SALE)));
		list.add("刷卡销售额");
		list.add(convertExportValue((Double)m_summaryMap.get(CARD_SALE)));
		list.add("储值卡销售额");
		list.add(convertExportValue((Double)m_summaryMap.get(MEMBER_SALE)));
		list.add("代金券销售额");
		list.add(convertExportValue((Double)m_summaryMap.get(COUPON_SALE)));
		list.add("现金退货额");
		list.add(convertExportValue((Double)m_summaryMap.get(CASH_RETURN)));
		list.add("储值卡退货额");
		list.add(convertExportValue((Double)m_summaryMap.get(MEMBER_RETURN)));
		list.add("刷卡退货额");
		list.add(convertExportValue((Double)m_summaryMap.get(CARD_RETURN)));
		
		list.add(define1+"销售额");
		list.add(convertExportValue((Double)m_summaryMap.get(SELF_DEFINE1_SALE)));
		list.add(define2+"销售额");
		list.add(convertExportValue((Double)m_summaryMap.get(SELF_DEFINE2_SALE)));
		list.add(define1+"退货额");
		list.add(convertExportValue((Double)m_summaryMap.get(SELF_DEFINE1_RRETURN)));
		list.add(define2+"退货额");
		list.add(convertExportValue((Double)m_summaryMap.get(SELF_DEFINE2_RRETURN)));
		
		return list;		
	}
	
	/**
	 * 当保相关金额值为Null时，自动设置值为<EMTPY_CELL>
	 * @param obj
	 * @return
	 */
	private Object convertExportValue(Object obj){
		if(obj==null){
			return ExportTable2Excel.EMTPY_CELL;
		}
		return obj;
	}
	
	/**
	 * 加载某一天某一公司的数据
	 * @param date
	 */
	private void loadInfoByDate(Date date) {
		
		// The two stages below run in separate try blocks, so a failure while totalling payments
		// is logged and the order table is still loaded.
		m_table.clearTable(); // 清除表格
		// 1. 加载支付信息，合计支付金额
		double totalSale = 0.00;     // 销售总额
		double totalCashSale = 0.00; // 现金销售额
		double totalCardSale = 0.00; // 刷卡销售额
		double totalReturn = 0.00; // 其他方式的退货额，记为现金退货额
		double totalMemReturn = 0.00;//储值卡退货额
		double totalMemSale = 0.00;  // 储值卡销售额
		double totalCoupSale = 0.00; // 代金券
		double totalCardReturn = 0.00; // 刷卡退货额
		
		double totalDefine1Sale = 0.00;     // self define1 销售额
		double totalDefine1Return = 0.00;   // self define1 退货额
		double totalDefine2Sale = 0.00;     // self define2 销售额
		double totalDefine2Return = 0.00;   // self define2退货额
		try {
			
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// orderDate is matched against the day formatted as yyyy-MM-dd, and a branch condition
			// is appended only when a branch code was resolved.
			String query = "from PaymentRecord i where i.orderDate='" + format.format(date) + "'";
			String branchID=null;
			if(m_unitNameBox!=null){
				String sel = (String)m_unitNameBox.getSelectedItem();
				branchID = UnitInfoUtil.getUnitCodeByName(sel);
			}else{
				branchID = UnitInfoUtil.getThisUnitCode();
			}
            
			if(branchID!=null){
				query += " AND i.branchID='"+branchID+"'";
			}			
			List list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);
			if ((list != null) && (list.size() > 0)) {
				for (int i = 0; i < list.size(); i++) {
					PaymentRecord record = (PaymentRecord) list.get(i);
					// For retail orders each recognised method adds to its own total, and every
					// non-null amount also adds to totalSale. Example: cash 100, bank card 50 and
					// an unrecognised method 20 give totalSale 170, totalCashSale 100 and
					// totalCardSale 50, while the 20 appears only in the overall total.
					if ("前台零售单".equalsIgnoreCase(record.getBusinessType())) {
						if ("现金".equalsIgnoreCase(record.getPaymentMethod())) {
							if (record.getPaymentAmount() != null)
								totalCashSale += record.getPaymentAmount();
						} else if ("储值卡".equalsIgnoreCase(record.getPaymentMethod())) {
							if (record.getPaymentAmount() != null)
								totalMemSale += record.getPaymentAmount();
						}else if ("代金券".equalsIgnoreCase(record.getPaymentMethod())) {
							if (record.getPaymentAmount() != null)
								totalCoupSale += record.getPaymentAmount();
						}else if ("银行卡".equalsIgnoreCase(record.getPaymentMethod())) {
							if (record.getPaymentAmount() != null)
								totalCardSale += record.getPaymentAmount();
						}else if (define1.equals(record.getPaymentMethod())) {
							if (record.getPaymentAmount() != null)
								totalDefine1Sale+=record.getPaymentAmount();
						}else if (define2.equals(record.getPaymentMethod())) {
							if (record.getPaymentAmount() != null)
								totalDefine2Sale+=record.getPaymentAmount();
						}
						if (record.getPaymentAmount() != null) {
							totalSale += record.getPaymentAmount();
						}
					} else if ("零售退货单".equalsIgnoreCase(record.getBusinessType())) {
						// Return records without an amount are skipped entirely; any return method
						// not listed, cash included, falls through to totalReturn, so a cash
						// return of 30 ends up under CASH_RETURN.
						if (record.getPaymentAmount() == null) {
							continue;
						}
						if ("储值卡".equalsIgnoreCase(record.getPaymentMethod())) {
							totalMemReturn += record.getPaymentAmount();
						}else if("银行卡".equalsIgnoreCase(record.getPaymentMethod())){
							totalCardReturn += record.getPaymentAmount();
						}else if(define1.equalsIgnoreCase(record.getPaymentMethod())){
							totalDefine1Return+=record.getPaymentAmount();
						}else if(define2.equalsIgnoreCase(record.getPaymentMethod())){
							totalDefine2Return+=record.getPaymentAmount();
						}else{
							totalReturn += record.getPaymentAmount();
						}
					}
				}
			}
			m_summaryMap.put(RETAIL_TOTAL, new Double(totalSale));
			m_summaryMap.put(CASH_SALE, new Double(totalCashSale));
			m_summaryMap.put(CARD_SALE, new Double(totalCardSale));
			m_summaryMap.put(MEMBER_SALE, new Double(totalMemSale));
			m_summaryMap.put(COUPON_SALE, new Double(totalCoupSale));
			m_summaryMap.put(CASH_RETURN, new Double(totalReturn));
			m_summaryMap.put(MEMBER_RETURN, new Double(totalMemReturn));
			m_summaryMap.put(CARD_RETURN, new Double(totalCardReturn));
			m_summaryMap.put(SELF_DEFINE1_SALE, new Double(totalDefine1Sale));
			m_summaryMap.put(SELF_DEFINE2_SALE, new Double(totalDefine2Sale));
			m_summaryMap.put(SELF_DEFINE1_RRETURN, new Double(totalDefine1Return));
			m_summaryMap.put(SELF_DEFINE2_RRETURN, new Double(totalDefine2Return));
			// The panel is updated only after all twelve keys are stored, so it never shows a
			// partial set from this load.
			setPanelValues(m_summaryMap);
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		// 2. 加载列表
		try{
			m_table.clearTable(); // 清除表格	
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// Only order lines whose statusE is 'normal' are listed, and the date and branch
			// filters are built the same way as in the payment query.
			String query = "from RetailOrderViewItem i where i.statusE='normal' AND i.orderDate='" + format.format(date) + "'";
			String branchID=null;
			if(m_unitNameBox!=null){
				String sel = (String)m_unitNameBox.getSelectedItem();
				branchID = UnitInfoUtil.getUnitCodeByName(sel);
			}else{
				branchID = UnitInfoUtil.getThisUnitCode();
			}
            
			if(branchID!=null){
				query += " AND i.branchID='"+branchID+"'";
			}			
			List list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);
			if ((list != null) && (list.size() > 0)) {
				m_table.insertList(list, true); // 添加到列表
			}			
		}catch(Exception ex){
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}
	
	/**
	 * Copies each map entry to the panel control of the same name, and keys without a matching
	 * control are silently skipped.
	 */
	private void setPanelValues(Map values){
		List list = new ArrayList(values.keySet());
		for(int i=0; i<list.size(); i++){
			String key = (String)list.get(i);
			Object value = values.get(key);
			IDynamicComponent ctrl = m_panel.getControlByName(key);
			if (ctrl != null) {
				ctrl.setControlValue(value);
			}
		}
	}
		
	/**
	 * A null value prints as zero, and the minimum and maximum fraction digits are both set to the
	 * configured count. Example: with 2 digits, 1234.5 becomes the Chinese currency symbol
	 * followed by 1,234.50.
	 */
	private String convertCurrencyDouble(Double d){
		if(d==null){
			d = new Double(0);
		}
		int fractionDigit = LookFeelPreference.getFractionDigit();

		NumberFormat displayFormat = NumberFormat.getCurrencyInstance(new Locale("zh","cn"));
		
		displayFormat.setMinimumFractionDigits(fractionDigit);
		displayFormat.setMaximumFractionDigits(fractionDigit);
		return displayFormat.format(d.doubleValue());
	}
		
	private class BtnListener implements ActionListener {

		/**
		 * Invoked when an action occurs.
		 */
		public void actionPerformed(ActionEvent e) {

			// The command strings must match the action commands set in buildBtnPanel, and any
			// other command is ignored.
			String command = e.getActionCommand();

			if ("Excel".equals(command)) {
				// 将表格里的数据导出到Excel文件中
				doExcel();
			} else if ("Print".equals(command)) {

				doPrint();
			}
		}		
	}	

	/**
	 * 缺省数据的bean
	 */
	private class BeanFactory implements IDynamicPanelBeanFactory {

		/**
		 * 创建一个新的对象实例
		 */
		public Object createNewBeanInstance() {			
			// New beans carry the current time as their creation date, while empty beans leave it
			// unset.
			MoneyBoxRecord bean = new MoneyBoxRecord();			
			bean.setCreationDate(new java.util.Date());			
			return bean;
		}

		/**
		 * 返回面板对应的bean类型
		 */
		public Class getBeanClass() {
			return MoneyBoxRecord.class;
		}

		/**
		 * 创建一个空的对象实例
		 */
		public Object createEmptyBeanInstance() {
			return new MoneyBoxRecord();
		}
	}
}
