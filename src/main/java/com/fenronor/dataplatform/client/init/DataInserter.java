/*
 * Imports a zip of serialized table pages into the local data source, or a single already-unpacked
 * page file. For the zip path, startWork unpacks the archive named by m_userObj into a sibling
 * "data" directory and checks the manifest against this unit's code. It then parses the exchange
 * config for the current prefix and feeds every other file to processOneTable, deleting the
 * directory in the finally block. processOneTable counts pages per class in m_processedMap, so the
 * download time is recorded only when a class's last page arrives.
 */
package com.fenronor.dataplatform.client.init;

import com.fenronor.dataplatform.client.common.AbstractDataHandler;
import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.BeanParser;
import com.fenronor.swing.common.platform.bean.ExchangeConfigBean;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.http.AbstractHttpVisitor;
import com.fenronor.swing.common.reuse.SynchroBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DataInserter extends AbstractDataHandler
{

    /**
     * Stays null until UnZipFiles runs, so cleanFiles does nothing if unpacking never started.
     */
    private String m_unZipDirStr = null;
    /**
     * Must be set before processOneTable runs, because it picks which save method each carrier
     * class uses.
     */
    private ExchangeConfigBean m_excfgBean = null;
    private IConfigFacade m_facade = ConfigFacadeFactory.getConfigFacade();
    /**
     * When true, processOneTable never updates the download time.
     */
    private boolean m_head = true;

    public DataInserter(boolean head)
    {
        m_head = head;
    }

    /**
     * Returns true on success; any failure is logged and reported as false. On the SynchroBean
     * path the config is parsed once and reused on later calls to the same instance.
     */
    public boolean startWork(Object param)
    {
        if(param instanceof SynchroBean)
        {
            // one unzipped .data file for the DeamonFrame-era tools (InitToolFrame, PanelInitUnit)
            try
            {
                if(null == m_excfgBean)
                    m_excfgBean = BeanParser.getExchangerConfigBean(readStream(InitPack.getConfigLoader().getInitConfig(InitPack.getPrefix())));
                processOneTable(new File(((SynchroBean)param).getFilePath()));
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
            displayMessage("\u5F00\u59CB\u8FDE\u63A5\u6570\u636E\u5E93");
            // m_working is rechecked between steps so a cancelled run stops. Once unpacking has
            // begun, each exit removes the temporary files.
            if(!m_working)
            {
                m_process.finished(false);
                return false;
            }
            displayMessage("\u5F00\u59CB\u89E3\u538B\u7F29\u3002");
            UnZipFiles();
            // A manifest that cannot be read counts as a mismatch here, since checkManifest
            // returns false on any exception.
            if(!checkManifest(m_unZipDirStr))
            {
                m_process.setFailureInfo("\u6570\u636E\u5BFC\u5165\u7684\u95E8\u5E97\u4E0D\u5BF9\u3002");
                cleanFiles();
                m_process.finished(false);
                return false;
            }
            if(!m_working)
            {
                cleanFiles();
                return false;
            }
            String prefix = InitPack.getPrefix();
            String config = readStream(InitPack.getConfigLoader().getInitConfig(prefix));
            m_excfgBean = BeanParser.getExchangerConfigBean(config);
            // With a null or blank prefix no file is processed, yet the method still goes on to
            // report success.
            if(null != prefix && prefix.trim().length() > 0)
            {
                File rootDir = new File(m_unZipDirStr);
                File files[] = rootDir.listFiles();
                if(null != files && files.length > 0)
                {
                    for(int i = 0; i < files.length; i++)
                    {
                        displayMessage((new StringBuffer()).append("\u6B63\u5728\u5904\u7406").append(files[i].getName()).toString());
                        String fileName = files[i].getName();
                        // The manifest holds a ManifestBean rather than a DataCarrier, so it is
                        // skipped.
                        if(fileName.indexOf("manifest.data") < 0)
                            processOneTable(files[i]);
                        if(!m_working)
                        {
                            cleanFiles();
                            m_process.finished(false);
                            return false;
                        }
                    }

                }
            }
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
            // This finally block also runs after the early returns above. A second cleanFiles call
            // returns at once because the directory is already gone.
            displayMessage("\u6B63\u5728\u6E05\u7406\u4E34\u65F6\u6587\u4EF6\u3002");
            cleanFiles();
        }
        displayMessage("\u5904\u7406\u6210\u529F\u5B8C\u6210\u3002");
        if(null != m_process)
            m_process.finished(true);
        return true;
    }

    private void cleanFiles()
    {
        if(null == m_unZipDirStr)
            return;
        File rootDir = new File(m_unZipDirStr);
        if(!rootDir.exists())
            return;
        File files[] = rootDir.listFiles();
        // Only direct children are deleted, and rootDir.delete succeeds only once the directory is
        // empty.
        for(int loop = 0; loop < files.length; loop++)
        {
            files[loop].delete();
        }

        rootDir.delete();
    }

    /**
     * Returns true when the manifest names no target branch or names this unit's code, and false
     * on a mismatch or any read error.
     */
    private boolean checkManifest(String unzipDir)
    {
        boolean result = true;
        FileInputStream in = null;
        try
        {
            in = new FileInputStream((new StringBuffer()).append(unzipDir).append("/manifest.data").toString());
            ObjectInputStream objIn = new ObjectInputStream(in)
            {
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                {
                    String name = desc.getName();
                    // Accepts ManifestBean and classes directly in java.lang, since "java.lang."
                    // is 10 characters long. For example, java.lang.String passes but
                    // java.lang.reflect.Proxy is rejected.
                    if(!name.equals(ManifestBean.class.getName()) && !(name.startsWith("java.lang.") && name.indexOf('.', 10) < 0))
                        throw new InvalidClassException(name, "unexpected class in manifest");
                    return super.resolveClass(desc);
                }
            };
            ManifestBean bean = (ManifestBean)objIn.readObject();
            String targetID = bean.getTargetBranchID();
            if(null != targetID)
            {
                String thisUnit = m_facade.getThisUnitCode();
                if(!targetID.equals(thisUnit))
                    result = false;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            result = false;
        }
        finally
        {
            if(null != in)
                try
                {
                    in.close();
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
        }
        return result;
    }

    private void UnZipFiles()
        throws Exception
    {
        // m_userObj must be the zip path. For "C:\exp\pack.zip" there is no '/', so the backslash
        // index gives "C:\exp/data". With neither separator, index stays -1 and substring throws,
        // which ends startWork with false.
        int index = ((String)m_userObj).lastIndexOf('/');
        if(index < 0)
            index = ((String)m_userObj).lastIndexOf('\\');
        m_unZipDirStr = (new StringBuffer()).append(((String)m_userObj).substring(0, index)).append("/data").toString();
        File unZipDir = new File(m_unZipDirStr);
        // The mkdir result is ignored, so an existing directory is simply reused.
        unZipDir.mkdir();
        ZipFile zipFile = new ZipFile((String)m_userObj);
        Enumeration enumer = zipFile.entries();
        do
        {
            if(!enumer.hasMoreElements())
                break;
            ZipEntry entry = (ZipEntry)enumer.nextElement();
            String zipName = entry.getName();
            // Reads the name's bytes as ISO-8859-1 and decodes them as UTF-8, so names stored as
            // UTF-8 but read as Latin-1 come out correctly.
            zipName = new String(zipName.getBytes("ISO-8859-1"), "UTF-8");
            // Entries whose canonical path leaves the unzip directory, such as "../x.data", stop
            // the whole import.
            if(!(new File(unZipDir, zipName)).getCanonicalPath().startsWith(unZipDir.getCanonicalPath() + File.separator))
                throw new Exception((new StringBuffer()).append("Invalid zip entry: ").append(zipName).toString());
            byte buffer[] = new byte[1024];
            InputStream entryIn = zipFile.getInputStream(entry);
            FileOutputStream entryOut = new FileOutputStream((new StringBuffer()).append(unZipDir.getAbsolutePath()).append(File.separator).append(zipName).toString());
            int len = -1;
            while((len = entryIn.read(buffer)) != -1) 
                entryOut.write(buffer, 0, len);
            entryIn.close();
            entryOut.close();
        } while(true);
        zipFile.close();
    }

    /**
     * Counts non-final pages already saved per carrier class name; it lives as long as this
     * instance and is never reset.
     */
    private Map m_processedMap = new HashMap();

    private void processOneTable(File file)
    {
        FileInputStream in = null;
        try
        {
            in = new FileInputStream(file);
            IDataSourceManager manager = InitPack.getDataSourceFactory().getDataSourceManager("AAAA");
            // file name layout: <table>_<time>_<totalPages>_<page>.data
            String fileName = file.getName();
            // For "T_123_3_1.data", index1=1, index2=5 and index3=7, which gives time "123" and
            // totalPage 3.
            int index1 = fileName.indexOf('_');
            int index2 = fileName.indexOf('_', index1 + 1);
            int index3 = fileName.indexOf('_', index2 + 1);
            Integer totalPage = new Integer(fileName.substring(index2 + 1, index3));
            ObjectInputStream objIn = new ObjectInputStream(in);
            // The filter limits which classes the page file may deserialize into.
            objIn.setObjectInputFilter(AbstractHttpVisitor.CARRIER_FILTER);
            DataCarrier data = (DataCarrier)objIn.readObject();
            String className = data.getClassName();
            // Classes flagged by checkExitOnInit use saveDeserializedRecordList; all others use
            // the init variant.
            if(m_excfgBean.checkExitOnInit(className))
                manager.saveDeserializedRecordList(data);
            else
                manager.saveInitDeserializedRecordList(data);
            Integer processed = (Integer)m_processedMap.get(className);
            // With totalPage 3, the first page finds no count and stores 1, and the second finds 1
            // (3-1=2) and stores 2. The third finds 3-2=1, so it is treated as the last page and
            // the time is recorded instead of incremented.
            if(totalPage.intValue() <= 1 || null != processed && totalPage.intValue() - processed.intValue() <= 1)
            {
                String time = fileName.substring(index1 + 1, index2);
                Long lastDownTime = new Long(time);
                if(!m_head && data.getSetDownloadingMark())
                    m_facade.updateDownLoadTime(data.getClassName(), lastDownTime);
            } else
            {
                if(null == processed)
                    processed = new Integer(0);
                processed = new Integer(processed.intValue() + 1);
                m_processedMap.put(data.getClassName(), processed);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            // Rethrowing unchecked makes startWork's catch abort the whole import on one bad page.
            throw new RuntimeException(ex);
        }
        finally
        {
            try
            {
                in.close();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
