/*
 * Applies an update archive: a modal dialog picks the archive, it is unpacked into an update
 * directory, and then each local data source described in ./data_config receives the archive's SQL
 * scripts followed by its config resources. run drives the sequence, stopping the process with
 * System.exit once a step fails or once the work is handed on. The script and resource steps read
 * the extracted files and write through DataSourceFactory's update manager, which
 * createUpdateManager prepares for one data source at a time. The extracted folders are removed
 * only after all data sources are handled, and UpdateJar.exe is started last to carry on with the
 * program packages.
 */
package com.fenronor.swing.core;

import com.fenronor.swing.norviro.ClassPathChecker;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.ui.dialog.UpdateInfoDlg;
import com.fenronor.swing.core.util.DBDialectUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class NorviroConfigPatch extends NorviroAbstract {

	public static final int CONFIG_UPDATE = 0;

	public static final int DB_SCRIPT_UPDATE = 1;

	public static final int CORE_PART_UPDATE = 2;

	public static final int PLUGIN_PART_UPDATE = 3;

	public static final int LIB_PART_UPDATE = 4;

	private static final String UPDATE_SCRIPT = "update/script/";

	private static final String CONFIG_MANIFEST = "update/config";

	/**
	 * Mapping of resource IDs to file names for the config directory currently being processed;
	 * processConfigOneDir replaces it for each directory.
	 */
	private Properties m_configFile = null;

	/**
	 * Progress dialog, created in run only after an archive has been chosen and the splash window
	 * is gone.
	 */
	private UpdateInfoDlg m_dlg = null;

	public NorviroConfigPatch() throws Exception {
		super();
		// Overwrites any value the base constructor left, so run logs with the patch-specific
		// configuration.
		m_loggerFile = "log4j_patch.properties";
	}

	/**
	 * Cancelling or a failed unzip exits before any database work, leaving the databases
	 * untouched; a failed database update exits without starting UpdateJar.exe.
	 */
	public void run(Object obj) throws Exception {
		super.run(obj);
		// 判断更新程序是否存在
		File updateJar = new File("UpdateJar.exe");
		// Checked before anything else because the last step launches this program; stopping here
		// avoids changing databases when the follow-up step cannot run.
		if (!updateJar.exists()) {
			JOptionPane.showMessageDialog(null,
					"对不起，UpdateJar.exe不在，系统更新无法进行。");
			System.exit(0);
		}
		int option = JOptionPane.showConfirmDialog(null, "开始系统更新,关闭其它程序了吗？",
				"系统更新", JOptionPane.YES_NO_OPTION);
		// Only an explicit No stops here; closing the confirm dialog returns CLOSED_OPTION and the
		// update goes on.
		if (option == JOptionPane.NO_OPTION) {
			JOptionPane.showMessageDialog(null, "为了保证更新顺利，请关闭其它程序后再更新系统。");
			System.exit(0);
		}
		ClassPathChecker.loadLibary();
		// The dialog is modal, so the constructor blocks until it is disposed; isCancelled and
		// getJarPath are read only after the user has finished.
		UpdatePanel sel = new UpdatePanel();
		if (sel.isCancelled()) {
			JOptionPane.showMessageDialog(null, "用户退出系统更新。");
			System.exit(0);
		} else {
			m_splash.setVisible(false);
			m_splash.dispose();
			m_dlg = new UpdateInfoDlg();
			String zipFilePath = sel.getJarPath();
			// Clears what an earlier run extracted, so scripts or resources from an older archive
			// are not applied together with the new ones.
			deleteDir(new File("update"));
			if (!doUnZipFile(zipFilePath)) {
				JOptionPane.showMessageDialog(null, "对不起，数据解压失败，系统更新失败。");
				System.exit(0);
			}
		}

		m_logger.info("update started");
		m_dlg.startTask("开始更新系统");
		try {
			// Mode 3 is also set by NorviroConfigUpdate before it does database work.
			RUNNING_MODE = CONFIG_UPDATE_MODE;
			Properties configProp;
			File configDir = new File("./data_config");
			// Only names containing ".properties" after the first character are read as
			// data-source configurations.
			File[] files = configDir.listFiles(new MyFilenameFilter());
			if (files != null && files.length > 0) {
				m_dlg.setInfo("开始数据库更新，请等待...");
				for (int i = 0; i < files.length; i++) {

					File dataSource = files[i];
					configProp = new Properties();
					configProp.load(new FileInputStream(dataSource));
					String url = configProp
							.getProperty("hibernate.connection.url");

					if (DBDialectUtil.isCorrectDialect(url)) {
						if (url.indexOf("127.0.0.1") < 0) {
							m_logger.info("skip " + url);
							continue;
						} else {
							String driver = configProp
									.getProperty("hibernate.connection.driver_class");
							if (driver == null) {
								continue;
							}
							// The manager must be created first, because runSQLScript and
							// updateConfig both write through
							// DataSourceFactory.getUpdateManager(); scripts run before resources
							// for each data source.
							if (DataSourceFactory
									.createUpdateManager(configProp)) {
								m_logger.info("create conn success ="
										+ dataSource);
								m_logger.info("start to update dataSource="
										+ dataSource);

								runSQLScript();
								updateConfig();
							} else {
								m_logger.info("create conn failed ="
										+ dataSource);
							}
						}

					}
				}
			}
		} catch (Exception ex) {
			// Also catches the RuntimeException that runSQLScript throws, so one failed script
			// aborts the whole update before UpdateJar.exe is started.
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			JOptionPane.showMessageDialog(null, "对不起，数据库更新失败，系统更新失败。");
			System.exit(0);
		}
		// delete update dir
		File script = new File("update/script");
		File config = new File("update/config");
		deleteDir(script);
		deleteDir(config);
		m_dlg.setInfo("系统更新完毕.");
		// Keeps the completion message visible for two seconds before the dialog closes.
		Thread.sleep(2000);
		m_dlg.taskDone();
		m_logger.info("update done");
		// 开始更新程序包
		JOptionPane.showMessageDialog(null, "更新还没完成，下面开始更新程序包,请耐心等待...");
		String[] cmdArray = null;
		cmdArray = new String[] { "UpdateJar.exe" };
		// exec does not wait for the new process, so this program exits right away while
		// UpdateJar.exe keeps running.
		Runtime.getRuntime().exec(cmdArray);

		System.exit(0);

	}

	/**
	 * Runs every ".sql" file found in update/script against the current update manager, in name
	 * order.
	 */
	private void runSQLScript() {
		try {
			File scriptDir = new File(UPDATE_SCRIPT);
			File[] files = scriptDir.listFiles(new MyScriptFilter());
			if (files != null && files.length > 0) {
				// sort files
				Map fileMap = new HashMap();
				for (int i = 0; i < files.length; i++) {
					fileMap.put(files[i].getName(), files[i]);
				}
				List nameList = new ArrayList(fileMap.keySet());
				// Plain string order, not numeric: "10_a.sql" runs before "2_b.sql", so script
				// names need fixed-width prefixes to keep their order.
				Collections.sort(nameList);
				for (int i = 0; i < nameList.size(); i++) {
					Object name = nameList.get(i);
					m_logger.info("start to process " + name);
					File f = (File) fileMap.get(name);
					String content = ResourceUtil
							.readStream(new FileInputStream(f));
					DataSourceFactory.getUpdateManager().runSQLScript(content);
				}
			}

		} catch (java.io.FileNotFoundException ex) {
			m_logger.info("no script to run");
			return;
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			// Wrapped and rethrown so that run's catch reports the failure and stops the update.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Only subdirectories of update/config are processed; loose files there are ignored. Errors
	 * are logged, not rethrown, so a resource problem does not stop the update.
	 */
	private void updateConfig() {
		try {
			File scriptDir = new File(CONFIG_MANIFEST);
			File[] files = scriptDir.listFiles();
			if (files != null && files.length > 0) {

				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						processConfigOneDir(files[i]);
					}
				}
			}
		} catch (Exception ex) {
			String error = ResourceUtil.printExceptionStack(ex);
			m_logger.error(error);
		}
	}

	/**
	 * Each directory must hold resource_mapping.properties, mapping resource IDs to file names in
	 * the same directory; without it the directory is skipped with an info log.
	 */
	private void processConfigOneDir(File dir) {
		try {
			String manifest = (dir.getAbsolutePath())
					+ "/resource_mapping.properties";
			m_configFile = new Properties();
			m_configFile.load(new FileInputStream(manifest));
			List keyList = new ArrayList(m_configFile.keySet());
			for (int i = 0; i < keyList.size(); i++) {
				String key = (String) keyList.get(i);
				String fileName = (String) m_configFile.get(key);

				// A failure on one resource is logged inside updateResource, so the remaining keys
				// are still applied.
				updateResource(key, dir.getName(), fileName);
			}
		} catch (java.io.FileNotFoundException ex) {
			m_logger.info("no resouces to update");
			return;
		} catch (Exception ex) {
			String error = ResourceUtil.printExceptionStack(ex);
			m_logger.error(error);
			ex.printStackTrace();
		}
	}

	/**
	 * Blank IDs or file names, and mapped files that do not exist, are skipped silently; the file
	 * content goes through ResourceUtil.convertString before it is stored under resourceID.
	 */
	private void updateResource(String resourceID, String dir, String fileName) {
		if (resourceID == null || resourceID.trim().length() <= 0) {
			return;
		}
		if (fileName == null || fileName.trim().length() <= 0) {
			return;
		}

		try {
			File f = new File(CONFIG_MANIFEST + "/" + dir + "/" + fileName);
			if (f.exists()) {
				String content = ResourceUtil
						.readStream(new FileInputStream(f));
				content = ResourceUtil.convertString(content);
				DataSourceFactory.getUpdateManager().updateResource(resourceID,
						content);
				m_logger.info("fileName=" + f.getName() + ",resourceID="
						+ resourceID);

			}
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			ex.printStackTrace();
		}
	}

	class MyFilenameFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			// indexOf > 0 rejects a bare ".properties" name but accepts any name containing the
			// text later, such as "db.properties.bak".
			if (name.indexOf(".properties") > 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	class MyScriptFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			// Same rule as MyFilenameFilter: "x.sql" and "x.sql.old" pass, ".sql" alone does not.
			if (name.indexOf(".sql") > 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Deletes depth first and stops at the first child that cannot be deleted, returning false; a
	 * path that does not exist also gives false. Callers ignore the result.
	 */
	private boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Resolves an entry name under dir and throws IOException when its canonical path is neither
	 * dir itself nor inside it; for example "a/../../x.txt" fails, which makes doUnZipFile return
	 * false.
	 */
	private File resolveEntry(File dir, String name) throws IOException {
		File file = new File(dir.getAbsolutePath() + "/" + name);
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		if (!target.equals(base)
				&& !target.startsWith(base + File.separator)) {
			throw new IOException("Zip entry outside of target dir: " + name);
		}
		return file;
	}

	/**
	 * Returns false when the archive is missing or any entry fails, so run stops before any
	 * database work. Files already written stay until the next run clears the update directory.
	 */
	private boolean doUnZipFile(String path) {
		File zipFile = new File(path);
		if (!zipFile.exists()) {
			return false;
		}
		String updateDir = System.getProperty("user.dir") + "/update";
		try {
			File dir = new File(updateDir);
			// ISO-8859-1 maps every byte to one character, so getBytes("ISO-8859-1") below gives
			// back the raw name bytes for re-decoding.
			ZipFile zf = new ZipFile(zipFile.getAbsolutePath(),
					Charset.forName("ISO-8859-1"));
			Enumeration enumer = zf.entries();
			while (enumer.hasMoreElements()) {
				ZipEntry ze = (ZipEntry) enumer.nextElement();
				String zename = ze.getName();
				// Reinterprets the name bytes as UTF-8 so non-ASCII entry names come out readable;
				// names that are already pure ASCII stay the same, and names already decoded as
				// UTF-8 are kept.
				if (Charset.forName("ISO-8859-1").newEncoder().canEncode(zename)) {
					zename = new String(zename.getBytes("ISO-8859-1"), "UTF-8");
				}
				// Names ending in a backslash are treated as directories with the backslash
				// removed: "conf\\" creates "conf".
				if (zename.endsWith("\\")) {
					int idx = zename.lastIndexOf("\\");
					File file = resolveEntry(dir, zename.substring(0, idx));
					file.mkdirs();
				} else {
					if (ze.isDirectory()) {
						File file = resolveEntry(dir, zename);
						file.mkdirs();
					} else {
						// The target is checked before the parent directories are created and
						// before any bytes are written.
						File target = resolveEntry(dir, zename);
						File file = target.getParentFile();
						if (!file.exists()) {
							file.mkdirs();
						}
						byte[] buffer = new byte[1024];
						InputStream is = zf.getInputStream(ze);
						FileOutputStream fos = new FileOutputStream(target);
						int len;
						while ((len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}
						is.close();
						fos.close();
					}
				}
			}
			zf.close();
			// remove build utility and meta-info
			File build = new File("update/build.xml");
			build.delete();
			File meta = new File("update/META-INF");
			deleteDir(meta);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			String error = ResourceUtil.printExceptionStack(e);

			m_logger.error(error);
			return false;
		}
	}

	/**
	 * Modal dialog that collects the archive path; the caller reads its result after the
	 * constructor returns.
	 */
	public class UpdatePanel extends JDialog implements ActionListener {

		private static final long serialVersionUID = 1L;

		private JTextField m_filePathText;

		private JButton m_confirmButton;

		private JButton m_cancelButton;

		private JLabel m_aimlabel;

		private JButton m_browserButton;

		private String m_path = null;

		/**
		 * Starts true, so closing the window, or an exception before the dialog is shown, counts
		 * as a cancel.
		 */
		private boolean m_cancelled = true;

		public UpdatePanel() {
			// If setting the look and feel or building the panel throws, the exception is only
			// printed and the dialog never shows, which leaves m_cancelled true.
			try {
				setTitle("请选中升级文件包");
				UIManager.setLookAndFeel(UIManager
						.getSystemLookAndFeelClassName());
				initPanel();
				setSize(380, 200);
				ResourceUtil.moveWindowToCenter(this);
				setModal(true);
				setVisible(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public boolean isCancelled() {
			return m_cancelled;
		}

		public String getJarPath() {
			return m_path;
		}

		private void initPanel() {
			JPanel aimpanel = new JPanel();
			m_aimlabel = new JLabel("路径");
			m_aimlabel.setEnabled(false);
			m_aimlabel.setFont(ResourceUtil.getFont());
			m_filePathText = new JTextField(30);
			m_filePathText.setEnabled(false);
			m_filePathText.setEditable(false);

			m_browserButton = new JButton("浏览");
			m_browserButton.setEnabled(true);
			m_browserButton.setFont(ResourceUtil.getFont());
			m_browserButton.setActionCommand("aimbrowser");
			m_browserButton.addActionListener(this);
			aimpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			aimpanel.add(m_aimlabel);
			aimpanel.add(m_filePathText);
			aimpanel.add(m_browserButton);

			JPanel centerPanel = new JPanel();
			centerPanel.setLayout(new BorderLayout());
			centerPanel.setBorder(BorderFactory.createTitledBorder("选项"));
			centerPanel.add(aimpanel, BorderLayout.CENTER);

			JPanel buttonpanel = new JPanel();
			m_confirmButton = new JButton("确定");
			m_confirmButton.setFont(ResourceUtil.getFont());
			m_confirmButton.setActionCommand("confirm");
			m_confirmButton.addActionListener(this);
			m_cancelButton = new JButton("取消");
			m_cancelButton.setFont(ResourceUtil.getFont());
			m_cancelButton.setActionCommand("cancel");
			m_cancelButton.addActionListener(this);
			buttonpanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			buttonpanel.add(m_confirmButton);
			buttonpanel.add(m_cancelButton);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(centerPanel, BorderLayout.CENTER);
			getContentPane().add(buttonpanel, BorderLayout.SOUTH);
		}

		public void actionPerformed(ActionEvent e) {
			// The path field is read-only, so choosing a file here is the only way to fill it in.
			if (e.getActionCommand().equals("aimbrowser")) {
				JFileChooser fDialog = new JFileChooser();
				fDialog.addChoosableFileFilter(new MyFileFilter("isale"));
				int fileSelectionMode = JFileChooser.FILES_ONLY;
				fDialog.setFileSelectionMode(fileSelectionMode);
				int result = fDialog.showOpenDialog(this);
				if (result == JFileChooser.APPROVE_OPTION) {
					String path = fDialog.getSelectedFile().getPath();
					m_filePathText.setText(path);
				}
			}
			if (e.getActionCommand().equals("confirm")) {
				m_cancelled = false;
				m_path = m_filePathText.getText();
				// With a blank path the dialog stays open after the message, so the user can still
				// browse or cancel.
				if (m_path == null || m_path.trim().length() == 0) {
					JOptionPane.showMessageDialog(this, "请选择文件更新包。");
					return;
				}
				dispose();
			} else if (e.getActionCommand().equals("cancel")) {

				m_cancelled = true;
				dispose();
			}
		}

		/**
		 * Offered beside the chooser's default all-files filter.
		 */
		class MyFileFilter extends FileFilter {

			String ext;

			public MyFileFilter(String ext) {
				this.ext = ext;
			}

			public boolean accept(File file) {
				if (file.isDirectory()) {
					return true;
				}
				String fileName = file.getName();
				int index = fileName.lastIndexOf('.');
				// index > 0 rejects names such as ".isale", and the upper bound rejects a trailing
				// dot; the extension is lowercased, so "Patch.ISALE" is accepted.
				if (index > 0 && index < fileName.length() - 1) {
					String extension = fileName.substring(index + 1)
							.toLowerCase();

					if (extension.equals(ext)) {
						return true;
					}
				}
				return false;
			}

			public String getDescription() {
				if (ext.equals("isale")) {
					return "*.isale";
				}
				return "";
			}
		}

	}
}
