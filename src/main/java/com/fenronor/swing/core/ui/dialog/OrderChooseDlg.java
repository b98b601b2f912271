/*
 * Shows a dialog for picking one record of a given order class, filtered by an order-date range.
 * On first activation the range defaults to the last seven days, a search fills the store table
 * through DataSourceFactory's user source manager, and the first row is selected. The OK button,
 * the ENTER shortcut or a double-click copies the first selected row into m_sel and closes the
 * dialog. Callers read the result through getSelection, which stays null if the dialog closes with
 * no row applied.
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
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**处理或查询单据负责弹出对话框来选择单据
 */
public class OrderChooseDlg extends SizeSavedDlg {
    private static final long serialVersionUID = 1L;
    private JLabel m_label = new JLabel("请选择一个单据");
    private DateInputPanel m_start = new DateInputPanel(false);
    private DateInputPanel m_end = new DateInputPanel();

    /**
     * Picked record; stays null until doApply finds a selected row.
     */
    private Object m_sel = null;

    /**
     * Guards onWindowActivated so the default range and first search run only once, not on every
     * reactivation.
     */
    private boolean m_initialized = false;

    /**
     * Entity class whose name becomes the FROM target of the search query.
     */
    private Class m_orderClass = null;

    /** @param orderClass 要选择的单据类
     */
    public OrderChooseDlg(Class orderClass) {
        m_initWidth = 600;
        m_initHeight = 380;

        m_orderClass = orderClass;
        setTitle("单据选择框");

        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout("10dlu,20dlu:grow,10dlu",
                "10dlu,p,5dlu,p,5dlu,20dlu:grow,5dlu,p,10dlu");
        panel.setLayout(layout);
        CellConstraints cc = new CellConstraints();

        m_label.setFont(ResourceUtil.getFont());
        panel.add(m_label, cc.xy(2, 2));

        panel.add(buildTimeRangePanel(), cc.xy(2, 4));
        // If the table cannot be built, the error is only logged and the dialog still opens
        // without it.
        try {
            panel.add(buildStoreTable("ORDER_SEARCH_TABLE_RESOURCE_ID", true,
                    m_orderClass, false), cc.xy(2, 6));
            m_storeTable.setMouseListener(new TableMouseListener());
        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }

        panel.add(buildBtnPanel(), cc.xy(2, 8));

        setContentPane(panel);

        registerShortCut();

        ResourceUtil.moveWindowToCenter(this);
        setVisible(true);
    }

    public Object getSelection() {
        return m_sel;
    }

    /**
     * Only the OK command applies the selection; every other button closes the dialog and leaves
     * m_sel as it was, so getSelection reports no choice.
     */
    protected void processButton(String cmd) {
        if ("确定(F3)".equals(cmd)) {
            doApply();
            dispose();
        } else {
            dispose();
        }
    }

    /**
     * ENTER acts like OK; other shortcut commands are ignored here.
     */
    protected void processShortCut(String cmd) {
        if ("ENTER".equals(cmd)) {
            doApply();
            dispose();
        }
    }

    protected void onWindowActivated() {
        if (m_initialized) {
            return;
        }
        m_initialized = true;
        Date today = ResourceUtil.convertDate(new Date());
        // 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int, so the start date is
        // exactly seven days before today.
        long last = today.getTime() - 1000 * 60 * 60 * 24 * 7;
        Date lastDate = new Timestamp(last);
        m_start.setValue(lastDate);
        m_end.setValue(today);

        doSearch();
        List list = m_storeTable.getRowList();
        // Selects the first row only when the search returned rows, so ENTER or OK can apply at
        // once.
        if (list != null && list.size() > 0) {
            m_storeTable.setSelectionRow(0);
        }
    }

    private JPanel buildTimeRangePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new FormLayout("p,2dlu,p,20dlu,p,2dlu,p,20dlu,p", "p"));

        JLabel startLabel = new JLabel("开始日期");
        startLabel.setFont(ResourceUtil.getFont());
        JLabel endLabel = new JLabel("结束日期");
        endLabel.setFont(ResourceUtil.getFont());
        JButton searchBtn = new JButton("搜索");
        searchBtn.setFont(ResourceUtil.getFont());
        searchBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doSearch();
            }
        });

        CellConstraints cc = new CellConstraints();
        panel.add(startLabel, cc.xy(1, 1));
        panel.add(m_start, cc.xy(3, 1));
        panel.add(endLabel, cc.xy(5, 1));
        panel.add(m_end, cc.xy(7, 1));
        panel.add(searchBtn, cc.xy(9, 1));

        return panel;
    }

    private void doSearch() {
        try {
            // Builds a query on the entity class with named parameters; both bounds are inclusive
            // (>= and <=).
            String query = "FROM " + m_orderClass.getName()
                    + " WHERE orderDate>=:start AND orderDate<=:end";
            // Both dates go through ResourceUtil.convertDate, the same way the default range was
            // built.
            Date start = ResourceUtil.convertDate((Date) m_start.getValue());
            Date end = ResourceUtil.convertDate((Date) m_end.getValue());
            Map param = new HashMap();
            param.put("start", start);
            param.put("end", end);
            List list = DataSourceFactory.getUserSourceManager()
                    .universalQuery(query, param);
            // On any failure the exception is logged and the table keeps its previous rows.
            m_storeTable.insertList(list, false);
        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }

    /**双击和选择按钮的动作*/
    private void doApply() {
        // Only the first selected row is taken; with no selection m_sel keeps its earlier value.
        if ((m_storeTable != null) && (m_storeTable.getSelectedRowList().size() > 0)) {
            List sels = m_storeTable.getSelectedRowList();
            m_sel = sels.get(0);
        }
    }

    /**双击表格的动作
     */
    private class TableMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent evt) {
            // A single click just selects a row; only a double-click applies and closes.
            if (evt.getClickCount() == 2) {
                doApply();
                dispose();
            }
        }
    }
}
