/*
 * Edits a single PartnerFee in a small popup whose layout template is read from the database under
 * EXPENSES_DLG_RESOURCE_ID. showExpenseDlg builds the panel on first use, loads the current fee
 * into it and shows the window. OK, or Enter in the amount field, validates the input and saves
 * the panel back into that fee. Cancel sets the fee to null, so once the dialog is closed
 * getCurrentBean returns either the edited fee or null.
 */
package com.fenronor.swing.core.ui.dialog;

import com.fenronor.swing.common.ui.IDynamicPanelBeanFactory;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.PartnerFee;
import com.fenronor.swing.core.resource.IResourceLoader;
import com.fenronor.swing.core.resource.ResourceLoader;

/**
 * 费用弹出对话框
 */
public class ExpensesDialog extends SizeSavedDlg {
	
  private static final long serialVersionUID = 1L;
	
  //当前费用
  private PartnerFee m_currentRow = new PartnerFee();  

  /**
   * 构造函数
   */
  public ExpensesDialog()
  {
    super();
    setTitle("费用对话框");
    m_initWidth = 291;
    m_initHeight = 172;
  }
  
  /**
   * 得到当前Bean
   */
  public PartnerFee getCurrentBean()
  {
    return m_currentRow;
  }
  
  /**
   * 显示费用弹出对话框
   */
  public void showExpenseDlg()
  {
    try
    {
    	//是否首次创建
      if(!m_buildReady )
      {
        
        //取得资源加载器
        IResourceLoader  resLoader = ResourceLoader.getCoreLoader();
        
        //从数据库读取到资源模板
        String resource = resLoader.getConfigResourceFrmDB("EXPENSES_DLG_RESOURCE_ID");	
                	                 
     	//动态转换成控件
        buildDynamicType(resource,new BeanFactory(),"add");      

        m_buildReady = true;
        
      }
      
      //设置当前控件的值     
      if( m_currentRow == null ) m_currentRow = new PartnerFee();
      // A null fee left by an earlier cancel is replaced just above, so reopening after a cancel
      // starts from an empty fee.
      m_dynamicPanel.restoreFromBeanClass( m_currentRow );

      ResourceUtil.moveWindowToCenter(this);
      this.setVisible(true); 
      
    }
    catch( Exception exp )
    {
      m_logger.error(ResourceUtil.printExceptionStack(exp));
    }
    
  }
 
  /**
   * 窗口每次激活,默认将焦点放到第一个控件.
   */
  protected void onWindowActivated()
  {
   // Focus moves to businessType on every activation, not only the first one.
   IDynamicComponent cmp = m_dynamicPanel.getControlByName("businessType");
   cmp.getFocusGrabber(false).grabFocus();   
  }
  
  /**
   * 按钮事件处理(通过按钮触发事件)
   */
  protected void processButton( String cmd )
  {
    //确定保存,
    if("确定(F3)".equals(cmd))
    {
      processOK();	
    }
    else
    {
      //退出
      m_currentRow = null ;
      dispose();
    }
    
  }
  /**
   * 回车键触发事件 直接保存
   */
  protected void processEnterHit(String cmd,String type)
  {
    // Only Enter in the amount field saves; Enter in any other field does nothing here.
    if( "amount".equals(cmd))
    {
      processOK();
    }
  }
  
  /**
   * 保存
   */
  private void processOK()
  {
    //输入校验
    if( !m_dynamicPanel.validateInput() ) return ;
	                    
    //警告提示
    if( !m_dynamicPanel.warningInput() ) return ;

    // Reaching this point means both checks passed. A failing check returns earlier, with the
    // dialog still open and the fee unchanged.
    try
    {                       
   	  //存储费用值				    
      m_dynamicPanel.saveToBeanClass(m_currentRow);                  

      //退出
      this.dispose();  
    }
    catch( Exception exp )
    {
      m_logger.error(ResourceUtil.printExceptionStack(exp));
    }
    
  }
  
 

  /*
   * 费用信息动态生成类工厂
   */
  
//创建新Bean Class工厂
public class BeanFactory implements IDynamicPanelBeanFactory    
{        
	    
	/**
	 * Both instance methods return a fresh PartnerFee, so a "new" bean and an "empty" bean are the
	 * same here.
	 */
	public Object createNewBeanInstance()
  {
	return new PartnerFee();
  }
	  
  public Class getBeanClass()
  {
    return PartnerFee.class;	
  }
        				
  public Object createEmptyBeanInstance()
  {
    return new PartnerFee();
  }
	        				
}

}
