/*
 * Two-column table that lists each key of the table.properties resource with a check box marking
 * whether it applies. The constructor takes a semicolon-separated list of keys to pre-check, and
 * getSelectedTypeNames turns the checked rows back into such a list. Only the check box column can
 * be edited.
 */
package com.fenronor.swing.printdesign;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class TemplateTable extends JTable {

private static final long serialVersionUID = 1L;
    private PropertyTableModel ptm = new PropertyTableModel();
    private Properties m_property;

    public TemplateTable(String checkBoxParam) {
        super();
        this.setModel(ptm);
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.getTableHeader().setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        this.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        this.setPreferredScrollableViewportSize(new java.awt.Dimension(300, 200));
        this.setRowHeight(20);
        this.setRowMargin(1);
        this.setRowSelectionAllowed(true);
        this.getTableHeader().setReorderingAllowed(false);
        doLayout();

        List paramList = new ArrayList();
        if (checkBoxParam != null) {
            // "A;B" splits into A and B, which are then checked if they are keys in the properties
            // file.
            String[] params = checkBoxParam.split(";");
            if (params.length > 0) {
                for (int i = 0; i < params.length; i++) {
                    paramList.add(params[i]);
                }
            }
        }


        try {
            m_property = new java.util.Properties();
            // The resource is looked up relative to PrintTemplatePanel's package; on failure the
            // table stays empty and the exception is only printed.
            m_property.load(PrintTemplatePanel.class.getResourceAsStream("table.properties"));
            // Rows follow the key order of the Properties hash table, not the order in the file.
            List keyList = new ArrayList(m_property.keySet());
            for (int i = 0; i < keyList.size(); i++) {
                Object[] obj = new Object[2];
                obj[0] = keyList.get(i);
                // Matching is exact, so a parameter with extra spaces does not check its row.
                if (paramList.contains(obj[0])) {
                    obj[1] = new Boolean("true");
                } else {
                    obj[1] = new Boolean("false");
                }
                this.appendRow(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A row whose first cell equals the new key is removed first, so each key appears at most once
     * and the replacement moves to the end.
     */
    private void appendRow(Object[] row) {
        for (int i = 0; i < ptm.getRowCount(); i++) {
            if (ptm.getValueAt(i, 0).equals(row[0])) {
                ptm.removeRow(i);
                break;
            }
        }
        ptm.addRow(row);
    }

    // 返回选择的参数组
    public String getSelectedTypeNames() {
        // Checked rows are prepended, so checked A then B gives "B;A;" with a trailing semicolon,
        // and no checked rows gives an empty string.
        String params = "";
        for (int i = 0; i < this.getRowCount(); i++) {
            Boolean s = (Boolean) this.getValueAt(i, 1);
            if (s.booleanValue()) {
                params = this.getValueAt(i, 0) + ";" + params;
            }
        }
        return params;
    }

    private class PropertyTableModel extends DefaultTableModel {

private static final long serialVersionUID = 1L;
/*
             * 将"单据类型","适用于"两个字符串作为表格的列名字
             */
            private final String[] col_name = {"单据类型", "适用于"};

            /*
                 * 返回表格列的个数
                 */
            public int getColumnCount() {
                return col_name.length;
            }

            /*
                 * 返回列名字
                 */
            public String getColumnName(int col) {
                return col_name[col];
            }

            /*
                 * 返回列类型
                 */
            public Class getColumnClass(int c) {
                // The class comes from the first row, so the Boolean column renders as a check
                // box; this needs at least one row to exist.
                return getValueAt(0, c).getClass();
            }

            /*
                 * 设置表格属性为是否可编辑
                 */
            public boolean isCellEditable(int nRow, int nCol) {
                // Keys stay fixed; only the applies flag in column 1 can be changed.
                if (nCol == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        }
}
