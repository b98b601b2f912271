/*
 * Dynamic control wrapping a JComboBox whose items are value objects, optionally with a small
 * button to its right. The constructor hooks the shared focus, item, key and mouse handlers onto
 * the box and routes button clicks to the ActionButtonClicked hook. When the box is editable,
 * commit turns the typed text into a selection: an existing item with the same text, or a new one
 * added through insertNewValue.
 */
package com.fenronor.swing.common.ui.control.simple;

import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * 下拉选择元件：各项为值对象 (以其 toString 显示)；可带一个"添加"按钮。
 * 可编辑时，输入的新值由 insertNewValue 加入。
 */
public class BasicCombox extends AbstractDynamicComponent {

	protected JComboBox m_comoBox;

	protected JButton m_button = new JButton("...");

	protected JPanel m_panel = new JPanel();

	/** 是否显示按钮 */
	protected boolean m_includeBtn = false;

	public BasicCombox() {
		this(new JComboBox());
	}

	/**
	 * Protected so subclasses can pass their own box, which then gets the same listeners.
	 */
	protected BasicCombox(JComboBox box) {
		m_comoBox = box;
		m_comoBox.addFocusListener(createFocusListener());
		m_comoBox.addItemListener(createActionItemHandler());
		m_comoBox.addKeyListener(new DynamicCtrlKeylistener(this));
		m_comoBox.addMouseListener(createMouseListener());
		m_button.setMargin(new java.awt.Insets(0, 2, 0, 2));
		m_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ActionButtonClicked();
			}
		});
	}

	/**
	 * 以 list 中的各项替换选择项，并选中第一项
	 */
	public void populateChoice(List list) {
		m_comoBox.removeAllItems();
		for (int i = 0; list != null && i < list.size(); i++)
			m_comoBox.addItem(list.get(i));
		// Selecting the first item means a non-empty list never leaves the box without a
		// selection.
		if (m_comoBox.getItemCount() > 0)
			m_comoBox.setSelectedIndex(0);
	}

	public JComboBox getJComboBox() {
		return m_comoBox;
	}

	public JComponent getJComponent() {
		if (!m_includeBtn)
			return m_comoBox;
		// The panel is rebuilt on each call, so calling again does not add the box and button
		// twice. The box column grows while the button keeps its preferred width.
		m_panel.removeAll();
		m_panel.setLayout(new FormLayout("fill:p:grow,p", "fill:p:grow"));
		CellConstraints cc = new CellConstraints();
		m_panel.add(m_comoBox, cc.xy(1, 1));
		m_panel.add(m_button, cc.xy(2, 1));
		m_panel.setOpaque(false);
		return m_panel;
	}

	public JComponent getFocusGrabber(boolean editable) {
		// An editable box takes focus in its editor's text component, so typing goes straight in.
		if (editable && m_comoBox.isEditable())
			return (JComponent) m_comoBox.getEditor().getEditorComponent();
		return m_comoBox;
	}

	protected List getPropSetComp() {
		List list = new ArrayList();
		list.add(m_comoBox);
		list.add(m_button);
		return list;
	}

	public Object getControlInputValue() {
		return m_comoBox.getSelectedItem();
	}

	public void setControlValue(Object value) {
		// Index -1 clears the selection; a value that is not among the items leaves a non-editable
		// box's selection unchanged.
		if (value == null)
			m_comoBox.setSelectedIndex(-1);
		else
			m_comoBox.setSelectedItem(value);
	}

	public void setControlEnabled(boolean enabled) {
		super.setControlEnabled(enabled);
		m_comoBox.setEnabled(enabled);
		m_button.setEnabled(enabled);
	}

	public boolean isControlEnabled() {
		// Reports the box only; the button is switched alongside it in setControlEnabled.
		return m_comoBox.isEnabled();
	}

	/**
	 * 不可编辑时只能从选择项中选取，不能输入
	 */
	public void setControlEditable(boolean editable) {
		m_comoBox.setEditable(editable);
	}

	/**
	 * 可编辑时，把输入框中的文本作为选中值 (不在选择项中时由 insertNewValue 加入)
	 */
	public void commit() {
		if (!m_comoBox.isEditable())
			return;
		Object item = m_comoBox.getEditor().getItem();
		// Blank or all-space text is ignored and keeps the current selection.
		String text = (item == null) ? "" : item.toString().trim();
		if (text.length() == 0)
			return;
		// Matching uses exact toString text. With items showing Apple and Pear, typing " Pear "
		// selects index 1, while "Plum" is added as the trimmed String and selected.
		int index = getIndexByValue(text);
		if (index >= 0)
			m_comoBox.setSelectedIndex(index);
		else
			insertNewValue(text);
	}

	/**
	 * 按钮按下时调用，子类覆盖
	 */
	protected void ActionButtonClicked() {
	}

	/**
	 * 加入一个新值并选中它
	 */
	protected boolean insertNewValue(Object value) {
		m_comoBox.addItem(value);
		m_comoBox.setSelectedItem(value);
		return true;
	}

	/**
	 * 显示文本为 value 的选择项序号，没有时为 -1
	 */
	protected int getIndexByValue(String value) {
		// The first matching item wins when texts repeat; null items are skipped.
		for (int i = 0; i < m_comoBox.getItemCount(); i++) {
			Object item = m_comoBox.getItemAt(i);
			if (item != null && item.toString().equals(value))
				return i;
		}
		return -1;
	}
}
