/*
 * Shows a table of items and lets the user pick rows by OK, Enter or a double-click. The picked
 * rows are kept in m_choiceList, and the first of them in m_sel, for the caller to read after the
 * dialog closes. Most constructors build the table at once from a resource ID or from config text.
 * The (tableConfig, saver, dlgTitle) constructor instead defers building until
 * showItemSelectionDlg(List) is called. OK and Enter are ignored until m_windowReady is set, half
 * a second after activation. Cancel leaves earlier selections unchanged.
 */
package com.fenronor.swing.core.ui.dialog;

import com.fenronor.swing.common.ui.table.IStoreTableSaver;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 可选的商品对话框
 */
public class ItemChooseDlg2 extends SizeSavedDlg {

  private static final long serialVersionUID = 1L;

  //常量信息
  public final static String PRODUCT_LIST = "PRODUCT_LIST";
  
  //商品带款号列表
  public final static String PRODUCT_MODEL_LIST ="PRODUCT_MODEL_LIST";
  
  //采购订单号列表
  public final static String PURCHASER_ORDER_LIST ="PURCHASER_ORDER_LIST";
  
  //批发账单列表
  public final static String WHOLESALE_BOOK_ORDER_LIST = "WHOLESALE_BOOK_ORDER_LIST";
  
  //会员卡列表
  public final static String MEMBER_LIST = "MEMBER_LIST";
  
  //零售单列表
  public final static String RETAIL_ORDER_LIST = "RETAIL_ORDER_LIST";
  
  public final static String BACKMODIFY_ORDER_LIST = "BACKMODIFY_ORDER_LIST";
  
  //价格修订单
  public final static String PPRICE_LIST = "PPRICE_LIST";
  
  //转单
  public final static String ORDER_LIST = "ORDER_LIST";
  
  //当前选择条目
  private Object m_sel = null;
  
  //当前可选条目列表
  private List m_choiceList = null;
  
  //窗口是否已准备好
  private boolean m_windowReady = false;
  
  //表格配置内容, 表格保存器与窗口标题(显示时才构建表格, 以便先设置窗口名称)
  private String m_tableConfig = null;
  private IStoreTableSaver m_saver = null;
  private String m_dlgTitle = null;
  
  /**
   * 构造函数
   */
  public ItemChooseDlg2(String resourceID ,String dlgName,boolean isResourceID)
  {
    super();
    try
    {
      
      //窗口长度
      m_initWidth = 400;
      m_initHeight= 300;
            
      //存放不同模块
      ownDlgName = dlgName; 

      //设置表格    
      buildTableType(resourceID,isResourceID,null); 
      
      //增加鼠标监听器
      m_storeTable.setMouseListener(new TableMouseListener());

            
    }
    catch( Exception exp )
    {
      m_logger.error(ResourceUtil.printExceptionStack(exp));
    }
        
  }
  
  public ItemChooseDlg2(String resourceID ,String dlgName,Class beanClass)
  {
    super();
    try
    {
      
      //窗口长度
      m_initWidth = 400;
      m_initHeight= 300;
            
      //存放不同模块
      ownDlgName = dlgName; 

      //设置表格    
      buildTableType(resourceID,true,beanClass); 
      
      //增加鼠标监听器
      m_storeTable.setMouseListener(new TableMouseListener());

            
    }
    catch( Exception exp )
    {
      m_logger.error(ResourceUtil.printExceptionStack(exp));
    }
        
  }
  
  
  public ItemChooseDlg2(String resourceID ,String dlgName)
  {
    // Resolves to the Class overload: null cannot be a boolean, and dlgName is not an
    // IStoreTableSaver. The table is therefore built from a resource ID with no bean class.
    this(resourceID,dlgName,null);
  }
  
  /**
   * 以表格配置内容构建, 表格栏目的调整由saver保存
   */
  public ItemChooseDlg2(String tableConfig, IStoreTableSaver saver, String dlgTitle)
  {
    super();
    m_initWidth = 400;
    m_initHeight= 300;
    // Only stores the inputs; the table is built later in showItemSelectionDlg(List).
    m_tableConfig = tableConfig;
    m_saver = saver;
    m_dlgTitle = dlgTitle;
  }
  
  /**
   * 设置窗口名称(保存窗口大小所用)
   */
  public void setDialogName(String dlgName)
  {
    ownDlgName = dlgName;
  }
  
  /**
   * 构建表格并以构造时的标题显示对话框
   */
  public void showItemSelectionDlg(List itemList)
  {
    try
    {
      // The table is rebuilt on every call. The saver, when given, and the double-click listener
      // are attached before the dialog is shown with the stored title.
      buildTableType(m_tableConfig, false, null);
      if (m_saver != null) m_storeTable.registerSaver(m_saver);
      m_storeTable.setMouseListener(new TableMouseListener());
    }
    catch( Exception exp )
    {
      m_logger.error(ResourceUtil.printExceptionStack(exp));
    }
    showItemSelectionDlg(itemList, m_dlgTitle);
  }
  
  /**
   * 显示商品对话框
   */
  public void showItemSelectionDlg(List itemList ,String dlgTitle )
  {
    //设置窗口标题
    if(dlgTitle != null) setTitle(dlgTitle);
    else setTitle("选择框");
    
    //直接插入
    if( itemList != null && m_storeTable != null) m_storeTable.insertList(itemList, true);
            
    // A null title falls back to the default title. Items are inserted only when both the list and
    // the table exist.
    ResourceUtil.moveWindowToCenter(this);
    this.setVisible(true);   	  
  }
  
  /**
   * 得到当前选择条目
   */
  public Object getSelection()
  {
    return m_sel;
  }

  /**
	 * 得到可选条目列表
	 */
  public List getSelectionList()
  {
    return m_choiceList;	
  }
  
  /**
   * 按钮事件处理(通过按钮触发事件)
   */
  protected void processButton( String cmd )
  {
    //窗口没有激活不能执行
    if( ! m_windowReady) return ;
    
    // OK applies the selection before closing. Any other command closes without changing m_sel or
    // m_choiceList.
    if("确定(F3)".equals(cmd))
    {
      //针对可选条目进行过滤
      doApply();

      this.dispose();

    }
    else
    {
     //退出
     this.dispose();
    }
    
  }

  /**
   * 针对快捷键进行处理
   */
  protected void processShortCut(String shortkey)
  {
    //窗口没有激活不能执行
    if( ! m_windowReady) return ;
       
    //针对回车进行保存退出
    if("ENTER".equals(shortkey))
    {
     doApply();
     this.dispose();
    }

  }
  
  
  /**
   * 窗口每次激活
   */
  protected void onWindowActivated()
  {
    //是否需要默认选择第一行
    List lst = m_storeTable.getRowList();
    if( lst != null && lst.size() > 0 )
    {
      // Each activation preselects the first row when the table has rows, so OK or Enter without a
      // click picks row 0.
      m_storeTable.setSelectionRow(0) ;
    }
    
    //0.5 秒后窗口就激活了. 这里时间需要对TableMouseListener mouseClicked 产生作用
	final Timer timer = new Timer(true);
	// A daemon timer sets the flag after 500 ms and then cancels itself. Each activation schedules
	// another timer, and nothing here resets the flag, so once set it stays true.
	timer.schedule( new TimerTask(){
	              public void run()
	              {
	                m_windowReady = true;
	                timer.cancel();
	              }
	             },500);
  }
  
  /**
   * 选择记录
   */
  private void doApply()
  {
    // With no selected row nothing changes, so m_sel and m_choiceList keep their previous values,
    // which are null at first.
    if( m_storeTable != null && m_storeTable.getSelectedRowList().size() > 0 )
    {
      List selList = null ;
      
      try
      {
      //首先查看在非连续选择的情况下是否有纪录
      selList = m_storeTable.getSelectedRowList(true,false) ;
      }catch(Exception exp)
      {}
        
      // The non-contiguous lookup is tried first. If it throws or finds nothing, the plain
      // selected list is used, and that list is non-empty because of the check above.
      if( selList == null || selList.size() == 0 )
      {
       selList = m_storeTable.getSelectedRowList() ;	
      }
        
      //返回类的第1条记录
      m_sel = selList.get(0); 
        
      m_choiceList  = selList; 
    }
  }
  
  /**
   * Title: MouseListener<br>
   * Description:鼠标双击事件<br>
   */
  private class TableMouseListener extends MouseAdapter 
  {
       
    public void mouseClicked(MouseEvent evt)
    {
      // Only a double click applies the selection and closes the dialog. This path does not check
      // m_windowReady, unlike the button and shortcut handlers.
      if(evt.getClickCount() == 2) 
      {
        doApply();
        dispose();
      }
   
    }
      
  }

}
