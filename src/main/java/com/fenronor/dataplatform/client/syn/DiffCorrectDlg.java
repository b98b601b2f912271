/*
 * Shows per-category counts of one comparison result and starts a correction run for them. The
 * constructor picks a correcting handler from the record's class name, fills a fixed three-row
 * table of category, count and corrected count, and hands the handler a progress display and the
 * record. showDetailDlg lays out a batch-size field, the read-only table and two buttons. Pressing
 * the correct button asks the handler to confirm, checks the batch size, then runs the handler's
 * work on a new thread while the progress window is shown.
 */
package com.fenronor.dataplatform.client.syn;

import com.fenronor.dataplatform.client.common.IDataHandler;
import com.fenronor.dataplatform.client.common.IProgress;
import com.fenronor.dataplatform.client.common.Progress;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.platform.http.ClientSideHandler;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class DiffCorrectDlg  extends JDialog{

	private static final long serialVersionUID = 1L;
	private JTable m_table = null;
	private CompareResultRecord m_record = null;
	/**
	 * Column headers; m_rowData is indexed [row][column] with one row per category shown by
	 * SynTableModel.
	 */
	private Object[] m_columnNames = {"比较结果类别","数量","校正数量"};
	private Object[][] m_rowData = new Object[3][3];
	private JButton m_synBtn = new JButton("校正");
	private JButton m_exitBtn = new JButton("退出");
	IDataHandler m_handler = null;
	//progress
	private IProgress m_progress = null;

	private JLabel m_label = new JLabel("批次数量");
	/**
	 * Batch size text, parsed into m_batch only when the correct button is pressed.
	 */
	private JTextField m_field = new JTextField("100");

	private Thread m_thread = null;

	/**
	 * Record class names ending with this suffix get the stock handler; all others use the general
	 * record handler.
	 */
	private final String STOCK_CLASS_NAME = "ProductChangeRecord";
	
	public DiffCorrectDlg(
		JFrame owner, CompareResultRecord record, ClientSideHandler handler
	){
		super(owner);
		setTitle("数据同步详细结果:" + record.getRecordName());

		m_record = record;
		String classTableName = m_record.getRecordClassName();
		if(classTableName.endsWith(STOCK_CLASS_NAME))
			m_handler = new StockCorrectingHandler(handler);
		else
			m_handler = new RecordCorrectingHandler(handler);

		m_rowData[0][0]="服务器中存在，本地不存在";
		// Each count uses a single-category filter in the same "label;" form that DetailShowDlg
		// builds, so the count matches what that dialog lists for the category.
		List rowList = m_record.getCompareResultList("服务器中存在，本地不存在;");
		m_rowData[0][1]=new Integer(rowList.size());
		// Corrected count starts at zero for each category.
		m_rowData[0][2]=new Integer(0);

		m_rowData[1][0]="服务器中不存在，本地存在";
		List rowList1 = m_record.getCompareResultList("服务器中不存在，本地存在;");
		m_rowData[1][1]=new Integer(rowList1.size());
		m_rowData[1][2]=new Integer(0);

		m_rowData[2][0]="数据不一致:";
		List rowList2 = m_record.getCompareResultList("数据不一致:;");
		m_rowData[2][1]=new Integer(rowList2.size());
		m_rowData[2][2]=new Integer(0);
		
        this.addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e){
                setVisible(false);
                dispose();
            }
        });
        
        m_synBtn.setFont(ResourceUtil.getFont());
        m_exitBtn.setFont(ResourceUtil.getFont());

        m_synBtn.addActionListener(new MyActionListener());
        m_exitBtn.addActionListener(new MyActionListener());

        m_progress = new Progress(this);
        // Progress and the record must be set on the handler before startWork runs, since the
        // handler reports to and works on them.
        m_handler.setProgress(m_progress);

        m_handler.setUserObject(m_record);
	}
	
	public void showDetailDlg(){
		m_table = new JTable(m_rowData, m_columnNames);
		// The array-built model is replaced at once by SynTableModel, which reads the same arrays
		// but makes every cell read-only.
		m_table.setModel(new SynTableModel(this));
		JScrollPane pane = new JScrollPane(
			m_table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
		);
		
		m_table.getTableHeader().setFont(ResourceUtil.getBoldFont(14));
		m_table.setFont(ResourceUtil.getFont());
		m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		TableColumn col = m_table.getColumnModel().getColumn(0);
			col.setPreferredWidth(180);
		col = m_table.getColumnModel().getColumn(1);
			col.setPreferredWidth(50);
		col = m_table.getColumnModel().getColumn(2);
			col.setPreferredWidth(80);
		
		Container content = getContentPane();
		content.add(buildBatchPanel(), BorderLayout.NORTH);
		content.add(pane, BorderLayout.CENTER);

		JPanel buttonpanel = new JPanel();
		buttonpanel.setLayout(new GridLayout(1, 2));
		buttonpanel.add(m_synBtn);
		buttonpanel.add(m_exitBtn);

		content.add(buttonpanel, BorderLayout.SOUTH);
		
		this.setSize(new Dimension(400, 300));
		ResourceUtil.moveWindowToCenter(this);
		setVisible(true);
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

	/**
	 * Replaced by the parsed field value on each validation, so the initial 500 is never passed
	 * while the field parses.
	 */
	int m_batch = 500;
	private synchronized boolean validBatch(){
		boolean result = true;
		try{
			// A non-integer or value below 1 fails; any parse exception is caught and turned into
			// the message dialog below.
			m_batch = Integer.parseInt(m_field.getText());
			if(m_batch < 1)
				result = false;
		}catch(Exception ex){
			result = false;
			ex.printStackTrace();
		}
		
		if(!result)
			JOptionPane.showMessageDialog(
				this, "请输入一个大于1的整数。"
			);

		return result;
	}

    class MyActionListener implements ActionListener{

        public void actionPerformed(ActionEvent e){
            Object source = e.getSource();
            if (source == m_exitBtn) {
                setVisible(false);
                dispose();
            }
    		else if(source == m_synBtn){
    			// The handler may veto the run, with this dialog as parent for any prompt it
    			// shows.
    			if(!m_handler.doBeforeCorrect( DiffCorrectDlg.this ))
    				return;
    			
    			if(!validBatch())
    				return;
    			
    			//run the correction in a background thread
    			m_thread = new Thread(){
    				public void run(){
    					m_handler.startWork(
    						new Integer(m_batch)
    					);
    				}
    			};
    			m_thread.start();

    			//beging showing progress
    			m_progress.showProgressGUI();
    		}
        }
    }

	public static class SynTableModel
	extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;

		private final DiffCorrectDlg owner;

		public SynTableModel(DiffCorrectDlg owner){
			super();
			this.owner = owner;
		}
		public int getColumnCount(){
			return owner.m_columnNames.length;
		}
		public int getRowCount(){
			// Fixed at three, matching the three categories filled in the constructor.
			return 3;
		}
		public boolean isCellEditable(int rowIndex,int columnIndex){
			return false;
		}
		public Object getValueAt(final int row, final int col){
			return owner.m_rowData[row][col];
		}
		public String getColumnName(int col){
			return (String)owner.m_columnNames[col];
		}
	}
}
