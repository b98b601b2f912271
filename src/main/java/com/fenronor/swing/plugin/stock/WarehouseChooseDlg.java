/*
 * Asks for one warehouse of this unit and a count type in a modal confirm dialog opened from the
 * constructor. Both are kept only when the user presses OK; cancelling or closing the window
 * leaves both null.
 */
package com.fenronor.swing.plugin.stock;

import com.fenronor.swing.core.datasource.UnitInfoUtil;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 盘点前选择仓库和盘点方式 (全盘: against a stock snapshot; 半盘: without one). Shown when made.
 */
public class WarehouseChooseDlg {
	private String m_warehouse = null;
	private String m_countType = null;

	public WarehouseChooseDlg() {
		List branch = new ArrayList();
		branch.add(UnitInfoUtil.getThisUnitCode());
		// The list is copied before the all-warehouses entry is removed, so the user must pick a
		// single warehouse and the list from UnitInfoUtil is not changed.
		List warehouses = new ArrayList(UnitInfoUtil.getWarehouseNameList(branch, false));
		warehouses.remove(UnitInfoUtil.ALL_WAREHOUSE);
		JComboBox warehouseBox = new JComboBox(warehouses.toArray());
		JComboBox typeBox = new JComboBox(new String[] { "全盘", "半盘" });
		JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));
		panel.add(new JLabel("仓库:"));
		panel.add(warehouseBox);
		panel.add(new JLabel("盘点方式:"));
		panel.add(typeBox);
		int ret = JOptionPane.showConfirmDialog(null, panel, "选择仓库", JOptionPane.OK_CANCEL_OPTION);
		if (ret == JOptionPane.OK_OPTION) {
			m_warehouse = (String) warehouseBox.getSelectedItem();
			m_countType = (String) typeBox.getSelectedItem();
		}
	}

	/**
	 * The warehouse chosen, null when cancelled.
	 */
	public Object getSelection() {
		return m_warehouse;
	}

	/**
	 * Either 全盘 or 半盘, or null when cancelled.
	 */
	public String getCountType() {
		return m_countType;
	}
}
