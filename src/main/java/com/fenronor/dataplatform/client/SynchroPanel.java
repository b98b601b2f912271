/*
 * Runs a desktop window that lists synchronization records in a table and lets the user check,
 * inspect and correct data differences for the selected row. The constructor loads configuration,
 * builds two compare handlers and fills the shared row list that both the table model and
 * checkSelection index by row. A button press on the event thread picks a handler by the record's
 * class name, then runs it on a worker thread. The handler reports back through a listener that
 * re-posts updates to the event thread to stop the progress bar and refresh the row. Correction is
 * allowed once per check, tracked by a flag on the record.
 */
package com.fenronor.dataplatform.client;

import com.fenronor.swing.common.ui.table.TableLabel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.dataplatform.client.syn.RecordCompareHandler;
import com.fenronor.dataplatform.client.syn.StockCompareHandler;
import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.dataplatform.client.util.TransferUtil;
import com.fenronor.dataplatform.client.common.AbstractDataHandler;
import com.fenronor.dataplatform.client.common.IDataHandler;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.reuse.SynchroBean;

import de.obritro.jcalendar.JCalendarComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * 总的数据同步程序入口。
 * 
 */
public class SynchroPanel extends BaseFrame {
	private static final long serialVersionUID = 1L;

	private JButton m_synBtn = new JButton("启动检测");

	private JButton m_exitBtn = new JButton("退出程序");

	private JButton m_detailBtn = new JButton("详细结果");

	private JButton m_correctBtn = new JButton("修正差异");
	
	private JLabel m_infoLabel = new JLabel("欢迎星禾门店数据同步工具");

	private JTable m_table = null;

	/**
	 * Handler used for records whose Java class name ends with STOCK_CLASS_NAME; every other
	 * record goes to m_defaultHandler.
	 */
	private IDataHandler m_stockHandler = null; 
	
	private IDataHandler m_defaultHandler = null;
	
	private final String STOCK_CLASS_NAME = "ProductChangeRecord";
	
	/**
	 * Chosen in processSyn and read later by the worker thread, so it must be assigned before the
	 * thread starts.
	 */
	private IDataHandler m_currentHandler = null;

	/**
	 * Record the last button action worked on; the worker thread passes this field to the handler
	 * when it runs.
	 */
	private SynchroBean m_currentRecord = null;

	/**
	 * One SynchroBean per table row, in table order; the model's row count and checkSelection's
	 * row-to-record lookup both depend on this list.
	 */
	private List m_rowList = new ArrayList();
	
	/**
	 * One listener instance, shared by both handlers and by the correction dialog, so all progress
	 * reports update the same label and bar.
	 */
	private MyHandlerListener m_listner = new MyHandlerListener();
	
	private JProgressBar m_ProgressBar = new JProgressBar(0, 100);

	public static void main(String[] args) {
		new SynchroPanel();
	}

	private SynchroPanel() {
		// Any exception during startup is only logged, so the window may never appear while the
		// process keeps running.
		try {
			mainStartInit();
			this.setTitle("星禾门店数据同步工具");
            ClientSideHandler.setLogger(m_logger);
			
			// If initDataBase returns false, the program exits before any handler or window is
			// built.
			if(initDataBase(false)) {
			    // A null IP result is treated as fatal: the user sees a message and the program
			    // exits.
			    if(null == ClientSideHandler.refreshIP( )) {
			        JOptionPane.showMessageDialog(this, "IP地址解析错误");
			        System.exit(0);
			    }
                ClientSideHandler.registerTransErrorListener(new MyTransErrorListener( ));
				AbstractDataHandler.setStartFromClient( );
                // Column mapping is set on CompareRecord before the handlers are created,
                // presumably so compare results can resolve column names when built.
                CompareRecord.setMappingInfo(m_loader.ProductColNameList(m_prefix), m_loader.getColumShowNameMapping(m_prefix));
				
				m_stockHandler = new StockCompareHandler(ClientSideHandler.getHttpHandler( ));
				m_stockHandler.setLogger(m_logger);
                
                m_defaultHandler = new RecordCompareHandler(ClientSideHandler.getHttpHandler( ));
                m_defaultHandler.setLogger(m_logger);
				
				// The exchange configuration for this unit becomes the table rows; its order fixes
				// which record each row index selects.
				m_rowList = TransferUtil.toSynchroBeans(m_loader.getExchangeConfig(m_thisUnit.getUnitName( )));
				
				SynTableModel model = new SynTableModel();

				// 修改jvm缺省的外观
				UIManager.setLookAndFeel(UIManager
						.getSystemLookAndFeelClassName());

				// 设置一些界面控件字体和增加一些监听器
				m_infoLabel.setFont(ResourceUtil.getBoldFont(16));
				m_synBtn.setFont(ResourceUtil.getFont());
				m_exitBtn.setFont(ResourceUtil.getFont());
				m_detailBtn.setFont(ResourceUtil.getFont());
				m_correctBtn.setFont(ResourceUtil.getFont());

				m_synBtn.addActionListener(new MyActionListener());
				m_exitBtn.addActionListener(new MyActionListener());
				m_detailBtn.addActionListener(new MyActionListener());
				m_correctBtn.addActionListener(new MyActionListener());

				m_table = new JTable(model);
				m_table.getTableHeader().setFont(ResourceUtil.getBoldFont(14));
				m_table.setFont(ResourceUtil.getFont());
				m_table.setRowSelectionAllowed(true);
				m_table
						.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				// Renderers are looked up by header text, so these strings must match the names in
				// SynTableModel's m_colNameMapping exactly, or getColumn throws
				// IllegalArgumentException; the second column keeps the default renderer.
				m_table.getColumn("同步记录名称").setCellRenderer(new TextRender());
				m_table.getColumn("同步起始日期").setCellRenderer(new DateRender());
				m_table.getColumn("记录总数").setCellRenderer(new TextRender());
				m_table.getColumn("数据同步数").setCellRenderer(new TextRender());
				m_table.getColumn("数据不同步数").setCellRenderer(new TextRender());

				// 设置表格
				JPanel mainpanel = (JPanel)getContentPane( );
				// One column that grows to the window width, and four rows: label, progress bar,
				// table and buttons, in the order added below.
				mainpanel.setLayout(new FormLayout("fill:p:grow",
						"p,p,p,p"));
				CellConstraints cc = new CellConstraints();

				mainpanel.add(m_infoLabel, cc.xy(1, 1));
				mainpanel.add(m_ProgressBar, cc.xy(1, 2));
				mainpanel.add(new JScrollPane(m_table),
						cc.xy(1, 3));

				JPanel buttonpanel = new JPanel();
				buttonpanel.setLayout(new GridLayout(1, 4));
				buttonpanel.add(m_synBtn);
				buttonpanel.add(m_detailBtn);
				buttonpanel.add(m_correctBtn);
				buttonpanel.add(m_exitBtn);

				// 主面板到此结束，设置大小、显示
				mainpanel.add(buttonpanel,
						cc.xy(1, 4));

				this.setSize(new Dimension(800, 530));
				this.setLocation(200, 200);
				this.addWindowListener(new WindowAdapter() {
					public void windowClosing(java.awt.event.WindowEvent e) {
						System.exit(0);
					}
				});
				this.setVisible(true);
				this.setResizable(true);
			}
			else {
				System.exit(0);
			}
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	/**
	 * A non-null result from checkUserOnLine means users are still connected; the check stops here
	 * with a message and nothing is started.
	 */
	private void processSyn() {
	    String users = TransferUtil.checkUserOnLine( );
	    if(null != users) {
	        this.m_infoLabel.setText("系统还有在线用户:" + users + "为同步准确，请用户退出后在继续");
	        return;
	    }
	    
		m_currentRecord = checkSelection( );
		if(null != m_currentRecord) {
		    String classTableName = m_currentRecord.getJavaClassName( );
            // The date dialog is modal and blocks inside its constructor, so m_OK is already final
            // here. Cancel keeps the record's previous start date, while OK with the second option
            // stores null.
            if(m_currentRecord.getHasDate()) {
                DateInputDlg dlg = new DateInputDlg( );
                if(dlg.m_OK) {
                    Date date = dlg.getStartDate( );
                    m_currentRecord.setStartDate(date);
                }
            }
            
            if(classTableName.endsWith(STOCK_CLASS_NAME)) {
    			m_currentHandler = m_stockHandler;
            }
            else {
                m_currentHandler = m_defaultHandler;
            }
			// The listener is re-attached on each run because the handler can differ between runs.
			m_currentHandler.setHandlerListener(m_listner);
			this.m_ProgressBar.setIndeterminate(true);
			// Clearing the flag lets processCorrect allow one new correction after this fresh
			// check.
			m_currentRecord.setCorrectDone(false);
			// The comparison runs off the event thread so the window stays responsive; results
			// come back only through m_listner. Errors are logged and not shown.
			Thread thread = new Thread( ) {
				public void run( ) {
					try{
						m_currentHandler.startWork(m_currentRecord);
					}
					catch(Throwable ex) {
						m_logger.error(ResourceUtil.printExceptionStack(ex));
					}
				}
			};
			thread.start( );
		}
	}

	private void processDetail() {
		m_currentRecord = checkSelection( );
		if(null != m_currentRecord) {
		    // An empty or null result list means nothing has been compared for this record, so the
		    // detail dialog is not opened.
		    List list = m_currentRecord.getCompareResultList(null);
		    if(null != list && list.size( ) > 0 ) {
		        DetailShowDlg dlg = new DetailShowDlg(this, m_currentRecord);
		        dlg.showDetailDlg();
		    }
		    else {
		        JOptionPane.showMessageDialog(this, "对不起，比较结果为空，请选择另一个记录。");
		    }
		}

	}

	private void processCorrect() {
		m_currentRecord = checkSelection( );
		if(null != m_currentRecord) {
            // Only one correction is allowed per check; processSyn resets this flag.
            if(m_currentRecord.isCorrectDone( )) {
                JOptionPane.showMessageDialog(this, "对不起，您已经做过一次修正了," +
                        "请您重新同步数据然后再做修正");
                return;
            }

            List list = m_currentRecord.getCompareResultList(null);
            if(null != list && list.size( ) > 0 ) {
    		    DiffCorrectDlg dlg = new DiffCorrectDlg(this, m_currentRecord, m_listner, m_ProgressBar, m_logger);
    		    dlg.showDetailDlg();
            }
            else {
                JOptionPane.showMessageDialog(this, "对不起，比较结果为空，请选择另一个记录。");
            }
		}

	}

	/**
	 * The selected view row is used directly as the list index, which holds only while the table
	 * has no sorter or filter. Returns null after warning the user when no row is selected.
	 */
	private SynchroBean checkSelection() {
		int index = m_table.getSelectedRow();
        if(index >= 0) {
            return (SynchroBean)m_rowList.get(index);
        }
        
		JOptionPane.showMessageDialog(this, "请选中表中的一行，然后再继续操作。");
		return null;
	}
	
    private class MyTransErrorListener implements ClientSideHandler.ITransErrorListener {

        /**
         * Called on a transfer failure, possibly off the event thread. It moves the message and
         * progress reset onto the event thread, and refreshes the selected row so changed counts
         * are redrawn.
         */
        public synchronized void connectionFailed(final String reason, boolean restart) {
            Runnable doSelect=new Runnable(){
                public void run(){
                    m_infoLabel.setText(reason);
                    m_ProgressBar.setIndeterminate(false);
                    int index = m_table.getSelectedRow( );
                    if(index >= 0) {
                        m_table.tableChanged(new TableModelEvent(m_table.getModel( ),index));
                    }
                }
            };
            SwingUtilities.invokeLater(doSelect);
        }
        
    }
	
	private class MyHandlerListener implements IDataHandler.IHandlerListener {

		/**
		 * Handlers call this from the worker thread, so the label update is posted to the event
		 * thread instead of done directly.
		 */
		public void displayWorkInfo(final String reason) {
			Runnable doSelect=new Runnable(){
				public void run(){
					m_infoLabel.setText(reason);
				}
			};
			SwingUtilities.invokeLater(doSelect);
		}

		/**
		 * Signals that the handler has finished. It stops the busy progress bar and fires a
		 * row-changed event for the selected row so its counts are re-read from the bean.
		 */
		public void processStop() {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					m_ProgressBar.setIndeterminate(false);
					int index = m_table.getSelectedRow();
					if(index >= 0) {
						m_table.tableChanged(new TableModelEvent(m_table.getModel(), index));
					}
				}
			});
		}
		
	}
	

	/**
	 * Table model over m_rowList. Each column index maps to a header text and to a SynchroBean
	 * property read by reflection.
	 */
	private class SynTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		private Map m_colNameMapping = new HashMap();

		/**
		 * Property names here must match getters on SynchroBean. For example, column 3
		 * "totalRecordNum" is read through getTotalRecordNum.
		 */
		private Map m_colValueMapping = new HashMap();

		public SynTableModel() {
			m_colNameMapping.put(new Integer(0), "同步记录名称");
			m_colNameMapping.put(new Integer(1), "同步标准");
			m_colNameMapping.put(new Integer(2), "同步起始日期");
			m_colNameMapping.put(new Integer(3), "记录总数");
			m_colNameMapping.put(new Integer(4), "数据同步数");
			m_colNameMapping.put(new Integer(5), "数据不同步数");

			m_colValueMapping.put(new Integer(0), "showName");
			m_colValueMapping.put(new Integer(1), "standerd");
			m_colValueMapping.put(new Integer(2), "startDate");
			m_colValueMapping.put(new Integer(3), "totalRecordNum");
			m_colValueMapping.put(new Integer(4), "consistNum");
			m_colValueMapping.put(new Integer(5), "inconsistNum");
		}

		public int getColumnCount() {
			return 6;
		}

		public int getRowCount() {
			return m_rowList.size();
		}

		public Object getValueAt(int row, int col) {
			// Rows past the end of the list yield null, which the renderers show as empty text.
			if (row >= m_rowList.size()) {
				return null;
			}
			Integer colNum = new Integer(col);
			String prop = (String) m_colValueMapping.get(colNum);
			Object aRow = m_rowList.get(row);

			return getValueByName(aRow, prop);
		}

		public String getColumnName(int col) {
			Integer colNum = new Integer(col);
			return (String) m_colNameMapping.get(colNum);

		}

		/**
		 * Builds the getter name from the property and looks it up on SynchroBean. A missing
		 * getter throws RuntimeException, while a failure during the call is printed and gives
		 * null.
		 */
		public Object getValueByName(Object obj, String name) {
			if (null == obj) {
				return null;
			}

			String methodName = "get" + convertString(name);
			Method aMethod = null;
			Class[] classList = new Class[] {};
			try {
				aMethod = SynchroBean.class.getMethod(methodName,
						classList);
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
			Object[] objArray = new Object[] {};

			try {
				return aMethod.invoke(obj, objArray);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		}

		/**
		 * Upper-cases only the first letter, so "standerd" becomes "Standerd". Names shorter than
		 * 2 characters throw.
		 */
		private String convertString(String str) {
			int len = str.length();
			if (len < 2) {
				throw new RuntimeException(
						"property name length have to bigger than 2");
			}
			String first = str.substring(0, 1).toUpperCase();
			return first + str.substring(1, len);
		}
	}

	private class MyActionListener implements ActionListener {

		/**
		 * One listener class serves all four buttons and dispatches by comparing the event source.
		 */
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if (source == m_exitBtn) {
				System.exit(0);
			} else if (source == m_synBtn) {
				processSyn();
			} else if (source == m_detailBtn) {
				processDetail( );
			} else if (source == m_correctBtn) {
				processCorrect( );
			}
		}

	}
	
	/**
	 * Modal dialog that asks for a sync start date or the second choice. Its constructor shows the
	 * dialog and returns only after it closes.
	 */
	private class DateInputDlg extends JDialog{
		private static final long serialVersionUID = 1L;

		private JRadioButton m_label = new JRadioButton("请输入同步起始日期");

		private JRadioButton m_all = new JRadioButton("全部同步");

		private JButton m_okBtn = new JButton("确定");

		private JButton m_cancelBtn = new JButton("取消");
		
        private JCalendarComboBox m_combox = new JCalendarComboBox();	
  
        private Date m_date = null;
		
		/**
		 * Stays false when the dialog is cancelled or closed from the title bar; processSyn reads
		 * it directly.
		 */
		private boolean m_OK = false;

		public DateInputDlg() {
			super(SynchroPanel.this);
			this.setTitle("同步起始日期输入框");
			this.setModal(true);

			m_okBtn.setFont(ResourceUtil.getFont());
			m_cancelBtn.setFont(ResourceUtil.getFont());
			m_label.setFont(ResourceUtil.getFont());
			m_all.setFont(ResourceUtil.getFont());
			m_combox.setFont(ResourceUtil.getFont());

            JPanel mainpanel = (JPanel)getContentPane( );
			mainpanel.setLayout(new BorderLayout( ));

			ButtonGroup grp = new ButtonGroup( );
			grp.add(m_label);
            grp.add(m_all);
			m_label.setSelected(true);

            JPanel topPanel = new JPanel(new FlowLayout());
            topPanel.add(m_label);
            topPanel.add(m_all);
			mainpanel.add(topPanel, "North");
			mainpanel.add(m_combox, "Center");

			JPanel buttonpanel = new JPanel();
			buttonpanel.setLayout(new GridLayout(1, 2));
			buttonpanel.add(m_okBtn);
			buttonpanel.add(m_cancelBtn);

            mainpanel.add(buttonpanel, "South");

			this.setSize(new Dimension( 250, 120));
			ResourceUtil.moveWindowToCenter(this);
			m_okBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					m_OK = true;
					// With the date option selected, the calendar's value is passed through
					// ResourceUtil.convertDate; with the other option, m_date is null.
					if(m_label.isSelected( )) {
					    m_date = ResourceUtil.convertDate(m_combox.getCalendar( ).getTime( ));
					}
					else {
					    m_date = null;
					}
					setVisible(false);
					dispose();
				}
			});
			m_cancelBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					m_OK = false;
					setVisible(false);
					dispose();
					dispose();
				}
			});
			this.setVisible(true);
		}

		public Date getStartDate() {
			return m_date;
		}

	}
	
	/**
	 * Renderer that returns one shared label for every cell, so each call must reset both the text
	 * and the colors.
	 */
	private class TextRender implements TableCellRenderer {
		private TableLabel m_label = new TableLabel( );

		public TextRender() {
			super();
			m_label.setFont(ResourceUtil.getFont( ));
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			if (null != value) {
				m_label.setText(value.toString());
			} else {
				m_label.setText("");
			}

			if (isSelected) {
				m_label.setForeground(table.getSelectionForeground());
				m_label.setBackground(table.getSelectionBackground());
			} else {
				m_label.setForeground(table.getForeground());

				// Striping: even rows use the table background and odd rows a light blue. The
				// border color matches the background so cells show no visible border.
				if (row % 2 == 0) {
					m_label.setBackground(table.getBackground());
					m_label.setBorder(new LineBorder(table.getBackground(), 1));
				} else {
					m_label.setBackground(new Color(227, 238, 254));
					m_label.setBorder(new LineBorder(new Color(227, 238, 254), 1));
				}

			}

			return m_label;
		}

	}
	
	/**
	 * Renders a Date as a two-digit year, month and day, each followed by a suffix label. Cells
	 * use the same selection and striping colors as TextRender.
	 */
	private class DateRender implements TableCellRenderer {
		private TableLabel m_label = new TableLabel();

		private String m_yearLabel = "年";

		private String m_monthLabel = "月";

		private String m_dateLabel = "日";

		public DateRender() {
			super();
			m_label.setFont(ResourceUtil.getFont());
		}

		public Component getTableCellRendererComponent(JTable table,
				Object val, boolean isSelected, boolean hasFocus, int row,
				int col) {

			if (isSelected) {
				m_label.setForeground(table.getSelectionForeground());
				m_label.setBackground(table.getSelectionBackground());
			} else {
				m_label.setForeground(table.getForeground());
				if (row % 2 == 0) {
					m_label.setBackground(table.getBackground());
					m_label.setBorder(new LineBorder(table.getBackground(), 1));
				} else {
					m_label.setBackground(new Color(227, 238, 254));
					m_label.setBorder(new LineBorder(new Color(227, 238, 254), 1));
				}
			}

			// Empty cells are cleared here, because the shared label would otherwise still show
			// the previous cell's text.
			if (null == val) {
				m_label.setText("");
				return m_label;
			}

			try {
				Date value = (Date) val;
				Calendar calendar = Calendar
						.getInstance(new Locale("zh", "cn"));
				calendar.setTime(value);

				int yearInt = calendar.get(Calendar.YEAR);
				// Calendar.MONTH starts at zero, so 1 is added. For 2015-03-07, month 2 becomes 3
				// and is padded to "03".
				int monthInt = calendar.get(Calendar.MONTH) + 1;
				int dateInt = calendar.get(Calendar.DATE);

				String date = null;
				String month = null;
				String year = null;

				if (dateInt < 10) {
					date = "0" + dateInt;
				} else {
					date = "" + dateInt;
				}

				if (monthInt < 10) {
					month = "0" + monthInt;
				} else {
					month = "" + monthInt;
				}

				// Years after 1900 keep only the digits after the first two. For 2015, "2015"
				// becomes "15", giving "15年03月07日".
				if (yearInt > 1900) {
					year = "" + yearInt;
					year = year.substring(2);
				}

				m_label.setText(year + m_yearLabel + month + m_monthLabel
						+ date + m_dateLabel);
			} catch (ClassCastException ex) {
				// 非日期值时保留标签原有内容
			}
			return m_label;
		}

	}
}
