/*
 * Check box label that, when its state changes, first enables or disables the attached dynamic
 * control and then tells each registered listener. The control is set with setIDynamicComponent
 * and may be absent. Listeners are told in the order they were added, and one added twice is told
 * twice.
 */
package com.fenronor.swing.common.ui.control.label;

import com.fenronor.swing.common.ui.control.ICheckLabel;
import com.fenronor.swing.common.ui.control.ICheckLabelListener;
import com.fenronor.swing.common.ui.control.IDynamicComponent;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * 带勾选框的标签：勾选时其元件可用，并通知监听者
 */
public class CheckLabel implements ICheckLabel {

	private JCheckBox m_check = new JCheckBox();

	private IDynamicComponent m_comp = null;

	private List m_listeners = new ArrayList();

	public CheckLabel() {
		m_check.setOpaque(false);
		m_check.addItemListener(new ItemListener() {
			// Item events fire only when the selection really changes, so setCheckStatus with the
			// current state notifies nobody.
			public void itemStateChanged(ItemEvent e) {
				boolean checked = m_check.isSelected();
				String name = null;
				// With no control attached, nothing is switched and listeners receive a null name.
				if (m_comp != null) {
					// The control is switched before the listeners run, so they already see it in
					// its new enabled state.
					m_comp.setControlEnabled(checked);
					name = m_comp.getName();
				}
				for (int i = 0; i < m_listeners.size(); i++)
					((ICheckLabelListener) m_listeners.get(i)).checkControlChanged(checked, name);
			}
		});
	}

	public void setIDynamicComponent(IDynamicComponent comp) {
		m_comp = comp;
	}

	public void addChangeListener(ICheckLabelListener listener) {
		m_listeners.add(listener);
	}

	public void setCheckStatus(boolean checked) {
		m_check.setSelected(checked);
	}

	public boolean getCheckStatus() {
		return m_check.isSelected();
	}

	public AbstractButton getCheckButton() {
		return m_check;
	}

	public JComponent getJComponent() {
		// The check box itself is the label component, so its text and icon show beside the box.
		return m_check;
	}

	public void setLabelText(String text) {
		m_check.setText(text);
	}

	public void setLabelIcon(Icon icon) {
		m_check.setIcon(icon);
	}

	public void setFrontColor(Color color) {
		m_check.setForeground(color);
	}

	public void setControlFont(Font font) {
		m_check.setFont(font);
	}

	public void setControlBorder(Border border) {
		m_check.setBorder(border);
	}
}
