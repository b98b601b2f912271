/*
 * Manages database connection profiles ("帐套") that are kept as .properties files under
 * ./data_config. showInstallDialog loads each file into a DataSourceBean, records in
 * m_dataSourceMap which file each bean came from, and fills the table. processButton then tests,
 * adds or deletes rows, or clears the cache file. Any command other than the four named ones
 * writes every table row back to disk before closing. New profiles are added through the inner
 * DataSourceAddDialog, which validates the bean against the table rows and then creates database
 * objects on a background thread before inserting the row.
 */
package com.fenronor.swing.core.ui.dialog;

import com.fenronor.swing.common.ui.IDynamicPanelBeanFactory;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.ui.control.simple.BasicCombox;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.util.DBDialectUtil;

import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * 数据库连接管理
 */
public class DataSourceDialog extends SizeSavedDlg {

  private static final long serialVersionUID = 1L;


  private final String TEST_SELECT_MSG = "请选择要测试的帐套";
  
  private final String TEST_OK_MSG = "帐套连接正常";
  
  private final String TEST_ERROR_MSG = "帐套连接失败";
  
  private final String DELETE_SELECT_MSG = "请选择要删除的帐套";
  
  private final String DELETE_WARNING_MSG = "确定要删除这个帐套吗?";
  
  /**
   * Maps each bean loaded from disk to the file it was read from. Rows added later through the add
   * dialog have no entry, and deleteLink and saveFiles treat that as "no file to delete".
   */
  private Map m_dataSourceMap = new HashMap();
  
  private List m_beanList = new ArrayList();

  /**
   * Read once from the working directory when the class loads, so the cache file path stays fixed
   * for the life of the process.
   */
  private static final String RESOURCE_BASE = System.getProperty("user.dir");
  
  private static final String RESOURCE_FILE = RESOURCE_BASE + "/lib/resource.dat";
    
  /**
   * 构造函数
   */
  public DataSourceDialog()
  {
    super();
    try
    {

     setTitle("帐套连接管理") ;
     
     //button bar
     m_buttonList.clear();
     // These labels are the command strings that processButton compares against, so renaming a
     // button here needs the same change there.
     m_buttonList.add( new ButtonBean("删除缓存",""));
     m_buttonList.add( new ButtonBean("测试连接",""));
     m_buttonList.add( new ButtonBean("添加连接",""));
     m_buttonList.add( new ButtonBean("删除连接",""));
     m_buttonList.add( new ButtonBean("退出",""));
         
     //don not auto save Size
     autoSaveSize = false;
        
     //table      
     InputStream is = DataSourceDialog.class.getResourceAsStream("DataSource_Table.xml");
     // The table layout is read as text from DataSource_Table.xml beside this class. The false
     // argument is the isResourceID flag, so the XML content itself is passed rather than an ID.
     String resource = ResourceUtil.readStream(is);   
     buildTableType(resource,false,null);
     
    }
    catch( Exception exp)
    {
      m_logger.error(ResourceUtil.printExceptionStack(exp));
    }
  }

   /**
   * 显示安装后第一次调用配置程序
   */
  public void showInstallDialog()
  {
   try
   {
     
	   // This is the same relative folder that saveFiles and getFileOutputStream write into, so
	   // loaded profiles are rewritten in place.
	   File configDir = new File("./data_config");
	   File[] files = configDir.listFiles( new FilenameFilter(){

		public boolean accept(File dir, String name) 
		{
			// Accepts names that contain ".properties" after the first character:
			// "main.properties" gives index 4 and is accepted, while a bare ".properties" gives
			// index 0 and is rejected.
			if(name.indexOf(".properties") > 0 )
			{
			  return true;	
			}
			else
			{
			  return false;	
			}
			
		}   
		   
	   });
	   
	  // An exception from any file stops this loop and skips insertList, yet the dialog below is
	  // still sized and shown.
	  for(int i= 0; i < files.length; i ++ )
	  {
		   Properties configProp = new Properties();
		   
		   FileInputStream fis = new FileInputStream(files[i]);
		   
		   configProp.load( fis) ;
		   
		   fis.close();
		   
		   DataSourceBean dataSourceBean = new DataSourceBean();	
		   
		   // Only beans whose populate call succeeds are listed and mapped. Other files stay on
		   // disk untouched and never appear in the table.
		   if(dataSourceBean.populate( configProp ))
		   {
		     m_dataSourceMap.put( dataSourceBean, files[i] );	
			 m_beanList.add(dataSourceBean);
		   }
	  }
	  
	  m_storeTable.insertList(m_beanList, false);
   }
   catch(Exception exp)
   {
    m_logger.error(ResourceUtil.printExceptionStack(exp));	 
   }
    
   // A fixed size is set because the constructor turned off autoSaveSize.
   setSize(650,400);   
   ResourceUtil.moveWindowToCenter(this);
   this.setVisible(true);
   
   
  }
  
  /**
   * 按钮事件处理(通过按钮触发事件)
   */
  protected void processButton( String cmd )
  {
    if("测试连接".equals(cmd))
    {
      //测试连接  
      testLink();
    }
    else if("添加连接".equals(cmd))
    {
      //添加连接
      addLink();	
    }
    else if("删除连接".equals(cmd) )
    {
      //删除连接
      deleteLink();	
    }
    else if("删除缓存".equals(cmd))
    {
    	// Deletes the cached resource file under lib in the working directory. A file that does
    	// not exist counts as success, so the success message also appears when there was nothing
    	// to delete.
    	File file = new File(RESOURCE_FILE);
    	if(file.exists()) {
    		boolean deleted = file.delete();
    		if(!deleted) {
    			JOptionPane.showMessageDialog(null,"删除失败！");
    			return;
    		}
    	}
    	JOptionPane.showMessageDialog(null,"删除成功！");
    }
    else
    {
      //保存 退出  	
      saveFiles();
      // Reached for "退出" and for any unrecognised command, always after saveFiles, so closing this
      // way persists every table row even if nothing was changed.
      dispose();
    }
   
  }
  
  /**
   * 添加连接
   */
  private void addLink()
  {
   try
   {
 
	 DataSourceAddDialog dlg = new DataSourceAddDialog();
     
     dlg.showDataSourceAddDlg(m_storeTable);  
     
   }
   catch(Exception exp)
   {
    m_logger.error(ResourceUtil.printExceptionStack(exp));	 
   }

  }

  /**
   * 删除连接
   */
  private void deleteLink()
  {
    try
    {
      
     // Every selected row is acted on, and only rows whose file was deleted, or that had no file,
     // are removed from the table.
     List deleteList = m_storeTable.getSelectedRowList();
     
     if( deleteList == null || deleteList.size() == 0  )
     {
      JOptionPane.showMessageDialog(null,DELETE_SELECT_MSG);
      return ;	 	 
     }
     
     
     int result = JOptionPane.showConfirmDialog(null,DELETE_WARNING_MSG,null,JOptionPane.YES_NO_OPTION);
     
     // Only a YES answer deletes anything; NO or closing the prompt leaves both files and rows as
     // they were.
     if(result == JOptionPane.YES_OPTION)
     {
       List removeList = new ArrayList();
       for(int i = 0; i < deleteList.size(); i ++ )
       {
       DataSourceBean deleteBean = (DataSourceBean)deleteList.get(i);
        
       // remove both fetches the file and drops the mapping, so the mapping is gone even if the
       // file delete below fails. Such a row stays in the table, and a later saveFiles writes it
       // again with no old file to delete.
       File deleteFile = (File)m_dataSourceMap.remove(deleteBean);
       
       if( deleteFile == null)
       {
       	 removeList.add(deleteBean);
       }
       else
       {
         boolean noError = deleteFile.delete();   
       
         if( noError ) removeList.add(deleteBean) ;
       }
       }
       // Only beans collected in removeList leave the table, so rows whose file could not be
       // deleted remain visible.
       m_storeTable.removeByList(removeList);
       
     }
     
    }
    catch(Exception exp)
    {
    m_logger.error(ResourceUtil.printExceptionStack(exp));	 
    }
  }
  
  /**
   * 测试连接
   */
  private void testLink()
  {
   // The wait cursor is reset in finally, which also runs after the early return for an empty
   // selection and after any exception.
   Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
   setCursor(waitCursor);
   try
   {
        
     List testList = m_storeTable.getSelectedRowList();
     
     if( testList == null || testList.size() == 0 )
     {
      JOptionPane.showMessageDialog(null,TEST_SELECT_MSG);
      return ;	 	 
     }
     
     // Only the first selected row is tested, even when several rows are selected.
     DataSourceBean testBean = (DataSourceBean)testList.get(0);
   
     Properties prop = testBean.generate();

     // The generated properties are stored on the bean before convertDNS2IP runs, and that same
     // Properties object is then handed to DataSourceFactory.
     testBean.setProp(prop) ;

     testBean.convertDNS2IP();

     // The profile is installed in DataSourceFactory first because testUserSourceManagerLink takes
     // no arguments and tests whatever was set last.
     DataSourceFactory.setDataSource(prop);
 
     if(DataSourceFactory.testUserSourceManagerLink())
     {
       JOptionPane.showMessageDialog(null,TEST_OK_MSG);			
     }
     else
     {
       JOptionPane.showMessageDialog(null,TEST_ERROR_MSG);			
     }
     
   }
   catch(Exception exp)
   {
	m_logger.error(ResourceUtil.printExceptionStack(exp));	   
   }
   finally
   {
	Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    setCursor(defaultCursor);	   
   }
 
  }

  /**
   * 保存文件
   */
  private void saveFiles()
  {
   // Every row currently in the table is written, whether it was loaded, newly added or left
   // unchanged. A failure on one row is logged and the loop moves on to the next.
   List beanList = m_storeTable.getRowList(); 
   
   for(int i = 0; i < beanList.size(); i ++ )
   {
    DataSourceBean dataBean = (DataSourceBean)beanList.get(i);
    File file = (File)m_dataSourceMap.get(dataBean);
    
    // The old file is deleted after a successful write when its name differs, because the file
    // name comes from the data source name, which may have changed since loading.
    try
    {
     
     Properties prop = dataBean.generate() ;

     // The output name comes from the data source name: the name "main" gives
     // ./data_config/main.properties.
     FileOutputStream  fos = getFileOutputStream(dataBean.getDataSourceName());
     
     prop.store(fos,"generated by tools at " + new Date());
     
     fos.close();

     // Canonical paths are compared so that different spellings of one path count as equal. A bean
     // loaded from a.properties and renamed to "b" writes b.properties and then deletes
     // a.properties, while an unchanged name keeps the file just written.
     if( file != null && !file.getCanonicalFile().equals(new File("./data_config/" + dataBean.getDataSourceName() + ".properties").getCanonicalFile()) )file.delete();
    }
    catch(Exception exp)
    {
     m_logger.error(ResourceUtil.printExceptionStack(exp));	
    }
    
   }
    
  }
  
  /**
   * 得到文件流
   */
  private FileOutputStream getFileOutputStream(String prefix)throws Exception
  {
						   
     File file = new File("./data_config/" + prefix + ".properties");
     
     // Any existing file with that name is removed before the stream is opened, so each save
     // starts a fresh file. The caller owns the returned stream and must close it.
     if(file.exists())file.delete();

     FileOutputStream fos = new FileOutputStream(file);
     
     return fos;
  }
  
  /*
   * 动态生成类构造工厂
   */ 
  private  class  BeanFactory implements IDynamicPanelBeanFactory
  {
                 
	/**
	 * createNewBeanInstance and createEmptyBeanInstance both return a fresh DataSourceBean, so a
	 * "new" bean and an "empty" bean are the same here.
	 */
	public Object createNewBeanInstance()
	{
	  return  new DataSourceBean();
	}

	public Class getBeanClass()
	{
	  return DataSourceBean.class;	
	}
		
	public Object createEmptyBeanInstance()
	{
      return  new DataSourceBean();		
	}
      
  }
  
  /**
   * 数据库连接动态对话框
   */
  private class DataSourceAddDialog extends SizeSavedDlg
  {

	private static final long serialVersionUID = 1L;

	/**
	 * Set each time the dialog is shown; new beans are validated against and inserted into this
	 * table.
	 */
	private IStoreTable m_table = null;
    
	private IDynamicComponent m_ipAddress  = null;
	private IDynamicComponent m_dnsName = null;
	private IDynamicComponent m_port = null;
	private BasicCombox m_dataBaseshowName = null;
	
	/**
	 * True while the DNS check control is chosen. It is copied onto the bean before validation,
	 * though the save thread may override it from the DNS name.
	 */
	private boolean m_usingDNS = false;
	
	public DataSourceAddDialog()
	{
	    super();	
	    setTitle("添加帐套");
	    m_initWidth = 450;
	    m_initHeight = 350;
	    this.autoSaveSize = false;
	}
	
	//显示动态对话框   
	public void showDataSourceAddDlg(IStoreTable storeTable)
	{
	  try
	  {
		//是否首次创建
	    if(!m_buildReady )
	    {
	      // The panel, combo choices and check listener are set up once per instance. addLink
	      // creates a new instance each time, so in practice this runs on every add.
	      InputStream is = DataSourceDialog.class.getResourceAsStream("DataSource_Add_Dlg.xml");  
	      String resource = ResourceUtil.readStream(is); 
	      buildDynamicType(resource,new BeanFactory(),null); 
            
	      m_dataBaseshowName = (BasicCombox)m_dynamicPanel.getControlByName("dataBaseshowName");
	      m_dataBaseshowName.populateChoice(DataSourceBean.getShowNameList());
	      	    	      
	      List checkList = new ArrayList();
	      checkList.add("ipAddress");
	      checkList.add("dnsName");
	      
	      // Both controls are registered for check events, so choosing either one calls
	      // processCheckControlChanged below.
	      registerCheckListener(checkList);
	      
	      m_buildReady = true;
	      
	    } 
	    

	    m_table = storeTable;  
	    ResourceUtil.moveWindowToCenter(this);
	    this.setVisible(true); 
	    
	  }
	  catch(Exception exp)
	  {
	   m_logger.error(ResourceUtil.printExceptionStack(exp));	
	  }
	  
	}
	
	/**
	 * 按钮事件处理
	 */
	protected void processButton(String cmd)
	{
      //保存连接
      if("确定(F3)".equals(cmd))
      {
       try
       {
        
        DataSourceBean dataSourceBean = new DataSourceBean();
        
        m_dynamicPanel.saveToBeanClass(dataSourceBean);
        
        dataSourceBean.setUsingDNS(m_usingDNS);
        
        // validate receives the existing rows and this dialog. When it returns false, nothing is
        // created and the dialog stays open.
        if( dataSourceBean.validate(m_table.getRowList(), this, true ) )
        {
          // The database work runs on a separate thread, and the dialog is disposed right after
          // start without waiting. The row appears only if createTableAndView returns true;
          // failures are only logged.
          new Thread()
          {
        	  public void run() {  
        		  try
        		  {
        				  // When a DNS name is present, usingDNS becomes the negation of isIp on
        				  // that name, replacing the value taken from the check control.
        				  if(dataSourceBean.getDnsName() != null)  dataSourceBean.setUsingDNS(!DataSourceBean.isIp(dataSourceBean.getDnsName()));
        			    //在这里创建数据
                	  	if(DBDialectUtil.createTableAndView(dataSourceBean.generate()))
                	  	{
        			      // The new bean has no entry in m_dataSourceMap, so saveFiles later
        			      // writes it to a new file and deletes nothing.
        			      m_table.insertOneRow(dataSourceBean,true);
                	  	  JOptionPane.showMessageDialog(DataSourceAddDialog.this,"连接创建成功");
                	  	}
        		  }
        		  catch(Exception exp)
        		  {
        		   m_logger.error(ResourceUtil.printExceptionStack(exp));	
        		  }
        	  }
          }.start();
          
          dispose();	
        }
       }
       catch(Exception exp)
       {
        m_logger.error(ResourceUtil.printExceptionStack(exp));	 
       }
      }
      else
      {
        //退出    	  
    	dispose();
      }
		
	}
	
    /**
     * 窗口打开时
     */
    protected void onWindowOpened()
    {
     // Controls are looked up when the window opens, after showDataSourceAddDlg has built the
     // panel. The starting state is IP mode with the port field disabled.
     m_ipAddress = m_dynamicPanel.getControlByName("ipAddress");
     m_dnsName = m_dynamicPanel.getControlByName("dnsName");
     m_port = m_dynamicPanel.getControlByName("port");
     
     m_ipAddress.setControlEnabled(true);
     m_ipAddress.enableCheckStatus(true);
     m_port.setControlEnabled(false);
    }
    
    /**
     * 处理选择控件改变事件
     */
    protected void processCheckControlChanged(boolean newStatus , String controlName )
    {
      super.processCheckControlChanged(newStatus,controlName);
        
      // Choosing ipAddress clears the DNS name, locks the port and unlocks the database combo. Any
      // other control, in practice dnsName, clears the IP, unlocks the port and fixes the combo to
      // "运行".
      if("ipAddress".equals(controlName))
      {
    	m_usingDNS = false;
    	m_dnsName.setControlValue("");
    	m_port.setControlEnabled(false);
    	m_dataBaseshowName.setControlEnabled(true);
      }
      else
      {
    	m_usingDNS = true;
    	m_ipAddress.setControlValue("");
    	
    	m_port.setControlEnabled(true);
    	m_dataBaseshowName.setControlValue("运行");
    	m_dataBaseshowName.setControlEnabled(false);
      }
      
    }
	  	
  }
  
}
