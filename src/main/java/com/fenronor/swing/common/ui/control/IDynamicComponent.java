/*
 * Contract for a control on a dynamic panel that exchanges one value with a bean. Its methods
 * cover setup (init, bean class, label, listeners, action handler) and the Swing pieces it exposes
 * (the component shown, the one taking focus, key listeners). They also cover reading and writing
 * the value, and the enabled, editable, visible and check states. Data moves between control and
 * bean object through canDataExchange, saveToBeanClass and restoreFromBeanClass.
 */
package com.fenronor.swing.common.ui.control;

import com.fenronor.swing.common.ui.AbstractCommandDispatcher;
import com.fenronor.swing.common.ui.IInformative;

import java.awt.event.KeyListener;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;

/**
 * 动态面板上的元件：由 ControlBean 配置，与 bean 的一个属性交换数据。
 */
public interface IDynamicComponent extends IControlProp {

	public void init(Object param) throws Exception;

	public String getName();

	public void setBeanClass(Class beanClass);

	public void setLabel(ILabel label);

	public ILabel getLabel();

	public void setInformtive(IInformative informative);

	public void setActionHandler(AbstractCommandDispatcher handler);

	public void addControlListener(IControlListener listener);

	/**
	 * 不接受输入的字符
	 */
	public void stopCharsInput(Map chars);

	public JComponent getJComponent();

	/**
	 * 接受焦点的组件
	 */
	public JComponent getFocusGrabber(boolean editable);

	public void addKeyListener(KeyListener listener, boolean editable);

	/**
	 * getControlInputValue reads what the user entered and setControlValue shows a value; each
	 * implementation decides how null and text are converted.
	 */
	public Object getControlInputValue();

	public void setControlValue(Object value);

	public void setControlEnabled(boolean enabled);

	public boolean isControlEnabled();

	public void setControlEditable(boolean editable);

	public void setContentVisible(boolean visible);

	public void enableCheckStatus(boolean checked);

	public boolean getCheckStatus();

	public void registerButtonGroup(ButtonGroup group);

	public void refresh();

	public void commit();

	public boolean canDataExchange();

	/**
	 * Both bean exchange methods take the bean as Object and declare Exception, so callers must
	 * catch or rethrow.
	 */
	public void saveToBeanClass(Object obj) throws Exception;

	public void restoreFromBeanClass(Object obj) throws Exception;
}
