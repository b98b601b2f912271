/*
 * Window for editing receipt print settings, with a retail tab and a deposit tab. The constructor
 * loads native support through ClassPathChecker, configures log4j from a properties file next to
 * the class, shows a splash screen and optionally lets the user pick a data source. When exeStarup
 * is set, it keeps asking for the administrator password until one matches or the user cancels.
 * run must come after the constructor: it hides the shared splash, runs both setting panels with
 * the same argument and shows the frame.
 */
package com.fenronor.swing.receipt;

import com.fenronor.swing.norviro.ClassPathChecker;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.DataSourceChooser;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.ui.dialog.NativeSplashScreen;
import com.fenronor.swing.core.ui.dialog.PasswordInputDlg;
import com.fenronor.swing.receipt.comp.BillPanelDeposit;
import com.fenronor.swing.receipt.comp.BillPanelRetail;

import java.awt.BorderLayout;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class BillPanel extends JFrame{
    
    private static final long serialVersionUID = 1L;
    /**
     * Static, so one splash is shared by all instances; the constructor creates it and run
     * disposes it.
     */
    public static NativeSplashScreen m_splash = null;
    private static Logger m_logger = null;

    
    
    private BillPanelRetail m_retail = null;
    private BillPanelDeposit m_deposit = null;
    private JTabbedPane m_tab = new JTabbedPane();
    /**
     * Becomes true only when the password query returns at least one user; it stays false when
     * exeStarup is false and the loop is skipped.
     */
    private boolean isSuccessful = false;
    
    
    
	public void setPanelFrame(JFrame panelFrame) {
		this.panelFrame = panelFrame;
	}

	private JFrame panelFrame;

    public boolean isSuccessful() {
		return isSuccessful;
	}

	/**
	 * Equivalent to choosing a data source and requiring the password.
	 */
	public BillPanel(){
    	this(true, true);
    }
    
    /**
     * <p>Asks for the administrator password (when exeStarup is set) and builds the receipt setting tabs.
     *
     * @param choseDatasource
     * @param exeStarup
     */
    public BillPanel(boolean choseDatasource, boolean exeStarup){
        super("打印设置");
        
        
        try
        {
        	ClassPathChecker.loadLibary();
        	
        	Properties prop = new Properties();
        	// The file is looked up relative to this class's package; if it is absent the load
        	// throws, and the catch below logs the error.
        	prop.load(BillPanel.class.getResourceAsStream("log4j.properties"));
        	
        	
        	PropertyConfigurator.configure(prop);
            m_logger = Logger.getLogger(BillPanel.class);
        }
        catch (Exception ex) 
        {
        	ex.printStackTrace();
        	StringWriter str = new StringWriter();
        	ex.printStackTrace(new PrintWriter(str));
            
            // If configuration failed before the logger was assigned, obtain it here so it is
            // never null.
            if (m_logger == null) {
                m_logger = Logger.getLogger(BillPanel.class);
            }
            m_logger.error(str.getBuffer().toString());
        }
        
        m_splash = new NativeSplashScreen(ResourceUtil.getIcon("system/Start.png"));
        m_splash.setVisible(true);
        if (choseDatasource){
        	DataSourceChooser.chooseDataSource();
        }
        
        boolean exitProgram = false;
        
        // Loops again on a wrong password or on any exception from the dialog or the query, which
        // is only printed; only a match or a null password ends the loop.
        while(!exitProgram && exeStarup){
        	
        	try{
                PasswordInputDlg dlg = new PasswordInputDlg("请输入管理员密码:");
                       
                String pass = dlg.getPassword();
                
                // Any non-null entry, even an empty one, is checked against the database; null
                // leads to the exit branch below.
                if( pass != null ){
                    IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
                    
                    Map paramMap = new HashMap();
                    paramMap.put("ID","管理员");
                    paramMap.put("PASSWORD",pass);
                    
                    // Named parameters bind the fixed administrator ID and the typed password; any
                    // returned row counts as a match.
                    List resultList = manager.universalQuery("from SystemUser s where s.userID =:ID and s.password= :PASSWORD",paramMap);
                    
                    if( resultList != null && resultList.size() >0 ){
                    	m_logger.info("receipt editor editor start to work");
                        exitProgram = true;
                        isSuccessful = true;
                    }else{
                        JOptionPane.showMessageDialog(null,"密码不正确。");
                        isSuccessful = false;
                    }
                }else{
                    exitProgram = true;
                    isSuccessful = false;
                    if(exeStarup){
                    	JOptionPane.showMessageDialog(null, "退出系统。");
                        // Ends the whole JVM with status -1, not just this window.
                        System.exit(-1);
                    }else{
                    	m_splash.setVisible(false);
                    	m_splash.dispose();

                        this.setVisible(false);
                        this.dispose();
                        return;
                    }
                }
                
             }catch(Exception ex){
                 ex.printStackTrace();
             }
        }
        
        try{
            m_tab.setFont(ResourceUtil.getBoldFont(14));
            // With exeStarup the panels get no owner frame; otherwise this frame is passed to
            // them.
            if(exeStarup){
                m_retail = new BillPanelRetail(null);
            }else{
                m_retail = new BillPanelRetail(this);
            }
            m_tab.addTab("零售小票设置", m_retail);

            m_deposit = new BillPanelDeposit(panelFrame);
            if(exeStarup){
                m_deposit = new BillPanelDeposit(null);
            }else{
                m_deposit = new BillPanelDeposit(this);
            }
            
            m_tab.addTab("储值小票设置", m_deposit);
            
            // If building either panel throws, the error is only logged and the frame keeps
            // whatever tabs were already added; run needs m_retail and m_deposit to be non-null.
            this.getContentPane().add(m_tab,BorderLayout.CENTER);
            
     }catch(Exception ex){
    		StringWriter str = new StringWriter();
            ex.printStackTrace(new PrintWriter(str));
            
            m_logger.error(str.getBuffer().toString());
     }
    }

    /**
     * <p>Shows the frame centered and runs both setting panels.
     *
     * @param obj
     * @throws Exception
     */
    public void run(Object obj) throws Exception{    	
    	// Closing the window disposes only this frame instead of exiting the application.
    	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    	setSize(700, 698);
    	ResourceUtil.moveWindowToCenter(this);
    	
    	m_splash.setVisible(false);
    	m_splash.dispose();
    	
        // Both panels run with the same obj before the frame is shown.
        m_retail.run(obj);
        m_deposit.run(obj);
        this.setVisible(true);
    }
    
}
