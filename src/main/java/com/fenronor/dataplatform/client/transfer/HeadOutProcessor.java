/*
 * Exports one branch's pending download data as serialized files in an output directory, then
 * bundles them into a single zip archive. startWork reads its settings from the user object map
 * and loads the exchange config for the current prefix. For each table of the first download list
 * it calls processOneTable, which writes one serialized DataCarrier per table that has data and
 * records that table's new sync time. If any table had data, a time index file and a branch info
 * file follow. Every .isale_data file is then zipped into one .down_data archive, and the finally
 * block deletes the .isale_data files whether the run succeeded or failed.
 */
package com.fenronor.dataplatform.client.transfer;

import com.fenronor.dataplatform.client.common.AbstractDataHandler;
import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.BeanParser;
import com.fenronor.swing.common.platform.bean.DownloadListBean;
import com.fenronor.swing.common.platform.bean.ExchangeConfigBean;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HeadOutProcessor extends AbstractDataHandler {
  
  /**
   * Output directory taken from the user object; it stays null until parsingUserObj runs, which is
   * why cleanFiles checks it.
   */
  private String m_FileOutPutFPath = null;
  /**
   * Cut-off time passed to the data source query and stamped on every carrier written.
   */
  private Long m_startTime = null;
  private String m_branchID = null;
  private String m_branchName = null;
  /* 新的下传数据时间 */
  private Map m_newDownloadTime = new HashMap();
  
  /**
   * Set once any table returns a non-null carrier; only then are the time index and branch info
   * files written.
   */
  private boolean m_hasData = false;
  
  /**
   * 开始工作
   * @param param 参数对象实例
   * @return boolean 被中止或失败时返回 false， 否则返回 true
   */
  public boolean startWork(Object param) {
    
    try {
      
      displayMessage("开始连接数据库");
      
      // An abort before any work returns false; the finally block still runs, so cleanup happens
      // here too.
      if ( ! m_working ) {
        m_process.finished(false);
        return false;
      }

      // Step 0: 获取初始化变量
      this.parsingUserObj();
      
      // Step 1: 读取配置文件，看看这个程序需要处理哪些数据
      String prefix = InitPack.getPrefix();
      if ( null != prefix && prefix.trim().length() > 0 ) {
        
        String strXML = readStream(InitPack.getConfigLoader().getExchangeConfig(prefix));
        ExchangeConfigBean excfgBean = BeanParser.getExchangerConfigBean(strXML);
        
        List downLoadList = excfgBean.getDownLoadList();
        
        if ( null != downLoadList && downLoadList.size() > 0 ) {
          
          // Only the first download list is processed; any further entries are ignored.
          DownloadListBean dlBean = (DownloadListBean)downLoadList.get(0);
          List tableBeanList = dlBean.getTables();
          
          for ( int loop = 0; loop < tableBeanList.size(); loop++ ) {
            
            // The abort flag is checked before each table, so a stop takes effect between tables
            // and never mid-table.
            if ( ! m_working ) {
              this.cleanFiles();
              m_process.finished(false);
              return false;
            }
            
            TableBean tableBean = (TableBean)tableBeanList.get(loop);
            displayMessage("正在处理"+tableBean.getJavaClassName());
            processOneTable(tableBean);
          }
          
        }
        
        // Step 2: 在最后形成一个时间索引文件
        if ( this.m_hasData ) {
          // The branch id shares this map with the per-class Long sync times, under its own fixed
          // key.
          m_newDownloadTime.put("BRANCH_ID_KEY", m_branchID);
          String fileName = m_FileOutPutFPath +"/"+"time_info.isale_data";

          // Written only after the table loop, so the map already holds the sync time of every
          // table that produced data.
          FileOutputStream out = new FileOutputStream(new File(fileName));
          ObjectOutputStream outStream = new ObjectOutputStream(out);
          outStream.writeObject(m_newDownloadTime);

          outStream.close();
          out.close();
          
          IConfigFacade configFacade = ConfigFacadeFactory.getConfigFacade();
          // The branch info file is written only when this query returns at least one row.
          List branchList = configFacade.universalQuery("from UnitNameInfo ", null);
          
          if ( null != branchList && branchList.size() > 0 ) {
            
            fileName = m_FileOutPutFPath +"/"+"branch_info.isale_data";
  
            FileOutputStream outBranch = new FileOutputStream(new File(fileName));
            ObjectOutputStream outStreamBranch = new ObjectOutputStream(outBranch);
            
            DataCarrier dc = new DataCarrier();
            dc.setClassName("UnitNameInfo");
            dc.setDataList(branchList);
            
            outStreamBranch.writeObject(dc);
      
            outStreamBranch.close();
            outBranch.close();
          }
        }
      }
      
      // Step 4: 开始把所有以.isale_data结尾的文件压缩起来 
      displayMessage("开始压缩导出的数据。");
      // Zipping runs before the finally cleanup, so the .isale_data files still exist while they
      // are archived.
      this.ZipFiles();
      
    } catch ( Exception ex ) {
      // Any failure, such as a bad user object or a write error, reports false to the process
      // listener.
      ex.printStackTrace();
      logError(ex);
      if ( null != m_process ) {
        m_process.finished(false);
      }
      return false;
    } finally {
      // Runs on success as well, leaving the .down_data archive as the only output of the run.
      displayMessage("正在清理临时文件。");
      this.cleanFiles();
    }
    
    displayMessage("处理成功完成。");
    if ( null != m_process ) {
      m_process.finished(true);
    }
    return true;
    
  }

  private void parsingUserObj() {
    
    // m_userObj must be a Map; otherwise the cast throws and startWork reports failure.
    Map paramInfoMap = (Map)m_userObj;
    m_FileOutPutFPath = (String)paramInfoMap.get("OUT_PUT_FILE");
    m_branchName = (String)paramInfoMap.get("OUT_PUT_BRANCH_NAME");
    m_branchID = (String)paramInfoMap.get("OUT_PUT_BRANCH_ID");
    // The start time must be stored as a Long, or the cast fails.
    m_startTime = (Long)paramInfoMap.get("DOWNLOAD_START_TIME");
    
  }
  
  private void cleanFiles() {
    // 中止时可能还没有读取输出路径
    if ( null == m_FileOutPutFPath ) {
      return;
    }
    File dirPath = new File(m_FileOutPutFPath);
    // listFiles returns null when the path is not a directory or cannot be read.
    File[] fileList = dirPath.listFiles();
    if ( null == fileList ) {
      return;
    }
    
    for ( int loop = 0; loop < fileList.length; loop++ ) {
      
      File currFile = fileList[loop];
      String surface = currFile.getName();
      // Only the intermediate files are removed; the .down_data archive does not match this suffix
      // and survives.
      if ( surface.endsWith(".isale_data") ) {
        currFile.delete();
      }
      
    }
  }
  
  private void ZipFiles() throws Exception {
    
    File dirPath = new File(m_FileOutPutFPath);
    File[] fileList = dirPath.listFiles(new MyFileFilter());
    
    if ( null == fileList || 0 == fileList.length ) {
      return;
    }
    
    // The archive is named like <branchId>_<branchName>_yyyy-MM-dd_HH_mm_ss.down_data.
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", new Locale("zh", "cn"));
    String strDate = sf.format(new Date());
    
    FileOutputStream outputStream = new FileOutputStream(
        m_FileOutPutFPath+"/"+m_branchID+"_"+m_branchName+"_"+strDate+".down_data");
    
    ZipOutputStream out = new ZipOutputStream(outputStream);
    
    for ( int loop = 0; loop < fileList.length; loop++ ) {
      
      File currFile = fileList[loop];
      String surface = currFile.getName();
      
      // getName normally holds no slash, so indexOf gives -1 and substring(0) keeps the whole name
      // as the zip entry name.
      int pos = surface.indexOf("/");
      surface = surface.substring(pos+1);
      
      if ( surface.endsWith(".isale_data") ) {
        
        FileInputStream fiStream = new FileInputStream(currFile);
        out.putNextEntry(new ZipEntry(surface));
        
        // Each file is copied into its zip entry in chunks of up to 1024 bytes.
        byte[] buffer = new byte[1024];
        int readbytes;
        
        while ( (readbytes = fiStream.read(buffer)) != -1 ) {
          out.write(buffer, 0, readbytes);
        }
        
        out.closeEntry();
        fiStream.close();
      }
      
    }
    
    out.close();
    outputStream.close();
    
  }
  
  private void processOneTable(TableBean tableBean) throws Exception {
    
    String tableName = tableBean.getJavaClassName();
    
    // The same fixed key is used both to pick the data source manager and as the requester
    // customer id below.
    IDataSourceManager dsm = InitPack.getDataSourceFactory().getDataSourceManager("AAAA");
    
    Map detailObj = new HashMap();
    detailObj.put("REQUESTER_BRANCH_ID", this.m_branchID);
    detailObj.put("REQUESTER_CUSTOMER_ID", "AAAA");
    
    /* 这是这次处理完成后即将更新的时间 */
    Long newSynTime = new Long(new Date().getTime());
    // newSynTime is taken before this query; it names the file and becomes this table's recorded
    // sync time.
    DataCarrier carrier = dsm.getNeedDownLoadList(tableBean, this.m_startTime, detailObj);
    
    if ( null != carrier ) {
      m_hasData = true;
      
      carrier.setLastDownLoadTime(m_startTime);
      
      // For example "a.b.Order" becomes "Order"; a name without a dot gives -1 and is kept whole.
      int pos = tableName.lastIndexOf('.');
      tableName = tableName.substring(pos+1);
      
      /* 数据文件一 */
      String fileName = m_FileOutPutFPath+"/"+tableName+"_" + newSynTime + ".isale_data";

      // This produces a file such as Order_<millis>.isale_data in the output directory.
      FileOutputStream out = new FileOutputStream(new File(fileName));
      ObjectOutputStream outStream = new ObjectOutputStream(out);
      outStream.writeObject(carrier);
      outStream.close();
      out.close();
      
      String className = tableBean.getJavaClassName();
      String className2 = tableBean.getTransform();
      // When a transform is configured, the time map key comes from the persist object's transform
      // class instead of the table class.
      if ( null != className2 && className2.trim().length() > 0 ) {
        className = this.getTransformClassName(className, className2.trim());
      }
      // Tables that map to the same key overwrite each other, so the last one processed wins.
      m_newDownloadTime.put(className, newSynTime);

    }
  }
  
  /**
   * Builds an instance of strClass by reflection, which needs a public no-argument constructor and
   * a BasicPersistObject subtype, and asks it for the class name tied to the transform.
   */
  private String getTransformClassName(String strClass, String transform) {

    BasicPersistObject obj = null;
    try {
      Class tblclass = Class.forName(strClass);
      obj = (BasicPersistObject)tblclass.newInstance();
    } catch ( Exception ex ) {
      ex.printStackTrace();
    }
    return obj.getTransformClass(transform);
  }

  /**
   * Accepts entries by name suffix alone; the directory argument is not used.
   */
  private class MyFileFilter implements FilenameFilter {
    public boolean accept(File f, String s) {
      if ( s.endsWith(".isale_data") ) {
        return true;
      } else {
        return false;
      }
    }
  }
}
