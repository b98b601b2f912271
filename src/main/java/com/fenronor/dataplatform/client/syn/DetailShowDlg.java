/*
 * Shows the rows of one comparison result in a filterable table inside a dialog. The constructor
 * keeps the result and takes its first unfiltered row as a template for column names and types.
 * showDetailDlg builds four category checkboxes, loads the first filtered row list, then builds
 * the table. Later checkbox clicks call sortoutRecords through the shared listener, which swaps
 * the model's row list and refreshes the table only when the filter changed. Two renderers draw
 * text and dates as striped rows.
 */
package com.fenronor.dataplatform.client.syn;

import com.fenronor.swing.common.ui.table.TableLabel;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.model.CompareRecord;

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

public class DetailShowDlg  extends JDialog{

	private static final long serialVersionUID = 1L;
	/**
	 * Each checkbox label is repeated as a literal filter token in sortoutRecords, so a label
	 * change must be made in both places.
	 */
	private JCheckBox m_localMiss = 
		new JCheckBox("服务器中存在，本地不存在");
	private JCheckBox m_remoteMiss = 
		new JCheckBox("服务器中不存在，本地存在");
	private JCheckBox m_same = new JCheckBox("数据一致:");
	private JCheckBox m_diff = new JCheckBox("数据不一致:");
	
	private JTable m_table = null;
	/**
	 * The model reads m_tableRecord through its owner, which works because the table that calls it
	 * is only built in showDetailDlg, after the constructor has set that field.
	 */
	private SynTableModel m_model = new SynTableModel(this);
	private CompareResultRecord m_record = null;
	private CompareRecord m_tableRecord = null;
	/**
	 * Last filter string passed to the record; starting empty lets the first sortoutRecords call
	 * with any box ticked load rows.
	 */
	private String m_criteria = "";

	public DetailShowDlg(
		JFrame owner, CompareResultRecord record
	){
		super(owner);
		setTitle("数据同步详细结果:" + record.getRecordName());

		m_record = record;
		// A null filter returns all rows; the list must hold at least one element or get(0)
		// throws, since the first row serves as the column template.
		List rowList = m_record.getCompareResultList(null);
		m_tableRecord = (CompareRecord)rowList.get(0);

        this.addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e){
                setVisible(false);
                dispose();
            }
        });
	}
	
	public void showDetailDlg(){
		
		// One listener instance serves all four checkboxes, since each click only needs the whole
		// filter rebuilt.
		changeListener l = new changeListener();
		
		JPanel checkPanel = new JPanel(new FlowLayout());
		checkPanel.add(m_localMiss);
		m_localMiss.setSelected(true);
		m_localMiss.addActionListener(l);
		
		checkPanel.add(m_remoteMiss);
		m_remoteMiss.setSelected(true);
		m_remoteMiss.addActionListener(l);
		
		checkPanel.add(m_same);
		// Defaults show every mismatch category and hide rows whose data agrees.
		m_same.setSelected(false);
		m_same.addActionListener(l);
		
		checkPanel.add(m_diff);
		m_diff.setSelected(true);
		m_diff.addActionListener(l);

		// Must run before the JTable is built so the model already holds rows when the table first
		// queries it.
		sortoutRecords();

		m_table = new JTable(m_model);
		JScrollPane pane = new JScrollPane(
			m_table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
		);
		
		m_table.getTableHeader().setFont(ResourceUtil.getBoldFont(14));
		m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		// Renderers are chosen by the class that SynTableModel.getColumnClass reports, which comes
		// from the template row's values.
		m_table.setDefaultRenderer(String.class,
            new TextRender());
		m_table.setDefaultRenderer(Integer.class,
            new TextRender());
		m_table.setDefaultRenderer(Date.class,
            new DateRender());
		m_table.setDefaultRenderer(Long.class,
            new TextRender());

		int columns = m_table.getColumnCount();
		// Column 0 is the row-number column, capped narrow; the last column gets the widest
		// preferred width.
		for (int i = 0; i < columns; i++){
			TableColumn col = m_table.getColumnModel().getColumn(i);
			if(i == 0)
				col.setMaxWidth(40);
			else if( i == (columns - 1) )
				col.setPreferredWidth(400);
			else
				col.setPreferredWidth(150);
		}
		
		Container content = getContentPane();
		content.add(checkPanel, BorderLayout.NORTH);
		content.add(pane, BorderLayout.CENTER);
		
		this.setSize(new Dimension(500, 400));
		setLocation(200,200);
		setVisible(true);
	}
	
	private boolean sortoutRecords(){
		String criteria = "";
		
		// Tokens are appended in a fixed order with a ";" after each, e.g. the first and last
		// boxes ticked gives "服务器中存在，本地不存在;数据不一致:;".
		if(m_localMiss.isSelected())
			criteria += "服务器中存在，本地不存在" + ";";
		if(m_remoteMiss.isSelected())
			criteria += "服务器中不存在，本地存在" + ";";
		if(m_same.isSelected())
			criteria += "数据一致:" + ";";
		if(m_diff.isSelected())
			criteria += "数据不一致:" + ";";
		
		// Returning false tells the listener nothing changed, so no reload or repaint happens.
		if( m_criteria.equals(criteria) )
			return false;

		m_criteria = criteria;
		// The new list is stored without firing a model event; the caller must notify the table.
		m_model.setDataList( m_record.getCompareResultList(criteria) );

		return true;
	}
		
	/**
	 * define a table model used to show data records in the table
	 */
	public static class SynTableModel
	extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;
		private List m_rowList;
		private final DetailShowDlg owner;

		public SynTableModel(DetailShowDlg owner){
			super();
			this.owner = owner;
			m_rowList = new ArrayList();
		}

		public void setDataList(List list){
			m_rowList = list;
		}

		public int getColumnCount(){
			// One extra column in front of the record's columns holds the row number.
			return owner.m_tableRecord.getColumnList().size() + 1;
		}

		public Class getColumnClass(int columnIndex){
			if(columnIndex == 0){
                return String.class;
			}
			// The column class comes from the template row's value (flag true); a null value falls
			// back to Object.class and so to the table's default renderer.
			Object value = owner.m_tableRecord.getColumnValueByIndex(columnIndex - 1, true);
			if(null != value)
				return value.getClass();
            return Object.class;
		}

		public int getRowCount(){
			return m_rowList.size();
		}
		public Object getValueAt(final int row, final int col){
			if( col == 0 ){
				// Row numbers are 1-based strings, e.g. row index 0 shows "1".
				return "" + (row + 1);
			}else{
				CompareRecord record = (CompareRecord) m_rowList.get(row);
				// Data columns are offset by one because column 0 is the row number.
				return record.getColumnValueByIndex(col - 1, false);
			}
		}
		public String getColumnName(int col){
			if(col == 0){
				return " ";
			}else{
                String name = (String) owner.m_tableRecord.getColumnList().get(col-1);
                return CompareRecord.getShowName(name);
			}
		}
	}

    private class changeListener implements ActionListener{
        public void actionPerformed(ActionEvent e) {
        	// tableChanged with a bare model event tells the table all rows may have changed,
        	// covering the swap made without an event in setDataList.
        	if(sortoutRecords()){
        		m_table.tableChanged(new TableModelEvent(m_model));
        	}
        }
    }

	/**
	 * A single label is reconfigured and returned for every cell, so each call must set text,
	 * colours and border again.
	 */
	private class TextRender extends Object implements TableCellRenderer {

		private TableLabel m_label = new TableLabel();

		public TextRender(){
			m_label.setFont(ResourceUtil.getFont());
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			
			if(null != value) {
				m_label.setText(value.toString());
				m_label.setToolTipText(value.toString());
			}
			else {
				m_label.setText("");
			}

			if(isSelected){
				m_label.setForeground(table.getSelectionForeground());
				m_label.setBackground(table.getSelectionBackground());
			}
			else{
				m_label.setForeground(table.getForeground());
				// Unselected rows alternate between the table background and a light blue, with a
				// 1-pixel border in the same colour.
				if( row % 2 == 0){
					m_label.setBackground(table.getBackground());
					m_label.setBorder(new LineBorder(table.getBackground(), 1));
				}
				else{
					m_label.setBackground(new Color(227,238,254));
					m_label.setBorder(new LineBorder(new Color(227,238,254), 1));
				}
			}

			return m_label;
		}
	}

	/**
	 * Formats Date cells as two-digit year, month and day, each followed by its character label.
	 */
	private class DateRender extends Object implements TableCellRenderer {

		private TableLabel m_label = new TableLabel();
		private String m_yearLabel = "年";
		private String m_monthLabel = "月";
		private String m_dateLabel = "日";

		public DateRender(){
			m_label.setFont(ResourceUtil.getFont());
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object val, boolean isSelected, boolean hasFocus, int row, int col) {
			if(isSelected){
				m_label.setForeground(table.getSelectionForeground());
				m_label.setBackground(table.getSelectionBackground());
			}
			else{
				m_label.setForeground(table.getForeground());
				if( row % 2 == 0){
					m_label.setBackground(table.getBackground());
					m_label.setBorder(new LineBorder(table.getBackground(), 1));
				}
				else{
					m_label.setBackground(new Color(227,238,254));
					m_label.setBorder(new LineBorder(new Color(227,238,254), 1));
				}
			}

			if(null == val) {
				m_label.setText("");
				return m_label;
			}

			try {
				Date value = (Date)val;
				Calendar calendar = Calendar.getInstance(new Locale("zh","cn"));
				calendar.setTime(value);

				int yearInt = calendar.get(Calendar.YEAR);
				// Calendar months are zero-based, so index 2 becomes 3 and is padded to "03"; day
				// 5 likewise becomes "05".
				int monthInt = calendar.get(Calendar.MONTH) + 1;
				int dateInt = calendar.get(Calendar.DATE);

				String date = null;
				String month = null;
				String year = null;

				if(dateInt < 10)
					date = "0" + dateInt;
				else
					date = "" + dateInt;
				if(monthInt < 10)
					month = "0" + monthInt;
				else
					month = "" + monthInt;
				// A four-digit year keeps only its last two digits through substring(2).
				if(yearInt > 1900){
					year = "" + yearInt;
					year = year.substring(2);
				}

				m_label.setText(
					year + m_yearLabel + month + m_monthLabel + date + m_dateLabel
				);
			} catch (ClassCastException e) {}
			return m_label;
		}
	}
}
