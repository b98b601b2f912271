/*
 * Stores whether periodic scanning is on and its interval in minutes as one setting, for example
 * on;5, and runs the scan on a java.util.Timer. setupTimer reads the setting through getConfigInfo
 * and, only when it is on, schedules MyTask. MyTask runs checkNewMail and then checkUnprocessOrder
 * on the timer thread. Each check queries the data source for a count, keeps the result in static
 * fields and passes it to the main window on the Swing event thread through invokeLater. apply
 * only saves the value and does not touch the timer.
 */
package com.fenronor.swing.core.ui.dialog.setup;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.ui.MainFrame;
import com.fenronor.swing.core.ui.dialog.SystemSetupDialog;
import com.fenronor.swing.core.util.Profiler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * 定时检测是否有新短信和未处理的接单，如果有就在主窗口提示，有开关来控制检测是否打开
 */
public class NewMailCheckerSetup implements ISystemSetupPane {
	/**
	 * Key of the stored setting, written by apply and read by getConfigInfo.
	 */
	private static String configName = "mailChecker";
	
	/**
	 * Map keys used by getConfigInfo; either may be absent from the map it returns.
	 */
	public static final String START_FLAG_KEY = "START_FLAG_KEY";
	public static final String CHECK_TIME_KEY = "CHECK_TIME_KEY";
	
	/**
	 * Five minutes in milliseconds (300000), used when the stored value has no interval.
	 */
	private static int DEFAULT_CHECKING_TIME_SLOT = 1000*60*5;
	private static Timer m_timer = new Timer();
	
	private String m_firstLine = "设置短信和接单扫描的功能";
	private String m_secondLine = "启动自动扫描功能";
	private String m_thirdLine = "设置自动扫描时间间隔(分钟):";
	
	private JSpinner m_spinner = new JSpinner();
	private JCheckBox m_check = new JCheckBox(m_secondLine);

	public String getTabName() {
		return "短信和接单扫描设置";
	}

	public boolean apply() {
		// Writes on; or off; followed by the minutes; for example, checked with 10 gives on;10.
		Integer time = (Integer)m_spinner.getValue();
		String result = "";
		if(m_check.isSelected()){
			result = "on;";
		}else{
			result = "off;";
		}
		result+=time.toString();
		SystemSetupDialog.saveComboxValues(configName,result);
		return true;
	}

	public boolean cancel() {
		return true;
	}

	public JPanel getJPanel() {
        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout(
        	"40dlu,p,40dlu,fill:p:grow",
        	"20dlu,p,10dlu,p,10dlu,p"
        );
        
        panel.setLayout(layout);
        CellConstraints cc = new CellConstraints();
        
        JLabel firstLineLabel = new JLabel(m_firstLine);
        firstLineLabel.setFont(ResourceUtil.getBoldFont(20));
        
        m_check.setFont(ResourceUtil.getBoldFont(20));
        m_check.setOpaque(false);
        
        m_spinner.setFont(ResourceUtil.getBoldFont(20));
        // Limits the interval to 1 through 60 minutes; the value is set below from the setting, or
        // to 5 when none is stored.
        SpinnerNumberModel model = new SpinnerNumberModel();
        model.setMinimum(new Integer(1));
        model.setMaximum(new Integer(60));
        m_spinner.setModel(model);
        m_spinner.setOpaque(false);
        
        JLabel spinLabel = new JLabel(m_thirdLine);
        spinLabel.setFont(ResourceUtil.getBoldFont(20));
        
        
        panel.add(firstLineLabel,cc.xyw(2,2,3));
        panel.add(m_check,cc.xyw(2,4,3));
        
        panel.add(spinLabel,cc.xy(2,6));
        panel.add(m_spinner,cc.xy(3,6));
        
        
    	Map map = getConfigInfo();
    	Boolean on = (Boolean)map.get(START_FLAG_KEY);
    	// With no stored setting the box starts unchecked.
    	if(on!=null && on.booleanValue()){
    		m_check.setSelected(true);
    	}else{
    		m_check.setSelected(false);
    	}
    	Integer time = (Integer)map.get(CHECK_TIME_KEY);
    	if(time!=null){
    		m_spinner.setValue(time);
    	}else{
    		m_spinner.setValue(new Integer(5));
    	}

        return panel;  	
	}
	
	/**
	 * Returns an empty map when nothing is stored or when there is no semicolon after a non-empty
	 * first part. Any first part other than on (in any case) counts as off. For example, ON;15
	 * gives true and 15, while on;x gives true with no interval and prints the parse error.
	 */
	private static Map getConfigInfo(){
		Map map = new HashMap();
		
		ComboxValues config = SystemSetupDialog.getComboxByName(configName);
		if(config != null){
			String value = config.getValue();
			if(value!=null && value.trim().length()>0){
				int index = value.indexOf(';');
				if(index>0){
					String first = value.substring(0,index);
					String second = value.substring(index+1);
					if(first.equalsIgnoreCase("on")){
						map.put(START_FLAG_KEY,new Boolean(true));
					}else{
						map.put(START_FLAG_KEY,new Boolean(false));
					}
					try {
						int time = Integer.parseInt(second);
						map.put(CHECK_TIME_KEY,new Integer(time));
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
		}
		return map;
	}
	
	public static void setupTimer(){
		Map map = getConfigInfo();
    	Boolean on = (Boolean)map.get(START_FLAG_KEY);
    	if(on!=null && on.booleanValue()){
			// A new Timer replaces the static one each time scanning is started.
			m_timer = new Timer();
			long slot = DEFAULT_CHECKING_TIME_SLOT;
	    	Integer time = (Integer)map.get(CHECK_TIME_KEY);
	    	if(time!=null){
	    		// Converts minutes to milliseconds: 10 gives 600000.
	    		slot = time.intValue()*60*1000;
	    	}
    		// A delay of 0 runs the first scan at once, then repeats it every slot milliseconds.
    		m_timer.schedule(new MyTask(),0,slot);
    	}
	}

	private static class MyTask extends TimerTask{
		public void run() {
			Profiler.startProfile("check mail and unprcessed");
			checkNewMail();
			checkUnprocessOrder();
			Profiler.endProfile("check mail and unprcessed");
		}
	}
	
    /**
     * Last result of checkNewMail; the queued Runnable reads these fields when it runs on the
     * event thread.
     */
    private static boolean gotMail = false;
    private static Integer mailNumber = null;
	public static boolean checkNewMail(){
		//查询是否有发给本单位的新短信，这里只是提示一下有没有新的消息
		try {
	        IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
	        // Counts notes flagged as new that target ALL or this unit's code.
	        String newMailQuery = "from StoreNotes o where o.isNewNote=true AND " +
	        		"(o.targetBranch='ALL' or o.targetBranch='"+UnitInfoUtil.getThisUnitCode()+"')" ;
	        List list = manager.universalQuery(newMailQuery,null); 
	        if(list!=null && list.size()>0){
	        	gotMail = true;
	        	mailNumber = new Integer(list.size());
	        }else{
	        	gotMail = false;
	        	mailNumber = new Integer(0);
	        }
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					MainFrame.getMainFrame().switchNewMail(gotMail,mailNumber);
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
        // If the query throws, the previous result is returned and the main window is not updated.
        return gotMail;
	}
	
	private static boolean gotUnprocessed = false;
	private static Integer unprocessedNumber = null;
	public static boolean checkUnprocessOrder(){
		// Unlike checkNewMail, the return value is a local, so a failed query returns false while
		// the static fields keep their previous values.
		boolean getOrder = false;
        IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
        try {
	        String query = "from UnprocessOrderView ";
	        List list = manager.universalQuery(query,null);
	        if(list!=null && list.size()>0){
	        	gotUnprocessed = true;
	        	unprocessedNumber = new Integer(list.size());
	            getOrder = true;
	        }else{
	        	gotUnprocessed = false;
	        	unprocessedNumber = new Integer(0);
	        }
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					MainFrame.getMainFrame().switchUnprocessOrderWarning(gotUnprocessed,unprocessedNumber);
				}
			});
        }catch(Exception ex){
            ex.printStackTrace();
        }
		return getOrder;
	}
}
