package com.fenronor.swing.core.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

public class UpdateDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final List m_specialFileList = new ArrayList();
	private JProgressBar m_bar;
	private JLabel label;
	
	static {
		m_specialFileList.add("config");
		m_specialFileList.add("script");
	};

	public UpdateDialog() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("拷贝文件");
		setSize(361, 117);

		getMiddlePanel();
		centerScreen();
		setVisible(true);
		CopyFileThread copFileThread=new CopyFileThread();
		copFileThread.start();
	}
	
	private void getMiddlePanel(){
		JPanel contentPane = new JPanel();
		m_bar = new JProgressBar();
		m_bar.setIndeterminate(true);
		contentPane.setLayout(new GridLayout(3, 1));
		label = new JLabel("拷贝文件");
		label.setFont(new Font("黑体", Font.PLAIN, 14));
		
		contentPane.add(label);
		contentPane.add(m_bar);
		this.setContentPane(contentPane);
	}
	private class CopyFileThread extends Thread {
		private String updateDir=System.getProperty("user.dir") + File.separator + "update";
		public CopyFileThread(){
		}
		public void run(){
			try{
				// Two-second pause before copying starts, so the dialog is showing first.
				sleep(2000);
				updateSystemFile(updateDir, updateDir, false);
				label.setText("拷贝完成");
			}catch (IOException e) {
				// A file that cannot be copied stops the copying; the update is told as failed,
				// not as finished.
				JOptionPane.showMessageDialog(null, "拷贝失败：" + e.getMessage());
				System.exit(1);
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Runs after any other outcome, so the process always exits here and the dialog
				// never stays open on its own.
				System.exit(0);
			}
		}
		// Files inside a "root" folder are copied straight into the working directory,
		// all others keep their path relative to mergeDir; "config" and "script" are not descended into.
		private void updateSystemFile(String path,String mergeDir,boolean isRoot) throws Exception{
			File file = new File(path);
			if (!file.isFile()) {
				// Null if the update folder is missing, so the loop throws and run() goes straight
				// to exit.
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					File f = files[i];
					String name=f.getName();
					if(f.isFile()){
						// The part of the path after mergeDir, which begins with a separator, so
						// it can be appended to user.dir directly. update/a/b.txt becomes
						// user.dir/a/b.txt.
						String path2=f.getPath().substring(f.getPath().indexOf(mergeDir) + mergeDir.length());
						label.setText("正在拷贝"+f.getName());
						if(isRoot){
							copyFile(f.getPath(), System.getProperty("user.dir") + File.separator + f.getName());
						}else{
							copyFile(f.getPath(), System.getProperty("user.dir") + path2);
						}
					}
					// Called for files too; the isFile check at the top makes that a no-op.
					// Folders named "config" or "script" are skipped at any depth, and their files
					// are never copied.
					if(!m_specialFileList.contains(name)){
						updateSystemFile(f.getPath(), mergeDir,"root".equals(name));
					}
				}
			}
		}
	}
	private void copyFile(String sFile, String cFile) throws IOException {
		FileInputStream inputStream = null;
        FileOutputStream outPutStream = null;
        try {
        	File file1=new File(sFile);
        	File file2=new File(cFile);
        	// Creates the target folder on demand, since the copy may go deeper than anything
        	// already present.
        	File cFolder=new File(file2.getParent());
        	if(!cFolder.exists()){
        		cFolder.mkdirs();
        	}
			byte[] b = new byte[1024];
			int count = -1;
		        // 打开一个输入流
		        inputStream = new FileInputStream(file1);
		        outPutStream = new FileOutputStream(file2);
		        while ((count = inputStream.read(b)) != -1) {
		                outPutStream.write(b, 0, count);
		        }
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{
			try {
				if(inputStream!=null){
					inputStream.close();
				}
				if(outPutStream!=null){
					outPutStream.close();
				}
			} catch (Exception e2) {
			}
		}
	}
	
	private void centerScreen() {
		Dimension dim = getToolkit().getScreenSize();
		Rectangle abounds = this.getBounds();
		setLocation((dim.width - abounds.width) / 2, (dim.height - abounds.height) / 2);
		requestFocus();
	}
	
	public static void main(String[] args){
		new UpdateDialog();
	}
}
