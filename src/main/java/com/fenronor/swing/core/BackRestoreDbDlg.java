/*
 * Modal Swing dialog that backs up or restores the SQL Server database isale. The user picks a
 * mode with two radio buttons and a path through a file chooser. The confirm button checks the
 * path, builds the target path and passes it to runLongTask. runLongTask runs handleDb on a new
 * thread while a progress dialog is shown, then completes that dialog on the event thread.
 * handleDb connects over JDBC and runs one BACKUP or RESTORE statement, turning the outcome into a
 * message. run(check) builds and shows the dialog; with check true the user must first confirm
 * that other programs are closed.
 */
package com.fenronor.swing.core;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.util.SimpleProgressBuilder;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;


public class BackRestoreDbDlg extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	private Logger m_logger = Logger.getLogger(BackRestoreDbDlg.class);
	private JButton m_confiremBtn = new JButton(ResourceUtil.convertButtonText("确定"));
	private JButton m_cancelBtn = new JButton(ResourceUtil.convertButtonText("退出"));
	private JRadioButton backBtn = new JRadioButton("备份数据");
	private JRadioButton restoreBtn = new JRadioButton("恢复数据");
	/**
	 * Not editable, so it is filled only by the file choosers and cleared when the mode changes.
	 */
	private JTextField m_aimtextfield;
	/**
	 * Replaced on each runLongTask call; the worker's queued runnables read this field at the time
	 * they run.
	 */
	private SimpleProgressBuilder builder;

	/**
	 * With check true the user must confirm first; when the dialog is opened through run it is
	 * modal, so setVisible blocks until it is closed.
	 */
	public void showDialog(boolean check) {
		if (check) {
			closeOther();
		}
		ResourceUtil.moveWindowToCenter(this);
		setVisible(true);
	}

	/**
	 * Any answer other than YES_OPTION, including closing the prompt, shows a warning and exits the
	 * whole JVM.
	 */
	private void closeOther() {
		if (JOptionPane
				.showConfirmDialog(this, "开始数据库备份和恢复，关闭其他程序了吗?", "提示", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			return;
		} else {
			JOptionPane.showMessageDialog(this, "为了保证数据的准确性，请先关闭其他程序!");
			System.exit(0);
		}
	}

	/**
	 * The builder is made on the calling thread and the database work runs on a new thread, so the
	 * event thread stays free. Both dialog calls are queued with invokeLater on the same event
	 * queue in order, so complete always runs after showDialog.
	 */
	private void runLongTask(final boolean backup, final String path) {

		String title = "备份数据库";
		if (!backup) {
			title = "恢复数据库";
		}

		builder = new SimpleProgressBuilder(this, title);

		new Thread() {
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						builder.showDialog();
					}
				});
				final String msg = handleDb(backup, path);

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						builder.complete(msg);
					}
				});
			}
		}.start();
	}

	private JPanel createContentPanel() {

		JPanel contentPanel = new JPanel();
		// Rows 2, 4 and 6 hold the header, options and buttons; the other rows are gaps, and only
		// row 4 grows with the dialog.
		FormLayout formLayout = new FormLayout("p:grow",
				"5dlu,p,3dlu,fill:p:grow,3dlu,p,5dlu");
		contentPanel.setLayout(formLayout);

		CellConstraints cc = new CellConstraints();
		contentPanel.add(createHeadPanel(), cc.xy(1, 2));
		contentPanel.add(createMainPanel(), cc.xy(1, 4));
		contentPanel.add(createButtonPanel(), cc.xy(1, 6));

		return contentPanel;
	}

	private JPanel createHeadPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 1));
		JLabel headLabel = new JLabel("请选择需要进行数据备份还是数据恢复");
		headLabel.setFont(ResourceUtil.getFont());
		panel.add(headLabel);
		return panel;
	}

	private JPanel createMainPanel() {
		JPanel mainPanel = new JPanel();
		FormLayout formLayout = new FormLayout("3dlu,fill:p:grow,3dlu",
				"3dlu,p,3dlu,fill:p:grow,3dlu");
		mainPanel.setLayout(formLayout);

		CellConstraints cc = new CellConstraints();

		TitledBorder border1 = BorderFactory.createTitledBorder("选项");
		border1.setTitleFont(ResourceUtil.getFont(12));
		mainPanel.setBorder(border1);

		mainPanel.add(createStoreTablePanleContent(), cc.xy(2, 2));
		mainPanel.add(createAimPanel(), cc.xy(2, 4));
		return mainPanel;
	}

	private JPanel createStoreTablePanleContent() {

		JPanel panel = new JPanel();
		FormLayout formLayout = new FormLayout("3dlu,40dlu,3dlu,40dlu,3dlu",
				"3dlu,fill:p:grow,3dlu");
		panel.setLayout(formLayout);

		CellConstraints cc = new CellConstraints();

		backBtn.setFont(ResourceUtil.getFont());
		restoreBtn.setFont(ResourceUtil.getFont());

		// These commands reach actionPerformed, which clears the path on any change of mode.
		backBtn.setActionCommand("back");
		restoreBtn.setActionCommand("restore");

		backBtn.addActionListener(this);
		restoreBtn.addActionListener(this);
		// Backup is the default; the ButtonGroup keeps the two choices exclusive.
		backBtn.setSelected(true);
		restoreBtn.setSelected(false);
		ButtonGroup bg = new ButtonGroup();
		bg.add(backBtn);
		bg.add(restoreBtn);
		backBtn.setOpaque(false);
		restoreBtn.setOpaque(false);
		panel.add(backBtn, cc.xy(2, 2));
		panel.add(restoreBtn, cc.xy(4, 2));
		return panel;
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		FormLayout formLayout = new FormLayout("3dlu,p:grow,3dlu", "p");
		panel.setLayout(formLayout);

		CellConstraints cc = new CellConstraints();
		ButtonBarBuilder builder = new ButtonBarBuilder();
		builder.addGlue();
		List btnList = new ArrayList();
		btnList.add(m_confiremBtn);
		btnList.add(m_cancelBtn);
		// addGriddedButtons takes an array and gives the buttons equal widths; the leading glue
		// pushes them to the right.
		JButton[] btnArray = new JButton[btnList.size()];
		btnList.toArray(btnArray);
		m_confiremBtn.setFont(ResourceUtil.getFont());
		m_cancelBtn.setFont(ResourceUtil.getFont());
		m_confiremBtn.addActionListener(new MyActionListener());
		m_cancelBtn.addActionListener(new MyActionListener());
		m_confiremBtn.setOpaque(false);
		m_cancelBtn.setOpaque(false);
		builder.addGriddedButtons(btnArray);
		JPanel buttonPanel = builder.getPanel();
		buttonPanel.setOpaque(false);

		panel.add(buttonPanel, cc.xy(2, 1));

		return panel;
	}

	private JPanel createAimPanel() {
		JPanel aimpanel = new JPanel();

		JLabel aimlabel = new JLabel("路径：");
		aimlabel.setFont(ResourceUtil.getFont());

		m_aimtextfield = new JTextField(20);
		m_aimtextfield.setEditable(false);

		JButton aimbrowser = new JButton("浏览");
		aimbrowser.setFont(ResourceUtil.getFont());
		aimbrowser.setActionCommand("aimbrowser");

		aimbrowser.addActionListener(this);
		aimpanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		aimpanel.add(aimlabel);
		aimpanel.add(m_aimtextfield);
		aimpanel.add(aimbrowser);

		return aimpanel;

	}

	/**
	 * Rejects a blank path and picks the prompt by mode: a backup directory, or a file to restore.
	 */
	private boolean validateBackOrRestorePath() {
		if (m_aimtextfield.getText() != null
				&& m_aimtextfield.getText().trim().length() > 0) {
			return true;
		} else {
			String msg = "请选择数据备份文件的保存目录!";
			if (restoreBtn.isSelected()) {
				msg = "请选择要恢复的数据库文件!";
			}
			JOptionPane.showMessageDialog(this, msg);
			return false;
		}
	}

	/**
	 * Registered only on the confirm and cancel buttons, so casting the source to JButton holds.
	 */
	class MyActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			JButton button = (JButton) e.getSource();

			if (button == m_confiremBtn) {

				if (validateBackOrRestorePath()) {
					if (backBtn.isSelected()) {
						// For backup, each backslash in the chosen directory is doubled, then two
						// backslashes, a yyyy-MM-dd HHmmss timestamp and isale.bak are appended;
						// e.g. C:\bk becomes C:\\bk\\ followed by the timestamp and isale.bak.
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HHmmss");
						String path = m_aimtextfield.getText().replaceAll(
								"\\\\", "\\\\\\\\")
								+ "\\\\"
								+ format.format(new Date()) + "isale.bak";
						runLongTask(true, path);
					}
					if (restoreBtn.isSelected()) {
						// For restore, the selected file path only has its backslashes doubled.
						String path = m_aimtextfield.getText().replaceAll(
								"\\\\", "\\\\\\\\");
						runLongTask(false, path);
					}
				}
			}

			// Cancel ends the whole JVM, not only this dialog.
			if (button == m_cancelBtn) {
				dispose();
				System.exit(0);
			}
		}

	}

	/**
	 * Also receives the radio buttons' back and restore commands; switching mode clears the path,
	 * since backup needs a directory and restore a .bak file.
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getActionCommand().equals("aimbrowser")) {
			if (backBtn.isSelected()) {
				backDbFile();
			} else if (restoreBtn.isSelected()) {
				restoreDbFile();
			}

		} else {
			m_aimtextfield.setText("");
		}
	}

	/**
	 * Lets the user pick an existing file to restore, listing only directories and files that pass
	 * ImageFilter.
	 */
	private void restoreDbFile() {

		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle("打开");
		fc.setFileFilter(new ImageFilter());
		int option = fc.showOpenDialog(this);

		if (option == JFileChooser.APPROVE_OPTION) {
			String path = fc.getSelectedFile().getPath();
			m_aimtextfield.setText(path);
		}
	}

	/**
	 * Backup asks only for a directory; the file name is added on confirm.
	 */
	private void backDbFile() {

		JFileChooser fc = new JFileChooser();

		fc.setDialogTitle("保存");
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int option = fc.showSaveDialog(this);
		if (option == JFileChooser.APPROVE_OPTION) {
			String path = fc.getSelectedFile().getPath();
			m_aimtextfield.setText(path);
		}
	}

	private class ImageFilter extends FileFilter {
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}
			String fileName = f.getName();

			// With no dot, lastIndexOf gives -1 and substring(0) is the whole name, so a file
			// named exactly bak is accepted too; the comparison is case-sensitive, so .BAK is not.
			int index = fileName.lastIndexOf('.');
			String extension = fileName.substring(index + 1);

			if (extension != null) {
				if (extension.equals("bak")) {
					return true;
				}
			}
			return false;
		}

		public String getDescription() {
			return "bak";
		}
	}

	/**
	 * Returns the message for the progress dialog. result stays empty on success and is set when a
	 * driver or SQL error is caught; the finally block maps that to the success or failure text
	 * for the chosen mode.
	 */
	private String handleDb(boolean backup, String path) {
		String result = "";
		// Quotes are doubled so the path stays inside the T-SQL string literal
		path = path.replace("'", "''");
		// INIT overwrites existing backup sets in the target file, and STATS = 10 reports progress
		// every ten percent.
		String backSql = "BACKUP DATABASE ["
				+ "isale" + "] TO  DISK = N'" + path
				+ "' WITH NOFORMAT, INIT,"
				+ "  NAME = N'isale" + "-完整 数据库 备份', "
				+ "SKIP, NOREWIND, NOUNLOAD,  STATS = 10";
		// FILE = 1 restores the first backup set in the file, and REPLACE overwrites the existing
		// isale database.
		String restoreSql = "RESTORE DATABASE "
				+ "[isale] FROM  DISK = N'"
				+ path + "' WITH "
				+ " FILE = 1,  NOUNLOAD,  REPLACE,  STATS = 10";
		String driverName = "com.microsoft.sqlserver.jdbc.SQLServerDriver";

		// Connects to master on the local default port, so this session is not itself using isale
		// while it is backed up or replaced.
		String dbURL = "jdbc:sqlserver://127.0.0.1:1433;DatabaseName=master";
		// The account is set in the data source isale (isale.backup.username and
		// isale.backup.password); without them it is the built-in one.
		Properties dataSource = new Properties();
		try {
			// Relative path, resolved against the working directory; if reading fails, the error
			// is logged and the defaults below apply.
			FileInputStream in = new FileInputStream("data_config/isale.properties");
			dataSource.load(in);
			in.close();
		} catch (IOException e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}
		String userName = dataSource.getProperty("isale.backup.username", "sa");

		String userPwd = dataSource.getProperty("isale.backup.password", "CHANGE_ME");
		try {
			Class.forName(driverName);
			Connection dbConn = DriverManager.getConnection(dbURL, userName,
					userPwd);
			Statement st = dbConn.createStatement();
			// backup false means restore. The same argument chooses the title in
			// runLongTask.
			if (backup) {
				st.executeUpdate(backSql);
			} else {
				st.executeUpdate(restoreSql);
			}
			st.close();
			dbConn.close();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			m_logger.error(ResourceUtil.printExceptionStack(e));
			result = "失败!";
		} catch (SQLException e) {
			e.printStackTrace();
			m_logger.error(ResourceUtil.printExceptionStack(e));
			result = "失败!";
		} finally {
			// Any non-empty result counts as failure here, whatever its text.
			if (backup) {
				if (result.equalsIgnoreCase("")) {
					result += "备份数据库成功";
				} else {
					result = "备份数据库失败";
				}
			} else {
				if (result.equalsIgnoreCase("")) {
					result += "恢复数据库成功";
				} else {
					result = "恢复数据库失败,程序退出!";
				}
			}
		}
		return result;
	}

	public void run(boolean check) throws Exception {

		// The look and feel is set before the panels are built, so the new components take it.
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

		setTitle("SQLServer数据库备份及恢复工具");
		setModal(true);
		setContentPane(createContentPanel());
		setSize(new Dimension(420, 240));
		showDialog(check);
	}

}
