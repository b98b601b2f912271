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
	 * m_panelList keeps the order tabs were added, which is the order apply() runs on confirm;
	 * m_panelMap maps each tab's JPanel back to its setup pane.
	 */
	private List m_panelList = new ArrayList();
	private Map m_panelMap = new HashMap();
	private MyTabbedPane m_tab;

	public SystemSetupDialog() {
		m_tab = new MyTabbedPane();
		setTitle("系统设置框");
		// This dialog sets its own fixed size and centres itself below, so saved geometry is
		// switched off.
		this.autoSaveSize=false;

		JPanel contentPanel = new JPanel(new FormLayout("5dlu,fill:100dlu:grow,5dlu",
				"5dlu,fill:p:grow,5dlu,p,5dlu"));
		CellConstraints cc = new CellConstraints();

		// 系统小数点位设置页面
		SystemDigitSetup panel1 = new SystemDigitSetup();
		m_panelList.add(panel1);
		JPanel jcomp1 = panel1.getJPanel();
		jcomp1.setOpaque(false);
		// Each setup pane is registered the same way: list for applying, map keyed by its panel,
		// then a tab; a pane left out of m_panelList gets a tab but is never applied.
		m_panelMap.put(jcomp1, panel1);
		m_tab.addTab(panel1.getTabName(), jcomp1);
		// 系统批发设置页面
		SystemWholesaleSetup panel2 = new SystemWholesaleSetup();
		m_panelList.add(panel2);
		JPanel jcomp2 = panel2.getJPanel();
		jcomp2.setOpaque(false);
		m_panelMap.put(jcomp2, panel2);
		m_tab.addTab(panel2.getTabName(), jcomp2);

		// 系统会员积分设置页面
		SystemMemPtsSetup panel3 = new SystemMemPtsSetup();
		m_panelList.add(panel3);
		JPanel jcomp3 = panel3.getJPanel();
		jcomp3.setOpaque(false);
		m_panelMap.put(jcomp3, panel3);
		m_tab.addTab(panel3.getTabName(), jcomp3);

		// 销售核做次数
		SystemCheckerSetup panel4 = new SystemCheckerSetup();
		m_panelList.add(panel4);
		JPanel jcomp4 = panel4.getJPanel();
		jcomp4.setOpaque(false);
		m_panelMap.put(jcomp4, panel4);
		m_tab.addTab(panel4.getTabName(), jcomp4);

		// 设置公司信息
		SystemCompanyInfoSetup panel5 = new SystemCompanyInfoSetup();
		m_panelList.add(panel5);
		JPanel jcomp5 = panel5.getJPanel();
		jcomp5.setOpaque(false);
		m_panelMap.put(jcomp5, panel5);
		m_tab.addTab(panel5.getTabName(), jcomp5);
		
		// 系统名称设置
		SystemNameSetup panel6 = new SystemNameSetup();
		m_panelList.add(panel6);
		JPanel jcomp6 = panel6.getJPanel();
		jcomp6.setOpaque(false);
		m_panelMap.put(jcomp6, panel6);
		m_tab.addTab(panel6.getTabName(), jcomp6);
		
		//单据份数设置
		ReceiptQuantitySetup panel7  = new ReceiptQuantitySetup();
		m_panelList.add(panel7);
		JPanel jcomp7 = panel7.getJPanel();
		jcomp7.setOpaque(false);
		m_panelMap.put(jcomp7, panel7);
		m_tab.addTab(panel7.getTabName(), jcomp7);
		
		
		//产品拼音长度
		SystemPinYinShortSetup panel8  = new SystemPinYinShortSetup();
		m_panelList.add(panel8);
		JPanel jcomp8 = panel8.getJPanel();
		jcomp8.setOpaque(false);
		m_panelMap.put(jcomp8, panel8);
		m_tab.addTab(panel8.getTabName(), jcomp8);
		
		m_tab.setFont(ResourceUtil.getFont(16));
		m_tab.setOpaque(false);

		// 产品加载页面
		ProductLoadSetup panel9 = new ProductLoadSetup();
		m_panelList.add(panel9);
		JPanel jcomp9 = panel9.getJPanel();
		jcomp9.setOpaque(false);
		m_panelMap.put(jcomp9, panel9);
		m_tab.addTab(panel9.getTabName(), jcomp9);
		m_tab.setFont(ResourceUtil.getFont(16));
		m_tab.setOpaque(false);
		
		//新邮件
		NewMailCheckerSetup panel10  = new NewMailCheckerSetup();
		m_panelList.add(panel10);
		JPanel jcomp10 = panel10.getJPanel();
		jcomp10.setOpaque(false);
		m_panelMap.put(jcomp10, panel10);
		m_tab.addTab(panel10.getTabName(), jcomp10);
		
		//数据后台传递
		BackgroundTask panel11  = new BackgroundTask();
		m_panelList.add(panel11);
		JPanel jcomp11 = panel11.getJPanel();
		jcomp11.setOpaque(false);
		m_panelMap.put(jcomp11, panel11);
		m_tab.addTab(panel11.getTabName(), jcomp11);
		
		//客户显示设置
		CustomerDisplaySetup panel12 = new CustomerDisplaySetup();
		m_panelList.add(panel12);
		JPanel jcomp12 = panel12.getJPanel();
		jcomp12.setOpaque(false);
		m_panelMap.put(jcomp12, panel12);
		m_tab.addTab(panel12.getTabName(), jcomp12);
		
		//自定义变量
		SelfDefineSetup panel13= new SelfDefineSetup();
		m_panelList.add(panel13);
		JPanel jcomp13 = panel13.getJPanel();
		jcomp13.setOpaque(false);
		m_panelMap.put(jcomp13, panel13);
		m_tab.addTab(panel13.getTabName(), jcomp13);
		
		//生日提醒
		BirthdayWarningSetup panel14= new BirthdayWarningSetup();
		m_panelList.add(panel14);
		JPanel jcomp14 = panel14.getJPanel();
		jcomp14.setOpaque(false);
		m_panelMap.put(jcomp14, panel14);
		m_tab.addTab(panel14.getTabName(), jcomp14);
		
		m_tab.setFont(ResourceUtil.getFont(16));
				BacKModifyOrderSetup panel15 = new BacKModifyOrderSetup();
				m_panelList.add(panel15);
				JPanel jcomp15 = panel15.getJPanel();
				jcomp15.setOpaque(false);
				m_panelMap.put(jcomp15, panel15);

				m_tab.addTab(panel15.getTabName(), jcomp15);

				m_tab.setFont(ResourceUtil.getFont(16));

				// 售货单成本和利润设置
				OrderCostAndProfitSetup panel16 = new OrderCostAndProfitSetup();
				m_panelList.add(panel16);

				JPanel jcomp16 = panel16.getJPanel();

				jcomp16.setOpaque(false);

				m_panelMap.put(jcomp16, panel16);

				m_tab.addTab(panel16.getTabName(), jcomp16);
				
				// 单位名称设置

				ProductAidedUnitNameSetup panel17 = new ProductAidedUnitNameSetup();	
					
				    m_panelList.add(panel17);
					
				    JPanel jcomp17 = panel17.getJPanel();
					
				    jcomp17.setOpaque(false);
					
				    m_panelMap.put(jcomp17, panel17);
					
				    m_tab.addTab(panel17.getTabName(), jcomp17);
				
				    SystemMemPointSetup panle19=new SystemMemPointSetup();
					m_panelList.add(panle19);
					JPanel jcomp19=panle19.getJPanel();
					
					jcomp19.setOpaque(false);
					m_panelMap.put(jcomp19, panle19);
					
					m_tab.addTab(panle19.getTabName(), jcomp19);
				
			
		
		PaymentMethodSetup panel20 = new PaymentMethodSetup();	
		
			   m_panelList.add(panel20);

			   JPanel jcomp20 = panel20.getJPanel();
			
			   jcomp20.setOpaque(false);
			
			   m_panelMap.put(jcomp20, panel20);
			
			   m_tab.addTab(panel20.getTabName(), jcomp20);
		
		 
		 
		m_tab.setOpaque(false);
		contentPanel.add(m_tab, cc.xy(2, 2));
		contentPanel.add(buildBtnPanel(), cc.xy(2, 4));
		this.setContentPane(contentPanel);
		registerShortCut();
		this.setSize(new Dimension(600, 410));
		ResourceUtil.moveWindowToCenter(this);
		// The dialog shows itself at the end of construction, so creating it is enough to open it.
		this.setVisible(true);

	}

	protected void processButton(String cmd) {

		// The command must match the button's showName exactly; every other button closes without
		// applying any pane.
		if ("确定(F3)".equals(cmd)) {

			for (int i = 0; i < m_panelList.size(); i++) {
				ISystemSetupPane panel = (ISystemSetupPane) m_panelList.get(i);
				if (panel != null) {
					// Every pane is applied before disposing, then the user is told that a restart
					// is needed for the settings to take effect.
					panel.apply();
				}
			}
			dispose();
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
		// When the message key has no text, nothing is shown.
		if (msg == null) {
			return;
		}
		OptionPane.showMessageBox(MainFrame.getMainFrame(), msg, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
	}
	
	public static ComboxValues getComboxByName(String name){
		try {
			// A null or blank name returns null without querying; a query failure is logged and
			// also returns null, so callers cannot tell it from a missing entry.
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
	
	public static void saveComboxValues(String name , String value){
		// A null name or value is ignored and nothing is stored.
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
			DataSourceFactory.getUserSourceManager().universalSaver(combox);
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}
}
