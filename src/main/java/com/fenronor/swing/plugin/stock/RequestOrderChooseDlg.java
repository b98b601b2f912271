/*
 * Dialog that lists every branch move request in a store table, newest order date first, and
 * records the row the user applies. The table is built from the given config. Double-click, Enter
 * and the OK button all apply the first selected row and close the dialog. Any other button closes
 * it with no selection, so getSelection stays null.
 */
package com.fenronor.swing.plugin.stock;

import com.fenronor.swing.common.ui.table.IStoreTableSaver;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.BranchMoveRequest;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * 选择一张调拨申请单, to make the branch move out from its lines.
 */
public class RequestOrderChooseDlg extends SizeSavedDlg {
	private static final long serialVersionUID = 1L;
	private String m_config = null;
	private IStoreTableSaver m_saver = null;
	private Object m_sel = null;

	/**
	 * config is the table configuration, saver keeps the user's changes to it.
	 */
	public RequestOrderChooseDlg(String config, IStoreTableSaver saver) {
		m_config = config;
		m_saver = saver;
		m_initWidth = 600;
		m_initHeight = 400;
	}

	public void showItemSelectionDlg() {
		try {
			setTitle("请选择一个调拨申请单");
			buildTableType(m_config, false, BranchMoveRequest.class);
			m_storeTable.registerSaver(m_saver);
			m_storeTable.setMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						doApply();
					}
				}
			});
			// The query has no filter, so every request in the data source is listed.
			List list = m_dataManager.universalQuery("from BranchMoveRequest o order by o.orderDate desc", null);
			if (list != null) {
				m_storeTable.insertList(list, true);
			}
			ResourceUtil.moveWindowToCenter(this);
			setVisible(true);
		} catch (Exception ex) {
			// Any failure while building or loading is only logged; if it comes before setVisible,
			// the dialog is not shown.
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	/**
	 * The chosen BranchMoveRequest, null when cancelled.
	 */
	public Object getSelection() {
		return m_sel;
	}

	protected void processButton(String cmd) {
		if (OK_BUTTON.equals(cmd)) {
			doApply();
		} else {
			dispose();
		}
	}

	protected void processShortCut(String cmd) {
		if ("ENTER".equals(cmd)) {
			doApply();
		}
	}

	private void doApply() {
		// With nothing selected, the dialog stays open and m_sel is unchanged.
		if (m_storeTable.getSelectedRowList().size() > 0) {
			m_sel = m_storeTable.getSelectedRowList().get(0);
			dispose();
		}
	}
}
