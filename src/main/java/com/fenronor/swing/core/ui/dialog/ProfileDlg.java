/*
 * Shows an HTML page, loaded from a file in the working directory, in a modal dialog whose check
 * box lets the user hide it on later starts. The choice is stored as a ComboxValues row named
 * showProfile. needShowDialog reads that row through the user data source. processButton, run when
 * the single close button or ESC fires, writes "false" or "true" back and then disposes the
 * dialog. Button wiring, key bindings and modality come from SizeSavedDlg.
 */
package com.fenronor.swing.core.ui.dialog;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.ComboxValues;

import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 此类封装了软件系统简介的对话框 如果用户不想再让其出现，可以选择下次不在显示
 * 
 * 
 */
public class ProfileDlg extends SizeSavedDlg {

	private static final long serialVersionUID = 1L;

	private JCheckBox m_check = new JCheckBox("下次启动时不再显示");

	/**
	 * 展示系统简介窗口
	 * 
	 * @param force
	 *            是否强制展示出来，不受用户选择影响
	 * @return 是否显示出来了
	 */
	public boolean showProfileDialog(boolean force) {
		try {
			// force skips the stored choice; the stored value is still read again below to preset
			// the check box.
			if (needShowDialog() || force) {
				File file = new File("简介.htm");
				// The page path is relative to the working directory; if loading it throws, the
				// catch disposes the dialog and still returns true.
				JEditorPane m_panel = new JEditorPane(file.toURL());
				m_panel.setEditable(false);
				setTitle("系统功能简介");

				JPanel panel = new JPanel();
				FormLayout lefLayout = new FormLayout(
						"5dlu,fill:20dlu:grow,p,5dlu", "5dlu,fill:40dlu:grow,p,5dlu");
				panel.setLayout(lefLayout);

				CellConstraints cc = new CellConstraints();
				panel.add(new JScrollPane(m_panel), cc.xyw(2, 2, 2));
				panel.add(m_check, cc.xy(2, 3));
				// The box starts ticked only when the stored value is "false", so a forced showing
				// reflects the current choice.
				m_check.setSelected(!needShowDialog());
				// Replaces the inherited OK/cancel pair with one button bound to ESC; this must
				// happen before buildBtnPanel turns m_buttonList into buttons.
				this.m_buttonList.clear();
				this.m_buttonList.add(new ButtonBean("关闭(ESC)", "ESC"));
				panel.add(this.buildBtnPanel(), cc.xy(3, 3));
				setContentPane(panel);
				this.registerShortCut();
				// Overrides whatever size buildBtnPanel applied from the saved dialog
				// configuration.
				setSize(600, 500);
				ResourceUtil.moveWindowToCenter(this);
				// The dialog is modal, so this call blocks until it closes and only then returns
				// true.
				setVisible(true);
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			dispose();
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			return true;
		}
	}

	protected void processButton(String cmd) {
		try {
			// cmd is ignored: any button press stores the check box state.
			String query = "from ComboxValues c where c.name = 'showProfile'";
			List list = m_dataManager.universalQuery(query, null);
			ComboxValues value = new ComboxValues();
			value.setName("showProfile");
			// Reuses the first stored row so saving updates it; with no row, a new one named
			// showProfile is saved.
			if (list != null && list.size() > 0) {
				value = (ComboxValues) list.get(0);
			}
			if (m_check.isSelected()) {
				value.setValue("false");
			} else {
				value.setValue("true");
			}
			m_dataManager.universalSaver(value);
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		// Runs even when the save failed, so the dialog always closes.
		this.dispose();
	}

	private boolean needShowDialog() {
		try {

			IDataSourceManager sourceManager = DataSourceFactory
					.getUserSourceManager();
			String query = "from ComboxValues c where c.name = 'showProfile'";
			List list = sourceManager.universalQuery(query, null);
			// A missing row, any value other than "false" (null included), or a failed lookup all
			// mean the dialog is shown.
			if (list == null || list.size() <= 0) {
				return true;
			} else {
				ComboxValues value = (ComboxValues) list.get(0);
				if (!"false".equals(value.getValue())) {
					return true;
				}
			}
			return false;

		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			return true;
		}
	}

}
