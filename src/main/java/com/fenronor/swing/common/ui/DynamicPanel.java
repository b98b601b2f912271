/*
 * Builds an input panel from a parsed layout description and moves values between its components
 * and a bean. A factory method parses the text into a ControlLayoutBean. buildPanel then places
 * one dynamic component per visible ControlBean in a FormLayout, wires in the dispatcher, the bean
 * factory and every listener registered so far, and records each component in a name map and a
 * bean map. Validation, warnings, focus, editability and bean exchange all walk these maps in
 * build order, so they act on nothing until buildPanel has run.
 */
package com.fenronor.swing.common.ui;

import com.fenronor.swing.common.ui.bean.ControlBean;
import com.fenronor.swing.common.ui.bean.ControlLayoutBean;
import com.fenronor.swing.common.ui.bean.DynamicCompParser;
import com.fenronor.swing.common.ui.control.AbstractControlBuilder;
import com.fenronor.swing.common.ui.control.IControlListener;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 按配置 (见 DynamicCompParser) 建立的输入面板：每个元件一个标签，按 FormLayout 排列。
 */
public class DynamicPanel implements IDynamicPanel {

	private ControlLayoutBean m_layoutBean = null;

	private AbstractCommandDispatcher m_dispatcher = null;

	private IDynamicPanelBeanFactory m_beanFactory = null;

	/**
	 * Null or empty makes every control visible, whatever its configured visibility.
	 */
	private String m_visibilityType = null;

	private List m_controlListeners = new ArrayList();

	private List m_keyListeners = new ArrayList();

	/**
	 * Parallel to m_keyListeners: the flag at index k belongs to the listener at index k, so both
	 * lists are always added to together.
	 */
	private List m_keyListenerEditable = new ArrayList();

	/** 元件名 -> 元件，按建立顺序 */
	private Map m_controls = new LinkedHashMap();

	/** 元件 -> 配置 */
	private Map m_controlBeans = new LinkedHashMap();

	protected DynamicPanel() {
	}

	protected DynamicPanel(AbstractCommandDispatcher dispatcher) {
		m_dispatcher = dispatcher;
	}

	public static IDynamicPanel createDynamicPanel(String in) throws Exception {
		return createDynamicPanel(in, null, null);
	}

	public static IDynamicPanel createDynamicPanel(String in, AbstractCommandDispatcher handler) throws Exception {
		return createDynamicPanel(in, handler, null);
	}

	public static IDynamicPanel createDynamicPanel(String in, IDynamicPanelBeanFactory factory) throws Exception {
		return createDynamicPanel(in, null, factory);
	}

	public static IDynamicPanel createDynamicPanel(String in, AbstractCommandDispatcher handler,
			IDynamicPanelBeanFactory factory) throws Exception {
		DynamicPanel panel = new DynamicPanel(handler);
		// The layout bean must be set before buildPanel, which reads it.
		panel.init(DynamicCompParser.panelParse(in));
		panel.setBeanFactory(factory);
		return panel;
	}

	public void init(ControlLayoutBean bean) throws Exception {
		m_layoutBean = bean;
	}

	public void setBeanFactory(IDynamicPanelBeanFactory factory) {
		m_beanFactory = factory;
	}

	public void setControlVisibilityType(String type) {
		m_visibilityType = type;
	}

	/**
	 * 已建好的控件和以后建的控件都会收到事件
	 */
	public void addControlListener(IControlListener listener) {
		m_controlListeners.add(listener);
		// Here only controls already built receive the listener; controls built later pick it up
		// from m_controlListeners.
		for (Iterator it = m_controls.values().iterator(); it.hasNext();)
			((IDynamicComponent) it.next()).addControlListener(listener);
	}

	/**
	 * The listener is only stored, so it reaches controls built by a later buildPanel call and not
	 * those already built.
	 */
	public void addKeyListener(KeyListener listener, boolean editable) {
		m_keyListeners.add(listener);
		m_keyListenerEditable.add(Boolean.valueOf(editable));
	}

	/**
	 * 元件是否在当前显示类型下可见：配置的 visibility 为逗号分隔的类型，未配置时总是可见
	 */
	private boolean isVisible(ControlBean cb) {
		if (cb.getVisibility() == null || m_visibilityType == null || m_visibilityType.length() == 0)
			return true;
		// Example: visibility "add, edit" with type "EDIT" matches, because each entry is trimmed
		// and case is ignored; type "browse" matches nothing and the control is skipped.
		String[] types = cb.getVisibility().split(",");
		for (int i = 0; i < types.length; i++) {
			if (types[i].trim().equalsIgnoreCase(m_visibilityType))
				return true;
		}
		return false;
	}

	public JPanel buildPanel() throws Exception {
		// Clearing lets buildPanel run again for a new panel without keeping the old panel's
		// controls.
		m_controls.clear();
		m_controlBeans.clear();
		// The layout starts with no rows; they are appended two at a time as controls are placed.
		FormLayout layout = new FormLayout(m_layoutBean.getColumns(), "");
		JPanel panel = new JPanel(layout);
		PanelBuilder pb = new PanelBuilder(panel, layout);
		int columnStep = m_layoutBean.getColumnStep().intValue();
		// Without a configured full span, a full-width control spans every column of the layout.
		int fullSpan = (m_layoutBean.getFullSpan() != null) ? m_layoutBean.getFullSpan().intValue()
				: layout.getColumnCount();

		// An empty anonymous subclass makes the abstract builder usable with its inherited
		// behaviour.
		AbstractControlBuilder builder = new AbstractControlBuilder() {
		};
		builder.setBeanFactory(m_beanFactory);
		builder.setEnterAbstractAction(m_dispatcher);
		builder.setDefautColumnStep(new Integer(columnStep));
		builder.setFullSpan(fullSpan);
		builder.setDefaultFontSize(m_layoutBean.getFontSize());
		builder.setDefaultFrontColor(m_layoutBean.getFrontColor());

		boolean newRow = true;
		List beans = m_layoutBean.getControlList();
		for (int i = 0; i < beans.size(); i++) {
			ControlBean cb = (ControlBean) beans.get(i);
			if (!isVisible(cb))
				continue;
			// 一行放不下下一个元件时换行
			if (!newRow && pb.getColumn() + columnStep > layout.getColumnCount())
				newRow = true;
			if (newRow) {
				// Each row is a preferred-height content row followed by a 2dlu gap row. setRow
				// points back at the content row: after the first row, rowCount is 2, so controls
				// go on row 1.
				pb.appendRow("p");
				pb.appendRow("2dlu");
				pb.setRow(pb.getRowCount() - 1);
				pb.setColumn(1);
				newRow = false;
			}
			// buildControl returns true when the control ends its row, so the next visible control
			// opens a new one.
			newRow = builder.buildControl(pb, cb);
			// Otherwise the cursor moves right by columnStep. With step 4 and 12 layout columns,
			// it goes 1, 5, 9; at 9 the sum 13 exceeds 12, so the wrap check above opens a new
			// row.
			if (!newRow)
				pb.nextColumn(columnStep);
			// The component just built gets every stored control listener and key listener, in
			// registration order, before it is recorded.
			IDynamicComponent comp = builder.getDynamicComp();
			for (int k = 0; k < m_controlListeners.size(); k++)
				comp.addControlListener((IControlListener) m_controlListeners.get(k));
			for (int k = 0; k < m_keyListeners.size(); k++)
				comp.addKeyListener((KeyListener) m_keyListeners.get(k),
						((Boolean) m_keyListenerEditable.get(k)).booleanValue());
			m_controls.put(cb.getName(), comp);
			m_controlBeans.put(comp, cb);
		}
		return panel;
	}

	public IDynamicComponent getControlByName(String name) {
		return (IDynamicComponent) m_controls.get(name);
	}

	public void setEditable(boolean editable) {
		List comps = new ArrayList(m_controls.values());
		for (int i = 0; i < comps.size(); i++)
			((IDynamicComponent) comps.get(i)).setControlEditable(editable);
	}

	public boolean validateInput() {
		List comps = new ArrayList(m_controls.values());
		for (int i = 0; i < comps.size(); i++) {
			IDynamicComponent comp = (IDynamicComponent) comps.get(i);
			ControlBean cb = (ControlBean) m_controlBeans.get(comp);
			// Only a required setting equal to Boolean.TRUE counts; null means not required.
			if (!Boolean.TRUE.equals(cb.getRequired()))
				continue;
			// Stops at the first empty required control in build order, names it by label in a
			// message, and moves focus to it.
			if (isEmpty(comp)) {
				JOptionPane.showMessageDialog(comp.getJComponent(), labelOf(cb) + " 不能为空");
				comp.getFocusGrabber(true).requestFocus();
				return false;
			}
		}
		return true;
	}

	public boolean warningInput() {
		List comps = new ArrayList(m_controls.values());
		for (int i = 0; i < comps.size(); i++) {
			IDynamicComponent comp = (IDynamicComponent) comps.get(i);
			ControlBean cb = (ControlBean) m_controlBeans.get(comp);
			// Controls without the warning flag, or with input, are skipped. "No" or a closed
			// dialog returns false with focus on that control, while "Yes" moves on to the next
			// empty one.
			if (!Boolean.TRUE.equals(cb.getWarning()) || !isEmpty(comp))
				continue;
			int answer = JOptionPane.showConfirmDialog(comp.getJComponent(), labelOf(cb) + " 为空，是否继续？", "",
					JOptionPane.YES_NO_OPTION);
			if (answer != JOptionPane.YES_OPTION) {
				comp.getFocusGrabber(true).requestFocus();
				return false;
			}
		}
		return true;
	}

	private static boolean isEmpty(IDynamicComponent comp) {
		Object value = comp.getControlInputValue();
		// A value of only whitespace, such as "  ", counts as empty.
		return value == null || value.toString().trim().length() == 0;
	}

	private static String labelOf(ControlBean cb) {
		// Falls back to the control name when no label is configured.
		return (cb.getLabel() != null) ? cb.getLabel() : cb.getName();
	}

	public void restoreFocusPosition() {
		List comps = new ArrayList(m_controls.values());
		for (int i = 0; i < comps.size(); i++) {
			IDynamicComponent comp = (IDynamicComponent) comps.get(i);
			// Focus goes to the first enabled control in build order; nothing happens when none is
			// enabled.
			if (comp.isControlEnabled()) {
				comp.getFocusGrabber(true).requestFocus();
				return;
			}
		}
	}

	public void saveToBeanClass(Object obj) throws Exception {
		List comps = new ArrayList(m_controls.values());
		for (int i = 0; i < comps.size(); i++) {
			IDynamicComponent comp = (IDynamicComponent) comps.get(i);
			// Controls that do not take part in data exchange are left out, in both save and
			// restore.
			if (comp.canDataExchange())
				comp.saveToBeanClass(obj);
		}
	}

	public void restoreFromBeanClass(Object obj) throws Exception {
		List comps = new ArrayList(m_controls.values());
		for (int i = 0; i < comps.size(); i++) {
			IDynamicComponent comp = (IDynamicComponent) comps.get(i);
			if (comp.canDataExchange())
				comp.restoreFromBeanClass(obj);
		}
	}
}
