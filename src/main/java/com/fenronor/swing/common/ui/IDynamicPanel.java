/*
 * Describes an input panel built from a layout description and tied to a bean. init,
 * setBeanFactory, setControlVisibilityType and the listener methods configure it, and buildPanel
 * creates the Swing panel. After that, controls can be found by name, made editable or read-only,
 * checked for required or warned-about input, and copied to or from a bean object.
 */
package com.fenronor.swing.common.ui;

import com.fenronor.swing.common.ui.bean.ControlLayoutBean;
import com.fenronor.swing.common.ui.control.IControlListener;
import com.fenronor.swing.common.ui.control.IDynamicComponent;

import java.awt.event.KeyListener;

import javax.swing.JPanel;

/**
 * 按配置建立的输入面板，与一个 bean 交换数据
 */
public interface IDynamicPanel {

	public void init(ControlLayoutBean bean) throws Exception;

	public void setBeanFactory(IDynamicPanelBeanFactory factory);

	/**
	 * 显示类型 (如 add, edit, browse)：只建立在该类型下可见的元件
	 */
	public void setControlVisibilityType(String type);

	public void addControlListener(IControlListener listener);

	public void addKeyListener(KeyListener listener, boolean editable);

	public JPanel buildPanel() throws Exception;

	public IDynamicComponent getControlByName(String name);

	public void setEditable(boolean editable);

	/**
	 * 必填的元件都已输入时为 true，否则焦点移到第一个未输入的必填元件
	 */
	public boolean validateInput();

	/**
	 * 配置了空值警告的元件未输入时询问是否继续，不继续时为 false
	 */
	public boolean warningInput();

	/**
	 * 焦点回到第一个元件
	 */
	public void restoreFocusPosition();

	public void saveToBeanClass(Object obj) throws Exception;

	public void restoreFromBeanClass(Object obj) throws Exception;
}
