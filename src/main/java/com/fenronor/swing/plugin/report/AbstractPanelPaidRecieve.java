/*
 * Provides the shared layout and helpers for payment and receipt report panels. getMiddlePanel
 * stacks the subclass's top panel above a vertical split pane holding a main and a detail
 * StoreTable, each configured from a resource string loaded by ID from the database, with a row
 * class the subclass chooses. A mouse adapter sends left double-clicks on either table to
 * overridable hooks. changeDate rewrites the stored Dates row that holds the query period and
 * partner and returns the previous dates so callers can restore them; convertCurrencyDouble and
 * convertDate format values for report parameters.
 */
package com.fenronor.swing.plugin.report;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.Dates;
import com.fenronor.swing.core.plugin.AbstractPluginPanel;

import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public abstract class AbstractPanelPaidRecieve extends AbstractPluginPanel {
    public static final String START_DATE = "START_DATE";
    public static final String END_DATE = "END_DATE";
    public static final String TERM_BEGIN_LEFT = "TERM_BEGIN_LEFT";
    public static final String THIS_TERM_LEFT = "THIS_TERM_LEFT";
    public static final String TERM_END_LEFT = "TERM_END_LEFT";
    public static final String CREDIT_LINE = "CREDIT_LINE";
    public static final String TERM_END_DUE = "TERM_END_DUE";

    /**
     * Set by createTablePanel; they stay null, or only the main one is set, when table creation
     * throws.
     */
    protected IStoreTable m_mainPanel = null;
    protected IStoreTable m_detailPanel = null;
    
	/**
	 * Each call builds new tables through createTablePanel and replaces m_mainPanel and
	 * m_detailPanel.
	 */
	protected JPanel getMiddlePanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new FormLayout("fill:p:grow", "p,fill:p:grow"));

		CellConstraints cc = new CellConstraints();
		mainPanel.add(createTopPanel(), cc.xy(1, 1));
		mainPanel.add(createTablePanel(), cc.xy(1, 2));		
		mainPanel.setOpaque(false);
		return mainPanel;
	}    
	protected IStoreTable getStoreTable() {
		return m_mainPanel;
	}
    /**
     * 改变dates中的参数，并把旧的起始日期返回
     */
    protected Date[] changeDate(Date start, Date end,int id,String partner) {
    	// Takes the first Dates row whose dateID matches; a null start or end keeps the stored
    	// value, while the partner is always overwritten. It returns the old start and end dates,
    	// or null after printing the trace if anything fails, including when no row is found.
    	try{
    		String queryStr = "from Dates d where d.dateID="+id;
    		Dates dateModel = (Dates)this.getDataSourceManager().universalQuery(queryStr, null).get(0);
    		Date saveStart = dateModel.getStartDate();
    		Date saveEnd = dateModel.getEndDate();
    		if(null != start){
    			dateModel.setStartDate(start);
    		}
    		if(null != end){
    			dateModel.setEndDate(end);
    		}
    		if(null != partner){
    			dateModel.setPartnerName(partner);
    		}else{
    			dateModel.setPartnerName(null);
    		}
    		
    		this.getDataSourceManager().universalSaver(dateModel);
    		Date[] retDates = new Date[2];
    		retDates[0] = saveStart;
    		retDates[1] = saveEnd;
    		return retDates;
    	}catch(Exception e){
    		e.printStackTrace();
    		return null;
    	}
    }
    /**
     * dates must hold at least two elements; index 0 becomes the start and index 1 the end, and
     * the partner is cleared.
     */
    protected Date[] changeDate(Date[] dates,int id) {
    	return changeDate(dates[0],dates[1],id,null);
    }
	/**
	 * Null gives a single space; otherwise it formats in the Chinese currency style with exactly
	 * the configured number of fraction digits, so with 2 digits 1234.5 becomes the locale's
	 * currency sign followed by 1,234.50.
	 */
	protected String convertCurrencyDouble(Double in) {
		if(null == in){
			return " ";
		}
		int digit = LookFeelPreference.getFractionDigit();
		NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("zh",
				"cn"));
		format.setMinimumFractionDigits(digit);
		format.setMaximumFractionDigits(digit);
		return format.format(in.doubleValue());
	}
	@Override
	protected String convertDate(Date in) {
		if(null == in){
			return " ";
		}
		String year = "年";
		String month = "月";
		String day = "日";
		Calendar cal = Calendar.getInstance(new Locale("zh", "cn"));
		cal.setTime(in);
		int m_year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, hence the +1.
		int m_month = cal.get(Calendar.MONTH) + 1;
		int m_day = cal.get(Calendar.DATE);

		String ret_year = null;
		String ret_month = null;
		String ret_day = null;
		// Day and month are padded to two digits, so month 3 and day 5 give "03" and "05".
		if (m_day < 10) {
			ret_day = "0" + m_day;
		} else {
			ret_day = "" + m_day;
		}
		if (m_month < 10) {
			ret_month = "0" + m_month;
		} else {
			ret_month = "" + m_month;
		}
		// For years after 2000 only the last two digits are kept, so 2015 gives "15".
		if (m_year > 2000) {
			ret_year = (m_year + "").substring(2);
		}
        return ret_year + year + ret_month + month + ret_day + day;
    }    
    protected abstract Class getDetailableClass();
    protected abstract Class getMainTableClass();
	protected abstract String getMainTableResourceID();

	protected abstract String getDetailTableResourceID();

	protected abstract String getDetailLabel();
	protected abstract JPanel createTopPanel();

	protected void mainPanelDoubleClicked(IStoreTable store){
		
	}
	protected void detailPanelDoubleClicked(IStoreTable store){
		
	}
	/**
	 * Exceptions from building the tables are only printed, and the split pane is still assembled
	 * afterwards; the divider starts 350 pixels from the top.
	 */
	private JComponent createTablePanel(){
		try{
		m_mainPanel = createStoreTable(this.getMainTableResourceID(),this.getMainTableClass());
		m_mainPanel.registerSaver(new StoreTableSaver(this.getMainTableResourceID()));
		m_mainPanel.setMouseListener(new TableMouseAdapter());
		m_detailPanel = createStoreTable(this.getDetailTableResourceID(),this.getDetailableClass());
		m_detailPanel.registerSaver(new StoreTableSaver(this.getDetailTableResourceID()));
		m_detailPanel.setMouseListener(new TableMouseAdapter());
		}catch(Exception ex){
			ex.printStackTrace();
		}
		JPanel panel = new JPanel();
		final JSplitPane mainPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		mainPanel.setOpaque(false);
		
		mainPanel.setDividerLocation(350);
		mainPanel.setOneTouchExpandable(true);

		mainPanel.add(createScrollPane(m_mainPanel,null), JSplitPane.TOP);
		mainPanel.add(createScrollPane(m_detailPanel,this.getDetailLabel()), JSplitPane.BOTTOM);
		
		panel.setLayout(new GridLayout(1,1));
		panel.setOpaque(false);
		panel.add(mainPanel);
		return panel;
	}
	private IStoreTable createStoreTable(String resourceId,Class rowCls)
	throws Exception{
		String resource = this.getIPlugin().getResourceLoader().getConfigResourceFrmDB(resourceId);
		
		StoreTable mainTable = new StoreTable();
		mainTable.setRowClass(rowCls);
		mainTable.init(resource);		
		return mainTable;
	}
	/**
	 * label only decides whether a captioned panel wraps the scroll pane; the caption text itself
	 * always comes from getDetailLabel. Both scroll bars are always shown.
	 */
	private JComponent createScrollPane(IStoreTable storeTable,String label){
		JScrollPane sb = new JScrollPane(storeTable.getJTable());
		sb.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		sb.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		if(null != label){
			JPanel java_panel = new JPanel();
			java_panel.setOpaque(false);
			FormLayout java_layout = new FormLayout("fill:p:grow","p,fill:5dlu:grow");
			CellConstraints constr = new CellConstraints();
			java_panel.setLayout(java_layout);		

			JLabel label_lb = new JLabel(this.getDetailLabel());
			label_lb.setFont(ResourceUtil.getFont(16));				
			java_panel.add(label_lb, constr.xy(1, 1));
			java_panel.add(sb, constr.xy(1, 2));
			return java_panel;
		}
		
		return sb;
	}    
	/**
	 *    
	 *  鼠标适配器   
	 */
    private class TableMouseAdapter extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            Object source = e.getSource();
            int button = e.getButton();
            int count = e.getClickCount();
            
            // count >= 2 means triple clicks also fire the hook; the source is matched by identity
            // against each table's JTable.
            if( button == MouseEvent.BUTTON1 && count >= 2 ){
                if( source == m_mainPanel.getJTable() ){
                    mainPanelDoubleClicked(m_mainPanel);
                }else if( source == m_detailPanel.getJTable() ){
                    detailPanelDoubleClicked(m_detailPanel);
                }
            }
        }

    }
}
