/*
 * Builds a statement-style report panel on top of AbstractPanelPaidRecieve: a top bar with start
 * and end date pickers, a partner selector that subclasses supply, and query and clear buttons,
 * all above the inherited main and detail tables. The query button runs doBeforeSearch, doSearch
 * (empty here, left to subclasses) and doAfterSearch in that order. doBeforeSearch writes the
 * chosen dates and partner into the stored Dates row for getDateID() and keeps the old dates in
 * savedDates, and doAfterSearch writes them back. Printing, Excel export and email all read the
 * main table together with the detail table, and double-clicking a main-table row opens the
 * document that row refers to.
 */
package com.fenronor.swing.plugin.report;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.control.common.AutoCompleteJCombox;
import com.fenronor.swing.common.ui.control.common.DateInputPanel;
import com.fenronor.swing.common.util.ExportTable2Excel;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.util.TimeUtil;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.reuse.BasicCheck;
import com.fenronor.swing.core.datasource.reuse.BasicCheckBal;
import com.fenronor.swing.core.ui.dialog.PageFormatDlg;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.MainFrame;
import com.fenronor.swing.core.ui.dialog.EmailDialog;
import com.fenronor.swing.core.ui.dialog.setup.SystemCompanyInfoSetup;
import com.fenronor.swing.email.EmailSendingDlg;
import com.fenronor.swing.fop.UniversalPrinter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class AbstractPanelCheck extends AbstractPanelPaidRecieve{
	private static final String QUERY_LABEL = "查询";
	private static final String CLEAR_LABEL = "清空";
	private JLabel startDateLabel = new JLabel("开始日期");
	private JLabel endDateLabel = new JLabel("截止日期");
	private DateInputPanel startDatePanel = new DateInputPanel(false);
	private DateInputPanel endDatePanel = new DateInputPanel(false);	
	private JLabel partnerLabel = new JLabel();	
	/**
	 * Start and end dates the Dates row held before doBeforeSearch changed it; non-null only
	 * between doBeforeSearch and doAfterSearch, and left null when changeDate fails.
	 */
	private Date[] savedDates = null;
	/**
	 * Maps a row's business type text to the "module;function" path handed to
	 * MainFrame.activePanelByPath; a type that is not a key here makes a double-click do nothing.
	 */
	private Map businessTypeMap = new HashMap();
	protected AutoCompleteJCombox m_partnerBox = new AutoCompleteJCombox();
	
	public AbstractPanelCheck() {

		businessTypeMap.put("进货单","采购业务;进货入仓");
		businessTypeMap.put("采购付款单","财务管理;采购进货付款");
		businessTypeMap.put("采购退货单","采购业务;采购退货");
		businessTypeMap.put("采购退货收款单","财务管理;采购退货收款");
		businessTypeMap.put("批发退货单","销售业务;批发退货");
		businessTypeMap.put("批发退货付款单","财务管理;批发退货付款");
		businessTypeMap.put("批发单","销售业务;批发业务");
		businessTypeMap.put("批发收款单","财务管理;批发业务收款");
	}
	/**
	 * Resets the range to run from the first date of this month to today and empties both tables,
	 * so old results are not shown against the new dates; the null checks cover tables that
	 * createTablePanel has not built or failed to build.
	 */
	public void onPanelActivated(int eventType, Object object) {
		startDatePanel.setValue(TimeUtil.getFirstDateThisMonth());
		endDatePanel.setValue(ResourceUtil.convertDate(new Date()));
		if(null != m_mainPanel){
			m_mainPanel.clearTable();
		}
		if(null != m_detailPanel){
			m_detailPanel.clearTable();
		}		
	}
	public void doPrint() {
		if(!hasRightPrint()){
			return;
		}
		// Printing needs at least one row in the main table; otherwise only a message is shown.
		if (null == m_mainPanel
				|| m_mainPanel.getRowListWithGroupByRow().size() <= 0) {
			showMessage("no_store_table_for_print");
			return;
		}
		Map param = new HashMap();
		param.put("FIRST_TITLE", SystemCompanyInfoSetup.getCompanyInfo("FIRST_TITLE"));
		param.put("COMPANY_PHONE", SystemCompanyInfoSetup
				.getCompanyInfo("COMPANY_PHONE"));
		param.put("COMPANY_ADDRESS", SystemCompanyInfoSetup
				.getCompanyInfo("COMPANY_ADDRESS"));
		param.put("SECOND_TITLE", getShowName());
		param.put(START_DATE, convertDate((Date) startDatePanel.getValue()));
		param.put(END_DATE, convertDate((Date) endDatePanel.getValue()));
		param.put("PARTNER",getSelectedPartner());

		// The balance figures come from the first detail row, a BasicCheckBal, so the detail table
		// must hold at least one row when printing.
		BasicCheckBal detail = (BasicCheckBal)m_detailPanel.getRowList().get(0);
		param.put(TERM_BEGIN_LEFT,convertCurrencyDouble(detail.getStartBalance()));
		param.put(THIS_TERM_LEFT,convertCurrencyDouble(detail.getPeriodBalance()));//本期剩余
		param.put(TERM_END_LEFT,convertCurrencyDouble(detail.getEndBalance()));
		param.put(CREDIT_LINE,convertCurrencyDouble(detail.getCreditLine()));
		param.put(TERM_END_DUE,convertCurrencyDouble(detail.getEndDue()));
		
		param.put("REPORT_MAKER", UserInfo.getCurrentUser().getUserName());
		param.put("REPORT_DATE", convertDate(new Date()));
		param.put("PARNER_NAME",this.m_partnerBox.getSelectedItem());
		param.put("PAGES_NUMBER", "pagenumber");



		PageFormatDlg dlg = new PageFormatDlg(getStoreTable(), param,
				getShowName());
		// The dialog returns the chosen layout key; null or blank means no layout was picked, and
		// nothing is printed.
		String saveKey = dlg.getChoose();
		if (null != saveKey && saveKey.trim().length() > 0) {

			UniversalPrinter.setPrintLandScape(dlg.isPrintLandScape());
			UniversalPrinter.print2AWT(param, m_mainPanel, saveKey, dlg
					.doPreview());
		}
	}
	/**
	 * Shows the mail dialog first, then writes both tables into one spreadsheet under ./tmp and
	 * opens the sending dialog with that file attached.
	 */
	public void doEmail() {
		try {
			//得到发送邮件的源文件的名称
			String attachFile = UserInfo.getDefaultEmailFile();
			EmailDialog emailDlg = (EmailDialog) EmailDialog.createDialog(
					attachFile, EmailDialog.class);
			emailDlg.showDynamicDialog(true);
			// CANCEL_OPTION is treated as the user backing out, so no file is written and no mail is
			// sent.
			if (emailDlg.getDialogOption() == EmailDialog.CANCEL_OPTION) {
				return;
			}
			//生成附件所需要的文件，
			File fileDir = new File("./tmp");
			if (!fileDir.exists()) {
				fileDir.mkdir();
			}
			File targetFile = new File("./tmp/" + attachFile);

			ExportTable2Excel export = new ExportTable2Excel();
			export.exportTableToSheet(m_mainPanel.getJTable(), 0, 0);
			int offset = m_mainPanel.getJTable().getRowCount();
			// The detail table starts two rows past the main table's row count, leaving a gap;
			// with 10 main rows it begins at row 12.
			export.exportTableToSheet(m_detailPanel.getJTable(), offset + 2, 0);
			export.saveFile(targetFile);
			EmailDialog.EmailBean bean = emailDlg.getEmailBean();
			// Mail server settings are found through a resource ID stored in the database and
			// passed to the sending dialog along with the To, Subject and Text values and an
			// attachment map from file name to absolute path.
			String resourceID = ResourceLoader.getCoreLoader().getConfigResourceFrmDB("EMAIL_SERVER_INFO_RESOURCE_ID");
			
			Map property = new HashMap();
			property.put("To", bean.getReciever());
			property.put("Subject", bean.getTitle());
			property.put("Text", bean.getContent());
			
			Map attachmentmap = new HashMap();
			attachmentmap.put(targetFile.getName(), targetFile.getAbsolutePath());			
			property.put("attachment_list", attachmentmap);

			EmailSendingDlg.createAndShowGUI(property,resourceID);			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Uses the same two-table layout as doEmail, but the target file comes from a chooser, and
	 * cancelling the chooser returns without exporting.
	 */
	public void doExcel() {
		if(!hasRightExcelExport()){
			return;
		}
		try {
			ExportTable2Excel export = new ExportTable2Excel();
			boolean hasFile = export.showFileSelection(getJPanel());
			if (false == hasFile) {
				return;
			}

			export.exportTableToSheet(m_mainPanel.getJTable(), 0, 0);
			int offset = m_mainPanel.getJTable().getRowCount();
			export.exportTableToSheet(m_detailPanel.getJTable(), offset + 2, 0);

			export.saveFile();
		} catch (Exception e) {
			e.printStackTrace();
			showMessage("export_to_excel_failure");
		}
	}
	@Override
	protected JPanel createTopPanel() {
		JPanel isPanel = new JPanel();
		isPanel.setOpaque(false);
		FormLayout dateyLayout = new FormLayout(
				"p,4dlu,100dlu,4dlu,p,4dlu,100dlu,4dlu,p,4dlu,100dlu,4dlu,p,4dlu,p",
				"15dlu,p,15dlu");
		CellConstraints cc = new CellConstraints();
		isPanel.setLayout(dateyLayout);

		JButton qButton = new JButton(QUERY_LABEL);
		qButton.addActionListener(new ButtonActionHandler());
		// ButtonActionHandler dispatches on the action commands "apply" and "cancel", not on the
		// button captions.
		qButton.setActionCommand("apply");
		JButton canButton = new JButton(CLEAR_LABEL);
		canButton.setActionCommand("cancel");
		canButton.addActionListener(new ButtonActionHandler());

		isPanel.add(this.startDateLabel, cc.xy(1, 2));
		isPanel.add(this.startDatePanel, cc.xy(3, 2));
		isPanel.add(this.endDateLabel, cc.xy(5, 2));
		isPanel.add(this.endDatePanel, cc.xy(7, 2));
		isPanel.add(this.partnerLabel, cc.xy(9, 2));
		JComponent partnerBox = this.getPartnerComponent();
		isPanel.add(partnerBox, cc.xy(11, 2));
		isPanel.add(qButton,cc.xy(13, 2));
		
		isPanel.add(canButton, cc.xy(15, 2));

		qButton.setFont(ResourceUtil.getFont(16));
		canButton.setFont(ResourceUtil.getFont(16));
		startDateLabel.setFont(ResourceUtil.getFont(16));
		endDateLabel.setFont(ResourceUtil.getFont(16));
		startDatePanel.setControlFont(ResourceUtil.getFont(16));
		endDatePanel.setControlFont(ResourceUtil.getFont(16));
		partnerBox.setFont(ResourceUtil.getFont(16));
		partnerLabel.setFont(ResourceUtil.getFont(16));
		// The partner caption is taken from the subclass only after the layout is built, so
		// getPartnerBoxLabel may rely on state set up in getPartnerComponent.
		this.partnerLabel.setText(this.getPartnerBoxLabel());
		return isPanel;
	}
	protected void doBeforeSearch(){
		// Stores the picked dates and partner in the Dates row before the query runs and remembers
		// the previous dates; null dates leave the stored ones unchanged.
		savedDates = this.changeDate((Date)this.startDatePanel.getValue(),(Date)this.endDatePanel.getValue(),this.getDateID(),this.getSelectedPartner());
	}
	protected void doSearch(){
		
	}
	/**
	 * Writes the saved dates back and clears savedDates, so a second call does nothing; the
	 * partner name is reset to null because the two-argument changeDate passes null.
	 */
	protected void doAfterSearch(){
		if(null != savedDates){
			changeDate(savedDates,this.getDateID());
			savedDates = null;
		}
	}
	@Override
	protected void mainPanelDoubleClicked(IStoreTable store) {
		// Only the first selected row is used, and a panel is opened only when both a mapped path
		// and a non-blank order number exist; the trimmed number is passed with the fixed argument
		// 4.
		List rows = store.getSelectedRowList();
		if(null != rows && rows.size() > 0){
			BasicCheck row = (BasicCheck)rows.get(0);
			String orderNumber = row.getOrderNumber();
			String type = row.getBusinessType();
			String path = (String)businessTypeMap.get(type);
			if(null != path && null != orderNumber && orderNumber.trim().length() > 0){
				MainFrame.getMainFrame().activePanelByPath(path,4,orderNumber.trim());
			}
		}
	}
	/**
	 * "cancel" sets the pickers to the system's first and last dates rather than emptying them,
	 * and leaves the tables as they are.
	 */
	private class ButtonActionHandler implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			String action = e.getActionCommand();
			if (action.equalsIgnoreCase("apply")) {
				doBeforeSearch();
				doSearch();
				doAfterSearch();
			}
			if (action.equalsIgnoreCase("cancel")) {
				startDatePanel.setValue(TimeUtil.getSystemFirstDate());
				endDatePanel.setValue(TimeUtil.getSystemLastDate());
			}
		}

	}
	
	protected Double getCreditLine(){
		return new Double(0);
	}
	/**
	 * Value stored as the Dates row's partner name and as the PARTNER print parameter; null stores
	 * no partner.
	 */
	protected abstract String getSelectedPartner();
    protected abstract JComponent getPartnerComponent();
    protected abstract String getPartnerBoxLabel();
    /**
     * 代表期间id,根据id从数据库中取出查询的开始日期和结束日期
     */
    protected abstract int getDateID();	
	/**
	 * These IDs name database-stored table configurations that createStoreTable loads for the main
	 * and detail tables.
	 */
	@Override
	protected String getMainTableResourceID() {
		return "REPORT-PAYMENT_CHECK_TABLE_RESOURCE_ID";
	}

	@Override
	protected String getDetailTableResourceID() {
		return "REPORT-PAYMENT_CHECK_BAL_TABLE_RESOURCE_ID";
	}

	@Override
	protected String getDetailLabel() {
		return "小结";
	}
}
