/*
 * Provides the base Swing panel for plugin screens. init builds a docked panel from tool bar
 * beans, an optional extra bar and a middle panel supplied by the subclass, then removes buttons
 * the user has no right to and binds function keys. Tool bar clicks become reflective calls to
 * public no-argument methods named after the button command, and bound keys are passed to
 * shortCutHandler. The inner TableTemplateSaver and StoreTableSaver store search templates and
 * table layouts through the data source manager and resource loaders. Background work goes through
 * setLastProcessMethod and runTaskInThread, which share the stored method name and the splash
 * screen.
 */
package com.fenronor.swing.core.plugin;

import com.fenronor.swing.common.ui.AKDockLayout;
import com.fenronor.swing.common.ui.ISearchTemplate;
import com.fenronor.swing.common.ui.OptionPane;
import com.fenronor.swing.common.ui.control.IChoiceLabel;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.ui.control.ILabel;
import com.fenronor.swing.common.ui.control.label.ChoiceObject;
import com.fenronor.swing.common.ui.table.IStoreTableSaver;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.SearchTemplate;
import com.fenronor.swing.core.resource.IResourceLoader;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.MainFrame;
import com.fenronor.swing.core.ui.beans.PanelBean;
import com.fenronor.swing.core.ui.beans.ToolBar;
import com.fenronor.swing.core.ui.beans.ToolBarBean;
import com.fenronor.swing.core.ui.dialog.NativeSplashScreen;
import com.fenronor.swing.core.util.ICacheConstant;
import com.fenronor.swing.core.util.IUserRightConfig;
import com.fenronor.swing.core.util.UserRightConfigFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

public abstract class AbstractPluginPanel implements IPluginPanel, ICacheConstant
{
	/**
	 * Stays -1 until setPanelStatus is first called, so -1 means no status has been set yet.
	 */
	private  int m_status = -1 ;
	private  JPanel  m_panel = null ;
	private  IPlugin m_plugin = null  ;
	private  String m_showName = null  ;
	private  String m_windowTitle = null  ;
	/**
	 * Holds the ToolBar wrappers built in init. It stays null before init, so any button helper
	 * called before init fails.
	 */
	private  List  m_toolBarList = null ;
	private  IResourceLoader     m_resourceLoader = ResourceLoader.getCoreLoader()  ;
	/**
	 * Exists only while runTaskInThread is working. It is created there and set back to null once
	 * the worker has finished.
	 */
	private NativeSplashScreen    m_splash = null ;
	/**
	 * Names the method that runTaskInThread calls through reflection. The same name plus "After"
	 * gives the follow-up call.
	 */
	private  String m_processMethodName = null;	
	
	/**
	 * Must be set through setFrame before setTitleSuffix is used.
	 */
	protected JInternalFrame m_frame;
	protected Logger    m_logger = Logger.getLogger(getClass()) ;	
	protected int       m_orderPanelStatus = -1;
	static final protected String SCAN_POINT = "scanPoint";
	
	@Override
	public void setFrame(JInternalFrame frame)
	{
		m_frame = frame ;
	}
	
	/* (non-Javadoc)
	 * @see com.fenronor.swing.core.plugin.IPluginPanel#init(java.lang.Object, java.util.List)
	 */
	@Override
	public void init(Object param ,List toolBarlist) throws Exception
	{
		// param is cast straight to PanelBean, so passing any other non-null type throws a
		// ClassCastException.
		PanelBean  bean = (PanelBean)param ;
		m_toolBarList = new ArrayList() ;
		//---prepare the main panel
		m_panel = new JPanel()  ;
		m_panel.setBackground(Color.LIGHT_GRAY);
		m_panel.setOpaque(true);
		String panelName = null;
		if(bean != null)
			panelName = bean.getName();
		// The tool bars are added under getToolBarPosition and the middle panel under "Center", so
		// the layout must accept those constraint names.
		m_panel.setLayout(new AKDockLayout());
		//-----------------------------------------
		// if the tool bar is effective
		if(buildToolBar())
		{
			// toolBarlist must not be null when buildToolBar returns true. Every bean gets a new
			// ToolBarCmmandHandler, so each click is routed to this panel's do-methods.
			for(int i=0;i<toolBarlist.size();i++)
			{
				ToolBarBean toolBarBean = (ToolBarBean)toolBarlist.get(i)	;
				// The tip map and panel name go to the bean, which uses them when it builds the
				// bar's buttons.
				ToolBar bar = toolBarBean.getJToolBar(new ToolBarCmmandHandler(),getToolBtnTextTipMap(),panelName);
				JToolBar toolBar = bar.getJToolBar();
				// Each bar is registered before the rights checks below, because removeBtnByName
				// can only reach bars that are already in this list.
				m_toolBarList.add(bar) ;
				m_panel.add(toolBar , getToolBarPosition());
			}
			// The subclass's own bar is added to the panel but not to m_toolBarList, so the button
			// helpers never touch it.
			JToolBar ownBar = getOwnBuildBar()  ;
			if(ownBar != null)
				{
					ownBar.setBackground(new Color(218,225,240));
					m_panel.add(ownBar , getToolBarPosition()) ; 
				}
		}
		//-----------------------------------------	
		if(bean != null)
		{
			m_showName = bean.getShowName() ;
			m_windowTitle   = bean.getWindowTitle() ;
		}
		//-----------------------------------------	
		JPanel   middlePanel = getMiddlePanel()  ;
		// set the border effect 
		middlePanel.setBorder(new LineBorder(new Color(117,152,227)));
		//------------------------------------------
		m_panel.add(middlePanel, "Center" ) ;//BorderLayout.CENTER) ;				
		// Without a bean, the panel gets no rights filtering and no key bindings.
		if(bean == null)
			return ;
		//---------------------------------------
		IUserRightConfig config = UserRightConfigFactory.getUserRightConfig()  ;
		// From here on getIPlugin must be non-null, so setIPlugin has to run before init whenever
		// a bean is passed.
		if(!config.isPanelAddable(getIPlugin().getPluginShowName() , m_showName))
			removeBtnByName("add");
		if(!config.isPanelEditable(getIPlugin().getPluginShowName() , m_showName))
			removeBtnByName("edit");
		// save and cancel are removed only when the user may neither add nor edit. If either right
		// is granted, both buttons stay.
		if(!config.isPanelEditable(getIPlugin().getPluginShowName() , m_showName) && !config.isPanelAddable(getIPlugin().getPluginShowName() , m_showName) )
		{
			removeBtnByName("save");
			removeBtnByName("cancel");
		}
		if(!config.isPanelDeletable(getIPlugin().getPluginShowName() , m_showName))
			removeBtnByName("delete");
		if(!config.isPanelTrashable(getIPlugin().getPluginShowName() , m_showName))
			removeBtnByName("trashed");
		
		// the key bindings below fire while the focus is anywhere inside this panel
		////////////////////////////////////////			F1		////////////////////////////////////////		
		    m_panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "F1");
			// "ActionCommandKey" is the standard Action command key. Swing passes its value as the
			// event's command when the binding fires, so shortCutHandler gets "F1". The bindings
			// that follow work the same way.
			AbstractAction f1 = new FunctionKeyAction();
	        f1.putValue("ActionCommandKey","F1");
	        m_panel.getActionMap().put("F1", f1);	    
         ////////////////////////////////////////			F2		////////////////////////////////////////	        
            m_panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "F2");
			AbstractAction f2 = new FunctionKeyAction();
	        f2.putValue("ActionCommandKey","F2");
	         m_panel.getActionMap().put("F2", f2);	   
	   ////////////////////////////////////////			F3		////////////////////////////////////////	         	
            m_panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
			AbstractAction f3 = new FunctionKeyAction();
	        f3.putValue("ActionCommandKey","F3");
	      m_panel.getActionMap().put("F3", f3);	        
	    ////////////////////////////////////////			F4		////////////////////////////////////////	        	        
            m_panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
			AbstractAction f4 = new FunctionKeyAction();
	        f4.putValue("ActionCommandKey","F4");
	      m_panel.getActionMap().put("F4", f4);	  
	    ////////////////////////////////////////			F5		////////////////////////////////////////	        	        
            m_panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
			AbstractAction f5 = new FunctionKeyAction();
	        f5.putValue("ActionCommandKey","F5");
	      m_panel.getActionMap().put("F5", f5);	  	      
	    ////////////////////////////////////////			F6		////////////////////////////////////////	        	        
            m_panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
			AbstractAction f6 = new FunctionKeyAction();
	        f6.putValue("ActionCommandKey","F6");
	      m_panel.getActionMap().put("F6", f6);
	    ////////////////////////////////////////			F7		////////////////////////////////////////	        	        
            m_panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0), "F7");
			AbstractAction f7 = new FunctionKeyAction();
	        f7.putValue("ActionCommandKey","F7");
	      m_panel.getActionMap().put("F7", f7);		   	      
	    ////////////////////////////////////////			F8		////////////////////////////////////////	        	        
            m_panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), "F8");
			AbstractAction f8 = new FunctionKeyAction();
	        f8.putValue("ActionCommandKey","F8");
	      m_panel.getActionMap().put("F8", f8);
	    ////////////////////////////////////////			F9		////////////////////////////////////////	        	        
            m_panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), "F9");
			AbstractAction f9 = new FunctionKeyAction();
	        f9.putValue("ActionCommandKey","F9");
	      m_panel.getActionMap().put("F9", f9);				      
	    ////////////////////////////////////////			F10		////////////////////////////////////////	        	        
            m_panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "F10");
			AbstractAction f10 = new FunctionKeyAction();
	        f10.putValue("ActionCommandKey","F10");
	      m_panel.getActionMap().put("F10", f10);						    
	    ////////////////////////////////////////			F11		////////////////////////////////////////	        	        
            m_panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), "F11");
			AbstractAction f11 = new FunctionKeyAction();
	        f11.putValue("ActionCommandKey","F11");
	      m_panel.getActionMap().put("F11", f11);	
	    ////////////////////////////////////////			F12		////////////////////////////////////////	        	        
            m_panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
			AbstractAction f12 = new FunctionKeyAction();
	        f12.putValue("ActionCommandKey","F12");
	      m_panel.getActionMap().put("F12", f12);	    
	   ////////////////////////////////////////			+		////////////////////////////////////////		    
            m_panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0), "addSign");
			AbstractAction addSign = new FunctionKeyAction();
	        addSign.putValue("ActionCommandKey","addSign");
	      m_panel.getActionMap().put("addSign", addSign);	    	      
	   ////////////////////////////////////////			-		////////////////////////////////////////		    
            m_panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0), "minusSign");
			AbstractAction minusSign = new FunctionKeyAction();
	        minusSign.putValue("ActionCommandKey","minusSign");
	      m_panel.getActionMap().put("minusSign", minusSign);	    	      	      	      
	   ////////////////////////////////////////			*		////////////////////////////////////////		  
            m_panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, 0), "multiplySign");
			AbstractAction multiplySign = new FunctionKeyAction();
	        multiplySign.putValue("ActionCommandKey","multiplySign");
	      m_panel.getActionMap().put("multiplySign", multiplySign);	    	      	      	      	   
	   ////////////////////////////////////////			CTRL+Q		////////////////////////////////////////		  
            m_panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_Q,KeyEvent.CTRL_MASK ), "ctrlQ");
			AbstractAction ctrlQ = new FunctionKeyAction();
	        ctrlQ.putValue("ActionCommandKey","ctrlQ");
	      m_panel.getActionMap().put("ctrlQ", ctrlQ);	    	      	      	      	   	              
	}
	
	public boolean locateOrder(String orderNumber)
	{
		throw new RuntimeException("not implmented");
	}
   @Override
   public String getWindowTitle()
   {
   	return  m_windowTitle ;
   }
	/**
	 * @return
	 */
	@Override
	public String getShowName()
	{
		return m_showName;
	}

	/* (non-Javadoc)
	 * @see com.fenronor.swing.core.plugin.IPluginPanel#getJPanel()
	 */
	@Override
	public JPanel getJPanel()
	{
		return m_panel ;
	}
	
	/* (non-Javadoc)
	 * @see com.fenronor.swing.core.plugin.IPluginPanel#getIPlugin()
	 */
	@Override
	public IPlugin getIPlugin()
	{
		return m_plugin ;
	}
	
	/* (non-Javadoc)
	 * @see com.fenronor.swing.core.plugin.IPluginPanel#setIPlugin(com.fenronor.swing.core.plugin.IPlugin)
	 */
	@Override
	public void setIPlugin(IPlugin plug)
	{
		m_plugin = plug ;
	}
	/**
	 * default is return true
	 * @return
	 */
	@Override
	public boolean  onPanelDeActivated()
	{
		return true ;
	}
	/**
	 * default is return true
	 * @return
	 */
	@Override
	public boolean  onPanelClosed()
	{
		return true ;
	}
	/**
	 * default is return true
	 * @return
	 */
	@Override
	public boolean onPanelClosing(JInternalFrame newParam)
	{
		return true ;
	}
	@Override
	public void onPanelActivated(int ativateStatus,Object startObj )
	{   
	}	
	@Override
	public void refresh()
	{	
	}
	
	/** 
	 * here  status maybe IPluginPanel.STATUS_READ , IPluginPanel.STATUS_EDIT , IPluginPanel.STATUS_INPUT
	 * default is  return 
	 * @param status
	 * @param changeToolbar
	 */
	@Override
	public void setPanelStatus(int status,boolean changeToolbar)
	{
		// The base class only records the status. It ignores changeToolbar, so any tool bar
		// changes must come from overrides.
		m_status = status ;
	}
	/**
	 * @return  IPluginPanel.STATUS_READ , IPluginPanel.STATUS_EDIT , IPluginPanel.STATUS_INPUT
	 */
	@Override
	public int  getPanelStatus()
	{
		return m_status ;
	}
	
	/**
	 * get the label of the control when it has a choice 
	 * @param comp
	 * @return null if not exists or it has no choice label
	 */
	protected String getControlLabelChoice(IDynamicComponent comp)
	{
		// Returns the name of the selected ChoiceObject only when the label is an IChoiceLabel.
		// The cast assumes getChoice returns a ChoiceObject and that it is not null.
		if(comp == null)
			return null ;
		ILabel l = comp.getLabel() ;
		if(l instanceof IChoiceLabel)
		{
			IChoiceLabel choic = (IChoiceLabel)l   ;
			ChoiceObject       obj = (ChoiceObject)choic.getChoice()  ;
			return obj.getName() ;
		}
		return null ;
	}
	
	/**
	 * set the choice of the control label by name when it has a choice label
	 * @param comp
	 * @param c
	 */
	protected void setControlLabelChoice(IDynamicComponent comp,String c)
	{
		if(comp == null)
			return  ;
		// A label that is not a choice label is left unchanged, so the call has no effect there.
		ILabel l = comp.getLabel() ;
		if(l instanceof IChoiceLabel)
		{
			IChoiceLabel choic = (IChoiceLabel)l   ;
			choic.setChoiceByName(c);
		}
		return  ;
	}	
	protected void setTitleSuffix(String suffix)
	{
		// The suffix is appended to the title taken from the bean in init. For example, "Orders"
		// with " *" gives "Orders *". The frame must already be set.
		m_frame.setTitle(m_windowTitle + suffix);
	}
	/**
	 * subclasses may return an extra tool bar, default is none
	 */
	protected JToolBar getOwnBuildBar()
	{
		return null ;
	}
	protected boolean hasRightExcelExport()
	{
		// When the user lacks the fixed right name, a message is shown before false is returned,
		// so callers can simply stop.
		if(UserRightConfigFactory.getUserRightConfig().isAllowed("Excel导出"))
			return true ;
		else
		{
			showMessage("HAS_NO_RIGHT_EXCEL");
			return false ;
		}
	}
	protected boolean hasRightPrint()
	{
		if(UserRightConfigFactory.getUserRightConfig().isAllowed("打印功能权限"))
			return true ;
		else 
		{
			showMessage("HAS_NO_RIGHT_PRINT");
			return false ;
		}
	}
	
	protected void setStockViewInfo(String branchID,String warehouseStr)
	{
		try
		{
			// A null branch or warehouse is stored as an empty value.
			String w = "";
			String b = "";
			if(warehouseStr != null)
				w = warehouseStr ;
			if(branchID != null)
				b = branchID ;
			
			String branchQuery = "" ;
			// Both updates to ComboxValues are sent in a single universalUpdate call. Any failure
			// is logged and never thrown to the caller.
			branchQuery = branchQuery + "Update ComboxValues " + " set value ='" + escapeQuote(b) +"' where name='branchID'";
			String warehouseQuery = "" ;
			warehouseQuery = warehouseQuery + "Update ComboxValues " + " set value ='" + escapeQuote(w) +"' where name='warehouse'";
			List list = new ArrayList() ;
			list.add(branchQuery)  ;
			list.add(warehouseQuery);
			getDataSourceManager().universalUpdate(list,null);
		}
		catch(Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex)) ;
		}
	}
	
	
    protected void setLastProcessMethod(String name)
    {
	   	m_processMethodName = name ;
    }
    protected Thread runTaskInThread()
    {
	    // The splash screen is created and shown on the calling thread, so this is meant to be
	    // called from the Swing event thread.
	    m_splash = new NativeSplashScreen(ResourceUtil.getIcon("system/Processing.png") ,MainFrame.getMainFrame() ); 		 	
		m_splash.setVisible(true);
	    Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR) ;
		m_splash.setCursor(hourglassCursor);	        
		// The method named by setLastProcessMethod must be set first, because MethodCaller does
		// nothing when that name is blank.
		Thread t = new Thread(){
	   		
			@Override
			public void run()
			{		
			    // The named method runs on the worker thread, so it must not touch Swing
			    // components directly.
			    MethodCaller(m_processMethodName) ;     												    
				// The cleanup and the follow-up call are queued to the event thread. For example,
				// "doImport" runs in the background and then "doImportAfter" runs on the event
				// thread after the splash screen is disposed.
				SwingUtilities.invokeLater(new Runnable(){						
					@Override
					public void run()
					{
					    Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR) ;	        	        
				        m_splash.setCursor(normalCursor);		 	
				        m_splash.setVisible(false);			
				        m_splash.dispose() ;
				        m_splash = null ;						    
	                    MethodCaller(m_processMethodName + "After") ;						    
					}});
			}
		} ;
		t.start() ;	    
	    // The started thread is returned so callers can join or watch it. Its completion work
	    // still runs later on the event thread.
	    return t ;
    }	
	
	/**
	 * @param msgID
	 */
	protected void showMessage(String msgID)
	{
		// The plugin's own strings are tried first and the core loader is the fallback. When
		// neither has the ID, nothing is shown.
		IPluginResourceLoader loader = getIPlugin().getResourceLoader() ;
		String msg = loader.getString(msgID) ;
		if(msg == null)
			msg = m_resourceLoader.getString(msgID) ;
		// here maybe message is null, don't show it
		if(msg == null)
			return  ;	
		OptionPane.showMessageBox(getJPanel() , msg, JOptionPane.INFORMATION_MESSAGE , JOptionPane.DEFAULT_OPTION);
	}
	
	protected void showDirectMessage(String msg)
	{
		// here maybe message is null, don't show it
		if(msg == null)
			return  ;	
		OptionPane.showMessageBox(getJPanel() , msg, JOptionPane.INFORMATION_MESSAGE , JOptionPane.DEFAULT_OPTION);
	}	
	/**
	 * @param msgID
	 */
	protected boolean showChoiceMessage(String msgID)
	{
		IPluginResourceLoader loader = getIPlugin().getResourceLoader() ;
		String msg = loader.getString(msgID) ;
		if(msg == null)
			msg = m_resourceLoader.getString(msgID) ;
		// here maybe message is null, don't show it
		if(msg == null)
			return false ;	
		// Returns true only when the user picks Yes. A missing message also gives false, so the
		// caller treats it like a No.
		int result = OptionPane.showMessageBox(getJPanel() , msg, JOptionPane.INFORMATION_MESSAGE , JOptionPane.YES_NO_OPTION);
		if(result == JOptionPane.YES_OPTION)
			return true ;
		else
			return false ;		
	}	
	
	protected boolean  showDirectChoiceMessage(String msg)
	{
		// here maybe message is null, don't show it
		if(msg == null)
			return false ;	
		int result = OptionPane.showMessageBox(getJPanel() , msg, JOptionPane.INFORMATION_MESSAGE , JOptionPane.YES_NO_OPTION);
		if(result == JOptionPane.YES_OPTION)
			return true ;
		else
			return false ;		
	}	
	
	protected void setBtnEnabledByName(String btnName,boolean b)
	{
		// Applies the change to every registered tool bar that has a button with this name.
		for(int i=0;i<m_toolBarList.size();i++)
		{
			ToolBar toolBar = (ToolBar)m_toolBarList.get(i);
			toolBar.setBtnEnabledByName(btnName,b);
		}
	}
	
	protected void setAllBtnEnabled(boolean b)
	{
		for(int i=0;i<m_toolBarList.size();i++)
		{
			ToolBar toolBar = (ToolBar)m_toolBarList.get(i);
			toolBar.setAllBtnEnabled(b);
		}		
	}
	
	protected void removeBtnByName(String name)
	{
		for(int i=0;i<m_toolBarList.size();i++)
		{
			ToolBar toolBar = (ToolBar)m_toolBarList.get(i);
			toolBar.removeBtnByName(name);
		}		
	}
	
    protected  IDataSourceManager getDataSourceManager()
    {
    	return DataSourceFactory.getUserSourceManager() ;
    }	
	protected List loadPictureFromDB(String id,String attr1,String attr2)
	{
		// A null id returns null without querying.
		if(id == null)
			return null ;
		// With both attributes given, the lookup falls back step by step: all three fields, then
		// id with attribute1, then id alone. It returns the first non-empty list, or null if none
		// matches or a query fails.
		if(attr1 != null && attr2 != null)
		{
			try
			{
				String query = "" ;
				query += "from ProductPicture o where o.productModelID='" + escapeQuote(id) + "'";
				query += " AND o.attribute1='" + escapeQuote(attr1) +"'";
				query += " AND o.attribute2='" + escapeQuote(attr2) +"'";			
				List list1 = getDataSourceManager().universalQuery(query , null) ;
				if(list1 != null && list1.size() > 0)
					return list1 ;
				
				String query2 = "" ;
				query2 += "from ProductPicture o where o.productModelID='" + escapeQuote(id) + "'";
				query2 += " AND o.attribute1='" + escapeQuote(attr1) +"'";			
				List list2 = getDataSourceManager().universalQuery(query2 , null) ;
				if(list2 != null && list2.size() > 0)
					return list2 ;

				
				String query3 = "" ;
				query3 += "from ProductPicture o where o.productModelID='" + escapeQuote(id) + "'";			
				List list3 = getDataSourceManager().universalQuery(query3 , null) ;
				if(list3 != null && list3.size() > 0)
					return list3 ;
				
				return null ;
				
			}
			catch(Exception ex)
			{
				m_logger.error(ResourceUtil.printExceptionStack(ex)) ;
				return null ;
			}				
		}		

		
		// With either attribute missing, only the id is matched, and the raw result is returned,
		// which can be an empty list.
		String query = "" ;
		query += "from ProductPicture o where o.productModelID='" + escapeQuote(id) + "'";
		try
		{
			return getDataSourceManager().universalQuery(query , null) ;
		}
		catch(Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex)) ;
		}
		return null ;
	}
	protected String convertDate(Date d)
	{
		if(d == null)
			return null ;
		
		String yearLabel = "年" ;
		String monthLabel = "月" ;
		String dateLabel = "日" ;	
		// A Gregorian calendar in the zh-CN locale splits the date. Calendar months count from 0,
		// hence the +1.
		Calendar calendar = Calendar.getInstance(new Locale("zh","cn")) ;
		calendar.setTime(d) ;
		int yearInt = calendar.get(Calendar.YEAR) ;
		int monthInt = 1 + calendar.get(Calendar.MONTH) ;
		int dateInt = calendar.get(Calendar.DATE) ;
		String date = null ;
		String month = null ;
		String year = null;
		// Day and month are padded to two digits.
		if(dateInt < 10)
			date = "0" + dateInt ;
		else
			date = "" + dateInt ;
		if(monthInt < 10)
			month = "0" + monthInt ;
		else
			month = "" + monthInt ;	
		// For years after 2000 only the last two digits are kept. For example, 7 March 2023
		// becomes "23", "03" and "07", each followed by its fixed label.
		if(yearInt > 2000)
		{
			year = "" + yearInt ;
			year = year.substring(2) ;
		}
		return year + yearLabel + month + monthLabel + date + dateLabel ;		
	}
	protected Map getToolBtnTextTipMap()
	{
		// Tooltips are keyed by button command name and passed to the tool bar beans in init.
		// Subclasses can override this to change or extend them.
		Map map = new HashMap() ;
		map.put("add","添加一个记录");
		map.put("edit","编辑一个记录");
		map.put("delete","删除一个记录");
		map.put("print","打印或打印预览");
		map.put("email","发送电子邮件");
		map.put("excel","输出到EXCEL表格");
		return map ;
	}
	/**
	 * @return  the return max limit , default is 1000000
	 */
	protected int getMaximumReturnRecords()
	{
		return 1000000 ;
	}
	/**
	 * Stores search templates for one table name in SearchTemplate rows. A row with a null
	 * userName is shared, and any other row belongs to that user.
	 */
	protected class TableTemplateSaver implements ISearchTemplate
	{
		private String tableName = null;
		public TableTemplateSaver(String n)
		{
			tableName = n ;
		}
	
		public Map loadSearchTemplate()
		{
			Map map = new HashMap() ;
			String userName = UserInfo.getCurrentUser().getUserName() ;
			String query = "" ;
			// Loads the shared rows and the current user's rows, with the most recently used
			// first.
			query += "from SearchTemplate o where o.tableName='" + escapeQuote(tableName) + "'"; 
			query += " AND (o.userName IS NULL or o.userName='" + escapeQuote(userName) +"')";
			query += " ORDER BY o.lastTimeUse desc";
			try
			{
				List list = getDataSourceManager().universalQuery(query ,null) ;
				for(int i=0;i<list.size();i++)
				{
					SearchTemplate t = (SearchTemplate)list.get(i) ;
					// Each stored configuration is turned back into a List through the restricted
					// stream below.
					ObjectInputStream oIn = openTemplateStream(t.getConfiguration());
					List result = (List) oIn.readObject();
					// The map is keyed by template name, so when a shared and a personal template
					// have the same name, the one read later wins. Because of the descending
					// order, that is the less recently used one.
					map.put(t.getTemplateName(),result) ;
				}
				return map ;
			}
			catch(Exception ex)
			{
				// If a row fails part-way, the templates already read are still returned.
				m_logger.error(ResourceUtil.printExceptionStack(ex)) ;
			}
			return map;
		}

		/* (non-Javadoc)
		 * @see com.fenronor.swing.common.ui.ISearchTemplate#saveSearchTemplate(java.lang.String, byte[], boolean)
		 */
		public boolean saveSearchTemplate(String name, byte[] info,boolean share)
		{
			boolean result = true ;
			String userName = UserInfo.getCurrentUser().getUserName() ;
			String query = "" ;
			query += "from SearchTemplate o where o.tableName='" + escapeQuote(tableName) + "'"; 
			query += " AND o.templateName ='" + escapeQuote(name) +"'";
			// A shared save matches rows with no user. A personal save binds the current user's
			// name as a named parameter.
			query += share ? " AND o.userName IS NULL" : " AND o.userName=:userName";
			Map param = new HashMap();
			if(!share)
				param.put("userName", userName);
			
			try
			{
				List list = getDataSourceManager().universalQuery(query ,param) ;
				SearchTemplate t = null ;
				// An existing matching row is updated in place. Otherwise a new row is built for
				// this table, name and owner.
				if(list != null && list.size() > 0 )
					t = (SearchTemplate)list.get(0) ;
				else
				{
					t = new SearchTemplate() ;
					t.setTableName(tableName) ;
					if(share)
					  t.setUserName(null) ;
					else
					  t.setUserName(userName) ;
					t.setTemplateName(name) ;
				}
					
				t.setConfiguration(info) ;
				// Every save also stamps the current time as last use, which moves the template to
				// the front on the next load.
				t.setLastTimeUse(new java.sql.Timestamp((new Date()).getTime()))  ;
				getDataSourceManager().universalSaver(t) ;
			}
			catch(Exception ex)
			{
				m_logger.error(ResourceUtil.printExceptionStack(ex)) ;
			}
			return result;
		}


		/* (non-Javadoc)
		 * @see com.fenronor.swing.common.ui.ISearchTemplate#deleteSearchTemplate(java.lang.Object[])
		 */
		public boolean deleteSearchTemplate(Object[] list)
		{
			boolean result = true;
			// A null array deletes nothing and still reports success.
			if(list == null)
				return result;
			List queryList = new ArrayList() ;
			List paramList = new ArrayList() ;
			Map param = new HashMap();
			param.put("userName", UserInfo.getCurrentUser().getUserName());
			// One delete statement is built per template name, each using the same parameter map.
			// It removes both the shared row and the user's own row with that name.
			for(int i=0;i<list.length;i++)
			{
				String templateName = (String)list[i] ;
				String delQuery = "" ;
				delQuery += "delete from SearchTemplate o where o.tableName='" + escapeQuote(tableName) + "'" ; 
				delQuery += " AND o.templateName ='" + escapeQuote(templateName) +"'" ;
				delQuery += " AND (o.userName IS NULL or o.userName=:userName)" ;
				queryList.add(delQuery) ;
				paramList.add(param) ;
			}
			try
			{
				getDataSourceManager().universalUpdate(queryList,paramList);
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return result;
		}

		/* (non-Javadoc)
		 * @see com.fenronor.swing.common.ui.ISearchTemplate#getDoSearchImmediately()
		 */
		public boolean getDoSearchImmediately()
		{
			return false ;
		}

		/* (non-Javadoc)
		 * @see com.fenronor.swing.common.ui.ISearchTemplate#saveLastUseTime(java.lang.String, java.sql.Timestamp)
		 */
		public void saveLastUseTime(String name, Timestamp time)
		{
			String query = "" ;
			query += "from SearchTemplate o where o.tableName='" + escapeQuote(tableName) + "'"; 
			query += " AND o.templateName ='" + escapeQuote(name) +"'";
			
			try
			{
				// Matches on table and template name only, whoever the owner is, and updates only
				// the first row returned.
				List list = getDataSourceManager().universalQuery(query ,null) ;
				SearchTemplate t = null ;
				if(list != null && list.size() > 0 )
				{
					t = (SearchTemplate)list.get(0) ;
					t.setLastTimeUse(time)  ;
					getDataSourceManager().universalSaver(t) ;
				}
			}
			catch(Exception ex)
			{
				m_logger.error(ResourceUtil.printExceptionStack(ex)) ;
			}
		}


		/* (non-Javadoc)
		 * @see com.fenronor.swing.common.ui.ISearchTemplate#getOutsideCondition()
		 */
		public List getOutsideCondition()
		{
			// Delegates to the panel's hooks, so subclasses can add or restore conditions beyond
			// the search dialog itself.
			return getOutsideSearchCondition() ;
		}
		
		   public void restoreOutsideCondition(List cond)
		   {
		   	setOutsideSearchCondition(cond) ;
		   }
	}
	
	protected JPanel getMiddlePanel()
	{
		// The default is an empty panel. Subclasses return their real content, which init places
		// in the center.
		return new JPanel()  ;
	}
	protected Object getInstance()
	{
		// Serves as the target for all reflective calls. Overriding it sends tool bar and
		// background calls to another object.
		return this ;
	}
	protected class  StoreTableSaver  implements IStoreTableSaver
	{
	   private String  m_configID = null ;
	   /**
	    * When true, layouts go to the core loader. When false, they go to the panel's plugin
	    * loader.
	    */
	   private boolean     m_userCoreLoader = false ;
	   
	   public void setConfigID(String id)
	   {
	   	m_configID = id ;
	   }
	   public  StoreTableSaver(String configID)
	   {
	   	m_configID = configID ;
	   }
	   /**
	    * 
	    * @param configID
	    * @param userCore    // if this is true,  use the core, otherwise use the plugin
	    */
	   public  StoreTableSaver(String configID,boolean userCore)
	   {
	   	m_configID = configID ;
	   	m_userCoreLoader = userCore ;
	   }
	   /**
	    * @param panel     the panel whose plugin stores the layout
	    */
	   public  StoreTableSaver(AbstractPluginPanel panel,String configID)
	   {
	   	m_configID = configID ;
	   	// This replaces the default below. Field initializers run before a constructor's body, so
	   	// the panel passed in takes effect.
	   	m_panel = panel ;
	   }
	   /**
	    * Defaults to the enclosing panel for the constructors that take no panel.
	    */
	   private AbstractPluginPanel m_panel = AbstractPluginPanel.this ;
	   public void saveConfig(String config)
	   {
	   	IResourceLoader loader = ResourceLoader.getCoreLoader() ;
	   	// The plugin loader is used by default, which requires the panel's plugin to be set.
	   	if(!m_userCoreLoader)
	   		loader  = m_panel.getIPlugin().getResourceLoader() ;
	   	// Nothing is saved without a config ID, so a saver built with null stays inert until
	   	// setConfigID is called.
	   	if(m_configID != null)
	   	   loader.setResourceToDBbyID(config , m_configID) ;
	   }
	}
	
	
	private class ToolBarCmmandHandler extends AbstractAction implements ActionListener
	{
		private static final long serialVersionUID = 1L;
		@Override
		public void actionPerformed(ActionEvent evt)
		{
			String      name = evt.getActionCommand() ;
		    if(name == null)
		    	return ;
			// Builds the method name from the command. For example, "add" becomes "doAdd", or
			// "doAddOrder" when the suffix is "Order".
			String methodName = "do" + convertString(name) + getToolBarCmdSuffix()  ;
			Class[]		  classList = new Class[0] ;
			Method aMethod    = null  ;
			try
			{
				Class theClass = getInstance().getClass() ;
				// getMethod finds only public methods, so a do-method must be public and take no
				// arguments, or the click is only logged.
				aMethod  = theClass.getMethod(methodName,classList) ;
			}
			catch(Exception ex)
			{
				m_logger.error(ResourceUtil.printExceptionStack(ex)) ;
			}
			if(aMethod == null)
				return ;
			Object[] objArray = new Object[0] ;
			try
			{
				aMethod.invoke(getInstance(), objArray)  ;
			}catch(Exception ex)
			{
				m_logger.error(ResourceUtil.printExceptionStack(ex)) ;
			}
		}
		private String convertString(String str)
		{
			int len = str.length() ;
			// A command shorter than two characters throws here. That happens outside the try
			// blocks, so the exception leaves actionPerformed.
			if(len < 2)
				throw new RuntimeException("property name length have to bigger than 2") ;
			String first = str.substring(0,1).toUpperCase() ;
			return first + str.substring(1,len) ;
		}
	}
	/**
	 * The default does nothing. Subclasses receive the key command names bound in init, such as
	 * "F5" or "ctrlQ".
	 */
	protected void shortCutHandler(String shortCutCmd)
	{
	}
	/**
	 * The suffix is appended to every reflective tool bar method name. For example, "Order" turns
	 * "doSave" into "doSaveOrder".
	 */
	protected String getToolBarCmdSuffix()
	{
		return "" ;
	}
	/**
	 * Returning false skips both the bean tool bars and the subclass's own bar.
	 */
	protected boolean buildToolBar()
	{
		return true ;
	}
	/**
	 * 
	 * @return   only be North, South
	 */
	protected String getToolBarPosition()
	{
		return BorderLayout.NORTH ;
	}
	
	   protected List getOutsideSearchCondition()
	   {
	   	 return null ;
	   }
	   protected void setOutsideSearchCondition(List l)
	   {
	   	
	   }
	// reads a stored search template, accepting only core JDK value types and the application's own classes
	private static ObjectInputStream openTemplateStream(byte[] data) throws IOException
	{
		// resolveClass is overridden so each class named in the stream is checked before it is
		// loaded, and any class not allowed stops the read with an InvalidClassException.
		return new ObjectInputStream(new ByteArrayInputStream(data))
		{
			@Override
			protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				if(!isTemplateClass(desc.getName()))
					throw new InvalidClassException(desc.getName(), "unexpected class in search template") ;
				return super.resolveClass(desc) ;
			}
		} ;
	}
	private static boolean isTemplateClass(String name)
	{
		String n = name ;
		// Array descriptors lose their leading brackets first. For example, "[Ljava.lang.String;"
		// becomes "Ljava.lang.String;" and then "java.lang.String", which is allowed.
		boolean isArray = n.startsWith("[") ;
		while(n.startsWith("["))
			n = n.substring(1) ;
		if(isArray)
		{
			// One character left after the brackets means a primitive array such as "[I", which is
			// accepted.
			if(n.length() == 1)
				return true ;
			if(n.startsWith("L") && n.endsWith(";"))
				n = n.substring(1, n.length() - 1) ;
		}
		// The remaining name is accepted only under these package prefixes.
		return n.startsWith("java.lang.") || n.startsWith("java.util.") || n.startsWith("java.sql.")
			|| n.startsWith("java.math.") || n.startsWith("com.fenronor.") ;
	}
	// doubles single quotes so the value stays inside its quoted query literal
	private static String escapeQuote(String value)
	{
		// A null value stays null, so the query text it is joined into then contains the word
		// null.
		if(value == null)
			return null ;
		return value.replace("'", "''") ;
	}
	private void MethodCaller(String methodName)
	{
		   // This checks the stored process name, not the argument, so the "After" call is also
		   // skipped whenever the stored name is blank.
		   if((m_processMethodName == null) || (m_processMethodName.trim().length() == 0))
			   return ; // not going to call it.
		 	
			Class[]		  classList  = new Class[0] ;
			Method aMethod    = null  ;
			try
			{
				Class theClass = getInstance().getClass() ;
				// The name is trimmed before lookup. A missing or non-public method is logged and
				// the call is skipped.
				aMethod  = theClass.getMethod( methodName.trim() ,classList) ;
			}
			catch(Exception ex)
			{
				m_logger.error(ResourceUtil.printExceptionStack(ex)) ;
			}
			if(aMethod == null)
				return ;
			Object[] objArray = new Object[0] ;
			try
			{
				// Exceptions from the invoked method are only logged, so runTaskInThread still
				// closes the splash screen and makes its follow-up call.
				aMethod.invoke(getInstance(), objArray)  ;
			}catch(Exception ex)
			{
				m_logger.error(ResourceUtil.printExceptionStack(ex)) ;
			}
	}
	private class FunctionKeyAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;
        @Override
        public void actionPerformed(ActionEvent e)
		{
        	// Forwards the binding's command name from init to shortCutHandler.
        	shortCutHandler(e.getActionCommand())  ;
		}
	}
}
