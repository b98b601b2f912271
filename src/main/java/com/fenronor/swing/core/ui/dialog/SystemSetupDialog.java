/*
 * Builds a system settings dialog whose tabs each come from one setup pane object, and shows it as
 * soon as it is constructed. Each pane is added to m_panelList in tab order, its panel is mapped
 * back to the pane in m_panelMap, and that panel becomes a tab. The OK command calls apply on
 * every pane in list order, closes the dialog and shows the reboot_take_effect message, while any
 * other command only closes it. Two static helpers read and write named combo-box values through
 * the user data source manager.
 */
package com.fenronor.swing.core.ui.dialog;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.MyTabbedPane;
import com.fenronor.swing.common.ui.OptionPane;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.resource.IResourceLoader;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.MainFrame;
import com.fenronor.swing.core.ui.dialog.setup.BacKModifyOrderSetup;
import com.fenronor.swing.core.ui.dialog.setup.BackgroundTask;
import com.fenronor.swing.core.ui.dialog.setup.BirthdayWarningSetup;
import com.fenronor.swing.core.ui.dialog.setup.CustomerDisplaySetup;
import com.fenronor.swing.core.ui.dialog.setup.ISystemSetupPane;
import com.fenronor.swing.core.ui.dialog.setup.NewMailCheckerSetup;
import com.fenronor.swing.core.ui.dialog.setup.OrderCostAndProfitSetup;
import com.fenronor.swing.core.ui.dialog.setup.PaymentMethodSetup;
import com.fenronor.swing.core.ui.dialog.setup.ProductAidedUnitNameSetup;
import com.fenronor.swing.core.ui.dialog.setup.ProductLoadSetup;
import com.fenronor.swing.core.ui.dialog.setup.ReceiptQuantitySetup;
import com.fenronor.swing.core.ui.dialog.setup.SelfDefineSetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemCheckerSetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemCompanyInfoSetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemDigitSetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemMemPointSetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemMemPtsSetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemNameSetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemPinYinShortSetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemWholesaleSetup;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

// 系统设置框
public class SystemSetupDialog extends SizeSavedDlg {
	

	private static final long serialVersionUID = 1L;
	/**
	 * Setup panes in tab order; processButton casts each entry to ISystemSetupPane, so every
	 * object added here must implement it.
	 */
	private List m_panelList = new ArrayList();
	/**
	 * Maps each tab's JPanel to the setup pane that produced it.
	 */
	private Map m_panelMap = new HashMap();
	private MyTabbedPane m_tab;

	public SystemSetupDialog() {
		m_tab = new MyTabbedPane();
		setTitle("系统设置框");
		// Turns off the inherited autoSaveSize flag; this constructor sets a fixed 600x410 size
		// and centres the dialog itself.
		this.autoSaveSize=false;

		// The tabs fill a growing middle cell at least 100dlu wide with 5dlu margins; the button
		// row sits below it.
		JPanel contentPanel = new JPanel(new FormLayout("5dlu,fill:100dlu:grow,5dlu",
				"5dlu,fill:p:grow,5dlu,p,5dlu"));
		CellConstraints cc = new CellConstraints();

		// 系统小数点位设置页面
		SystemDigitSetup digitSetup = new SystemDigitSetup();
		// Every pane follows the same four steps: add it to the list, make its panel transparent,
		// map panel to pane, and add a tab with the pane's own tab name. Tabs appear in the order
		// of these blocks.
		m_panelList.add(digitSetup);
		JPanel digitPanel = digitSetup.getJPanel();
		digitPanel.setOpaque(false);
		m_panelMap.put(digitPanel, digitSetup);
		m_tab.addTab(digitSetup.getTabName(), digitPanel);
		// 系统批发设置页面
		SystemWholesaleSetup wholesaleSetup = new SystemWholesaleSetup();
		m_panelList.add(wholesaleSetup);
		JPanel wholesalePanel = wholesaleSetup.getJPanel();
		wholesalePanel.setOpaque(false);
		m_panelMap.put(wholesalePanel, wholesaleSetup);
		m_tab.addTab(wholesaleSetup.getTabName(), wholesalePanel);

		// 系统会员积分设置页面
		SystemMemPtsSetup memPtsSetup = new SystemMemPtsSetup();
		m_panelList.add(memPtsSetup);
		JPanel memPtsPanel = memPtsSetup.getJPanel();
		memPtsPanel.setOpaque(false);
		m_panelMap.put(memPtsPanel, memPtsSetup);
		m_tab.addTab(memPtsSetup.getTabName(), memPtsPanel);

		// 销售核做次数
		SystemCheckerSetup checkerSetup = new SystemCheckerSetup();
		m_panelList.add(checkerSetup);
		JPanel checkerPanel = checkerSetup.getJPanel();
		checkerPanel.setOpaque(false);
		m_panelMap.put(checkerPanel, checkerSetup);
		m_tab.addTab(checkerSetup.getTabName(), checkerPanel);

		// 设置公司信息
		SystemCompanyInfoSetup companyInfoSetup = new SystemCompanyInfoSetup();
		m_panelList.add(companyInfoSetup);
		JPanel companyInfoPanel = companyInfoSetup.getJPanel();
		companyInfoPanel.setOpaque(false);
		m_panelMap.put(companyInfoPanel, companyInfoSetup);
		m_tab.addTab(companyInfoSetup.getTabName(), companyInfoPanel);
		
		// 系统名称设置
		SystemNameSetup systemNameSetup = new SystemNameSetup();
		m_panelList.add(systemNameSetup);
		JPanel systemNamePanel = systemNameSetup.getJPanel();
		systemNamePanel.setOpaque(false);
		m_panelMap.put(systemNamePanel, systemNameSetup);
		m_tab.addTab(systemNameSetup.getTabName(), systemNamePanel);
		
		//单据份数设置
		ReceiptQuantitySetup receiptQuantitySetup  = new ReceiptQuantitySetup();
		m_panelList.add(receiptQuantitySetup);
		JPanel receiptQuantityPanel = receiptQuantitySetup.getJPanel();
		receiptQuantityPanel.setOpaque(false);
		m_panelMap.put(receiptQuantityPanel, receiptQuantitySetup);
		m_tab.addTab(receiptQuantitySetup.getTabName(), receiptQuantityPanel);
		
		
		//产品拼音长度
		SystemPinYinShortSetup pinYinShortSetup  = new SystemPinYinShortSetup();
		m_panelList.add(pinYinShortSetup);
		JPanel pinYinShortPanel = pinYinShortSetup.getJPanel();
		pinYinShortPanel.setOpaque(false);
		m_panelMap.put(pinYinShortPanel, pinYinShortSetup);
		m_tab.addTab(pinYinShortSetup.getTabName(), pinYinShortPanel);
		
		m_tab.setFont(ResourceUtil.getFont(16));
		m_tab.setOpaque(false);

		// 产品加载页面
		ProductLoadSetup productLoadSetup = new ProductLoadSetup();
		m_panelList.add(productLoadSetup);
		JPanel productLoadPanel = productLoadSetup.getJPanel();
		productLoadPanel.setOpaque(false);
		m_panelMap.put(productLoadPanel, productLoadSetup);
		m_tab.addTab(productLoadSetup.getTabName(), productLoadPanel);
		m_tab.setFont(ResourceUtil.getFont(16));
		m_tab.setOpaque(false);
		
		//新邮件
		NewMailCheckerSetup newMailCheckerSetup  = new NewMailCheckerSetup();
		m_panelList.add(newMailCheckerSetup);
		JPanel newMailCheckerPanel = newMailCheckerSetup.getJPanel();
		newMailCheckerPanel.setOpaque(false);
		m_panelMap.put(newMailCheckerPanel, newMailCheckerSetup);
		m_tab.addTab(newMailCheckerSetup.getTabName(), newMailCheckerPanel);
		
		//数据后台传递
		BackgroundTask backgroundTask  = new BackgroundTask();
		m_panelList.add(backgroundTask);
		JPanel backgroundTaskPanel = backgroundTask.getJPanel();
		backgroundTaskPanel.setOpaque(false);
		m_panelMap.put(backgroundTaskPanel, backgroundTask);
		m_tab.addTab(backgroundTask.getTabName(), backgroundTaskPanel);
		
		//客户显示设置
		CustomerDisplaySetup customerDisplaySetup = new CustomerDisplaySetup();
		m_panelList.add(customerDisplaySetup);
		JPanel customerDisplayPanel = customerDisplaySetup.getJPanel();
		customerDisplayPanel.setOpaque(false);
		m_panelMap.put(customerDisplayPanel, customerDisplaySetup);
		m_tab.addTab(customerDisplaySetup.getTabName(), customerDisplayPanel);
		
		//自定义变量
		SelfDefineSetup selfDefineSetup= new SelfDefineSetup();
		m_panelList.add(selfDefineSetup);
		JPanel selfDefinePanel = selfDefineSetup.getJPanel();
		selfDefinePanel.setOpaque(false);
		m_panelMap.put(selfDefinePanel, selfDefineSetup);
		m_tab.addTab(selfDefineSetup.getTabName(), selfDefinePanel);
		
		//生日提醒
		BirthdayWarningSetup birthdayWarningSetup= new BirthdayWarningSetup();
		m_panelList.add(birthdayWarningSetup);
		JPanel birthdayWarningPanel = birthdayWarningSetup.getJPanel();
		birthdayWarningPanel.setOpaque(false);
		m_panelMap.put(birthdayWarningPanel, birthdayWarningSetup);
		m_tab.addTab(birthdayWarningSetup.getTabName(), birthdayWarningPanel);
		
		m_tab.setFont(ResourceUtil.getFont(16));
				// Added like the others, into the list, the map and the tab pane, so it is applied
				// with them on OK.
				BacKModifyOrderSetup backModifyOrderSetup = new BacKModifyOrderSetup();
				m_panelList.add(backModifyOrderSetup);
				JPanel backModifyOrderPanel = backModifyOrderSetup.getJPanel();
				backModifyOrderPanel.setOpaque(false);
				m_panelMap.put(backModifyOrderPanel, backModifyOrderSetup);

				m_tab.addTab(backModifyOrderSetup.getTabName(), backModifyOrderPanel);

				m_tab.setFont(ResourceUtil.getFont(16));

				// 售货单成本和利润设置
				OrderCostAndProfitSetup orderCostAndProfitSetup = new OrderCostAndProfitSetup();
				m_panelList.add(orderCostAndProfitSetup);

				JPanel orderCostAndProfitPanel = orderCostAndProfitSetup.getJPanel();

				orderCostAndProfitPanel.setOpaque(false);

				m_panelMap.put(orderCostAndProfitPanel, orderCostAndProfitSetup);

				m_tab.addTab(orderCostAndProfitSetup.getTabName(), orderCostAndProfitPanel);
				
				// 单位名称设置

				ProductAidedUnitNameSetup aidedUnitNameSetup = new ProductAidedUnitNameSetup();	
					
				    m_panelList.add(aidedUnitNameSetup);
					
				    JPanel aidedUnitNamePanel = aidedUnitNameSetup.getJPanel();
					
				    aidedUnitNamePanel.setOpaque(false);
					
				    m_panelMap.put(aidedUnitNamePanel, aidedUnitNameSetup);
					
				    m_tab.addTab(aidedUnitNameSetup.getTabName(), aidedUnitNamePanel);
				
				    // Added to the same list and map as the panes above it.
				    SystemMemPointSetup memPointSetup=new SystemMemPointSetup();
					m_panelList.add(memPointSetup);
					JPanel memPointPanel=memPointSetup.getJPanel();
					
					memPointPanel.setOpaque(false);
					m_panelMap.put(memPointPanel, memPointSetup);
					
					m_tab.addTab(memPointSetup.getTabName(), memPointPanel);
				
			
		
		// The last tab added, so its apply runs after all the others.
		PaymentMethodSetup paymentMethodSetup = new PaymentMethodSetup();	
		
			   m_panelList.add(paymentMethodSetup);

			   JPanel paymentMethodPanel = paymentMethodSetup.getJPanel();
			
			   paymentMethodPanel.setOpaque(false);
			
			   m_panelMap.put(paymentMethodPanel, paymentMethodSetup);
			
			   m_tab.addTab(paymentMethodSetup.getTabName(), paymentMethodPanel);
		
		 
		 
		m_tab.setOpaque(false);
		// Tabs go in row 2 and the button panel in row 4 of the layout above.
		contentPanel.add(m_tab, cc.xy(2, 2));
		contentPanel.add(buildBtnPanel(), cc.xy(2, 4));
		this.setContentPane(contentPanel);
		registerShortCut();
		this.setSize(new Dimension(600, 410));
		ResourceUtil.moveWindowToCenter(this);
		// The dialog becomes visible at the end of construction, so creating it is enough to open
		// it.
		this.setVisible(true);

	}

	protected void processButton(String cmd) {

		// Only this exact command string saves; every other command just disposes without applying
		// anything.
		if ("确定(F3)".equals(cmd)) {

			// Panes are applied in tab order and null entries are skipped; an exception from apply
			// leaves this method before dispose and the message.
			for (int i = 0; i < m_panelList.size(); i++) {
				ISystemSetupPane panel = (ISystemSetupPane) m_panelList.get(i);
				if (panel != null) {
					panel.apply();
				}
			}
			dispose();
			// The message is shown after disposal, parented to the main frame.
			showMessage("reboot_take_effect");

		}else{
			dispose();
		}
	}

	private void showMessage(String msgID) {
		IResourceLoader loader = ResourceLoader.getCoreLoader();
		String msg = loader.getString(msgID);
		if (msg == null) {
			msg = loader.getString(msgID);
		}
		// If the resource loader has no text for the id, no message box is shown.
		if (msg == null) {
			return;
		}
		OptionPane.showMessageBox(MainFrame.getMainFrame(), msg, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
	}
	
	/**
	 * Looks up a stored combo value by name; a null or blank name, no match and a failed query all
	 * give null, with failures logged. When several rows match, the first is returned.
	 */
	public static ComboxValues getComboxByName(String name){
		try {
			if(name == null || name.trim().length() == 0){
				return null ;
			}
			String query = "from ComboxValues o where o.name = :name" ;
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("name", name);
			List list = DataSourceFactory.getUserSourceManager().universalQuery(query, paramMap) ;
			if(list == null || list.size() <= 0){
				return null ;
			}else{
				return (ComboxValues)list.get(0) ;
			}
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		return null ;
	}
	
	/**
	 * Creates or updates the named value; a null name or a null value does nothing.
	 */
	public static void saveComboxValues(String name , String value){
		if(value == null)
			return ;
		if(name == null)
			return ;
		// 首先判断是否已经保存过
		ComboxValues combox = getComboxByName(name) ;
		if(combox != null){
			combox.setValue(value);
		}else{
			combox = new ComboxValues();
			combox.setName(name);
			combox.setValue(value);
		}
		try {
			// Save errors are logged and not thrown, so callers cannot tell whether the value was
			// stored.
			DataSourceFactory.getUserSourceManager().universalSaver(combox);
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}
}
