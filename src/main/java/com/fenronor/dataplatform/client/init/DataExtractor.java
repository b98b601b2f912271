/*
 * Exports initialization data for a branch into a zip archive. startWork takes either a single
 * table bean, or a folder path read from m_userObj; in the second case it makes a timestamped temp
 * folder and reads the table list from InitPack's init config. For each table its policy allows,
 * it pulls every page of rows from the data source manager and serializes each page to its own
 * .data file. ZipFiles adds a serialized manifest and packs the .data files into an archive beside
 * the temp folder, then cleanFiles removes that folder.
 */
package com.fenronor.dataplatform.client.init;

import com.fenronor.dataplatform.client.common.AbstractDataHandler;
import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.BeanParser;
import com.fenronor.swing.common.platform.bean.DownloadListBean;
import com.fenronor.swing.common.platform.bean.ExchangeConfigBean;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.reuse.SynchroBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DataExtractor extends AbstractDataHandler
{

    /**
     * m_rootPath is the folder the caller passed in, where the final archive is written; during a
     * full export m_filePath becomes the temp folder beneath it.
     */
    private String m_rootPath = null;
    private String m_filePath = null;
    private String m_thisBranchName = null;
    private IConfigFacade m_facade = ConfigFacadeFactory.getConfigFacade();
    private String m_targetBranchID = null;
    private String m_targetBranchName = null;
    /**
     * Written into the manifest, and together with the branch names it decides whether
     * ORDER_RESTORE tables are exported.
     */
    private boolean m_isHead = true;

    public DataExtractor(boolean head)
    {
        m_isHead = head;
        // The unit name is read once here; doExtracting and returnAllOrder search it for a fixed
        // marker text.
        m_thisBranchName = m_facade.getThisUnitName();
    }

    public boolean startWork(Object param)
    {
        if(param instanceof SynchroBean)
        {
            // one table for the DeamonFrame-era tools (InitToolFrame): its rows for the bean's
            // branch into the bean's folder; the caller zips the folder
            SynchroBean bean = (SynchroBean)param;
            m_filePath = bean.getFilePath();
            m_targetBranchID = bean.getBranchID();
            m_targetBranchName = bean.getBranchName();
            try
            {
                processOneTable(bean);
                return true;
            }
            catch(Exception ex)
            {
                logError(ex);
                return false;
            }
        }
        try
        {
            // m_userObj must be a String, either a bare folder path or
            // path$id$branchID$id$branchName. For example, "D:/exp$id$0012$id$B1" gives folder
            // "D:/exp", ID "0012" and name "B1". A marker at position 0 fails the index > 0 test,
            // so the whole string is then taken as the path.
            String userObject = (String)m_userObj;
            int index = userObject.indexOf("$id$");
            if(index > 0)
            {
                int index2 = userObject.indexOf("$id$", index + 4);
                m_filePath = userObject.substring(0, index);
                m_targetBranchID = userObject.substring(index + 4, index2);
                m_targetBranchName = userObject.substring(index2 + 4);
            } else
            {
                m_filePath = userObject;
                // With no branch ID this default name still goes into the archive file name, and
                // processOneTable sends "dummy" as the requester branch.
                m_targetBranchName = "\u65B0\u5E97";
                m_targetBranchID = null;
            }
            m_rootPath = m_filePath;
            long time = (new Date()).getTime();
            // The temp folder name carries the current milliseconds, so root "D:/exp" at 1000 ms
            // gives "D:/exp/init_tmp_1000". The archive is written to the root, outside this
            // folder, so cleanFiles does not remove it.
            m_filePath = (new StringBuffer()).append(m_rootPath).append("/init_tmp_").append(time).toString();
            (new File(m_filePath)).mkdir();
            displayMessage("\u5F00\u59CB\u8FDE\u63A5\u6570\u636E\u5E93");
            // m_working is checked here and again before each table so that a stop request aborts
            // early; the finally block still runs cleanFiles on these early returns.
            if(!m_working)
            {
                m_process.finished(false);
                return false;
            }
            String prefix = InitPack.getPrefix();
            if(null != prefix && prefix.trim().length() > 0)
            {
                String config = readStream(InitPack.getConfigLoader().getInitConfig(prefix));
                ExchangeConfigBean excfgBean = BeanParser.getExchangerConfigBean(config);
                // Only the first download list in the config is used, and its tables are processed
                // in config order.
                List tableList = excfgBean.getDownLoadList();
                if(null != tableList && tableList.size() > 0)
                {
                    DownloadListBean listBean = (DownloadListBean)tableList.get(0);
                    List tableBeanList = listBean.getTables();
                    for(int i = 0; i < tableBeanList.size(); i++)
                    {
                        if(!m_working)
                        {
                            cleanFiles();
                            m_process.finished(false);
                            return false;
                        }
                        TableBean tableBean = (TableBean)tableBeanList.get(i);
                        displayMessage((new StringBuffer()).append("\u6B63\u5728\u5904\u7406").append(tableBean.getJavaClassName()).toString());
                        if(doExtracting(tableBean.getDownLoadPolicy()))
                            processOneTable(tableBean);
                    }

                }
            }
            displayMessage("\u5F00\u59CB\u538B\u7F29\u5BFC\u51FA\u7684\u6570\u636E\u3002");
            // Zipping starts only after every table has been written, and the finally block
            // removes the temp files after success and failure alike.
            ZipFiles();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            logError(ex);
            if(null != m_process)
                m_process.finished(false);
            return false;
        }
        finally
        {
            displayMessage("\u6B63\u5728\u6E05\u7406\u4E34\u65F6\u6587\u4EF6\u3002");
            cleanFiles();
        }
        displayMessage("\u5904\u7406\u6210\u529F\u5B8C\u6210\u3002");
        if(null != m_process)
            m_process.finished(true);
        return true;
    }

    /**
     * Returns false only for an ORDER_RESTORE table when this unit is not head and its name lacks
     * the marker; every other policy, null included, is exported.
     */
    private boolean doExtracting(String policy)
    {
        boolean result = true;
        if("ORDER_RESTORE".equals(policy))
        {
            int index = m_thisBranchName.indexOf("\u603B\u5E97\u526F\u672C");
            if(!m_isHead && index < 0)
                result = false;
        }
        return result;
    }

    /**
     * True when either this unit's name or the target branch name contains the marker;
     * processOneTable then leaves the branch filter key out of the request.
     */
    private boolean returnAllOrder()
    {
        int index1 = m_thisBranchName.indexOf("\u603B\u5E97\u526F\u672C");
        int index2 = m_targetBranchName.indexOf("\u603B\u5E97\u526F\u672C");
        if(index1 < 0 && index2 < 0)
            return false;
        else
            return true;
    }

    private void cleanFiles()
    {
        File rootDir = new File(m_filePath);
        File files[] = rootDir.listFiles();
        // the directory may already have been removed by an earlier cleanup
        if(null == files)
            return;
        for(int loop = 0; loop < files.length; loop++)
        {
            File file = files[loop];
            String fileName = file.getName();
            if(fileName.endsWith(".data"))
                file.delete();
        }

        // The .data files are deleted first because File.delete removes a directory only when it
        // is empty.
        rootDir.delete();
    }

    private void createManifestFile()
        throws Exception
    {
        // The manifest name ends in .data, so ZipFiles packs it together with the table pages and
        // cleanFiles deletes it afterwards.
        ManifestBean bean = new ManifestBean(m_targetBranchID, new Boolean(m_isHead));
        String fileName = (new StringBuffer()).append(m_filePath).append("/manifest.data").toString();
        FileOutputStream out = new FileOutputStream(new File(fileName));
        ObjectOutputStream objOut = new ObjectOutputStream(out);
        objOut.writeObject(bean);
        objOut.close();
        out.close();
    }

    private void ZipFiles()
        throws Exception
    {
        createManifestFile();
        // The archive is named init_, then the formatted current time, an underscore, the target
        // branch name and .isaleini, and is placed directly under m_rootPath.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", new Locale("zh", "cn"));
        Timestamp nowTime = new Timestamp((new Date()).getTime());
        String time = format.format(nowTime);
        FileOutputStream fileOut = new FileOutputStream((new StringBuffer()).append(m_rootPath).append("/").append("init_").append(time).append("_").append(m_targetBranchName).append(".isaleini").toString());
        ZipOutputStream outputStream = new ZipOutputStream(fileOut);
        File rootDir = new File(m_filePath);
        File files[] = rootDir.listFiles();
        for(int loop = 0; loop < files.length; loop++)
        {
            File file = files[loop];
            String fileName = file.getName();
            int index = fileName.indexOf("/");
            fileName = fileName.substring(index + 1);
            if(fileName.endsWith(".data"))
            {
                FileInputStream fileIn = new FileInputStream(file);
                outputStream.putNextEntry(new ZipEntry(fileName));
                // Each file is copied in 1 KB chunks; the entry name is the bare file name, so the
                // archive holds a flat list with no folders.
                byte buffer[] = new byte[1024];
                int len = -1;
                while((len = fileIn.read(buffer)) != -1) 
                    outputStream.write(buffer, 0, len);
                outputStream.closeEntry();
                fileIn.close();
            }
        }

        outputStream.close();
        fileOut.close();
    }

    private void processOneTable(TableBean tableBean)
        throws Exception
    {
        IDataSourceManager manager = InitPack.getDataSourceFactory().getDataSourceManager("AAAA");
        Map userObj = new HashMap();
        // Three cases: a target ID with neither name marked sends that ID, a target ID with either
        // name marked sends no branch key, and no target ID sends "dummy".
        if(null != m_targetBranchID && !returnAllOrder())
            userObj.put("REQUESTER_BRANCH_ID", m_targetBranchID);
        if(null == m_targetBranchID)
            userObj.put("REQUESTER_BRANCH_ID", "dummy");
        userObj.put("REQUESTER_CUSTOMER_ID", "AAAA");
        Long time = new Long((new Date()).getTime());
        // One timestamp is shared by every page of this table, so their file names group together.
        String newSynTime = time.toString();
        // Page -1 is requested first and also supplies the page count; it is saved as page 0, then
        // pages 1 to totalPages-1 follow. For 3 pages the calls are -1, 1, 2 and the files end
        // _3_0, _3_1, _3_2. A null first carrier writes nothing, and a null total counts as 1.
        DataCarrier carrier = manager.getNeedDownLoadInitList(tableBean, -1, userObj);
        Integer totalPages = new Integer(1);
        if(null != carrier)
        {
            if(carrier.getTotalPages() != null)
                totalPages = carrier.getTotalPages();
            savingData(carrier, newSynTime, totalPages.intValue(), 0);
            if(totalPages.intValue() > 1)
            {
                for(int i = 1; i < totalPages.intValue(); i++)
                {
                    carrier = manager.getNeedDownLoadInitList(tableBean, i, userObj);
                    // A null carrier for a later page writes no file, leaving that page number
                    // absent.
                    if(null != carrier)
                        savingData(carrier, newSynTime, totalPages.intValue(), i);
                }

            }
        }
    }

    private void savingData(DataCarrier data, String time, int totalPage, int pageNum)
        throws Exception
    {
        String tableName = data.getClassName();
        // The file is named after the simple class name; for example class a.b.Order with time T,
        // 3 pages and page 1 gives Order_T_3_1.data in the temp folder.
        int index = tableName.lastIndexOf('.');
        tableName = tableName.substring(index + 1);
        String fileName = (new StringBuffer()).append(m_filePath).append("/").append(tableName).append("_").append(time).append("_").append(totalPage).append("_").append(pageNum).append(".data").toString();
        FileOutputStream out = new FileOutputStream(new File(fileName));
        ObjectOutputStream objOut = new ObjectOutputStream(out);
        objOut.writeObject(data);
        objOut.close();
        out.close();
    }
}
