/*
 * Shows one synchronization result as a dialog holding a table of compared records, with four
 * check boxes that filter the rows by comparison category. The constructor takes the column layout
 * from one reference record. showDetailDlg builds the UI and does the first load. Each box toggle
 * calls sortoutRecords, which rebuilds a criteria string from the ticked boxes and reloads the
 * model only when that string changed. Per-type renderers draw the cells with alternating row
 * shading.
 */
package com.fenronor.dataplatform.client;

import com.fenronor.swing.common.ui.table.TableLabel;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.reuse.SynchroBean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Construct, then call showDetailDlg; the constructor alone builds no UI.
 */
public class DetailShowDlg extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Each box label is reused verbatim as a criteria token in sortoutRecords, so a label change
	 * must be made in both places.
	 */
	private JCheckBox m_localMiss = new JCheckBox("服务器中存在，本地不存在");
	private JCheckBox m_remoteMiss = new JCheckBox("服务器中不存在，本地存在");
	private JCheckBox m_same = new JCheckBox("数据一致:");
	private JCheckBox m_diff = new JCheckBox("数据不一致:");
	private JTable m_table = null;
	private SynTableModel m_model = new SynTableModel();
	private SynchroBean m_record = null;
	/**
	 * Reference record that fixes the column count, names and classes for every row of the model.
	 */
	private CompareRecord m_tableRecord = null;
	
	
	
	public DetailShowDlg (JFrame owner, SynchroBean record) {
		super(owner);
		this.setTitle("数据同步详细结果:" + record.getShowName());
		m_record = record;
		// The list returned for a null criteria must hold at least one entry, or get(0) throws and
		// no dialog is built.
		List rowList = m_record.getCompareResultList(null);
		m_tableRecord = (CompareRecord) rowList.get(0);
		this.addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						setVisible(false);
						dispose();
					}
				}
		);
	}
	
	/**
	 * Must run before the table exists: sortoutRecords runs here before new JTable, so the model
	 * already has rows when the table first reads it.
	 */
	public void showDetailDlg(){
		changeListener l = new changeListener();
		JPanel checkPanel = new JPanel(new FlowLayout());
		checkPanel.add(m_localMiss);
		m_localMiss.setSelected(true);
		m_localMiss.addActionListener(l);
		checkPanel.add(m_remoteMiss);
		m_remoteMiss.setSelected(true);
		m_remoteMiss.addActionListener(l);
		checkPanel.add(m_same);
		// Matching records start hidden; the other three categories start shown, giving a first
		// criteria of three tokens.
		m_same.setSelected(false);
		m_same.addActionListener(l);
		checkPanel.add(m_diff);
		m_diff.setSelected(true);
		m_diff.addActionListener(l);
		sortoutRecords();
		m_table = new JTable(m_model);
		JScrollPane pane = new JScrollPane(
				m_table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		m_table.getTableHeader().setFont(ResourceUtil.getBoldFont(14));
		// Auto-resize off keeps the fixed widths below and lets the horizontal scrollbar appear
		// when columns overflow.
		m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Renderers are picked by the class getColumnClass reports, which comes from the reference
		// record's values.
		m_table.setDefaultRenderer(
				String.class, new TextRender());
		m_table.setDefaultRenderer(
				Integer.class, new TextRender());
		m_table.setDefaultRenderer(
				Timestamp.class, new TimestampRender());
		m_table.setDefaultRenderer(
				Date.class, new DateRender());
		m_table.setDefaultRenderer(
				Long.class, new TextRender());
		int columns = m_table.getColumnCount();
		for (int i = 0; i < columns; i++) {
			TableColumn col = m_table.getColumnModel().getColumn(i);
			// Column 0 is the narrow row-number column and the last column gets extra room; for
			// example, 5 data columns give 6 columns: 40 max, four of 150, and one of 400.
			if (i == 0) {
				col.setMaxWidth(40);
			}
			else if (i == columns -1) {
				col.setPreferredWidth(400);
			}
			else {
				col.setPreferredWidth(150);
			}
		}
		Container content = this.getContentPane();
		content.add(checkPanel, BorderLayout.NORTH);
		content.add(pane, BorderLayout.CENTER);
		this.setSize(new Dimension(500, 400));
		this.setLocation(200, 200);
		this.setVisible(true);
	}
	
	
	// criteria last applied to the model; unchanged criteria skip the reload
	private String m_criteria = "";
	/**
	 * Builds a string such as "A;B;" from the ticked box labels in fixed order, so the same
	 * selection always gives the same string; returns true only when the model was reloaded.
	 */
	private boolean sortoutRecords(){
		String criteria = "";
		if (m_localMiss.isSelected()) {
			criteria += "服务器中存在，本地不存在" + ";";
		}
		if (m_remoteMiss.isSelected()) {
			criteria += "服务器中不存在，本地存在" + ";";
		}
		if (m_same.isSelected()) {
			criteria += "数据一致:" + ";";
		}
		if (m_diff.isSelected()) {
			criteria += "数据不一致:" + ";";
		}
		// Unchanged criteria skip the query and the repaint.
		if (m_criteria.equals(criteria)) {
			return false;
		}
		m_criteria = criteria;
		// Leaves the last-applied criteria in m_criteria, so the next toggle is compared against
		// it.
		m_model.setDataList(m_record.getCompareResultList(criteria));
		return true;
	}
	
	
	
	/**
	 * Shared by all four check boxes.
	 */
	private class changeListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (sortoutRecords()) {
				// setDataList fires no model event itself, so the table is told here that all rows
				// may have changed.
				m_table.tableChanged(new TableModelEvent(m_model));
			}
		}
	}
	
	
	
	/**
	 * Column indexes are shifted by one against the record's columns because column 0 holds the
	 * row number.
	 */
	public class SynTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private List m_rowList = new ArrayList();
		
		public void setDataList(List list) {
			// Replaces the row list by reference without notifying listeners; callers must fire
			// the change.
			m_rowList = list;
		}
		
		public int getColumnCount() {
			return m_tableRecord.getColumnList().size() + 1;
		}
		
		/**
		 * The class is taken from the reference record's value (flag true), not from each row; a
		 * null value falls back to Object, which none of the registered renderers covers.
		 */
		public Class getColumnClass(int columnIndex) {
			if (columnIndex == 0) {
				return String.class;
			}
			Object value = m_tableRecord.getColumnValueByIndex(columnIndex - 1, true);
			if (null != value) {
				return value.getClass();
			}
			return Object.class;
		}

		public int getRowCount() {
			return m_rowList.size();
		}

		public Object getValueAt(int row, int col) {
			if (col == 0) {
				// One-based row number, so row 0 shows "1".
				return "" + (row + 1);
			}
			CompareRecord record = (CompareRecord) m_rowList.get(row);
			// Data rows read with flag false, unlike the reference record reads in getColumnClass.
			return record.getColumnValueByIndex(col - 1, false);
		}
		
		public String getColumnName(int col){
			if (col == 0) {
				return " ";
			}
			String name = (String) m_tableRecord.getColumnList().get(
					col - 1);
			// The stored column name is mapped to a display name through CompareRecord.
			return CompareRecord.getShowName(name);
		}
	}
	
	
	
	/**
	 * One label is reused for every cell, so each call must reset its text and colours.
	 */
	private class TextRender implements TableCellRenderer {
		private TableLabel m_label = new TableLabel();
		public TextRender() {
			m_label.setFont(ResourceUtil.getFont());
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, 
				boolean isSelected, boolean hasFocus, int row, int col) {
			if (null != value) {
				m_label.setText(value.toString());
				m_label.setToolTipText(value.toString());
			}
			else {
				m_label.setText("");
			}
			if (isSelected) {
				m_label.setForeground(table.getSelectionForeground());
				m_label.setBackground(table.getSelectionBackground());
			}
			else {
				m_label.setForeground(table.getForeground());
				// Even rows use the table background and odd rows a fixed light blue, each with a
				// matching one-pixel border so cell edges stay invisible.
				if (row%2 == 0) {
					m_label.setBackground(table.getBackground());
					m_label.setBorder(new LineBorder(table.getBackground(), 1));
				}
				else {
					m_label.setBackground(new Color(227, 238, 254));
					m_label.setBorder(new LineBorder(new Color(227, 238, 254), 1));
				}
			}
			return m_label;
		}
		
	}
	
	
	private class TimestampRender implements TableCellRenderer {
		private TableLabel m_label = new TableLabel();
		private SimpleDateFormat m_format  = null;
		
		public TimestampRender() {
			m_label.setFont(ResourceUtil.getFont());
			// Pattern gives year-month-day, then hour and minute after a comma.
			m_format = new SimpleDateFormat("yyyy-MM-dd,HH:mm", new Locale("zh", "cn"));
		}
		
		public Component getTableCellRendererComponent(
				JTable table, Object val, boolean isSelected, 
				boolean hasFocus, int row, int col) {
			if (isSelected) {
				m_label.setForeground(table.getSelectionForeground());
				m_label.setBackground(table.getSelectionBackground());
			}
			else {
				m_label.setForeground(table.getForeground());
				if (row%2 == 0) {
					m_label.setBackground(table.getBackground());
					m_label.setBorder(new LineBorder(table.getBackground(), 1));
				}
				else {
					m_label.setBackground(new Color(227, 238, 254));
					m_label.setBorder(new LineBorder(new Color(227, 238, 254), 1));
				}
			}
			if (null == val) {
				m_label.setText("");
				return m_label;
			}
			// A value that is not a Timestamp is caught and leaves the label text unchanged.
			try {
				m_label.setText(m_format.format((Timestamp)val));
			}
			catch (ClassCastException ex) {
				;
			}
			return m_label;
		}
	}
	
	/**
	 * Writes dates as two-digit year, month and day, each followed by its unit character.
	 */
	private class DateRender implements TableCellRenderer {
		private TableLabel m_label = new TableLabel();
		private String m_yearLabel = "年";
		private String m_monthLabel = "月";
		private String m_dateLabel = "日";
		
		
		public DateRender() {
			m_label.setFont(ResourceUtil.getFont());
		}
		
		public Component getTableCellRendererComponent(
				JTable table, Object val, boolean isSelected, 
				boolean hasFocus, int row, int col) {
			if (isSelected) {
				m_label.setForeground(table.getSelectionForeground());
				m_label.setBackground(table.getSelectionBackground());
			}
			else {
				m_label.setForeground(table.getForeground());
				if (row%2 == 0) {
					m_label.setBackground(table.getBackground());
					m_label.setBorder(new LineBorder(table.getBackground(), 1));
				}
				else {
					m_label.setBackground(new Color(227, 238, 254));
					m_label.setBorder(new LineBorder(new Color(227, 238, 254), 1));
				}
			}
			if (null == val) {
				m_label.setText("");
				return m_label;
			}
			try {
				Date value = (Date) val;
				Calendar calendar = Calendar.getInstance( new Locale("zh", "cn"));
				calendar.setTime(value);
				int yearInt = calendar.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, so 2 becomes 3 and is then padded to "03".
				int monthInt = calendar.get(Calendar.MONTH) + 1;
				int dateInt = calendar.get(Calendar.DATE);
				String date = null;
				String month = null;
				String year = null;
				if (dateInt < 10) {
					date = "0" + dateInt;
				}
				else {
					date = "" + dateInt;
				}
				if (monthInt < 10) {
					month = "0" + monthInt;
				}
				else {
					month = "" + monthInt;
				}
				// A four-digit year above 1900 keeps its last two digits through substring(2).
				if (yearInt > 1900 ) {
					year = "" + yearInt;
					year = year.substring(2);
				}
				m_label.setText(year + this.m_yearLabel + month + m_monthLabel + date + m_dateLabel);
			}
			catch (ClassCastException ex) {
				;
			}
			return m_label;
		}
	}

	

}
