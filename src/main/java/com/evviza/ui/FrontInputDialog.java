/*
 * Base for the modal input dialogs. showDialog loads the panel XML named by getPanelConfigID,
 * builds the controls and optionally a table. It then calls initDynamic so subclasses can look
 * controls up by name, centres the window and shows it; because the dialog is modal, the call
 * returns only after the dialog is disposed. Subclasses set m_needUpdate on accepted input, and
 * callers read it through needUpdateGUI afterwards.
 */
package com.evviza.ui;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.RetailOrder;
import com.fenronor.swing.core.resource.IResourceLoader;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;

import org.apache.log4j.Logger;

/**
 * 基本输入弹出框的基类.<br>
 * 
 * 
 */
public class FrontInputDialog extends SizeSavedDlg {
	private static final long serialVersionUID = 1L;

	/**
	 * 当前操作单据
	 */
	protected RetailOrder m_order;

	/**
	 * Starts false and is never reset here, so reusing one dialog keeps an earlier true.
	 */
	protected boolean m_needUpdate;

	protected static IResourceLoader m_loader = ResourceLoader.getCoreLoader();

	/**
	 * The logger is named after FrontLockDialog for every subclass.
	 */
	protected Logger logger = Logger.getLogger(FrontLockDialog.class);

	public FrontInputDialog() {
		super();
		// 界面宽度
		m_initWidth = 250;
		// 界面高度
		m_initHeight = 150;
	}

	/**
	 * 是否需要刷新界面
	 */
	public boolean needUpdateGUI() {
		return m_needUpdate;
	}

	/**
	 * 对要显示的dialog进行重要初始性设置： <br>
	 * 1)按照定义为dialog加载各输入框；<br>
	 * 2)进行初始化调整；<br>
	 * 3)进行窗口位置定位；<br>
	 * 4)显示dialog；
	 */
	public void showDialog(Object initObj) {
		try {
			setModal(true);

			setResizable(true);

			if (this.getPanelConfigID() != null) {
				// 动态生成显示界面
				String panelXML = m_loader
						.getConfigResourceFrmDB(this.getPanelConfigID());

				this.buildDynamicType(panelXML, null, null);
			}

			if (this.getTableConfigID() != null) {
				this.buildTableType(this.getTableConfigID(), true, null);
			}

			// Runs after the panel is built, so the controls that subclasses fetch by name already
			// exist.
			this.initDynamic(initObj);

			ResourceUtil.moveWindowToCenter(this);

			// 显示窗口
			setVisible(true);
		} catch (Exception e) {
			// Any failure while building or showing is logged and printed, and showDialog returns
			// normally.
			m_logger.error(ResourceUtil.printExceptionStack(e));
			e.printStackTrace();
		}
	}

	/**
	 * 取得界面布局的Config
	 */
	protected String getPanelConfigID() {
		return null;
	}

	/**
	 * 取得表的布局Config
	 */
	protected String getTableConfigID() {
		return null;
	}

	/**
	 * 对界面OBJECT更新，做必要的数据初始
	 */
	protected void initDynamic(Object initObj) {

	}

}
