/*
 * Modal progress dialog with an indeterminate bar under a text line, plus confirm and quit
 * buttons. showProgressGUI blocks the calling thread while the dialog is shown. So the worker
 * reports from another thread through setProgressInfo, setFailureInfo and finished, each of which
 * hands Swing changes to the event thread. finished closes the dialog, which returns control to
 * whoever called showProgressGUI.
 */
package com.fenronor.dataplatform.client.common;

import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class Progress extends JDialog
    implements IProgress {

	private static final long serialVersionUID = 1L;
	
    private JLabel progressInfoLabel = new JLabel("开始处理...");
    private JButton confirmBtn;
    private JButton cancelBtn;
    private JProgressBar progressBar = new JProgressBar();
    private String m_info = "";
    private String m_fail = null;
    private IDataHandler m_handler = null;
    public Progress(JDialog parent) {
        // The third argument makes the dialog modal.
        super(parent, null, true);
        init();
    }

    public Progress(JFrame parent){
        super(parent, null, true);
        init();
    }

    public void setFailureInfo(String failureInfo)
    {
    	m_fail = failureInfo;
    }
    
    private void init()
    {
        /* 初始化进度条的详细信息位置 */
        progressInfoLabel.setFont(ResourceUtil.getFont());
        progressBar.setIndeterminate(true);

        JPanel cancelBtnPane = new JPanel();

        /* 初始化按钮 */
        confirmBtn = new JButton("确定");
        confirmBtn.setFont(ResourceUtil.getFont());
        confirmBtn.setActionCommand("confirm");
        confirmBtn.setEnabled(false);
        confirmBtn.addActionListener(new MyActionListener());
        cancelBtn = new JButton("退出");
        cancelBtn.setFont(ResourceUtil.getFont());
        cancelBtn.setActionCommand("cancle");
        cancelBtn.addActionListener(new MyActionListener());

        /* 初始化按钮栏 */
        cancelBtnPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        cancelBtnPane.add(confirmBtn);
        cancelBtnPane.add(cancelBtn);
        
        JPanel processPane = new JPanel(new BorderLayout());
        processPane.add(progressInfoLabel,BorderLayout.NORTH);
        processPane.add(progressBar,BorderLayout.CENTER);

        getContentPane().add(processPane, BorderLayout.NORTH);
        getContentPane().add(cancelBtnPane, BorderLayout.SOUTH);
    }
    public void showProgressGUI()
    {
    	// Clears any earlier failure text, so the worker must set failure text after the dialog
    	// opens for it to be shown.
    	m_fail = null;
    	// Fixed 366x120 size at screen position (220, 220), not centred on the parent.
    	setSize(new Dimension(366, 120));
    	setLocation(220, 220);
    	setVisible(true);
    }
    

    public void setDataHandler(IDataHandler handler)
    {
    	m_handler = handler;
    }
    
    private class MyActionListener
        implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand().equals("confirm")) {
                dispose();
            } else if (e.getActionCommand().equals("cancle")) {
                int cofirmOption = JOptionPane.showConfirmDialog(Progress.this, "数据正在处理中,确定要退出吗?",
                                                                 "消息",
                                                                 JOptionPane.YES_NO_OPTION);
                if (cofirmOption == JOptionPane.YES_OPTION) {
                    // Needs setDataHandler to have been called first. This only asks the handler
                    // to stop; the dialog is disposed only by finished or the confirm button.
                    m_handler.stopWork();
                }
            }
        }
    }
    
    
    private boolean m_success = false;
    public void finished(boolean success)
    {	
    	// Stored in a field so the queued runnable can read it after this method returns.
    	m_success = success;
    	SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{ 
				String info = null;
				if (m_success)
				{
					info = "处理成功结束。";
				}else
				{
					// A failure with no failure text closes the dialog without any message.
					if (null!=m_fail)
					{
						info = m_fail;
					}
				}
				if (null!=info)
				{
					JOptionPane.showMessageDialog(Progress.this, info);
				}
				
				// Disposing ends the modal wait in showProgressGUI.
				Progress.this.dispose();
			} 
		});
    }
	
	public void setProgressInfo(String info)
	{
		m_info = info;

	    // Off the event thread the label update is queued. The runnable reads m_info when it runs,
	    // so several quick calls may show only the latest text.
	    if (SwingUtilities.isEventDispatchThread())
	    {
	    	progressInfoLabel.setText(m_info);
	    }else{
	    	SwingUtilities.invokeLater(new Runnable()
	    	{
	    		public void run()
	    		{ 
	    			progressInfoLabel.setText(m_info);
	    		} 
	    	});
	    }
	}
}
