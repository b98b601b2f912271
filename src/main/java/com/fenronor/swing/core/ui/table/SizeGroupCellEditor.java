/*
 * Edits a table cell through a combo box whose choices come from a static list shared by every
 * instance. reloadChoiceList fills that list with a fixed default entry, then the values of the
 * Attribute records whose attributeName is DEFAULT_GROUP_ATTR. Until it runs, the list is empty
 * and the combo gets no items. Each edit refills the combo from the list, so a reload shows at the
 * next edit. The edited value is the combo's selection.
 */
package com.fenronor.swing.core.ui.table;

import com.fenronor.swing.common.ui.table.editor.AbstractTableCellEditor;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.Attribute;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.KeyStroke;

public class SizeGroupCellEditor extends AbstractTableCellEditor {

	private static final long serialVersionUID = 1L;
	public final static String DEFAULT_GROUP_ATTR = "SizeGroup";
	private static List m_choiceList = new ArrayList();
	private JComboBox m_combox = new JComboBox();

	public static void reloadChoiceList() {
		m_choiceList.clear();
		// The default entry is added before the query runs, so it stays first and remains even
		// when the query finds nothing or throws.
		m_choiceList.add("缺省组");
		try {
			IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
			String query = "from Attribute o where o.attributeName='"
					+ DEFAULT_GROUP_ATTR + "'";
			List list = manager.universalQuery(query, null);
			if (list == null || list.size() == 0) {
				return;
			}
			for (int i = 0; i < list.size(); i++) {
				Attribute attr = (Attribute) list.get(i);
				m_choiceList.add(attr.getAttributeValue());
			}

		} catch (Exception ex) {
			// A failure is only printed; entries added before it stay in the list.
			ex.printStackTrace();
		}

	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int col) {
		super.getTableCellEditorComponent(table, value, isSelected, row, col);
		m_combox.removeAllItems();
		for (int i = 0; i < m_choiceList.size(); i++) {
			m_combox.addItem(m_choiceList.get(i));
		}
		// Refilling selects the first choice. A value that is not in the list therefore leaves the
		// default entry selected, and null clears the selection.
		m_combox.setSelectedItem(value);
		return m_combox;
	}

	public void grabEditFocus() {
		m_combox.grabFocus();
	}

	public Object getCellEditorValue() {
		return m_combox.getSelectedItem();
	}

	public void setControlFont(Font f) {
		if (f != null)
			m_combox.setFont(f);
	}

	public SizeGroupCellEditor() {
		super();
		this.m_combox.addFocusListener(createFocusListener());
		m_combox.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				"transfer");
		m_combox.getActionMap().put("transfer", this.createAbstractAction());
		setBorder(this.m_combox);
		this.m_combox.addKeyListener(new AbstractTableCellEditor.EditorKeyListener(this));
	}

}
