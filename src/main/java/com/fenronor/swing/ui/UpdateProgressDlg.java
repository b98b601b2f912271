/*
 * Runs as a standalone updater: started with the path of a file to replace, the path of its
 * replacement and an optional third argument read as a boolean, it shows a dialog with an
 * indeterminate progress bar and starts a worker thread. That thread waits 30 seconds, deletes the
 * first file, renames the replacement into its place, waits 10 more seconds, launches the result
 * with the boolean as its argument and exits the JVM. Each failure it detects shows a message box
 * and exits.
 */
package com.fenronor.swing.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/*
	转换程序具有等待功能,等对其它程序脱离其占用后再进行操作
 */
public class UpdateProgressDlg extends JDialog {
	private static final long serialVersionUID = 1L;
	private String fileName = null;
	private String tempName = null;
	private JProgressBar m_bar = null;
	private JLabel label = null;
	/**
	 * Static so that main can set it before the dialog exists and the worker thread can pass it to
	 * the relaunched program.
	 */
	private static boolean shutdown=false;
	public UpdateProgressDlg(String fileName, String tempName) {
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.fileName = fileName;
		this.tempName = tempName;
		setTitle("正在转换");
		setSize(361, 117);
		getMiddlePanel();
		centerScreen();
		// The dialog is shown before the thread starts, so the bar keeps moving through both
		// waits.
		setVisible(true);
		CopyFileThread copFileThread = new CopyFileThread( new File(fileName), new File(tempName));
		copFileThread.start();
	}

	private void getMiddlePanel() {
		JPanel contentPane = new JPanel();
		m_bar = new JProgressBar();
		m_bar.setIndeterminate(true);
		// Three rows, but only two components are added, so the third row stays empty below the
		// bar.
		contentPane.setLayout(new GridLayout(3, 1));
		label = new JLabel("正在将" + tempName + "转换为" + fileName);
		label.setFont(new Font("黑体", Font.PLAIN, 14));
		contentPane.add(label);
		contentPane.add(m_bar);
		setContentPane(contentPane);
	}

	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception exp) {
		}

		if (args.length == 0) {
			JOptionPane.showMessageDialog(null, "无效的打开方式！");
			System.exit(0);
		}
		// Only a case-insensitive "true" gives true; "yes" or a missing third argument leaves it
		// false.
		if(args.length==3)shutdown= Boolean.valueOf(args[2]).booleanValue();
		new UpdateProgressDlg(args[0], args[1]);
	}

	private void centerScreen() {
		Dimension dim = this.getToolkit().getScreenSize();
		Rectangle abounds = this.getBounds();
		// A 1920x1080 screen and the 361x117 dialog give the location (779, 481).
		this.setLocation((dim.width - abounds.width) / 2,
				(dim.height - abounds.height) / 2);

		this.requestFocus();
	}

	// 转换文件
	private class CopyFileThread extends Thread {
		private File oFile = null;
		private File nFile = null;
		public CopyFileThread( File oFile, File nFile) {
			this.oFile = oFile;
			this.nFile = nFile;
		}

		public void run() {
			if (oFile == null || !oFile.exists()) {
				JOptionPane.showMessageDialog(null, oFile.getName() + "没找到");
				System.exit(0);
				return;
			}
			if (nFile == null || !nFile.exists()) {
				JOptionPane.showMessageDialog(null, nFile.getName() + "没找到");
				System.exit(0);
				return;
			}
			try {
				// Waits for other programs to release the file before it is deleted.
				sleep(30000);
				// The absolute name puts the new file in oFile's place and is started from
				// there, not looked up on the PATH.
				String filName = oFile.getAbsolutePath();
				oFile.delete();
				// renameTo reports failure by returning false, not by throwing.
				if (!nFile.renameTo(new File(filName))) {
					JOptionPane.showMessageDialog(null, oFile.getName() + "转换失败");
					System.exit(0);
				}
				nFile.delete();
				label.setText("转换完成,请耐心等待,10秒后软件自动重启！");
				sleep(10000);
				// 启动程序
				String[] cmdArray = (String[]) null;
				cmdArray = new String[] {filName,String.valueOf(shutdown) };
				// The array form runs the new file directly with one argument; the child is not
				// waited for, since the JVM exits next.
				Runtime.getRuntime().exec(cmdArray);
				System.exit(0);
			} catch (Exception exp) {
				// Catches an interrupted sleep, a failed exec and any other exception.
				JOptionPane.showMessageDialog(null, exp.toString());
				System.exit(0);
			}
		}
	}
}
