/*
 * Initializes a unit's local database from files served by the init servlet. startProcess clears
 * the init directory and starts a worker thread. The thread stops if TransferUtil.checkEmptyDB
 * returns a message; otherwise it gets a list of SynchroBean entries and downloads each bean's
 * files through TheadHandleMore, with DataHandler writing them under user.dir. It then clears five
 * tables, feeds each file to a DataInserter bean by bean, records the download time for
 * DeletionRecord and sends PROCESS_FINISHED. The download and insert steps both list a bean's
 * files through buildFileNameList, so both see the same numeric order.
 */
package com.fenronor.dataplatform.client.panel;

import com.fenronor.dataplatform.client.util.TheadHandleMore;
import com.fenronor.dataplatform.client.util.TransferUtil;
import com.fenronor.swing.common.model.DeletionRecord;
import com.fenronor.swing.common.platform.datasource.DataSourceManagerFactory;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.http.HttpVisitor;
import com.fenronor.dataplatform.client.init.DataInserter;
import com.fenronor.dataplatform.client.common.IDataHandler;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.reuse.SynchroBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PanelInitUnit extends BasePanelMaintain {
    
	private static final long serialVersionUID = 1L;
	
	/**
	 * Set by DataHandler when a file cannot be written; volatile so the worker sees a write from
	 * whichever thread runs the callback.
	 */
	private volatile boolean m_writeFailed = false;
	
	public PanelInitUnit(){
        super();
        m_url = "/DataPlatform/InitBranchServlet";
    }
    
    /**
     * The init directory is cleared even when the base check fails, and the method returns true
     * either way; results reach the user only through displayInfo and the server commands.
     */
    @SuppressWarnings("unchecked")
	public boolean startProcess(Object userObj, boolean checkUser) {
        boolean goHead = super.startProcess(userObj, checkUser);
        File dir = new File(System.getProperty("user.dir") + "/init");
        if (dir.exists()) {
            displayInfo("正在清理init目录");
            if (!deleteDir(dir))
                displayInfo("清理init目录失败");
        }

        if (goHead) {
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                    	// A non-null message is both reported to the server and shown, and nothing
                    	// is downloaded.
                    	String info = TransferUtil.checkEmptyDB();
                    	if (null != info){
                    		sendErrorInfo(info);
                    		displayInfo(info);
                    		return;
                    	}
                    	
                        List downLoadList = null;
                        displayInfo("正在下载初始化文件列表");
                        if (!sendCommand("DOWNLOAD_STARTED", null))
                            return;
                        // Each entry is a SynchroBean whose file path names a directory relative
                        // to user.dir; a null list throws NullPointerException, which the catch
                        // below logs.
                        downLoadList = m_returnData.getDataList();
                        if (downLoadList.size() == 0)
                            return;
                        for (int i = 0; i < downLoadList.size(); ++i) {
                            SynchroBean bean = (SynchroBean) downLoadList
                                    .get(i);
                            // resolveInWorkDir throws for a path outside user.dir, which ends the
                            // run before any download.
                            File writeDir = resolveInWorkDir(bean
                                    .getFilePath());
                            if (!writeDir.exists())
                                writeDir.mkdirs();
                        }
                        
                        displayInfo("正在下载初始化文件....");
                        HttpVisitor requestVisitor = new HttpVisitor();
                        requestVisitor.addProtocalHeader("BranchID", m_thisUnit
                                .getUnitCode());
                        requestVisitor
                                .addProtocalHeader("CMD_KEY", "REQUEST_AFILE");

                        TheadHandleMore handler = new TheadHandleMore(
                                requestVisitor, m_url, m_logger);
                        handler.setDataHandler(new DataHandler());
                        List fileNameList = new ArrayList();
                        for (int i = 0; i < downLoadList.size(); i++) {
                            SynchroBean bean = (SynchroBean) downLoadList.get(i);
                            // A bean yields its file path joined to each sorted name, e.g. path
                            // "/init/Goods/" with names "Goods_10.txt" and "Goods_2.txt" gives
                            // "/init/Goods/Goods_2.txt" first.
                            fileNameList.addAll(buildFileNameList(bean));
                        }
                        m_writeFailed = false;
                        handler.handleMore(fileNameList);
                        // A failed write ends the run here, so the delete step below never runs on
                        // a partial download.
                        if (m_writeFailed) {
                            String err = "初始化文件写入失败";
                            sendErrorInfo(err);
                            displayInfo(err);
                            return;
                        }

                        // The return value is not checked.
                        sendCommand("DOWNLOAD_FISHIED", null);
                        
                        IDataSourceManager manager = DataSourceManagerFactory
						.getDataSourceManager();
                        List delList = new ArrayList();
                        // 清空一批数据库表
                        delList.add("delete from SystemUser");
                        delList.add("delete from SystemGroupRight");
                        delList.add("delete from SystemGroup");
                        delList.add("delete from Attribute");
                        delList.add("delete from BarcodeConfig");                              
                        // The five tables are emptied in one call before any insert, so the
                        // inserts start from empty tables.
                        manager.executeQueryList(delList, null);                      
                        // Beans are inserted in the server's order, each with its own
                        // DataInserter.
                        for (int i = 0; i < downLoadList.size(); i++) {
                            SynchroBean bean = (SynchroBean) downLoadList.get(i);
                            displayInfo("正在插入数据" + bean.getShowName() + "...");
                            processOneTable(bean);
                        }
                        // Records the current time under DeletionRecord's class name once all
                        // inserts are done.
                        manager.updateDownLoadTime(DeletionRecord.class
					.getName(), new Long(System.currentTimeMillis()));

                        sendCommand("PROCESS_FINISHED", null);
                        displayInfo("数据初始化结束");
                        finish2Transmit();
                    } catch (Exception ex) {
                        m_logger.error(ResourceUtil.printExceptionStack(ex));
                    }
                }
            };
            Thread t = new Thread(runnable);
            t.start();
        }
        return true;
    }

    /**
     * Canonicalizes user.dir plus name and throws IOException when the result is neither user.dir
     * nor inside it; the trailing separator on the prefix keeps "/app2" from passing as inside
     * "/app".
     */
    private File resolveInWorkDir(String name) throws IOException {
        File base = new File(System.getProperty("user.dir")).getCanonicalFile();
        File target = new File(System.getProperty("user.dir") + name)
                .getCanonicalFile();
        String basePath = base.getPath();
        String prefix = basePath.endsWith(File.separator) ? basePath
                : basePath + File.separator;
        if (!target.equals(base) && !target.getPath().startsWith(prefix))
            throw new IOException("Invalid file name: " + name);
        return target;
    }

    private void processOneTable(SynchroBean bean) {
        // The constructor flag is true only when the unit type equals this literal. Each file is
        // wrapped in a new SynchroBean that carries its absolute path and is passed to startWork
        // in sorted order.
        IDataHandler handler = new DataInserter("总店".equals(m_thisUnit.getUnitType()));
        handler.setLogger(m_logger);
        SynchroBean record = null;
        List fileNameList = buildFileNameList(bean);
        for (int i = 0; i < fileNameList.size(); i++) {
            record = new SynchroBean();
            record.setFilePath(System.getProperty("user.dir")
                + (String) fileNameList.get(i));
            handler.startWork(record);
        }
    }
    
    private List buildFileNameList(SynchroBean bean) {
        List fileNameList = new ArrayList();
        List nameList = bean.getFileNameList();
        // Sorts the bean's own list in place before building the paths.
        Collections.sort(nameList, new FileSorter());
        for (int k = 0; k < nameList.size(); k++) {
            String name = bean.getFilePath() + nameList.get(k);
            fileNameList.add(name);
        }
        return fileNameList;
    }
    
    /**
     * Orders names by the integer between the last "_" and the last ".", so "Goods_10.txt" gives
     * 10 and sorts after "Goods_2.txt", unlike string order. A null name counts as -1; a name
     * whose text there is not an integer throws NumberFormatException, and a name with no "."
     * throws from substring.
     */
    private class FileSorter implements Comparator{

        public boolean equals(Object obj){
            return true;
        }
        
        public int compare(Object value1, Object value2){
            String name1 = (String)value1;
            String name2 = (String)value2;
            
            Integer int1 = getFileNameIndex(name1);
            Integer int2 = getFileNameIndex(name2);
            
            return int1.compareTo(int2);
        }
        
        private Integer getFileNameIndex(String name){
            if (null == name)
                return new Integer(-1);
            
            int d1 = name.lastIndexOf("_");
            int d2 = name.lastIndexOf(".");
            
            return new Integer(name.substring(d1+1, d2));
        }
    }
    
    private class DataHandler implements TheadHandleMore.IDataHandler{

        /**
         * Writes the first list element's bytes to the page path under user.dir; a null payload
         * writes nothing. A rejected path or I/O error sets m_writeFailed instead of propagating,
         * and no acknowledgement is sent from here.
         */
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
            } catch (Exception ex) {
               m_writeFailed = true;
               m_logger.error(ResourceUtil.printExceptionStack(ex));
            }
        }
    }
}
