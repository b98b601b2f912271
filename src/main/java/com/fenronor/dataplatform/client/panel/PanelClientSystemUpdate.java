/*
 * Downloads an upgrade package from the upgrade servlet and applies it to the working directory
 * and to every data source. startProcess clears the update directory and starts a worker thread.
 * The thread fetches the file list, downloads each file through TheadHandleMore with DataHandler
 * writing the bytes, and rebuilds fragments with mergeFiles into a tree whose path has decompose
 * replaced by merge. It then runs sorted SQL scripts and resource updates for each data source and
 * copies the merged files into the working directory. When the package contains platform.exe, the
 * thread starts Update.exe and exits the JVM; otherwise it reports completion to the server.
 */
package com.fenronor.dataplatform.client.panel;

import com.fenronor.dataplatform.client.DeamonFrame;
import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.dataplatform.client.util.TheadHandleMore;
import com.fenronor.dataplatform.client.util.TransferUtil;
import com.fenronor.swing.common.platform.datasource.DataSourceManagerFactory;
import com.fenronor.swing.common.platform.datasource.IUpgradeDataManager;
import com.fenronor.swing.common.platform.http.HttpVisitor;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.model.DataCarrier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PanelClientSystemUpdate extends BasePanelMaintain {

	private static final long serialVersionUID = 1L;

	/**
	 * Directory names that updateSystemFile does not enter, because each is applied on its own:
	 * root by doUpdateSystemFiles, config by updateConfig and script by runSQLScript.
	 */
	private static final List m_specialFileList = new ArrayList();

	/**
	 * Marks fragment file names for grouping in mergeFiles, and is replaced by "merge" in a path
	 * to get the directory that merged output goes to.
	 */
	public final static String DECOMPOSE_FILE_NAME_FLAG = "decompose";

    /**
     * Loaded by processConfigOneDir and replaced for each config subdirectory, so it only holds
     * the last mapping read.
     */
    private Properties m_configFile = null;

    /**
     * Set by doUpdateSystemFiles when the root folder contains platform.exe; after applying, the
     * worker uses it to choose between starting Update.exe and sending PROCESS_FINISHED.
     */
    private boolean m_needRestart = false;

    /**
     * Server-relative file names from the DOWNLOAD_STARTED reply, in the order received; the first
     * entry also fixes the download root.
     */
    private List m_downLoadList = new ArrayList();

    /**
     * Only assigned when not restarting, and only used in the branch that runs in that case.
     */
    private IUpgradeDataManager m_data = null;

    /**
     * True when startProcess gets a non-null userObj; the worker then skips downloading and
     * applying, and unless m_needRestart is already set it goes straight to PROCESS_FINISHED.
     */
    private boolean m_doingRestart = false;

    /**
     * Set by DataHandler on any write or acknowledgement error and read by the worker after
     * handleMore; volatile makes a write from whichever thread runs the callback visible to the
     * worker.
     */
    private volatile boolean m_downloadFailed = false;

    static {
	m_specialFileList.add("root");
	m_specialFileList.add("config");
	m_specialFileList.add("script");
    }

    public PanelClientSystemUpdate() {
	super();
	// File list requests, file downloads and the per-file FINISH_AFILE acknowledgements in
	// DataHandler all go to this servlet path.
	m_url = "/DataPlatform/UpgradeServlet";
    }

    /**
     * The update directory is cleared even when the base check fails, and the method returns true
     * in every case; the real work runs on a new thread, so outcomes reach the user only through
     * displayInfo and the server commands.
     */
    public boolean startProcess(final Object userObj, boolean checkUser) {
	boolean goHead = super.startProcess(userObj, checkUser);
	if (null != userObj)
	    m_doingRestart = true;

	File dir = new File(System.getProperty("user.dir") + "/update");
	if (dir.exists()) {
	    displayInfo("正在清理Update目录");
	    if (!deleteDir(dir))
		displayInfo("清理Update目录失败");
	}

	if (goHead) {
	    if (!m_doingRestart) {
	    	// Puts the data source manager into maintenance and keeps the result, cast to
	    	// IUpgradeDataManager, for the script and resource steps.
	    	m_data = (IUpgradeDataManager) DataSourceManagerFactory
			.switch2Maintain("升级系统");
	    }
	    Runnable runable = new Runnable() {
		public void run() {

		    try {
			if (!m_doingRestart) {
			    displayInfo("正在下载升级文件列表");
			    // On success sendCommand fills m_returnData; a false return ends the thread before
			    // anything is downloaded.
			    if (!sendCommand("DOWNLOAD_STARTED", null))
				return;
			    List dataList = m_returnData.getDataList();
			    if (null != dataList && dataList.size() > 0) {
				for (int i = 0; i < dataList.size(); i++) {
				    String fileName = (String) dataList.get(i);
				    m_downLoadList.add(fileName);
				}
			    }

			    // An empty list means there is nothing to upgrade, and the thread ends without
			    // sending PROCESS_FINISHED.
			    if (m_downLoadList.size() == 0)
				return;

			    // 创建文件夹系统目录结构
			    for (int i = 0; i < m_downLoadList.size(); i++) {
				String fileName = (String) m_downLoadList.get(i);
				// Creates each file's parent directory under user.dir, e.g.
				// "/update/decompose/root/a.jar" gives "/update/decompose/root". resolveInWorkDir
				// throws for a path outside the working directory, and a name with no "/" makes
				// substring throw; either aborts the run through the outer catch.
				File writeDir = resolveInWorkDir(fileName.substring(0,
					fileName.lastIndexOf("/")));
				if (!writeDir.exists())
				    writeDir.mkdirs();
			    }

			    // 开始下载文件
			    String fileName = (String) m_downLoadList.get(0);
			    // The download root is the first name cut at the first "/" found from index 8: for
			    // "/update/decompose/root/a.jar" the "/" at index 17 gives "/update/decompose".
			    // mergeFiles walks only this directory, so the files are expected to share that
			    // prefix.
			    File writeDir = new File(System.getProperty("user.dir")
				    + fileName.substring(0, fileName.indexOf("/", 8)));

			    displayInfo("正在下载升级文件....");
			    HttpVisitor requestVisitor = new HttpVisitor();
			    requestVisitor.addProtocalHeader("BranchID", m_thisUnit
				    .getUnitCode());
			    requestVisitor.addProtocalHeader("CMD_KEY",
				    "REQUEST_AFILE");

			    TheadHandleMore handler = new TheadHandleMore(requestVisitor,
				    m_url, m_logger);
			    handler.setDataHandler(new DataHandler());
			    // Cleared before the batch so that only errors from this call to handleMore are
			    // seen by the check below.
			    m_downloadFailed = false;
			    handler.handleMore(m_downLoadList);
			    if (m_downloadFailed) {
				displayInfo("下载升级文件失败，系统更新失败");
				return;
			    }

			    // The return value is not checked; merging goes ahead even if this notice fails.
			    sendCommand("DOWNLOAD_FISHIED", null);

			    displayInfo("正在合并下载升级文件....");
			    mergeFiles(writeDir);

			    // E.g. ".../update/decompose" becomes ".../update/merge", the tree that mergeFiles
			    // wrote into.
			    String mergeDir = writeDir.getAbsolutePath().replace(
				    DECOMPOSE_FILE_NAME_FLAG, "merge");
			    List srcName = m_data.getDatasourceList();
			    if (null != srcName && srcName.size() > 0) {
				for (Iterator it = srcName.iterator(); it
					.hasNext();) {
				    String name = (String) it.next();
				    displayInfo("帐套名称:" + name + ",正在运行脚本和更新配置文件....");

				    m_logger.info("update database " + name);
				    // The current data source must be set before runSQLScript and updateConfig,
				    // since both act through m_data. A script failure throws RuntimeException,
				    // which skips the remaining data sources and the file copy.
				    m_data.setCurrentDatasource(name);

				    runSQLScript(mergeDir);
				    updateConfig(mergeDir);
				}
			    }
			    displayInfo("正在 拷贝JAR包，EXE，类库目录....");
			    // Runs once after all data sources are done, and may set m_needRestart.
			    doUpdateSystemFiles(mergeDir);
			}
			if (m_needRestart) {
			    File updateFile = new File(System.getProperty("user.dir")
				    + "/" + "Update.exe");
			    if (updateFile.exists()) {
				displayInfo("软件更新还在继续，请您耐心等待...");
				// Waits 10 seconds, then starts Update.exe with platform.exe, platform.exe.temp
				// and the DeamonFrame.needShutDown() value as a string, and ends this process with
				// System.exit.
				Thread.sleep(10000);
				// 启动更新程序进行更新,并关闭自己;			    
				String[] cmdArray = { "Update.exe", "platform.exe",
					"platform.exe.temp",
					DeamonFrame.needShutDown() + "" };
				Runtime.getRuntime().exec(cmdArray);
				System.exit(0);
			    } else
				displayInfo("Update.exe文件不存在，系统更新失败");
			}
			else {
			    // finish2Transmit only runs when the server accepts PROCESS_FINISHED.
			    if (sendCommand("PROCESS_FINISHED", null)){
				displayInfo("系统更新结束");
				finish2Transmit();
			    }
			}
		    } catch (Exception ex) {
			// Every failure in the worker ends here and is only logged; the user gets no final
			// message.
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		    }
		}
	    };
	    Thread t = new Thread(runable);
	    t.start();
	}
	return true;
    }

    /**
     * Canonicalizes user.dir plus name and rejects any result outside the working directory. The
     * prefix keeps a trailing separator, so with base "/app" a target "/app2/x" is rejected while
     * "/app/x" passes, and "/../etc" resolves outside and throws IOException. name is appended
     * directly, so it should start with a separator.
     */
    private File resolveInWorkDir(String name) throws IOException {
	File base = new File(System.getProperty("user.dir")).getCanonicalFile();
	File target = new File(System.getProperty("user.dir") + name)
		.getCanonicalFile();
	String basePath = base.getPath();
	String prefix = basePath.endsWith(File.separator) ? basePath : basePath
		+ File.separator;
	if (!target.equals(base) && !target.getPath().startsWith(prefix))
	    throw new IOException("Invalid file name: " + name);
	return target;
    }

    /**
     * Reads each script as one string and passes it to m_data, which runs it on the current data
     * source. Names sort as strings, so "10_a.sql" runs before "2_b.sql". A missing script
     * directory makes listFiles return null, and then nothing runs. Any failure is logged and
     * rethrown unchecked, which stops the later scripts.
     */
    private void runSQLScript(String mergeDir) {
	try {
	    File scriptDir = new File(mergeDir + "/script");
	    File[] files = scriptDir.listFiles(new MyScriptFilter());
	    if (null != files && files.length > 0) {

		// 将脚本文件按文件名称排序后依次执行
		Map fileMap = new HashMap();
		for (int i = 0; i < files.length; i++)
		    fileMap.put(files[i].getName(), files[i]);
		List nameList = new ArrayList(fileMap.keySet());
		Collections.sort(nameList);
		for (int i = 0; i < nameList.size(); i++) {
		    Object name = nameList.get(i);
		    File f = (File) fileMap.get(name);
		    FileInputStream stream = new FileInputStream(f);
		    String content = ResourceUtil.readStream(stream);
		    stream.close();

		    m_logger.info("run sciprt:");
		    m_logger.info(content);

		    m_data.runSQLScript(content);
		}
	    }
	} catch (Exception ex) {
	    m_logger.error(ResourceUtil.printExceptionStack(ex));
	    throw new RuntimeException(ex);
	}
    }

    /**
     * Only subdirectories of config are processed; loose files there are ignored, and a missing
     * config directory does nothing.
     */
    private void updateConfig(String mergeDir) throws Exception {
	File scriptDir = new File(mergeDir + "/config");
	File[] files = scriptDir.listFiles();
	if (null != files && files.length > 0) {
	    for (int i = 0; i < files.length; i++) {
		if (files[i].isDirectory())
		    processConfigOneDir(files[i]);
	    }

	}
    }

    private void processConfigOneDir(File dir) throws Exception {
	// Each config subdirectory must hold resource_mapping.properties, or the FileInputStream
	// constructor throws and the exception reaches the worker. Keys are resource IDs and values
	// are file names relative to that directory.
	String manifest = dir.getAbsolutePath() + "/resource_mapping.properties";
	m_configFile = new Properties();
	m_configFile.load(new FileInputStream(manifest));
	List keyList = new ArrayList(m_configFile.keySet());
	for (int i = 0; i < keyList.size(); i++) {
	    String key = (String) keyList.get(i);
	    String fileName = (String) m_configFile.get(key);

	    m_logger.info("key=" + key + ",fileName=" + fileName);
	    
	    updateResource(key, dir.getAbsolutePath(), fileName);
	}
    }

    /**
     * Blank IDs, blank names and missing files are skipped without error; otherwise the file text
     * passes through ResourceUtil.convertString and is stored under resourceID.
     */
    private void updateResource(String resourceID, String dir, String fileName)
	    throws Exception {
	if (null == resourceID || resourceID.trim().length() <= 0)
	    return;
	if (null == fileName || fileName.trim().length() <= 0)
	    return;
	File f = new File(dir + "/" + fileName);
	if (f.exists()) {
	    FileInputStream stream = new FileInputStream(f);
	    String content = ResourceUtil.readStream(stream);
	    stream.close();
	    content = ResourceUtil.convertString(content);

	    m_data.updateResource(resourceID, content);

	    m_logger.info("fileName=" + f.getName()
		    + ",resourceID=" + resourceID);
	}
    }

    /**
     * Copies the merged tree outside the special directories to the same relative paths, then
     * copies the root folder's entries directly into user.dir, writing platform.exe as
     * platform.exe.temp and flagging a restart. Errors are only logged, so the worker still goes
     * on to the restart or finish step.
     */
    private void doUpdateSystemFiles(String mergeDir) {
    	try {
	    updateSystemFile(mergeDir, mergeDir);
	    // 将root文件夹需要升级的文件,拷贝到用户的工作目录
	    File file = new File(mergeDir + "/root");
	    if (null != file && file.exists()) {
		File[] files = file.listFiles();
		for (int i = 0; i < files.length; i++) {
		    File f = files[i];
		    String name = f.getName();

		    if (f.getName().equals("platform.exe")) {
			m_needRestart = true;
			name = "platform.exe.temp";
		    }

		    TransferUtil.copyFile(f.getPath(), System.getProperty("user.dir")
			    + "/" + name);
		}
	    }
	} catch (Exception e) {
	    m_logger.error(ResourceUtil.printExceptionStack(e));
	}
    }

    // 递归拷贝目录下的文件到工作目录，跳过root、config、script目录
    private void updateSystemFile(String path, String mergeDir) throws Exception {
	File file = new File(path);

	if (!file.isFile()) {
	    File[] files = file.listFiles();
	    for (int i = 0; i < files.length; i++) {
		File f = files[i];
		String name = f.getName();
		if (f.isFile()) {
		    // The path relative to mergeDir, e.g. mergeDir "/w/update/merge" and file
		    // "/w/update/merge/lib/x.jar" give "/lib/x.jar", copied to user.dir + "/lib/x.jar";
		    // files directly in mergeDir are copied the same way.
		    String path2 = f.getPath().substring(f.getPath().indexOf(mergeDir) + mergeDir.length());
		    TransferUtil.copyFile(f.getPath(), System.getProperty("user.dir")
			    + path2);
		}
		// A directory named root, config or script is skipped at any depth, not only at the top.
		if (!m_specialFileList.contains(name))
		    updateSystemFile(f.getPath(), mergeDir);
	    }
	}
    }

    // 完成对分解文件碎片的合并
    private void mergeFiles(File file) throws Exception {
	File[] files = file.listFiles();
	List fs = new ArrayList();
	List folders = new ArrayList();
	for (int i = 0; i < files.length; i++) {
	    File subFile = files[i];
	    if (subFile.isFile())
		fs.add(subFile);
	    else
		folders.add(subFile);
	}
	// 对碎片进行分类
	// 如果需要分解的文件，则需要对其进行合并
	Map decomposeMap = new HashMap();
	for (int i = 0; i < fs.size(); i++) {
	    File f = (File) fs.get(i);
	    String fName = f.getName();
	    // 如果存在分解的碎片文件名
	    String oFileName = f.getName();
	    // A fragment is keyed by everything before its last '.', so "x.decompose.0" and
	    // "x.decompose.1" both key "x.decompose"; any other file keys on its full name and forms a
	    // group of one.
	    if (fName.contains(DECOMPOSE_FILE_NAME_FLAG))
		oFileName = f.getName().substring(0, f.getName().lastIndexOf("."));
	    List fList = new ArrayList();
	    if (decomposeMap.containsKey(oFileName))
		fList = (List) decomposeMap.get(oFileName);
	    fList.add(f);
	    decomposeMap.put(oFileName, fList);
	}
	// 合并碎片文件
	List dlist = new ArrayList(decomposeMap.values());
	for (int i = 0; i < dlist.size(); i++) {
	    List list = (List) dlist.get(i);
	    File f = (File) list.get(0);
	    // Each group is merged into the matching directory with "decompose" replaced by "merge";
	    // groups never span directories, since the map is rebuilt in each recursive call.
	    TransferUtil.mergeFiles(list, f.getParent().replace(
		    DECOMPOSE_FILE_NAME_FLAG, "merge"));
	}
	for (int i = 0; i < folders.size(); i++) {
	    File fold = (File) folders.get(i);
	    mergeFiles(fold);
	}
    }

    /**
     * Writes a downloaded file to the page path under user.dir, then acknowledges it with
     * FINISH_AFILE; a null payload skips the write but is still acknowledged. Only the first
     * element of the carrier's list is read, as a byte array. Any exception, including a rejected
     * path, sets m_downloadFailed.
     */
    private class DataHandler implements TheadHandleMore.IDataHandler {
	public void handleData(DataCarrier carrier, String page) {
	    List dataList = carrier.getDataList();
	    byte[] data = (byte[]) dataList.get(0);
	    try {
		if (data != null) {
		    FileOutputStream out = new FileOutputStream(
			    resolveInWorkDir(page));
		    out.write(data, 0, data.length);
		    out.close();
		}
		HttpVisitor requestVisitor = new HttpVisitor();
		requestVisitor.addProtocalHeader("CMD_KEY", "FINISH_AFILE");
		requestVisitor.addProtocalHeader("TRANS_PAGE_NUMBER", page);
		ClientSideHandler.httpSend(requestVisitor, null, m_url);
	    } catch (Exception ex) {
		m_downloadFailed = true;
		m_logger.error(ResourceUtil.printExceptionStack(ex));
	    }
	}
    }

    private class MyScriptFilter implements FilenameFilter {
	/**
	 * Accepts names that contain ".sql" after the first character, so "a.sql.bak" passes and
	 * ".sql" alone does not.
	 */
	public boolean accept(File dir, String name) {
	    if (name.indexOf(".sql") > 0)
		return true;
	    return false;
	}
    }
}
