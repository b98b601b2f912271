/*
 * Provides a tab that sets how many retail and deposit receipts print at once, plus a switch for a
 * prompt shown during printing. Each value is saved through SystemSetupDialog under its own key.
 * getJPanel fills the two spinners, limited to 1 through 10, and the checkbox from the static
 * getters, which fall back to one copy and to prompt on. When the prompt setting is true,
 * showStopSign opens a modal ContinuDlg that blocks until a key press in its text field disposes
 * it.
 */
package com.fenronor.swing.core.ui.dialog.setup;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.ui.MainFrame;
import com.fenronor.swing.core.ui.dialog.SystemSetupDialog;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class ReceiptQuantitySetup implements ISystemSetupPane {

	private static String configNameRetail = "RetailReceipt";
	private static String configNameDeposit = "DepositReceipt";
	private static String configName = "PrintingStop";
	private JSpinner m_retailSpinner = new JSpinner();
	private JSpinner m_depositSpinner = new JSpinner();
	private JCheckBox m_checker = new JCheckBox();
	
	public String getTabName() {
		return "小票打印张数设置";
	}

	public boolean apply() {
	
		// The casts hold because both spinners use a SpinnerNumberModel with Integer values.
		Integer retailVaSpinner = (Integer)m_retailSpinner.getValue();
		SystemSetupDialog.saveComboxValues(configNameRetail, retailVaSpinner.toString());
		Integer depositVaSpinner = (Integer)m_depositSpinner.getValue();
		SystemSetupDialog.saveComboxValues(configNameDeposit, depositVaSpinner.toString());
		String open = "false";
		if (m_checker.isSelected())
			open = "true";
		SystemSetupDialog.saveComboxValues(configName, open);
		return true;
	}

	public boolean cancel() {
		return true;
	}
	public JPanel getJPanel() {
		JPanel pnl = new JPanel();
		FormLayout layout = new FormLayout("40dlu,p,40dlu,fill:p:grow","20dlu,p,10dlu,p,5dlu,p,5dlu,p");
		pnl.setLayout(layout);

		CellConstraints cc = new CellConstraints();	
		JLabel label = new JLabel("请设置小票一次打印的张数");
		label.setFont(ResourceUtil.getBoldFont(20));		 
		pnl.add(label,cc.xyw(2,2,3));
		
		m_retailSpinner.setFont(ResourceUtil.getBoldFont(20));
		// The default model starts at 0 with step 1, below the minimum; the value is replaced by
		// setValue from getRetailReceipt.
		SpinnerNumberModel retailSpinnerModel = new SpinnerNumberModel();
		retailSpinnerModel.setMinimum(new Integer(1));
		retailSpinnerModel.setMaximum(new Integer(10));
		m_retailSpinner.setModel(retailSpinnerModel);
		JLabel retailLabel = new JLabel("零售小票:");
		retailLabel.setFont(ResourceUtil.getBoldFont(20));		 
		pnl.add(retailLabel, cc.xy(2,4));
		pnl.add(m_retailSpinner,cc.xy(3,4));
		m_retailSpinner.setValue(getRetailReceipt());

		m_depositSpinner.setFont(ResourceUtil.getBoldFont(20));
		SpinnerNumberModel depositSpinnerModel = new SpinnerNumberModel();
		depositSpinnerModel.setMinimum(new Integer(1));
		depositSpinnerModel.setMaximum(new Integer(10));
		m_depositSpinner.setModel(depositSpinnerModel);
		JLabel depositLabel = new JLabel("储值小票:");
		depositLabel.setFont(ResourceUtil.getBoldFont(20));		 
		pnl.add(depositLabel, cc.xy(2,6));
		pnl.add(m_depositSpinner,cc.xy(3,6));
		m_depositSpinner.setValue(getDepositReceipt());

		m_checker.setFont(ResourceUtil.getBoldFont(20));		 
		JLabel printPromptLabel = new JLabel("打印提示:");
		printPromptLabel.setFont(ResourceUtil.getBoldFont(20));		 
		pnl.add(printPromptLabel,cc.xy(2,8));
		pnl.add(m_checker,cc.xy(3,8));
		m_checker.setSelected(printingStop());
		m_checker.setOpaque(false);
		return pnl;
	}
	// 是否在打印小票时显示提示框
	public static boolean printingStop(){
		ComboxValues comboxValues = SystemSetupDialog.getComboxByName(configName);
		// Defaults to true, so the prompt shows when no record exists. new Boolean gives true only
		// for the text true in any letter case, and false for anything else, including null.
		boolean number = true;
		if ( comboxValues != null ){
			String value = comboxValues.getValue();
			try{			
				number = new Boolean(value);
				return number;
			}catch(Exception nfe){
				
			}
		}
		return number;
	}
	// 获取零售小票打印数量
	public static Integer getRetailReceipt(){
		ComboxValues comboxValues = SystemSetupDialog.getComboxByName(configNameRetail);
		Integer number = new Integer(1);
		if ( comboxValues != null ){
			String value = comboxValues.getValue();
			try{			
				// Text that is not a whole number, such as 2.5 or an empty string, throws
				// NumberFormatException, which is swallowed so that 1 is returned. A stored 0 or
				// 20 is returned unchanged.
				number = new Integer(value);
				return number;
			}catch(Exception nfe){
				
			}
		}
		return number;
	}
	//  获取储值小票打印数量
	public static Integer getDepositReceipt(){
		ComboxValues comboxValues = SystemSetupDialog.getComboxByName(configNameDeposit);
		Integer number = new Integer(1);
		if ( comboxValues != null ){
			String value = comboxValues.getValue();
			try{			
				// Parses the same way as getRetailReceipt: text that is not a whole number falls
				// back to one copy.
				number = new Integer(value);
				return number;
			}catch(Exception nfe){
				
			}
		}
		return number;
	}

	public static void showStopSign(JDialog owner){
		if(printingStop()){
			// Without an owner the dialog is attached to the main frame.
			if(owner!=null) new ContinuDlg(owner);
			else new ContinuDlg();
		}
	}

	  // 程序阶段模态，提示显示
	  private static class ContinuDlg extends JDialog {
		private static final long serialVersionUID = 1L;

		public ContinuDlg(JDialog owner){
	        super(owner);
	        init();
	     }
	     public ContinuDlg() {
	       super( MainFrame.getMainFrame() );
	       init();
	    }
	    private void init() {
	       JTextField l = new JTextField("请按任意键继续...");
	       l.setEditable(false);
	       JPanel p = new JPanel(new GridLayout(1, 1));
			// 按任意键关闭提示框
			l.addKeyListener(new AnyKeyCloser(this));
			l.setFont( ResourceUtil.getBoldFont(12) ); 
			p.add(l);
	       setTitle("小票连续打印提示框");
	       // Because the dialog is modal, setVisible(true) at the end blocks this constructor, and
	       // so showStopSign, until the dialog is disposed.
	       setModal(true);
	       setSize( new Dimension(200, 70 ) );
	       ResourceUtil.moveWindowToCenter(this);
	       setContentPane( p );
	     setVisible(true);
	 }
	  }

			/**
			 * keyPressed fires for every key, including keys that type no character, so any key
			 * closes the dialog.
			 */
			public static class AnyKeyCloser extends KeyAdapter {
				private ContinuDlg m_dlg = null;
				public AnyKeyCloser(ContinuDlg dlg) {
					this.m_dlg = dlg;
				}
				public void keyPressed(KeyEvent e) {
					this.m_dlg.dispose();
				}
			}
}
