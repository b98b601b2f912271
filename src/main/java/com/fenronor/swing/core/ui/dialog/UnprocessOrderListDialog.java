/*
 * Lists unprocessed orders from UnprocessOrderView and lets the user pick one or more of them.
 * showDialog lays out a start-date bar, the order table and the button bar, loads the saved start
 * date from row 21 of the Dates table, runs the search and shows the dialog. Confirming or
 * double-clicking goes through doSelect, which keeps the selected rows for getSelectList and
 * closes only when at least one row is chosen. The apply button writes the date back to that same
 * Dates row before searching again.
 */
package com.fenronor.swing.core.ui.dialog;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.control.common.DateInputPanel;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class UnprocessOrderListDialog extends SizeSavedDlg{

    private static final long serialVersionUID = 1L;
    /**
     * Stays null until doSelect runs. After a confirm with nothing selected followed by exit, it
     * can be an empty list, so callers should check for both.
     */
    private List m_selectList = null;
    
    private DateInputPanel m_start= new DateInputPanel(false);
    /**
     * When this is 1, the search keeps only orders whose dataCreator is set. It must be set before
     * showDialog, which runs the first search.
     */
    private int m_isJameng = 0;
    
    public UnprocessOrderListDialog(){
        setTitle("请选择处理接单");
        m_initWidth = 700;
        m_initHeight = 500;
    }
    
    public List getSelectList(){
        return m_selectList;
    }
    
    public void setIsJameng(int mIsJameng) {
		m_isJameng = mIsJameng;
	}

	public void showDialog(){
        try {
            JPanel panel = new JPanel();
            FormLayout layout = new FormLayout("10dlu,20dlu:grow,10dlu",
                    "10dlu,p,5dlu,20dlu:grow,5dlu,p,10dlu");
            panel.setLayout(layout);
            CellConstraints cc = new CellConstraints();
            panel.add(buildTimeRangePanel(), cc.xy(2,2));
            panel.add(buildStoreTable("UNPROCESSED_ORDER_TABLE_RESOURCE_ID", 
                    true, null, false), cc.xy(2,4));
            panel.add(buildBtnPanel(), cc.xy(2, 6));

            this.setContentPane(panel);
            
            String query = "SELECT startDate FROM Dates WHERE dateID=21";
            List list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);
            if(list!=null && list.size()>0){
                // Only the first row's startDate is used; with no row, the date field keeps its
                // initial value.
                m_start.setValue(list.get(0));
            }
            
            m_storeTable.setMouseListener(new MyMouseListener());
            doSearch();
            ResourceUtil.moveWindowToCenter(this);
            setVisible(true);
        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }
    @Override
    protected void processButton(String cmd) {
        if("确定(F3)".equals(cmd)){
            doSelect();
        }else dispose();
    }
    
    private void doSearch(){
        try {
            // The query takes no date parameter; the start date reaches the results only through
            // the Dates row that the apply button updates.
            String query = "from UnprocessOrderView o ";
            if(m_isJameng == 1)
                query = "from UnprocessOrderView o where o.dataCreator is not null";
            List list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);
            // A null or empty result clears the table so rows from the previous search do not
            // linger.
            if(list!=null && list.size()>0){
                m_storeTable.insertList(list, true);
            }else{
                m_storeTable.clearTable();
            }
        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }
    
    /**
     * Records the selection first and closes only when it is non-empty, so a failed confirm leaves
     * the dialog open.
     */
    private void doSelect(){
        m_selectList = m_storeTable.getSelectedRowList();
        if(m_selectList==null || m_selectList.size()==0){
            JOptionPane.showMessageDialog(this, "请选中一行");
        }else{
            dispose();
        }
    }

    private JPanel buildTimeRangePanel(){
        JPanel panel = new JPanel();
        panel.setLayout(new FormLayout("p,2dlu,p,20dlu,p","p"));
        JLabel startLabel = new JLabel("开始日期");
        startLabel.setFont(ResourceUtil.getFont());
       
        JButton searchBtn = new JButton("应用");
        searchBtn.setFont(ResourceUtil.getFont());
        searchBtn.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                String settingQuery = "UPDATE Dates SET startDate=:date where dateID=21";
                
                // Statements and their named-parameter maps go in parallel lists, one map per
                // statement in the same order; here a single update binds :date.
                List queryList = new ArrayList();
                queryList.add(settingQuery);
                
                List paramList = new ArrayList();
                Map map = new HashMap();
                Date start = ResourceUtil.convertDate((Date)m_start.getValue());
                map.put("date", start);
                paramList.add(map);
                DataSourceFactory.getUserSourceManager().universalUpdate(queryList, paramList);

                doSearch();
            }
            
        });
        
        
        CellConstraints cc = new CellConstraints();
        panel.add(startLabel, cc.xy(1,1));panel.add(m_start, cc.xy(3,1));
        panel.add(searchBtn, cc.xy(5,1));
        
        return panel;
    }
    
    
    private class MyMouseListener extends MouseAdapter{
        public void mouseClicked(MouseEvent evt){
            // A left-button double-click acts like the confirm button.
            if(evt.getButton()==MouseEvent.BUTTON1 && evt.getClickCount()>=2){
                doSelect();
            }
        }
    }
    
}
