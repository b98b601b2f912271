/*
 * Shows a caller-supplied list in a configurable table and returns the rows the user picks.
 * buildCenterDynPanel reads the table layout from the database or a class-path resource, using
 * useSelfResourceId when it is set and the default id otherwise, so that id must be set before the
 * method runs. Double-click, the Enter and Escape keys and the two buttons all reach
 * dispatchEvent, which records dlgStatus and closes. getDlgResult then gives the selected rows
 * only after Enter.
 */
package com.evviza.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.evviza.util.ResourceUtils;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class FrontSelectionDialog extends FrontDialog {

    private static final String RESOURCE = "resource/";

    private static final long serialVersionUID = -3249096547049482463L;

    private static final String CONFIRM_BTN_TEXT = "确定(Enter)";

    private static final String CANCEL_BTN_TEXT = "取消(Esc)";

    /**
     * The name KeyEvent.getKeyText reports for the Escape key with the default AWT key texts;
     * dispatchEvent treats it like "Esc".
     */
    private static final String ESCAPE = "Escape";

    private final static String PANEL_RESOURCE_ID = "Panel_Product_Selection_Table_Resource_ID.xml";

    private IStoreTable storeTable;

    /**
     * Key names that the table's key listener forwards to dispatchEvent; any other key is left to
     * the table.
     */
    private static Map tableKeyMap = new HashMap();
    static {
        tableKeyMap.put("Enter", "Enter");
        tableKeyMap.put("Esc", "Esc");
        tableKeyMap.put(ESCAPE, ESCAPE);
    }

    /**
     * Replaces the default panel resource id when non-null; it only takes effect if set before
     * buildCenterDynPanel runs.
     */
    private String useSelfResourceId;

    public String getUseSelfResourceId() {
        return useSelfResourceId;
    }

    public void setUseSelfResourceId(String useSelfResourceId) {
        this.useSelfResourceId = useSelfResourceId;
    }

    // -----------------------------------------------------------------------------------------------------------
    public FrontSelectionDialog(String title, JFrame parent) {
        super(title, parent);
    }

    protected JComponent buildCenterDynPanel() {

        String config = null;
        String resourceID = null;
        try {
            storeTable = new StoreTable();
            // Only a table loaded from the database gets a StoreTableSaver, registered under the
            // resource id it was read with; a class-path table gets none.
            if (isLoadFromDB()) {
                if (useSelfResourceId == null) {
                    resourceID = getCenterDynPanelResourceID();
                    config = ResourceUtils.getConfigResourceFrmDB(resourceID);
                } else {
                    resourceID = useSelfResourceId;
                    config = ResourceUtils.getConfigResourceFrmDB(useSelfResourceId);
                }
                storeTable.registerSaver(new StoreTableSaver(resourceID));
            } else {
                if (useSelfResourceId == null) {
                    resourceID = getCenterDynPanelResourceID();
                    config = ResourceUtils.getResourceStringByName(this.getClass(), RESOURCE + resourceID);
                } else {
                    resourceID = useSelfResourceId;
                    config = ResourceUtils.getResourceStringByName(this.getClass(), RESOURCE + resourceID);
                }
            }
            storeTable.init(config);
        } catch (RuntimeException e) {
            String message = "查找配置文件出现异常";
            JOptionPane.showMessageDialog(this, message);
            ResourceUtils.logException(e, message);
            closeDlg();
        } catch (Exception e) {
            ResourceUtils.logException(e, resourceID);
            return new JPanel();
        }

        JTable table = storeTable.getJTable();
        table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                // Any left-button press with a click count of two or more confirms, so the second
                // press of a double click already does.
                if (evt.getButton() == MouseEvent.BUTTON1) {
                    if (evt.getClickCount() >= 2) {
                        dispatchEvent("Enter");
                    }
                }
            }
        });

        table.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent e) {

                // getKeyText turns the key code into its display name, so Enter gives "Enter" and
                // Escape gives "Escape", both found in tableKeyMap. Consuming the event keeps the
                // JTable's own Enter binding from also moving the selection down a row.
                String command = KeyEvent.getKeyText(e.getKeyCode());
                if (tableKeyMap.containsKey(command)) {
                    dispatchEvent(command);
                    e.consume();
                }
            }
        });

        JScrollPane tableScroll = new JScrollPane(storeTable.getJTable());

        tableScroll.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        tableScroll.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        table.getTableHeader().setOpaque(true);
        table.getTableHeader().setBackground(Color.WHITE);

        // The transparent viewport lets the scroll pane's white background show through around the
        // table.
        tableScroll.getViewport().setOpaque(false);
        tableScroll.setBackground(Color.WHITE);
        return tableScroll;
    }

    protected JPanel buildBottomDynPanel() {
        JPanel bottomPanel = new JPanel();
        // Columns 4 and 6 hold the confirm and cancel buttons; the buttons sit in the growing
        // second row, below a 5dlu gap.
        FormLayout layout = new FormLayout("10dlu,fill:50dlu:grow,10dlu,p,10dlu,p,10dlu:grow", "5dlu,p:grow");
        bottomPanel.setLayout(layout);
        CellConstraints cc = new CellConstraints();

        // 新建按钮
        Action action = new FunctionKeyAction();
        // Both buttons share one FunctionKeyAction and differ only by action command.
        JButton confirmBtn = new JButton(action);

        confirmBtn.setText(ResourceUtil.convertButtonText(CONFIRM_BTN_TEXT));
        confirmBtn.setActionCommand("Enter");

        JButton cancelBtn = new JButton(action);
        cancelBtn.setActionCommand("Esc");
        cancelBtn.setText(ResourceUtil.convertButtonText(CANCEL_BTN_TEXT));

        confirmBtn.setFont(ResourceUtil.getFont());
        cancelBtn.setFont(ResourceUtil.getFont());
        confirmBtn.setOpaque(false);
        cancelBtn.setOpaque(false);

        bottomPanel.add(confirmBtn, cc.xy(4, 2));
        bottomPanel.add(cancelBtn, cc.xy(6, 2));

        bottomPanel.setOpaque(false);

        return bottomPanel;
    }

    /**
     * Returns early if the table could not be built. A null or empty list leaves the current rows
     * untouched; otherwise the rows are replaced and the first is selected, so Enter works without
     * a click.
     */
    protected void prepareUI(Object initObject) {
        if (null == storeTable) {
            return;
        }

        List list = (List) initObject;

        // 初始化 并且默认选择首行数据
        if (null != list && !list.isEmpty()) {
            storeTable.clearTable();
            storeTable.insertList(list, true);
            storeTable.setSelectionRow(0);
        }
    }

    /**
     * Returns the selected rows only when the dialog closed with Enter; after Esc, or after Enter
     * with nothing selected, it returns the shared immutable empty list.
     */
    public Object getDlgResult() {
        if ("Enter".equals(dlgStatus)) {
            List list = storeTable.getSelectedRowList();
            if (null == list || list.isEmpty()) {
                return Collections.EMPTY_LIST;
            }
            return list;
        }
        return Collections.EMPTY_LIST;
    }

    protected String getCenterDynPanelResourceID() {
        return PANEL_RESOURCE_ID;
    }

    protected void dispatchEvent(String command) {
        if (null == command || "".equals(command)) {
            return;
        }
        if ("Enter".equals(command)) {
            dlgStatus = "Enter";
            closeDlg();
        } else if ("Esc".equals(command) || ESCAPE.equals(command)) {
            dlgStatus = "Esc";
            closeDlg();
        }
    }

}
