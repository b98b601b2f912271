/*
 * Offers a one-time correction of the differences found by a synchronization. The constructor
 * picks a correcting handler by the record's class-name suffix and counts the records in three
 * difference categories. showDetailDlg lays out a batch-size field, a read-only table of those
 * counts and two buttons. Pressing the correct button marks the record corrected, closes the
 * dialog and runs the handler on a background thread, reporting through the listener, progress bar
 * and logger passed in.
 */
package com.fenronor.dataplatform.client;

import com.fenronor.dataplatform.client.synch.PicCorrectingHandler;
import com.fenronor.dataplatform.client.synch.RecordCorrectingHandler;
import com.fenronor.dataplatform.client.syn.StockCorrectingHandler;
import com.fenronor.dataplatform.client.common.IDataHandler;
import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.reuse.SynchroBean;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Construct, then call showDetailDlg to display.
 */
public class DiffCorrectDlg extends JDialog {
	
	private static final long serialVersionUID = 1L;
	private JTable m_table = null;
	private SynchroBean m_record = null;
	private Object[] m_columnNames = {"比较结果类别", "数量", "校正数量"};
	/**
	 * Rows are the three categories; the columns are label, record count and corrected count,
	 * which starts at 0.
	 */
	private Object[][] m_rowData = new Object[3][3];
	private JButton m_synBtn = new JButton("校正");
	private JButton m_exitBtn = new JButton("退出");
	private IDataHandler m_handler = null;
	private JLabel m_label = new JLabel("批次数量");
	private JTextField m_field = new JTextField("100");
	private Thread m_thread = null;
	private final String STOCK_CLASS_NAME = "ProductChangeRecord";
	private final String PICTURE_CLASS = "ProductPicture";
	private Logger m_logger = null;
	private JProgressBar m_bar;
	
	
	public DiffCorrectDlg (JFrame owner, SynchroBean record, IDataHandler.IHandlerListener listner, JProgressBar bar, Logger log) {
		super(owner);
		this.setTitle("数据同步详细结果:" + record.getShowName());
		m_record = record;
		m_bar = bar;
		m_logger = log;
		String classTableName = record.getJavaClassName();
		// Matched by suffix, so a fully qualified class name still selects the stock or picture
		// handler; any other class gets the generic record handler.
		if (classTableName.endsWith(STOCK_CLASS_NAME)) {
			m_handler = new StockCorrectingHandler(ClientSideHandler.getHttpHandler());
		}
		else if (classTableName.endsWith(PICTURE_CLASS)) {
			m_handler = new PicCorrectingHandler();
		}
		else {
			m_handler = new RecordCorrectingHandler();
		}
		// Listener and logger must be set before startWork runs on the worker thread.
		m_handler.setHandlerListener(listner);
		m_handler.setLogger(m_logger);
		m_rowData[0][0] = "服务器中存在，本地不存在";
		// Each criteria is a single category label plus ";", the same token format DetailShowDlg
		// builds, so each count covers exactly one category.
		List rowList = m_record.getCompareResultList("服务器中存在，本地不存在" + ";");
		m_rowData[0][1] = new Integer(rowList.size());
		m_rowData[0][2] = new Integer(0);
		m_rowData[1][0] = "服务器中不存在，本地存在";
		List rowList1 = m_record.getCompareResultList("服务器中不存在，本地存在" + ";");
		m_rowData[1][1] = new Integer(rowList1.size());
		m_rowData[1][2] = new Integer(0);
		m_rowData[2][0] = "数据不一致:";
		List rowList2 = m_record.getCompareResultList("数据不一致:" + ";");
		m_rowData[2][1] = new Integer(rowList2.size());
		m_rowData[2][2] = new Integer(0);
		this.addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						setVisible(false);
						dispose();
					}
				}
		);
		m_synBtn.setFont(ResourceUtil.getFont());
		m_exitBtn.setFont(ResourceUtil.getFont());
		m_synBtn.addActionListener(new MyActionListener());
		m_exitBtn.addActionListener(new MyActionListener());
	}
	
	public void showDetailDlg(){
		m_table = new JTable(m_rowData, m_columnNames);
		// The custom model replaces the array-backed default so cells stay read-only while still
		// reading m_rowData.
		m_table.setModel(new SynTableModel());
		JScrollPane pane = new JScrollPane(
				m_table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		m_table.getTableHeader().setFont(ResourceUtil.getBoldFont(14));
		m_table.setFont(ResourceUtil.getFont());
		m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableColumn col = m_table.getColumnModel().getColumn(0);
		col.setPreferredWidth(180);
		TableColumn col1 = m_table.getColumnModel().getColumn(1);
		col1.setPreferredWidth(50);
		TableColumn col2 = m_table.getColumnModel().getColumn(2);
		col2.setPreferredWidth(80);
		
		Container content = this.getContentPane();
		content.add(buildBatchPanel(), BorderLayout.NORTH);
		content.add(pane, BorderLayout.CENTER);
		JPanel buttonpanel = new JPanel();
		buttonpanel.setLayout(new GridLayout(1, 2));
		buttonpanel.add(m_synBtn);
		buttonpanel.add(m_exitBtn);
		content.add(buttonpanel, BorderLayout.SOUTH);
		this.setSize(new Dimension(400, 300));
		ResourceUtil.moveWindowToCenter(this);		
		this.setVisible(true);
	}	
	
	
	private JPanel buildBatchPanel(){
		JPanel p = new JPanel();
		p.setLayout(new FlowLayout());
		m_label.setFont(ResourceUtil.getFont());
		m_field.setFont(ResourceUtil.getFont());
		p.add(m_label);
		p.add(m_field);
		return p;
	}
	
	public class SynTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		
		
		public int getColumnCount() {
			return m_columnNames.length;
		}

		public int getRowCount() {
			// Fixed at three to match the m_rowData rows filled in the constructor.
			return 3;
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
		
		public Object getValueAt(int row, int col) {
			return m_rowData[row][col];
		}
		
		public String getColumnName(int col){
			return (String)m_columnNames[col];
		}
	}
	
	private class MyActionListener implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if (source == m_exitBtn) {
				setVisible(false);
				dispose();
			}
			else if (source == m_synBtn) {
				// a correction may only run once per synchronization
				if (m_record.isCorrectDone()) {
					JOptionPane.showMessageDialog(
							DiffCorrectDlg.this, "对不起，您已经做过一次修正了,请您重新同步数据然后再做修正");
					return;
				}
				// The flag is set before the worker starts, so reopening a dialog on this record
				// refuses a second run even while the first is still working.
				DiffCorrectDlg.this.dispose();
				m_record.setCorrectDone(true);
				// The bar is switched to indeterminate here on the event thread before the work
				// begins.
				m_bar.setIndeterminate(true);
				
				// Running the handler off the event thread keeps the UI responsive during the
				// correction.
				m_thread = new Thread() {
					public void run() {
						try {
							m_handler.startWork(m_record);
						}
						catch (Throwable ex) {
							StringWriter str = new StringWriter();
							ex.printStackTrace(new PrintWriter(str));
							m_logger.error(str.getBuffer().toString());
						}
						
					}
				};
				m_thread.start();
			}
		}
		
	}
	
}
