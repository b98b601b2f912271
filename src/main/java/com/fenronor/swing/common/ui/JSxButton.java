/*
 * A JButton with an optional drop-down popup menu, drawn by a custom UI class. updateUI installs
 * the library's UI defaults once, then asks UIManager for the UI registered under the "SxButtonUI"
 * id. Showing and hiding the drop-down is delegated to that UI, and setDropDownMenu fires a
 * "dropDownMenu" property change with the old and new menus.
 */
package com.fenronor.swing.common.ui;

import com.fenronor.swing.common.ui.plaf.SxButtonUI;
import com.fenronor.swing.common.ui.plaf.SxDefaultButtonModel;
import com.fenronor.swing.common.ui.plaf.basic.BasicSxLookAndFeel;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

/**
 * 可带下拉菜单的按钮：点右侧箭头 (或按向下键) 显示菜单，点其余部分执行按钮动作。
 */
public class JSxButton extends JButton {

	private static final long serialVersionUID = 1L;

	private static final String UI_CLASS_ID = "SxButtonUI";

	/**
	 * Static, so only the first button's updateUI installs the defaults, and all later buttons
	 * reuse them.
	 */
	private static boolean m_defaultsInstalled = false;

	private JPopupMenu m_dropDownMenu = null;

	private boolean m_showText = true;

	private boolean m_alwaysDropDown = false;

	private boolean m_autoDisableWhenEmptyDropDown = false;

	public JSxButton() {
		this(null);
	}

	public JSxButton(String text) {
		super(text);
		// The custom model replaces the default one after super(text) has already installed the
		// UI.
		setModel(new SxDefaultButtonModel());
	}

	public String getUIClassID() {
		return UI_CLASS_ID;
	}

	public void updateUI() {
		if (!m_defaultsInstalled) {
			new BasicSxLookAndFeel().initialize();
			m_defaultsInstalled = true;
		}
		setUI((SxButtonUI) UIManager.getUI(this));
	}

	public SxButtonUI getSxButtonUI() {
		return (SxButtonUI) ui;
	}

	/**
	 * 不显示文字时，UI 计算大小和绘制期间文字为 null
	 */
	public String getText() {
		// Any non-null value under this client property makes getText return null for as long as
		// the property is set, hiding the text from code that asks for it.
		if (getClientProperty("simpritGetTextNull") != null)
			return null;
		return super.getText();
	}

	public void setDropDownMenu(JPopupMenu menu) {
		JPopupMenu old = m_dropDownMenu;
		m_dropDownMenu = menu;
		firePropertyChange("dropDownMenu", old, menu);
	}

	public JPopupMenu getDropDownMenu() {
		return m_dropDownMenu;
	}

	public void setDropDownVisible(boolean visible) {
		getSxButtonUI().setDropDownVisible(this, visible);
	}

	public boolean isShowText() {
		return m_showText;
	}

	/**
	 * 为 true 时点按钮任何部分都显示菜单
	 */
	public boolean isAlwaysDropDown() {
		return m_alwaysDropDown;
	}

	/**
	 * 为 true 时菜单为空则按钮不可用
	 */
	public boolean isAutoDisableWhenEmptyDropDown() {
		return m_autoDisableWhenEmptyDropDown;
	}
}
