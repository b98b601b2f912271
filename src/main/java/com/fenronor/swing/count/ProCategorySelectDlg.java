/*
 * Lets the user split product categories into two lists, those to export and those not to export,
 * before an export continues. The constructor builds the layout and loads the distinct categories
 * of ProductModel into the export list, leaving the other list empty. It then centres the window
 * and shows it. The four arrow buttons and double-clicks move entries between the two list models.
 * After each move, refreshSelection clears the selections and enables the F3 action only while
 * something remains to export. processButton records whether the next button was used and disposes
 * the dialog; callers then read isContinued() and getSelectedList().
 */
package com.fenronor.swing.count;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings("unchecked")
public class ProCategorySelectDlg extends SizeSavedDlg {

    private static final long serialVersionUID = 1L;

    // 增加按钮
    private JButton m_selectOneBtn = new JButton(ResourceUtil.convertButtonText("> "));

    // 全部增加按钮
    private JButton m_selectAllBtn = new JButton(ResourceUtil.convertButtonText(">>"));

    // 减少按钮
    private JButton m_deselectOneBtn = new JButton(ResourceUtil.convertButtonText("< "));

    // 全部减少按钮
    private JButton m_deselectAllBtn = new JButton(ResourceUtil.convertButtonText("<<"));

    // 显示需要导出的商品种类列表
    private JList m_exportList = new JList();

    // 显示不需要导出的商品种类列表
    private JList m_nonExportList = new JList();

    // 是否点击了下一步
    private boolean isContinued = false;

    public ProCategorySelectDlg() {
        super();
        this.setTitle("导出盘点机文件向导");
        this.m_initWidth = 671;
        this.m_initHeight = 438;

        // Rows: top margin, title in row 2, gap, the main panel in row 4 taking any extra height,
        // gap, the button bar in row 6, bottom margin.
        JPanel contentPanel = new JPanel(new FormLayout("p:grow", "5dlu,p,3dlu,fill:p:grow,3dlu,p,5dlu"));
        CellConstraints cc = new CellConstraints();

        // 标题
        JLabel headLabel = new JLabel("正在完成导出文件向导");
        headLabel.setFont(ResourceUtil.getFont());
        contentPanel.add(headLabel, cc.xy(1, 2));

        // 主内容panel
        contentPanel.add(createMainPanel(), cc.xy(1, 4));

        // The inherited button list is cleared first so only these two buttons are built.
        // processButton compares the first label as a literal string, so the two must be changed
        // together.
        m_buttonList.clear();
        m_buttonList.add(new ButtonBean("下一步(F3)", "F3"));
        m_buttonList.add(new ButtonBean("取消(ESC)", "ESC"));

        contentPanel.add(this.buildBtnPanel(), cc.xy(1, 6));

        this.setContentPane(contentPanel);
        this.registerShortCut();

        // If the query throws, the error is logged and the empty list stays, so the dialog opens
        // with nothing to export. The resulting list becomes the export model's backing list as
        // is, and moves change it in place.
        List list = new ArrayList();
        try {
            list =
                    m_dataManager.universalQuery("select distinct(o.productCategory) from ProductModel o", null);
        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
        // 默认全部商品种类都需要导出
        m_exportList.setModel(new SimpleListModel(list));
        // 不需要导出的商品种类（默认为空）
        m_nonExportList.setModel(new SimpleListModel(new ArrayList()));

        ResourceUtil.moveWindowToCenter(this);
        // Both models are set before setVisible, so the lists show their data when the dialog
        // appears.
        setVisible(true);
    }

    @Override
    protected void processButton(String cmd) {
        // Any command other than the next button's label, cancel included, leaves isContinued
        // false. In both cases the dialog is disposed.
        if ("下一步(F3)".equals(cmd)) {
            this.isContinued = true;
        } else {
            this.isContinued = false;
        }

        this.dispose();
    }

    private JPanel createMainPanel() {
        JPanel mainPanel = new JPanel();
        // Columns: margin, left list, gap, button column, gap, right list, margin; grow(0.5) gives
        // the two lists equal shares of extra width. Rows: separator, gap, titles, gap, the lists
        // taking extra height, gap, separator.
        FormLayout formLayout = new FormLayout(
                "3dlu,fill:p:grow(0.5),2dlu,p,2dlu,fill:p:grow(0.5),3dlu",
                "p,2dlu,p,2dlu,fill:p:grow,2dlu,p");
        mainPanel.setLayout(formLayout);
        CellConstraints cc = new CellConstraints();
        PanelBuilder panelBuilder = new PanelBuilder(mainPanel, formLayout);

        // 第一个separator
        panelBuilder.addSeparator(null, cc.xyw(1, 1, 7));

        // 设置左标题标签
        JLabel nonExportLable = new JLabel("不需要导出的商品种类");
        // 设置右侧标题标签
        JLabel exportLable = new JLabel("需要导出的商品种类");

        nonExportLable.setFont(ResourceUtil.getFont());
        exportLable.setFont(ResourceUtil.getFont());

        // One listener serves both lists and tells them apart by event source.
        MouseClicked mouse = new MouseClicked();

        m_exportList.setFont(ResourceUtil.getFont());
        m_exportList.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        m_exportList.addMouseListener(mouse);

        m_nonExportList.setFont(ResourceUtil.getFont());
        m_nonExportList.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        m_nonExportList.addMouseListener(mouse);

        mainPanel.add(nonExportLable, cc.xy(2, 3));
        mainPanel.add(exportLable, cc.xy(6, 3));

        // The non-export list sits on the left and the export list on the right, matching the
        // direction of the > and < buttons.
        mainPanel.add(new JScrollPane(m_nonExportList), cc.xy(2, 5));
        mainPanel.add(new JScrollPane(m_exportList), cc.xy(6, 5));

        // 设置按钮的选择面板
        mainPanel.add(createSelectPanel(), cc.xy(4, 5));

        // 最后一个separator
        panelBuilder.addSeparator(null, cc.xyw(1, 7, 7));

        return mainPanel;
    }

    private JPanel createSelectPanel() {
        JPanel panel = new JPanel();
        BoxLayout boxLayout = new BoxLayout(panel, BoxLayout.Y_AXIS);
        panel.setLayout(boxLayout);

        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(m_selectOneBtn);
        buttonGroup.add(m_selectAllBtn);
        buttonGroup.add(m_deselectOneBtn);
        buttonGroup.add(m_deselectAllBtn);

        // One listener handles all four buttons and dispatches on the event source.
        MyActionListener listener = new MyActionListener();
        m_selectOneBtn.addActionListener(listener);
        m_selectAllBtn.addActionListener(listener);
        m_deselectOneBtn.addActionListener(listener);
        m_deselectAllBtn.addActionListener(listener);

        m_selectOneBtn.setFont(ResourceUtil.getFont());
        m_selectAllBtn.setFont(ResourceUtil.getFont());
        m_deselectOneBtn.setFont(ResourceUtil.getFont());
        m_deselectAllBtn.setFont(ResourceUtil.getFont());

        panel.add(m_selectOneBtn);
        panel.add(Box.createVerticalStrut(5));
        panel.add(m_selectAllBtn);
        panel.add(Box.createVerticalStrut(5));
        panel.add(m_deselectOneBtn);
        panel.add(Box.createVerticalStrut(5));
        panel.add(m_deselectAllBtn);

        return panel;
    }

    /**
     * Returns the export model's backing list itself, so later moves in the dialog change a list a
     * caller already holds.
     */
    public List getSelectedList() {
        return ((SimpleListModel) m_exportList.getModel()).getList();
    }

    public boolean isContinued() {
        return isContinued;
    }

    /**
     * Moves the selected entries of the non-export list to the end of the export list. With no
     * selection it returns early, leaving the selection and the F3 state untouched. Removal uses
     * List.removeAll, so every entry equal to a selected value is removed, duplicates included.
     */
    private void addOne() {
        // 不导出列表
        SimpleListModel nonExportListModel = (SimpleListModel) m_nonExportList.getModel();
        // 导出列表
        SimpleListModel exportListModel = (SimpleListModel) m_exportList.getModel();

        Object[] selectedValues = m_nonExportList.getSelectedValues();

        if (selectedValues.length <= 0) {
            return;
        }

        List addList = new ArrayList(selectedValues.length);
        for (int i = 0; i < selectedValues.length; i++) {
            addList.add(selectedValues[i]);
        }

        nonExportListModel.removeElements(addList);
        exportListModel.addElements(addList);

        refreshSelection();
    }

    /**
     * Mirror of addOne: moves the selected entries of the export list to the end of the non-export
     * list.
     */
    private void delOne() {
        // 不导出列表
        SimpleListModel nonExportListModel = (SimpleListModel) m_nonExportList.getModel();
        // 导出列表
        SimpleListModel exportListModel = (SimpleListModel) m_exportList.getModel();

        Object[] selectedValues = m_exportList.getSelectedValues();

        if (selectedValues.length <= 0) {
            return;
        }

        List removeList = new ArrayList(selectedValues.length);
        for (int i = 0; i < selectedValues.length; i++) {
            removeList.add(selectedValues[i]);
        }

        exportListModel.removeElements(removeList);
        nonExportListModel.addElements(removeList);

        refreshSelection();
    }

    /**
     * Selections are cleared because the list contents have just changed under them. F3 is enabled
     * only while the export list has at least one entry; after <<, for example, the export list is
     * empty and the next action is disabled.
     */
    private void refreshSelection() {
        m_nonExportList.clearSelection();
        m_exportList.clearSelection();

        if (this.getSelectedList().size() > 0) {
            m_shortCutMap.get("F3").setEnabled(true);
        } else {
            m_shortCutMap.get("F3").setEnabled(false);
        }
    }

    private class MouseClicked extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            // Only a click count above one moves entries. A double-click on the non-export list
            // adds; one from any other source, here the export list, removes.
            if (e.getClickCount() > 1) {
                if (e.getSource() == m_nonExportList) {
                    addOne();
                } else {
                    delOne();
                }
            }
        }
    }

    // 针对两个list的数据模型，增加用和删除功能
    private class SimpleListModel extends AbstractListModel {

        private static final long serialVersionUID = 1L;

        /**
         * This initial list is replaced by the one passed to the constructor. The model uses that
         * list without copying, so the model and getList share one object.
         */
        private List list = new ArrayList();

        public List getList() {
            return list;
        }

        public int getSize() {
            return list.size();
        }

        public Object getElementAt(int index) {
            return list.get(index);
        }

        public SimpleListModel(List list) {
            super();
            this.list = list;
        }

        public void addElements(List newElements) {
            list.addAll(newElements);
            // The whole range from 0 to the new size is reported as changed, rather than only the
            // rows added or removed.
            fireContentsChanged(this, 0, getSize());
        }

        public void removeElements(List newElements) {
            list.removeAll(newElements);
            fireContentsChanged(this, 0, getSize());
        }

        public void clear() {
            list.clear();
            fireContentsChanged(this, 0, getSize());
        }
    }

    // 按钮的响应类
    private class MyActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // 不导出列表
            SimpleListModel nonExportListModel = (SimpleListModel) m_nonExportList.getModel();
            // 导出列表
            SimpleListModel exportListModel = (SimpleListModel) m_exportList.getModel();

            JButton button = (JButton) e.getSource();

            if (button == m_selectOneBtn) {
                addOne();
            }

            if (button == m_selectAllBtn) {
                // Adding must come before clear. getList returns the live backing list, so
                // clearing first would leave nothing to copy. addAll copies the entries into the
                // export list, so clearing the source afterwards does not remove them there.
                exportListModel.addElements(nonExportListModel.getList());
                nonExportListModel.clear();
                refreshSelection();
            }

            if (button == m_deselectOneBtn) {
                delOne();
            }

            if (button == m_deselectAllBtn) {
                // Same order as for >>, in the other direction, for the same reason.
                nonExportListModel.addElements(exportListModel.getList());
                exportListModel.clear();
                refreshSelection();
            }
        }
    }
}
