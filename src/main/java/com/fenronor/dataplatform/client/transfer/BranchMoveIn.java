/*
 * Imports one branch's exported data package. The user object holds a branch ID and a zip path
 * separated by "%10%". The zip is extracted into a "data" folder beside it, and its time-info
 * entry is checked against that branch ID. Every other extracted file is then deserialized and
 * saved, either as user info or as table records with their download time. startWork runs these
 * steps in order and checks m_working between them. findDownloadInfo must run before
 * processOneTable because it fills m_downloadInfo.
 */
package com.fenronor.dataplatform.client.transfer;

import com.fenronor.dataplatform.client.common.AbstractDataHandler;
import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.http.AbstractHttpVisitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

public class BranchMoveIn extends AbstractDataHandler {

    private String m_unZipDirStr = null;
    private String m_zipFile = null;
    private String m_branchID = null;
    private Map m_downloadInfo=null;
    private IConfigFacade m_facade = ConfigFacadeFactory.getConfigFacade();

    public boolean startWork(Object param) {
        try {
            displayMessage("开始连接数据库");
            if (!m_working) {
                m_process.finished(false);
                return false;
            } 
            String userObj = (String) m_userObj;
            // If "%10%" is missing, indexOf gives -1 and substring throws; the catch below then
            // reports failure. Example: "B01%10%C:/in/x.zip" gives index1 3, branch "B01" and zip
            // "C:/in/x.zip".
            int index1 = userObj.indexOf("%10%");
            m_branchID = userObj.substring(0, index1);
            m_zipFile = userObj.substring(index1 + 4);
            
            displayMessage("开始解压缩。");
            UnZipFiles();
            // Stops with cleanup if m_working was cleared during extraction.
            if (!m_working)
            {
                cleanFiles();
                return false;
            }
            
            String prefix = InitPack.getPrefix();
            // When the prefix is null or blank, no file is imported, yet the method still reports
            // success.
            if (null != prefix && prefix.trim().length() > 0) {
                File rootDir = new File(m_unZipDirStr);
                File[] files = rootDir.listFiles();
                if (null != files && files.length > 0) {
                    // The whole package is rejected before any table is written if its time-info
                    // names another branch.
                    if(!findDownloadInfo(files))
                    {
                        cleanFiles();
                        m_process.finished(false);
                        JOptionPane.showMessageDialog(m_parent, "您不能导入其它分店的数据。");
                        return false;
                    }
                    // Time-info was already read by findDownloadInfo, so it is skipped here.
                    // Branch-info goes to the user-info store instead of the table path.
                    for (int i = 0; i < files.length; i++) {
                        if(files[i].getName().endsWith("time_info.isale_data"))
                        {
                            continue;
                        }
                        if(files[i].getName().endsWith("branch_info.isale_data"))
                        {
                            processBranchNameInfo(files[i]);
                            continue;
                        }
                            
                        displayMessage("正在处理"+files[i].getName());
                        processOneTable(files[i]);
                        if (!m_working)
                        {
                            cleanFiles();
                            m_process.finished(false);
                            return false;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logError(ex);
            if (null != m_process)
                m_process.finished(false);
            return false;
        } finally {
            displayMessage("正在清理临时文件。");
            cleanFiles();
        } 
        
        displayMessage("处理成功完成。");
        if (null != m_process)
            m_process.finished(true);
        return true;
    }

    private void processBranchNameInfo(File file) throws Exception 
    {
        IConfigFacade facade = ConfigFacadeFactory.getConfigFacade();        
        FileInputStream in = new FileInputStream(file);
        ObjectInputStream objIn = new ObjectInputStream(in);
        objIn.setObjectInputFilter(AbstractHttpVisitor.CARRIER_FILTER);
        DataCarrier data = (DataCarrier) objIn.readObject();
        facade.saveUserInfo(data);
        
        objIn.close();
        in.close();
    }

    /**
     * Returns false only when a time-info file names a different branch. It returns true if no
     * such file exists. BRANCH_ID_KEY is removed so the remaining entries can be looked up by
     * carrier class name.
     */
    private boolean findDownloadInfo(File[] files)throws Exception
    {
        for (int i = 0;i < files.length;i ++)
        {
            String fileName = files[i].getName();
            if(fileName.endsWith("time_info.isale_data"))
            {
                FileInputStream in = new FileInputStream(files[i]);
                ObjectInputStream objIn = new ObjectInputStream(in);
                objIn.setObjectInputFilter(AbstractHttpVisitor.CARRIER_FILTER);
                m_downloadInfo = (Map) objIn.readObject();
                String targetBranch = (String) m_downloadInfo.get("BRANCH_ID_KEY");
                if(!(targetBranch.equals(m_branchID)))
                {
                    return false;
                }
                
                m_downloadInfo.remove("BRANCH_ID_KEY");
                objIn.close();
                in.close();
            }
        }    
        return true;
    }
    
    private void processOneTable(File file) {
        FileInputStream in = null;
        try 
        {
            in = new FileInputStream(file);
            // With a null manager, the carrier is read but nothing is saved and no download time
            // is updated.
            IDataSourceManager manager = InitPack.getDataSourceFactory().getDataSourceManager("AAAA");
            ObjectInputStream objIn = new ObjectInputStream(in);
            objIn.setObjectInputFilter(AbstractHttpVisitor.CARRIER_FILTER);
            DataCarrier data = (DataCarrier) objIn.readObject();
            if (null != manager) 
            {
                data.setDownLoading(new Boolean(true));
                manager.saveDeserializedRecordList(data);
                // The sync time is looked up by the carrier's class name in the map loaded by
                // findDownloadInfo.
                Long synTime = (Long)m_downloadInfo.get(data.getClassName());
                m_facade.updateDownLoadTime(data.getClassName(), synTime);
            }
            objIn.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Wrapping in RuntimeException lets the failure reach startWork's catch, so the import
            // is reported as failed.
            throw new RuntimeException(ex);
        } 
        finally {
            try {
                in.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            } 
        } 
    } 

    private void cleanFiles() {
        if (null == m_unZipDirStr)
            return;
        File rootDir = new File(m_unZipDirStr);
        File[] files = rootDir.listFiles();
        // 目录可能已被删除
        if (null == files)
            return;
        for (int loop = 0;loop < files.length;loop++) {
            File file = files[loop];
            String fileName = file.getName();
            // Only .isale_data files are deleted. If anything else remains, File.delete on the
            // non-empty directory fails and returns false.
            if (fileName.endsWith(".isale_data")) {
                file.delete();
            } 
        } 
        rootDir.delete();
    } 

    /**
     * 解压缩接取的文件
     */
    private void UnZipFiles() throws Exception {
        // Example: "C:/in/x.zip" gives index 5, dir "C:/in" and target "C:/in/data". With no
        // separator, or one at position 0, the whole zip path is used, giving e.g. "x.zip/data".
        int index = m_zipFile.lastIndexOf('/');
        if (index < 0)
            index = m_zipFile.lastIndexOf('\\');
        if (index > 0)
            m_unZipDirStr = m_zipFile.substring(0, index);
        else
            m_unZipDirStr = m_zipFile;
        m_unZipDirStr += "/data";
        File unZipDir = new File(m_unZipDirStr);
        // The result of mkdir is not checked, so an existing folder is reused.
        unZipDir.mkdir();

        // The trailing separator keeps a sibling such as "dataX" from passing the prefix check
        // below.
        String unZipDirPath = unZipDir.getCanonicalPath() + File.separator;
        ZipFile zf = new ZipFile(m_zipFile);
        Enumeration enumer = zf.entries();
        while (enumer.hasMoreElements()) {
            ZipEntry ze = (ZipEntry) enumer.nextElement();
            String zename = ze.getName();
            // The entry name is re-encoded to ISO-8859-1 bytes and decoded again as UTF-8.
            zename = new String(zename.getBytes("ISO-8859-1"), "UTF-8");
            byte[] zeby = new byte[1024];
            int len;
            File outFile = new File(unZipDir, zename);
            // Entries whose canonical path resolves outside the target folder, such as "../x",
            // abort the whole extraction.
            if (!outFile.getCanonicalPath().startsWith(unZipDirPath)) {
                zf.close();
                throw new Exception("Zip entry outside of target directory: " + zename);
            }
            InputStream is = zf.getInputStream(ze);
            FileOutputStream fos = new FileOutputStream(outFile);
            // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the entry.
            while ((len = is.read(zeby)) != -1) {
                fos.write(zeby, 0, len);
            } 
            is.close();
            fos.close();
        } 
        zf.close();
    } 
}
