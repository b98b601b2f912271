/*
 * Builds and shows a daily sales report window with a toolbar, a unit selector, a summary panel of
 * payment totals and a table of retail order items. The constructor builds the widgets first and
 * then calls loadInfoByDate. That method sums the date's PaymentRecord rows by business type and
 * payment method into m_summaryMap, pushes those sums into the summary panel's controls by key,
 * and then fills the table with the date's RetailOrderViewItem rows. The print and Excel buttons
 * go through BtnListener to doPrint and doExcel, which read both the table and m_summaryMap, so
 * they reflect the most recent load.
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
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class FrontTodayReportFrame extends FrontBaseFrame {
	private static final long serialVersionUID = -6943353369491102341L;
	/**
	 * Assigned in buildTablePanel; loadInfoByDate calls clearTable on it before anything else, so
	 * the table must exist before the first load.
	 */
	private IStoreTable m_table = null;
	/**
	 * Built from a configuration string loaded from the database; its controls are looked up by
	 * names equal to the summary-map keys below.
	 */
	private IDynamicPanel m_panel = null;
	/**
	 * Stays null when the report is fixed to this unit; when null, both queries filter on this
	 * unit's own code instead of a selected name.
	 */
	private JComboBox m_unitNameBox;
	/**
	 * Holds Double totals under the key constants below; each load overwrites all twelve entries,
	 * and print and export read whatever the last load left here.
	 */
	private Map m_summaryMap= new HashMap();
	/**
	 * Each key serves three purposes: it is the map key, the name of the dynamic-panel control
	 * showing the value, and the parameter name handed to the printer.
	 */
	private static final String   RETAIL_TOTAL = "totalSale";
	private static final String   CASH_SALE = "totalCashSale"; 
	private static final String   CARD_SALE = "totalCardSale";
	private static final String   COUPON_SALE = "totalCouponSale";
	private static final String   MEMBER_SALE = "totalMemberSale";
	private static final String   CASH_RETURN = "cashReturn";
	private static final String   MEMBER_RETURN = "totalMemberReturn";
	private static final String   CARD_RETURN = "totalCardReturn";
	private static final String   SELF_DEFINE1_SALE = "totalSelfDefine1Sale";
	private static final String   SELF_DEFINE2_SALE = "totalSelfDefine2Sale";
	private static final String   SELF_DEFINE1_RRETURN = "totalSelfDefine1Return";
	private static final String   SELF_DEFINE2_RRETURN = "totalSelfDefine2Return";
 	/**
 	 * Names of the first two self-defined payment methods; the constructor needs that list to hold
 	 * at least two entries, otherwise get(1) throws.
 	 */
 	private String define1;
 	private String define2;
	public FrontTodayReportFrame(JFrame parent) {
		super();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		List selfs = FrontPaymentDialog.getSelfDefinePaymentMethods();
		define1 = selfs.get(0).toString();
		define2 = selfs.get(1).toString();
		// Moves focus to the unit combo box once the window opens, but only when the combo box was
		// created.
		addWindowListener(new WindowAdapter(){
			public void windowOpened(WindowEvent e) {
				if( null != m_unitNameBox){
					m_unitNameBox.requestFocus();
				}
			}
		});
		// A missing icon is only logged; the frame is still built.
		try {
			ImageIcon imageIcon = ResourceUtil.getIcon("system/Logo_16.png");
			setIconImage(imageIcon.getImage());
		} catch (Exception e) {
			m_logger.error("销售日报窗体图片没找到", e);
		}
		setTitle("销售日报");
		// The middle panel must be built before loadInfoByDate runs, because building it creates
		// m_table and m_panel, which the load uses.
		getContentPane().add(getMiddlePanel());
		loadInfoByDate(ResourceUtil.convertDate(new Date()));
		pack();
		ResourceUtil.moveWindowToCenter(this);
		setVisible(true);
	}
	
	/**
	 * The Print button is always added and its right is checked only when clicked; the Excel
	 * button is added only when the user already holds the export right.
	 */
	private JPanel buildBtnPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JToolBar bar = new JToolBar();
		BtnListener listener = new  BtnListener();
		
		JButton print = new JButton();
		print.setActionCommand("Print");
		print.addActionListener(listener);
		print.setIcon(ResourceUtil.getIcon("toolbar/Printer_32.png"));
		bar.add(print);
		
		if( hasRightExcelExport()){
			JButton excelExPort = new JButton();
			excelExPort.setActionCommand("Excel");
			excelExPort.addActionListener(listener);
			excelExPort.setIcon(ResourceUtil.getIcon("toolbar/XP_32_Excel_file.png"));
			bar.add(excelExPort);
		}
		panel.add(bar);
		panel.setOpaque(false);
		return panel;
	}
	
	private JPanel getMiddlePanel(){
		JPanel main = new JPanel();
		main.setOpaque(false);
		try{
			// Rows 1, 2, 4 and 6 hold the buttons, the unit selector, the summary and the table;
			// rows 3, 5 and 7 are 2dlu spacers.
			FormLayout lefLayout = new FormLayout("2dlu,fill:p:grow,2dlu","fill:p,p:grow,2dlu,p:grow,2dlu,p:grow,2dlu") ;
			main.setLayout(lefLayout);
			CellConstraints cc = new CellConstraints();
			main.add(buildBtnPanel(),cc.xy(2,1));
			main.add(buildUnitPanel(),cc.xy(2,2));
			main.add(buildSummaryPanel(),cc.xy(2,4));
			JPanel tableContainer = new JPanel();
			tableContainer.setLayout(new GridLayout(1,1));
			tableContainer.add(buildTablePanel());
			tableContainer.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			main.add(tableContainer,cc.xy(2,6));
			
			// Relabels the four self-defined controls with the runtime method names. If a lookup
			// yields null, the resulting exception is caught below, logged, and the partly built
			// panel is still returned.
			IDynamicComponent ctrl1= m_panel.getControlByName(SELF_DEFINE1_SALE);
			IDynamicComponent ctrl2= m_panel.getControlByName(SELF_DEFINE2_SALE);
			IDynamicComponent ctrl3= m_panel.getControlByName(SELF_DEFINE1_RRETURN);
			IDynamicComponent ctrl4= m_panel.getControlByName(SELF_DEFINE2_RRETURN);
			
			ctrl1.getLabel().setLabelText(this.define1 + "销售额");
			ctrl2.getLabel().setLabelText(this.define2 + "销售额");
			ctrl3.getLabel().setLabelText(this.define1 + "退货额");
			ctrl4.getLabel().setLabelText(this.define2 + "退货额");
			
		}catch (Exception ex) {
			ex.printStackTrace();
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		return main;
	}
	
	private JPanel buildUnitPanel(){
		JPanel panel = new JPanel();
		panel.setLayout(new FormLayout("p,p","p"));
		panel.setOpaque(false);
		JLabel m_nameLabel = new JLabel("单位");
		m_nameLabel.setFont(ResourceUtil.getBoldFont(16));
		CellConstraints cc= new CellConstraints();
		panel.add(m_nameLabel,cc.xy(1,1));
		
		String thisUnitName= UnitInfoUtil.getThisUnitName();
		// A branch whose name lacks the "总店副本" marker gets a fixed label with its own name.
		// Headquarters, or a unit carrying that marker, gets a combo box with "全部" first, followed
		// by every unit name.
		if( !UnitInfoUtil.isThisHeadQuarter() && thisUnitName.indexOf("总店副本")<0){
			JLabel m_unitName = new JLabel();
			String unitName = UnitInfoUtil.getThisUnitName();
			m_unitName.setFont(ResourceUtil.getFont(16));
			m_unitName.setText(unitName);
			panel.add(m_unitName,cc.xy(2,1));
		}else{
			List nameList = UnitInfoUtil.getAllUnitName();
			Vector vector= new Vector();
			vector.add("全部");
			vector.addAll(nameList);
			m_unitNameBox = new JComboBox(vector);
			m_unitNameBox.setFont(ResourceUtil.getFont(16));
			
			panel.add(m_unitNameBox,cc.xy(2,1));
			// Selecting a unit reloads the report for the current date. The SELECTED check means a
			// change, which also fires a DESELECTED event, triggers only one reload.
			m_unitNameBox.addItemListener( new ItemListener(){
				public void itemStateChanged(ItemEvent e) {
					if( e.getStateChange() == ItemEvent.SELECTED ){
						loadInfoByDate(ResourceUtil.convertDate(new Date()));
					}
				}
				
			});
		}
		return panel;
	}

	/**
	 * If loading or parsing the configuration fails, the error is logged, m_panel stays null, and
	 * an empty bordered panel is returned.
	 */
	private JPanel buildSummaryPanel(){
		JPanel result = new JPanel();
		result.setOpaque(false);
		result.setBorder(new DropShadowBorder());
		result.setLayout(new GridLayout(1,1));
		
		try {
			String configID = "ACCOUNTING-DELAY_REPORT_PANEL_RESOURCE_ID";
			String rightConfig = m_load.getConfigResourceFrmDB(configID);
			// BeanFactory supplies MoneyBoxRecord as the bean class behind the panel's controls.
			m_panel = DynamicPanel.createDynamicPanel(rightConfig, null,new BeanFactory());
			JPanel panel = m_panel.buildPanel();
			panel.setBorder(new EmptyBorder(2,2,2,2));
			panel.setOpaque(true);
			panel.setBackground(Color.WHITE);
			result.add(panel);
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		return result;
	}
	
	/**
	 * Any exception propagates to getMiddlePanel's catch. The saver is registered under the same
	 * configuration ID the table was initialised from.
	 */
	private JComponent buildTablePanel() throws Exception
	{
		String configID = "ACCOUNTING-DELAY_REPORT_TABLE_RESOURCE_ID";
		String tableConfig = m_load.getConfigResourceFrmDB(configID);
		m_table= new StoreTable();
		m_table.init(tableConfig);
		m_table.registerSaver(new FrontStoreTableSaver(configID));
		JScrollPane tableScroll= new JScrollPane(m_table.getJTable());
		JTable table = m_table.getJTable();
		// On an 800-pixel-wide screen, the viewport height is capped at 350 while the table's
		// preferred width is kept.
		if( 800 == m_sd.getScreenWidth()){
			Dimension dimension = table.getPreferredScrollableViewportSize();
			table.setPreferredScrollableViewportSize(new Dimension((int)dimension.getWidth(),350));
		}
		tableScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		tableScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		return tableScroll;
	}

	/**
	 * Returns whether the current user's right configuration allows the right named "Excel导出".
	 */
	private boolean hasRightExcelExport(){
		if( UserRightConfigFactory.getUserRightConfig().isAllowed("Excel导出")){
			return true;
		}
		return false;
	}
	
	/**
	 * Same check as hasRightExcelExport, for the print right.
	 */
	private boolean hasRightPrint(){
		if( UserRightConfigFactory.getUserRightConfig().isAllowed("打印功能权限")){
			return true;
		}
		return false;
	}
	
	/**
	 * Refuses to print when the print right is missing or the table holds no rows.
	 */
	private void doPrint()
	{
		if( !hasRightPrint() ){
			JOptionPane.showMessageDialog(this,"对不起，您没有打印数据的权限");
			return ;
		}
		
		if( null == m_table
				|| m_table.getRowListWithGroupByRow().size() <= 0){
			JOptionPane.showMessageDialog(this,"列表为空,不能打印");
			return;
		}
		// Collects the report's text parameters: company title, phone and address, the current
		// user's name, and the report title.
		Map map = new HashMap();
		map.put("FIRST_TITLE",SystemCompanyInfoSetup.getCompanyInfo("FIRST_TITLE"));
		map.put("COMPANY_PHONE",SystemCompanyInfoSetup.getCompanyInfo("COMPANY_PHONE"));
		map.put("COMPANY_ADDRESS",SystemCompanyInfoSetup.getCompanyInfo("COMPANY_ADDRESS"));
		map.put("ORDER_MAKER",UserInfo.getCurrentUser().getUserName() );
		map.put("SECOND_TITLE","销售日报");
		// Each summary total is added as a formatted currency string rather than a number; a null
		// total prints as zero.
		List keysList = new ArrayList(m_summaryMap.keySet());
		for(int i=0;i<keysList.size();i++){
			String key=(String)keysList.get(i);
			Double val= (Double)m_summaryMap.get(key);
			map.put(key,convertCurrencyDouble(val));
		}
		// The dialog returns the chosen print configuration; a null or blank choice means nothing
		// is printed.
		PageFormatDlg dlg = new PageFormatDlg(m_table,map,"销售日报");
		String config =dlg.getChoose();
		if( null != config && config.trim().length() >0){
			UniversalPrinter.setDebug(false);
			UniversalPrinter.setPrintLandScape(dlg.isPrintLandScape());
			UniversalPrinter.print2AWT(map,m_table,config,dlg.doPreview());
		}
	}

	/**
	 * Export goes ahead only with the right and after the user picks a file; cancelling the file
	 * selection returns silently.
	 */
	private void doExcel()
	{
		if( !hasRightExcelExport() ){
			JOptionPane.showMessageDialog(this,"对不起，您没有用EXCEL导出数据的权限");
			return ;
		}
		
		try{
			ExportTable2Excel excel = new ExportTable2Excel();
			if( !excel.showFileSelection(null)){
				return ;
			}
			// Exports the table together with the label/value list from getExcelExportInfo.
			excel.exportOrderToSheet(m_table.getJTable(),getExcelExportInfo(), 6);
			excel.saveFile();
		}catch(Exception ex){
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this,"输出数据到EXCELL失败");
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}
	
	/**
	 * Builds a flat list alternating label and value, in a fixed order: eight built-in totals
	 * followed by the four self-defined ones. For example, the first two entries are "销售总额" and
	 * the RETAIL_TOTAL value.
	 */
	private List getExcelExportInfo() {
		List list = new ArrayList();
		            
		list.add("销售总额");
		list.add( convertExportValue((Double)m_summaryMap.get(RETAIL_TOTAL)));//销售总额
		
		list.add("现金销售额");
		list.add(convertExportValue((Double)m_summaryMap.get(CASH_SALE)));//现金销售额
		
		list.add("刷卡销售额");
		list.add( convertExportValue((Double)m_summaryMap.get(CARD_SALE)));//刷卡销售额
		
		list.add("储值卡销售额");
		list.add(convertExportValue((Double)m_summaryMap.get(MEMBER_SALE)));//储值卡销售额
		
		
		list.add("代金券销售额");
		list.add( convertExportValue((Double)m_summaryMap.get(COUPON_SALE)));//代金券销售额
		
		
		list.add("现金退货额");
		list.add( convertExportValue((Double)m_summaryMap.get(CASH_RETURN)));//现金退货额
		
		list.add("储值卡退货额");
		list.add( convertExportValue((Double)m_summaryMap.get(MEMBER_RETURN)));//储值卡退货额
		
		list.add("刷卡退货额");
		list.add( convertExportValue((Double)m_summaryMap.get(CARD_RETURN)));//刷卡退货额
		
		
		list.add(this.define1 + "销售额");
		list.add( convertExportValue((Double)m_summaryMap.get(SELF_DEFINE1_SALE)));
		
		list.add(this.define2 + "销售额");
		list.add( convertExportValue((Double)m_summaryMap.get(SELF_DEFINE2_SALE)));
		
		list.add(this.define1 + "退货额");
		list.add( convertExportValue((Double)m_summaryMap.get(SELF_DEFINE1_RRETURN)));
		
		list.add(this.define2 + "退货额");
		list.add( convertExportValue((Double)m_summaryMap.get(SELF_DEFINE2_RRETURN)));
		
		
		return list;
	}
	
	/**
	 * Replaces a missing total, such as one from before any load, with the library's empty-cell
	 * marker so the pair still occupies its slot.
	 */
	private Object convertExportValue(Object obj){
		if(null ==obj ){
			return ExportTable2Excel.EMTPY_CELL;
		}
		return obj;
	}
	
	
	/**
	 * Runs two independent try blocks, so a failed summary query still lets the table load, and
	 * the reverse. Both queries embed the date in yyyy-MM-dd form and add a branch filter only
	 * when a branch code was found.
	 */
	private void loadInfoByDate(Date date) {
		m_table.clearTable();
		double totalSale = 0d;//销售总额
		double totalCashSale = 0d;//现金销售金额
		double totalCardSale = 0d;//刷卡销售金额
		double totalReturn = 0d;
		double totalMemReturn = 0d;
		double totalMemSale = 0d;
		double totalCoupSale = 0d;
		double totalCardReturn= 0d;
		double totalDefine1Sale= 0d;
		double totalDefine1Return= 0d;
		double totalDefine2Sale= 0d;
		double totalDefine2Return= 0d;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String query = "from PaymentRecord i where i.orderDate='"+ format.format(date)+"'";
			String branchID = null;
			if (m_unitNameBox != null) {
				String sel = (String) m_unitNameBox.getSelectedItem();
				// When the selected name maps to no unit code, branchID is null and no branch
				// filter is added, so payments from every branch are summed.
				branchID = UnitInfoUtil.getUnitCodeByName(sel);
			} else {
				branchID = UnitInfoUtil.getThisUnitCode();
			}

			if (branchID != null) {
				query += " AND i.branchID='" + branchID + "'";
			}
			List list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);

			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					PaymentRecord record = (PaymentRecord) list.get(i);
					// For retail sales, the first matching method wins, so a self-defined name
					// equal to a built-in one is counted under the built-in bucket. totalSale adds
					// every non-null amount whatever the method: cash 100, 银行卡 50 and an unmatched
					// method 20 give cash 100, card 50 and total 170.
					if( "前台零售单".equalsIgnoreCase(record.getBusinessType())){
						if( "现金".equalsIgnoreCase(record.getPaymentMethod())){
							if( null != record.getPaymentAmount()){
								totalCashSale += record.getPaymentAmount();
							}
						}else if("储值卡".equalsIgnoreCase(record.getPaymentMethod())){
							if( null != record.getPaymentAmount()){
								totalMemSale += record.getPaymentAmount();
							}
						}else if("代金券".equalsIgnoreCase(record.getPaymentMethod())){
							if( null != record.getPaymentAmount()){
								totalCoupSale += record.getPaymentAmount();
							}
						}else if( "银行卡".equalsIgnoreCase(record.getPaymentMethod())){
							if( null != record.getPaymentAmount()){	
								totalCardSale += record.getPaymentAmount();
							}
						}else if(define1.equals(record.getPaymentMethod())){
							if( null != record.getPaymentAmount()){
								totalDefine1Sale+= record.getPaymentAmount();
							}
						}else if(define2.equals(record.getPaymentMethod())){
							if( null != record.getPaymentAmount()){
								totalDefine2Sale+= record.getPaymentAmount();
							}
						}
						if( null != record.getPaymentAmount()){
							totalSale += record.getPaymentAmount();
						}
					}else if( "零售退货单".equalsIgnoreCase(record.getBusinessType())){
						if( null != record.getPaymentAmount()){
							if( "储值卡".equalsIgnoreCase(record.getPaymentMethod())){
								totalMemReturn += record.getPaymentAmount();
							}else if("银行卡".equalsIgnoreCase(record.getPaymentMethod())){
								totalCardReturn += record.getPaymentAmount();
							}else if(define1.equalsIgnoreCase(record.getPaymentMethod())){
								totalDefine1Return += record.getPaymentAmount();
							}else if(define2.equalsIgnoreCase(record.getPaymentMethod())){
								totalDefine2Return += record.getPaymentAmount();
							}else{
								totalReturn += record.getPaymentAmount();
							}
						}
					}
				}
			}
			
			// Records of any other business type are ignored. Each total is stored even when it is
			// zero, so every control and print key receives a value.
			m_summaryMap.put(RETAIL_TOTAL,new Double(totalSale));
			m_summaryMap.put(CASH_SALE,new Double(totalCashSale));
			m_summaryMap.put(CARD_SALE,new Double(totalCardSale));
			m_summaryMap.put(MEMBER_SALE,new Double(totalMemSale));
			m_summaryMap.put(COUPON_SALE,new Double(totalCoupSale));
			m_summaryMap.put(CASH_RETURN,new Double(totalReturn));
			m_summaryMap.put(MEMBER_RETURN,new Double(totalMemReturn));
			m_summaryMap.put(CARD_RETURN,new Double(totalCardReturn));
			m_summaryMap.put(SELF_DEFINE1_SALE,new Double(totalDefine1Sale));
			m_summaryMap.put(SELF_DEFINE2_SALE,new Double(totalDefine2Sale));
			m_summaryMap.put(SELF_DEFINE1_RRETURN,new Double(totalDefine1Return));
			m_summaryMap.put(SELF_DEFINE2_RRETURN,new Double(totalDefine2Return));
			
			
			// Skipped if an exception occurred above, leaving the previous map contents in the
			// panel.
			setPanelValues(m_summaryMap);
			
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		
		try{
			// Cleared again because the table fill runs separately from the summary block. Only
			// items whose statusE is 'normal' are listed.
			m_table.clearTable();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String query = "from RetailOrderViewItem i where i.statusE='normal' AND i.orderDate='"+ format.format(date)+"'";
			String branchID= null;
			if( m_unitNameBox != null ){
				String sel= (String)m_unitNameBox.getSelectedItem();
				branchID= UnitInfoUtil.getUnitCodeByName(sel);
			}else{
				branchID= UnitInfoUtil.getThisUnitCode();
			}
			
			if( branchID != null ){
				query += " AND i.branchID='"+branchID +"'";
			}
			List list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);
			if( null != list && list.size() > 0 ){
				m_table.insertList(list,true);
			}
			
		}catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		
	}


	/**
	 * Pushes each map value into the panel control of the same name; keys without a matching
	 * control are skipped.
	 */
	private void setPanelValues(Map values){
		List list = new ArrayList(values.keySet());
		for(int i = 0;i<list.size();i++){
			String key =(String)list.get(i);
			Object value = values.get(key);
			IDynamicComponent ctrl= m_panel.getControlByName(key);
			if( null != ctrl){
				ctrl.setControlValue(value);
			}
		}
	}

	/**
	 * Dispatches toolbar clicks by the action command set in buildBtnPanel; any other command does
	 * nothing.
	 */
	private class BtnListener implements ActionListener{

		public void actionPerformed(ActionEvent e) {
			String command=e.getActionCommand();
			if( "Excel".equals(command)){
				doExcel();
			}else if( "Print".equals(command)){
				doPrint();
			}
			
		}

		
	}
	
	/**
	 * Supplies MoneyBoxRecord beans to the dynamic panel. New instances get the current time as
	 * their creation date, while empty instances leave it unset.
	 */
	private class BeanFactory implements IDynamicPanelBeanFactory {
		public Object createNewBeanInstance() {
			MoneyBoxRecord bean= new MoneyBoxRecord();
			bean.setCreationDate(new Date());
			return bean;
		}

		public Class getBeanClass() {
			return MoneyBoxRecord.class;
		}
		public Object createEmptyBeanInstance() {
			return new MoneyBoxRecord();
		}

	}
	
	/**
	 * Formats a total with the zh-CN currency format, treating null as zero. Minimum and maximum
	 * fraction digits both come from the look-and-feel preference, so 1234.5 at 2 digits becomes
	 * 1,234.50 after the currency symbol.
	 */
	private String convertCurrencyDouble(Double d){
		if( null == d){
			d= new Double(0);
		}
		int fractionDigit =LookFeelPreference.getFractionDigit();
		NumberFormat displayFormat = NumberFormat.getCurrencyInstance(
				new Locale("zh", "cn"));
		displayFormat
				.setMinimumFractionDigits(fractionDigit);
		displayFormat
				.setMaximumFractionDigits(fractionDigit);
		return displayFormat.format(d.doubleValue());
	}
}
