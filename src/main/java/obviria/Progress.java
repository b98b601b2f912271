/*
 * Modal dialog that shows the status of a backup or restore run: a status line, an indeterminate
 * progress bar and a path line, with confirm and quit buttons. Worker code calls the setters from
 * any thread, and they move label changes onto the Swing event thread. The quit button checks the
 * linked BackUpPanel to decide whether to exit at once or to stop a running worker and clean up
 * first.
 */
package obviria;

import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class Progress extends JDialog implements ActionListener{
	protected JLabel pathLabel = new JLabel();
	protected JLabel progressInfoLabel=new JLabel();
	protected JButton confirmBtn;
	protected JButton cancelBtn;
	protected JProgressBar progressBar = new JProgressBar();
	private BackUpPanel m_panel=null;
	public void setBackUpPanel(BackUpPanel back){
		this.m_panel=back;
	}
	public Progress() {
		// The owner given to JDialog is a new BackUpPanel, and true makes the dialog modal.
		super(new BackUpPanel(), null, true);
		this.progressBar.setIndeterminate(true);
		JPanel cancelBtnPane = new JPanel();
		
		this.confirmBtn =new JButton("确定");
		this.confirmBtn.setFont(ResourceUtil.getFont());
		this.confirmBtn.setActionCommand("confirm");
		// Confirm starts disabled, so the dialog cannot be dismissed through it until it is
		// enabled.
		this.confirmBtn.setEnabled(false);
		this.confirmBtn.addActionListener(this);
		
		this.cancelBtn =new JButton("退出");
		this.cancelBtn.setFont(ResourceUtil.getFont());
		// The command string is "cancle", and actionPerformed compares against that exact
		// spelling.
		this.cancelBtn.setActionCommand("cancle");
		this.cancelBtn.addActionListener(this);
		cancelBtnPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		cancelBtnPane.add(this.confirmBtn);
		cancelBtnPane.add(this.cancelBtn);		
		JPanel processPane = new JPanel(new BorderLayout());		
		processPane.add(this.progressInfoLabel,BorderLayout.NORTH);
		processPane.add(this.progressBar,BorderLayout.CENTER);
		processPane.add(this.pathLabel,BorderLayout.SOUTH);	
		getContentPane().add(processPane, BorderLayout.NORTH);
		getContentPane().add(cancelBtnPane, BorderLayout.SOUTH);
	}

	public void setProcessInfo(final String progressInfo) {
		// Off the event thread the text is queued with invokeLater, so it appears after pending UI
		// events rather than when the call returns.
		if (SwingUtilities.isEventDispatchThread()) {
			this.progressInfoLabel.setText(progressInfo);
		} else
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Progress.this.progressInfoLabel.setText(progressInfo);
				}
			});
	}
	public void setPathLabelInfo(final String pathLabelInfo){
		if(SwingUtilities.isEventDispatchThread()){
			this.pathLabel.setText(pathLabelInfo);
		}else
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					Progress.this.pathLabel.setText(pathLabelInfo);
				}
			});
	}
	/**
	 * The value is always queued, even on the event thread, and while the bar is indeterminate it
	 * has no visible effect.
	 */
	public void setProgress(final int progress) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Progress.this.progressBar.setValue(progress);
			}
		});
	}
	public void actionPerformed(ActionEvent event){
		if(event.getActionCommand().equals("confirm")){			
			// dispose closes only this dialog, and the program keeps running.
			this.dispose();
		}else if(event.getActionCommand().equals("cancle")){			
			// While work runs, the worker is suspended during the question so it cannot change
			// files. On yes it is stopped, and its temp folder and the partial data_tem.isalebak
			// are removed before exit. On no it resumes. Needs setBackUpPanel first, or m_panel is
			// null.
			if(this.m_panel.m_isruning){
				this.m_panel.m_thread.suspend();
				int i =JOptionPane.showConfirmDialog(this,"数据正在处理中,确定要退出吗?","消息",JOptionPane.YES_NO_OPTION);
				if(i==JOptionPane.YES_OPTION){
					try {
						this.m_panel.m_thread.stop();
						this.m_panel.m_thread.join();						
						this.m_panel.m_del.doDeleteDirs(this.m_panel.m_delurl);						
						File exifile=new File(this.m_panel.m_url+"\\data_tem.isalebak");
						if(exifile.exists())
							exifile.delete();
					} catch (Exception e1) {			
						e1.printStackTrace();
					}
					System.exit(0);
				}else	
					this.m_panel.m_thread.resume();
			}
			else	
				System.exit(0);
		}
		
	}
	
}
