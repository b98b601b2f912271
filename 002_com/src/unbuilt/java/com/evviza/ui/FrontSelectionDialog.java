/*
 * Shows a table of records passed in through a map, lets the user pick one row, and writes the
 * choice back either as the order's member or into the same map under "m_order". initDynamic must
 * run first: it reads "list", "isMember" and "m_order" from the map, fills the table and selects
 * the first row. A left double-click or the "确定(F3)" command then reaches processButton, which
 * closes the dialog on every path.
 */
package com.evviza.ui;

import com.fenronor.swing.core.datasource.model.RetailOrder;
import com.fenronor.swing.core.datasource.model.StoreMember;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

/**
 * 前台系统选择
 */
public class FrontSelectionDialog extends FrontInputDialog {

	private static final long serialVersionUID = 1L;
	private String storeTableID;
	/**
	 * Member mode is switched on by any non-null "isMember" entry in the map; the entry's own
	 * value is never read.
	 */
	private boolean isMember = false;
	private Map initMap;

	public FrontSelectionDialog(String storeTableID, String title) {
		// 初始大小
		m_initWidth = 530;
		m_initHeight = 500;
		this.storeTableID = storeTableID;
		setTitle(title);
	}

	@Override
	protected void initDynamic(Object obj) {
		try {
			// 初始化表格
			buildTableType(storeTableID, true, null);
			m_storeTable.getJTable().addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					if (e.getButton() == MouseEvent.BUTTON1) {
						if (e.getClickCount() >= 2) {
							processButton("确定(F3)");
						}
					}
				}
			});
			// A non-Map argument or a map without the expected entries ends in an exception that
			// the catch below only prints, leaving the table empty.
			this.initMap = (Map) obj;
			List list = (List) initMap.get("list");
			this.isMember = initMap.get("isMember") != null;
			this.m_order = (RetailOrder) initMap.get("m_order");
			if (list != null && !list.isEmpty()) {
				m_storeTable.clearTable();
				m_storeTable.insertList(list, true);
				m_storeTable.setSelectionRow(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void processButton(String command) {
		if (command.equals("确定(F3)")) {
			// The update flag is raised before the selection is checked, so confirming with no row
			// selected still marks the dialog as updated.
			m_needUpdate = true;
			List selectList = m_storeTable.getSelectedRowList();
			if (selectList == null || selectList.isEmpty()) {
				if (this.isMember) {
					// 未选择时清除会员信息
					this.m_order.setStoreMember(null);
				}
				dispose();
				return;
			}
			if (this.isMember) {
				// 当前小票一次设定一个会员
				this.m_order.setStoreMember((StoreMember) selectList.get(0));
			} else {
				// Outside member mode the chosen row replaces the "m_order" entry in the caller's
				// map, which is how the result leaves the dialog.
				this.initMap.put("m_order", (RetailOrder) selectList.get(0));
			}
		}
		dispose();
	}

}
