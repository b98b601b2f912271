/*
 * Shows a small non-modal progress window while the system updates, with a themed background image
 * behind a label and a progress bar. The constructor displays it at once; startTask, setInfo and
 * taskDone then change the text and the bar state. Each of these stores the message in m_message
 * and defers the UI change to the event thread with invokeLater, so they can be called from a
 * worker thread.
 */
package com.fenronor.swing.core.ui.dialog;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class UpdateInfoDlg extends JDialog {
	private static final long serialVersionUID = 1L;
	private JProgressBar m_progressBar;
	private JLabel m_label = new JLabel("开始更新系统");
	private Image m_backgroundImage = null;
	private JPanel m_contentPanel = null;
	private String m_message = null;
	
	public UpdateInfoDlg(){
		// The user cannot close the window; only taskDone hides it.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.setSize(new Dimension(350, 150));
		setModal(false);
		this.setTitle("系统更新信息框");
		
		m_backgroundImage = ResourceUtil.getImage(LookFeelPreference.getFeelLook().getDialogBackgrdImagePath());
		m_contentPanel = new JPanel(){
			private static final long serialVersionUID = 1L;
			{
				// Non-opaque so that super.paintComponent does not paint over the background image
				// drawn first.
				setOpaque(false);
			}
			public void paintComponent(Graphics g){
				if(m_backgroundImage!=null)
					g.drawImage(m_backgroundImage, 0, 0, this);
				super.paintComponent(g);
			}
		};
		this.setContentPane(m_contentPanel);
		
		FormLayout layout = new FormLayout("5dlu,fill:100dlu:grow,5dlu",
				"5dlu,p,4dlu,p,4dlu,p,5dlu");
		m_contentPanel.setLayout(layout);
		
		CellConstraints cc = new CellConstraints();
		m_label.setFont(ResourceUtil.getFont(LookFeelPreference.getInformativeFontSize()));
		m_contentPanel.add(m_label, cc.xy(2,2));
		
		m_progressBar = new JProgressBar(0, 100);
		m_progressBar.setValue(0);	
		m_progressBar.setStringPainted(true);
		// An empty string keeps the bar from painting a percentage.
		m_progressBar.setString("");
		m_contentPanel.add(m_progressBar, cc.xy(2, 4));

	
		ResourceUtil.moveWindowToCenter(this);
		setVisible(true);
	}
	
	public void taskDone(){
		UpdateInfoDlg.this.m_message = "系统更新完毕.";
		// Each runnable reads m_message when it runs, not when it was queued, so quick successive
		// calls may all show the last message.
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				m_progressBar.setIndeterminate(false);
				m_label.setText(UpdateInfoDlg.this.m_message);
				// Hides the window but does not dispose it.
				setVisible(false);
			}
		});
		
		
	}
	
	public void startTask(String msg){
		UpdateInfoDlg.this.m_message = msg;
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				m_progressBar.setIndeterminate(true);
				m_label.setText(UpdateInfoDlg.this.m_message);
			}
		});
	}
	
	public void setInfo(String msg){
		UpdateInfoDlg.this.m_message = msg;
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				m_label.setText(UpdateInfoDlg.this.m_message);
			}
		});
	}

}
