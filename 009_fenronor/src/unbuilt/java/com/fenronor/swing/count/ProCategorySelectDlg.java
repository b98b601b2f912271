/*
 * Lets the user split product categories between two lists before a stock-count export. The
 * constructor queries the distinct categories and puts all of them in the right-hand list (to
 * export), leaving the left one empty. Arrow buttons and double-clicks move entries between the
 * two list models. Each move clears both selections and enables the F3 Next button only while the
 * right list holds something. Pressing a button records whether Next was chosen and disposes the
 * dialog, after which a caller reads isContinued and getSelectedList.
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

public class ProCategorySelectDlg extends SizeSavedDlg{

    private static final long serialVersionUID = 1L;
    /**
     * The four arrow buttons are fields so ButtonActionListener can tell them apart by identity; >
     * and >> move from left to right, < and << move back.
     */
    private JButton addSelectedButton = new JButton(ResourceUtil.convertButtonText("> "));

    private JButton addAllButton = new JButton(ResourceUtil.convertButtonText(">>"));

    private JButton removeSelectedButton = new JButton(ResourceUtil.convertButtonText("< "));

    private JButton removeAllButton = new JButton(ResourceUtil.convertButtonText("<<"));

    private JList selectedList = new JList();

    private JList unselectedList = new JList();

    /**
     * Defaults to false, so closing the dialog any way other than through Next reads as cancelled.
     */
    private boolean continued = false;

    /**
     * 创建一个向导形式的界面，选择需要导出的商品种类
     */
    public ProCategorySelectDlg() {
        super();
        this.setTitle("导出盘点机文件向导");
        m_initWidth = 671;
        m_initHeight = 438;
        // One column; the rows are a 5dlu gap, the info label (row 2), the growing list panel (row
        // 4), a gap, the button bar (row 6) and a 5dlu gap.
        JPanel mainPanel = new JPanel(
                new FormLayout("p:grow",
                               "5dlu,p,3dlu,fill:p:grow,3dlu,p,5dlu"));
        CellConstraints cellConstraints = new CellConstraints();
        JLabel infoLabel = new JLabel("正在完成导出文件向导");
        infoLabel.setFont(ResourceUtil.getFont());
        mainPanel.add(infoLabel,cellConstraints.xy(1,2));

        mainPanel.add(createListPanel(),cellConstraints.xy(1,4));

        // The inherited button list is replaced so the bar shows only Next and Cancel. The Next
        // text must match the check in processButton, and its F3 key must match the F3 lookup in
        // updateButtonState.
        m_buttonList.clear();
        m_buttonList.add(new ButtonBean("下一步(F3)","F3"));
        m_buttonList.add(new ButtonBean("取消(ESC)","ESC"));
        mainPanel.add(this.buildBtnPanel(), cellConstraints.xy(1, 6));
        setContentPane(mainPanel);
        registerShortCut();

        //初始化数据
        List cateList = new ArrayList();
        // cateList starts as an empty ArrayList, so if this query throws the dialog still opens
        // with both lists empty.
        String queryStr = "select distinct(o.productCategory) from ProductModel o";
        try {
            cateList = m_dataManager.universalQuery(queryStr, null);
        }
        catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
        // The model keeps the query result list itself, so later moves edit that list in place and
        // getSelectedList returns it; every category starts on the export side.
        selectedList.setModel(new SelectionListModel(cateList));
        unselectedList.setModel(new SelectionListModel(
                new ArrayList()));
        ResourceUtil.moveWindowToCenter(this);
        this.setVisible(true);
    }

    /**
     * Any command except the Next text, including Cancel, counts as cancelling; the dialog is
     * disposed in both cases.
     */
    protected void processButton(String command) {
        if("下一步(F3)".equals(command)){
            this.continued = true;
        }
        else {
            this.continued = false;
        }
        this.dispose();
    }

    private JPanel createListPanel(){
        JPanel panel = new JPanel();
        // The left and right list columns each take half the growth around a fixed centre column
        // for the arrow buttons; the rows are a separator, the labels, the growing list row and
        // another separator.
        FormLayout formLayout = new FormLayout(
                "3dlu,fill:p:grow(0.5),2dlu,p,2dlu,fill:p:grow(0.5),3dlu","p,2dlu,p,2dlu,fill:p:grow,2dlu,p");
        panel.setLayout(formLayout);
        CellConstraints cellConstraints = new CellConstraints();
        PanelBuilder panelBuilder = new PanelBuilder(panel,formLayout);
        panelBuilder.addSeparator(null,cellConstraints.xyw(1,1,7));
        JLabel leftLabel = new JLabel("不需要导出的商品种类");
        JLabel rightLabel = new JLabel("需要导出的商品种类");
        leftLabel.setFont(ResourceUtil.getFont());
        rightLabel.setFont(ResourceUtil.getFont());
        // One handler serves both lists; it picks the move direction from the event source.
        ListMouseHandler listMouseHandler = new ListMouseHandler();
        selectedList.setFont(ResourceUtil.getFont());
        selectedList.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        selectedList.addMouseListener(listMouseHandler);

        unselectedList.setFont(ResourceUtil.getFont());
        unselectedList.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        unselectedList.addMouseListener(listMouseHandler);

        panel.add(leftLabel,cellConstraints.xy(2,3));
        panel.add(rightLabel,cellConstraints.xy(6,3));
        // The left list (column 2) holds categories not exported and the right list (column 6) the
        // ones to export, matching the label texts.
        panel.add(new JScrollPane(unselectedList),cellConstraints.xy(2,5));
        panel.add(new JScrollPane(selectedList),cellConstraints.xy(6,5));
        panel.add(createTransferButtonPanel(),cellConstraints.xy(4,5));
        panelBuilder.addSeparator(null,
                                   cellConstraints.xyw(1, 7, 7));
        return panel;
    }

    /**
     * 创建商品种类左右移动按钮面板.
     *
     * @return JPanel
     */
    private JPanel createTransferButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        ButtonGroup group = new ButtonGroup();
        group.add(addSelectedButton);
        group.add(addAllButton);
        group.add(removeSelectedButton);
        group.add(removeAllButton);

        ButtonActionListener buttonActionListener =
            new ButtonActionListener();
        addSelectedButton.addActionListener(buttonActionListener);
        addAllButton.addActionListener(buttonActionListener);
        removeSelectedButton.addActionListener(buttonActionListener);
        removeAllButton.addActionListener(buttonActionListener);
        addSelectedButton.setFont(ResourceUtil.getFont());
        addAllButton.setFont(ResourceUtil.getFont());
        removeSelectedButton.setFont(ResourceUtil.getFont());
        removeAllButton.setFont(ResourceUtil.getFont());
        panel.add(addSelectedButton);
        panel.add(Box.createVerticalStrut(5));
        panel.add(addAllButton);
        panel.add(Box.createVerticalStrut(5));
        panel.add(removeSelectedButton);
        panel.add(Box.createVerticalStrut(5));
        panel.add(removeAllButton);
        return panel;
    }

    /**
     * 获取选择的商品种类列表.
     *
     * @return List
     */
    public List getSelectedList(){
        // Returns the right model's live item list, not a copy, so later moves change what a
        // caller already holds.
        return ((SelectionListModel)this.selectedList.getModel()).getItems();
    }

    /**
     * 判断用户是否需要继续下一步操作
     * @return true：继续，false：取消操作
     */
    public boolean isContinued(){
        return continued;
    }

    /**
     * 将左边列表中选中的商品种类移动到右边列表.
     */
    private void moveToSelected() {
        SelectionListModel leftListModel = (SelectionListModel)this.unselectedList.getModel();
        SelectionListModel rightListModel = (SelectionListModel)this.
                                            selectedList.getModel();

        Object[] selectedValues = this.unselectedList.getSelectedValues();
        // With nothing selected, return early without touching the models or the button state.
        if (selectedValues.length <= 0)
            return;

        // The selected values are copied into a separate list before removal, so taking them out
        // of the left model cannot disturb the list being added to the right; moved items are
        // appended at the end of the right list.
        List items = new ArrayList(selectedValues.length);
        for (int i = 0; i < selectedValues.length; i++) {
            items.add(selectedValues[i]);
        }

        leftListModel.removeItems(items);
        rightListModel.addItems(items);
        updateButtonState();
    }

    /**
     * 将右边列表中选中的商品种类移动到左边列表.
     */
    private void moveToUnselected(){
        SelectionListModel leftListModel = (SelectionListModel)this.unselectedList.getModel();
        SelectionListModel rightListModel = (SelectionListModel)this.
                                            selectedList.getModel();

        Object[] selectedValues = this.selectedList.getSelectedValues();
        if (selectedValues.length <= 0)
            return;

        List items = new ArrayList(selectedValues.length);
        for (int i = 0; i < selectedValues.length; i++) {
            items.add(selectedValues[i]);
        }

        // Mirror of moveToSelected: remove from the export list first, then append to the left
        // list.
        rightListModel.removeItems(items);
        leftListModel.addItems(items);
        updateButtonState();
    }

    private void updateButtonState(){
        // Called after every move. Clearing both selections keeps stale selections from pointing
        // at rows that shifted, and Next (the button registered under F3) is enabled only while at
        // least one category remains to export.
        this.unselectedList.clearSelection();
        this.selectedList.clearSelection();
        if (this.getSelectedList().size()>0)
            this.m_shortCutMap.get("F3").setEnabled(true);
        else
            this.m_shortCutMap.get("F3").setEnabled(false);
    }

    private class ListMouseHandler extends MouseAdapter {
        public void mouseClicked(MouseEvent event) {
            // Only double-clicks move anything. A double-click on the left list moves its
            // selection right, and one on any other source, here the right list, moves it back.
            // The first click of the pair has already selected the row under the cursor, so that
            // row is the one moved.
            if(event.getClickCount()>1){
                if(event.getSource()==unselectedList)
                    moveToSelected();
                else
                    moveToUnselected();
            }
        }
    }

    private class ButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            SelectionListModel leftListModel = (SelectionListModel)unselectedList.getModel();
            SelectionListModel rightListModel = (SelectionListModel)
                                                selectedList.getModel();
            JButton btn = (JButton) event.getSource();

            if (btn == addSelectedButton) {
                moveToSelected();
            }

            if (btn == addAllButton) {
                // Items are copied into the right list before the left one is cleared. Reversing
                // these two lines would move nothing, since getItems returns the live list that
                // clearItems empties.
                rightListModel.
                    addItems(leftListModel.getItems());
                leftListModel.clearItems();
                updateButtonState();
            }

            if (btn == removeSelectedButton) {
                moveToUnselected();
            }
            if (btn == removeAllButton) {
                leftListModel.addItems(rightListModel.getItems());
                rightListModel.clearItems();
                updateButtonState();
            }
        }
    }

    /**
     * Wraps a plain List as a JList model; every mutation fires contentsChanged over the whole
     * range so the list repaints after any add, remove or clear.
     */
    private class SelectionListModel extends AbstractListModel {
        private static final long serialVersionUID = 1L;
        private List items = new ArrayList();

        /**
         * 获取列表中的所有元素
         *
         * @return List
         */
        public List getItems() {
            return items;
        }

        public int getSize() {
            return items.size();
        }

        public Object getElementAt(int index) {
            return items.get(index);
        }

        public SelectionListModel(List selectionList){
            items = selectionList;
        }

        public void addItems(List addedList) {
            items.addAll(addedList);
            fireContentsChanged(this, 0, this.getSize());
        }

        public void removeItems(List removedList) {
            items.removeAll(removedList);
            fireContentsChanged(this, 0, this.getSize());
        }

        public void clearItems() {
            items.clear();
            fireContentsChanged(this, 0, this.getSize());
        }
    }
}
