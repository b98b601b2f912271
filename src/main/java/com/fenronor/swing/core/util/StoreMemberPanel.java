/*
 * Builds the shared lower panel that shows one selected member's name, balance and three record
 * tables in tabs. The constructor lays out the labels, two date pickers and a refresh button, then
 * builds a deposit, a retail and a points table from the first three entries of the config and
 * saver lists. refreshBalanceDetail reads the first selected row of a caller's table, clears all
 * three tables and refills them by querying records for that member within the chosen date range.
 * It also remembers the caller's table, so the refresh button can repeat the same lookup with new
 * dates. Double-clicking a row in the deposit or retail table opens the matching order through
 * MainFrame, using m_map to turn a business type into a panel path.
 */
package com.fenronor.swing.core.util;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.ui.control.common.DateInputPanel;
import com.fenronor.swing.common.ui.table.IStoreTableSaver;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.util.TimeUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.AccountChangeRecord;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.ui.MainFrame;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

/**
 * 存折及会员界面的下面内容相同的部分
 */
public class StoreMemberPanel {
    
    private JLabel m_startLabel   = new JLabel("开始日期");
    
    private JLabel m_endLabel     = new JLabel("结束日期");
    
    private DateInputPanel m_startDate = new DateInputPanel(false);
    
    private DateInputPanel m_endDate   = new DateInputPanel(false);
    
    private JLabel m_partnerLabel    = new JLabel("会员"); 
    
    private JLabel m_partner         = new JLabel( );
    
    private JLabel m_accountBalLabel = new JLabel("帐上余额");//account balance
    
    private JLabel  m_accountBal     = new JLabel();//账上余额
    
    private JButton m_searchBtn      = new JButton("刷新");
    
    /**
     * Maps a business type string to the semicolon-separated path passed to
     * MainFrame.activePanelByPath; only the two keys added in the constructor exist, so rows of
     * any other type do nothing on double-click.
     */
    private Map m_map = new HashMap();
    
    private IStoreTable m_depositRecordTable = null;//存款记录表
    
    private IStoreTable m_retailRecordTable  = null;//消费记录
    
    private IStoreTable m_ptsRecordTable     = null;//积分表
    
    private JPanel bottm                     = new JPanel();
    
    private Logger m_logger                  = Logger.getLogger(getClass());
    
    /**
     * Caller's table from the last refreshBalanceDetail call; it stays null until that first call,
     * and the refresh button does nothing while it is null.
     */
    private IStoreTable m_table              = null;
 
    /**
     * Both lists need at least three entries in the order deposit, retail, points; a short list or
     * a wrong element type throws inside the try below, is logged, and every table not yet built
     * stays null.
     */
    public StoreMemberPanel(List configList,List saverList){
        m_map.put("前台零售单","销售业务;零售管理");//转到界面
        m_map.put("零售退货单","销售业务;零售退货");
        bottm.setOpaque(true);
        bottm.setBackground(Color.WHITE);
        m_startLabel.setFont(ResourceUtil.getFont(14));
        m_endLabel.setFont(ResourceUtil.getFont(14));
        m_partnerLabel.setFont(ResourceUtil.getFont(14));
        m_partner.setFont(ResourceUtil.getFont(14));
        m_accountBalLabel.setFont(ResourceUtil.getFont(14));
        m_accountBal.setFont(ResourceUtil.getFont(14));
        m_searchBtn.setFont(ResourceUtil.getFont(14));
        m_searchBtn.addActionListener(new ButtonActionListener());
        
        // Thirteen columns: the labels sit in columns 2, 5, 8 and 11 after 5dlu gaps, and the last
        // column grows. The rows are a 2dlu gap, two content rows, and a growing row at least
        // 20dlu high that holds the tabs.
        FormLayout lefLayout = new FormLayout("5dlu,p,60dlu,5dlu,p,60dlu,5dlu,p,60dlu,5dlu,p,5dlu,fill:p:grow",
                "2dlu,p,p,fill:20dlu:grow");
        bottm.setLayout(lefLayout);
        CellConstraints cc = new CellConstraints();
        bottm.add(m_partnerLabel,cc.xy(2,2));
        bottm.add(m_partner,cc.xy(3,2));
        bottm.add(m_startLabel,cc.xy(5,2));
        bottm.add(m_startDate,cc.xy(6,2));
        bottm.add(m_endLabel,cc.xy(8,2));
        bottm.add(m_endDate,cc.xy(9,2));
        bottm.add(m_searchBtn,cc.xy(11,2));
        bottm.add(m_accountBalLabel,cc.xy(2,3));
        bottm.add(m_accountBal,cc.xy(3,3));
        //构造下面三张表
        JComponent depositTable = null;
        JComponent spendingTable = null;
        JComponent ptsTable = null;
        try{
            m_depositRecordTable = buildCheckTable((String)configList.get(0),(IStoreTableSaver)saverList.get(0));
            depositTable = packageCheckTable(m_depositRecordTable);    
            m_retailRecordTable  = buildCheckTable((String)configList.get(1),(IStoreTableSaver)saverList.get(1));
            spendingTable = packageCheckTable(m_retailRecordTable);
            m_ptsRecordTable = buildCheckTable((String)configList.get(2),(IStoreTableSaver)saverList.get(2));
            ptsTable = packageCheckTable(m_ptsRecordTable);    

        }catch(Exception ex){
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
        // A table that failed to build is replaced by an empty panel, so addTab never receives
        // null and the tab still appears.
        if(spendingTable==null)
            spendingTable = new JPanel();
        if(depositTable==null)
            depositTable = new JPanel();	
        if(ptsTable==null)
            ptsTable = new JPanel();	
        //存储消费Tab
        JTabbedPane tab = new JTabbedPane();
        tab.setFont(ResourceUtil.getFont(14));
        tab.addTab("会员消费记录",spendingTable);
        tab.addTab("储值消费记录",depositTable);
        tab.addTab("会员积分记录",ptsTable);
        // Spans all 13 columns of the growing fourth row, so the tabs fill the full width.
        bottm.add(tab,cc.xyw(1,4,13));
        // The default range runs from the system's first date to today, passed through
        // ResourceUtil.convertDate.
        m_startDate.setValue(TimeUtil.getSystemFirstDate());
        m_endDate.setValue(ResourceUtil.convertDate(new java.util.Date()));
    }
    
    
    /**
     * 获取本面板
     * @return JPanel 
     */
    public JPanel getMainPanel(){
        return bottm;	
    }
    
    /**
     * 获得积分表(外部使用)
     * @return IStoreTable
     */
    public IStoreTable getPtsRecordTable(){
        //外部使用
        return m_ptsRecordTable;	
    }
    
   
    /**
     * 获得存折(外部使用) 
     * @return IStoreTable
     */
    public IStoreTable getDepositRecordTable(){
        //外部使用
        return m_depositRecordTable;	
    }
    
    
    /**
     * 根据选择的表刷新bottm
     * @param table IStoreTable
     */
    public void refreshBalanceDetail(IStoreTable table){
        // Stored before the selection check, so the refresh button later reruns against this table
        // even when nothing is selected now.
        m_table = table;//记录使用的被选中的表
        List sels = table.getSelectedRowList();
        StoreMember currentClient = null;//member or deposit
        // With a null or empty selection, the tables and labels keep whatever they showed before.
        if(sels!=null && sels.size()>0){
        
            // Only the first selected row is used. This cast runs outside the try, so a row that
            // is not a StoreMember throws to the caller.
            currentClient = (StoreMember)sels.get(0);	
            IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
            try{
                // All three tables are cleared before any query runs, so if a query throws, the
                // remaining tables stay empty instead of showing the previous member.
                m_depositRecordTable.clearTable();//清楚表中记录
                m_retailRecordTable.clearTable();
                m_ptsRecordTable.clearTable();
                java.util.Date start = ResourceUtil.convertDate((java.util.Date)m_startDate.getValue());
                java.util.Date end = ResourceUtil.convertDate((java.util.Date)m_endDate.getValue());
            
                //储先存款记录
                String query = "from AccountChangeRecord o where  o.createdDate>=:time1 AND o.createdDate<=:time2  AND o.memberID=:memberID";
                //查询参数
                Map param = new HashMap();
                param.put("time1",start);
                param.put("time2",end);
                param.put("memberID",currentClient.getClientID());
                List list = manager.universalQuery(query,param);	
                if(list!=null){
                    m_depositRecordTable.insertList(list,true);	
                }
                // The balance and name labels change only after the deposit query succeeds; if it
                // throws, they keep the previous member's values.
                m_accountBal.setText(convertCurrencyDouble(currentClient.getBalance()));//账上余额
                m_partner.setText(currentClient.getClientName());//会员
            
                //会员积分表
                String query1 = "from MemberPtsRecord o where  o.createdDate>=:time1 AND o.createdDate<=:time2  AND o.memberID=:memberID";
                //查询参数
                Map param1 = new HashMap();
                param1.put("time1",start);
                param1.put("time2",end);
                param1.put("memberID",currentClient.getClientID());
                List list1 = manager.universalQuery(query1,param1);	
                if(list1!=null){
                    m_ptsRecordTable.insertList(list1,true);	
                }
                //消费记录
                String query2 = "from RetailOrderView o where  o.orderDate>=:time1 AND o.orderDate<=:time2  AND o.partnerID = :partnerID AND o.statusE = 'normal'";
                //查询参数
                Map param2 = new HashMap();
                param2.put("time1",start);
                param2.put("time2",end);
                param2.put("partnerID",currentClient.getClientID());
                List list2 = manager.universalQuery(query2,param2);
                if(list2!=null && list2.size()>0){
                    m_retailRecordTable.insertList(list2,true);	
                }
            }catch(Exception ex){
            
                m_logger.error(ResourceUtil.printExceptionStack(ex));
            }
        }	
    }
    
    
        
    /** 
     * 封装一个表，返回
     * @param config String
     * @param saver IStoreTableSaver
     * @return IStoreTable
     */
    private IStoreTable buildCheckTable(String config,IStoreTableSaver saver) throws Exception{
        
        // The table is initialised from its config before the double-click listener and the saver
        // are attached.
        IStoreTable checkTable = new StoreTable();
        checkTable.init(config);
        checkTable.setMouseListener(new MyMouseListener(checkTable));
        checkTable.registerSaver(saver);
        return checkTable;
    }
    
    
    private JScrollPane packageCheckTable(IStoreTable table) throws Exception {
           // Both scroll bars are always shown, whatever the table's size.
           JScrollPane tableScroll = new javax.swing.JScrollPane(table.getJTable());
           tableScroll.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
           tableScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
           return tableScroll;
    }
    
    
    /**
     * 转换为currency形式
     * @param d Double
     * @return String
     */
    private String convertCurrencyDouble(Double d) {
        // A null balance shows a single space.
        if(d==null){
            return " ";//返回空格
        }
        //根据设置的小数位
        int fractionDigit = LookFeelPreference.getFractionDigit();
        NumberFormat displayFormat = NumberFormat.getCurrencyInstance(new Locale("zh", "cn"));
        displayFormat.setMinimumFractionDigits(fractionDigit);
        displayFormat.setMaximumFractionDigits(fractionDigit);
        return displayFormat.format(d.doubleValue());
    }
    
    /**
     * 双击动作
     * @param table IStoreTable
     */
    private void detailTableDoubleClicked(IStoreTable table){
        
        // Rows in the points table never navigate anywhere.
        if(table==m_ptsRecordTable){
            return;
        }
        List sels = table.getSelectedRowList();
        if(sels!=null && sels.size()>0){
            String orderNumber = null;
            String busiType = null;
            try{
                // Each row is read as an AccountChangeRecord first; a ClassCastException falls
                // back to BasicOrder. A row that is neither throws from the fallback cast.
                AccountChangeRecord check = (AccountChangeRecord)sels.get(0);
                orderNumber = check.getReferOrderNumber();
                busiType = check.getBusinessType();
                
            }catch(ClassCastException ex1){
                BasicOrder order = (BasicOrder)sels.get(0);
                orderNumber = order.getOrderNumber();
                busiType = order.getBusinessType();
            }
            if(busiType!=null){
                String path = (String)m_map.get(busiType);
                // Navigation needs a mapped path and a non-blank order number, and the number is
                // trimmed before it is passed on.
                if(path!=null && orderNumber!=null && orderNumber.trim().length()>0){
                    MainFrame.getMainFrame().activePanelByPath(path,4,orderNumber.trim());
                }
            }
        }	
    }
    
    //mouse listener
    private class MyMouseListener extends MouseAdapter {
        
        /**
         * Each listener is bound to the table it was built for, so a double-click reports the
         * table that was clicked.
         */
        private IStoreTable m_table = null;
        
        public MyMouseListener(IStoreTable table){
            
            m_table = table;
        }
        
        public void mouseClicked(MouseEvent evt) {
            // Left button only; a click count of two or more means triple clicks also open the
            // order.
            if (evt.getButton() == MouseEvent.BUTTON1) {
                if (evt.getClickCount() >= 2) {
                    detailTableDoubleClicked(m_table);
                }
            }
        }
    }
    //自定义内部类
    private class ButtonActionListener implements ActionListener{
        public void actionPerformed(ActionEvent e) {
            // The lookup is repeated against the remembered table, which picks up the current
            // selection and the dates now in the pickers.
            if(m_table!=null){
                refreshBalanceDetail(m_table); 
            }
        }
    }
}
