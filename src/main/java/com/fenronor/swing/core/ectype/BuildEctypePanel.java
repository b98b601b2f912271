/*
 * Lets the user pick a unit whose name matches the copy prefix, then runs the data source
 * manager's head-copy build for it on a background thread. The constructor fills the combo from a
 * query and loads downloadTable.properties into m_downPro, which is later passed to buildHeadCopy.
 * The start button first checks that a unit is selected and that LockObject allows a run, then
 * starts BackgroundWork. BackgroundWork disables the controls on the event thread, runs the build,
 * and reports messages through setInfoPrivate. Its finally block re-enables the controls and
 * releases the lock.
 */
package com.fenronor.swing.core.ectype;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class BuildEctypePanel extends JPanel{
	private static final long serialVersionUID = 1L;
	private JProgressBar m_progressBar;
    private JLabel m_label = new JLabel("修改成副本");
    /**
     * Holds the last message set from any thread; the queued event-thread task reads it when that
     * task runs.
     */
    private String m_message = null;
    private JComboBox m_EctypeNo = new JComboBox();
    private JButton m_exit = new JButton("退出");
    private JButton m_start = new JButton("开始");
    private Logger m_logger = Logger.getLogger(this.getClass());
    /**
     * Starts as the first query row and is updated by the combo listener. Both the start handler
     * and the background thread read it.
     */
    private String selectedUnitName = null;
    /**
     * Loaded at the end of the constructor and handed unchanged to buildHeadCopy.
     */
    private Properties m_downPro = new Properties();
    private IDataSourceManager dsm = DataSourceFactory.getUserSourceManager();
    public BuildEctypePanel()
    {
        // Three columns with 5dlu margins and a growing middle column. Rows alternate
        // preferred-height cells with growable gaps, which puts the label in row 2, the combo in
        // row 4, the progress bar in row 6 and the buttons in row 8.
        FormLayout layout = new FormLayout("5dlu,fill:100dlu:grow,5dlu",//列定义
                "5dlu,p,4dlu:grow(0.5),p,4dlu:grow(0.5),p,4dlu:grow(0.5),p,5dlu");//行定义
        this.setLayout(layout); 
        CellConstraints cc = new CellConstraints();
        this.m_label.setFont(ResourceUtil.getFont(LookFeelPreference.getInformativeFontSize()));
        this.add(this.m_label, cc.xy(2,2));
        // Only units whose name starts with the copy prefix are offered; an empty result leaves
        // the combo empty and selectedUnitName null.
        String query = "select unitName from UnitNameInfo where unit_name like '总店副本%'";
        // The query is run with no parameters. When it returns null or an empty list, the combo
        // stays empty and selectedUnitName stays null.
        List list = this.dsm.universalQuery(query,null);
        if(list != null&&list.size()>0)
        {
        	for (int i = 0; i < list.size(); i++)
        	{
        		this.m_EctypeNo.addItem(list.get(i));
        	}
        	 
        }
	   
        // The first row is cast to String, so rows are expected to arrive as strings.
        if (list != null && list.size() > 0)
			this.selectedUnitName = (String) list.get(0);
        // The value stays 0, and a run is shown only by switching to indeterminate mode. The
        // painted empty string keeps percentage text from being drawn.
        this.m_progressBar = new JProgressBar(0,100);
        this.m_progressBar.setValue(0);
        this.m_progressBar.setStringPainted(true);
        this.m_progressBar.setString("");
        this.m_EctypeNo.addActionListener(new ActionListener(){ 
        	public void actionPerformed(ActionEvent e)
        	{ 
        		// Runs on every selection change and keeps the toString form of the chosen item.
        		selectedUnitName = ((JComboBox)e.getSource()).getSelectedItem().toString();
        	} 
        });
        this.add(this.m_EctypeNo,cc.xy(2,4));
        this.add(this.m_progressBar, cc.xy(2,6));
        this.add(this.buildBtnPanel(), cc.xy(2, 8));
        // The name is resolved relative to this class's package. An IOException while loading is
        // only logged, which leaves m_downPro empty or partly filled.
        InputStream downIS= BuildEctypePanel.class
		.getResourceAsStream("downloadTable.properties");
        try {
			this.m_downPro.load(downIS);
		} catch (IOException ex) {
			this.m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
    }
    /**
     * The glue pushes the buttons to the right, and the gridded add gives start and exit equal
     * widths. Both buttons use the same listener class, which tells them apart by event source.
     */
    private JPanel buildBtnPanel() {
		ButtonBarBuilder builder = new ButtonBarBuilder();
		builder.addGlue();
		JButton[] btnArray = new JButton[2];
		this.m_exit.setFont(ResourceUtil.getFont());
		this.m_exit.addActionListener(new ButtonActionListener());
		this.m_start.setFont(ResourceUtil.getFont());
		this.m_start.addActionListener(new ButtonActionListener());
		btnArray[0] = this.m_start;
		btnArray[1] = this.m_exit;
		builder.addGriddedButtons(btnArray);
		JPanel buttonPanel = builder.getPanel();
		buttonPanel.setOpaque(false);
		return buttonPanel;
	}
    private class ButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Exit ends the whole JVM, not just this dialog.
			if (e.getSource() == m_exit) {
				System.exit(0);
			} else {
				// A blank or missing selection shows a prompt and starts nothing.
				if(selectedUnitName==null||selectedUnitName.trim().length() ==0)
				{
					
					setInfoPrivate("请选择一个副本单位");
					return;
				}
						
				// checkDoing sets the flag and returns false for the first caller, so a click
				// while a run is in progress is ignored. The flag is cleared only from
				// BackgroundWork's finally block.
				if(LockObject.checkDoing())
					return;
				 Thread t = new Thread(new BackgroundWork()) ;
			 	t.start() ;
			}
		}
	}
    private class BackgroundWork implements Runnable {
		public void run()
		{
			// run executes off the event thread, so every Swing change is queued with invokeLater.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					m_progressBar.setIndeterminate(true);
					m_exit.setEnabled(false);
					m_EctypeNo.setEnabled(false);
					m_EctypeNo.setEditable(false);				
				}
			});
			try {
				setInfoPrivate("开始修改...");
				Thread.sleep(500);
				// A failed copy leaves the helper's own message on the label.
				if (dsm.buildHeadCopy(new IDataSourceManager.ProcessListener() {
					public void setInfo(String msg) {
						setInfoPrivate(msg);
					}
				},m_downPro,selectedUnitName))
					setInfoPrivate("处理完毕");
			} catch (Exception ex) {
				m_logger.error(ResourceUtil.printExceptionStack(ex));
				setInfoPrivate("处理失败，请恢复以前的备份。");
				return;
			}finally{
				// Restoring the controls and calling LockObject.done() happen together on the
				// event thread, so no new run can start before the UI is re-enabled.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
					
						m_progressBar.setIndeterminate(false);
						m_exit.setEnabled(true);
						m_EctypeNo.setEnabled(true);
						m_EctypeNo.setEditable(false);
						LockObject.done();
					}
				});
			}
		}
	}
	/**
	 * The message is stored first and the label is updated later on the event thread. If two
	 * messages are set quickly, the label shows whichever is stored when the queued task runs.
	 */
	private void setInfoPrivate(String msg) {
		this.m_message = msg;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				m_label.setText(m_message);
			}
		});
	}
}
