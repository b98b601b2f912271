/*
 * Shows a small progress dialog while it applies an update staged under user.dir/update. main
 * checks that the folder exists, waits three seconds and calls startWork, which starts a
 * background WorkThread. That thread copies each staged subfolder over the working directory,
 * deletes the staged copy, and ends in TaskDone, which exits the JVM. Label changes go through
 * setInfo, which stores the text and posts the label update to the Swing event thread.
 */
package com.fenronor.swing.norviro;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class UpdateInfoDlg extends JDialog {

	private static final long serialVersionUID = 1L;

	private JProgressBar m_progressBar; 
	private JLabel m_label = new JLabel("开始系统更新。");
	private JPanel m_contentPanel = null;
	
	/**
	 * The worker thread writes this field and event-thread runnables read it later, so a label
	 * shows whatever message is current when its runnable runs.
	 */
	private String m_message = null;
	
	public UpdateInfoDlg() {
		super();
		// Closing the window does nothing, so the user cannot dismiss the dialog during the
		// update.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setSize(new Dimension(350, 150));
		setTitle("系统更新信息框");
		
		m_contentPanel = new JPanel();
		m_contentPanel.setLayout(new BorderLayout());
		setContentPane(m_contentPanel);
        m_contentPanel.add(m_label, BorderLayout.NORTH);
           
	    m_progressBar = new JProgressBar(0, 100);
        m_progressBar.setValue(0); 
        m_progressBar.setStringPainted(true);
        m_progressBar.setString("");
    	m_contentPanel.add(m_progressBar, BorderLayout.CENTER);
        
        // Centering reads the size set above, so setSize must come first.
        moveWindowToCenter(this);
        setVisible(true);
	}
	
	public static void main(String[] args) {
		try {
			UpdateInfoDlg dlg = new UpdateInfoDlg();
			
			File updateDir = new File(dlg.getUpdateDirectory());
			// Without an update folder there is nothing to apply, so the program says so and exits
			// with status 0.
			if ( updateDir.exists()){
				Thread.sleep(3000);
	            dlg.startWork();
			}else{
				JOptionPane.showMessageDialog(null, "更新目录update不存在，系统退出。");
				System.exit(0);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public void startWork(){
		try{
			setInfo("开始系统更新。");
            // The bar is indeterminate because no file count is computed to measure progress
            // against.
            m_progressBar.setIndeterminate(true); 
            
            Thread work = new Thread(new WorkThread());
            work.start();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
    public void TaskDone() {   
    	m_message = "系统更新完毕。";
    	SwingUtilities.invokeLater(new Runnable() {
        	   public void run() {
        		   m_label.setText(m_message);
        		   m_progressBar.setIndeterminate(false); 
        	   }
        	});
    	// The pause keeps the completion message on screen before System.exit ends the process and
    	// closes the dialog.
    	try{
            Thread.sleep(3000);  
    	}catch(Exception ex) {
    		ex.printStackTrace();
    	} 
        System.exit(0);  
    }	
    
    public void setInfo(String msg) {
    	m_message = msg;
    	SwingUtilities.invokeLater(new Runnable() {
    	   public void run() {
    		   m_label.setText(m_message);
    	   }
    	});
    }
    
	private void moveWindowToCenter(Component comp) {
		int screenWidth = java.awt.Toolkit.getDefaultToolkit()
				.getScreenSize().width;
		int totalHigh = java.awt.Toolkit.getDefaultToolkit()
				.getScreenSize().height - 30; // 屏幕高度 - 30 (windows任务栏高度)

		// Example: a 1920x1080 screen and this 350x150 dialog give x = (1920-350)/2 = 785 and y =
		// (1050-150)/2 = 450.
		int x = (screenWidth - comp.getWidth()) / 2;
		int y = (totalHigh - comp.getHeight()) / 2;
		comp.setLocation(x, y);
	}
	
	/**
	 * Each subfolder is copied into the matching work folder and then removed; absent subfolders
	 * are skipped. Any exception stops remaining folders, shows an error and exits.
	 */
	private class WorkThread implements Runnable {
		public void run() {
			try{
				//replace root
				File dir = new File(getUpdateDirectory() + "/root");
				// root is copied straight into the working directory. The other subfolders go into
				// same-named folders beneath it, in this fixed order.
				if ( dir.exists() ) {
					moveFiles(dir, new File(getWorkDirectory()));
					
					deleteDir(dir);
				}
				
				//replace core
				dir = new File(getUpdateDirectory() + "/core");
				if ( dir.exists() ) {
					moveFiles(dir, new File(getWorkDirectory() + "/core"));
					
					deleteDir(dir);
				}	
				
				//replace plugins
				dir = new File(getUpdateDirectory() + "/plugins");
				if ( dir.exists() ) {
					moveFiles(dir, new File(getWorkDirectory() + "/plugins"));
					
					deleteDir(dir);
				}
				
				//replace lib
				dir = new File(getUpdateDirectory() + "/lib");
				if ( dir.exists() ) {
					moveFiles(dir, new File(getWorkDirectory() + "/lib"));
					
					deleteDir(dir);
				}	
				File dir1 = new File(getUpdateDirectory() + "/port_config");
				if ( dir1.exists() ) {
					moveFiles(dir1, new File(getWorkDirectory() + "/port_config"));
					
					deleteDir(dir1);
				}	
				File dir2 = new File(getUpdateDirectory() + "/template");
				if ( dir2.exists() ) {
					moveFiles(dir2, new File(getWorkDirectory() + "/template"));
					
					deleteDir(dir2);
				}
			}catch(Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(null, "系统更新失败。");
				System.exit(1);
			}
		    // Reached only when every step succeeded, because the catch block exits with status 1.
		    TaskDone(); 
		}
	}	
	
	private String getWorkDirectory() {  
		return System.getProperty("user.dir");  
	}  	
	
	private String getUpdateDirectory() { 
		return System.getProperty("user.dir") + "/update";
	}  

	/**
	 * Copies the children of srcDir, subfolders recursively, overwriting same-named files; mkdir
	 * creates one level, so destDir's parent must exist.
	 */
	private void moveFiles ( File srcDir, File destDir ) throws IOException {
		if ( !destDir.exists() ) {
			destDir.mkdir();
		}
		
		File[] files = srcDir.listFiles();
		// listFiles returns null when srcDir is not a readable directory; in that case, as with an
		// empty folder, nothing is copied.
		if ( null != files && files.length > 0 ) {
			for (int i=0; i<files.length; i++) {
				File aFile = files[i];
				String fileName = aFile.getName();
				
				File destFile = new File(destDir.getAbsolutePath() + "/" + fileName);
				if ( aFile.isDirectory() ) {
					moveFiles(aFile, destFile);
					continue;
				}
				if ( destFile.exists() ) {
					destFile.delete();
				}
				// The file name is shown before its copy starts, so the label names the file being
				// copied.
				setInfo("拷贝文件"+fileName);
				copy(aFile, new 
						File(destDir.getAbsolutePath() + "/" + fileName));
			}
		}
	}
	
	private void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);
		
		byte[] buf = new byte[1024];
		int len;
		// read returns -1 at end of stream, which ends the loop; each pass writes only the len
		// bytes actually read.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}
	
	private boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // Children are deleted depth-first, so the directory is empty before its own delete.
            // The first failure stops the walk and returns false, which the callers here ignore.
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
    
        return dir.delete();
    }

}
