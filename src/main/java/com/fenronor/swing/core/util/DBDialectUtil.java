/*
 * Picks database-specific behaviour from the dialect returned by
 * DataBaseVersion.getSysDbVersion(). It names and launches an external backup program, checks a
 * connection URL against the dialect, and, for "SQLServer", installs tables, views and resources
 * from an archive. createTableAndView drives the install in order: doUnZipFile unpacks the archive
 * into update/, runSQLScript runs the files under update/script/ in name order, and updateConfig
 * pushes each directory under update/config through the update manager. The static updateDlg is
 * shared between the setup run on the Swing event thread and the later taskDone call. The finally
 * block attempts to remove the unpacked script and config directories whether or not the run
 * succeeded.
 */
package com.fenronor.swing.core.util;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.util.DataBaseVersion;
import com.fenronor.swing.core.ui.dialog.UpdateInfoDlg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class DBDialectUtil {

	/**
	 * Bare program name with no directory, so Runtime.exec leaves the operating system to find it.
	 */
	private static final String SQLSERVER_EXE = "dbBackupAndResotre.exe";

	private static final String POSTGRESQL_EXE = "backup.exe";

	/**
	 * Paths built relative to this resolve against the working directory, which is also where
	 * doUnZipFile extracts, because that method joins it to user.dir.
	 */
	private static final String UPDATE_DIR = "update";

	private static final String UPDATE_SCRIPT = UPDATE_DIR + "/script/";

	private static final String CONFIG_MANIFEST = UPDATE_DIR + "/config";

	/**
	 * Begins with a slash because it is appended straight onto user.dir.
	 */
	private static final String TABLE_VIEW_FILE_NAME = "/lib/update(sqlserver).isale";

	private static Logger logger = Logger.getLogger(DBDialectUtil.class);

	/**
	 * Set on the event thread in createTableAndView and used afterwards on the caller's thread; it
	 * is reset to null only after a successful run.
	 */
	private static UpdateInfoDlg updateDlg = null;
	/**
	 * 返回当前方言的备份程序名字
	 * 
	 * @return
	 */
	public static String getBackupAndRestoreExeName() {
		// Any dialect other than the two known names, null included, yields null.
		String dialect =DataBaseVersion.getSysDbVersion();
		if ("SQLServer".equals(dialect))
			return SQLSERVER_EXE;
		else
			if("Postgres".equals(dialect)){
				return POSTGRESQL_EXE;
			}else
				return null;
	}

	/**
	 * 判断方言是否与连接字符串相匹配
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isCorrectDialect(String url) {
		if (url == null || "".equals(url.trim()))
			return false;

		String dialect = DataBaseVersion.getSysDbVersion();
		if (url.indexOf(dialect.toLowerCase(Locale.CHINA)) == -1)
			return false;
		else
			return true;
	}

	/**
	 * 执行备份程序
	 */
	public static void execBackupAndRestore() {
		String dialect = DataBaseVersion.getSysDbVersion();
		String exeName = null;
		// When beforeExecute returns false, no dialog is shown and nothing is launched.
		if (beforeExecute(dialect)) {
			if ("Postgres".equals(dialect)) {

				exeName = POSTGRESQL_EXE;
			} else {
				if ("SQLServer".equals(dialect)) {

					exeName = SQLSERVER_EXE;
				}
			}
			// Blocks until the user answers; only the YES button launches the program.
			int ret = JOptionPane.showConfirmDialog(null,
					"您现在要备份数据吗？您至少每天在营业结束时备份一次！", "备份提示框",
					JOptionPane.YES_NO_OPTION);
			if (ret == JOptionPane.YES_OPTION) {
				String[] cmd = { exeName };
				try {
					// The process is started and not waited on; a launch failure is only printed,
					// and the caller sees no result either way.
					Runtime.getRuntime().exec(cmd);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 根据方言判断是否执行备份程序 当方言为postgres时，需要postgre数据库存在并且backup.exe也存在。
	 * 当方言为SQlSERVER时，直接执行
	 * 
	 * @param dialect
	 * @return
	 */
	private static boolean beforeExecute(String dialect) {
		String userDir = System.getProperty("user.dir");
		if (userDir == null)
			return false;
		if ("Postgres".equals(dialect)) {
			// Finds the last separator so the last path segment can be cut off; a forward slash is
			// preferred and a backslash is the fallback.
			int index = userDir.lastIndexOf('/');
			if (index < 0) {
				index = userDir.lastIndexOf('\\');
			}
			// Keeps the parent directory with its trailing separator, so the data directory is a
			// sibling of the working directory: "/opt/app/bin" becomes "/opt/app/" plus the data
			// path. With no separator at all, index is -1 and the result is a relative path.
			userDir = userDir.substring(0, index + 1);
			userDir += "isale_postgres/data";
			File psqlDir = new File(userDir); 
			// The backup program must sit directly in the working directory, unlike the data
			// directory, which is resolved one level up.
			File file = new File(System.getProperty("user.dir") + "/"
					+ POSTGRESQL_EXE);
			if ((psqlDir.exists()) && (file.exists()))
				return true;
			else
				return false;
		} else {
			if ("SQLServer".equals(dialect))
				return true;
			else
				return false;
		}
	}

	public static boolean createTableAndView(Properties prop) throws Exception {
		String dialect = DataBaseVersion.getSysDbVersion();
		// The Postgres dialect needs no install and reports success without touching any files.
		if ("Postgres".equals(dialect))
			return true;
		else if ("SQLServer".equals(dialect)) {
			if (prop == null)
				return false;

			// Returns before any dialog is created, so a missing or broken archive shows no
			// progress window.
			if (!doUnZipFile())
				return false;
			// The progress dialog is built on the Swing event thread, waiting until it exists; this
			// Thread object only serves as the Runnable.
			Thread thread = new Thread() {
				@Override
				public void run() {
					updateDlg = new UpdateInfoDlg();
					updateDlg.startTask("开始创建 数据库表");
				}
			};
			// invokeAndWait cannot be called from the event thread itself, so on that thread the
			// Runnable is run directly.
			if (SwingUtilities.isEventDispatchThread())
				thread.run();
			else
				SwingUtilities.invokeAndWait(thread);
			// Scripts run before the resource config is applied; an exception in either step stops
			// the run and returns false.
			try {
				runSQLScript(prop);
				updateConfig(prop);
			} catch (Exception e) {
				logger.error(e);
				e.printStackTrace();
				return false;
			} finally {
				// These relative paths are the same directories doUnZipFile filled under user.dir,
				// and the finally block deletes them even after a failed run.
				File script = new File(UPDATE_SCRIPT);
				File config = new File(CONFIG_MANIFEST);
				deleteDir(script);
				deleteDir(config);
			}
			// Reached only when both steps succeed; the failure return above skips taskDone.
			updateDlg.taskDone();
			updateDlg = null;
			return true;
		}

		else
			return false;
	}

	private static void runSQLScript(Properties configProp) throws Exception {
		// Must come before getUpdateManager below, which returns the manager built from these
		// properties.
		DataSourceFactory.createUpdateManager(configProp);
		File scriptDir = new File(UPDATE_SCRIPT);
		File[] files = scriptDir.listFiles();
		if ((files == null) || (files.length <= 0))
			return;

		// Files are keyed by name so they can be run in sorted order, which is plain string order:
		// "10.sql" runs before "2.sql".
		Map fileMap = new HashMap();
		for (int i = 0; i < files.length; i++) {
			fileMap.put(files[i].getName(), files[i]);
		}
		List nameList = new ArrayList(fileMap.keySet());
		Collections.sort(nameList);

		for (int i = 0; i < nameList.size(); i++) {
			Object name = nameList.get(i);
			logger.info("start to process " + name);
			File f = (File) fileMap.get(name);
			// Each file is read as a whole and handed over as one script.
			String content = ResourceUtil.readStream(new FileInputStream(f));
			DataSourceFactory.getUpdateManager().runSQLScript(content);
		}
	}

	private static void updateConfig(Properties configProp) throws Exception {
		// Rebuilds the update manager from the same properties before any resources are sent.
		DataSourceFactory.createUpdateManager(configProp);
		File scriptDir = new File(CONFIG_MANIFEST);
		File[] files = scriptDir.listFiles();
		if ((files == null) || (files.length <= 0))
			return;

		for (int i = 0; i < files.length; i++) {
			// Only subdirectories are processed; plain files at the top level of update/config are
			// skipped.
			if (files[i].isDirectory())
				processConfigOneDir(files[i]);
		}
	}

	private static void processConfigOneDir(File dir) throws Exception {
		InputStream is = null;
		try {
			// Each directory must hold this manifest, whose keys are resource IDs and whose values
			// are file names inside the same directory.
			String manifest = dir.getAbsolutePath() + "/resource_mapping.properties";
			Properties configFile = new Properties();

			is = new FileInputStream(manifest);
			configFile.load(is);
			List keyList = new ArrayList(configFile.keySet());

			for (int i = 0; i < keyList.size(); i++) {
				String key = (String) keyList.get(i);
				String fileName = (String) configFile.get(key);
				updateResource(key, dir.getName(), fileName);
			}
		} catch (FileNotFoundException ex) {
			logger.error("no resouces to update", ex);
		} catch (Exception ex) {
			String error = ResourceUtil.printExceptionStack(ex);
			logger.error(error);
			ex.printStackTrace();
			throw ex;
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException ex) {
					logger.error(ex);
					ex.printStackTrace();
					throw ex;
				}
		}
	}

	private static void updateResource(String resourceID, String dir,
			String fileName) throws Exception {
		// A blank resource ID or file name in the manifest is skipped without logging.
		if ((resourceID == null) || (resourceID.trim().length() <= 0))
			return;

		if ((fileName == null) || (fileName.trim().length() <= 0))
			return;

		logger.info("fileName=" + fileName + ",resourceID=" + resourceID);
		// The path is relative and repeats the CONFIG_MANIFEST prefix, so it resolves to the same
		// tree as dir.
		String content = ResourceUtil.readStream(new FileInputStream("update/config/" + dir + "/" + fileName));
		content = ResourceUtil.convertString(content);
		DataSourceFactory.getUpdateManager().updateResource(resourceID, content);
	}

	/**
	 * 解压缩更新文件，存放在update文件夹中
	 * 
	 * @return
	 */
	private static boolean doUnZipFile() {
		// Builds user.dir followed by TABLE_VIEW_FILE_NAME as the archive location.
		StringBuffer buffer = new StringBuffer();
		buffer.append(System.getProperty("user.dir")).append(TABLE_VIEW_FILE_NAME);

		try {
			File zipFile = new File(buffer.toString());
			if (!zipFile.exists()) {
				return false;
			}
			String updateDir = System.getProperty("user.dir") + "/"
					+ UPDATE_DIR;
			File dir = new File(updateDir);
			ZipFile zf = new ZipFile(zipFile.getAbsolutePath());
			for (Enumeration entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry ze = (ZipEntry) entries.nextElement();
				String zename = ze.getName();
				// Takes the entry name's characters as ISO-8859-1 bytes and decodes those bytes as
				// UTF-8.
				zename = new String(zename.getBytes("ISO-8859-1"), "UTF-8");

				// An entry ending in a backslash counts as a directory: "script\" becomes the
				// directory "script".
				if (zename.endsWith("\\")) {
					int idx = zename.lastIndexOf("\\");
					File file = new File(dir.getAbsolutePath() + "/" + zename.substring(0, idx));
					file.mkdirs();
					continue;
				}
				if (ze.isDirectory()) {
					File file = new File(dir.getAbsolutePath() + "/" + zename);
					file.mkdirs();
					continue;
				}
				// Parent directories are created first so the FileOutputStream below can open the
				// file.
				File file = new File(dir.getAbsolutePath() + "/" + zename).getParentFile();

				if (!file.exists()) {
					file.mkdirs();
				}
				// Copies the entry through a 1024-byte buffer until read returns -1.
				byte[] zeby = new byte[1024];
				int len = 0;
				InputStream is = zf.getInputStream(ze);
				FileOutputStream fos = new FileOutputStream(dir.getAbsolutePath() + "/" + zename);
				while ((len = is.read(zeby)) != -1) {
					fos.write(zeby, 0, len);
				}
				is.close();
				fos.close();
			}
			zf.close();
			// After extraction, build.xml and META-INF are removed so that only the script and
			// config trees remain under update/.
			File build = new File(UPDATE_DIR + "/build.xml");
			build.delete();
			File meta = new File(UPDATE_DIR + "/META-INF");

			deleteDir(meta);
		} catch (Exception e) {
			e.printStackTrace();
			String error = ResourceUtil.printExceptionStack(e);
			logger.error(error);
			return false;
		}
		return true;
	}

	// Deletes all files and subdirectories under dir.
	// Returns true if all deletions were successful.
	// If a deletion fails, the method stops attempting to delete and returns
	// false.
	private static boolean deleteDir(File dir) {
		// A plain file skips the loop and is deleted directly; for a path that does not exist,
		// delete returns false, and callers here ignore that result.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}
}
