/*
 * Imports a zip package of serialized table data into the local data source. startWork extracts
 * the archive whose path is m_userObj into a "data" folder beside it, then reads each extracted
 * file ending in ".isale_data" as a DataCarrier and saves it through the data source manager. The
 * folder path is kept in m_unZipDirStr and shared by extraction, import and cleanup, so UnZipFiles
 * must run before the others. m_working is checked between steps so that a stop request ends the
 * run with finished(false), and cleanup is attempted on every exit.
 */
package com.fenronor.dataplatform.client.transfer;

import com.fenronor.dataplatform.client.common.AbstractDataHandler;
import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.http.AbstractHttpVisitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class HeadInProcessor extends AbstractDataHandler {

  /**
   * Set by UnZipFiles to the extraction folder; while it is still null, cleanFiles does nothing.
   */
  private String m_unZipDirStr = null;
  
  /**
   * 开始工作
   * @param param 参数对象实例
   * @return boolean 被中止或出错时返回 false， 否则返回 true
   */
  public boolean startWork(Object param) {
    
    // The finally block runs cleanFiles on every return from this try, even after an early return
    // has already cleaned, so the second call finds the folder gone and returns.
    try {
      displayMessage("开始连接数据库");
      if ( ! m_working ) {
        m_process.finished(false);
        return false;
      }
      
      // Step 1: 开始解压缩
      displayMessage("开始解压缩。");
      this.UnZipFiles();
      
      if ( ! m_working ) {
        cleanFiles();
        m_process.finished(false);
        return false;
      }
      
      // Step 2: 逐个导入解压出的数据文件
      String prefix = InitPack.getPrefix();
      // With no non-blank prefix configured, no files are imported, yet the run still reports
      // success.
      if ( null != prefix && prefix.trim().length() > 0 ) {
        
        File dirFile = new File(m_unZipDirStr);
        File[] fileList = dirFile.listFiles(new MyFileFilter());
        
        if ( null != fileList && fileList.length > 0 ) {
          for ( int loop = 0; loop < fileList.length; loop++ ) {
          
            File oneFile = fileList[loop];
            displayMessage("正在处理"+oneFile.getName());
            processOneTable(oneFile);
            
            if ( ! m_working ) {
              cleanFiles();
              m_process.finished(false);
              return false;
            }
          }
        }
        
      }
      
    } catch (Exception ex ) {
      ex.printStackTrace();
      // A failure in any step, including the RuntimeException that processOneTable raises for one
      // bad file, skips the remaining files and reports finished(false).
      logError(ex);
      if ( null != m_process ) {
        m_process.finished(false);
      }
      return false;
    } finally {
      displayMessage("正在清理临时文件。");
      this.cleanFiles();
    }
    
    displayMessage("处理成功完成。");
    if ( null != m_process ) {
      m_process.finished(true);
    }
    return true;
  }
  
  /**
   * Reads the file as one serialized DataCarrier, marks it as not downloading and saves it through
   * the "AAAA" manager; if that manager is null the object is read but discarded. Any failure is
   * rethrown unchecked.
   */
  private void processOneTable(File fileNeat) {
    
    FileInputStream fileIn = null;
    try {
      fileIn = new FileInputStream(fileNeat);
      
      IDataSourceManager dsm = InitPack.getDataSourceFactory().getDataSourceManager("AAAA");
      
      ObjectInputStream myInputStream = new ObjectInputStream(fileIn);
      // The filter is set before readObject so that it applies to this read.
      myInputStream.setObjectInputFilter(AbstractHttpVisitor.CARRIER_FILTER);
      DataCarrier dc = (DataCarrier)myInputStream.readObject();
      
      if ( null != dsm ) {
        dc.setDownLoading(new Boolean(false));
        dsm.saveDeserializedRecordList(dc);
      }

    } catch ( Exception ex ) {
      ex.printStackTrace();
      throw new RuntimeException(ex);
    } finally {
      try {
        fileIn.close();
      } catch ( Exception ex ) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Deletes the entries directly inside the extraction folder, then the folder itself; it returns
   * early when no path was set or the folder no longer exists.
   */
  private void cleanFiles() {
    
    if ( null == m_unZipDirStr ) {
      return;
    }
    
    File dirPath = new File(m_unZipDirStr);
    if ( ! dirPath.exists() ) {
      return;
    }
    
    File[] fileList = dirPath.listFiles();
    for ( int loop = 0; loop < fileList.length; loop++ ) {
        
      File currFile = fileList[loop];
      currFile.getName();
      currFile.delete();
    }
    
    dirPath.delete();
  }
  
  private void UnZipFiles() throws Exception {
    // The folder is derived from the archive path: "C:/in/pack.zip" gives "C:/in/data", a path
    // with no separator gives "pack.zip/data", and a separator at index 0 also falls back to the
    // whole path.
    int pos = ((String)m_userObj).lastIndexOf('/');
    if ( pos < 0 ) {
      pos = ((String)m_userObj).lastIndexOf('\\');
    }

    if ( pos > 0 ) {
      m_unZipDirStr = ((String)m_userObj).substring(0, pos);
    } else {
      m_unZipDirStr = (String)m_userObj;
    }

    m_unZipDirStr = m_unZipDirStr + "/data";
    File outputFileDir = new File(m_unZipDirStr);
    outputFileDir.mkdir();
    
    ZipFile zipFile = new ZipFile((String)m_userObj);       
    Enumeration files = zipFile.entries();
    while (files.hasMoreElements()) {
    
      ZipEntry entry = (ZipEntry) files.nextElement();
      String zipEntryName = entry.getName();
      // The name is encoded as ISO-8859-1 and the bytes decoded as UTF-8, so the result can differ
      // from the raw name only when it has non-ASCII characters.
      zipEntryName = new String(zipEntryName.getBytes("ISO-8859-1"), "UTF-8");
      File outFile = new File(outputFileDir, zipEntryName);
      // Rejects any entry that resolves outside the folder, such as "../x", and closes the archive
      // before throwing.
      if ( ! outFile.getCanonicalPath().startsWith(outputFileDir.getCanonicalPath() + File.separator) ) {
        zipFile.close();
        throw new Exception("压缩包条目路径无效: " + zipEntryName);
      }
      byte[] buffer = new byte[1024];
      int readLength = 0;
      InputStream is = zipFile.getInputStream(entry);
            
       FileOutputStream os = new FileOutputStream(outFile);
      while ((readLength=is.read(buffer)) != -1) {
        os.write(buffer, 0, readLength);
      }
      is.close();
      os.close();
    }
    zipFile.close();        
  }

  private class MyFileFilter implements FilenameFilter {
    public boolean accept(File f, String s) {
      // The suffix match is case-sensitive, so other extracted files are ignored by the import.
      if ( s.endsWith(".isale_data") ) {
        return true;
      } else {
        return false;
      }
    }
  }
}
