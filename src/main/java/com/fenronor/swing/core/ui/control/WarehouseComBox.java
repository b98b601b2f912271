/*
 * Non-editable combo box of warehouse names. refresh clears it, puts the main warehouse entry
 * first, appends the name of each WarehouseType row and selects the first item. The side button
 * creates WarehouseDlg, which adds and deletes warehouse rows in the database, and refresh runs
 * once the dialog constructor returns. The dialog keeps its own list model over the queried
 * WarehouseType objects and reloads it after each add or delete. refresh rethrows failures
 * unchecked, while the dialog only logs them.
 */
package com.fenronor.swing.core.ui.control;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.control.simple.BasicCombox;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.WarehouseType;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class WarehouseComBox  extends BasicCombox{
    /**
     * Same text as the literal refresh puts at index 0.
     */
    public static final String MAIN_WAREHOUSE = "主仓库";
    private boolean m_usedByPos = false;

    public WarehouseComBox() {
        super();
        m_includeBtn = true;
    }

    public void setUsedByPos(boolean usedByPos)
    {
      m_usedByPos = usedByPos;
    }

    public void init(Object param) throws Exception{
        super.init(param);

        // Names can only be picked from the list; new warehouses are added through the dialog.
        m_comoBox.setEditable(false);
        refresh();
    }

    public void setAddRentalWarehouse(String rentalWarehouse){
    }

    public void refresh()
    {
        // Clearing first keeps repeated refreshes from duplicating entries.
        m_comoBox.removeAllItems();
        m_comoBox.addItem("主仓库");

        try {
            String query = "from WarehouseType ";
            IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
            List list = manager.universalQuery(query,null);
            if (list != null && list.size() > 0) {
               for(int i=0;i<list.size();i++){
               	WarehouseType type = (WarehouseType)list.get(i);
               	m_comoBox.addItem(type.getWarehouseName());
               }
            }

            // Index 0 always exists because the main entry is added before the query runs.
            m_comoBox.setSelectedIndex(0);
        }
        catch (Exception ex)
        {
            // Errors reach init or the button handler as an unchecked exception.
            throw new RuntimeException(ex);
        }
    }

    protected void ActionButtonClicked() {
        // The dialog makes itself visible from its constructor; refresh then reloads the names it
        // may have changed.
        new WarehouseDlg();
        refresh();
    }


    private class WarehouseDlg extends SizeSavedDlg
    {
        private static final long serialVersionUID = 1L;
        private MyListModel m_model = new MyListModel();
        private JList m_dblist = new JList(m_model);
        private JLabel m_label = new JLabel();
        public WarehouseDlg()
        {
            init();
        }

        private static final String ADD = "添加";
        private static final String DEL = "删除";
        private static final String EXIT = "退出";

        /**
         * Dispatches on the command text: ADD and DEL by name, while any other command, EXIT
         * included, closes the dialog.
         */
        protected void processButton(String cmd)
        {
            if (ADD.equals(cmd))
            {
                processAdd();
            }
            else if (DEL.equals(cmd))
            {
                if (m_dblist.getSelectedValue() == null)
                {
                    JOptionPane.showMessageDialog(this, "请选择要删除的仓库", "提示",
                        JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                int choice = JOptionPane.showConfirmDialog(this,
                    "您确定要删除仓库吗？", "提示", JOptionPane.YES_NO_OPTION);
                if (choice == JOptionPane.YES_OPTION)
                {
                    List list = new ArrayList();
                    // All selected entries are deleted together, not only the one checked above;
                    // they are the WarehouseType objects held by the list model.
                    Object values[] = m_dblist.getSelectedValues();
                    for (int i = 0; i < values.length; i++)
                        list.add(values[i]);

                    try
                    {
                        m_dataManager.universalDeleter(list);
                        // Reloads the dialog list so deleted rows disappear; the combo box itself
                        // is refreshed only after the dialog constructor returns.
                        fillData();
                    }
                    catch (Exception ex)
                    {
                        m_logger.error(ResourceUtil.printExceptionStack(ex));
                    }
                }
            }
            else
                this.dispose();
        }

        private void init()
        {
            m_initWidth = 400;
            m_initHeight = 205;
            // Rebuilt so the button panel holds exactly add, delete and exit, in that order.
            m_buttonList.clear();
            m_buttonList.add(new ButtonBean(ADD, ""));
            m_buttonList.add(new ButtonBean(DEL, ""));
            m_buttonList.add(new ButtonBean(EXIT, ""));

            m_label.setFont( ResourceUtil.getFont());
            this.setTitle("在这里您可以调整仓库名称");

            FormLayout layout = new FormLayout("10dlu,fill:p:grow,10dlu",
                "10dlu,p,5dlu,fill:20dlu:grow,5dlu,p,5dlu,p,10dlu");
            JPanel contentPanel = new JPanel();
            contentPanel.setLayout(layout);
            CellConstraints cc = new CellConstraints();

            //label
            contentPanel.add(m_label, cc.xy(2, 2));

            //branch
            fillData();
            JScrollPane db = new JScrollPane(m_dblist);
            contentPanel.add(db, cc.xy(2, 4));

            //add, del and exit buttons
            contentPanel.add(buildBtnPanel(), cc.xy(2, 8));

            setContentPane(contentPanel);

            registerShortCut();
            ResourceUtil.moveWindowToCenter(this);

            //set list font
            m_dblist.setFont(ResourceUtil.getFont());
            // Shown from inside init, so constructing the dialog also displays it.
            this.setVisible(true);
        }


        /**
         * A query error is logged and leaves the previous list content in place.
         */
        private void fillData()
        {
            try
            {
                String query = "from WarehouseType ";
                List list = m_dataManager.universalQuery(query,null);
                m_model.replaceData(list);
            }
            catch (Exception ex)
            {
                 m_logger.error(ResourceUtil.printExceptionStack(ex));
            }
        }

        /**
         * Exact-name lookup with quotes doubled; a query error is logged and reported as false, so
         * the add goes ahead.
         */
        private boolean checkExist(String name)
        {
            try
            {
                // 转义单引号
                String query = "from WarehouseType where warehouseName='" +
                               name.replace("'", "''") + "'";
                List list = m_dataManager.universalQuery(query,null);
                if (list != null && list.size() > 0)
                    return true;
                else
                    return false;
            }
            catch (Exception ex)
            {
                m_logger.error(ResourceUtil.printExceptionStack(ex));
            }
            return false;
        }

        private void processAdd()
        {
            try
            {
                // Null means the prompt was cancelled; blank input is ignored as well.
                String warehouse = JOptionPane.showInputDialog("请输入仓库名");
                if (warehouse == null || warehouse.trim().length() <= 0) return;

                if (!checkExist(warehouse.trim()))
                {
                    WarehouseType type = new WarehouseType();
                    type.setWarehouseName(warehouse.trim());
                    IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
                    // The name is saved trimmed, the same form checkExist looked up, through a
                    // fresh user source manager.
                    manager.universalSaver(type);
                    fillData();
                }
                else
                    JOptionPane.showMessageDialog(this, "仓库名称已经存在了。", "提示",
                        JOptionPane.INFORMATION_MESSAGE);
            }
            catch (Exception ex)
            {
                 m_logger.error(ResourceUtil.printExceptionStack(ex));
            }
        }

        /**
         * Backing list read by MyListModel; replaceData swaps this reference for the query result
         * rather than copying it.
         */
        private List m_list = new ArrayList();
        private class MyListModel extends AbstractListModel
        {
            private static final long serialVersionUID = 1L;

            public int getSize()
            {
                return m_list.size();
            }

            public Object getElementAt(int index)
            {
                return m_list.get(index);
            }

            /**
             * A null result keeps the old data; fireContentsChanged from 0 to the new size makes
             * the JList repaint.
             */
            public void replaceData(List list)
            {
                if (list == null) return;
                m_list = list;
                fireContentsChanged(this, 0, this.getSize());
            }

        }
    }
}
