/*
 * Base for configurable Swing controls: init applies the ControlBean's Property values to the
 * subclass's setters, and subclasses supply the JComponent and get and set its value. Values move
 * between control and bean through the configured property name by reflection, to one bean or to
 * each bean in a List. The listeners built here tell registered IControlListeners about focus
 * gain, changed values on focus loss, selection and Enter; the key listener also sends the action
 * command and moves focus. The static Enter flag is shared by every instance.
 */
package com.fenronor.swing.common.ui.control;

import com.fenronor.swing.common.ui.AbstractCommandDispatcher;
import com.fenronor.swing.common.ui.IInformative;
import com.fenronor.swing.common.ui.bean.ControlBean;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.text.JTextComponent;

/**
 * 动态元件的基类：配置、与 bean 交换数据、事件通知、回车移动焦点、右键复制粘贴、焦点提示。
 */
public abstract class AbstractDynamicComponent implements IDynamicComponent {

	/**
	 * 回车后是否把焦点移到下一个元件；处理回车时可设为 false 让焦点留在本元件，处理完后恢复为 true
	 */
	private static boolean m_tempTransferFocus = true;

	/**
	 * Set by init; before that, the name, bean property and Enter mode all read as null.
	 */
	protected ControlBean m_controlBean = null;

	private Class m_beanClass = null;

	private ILabel m_label = null;

	private IInformative m_informative = null;

	private AbstractCommandDispatcher m_actionHandler = null;

	/**
	 * Only the keys are consulted: a typed character whose Character key is present never reaches
	 * the component.
	 */
	private Map m_stopChars = null;

	private List m_controlListeners = new ArrayList();

	/** 元件有自己的焦点提示窗口 */
	protected boolean m_hasOwnTextTip = false;

	/**
	 * Created by createTipPopWindow; shown on focus gain only while m_hasOwnTextTip is true,
	 * hidden on every focus loss.
	 */
	private JWindow m_tipWindow = null;

	/** 取得焦点时的值，失去焦点时比较以判断是否改变 */
	private Object m_focusValue = null;

	/**
	 * Call with false while an Enter press is being handled, from an enterHit listener or the
	 * action handler, to keep focus on this control; keyPressed restores true afterwards.
	 */
	public static void setTempTransferFocus(boolean transfer) {
		m_tempTransferFocus = transfer;
	}

	/**
	 * For each configured property, scans the runtime subclass's introspected properties for one
	 * with that exact name and a setter, then invokes it with the converted string. Example: value
	 * " 20 " for a property with setter taking int calls it with 20. Unmatched names are skipped;
	 * conversion and setter errors propagate out of init.
	 */
	public void init(Object param) throws Exception {
		m_controlBean = (ControlBean) param;
		// Without a ControlClass element no properties are applied, but the ControlBean is still
		// kept for names, tips and commands.
		if (m_controlBean.getControlClassBean() == null)
			return;
		// 把配置的属性设定到元件上
		Map props = m_controlBean.getControlClassBean().getPropertyMap();
		PropertyDescriptor[] pds = Introspector.getBeanInfo(getClass()).getPropertyDescriptors();
		for (Iterator it = props.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			for (int i = 0; i < pds.length; i++) {
				if (pds[i].getName().equals(e.getKey()) && pds[i].getWriteMethod() != null) {
					pds[i].getWriteMethod().invoke(this, new Object[] { convert((String) e.getValue(), pds[i].getPropertyType()) });
				}
			}
		}
	}

	/**
	 * Trims and converts only for int, boolean and double or their wrappers; any other type gets
	 * the raw string. A non-numeric value throws NumberFormatException.
	 */
	private static Object convert(String value, Class type) {
		if (type == int.class || type == Integer.class)
			return Integer.valueOf(value.trim());
		if (type == boolean.class || type == Boolean.class)
			return Boolean.valueOf(value.trim());
		if (type == double.class || type == Double.class)
			return Double.valueOf(value.trim());
		return value;
	}

	public String getName() {
		return (m_controlBean == null) ? null : m_controlBean.getName();
	}

	/**
	 * 交换数据的 bean 属性名
	 */
	protected String getProperty() {
		return (m_controlBean == null) ? null : m_controlBean.getBeanPropertyName();
	}

	public void setBeanClass(Class beanClass) {
		m_beanClass = beanClass;
	}

	public void setLabel(ILabel label) {
		m_label = label;
	}

	public ILabel getLabel() {
		return m_label;
	}

	public void setInformtive(IInformative informative) {
		m_informative = informative;
	}

	public void setActionHandler(AbstractCommandDispatcher handler) {
		m_actionHandler = handler;
	}

	public void addControlListener(IControlListener listener) {
		m_controlListeners.add(listener);
	}

	public void stopCharsInput(Map chars) {
		m_stopChars = chars;
	}

	public abstract JComponent getJComponent();

	public JComponent getFocusGrabber(boolean editable) {
		return getJComponent();
	}

	public abstract Object getControlInputValue();

	public abstract void setControlValue(Object value);

	/**
	 * 设定字体、颜色的组件
	 */
	protected List getPropSetComp() {
		List list = new ArrayList();
		list.add(getJComponent());
		return list;
	}

	public void addKeyListener(java.awt.event.KeyListener listener, boolean editable) {
		getFocusGrabber(editable).addKeyListener(listener);
	}

	public void setFrontColor(Color color) {
		List list = getPropSetComp();
		for (int i = 0; i < list.size(); i++)
			((Component) list.get(i)).setForeground(color);
	}

	public void setControlFont(Font font) {
		List list = getPropSetComp();
		for (int i = 0; i < list.size(); i++)
			((Component) list.get(i)).setFont(font);
	}

	public void setControlBorder(Border border) {
		getJComponent().setBorder(border);
	}

	public void setControlEnabled(boolean enabled) {
		getJComponent().setEnabled(enabled);
	}

	public boolean isControlEnabled() {
		return getJComponent().isEnabled();
	}

	public void setControlEditable(boolean editable) {
		List list = getPropSetComp();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof JTextComponent)
				((JTextComponent) list.get(i)).setEditable(editable);
		}
	}

	public void setContentVisible(boolean visible) {
		getJComponent().setVisible(visible);
		if (m_label != null)
			m_label.getJComponent().setVisible(visible);
	}

	/**
	 * 勾选或取消本元件的勾选标签，元件随之可用或不可用
	 */
	public void enableCheckStatus(boolean checked) {
		if (m_label instanceof ICheckLabel)
			((ICheckLabel) m_label).setCheckStatus(checked);
		// Runs even without a check label, so the control's enabled state still follows checked.
		setControlEnabled(checked);
	}

	public boolean getCheckStatus() {
		if (m_label instanceof ICheckLabel)
			return ((ICheckLabel) m_label).getCheckStatus();
		// Without a check label, the enabled state is reported as the check status.
		return isControlEnabled();
	}

	/**
	 * 把勾选标签加入按钮组，组内只有一个能勾选
	 */
	public void registerButtonGroup(ButtonGroup group) {
		if (m_label instanceof ICheckLabel)
			group.add(((ICheckLabel) m_label).getCheckButton());
	}

	public void refresh() {
	}

	public void commit() {
	}

	public boolean canDataExchange() {
		return getProperty() != null;
	}

	public void saveToBeanClass(Object obj) throws Exception {
		setValueByName(obj, getControlInputValue());
	}

	public void restoreFromBeanClass(Object obj) throws Exception {
		setControlValue(getValueByName(obj));
	}

	/**
	 * 取 bean 的属性值；obj 为多个 bean 的 List 时，各值相同才返回该值，否则为 null
	 */
	protected Object getValueByName(Object obj) throws Exception {
		// Example: beans holding 5, 5, 5 give 5; 5, 7 gives null at the second bean; an empty list
		// gives null; nested lists recurse.
		if (obj instanceof List) {
			List list = (List) obj;
			Object value = null;
			for (int i = 0; i < list.size(); i++) {
				Object v = getValueByName(list.get(i));
				// Two nulls count as equal; otherwise equals decides, starting from the second
				// element.
				if (i > 0 && (v == null ? value != null : !v.equals(value)))
					return null;
				value = v;
			}
			return value;
		}
		PropertyDescriptor pd = findProperty(obj);
		if (pd == null || pd.getReadMethod() == null)
			return null;
		return pd.getReadMethod().invoke(obj, new Object[0]);
	}

	/**
	 * 设 bean 的属性值；obj 为多个 bean 的 List 时设定每一个
	 */
	protected void setValueByName(Object obj, Object value) throws Exception {
		if (obj instanceof List) {
			List list = (List) obj;
			for (int i = 0; i < list.size(); i++)
				setValueByName(list.get(i), value);
			return;
		}
		PropertyDescriptor pd = findProperty(obj);
		if (pd == null || pd.getWriteMethod() == null)
			return;
		pd.getWriteMethod().invoke(obj, new Object[] { value });
	}

	private PropertyDescriptor findProperty(Object obj) throws Exception {
		String prop = getProperty();
		if (obj == null || prop == null)
			return null;
		// Introspects the runtime class on each call and matches the name exactly as Introspector
		// reports it, e.g. productName for getProductName.
		PropertyDescriptor[] pds = Introspector.getBeanInfo(obj.getClass()).getPropertyDescriptors();
		for (int i = 0; i < pds.length; i++) {
			if (pds[i].getName().equals(prop))
				return pds[i];
		}
		return null;
	}

	// ------------------------------------------------------------------
	// 事件
	// ------------------------------------------------------------------

	protected void fireItemChanged() {
		// Events carry only the configured name, which is null before init.
		for (int i = 0; i < m_controlListeners.size(); i++)
			((IControlListener) m_controlListeners.get(i)).itemChanged(getName());
	}

	protected void fireEditFinished() {
		for (int i = 0; i < m_controlListeners.size(); i++)
			((IControlListener) m_controlListeners.get(i)).editFinished(getName());
	}

	protected void fireGainFocus() {
		for (int i = 0; i < m_controlListeners.size(); i++)
			((IControlListener) m_controlListeners.get(i)).controlGainFocus(getName());
	}

	protected void fireEnterHit() {
		// The configured type is passed as the mode; null when none is set.
		String mode = (m_controlBean == null) ? null : m_controlBean.getType();
		for (int i = 0; i < m_controlListeners.size(); i++)
			((IControlListener) m_controlListeners.get(i)).enterHit(getName(), mode);
	}

	/**
	 * 取得焦点时通知并显示提示，失去焦点时值已改变则通知编辑完成
	 */
	protected FocusListener createFocusListener() {
		return new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// Remembered so focusLost can tell whether this focus visit changed the value.
				m_focusValue = getControlInputValue();
				// isShowing is required because getLocationOnScreen throws for a component not on
				// screen; the window goes directly below the component.
				if (m_tipWindow != null && m_hasOwnTextTip && e.getComponent().isShowing()) {
					Point p = e.getComponent().getLocationOnScreen();
					m_tipWindow.setLocation(p.x, p.y + e.getComponent().getHeight());
					m_tipWindow.setVisible(true);
				} else if (m_informative != null && m_controlBean != null && m_controlBean.getTip() != null) {
					// 没有自己的提示窗口时，在信息交互对象上显示配置的提示
					m_informative.showInformation(m_controlBean.getTip());
				}
				fireGainFocus();
			}

			public void focusLost(FocusEvent e) {
				if (m_tipWindow != null)
					m_tipWindow.setVisible(false);
				// A temporary loss, such as to another window, sends no edit event; the tip is
				// hidden regardless.
				if (e.isTemporary())
					return;
				Object value = getControlInputValue();
				// Example: "a" on gain and "ab" on loss fires editFinished; null on both does not.
				if (value == null ? m_focusValue != null : !value.equals(m_focusValue))
					fireEditFinished();
			}
		};
	}

	/**
	 * 选择改变时通知
	 */
	protected ItemListener createActionItemHandler() {
		return new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Changing the selection fires DESELECTED for the old item and SELECTED for the
				// new one; reacting only to SELECTED reports each change once.
				if (e.getStateChange() == ItemEvent.SELECTED)
					fireItemChanged();
			}
		};
	}

	/**
	 * 右键菜单：复制，可编辑时还有粘贴
	 */
	protected MouseListener createMouseListener() {
		return new MouseAdapter() {
			// Whether press or release is the popup trigger depends on the platform, so both are
			// checked.
			public void mousePressed(MouseEvent e) {
				popup(e);
			}

			public void mouseReleased(MouseEvent e) {
				popup(e);
			}

			private void popup(MouseEvent e) {
				if (!e.isPopupTrigger())
					return;
				JPopupMenu menu = new JPopupMenu();
				JMenuItem copy = new JMenuItem("复制");
				copy.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						Object value = getControlInputValue();
						java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
								new StringSelection(value == null ? "" : value.toString()), null);
					}
				});
				menu.add(copy);
				if (includePaste()) {
					JMenuItem paste = new JMenuItem("粘贴");
					paste.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							try {
								Object text = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard()
										.getData(DataFlavor.stringFlavor);
								// The clipboard text is passed as a String and reported as a
								// finished edit; any exception, including no text on the
								// clipboard, is swallowed.
								setControlValue(text);
								fireEditFinished();
							} catch (Exception ex) {
								// 剪贴板中没有文本
							}
						}
					});
					menu.add(paste);
				}
				menu.show(e.getComponent(), e.getX(), e.getY());
			}
		};
	}

	/**
	 * 右键菜单是否有粘贴
	 */
	protected boolean includePaste() {
		return isControlEnabled();
	}

	/**
	 * 建立取得焦点时在元件下方显示的提示窗口
	 */
	protected void createTipPopWindow(String tip, Window owner) {
		// Disposes any earlier window so each control keeps at most one.
		if (m_tipWindow != null)
			m_tipWindow.dispose();
		// The window appears on focus gain only if the subclass also sets m_hasOwnTextTip.
		m_tipWindow = new JWindow(owner);
		JLabel label = new JLabel(tip);
		label.setOpaque(true);
		label.setBackground(new Color(255, 255, 225));
		label.setBorder(new LineBorder(Color.GRAY));
		m_tipWindow.getContentPane().add(label);
		m_tipWindow.pack();
	}

	/**
	 * 元件的键盘处理：回车通知并移动焦点，不接受设定的字符
	 */
	public static class DynamicCtrlKeylistener extends KeyAdapter {

		private AbstractDynamicComponent m_comp;

		public DynamicCtrlKeylistener(AbstractDynamicComponent comp) {
			m_comp = comp;
		}

		public void keyTyped(KeyEvent e) {
			// Consuming in keyTyped stops the character from being inserted; Enter handling in
			// keyPressed is separate.
			if (m_comp.m_stopChars != null && m_comp.m_stopChars.containsKey(new Character(e.getKeyChar())))
				e.consume();
		}

		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() != KeyEvent.VK_ENTER)
				return;
			// Reset before notifying so a leftover false cannot block this press, and in finally
			// so a false set now never outlives it.
			m_tempTransferFocus = true;
			try {
				// Listeners see enterHit before the action command runs; either may clear the flag
				// to keep focus here.
				m_comp.fireEnterHit();
				ControlBean cb = m_comp.m_controlBean;
				if (m_comp.m_actionHandler != null && cb != null && cb.getActionCommand() != null)
					m_comp.m_actionHandler.actionPerformed(new ActionEvent(m_comp.getJComponent(),
							ActionEvent.ACTION_PERFORMED, cb.getActionCommand()));
				if (m_tempTransferFocus)
					e.getComponent().transferFocus();
			} finally {
				m_tempTransferFocus = true;
			}
		}
	}
}
