/*
 * Exports a branch's pending-upload data into a single zip archive. It reads the output options
 * from the user map and loads the branch exchange config, then writes each DataCarrier as its own
 * serialized .isale_data file. Those files are zipped into one .up_data file and the loose files
 * are deleted. Upload time marks are set only after the archive is written, and the user is then
 * reminded to import it. The m_working flag is checked for cancellation, and progress is reported
 * through displayMessage and m_process.
 */
package com.fenronor.dataplatform.client.transfer;

import com.fenronor.dataplatform.client.common.AbstractDataHandler;
import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.BeanParser;
import com.fenronor.swing.common.platform.bean.ExchangeConfigBean;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

public class BranchMoveOut extends AbstractDataHandler {

    private String m_FileOutPutFPath = null;
    private String m_branchID = null;
    private String m_branchName=null;
    private List m_dataList=null;
    private boolean m_hasData = false;
    private Long m_startTime = null;

    public boolean startWork(Object param) 
    {
        boolean success = false;
        IDataSourceManager manager = null;
        try 
        {
            displayMessage("开始连接数据库");
            // The cancel check runs before any option is parsed or file written, so nothing needs
            // cleaning here.
            if(!m_working)
            {
                m_process.finished(false);
                return false;
            }
            parsingUserObj();
    
            String prefix = InitPack.getPrefix();
            // With an empty prefix no data is fetched, yet the zip step still runs over whatever
            // .isale_data files are already in the directory.
            if (null != prefix && prefix.trim().length() > 0) 
            {
                String config = this.readStream(InitPack.getConfigLoader().getExchangeConfig(m_branchID));
                ExchangeConfigBean excfgBean = BeanParser.getExchangerConfigBean(config);
                manager = InitPack.getDataSourceFactory().getDataSourceManager("AAAA");
                // The pending list is filtered by the user's start time, with no timer run count
                // passed.
                m_dataList = manager.getNeedUploadedDataList(excfgBean, null, m_startTime);
                if (null != m_dataList && m_dataList.size() > 0) 
                {
                    for (int i = 0;i < m_dataList.size();i++) 
                    {
                        // Cancelling mid-loop deletes the files written so far and reports
                        // failure, and the finally block runs the cleanup again.
                        if(!m_working)
                        {
                            cleanFiles();
                            m_process.finished(false);
                            return false;
                        }
                        m_hasData = true;
                        DataCarrier data = (DataCarrier) m_dataList.get(i);
                        displayMessage("正在处理"+data.getClassName());
                        processOneTable(data);
                    } 
                } 
            } 
            displayMessage("开始压缩导出的数据。");
            // The zip must be fully written before success is set, so an error while zipping
            // leaves the data unmarked.
            ZipFiles();
            success = true;
        } 
        catch (Exception ex) {
            ex.printStackTrace();
            logError(ex);
        } 
        finally {
            // Cleanup runs on success, failure and cancel alike, so only the .up_data archive is
            // left in the directory.
            displayMessage("正在清理临时文件。");
            cleanFiles();
        } 
        if (!success)
        {
            if (null != m_process)
                m_process.finished(false);
            return false;
        }
        displayMessage("处理成功完成。");
        if (null != m_process)
            m_process.finished(true);
        
        // Time marks are set only after a successful export with at least one carrier, so an
        // aborted export leaves every record still pending.
        if(m_hasData&&success&&null!=m_dataList&&null!=manager)
        {
            for (int i = 0;i < m_dataList.size();i++)
            {
                DataCarrier data = (DataCarrier) m_dataList.get(i);
                
                manager.updateUploadTimeMark(data);
            }  
            
            JOptionPane.showMessageDialog(m_parent, "请您一定保存好导出的文件,及时导入到总店。");
        }
        
        return true;
    }

    /**
     * m_userObj must be a Map under these keys, and a missing DOWNLOAD_START_TIME leaves
     * m_startTime null.
     */
    private void parsingUserObj() 
    {
        Map map = (Map) m_userObj;
        m_FileOutPutFPath = (String) map.get("OUT_PUT_FILE");
        m_branchName = (String) map.get("OUT_PUT_BRANCH_NAME");
        m_branchID = (String) map.get("OUT_PUT_BRANCH_ID");
        m_startTime = (Long) map.get("DOWNLOAD_START_TIME");
    } 

    /**
     * A null path or a directory that cannot be listed makes this a no-op, and only .isale_data
     * files are deleted.
     */
    private void cleanFiles() 
    {
        if (null == m_FileOutPutFPath)
            return;
        File rootDir = new File(m_FileOutPutFPath);
        File[] files = rootDir.listFiles();
        if (null == files)
            return;
        for (int loop = 0;loop < files.length;loop++) 
        {
            File file = files[loop];
            String fileName = file.getName();
            if (fileName.endsWith(".isale_data")) 
            {
                file.delete();
            } 
        }
    } 

    /**
     * No archive is created when no .isale_data file exists. The archive name is
     * branchID_branchName_ followed by the time in pattern yyyy-MM-dd_HH_mm_ss, with the .up_data
     * suffix.
     */
    private void ZipFiles()throws Exception
    {
        File rootDir = new File(m_FileOutPutFPath);
        File[] files = rootDir.listFiles(new MyFileFilter());

        if (null == files || files.length == 0)
            return;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", new Locale("zh", "cn"));
        Timestamp nowTime = new Timestamp(new Date().getTime());
        String time = format.format(nowTime);
        FileOutputStream fileOut = new FileOutputStream(m_FileOutPutFPath + "/" + m_branchID
                + "_" + m_branchName + "_" + time + ".up_data");
        ZipOutputStream outputStream = new ZipOutputStream(fileOut);
        for (int loop = 0;loop < files.length;loop++) {
            File file = files[loop];
            String fileName = file.getName();
            int index = fileName.indexOf("/");
            fileName = fileName.substring(index + 1);
            if (fileName.endsWith(".isale_data")) 
            {
                FileInputStream fileIn = new FileInputStream(file);
                outputStream.putNextEntry(new ZipEntry(fileName));
                // Each file is copied into its zip entry in 1024-byte chunks until read returns
                // -1.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fileIn.read(buffer)) != -1)
                    outputStream.write(buffer, 0, len);
                outputStream.closeEntry();
                fileIn.close();
            } 
        } 
        outputStream.close();
        fileOut.close();
    } 

    /**
     * Each file is named after the part of the class name after its last dot, plus the current
     * millisecond count: class a.b.Order gives Order_<millis>.isale_data.
     */
    private void processOneTable(DataCarrier data)throws Exception 
    {
        String className = data.getClassName();
        String tableName;
        tableName = className;
        int index = tableName.lastIndexOf('.');
        tableName = tableName.substring(index + 1);
        Long time = new Long(new Date().getTime());
        String fileName = m_FileOutPutFPath+"/"+tableName+"_"+time+".isale_data";
        FileOutputStream out = new FileOutputStream(new File(fileName));
        ObjectOutputStream objOut = new ObjectOutputStream(out);
        // The whole carrier goes through standard Java serialization, so writeObject throws if
        // anything it reaches is not Serializable.
        objOut.writeObject(data);
        objOut.close();
        out.close();    
    } 
    
    /**
     * Keeps only names ending in .isale_data, so the zip step picks up just the files written by
     * processOneTable.
     */
    private class MyFileFilter implements FilenameFilter 
    {
        public boolean accept(File dir, String name) 
        {
            if (name.endsWith(".isale_data")) {
                return true;
            } else {
                return false;
            } 
        } 
    } 
}
