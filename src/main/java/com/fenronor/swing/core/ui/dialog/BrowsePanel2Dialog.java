/*
 * Shows one record in a configured dynamic panel so it can be added, edited or browsed, and saves
 * it through the user data source. showDlg picks the buttons from the bean's status, builds the
 * panel from a configuration looked up by the subclass's resource ID, fills it from the record and
 * shows the window. processButton then validates, copies the panel values back into the record,
 * saves it, and either resets for the next add or closes. Control events are routed by reflection
 * to public no-argument methods that subclasses name after the control. The bean must be set
 * before showDlg is called, and subclasses supply the resource ID and bean factory.
 */
package com.fenronor.swing.core.ui.dialog;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.ui.IDynamicPanelBeanFactory;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.OptionPane;
import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.plugin.IPluginResourceLoader;
import com.fenronor.swing.core.resource.IResourceLoader;
import com.fenronor.swing.core.resource.ResourceLoader;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public abstract class BrowsePanel2Dialog extends SizeSavedDlg {
	
	/**
	 * Settings that showDlg and processButton read: the status string that picks buttons and save
	 * behaviour, the loader for configuration and messages, the title, and the table that receives
	 * rows saved in add mode.
	 */
	public static class BrowsePanelDlgBean{
		private String dlgStatus;     //当前对话框状态: 添加、修改、查看
		private IPluginResourceLoader loader;
		private String title;
		public void setTitle(String title) {
			this.title = title;
		}
		private IStoreTable table;
		public void setDlgStatus(String dlgStatus) {
			this.dlgStatus = dlgStatus;
		}
		public String getDlgStatus() {
			return dlgStatus;
		}
		public void setLoader(IPluginResourceLoader loader) {
			this.loader = loader;
		}
		public void setStoreTable(IStoreTable panel) {
			this.table = panel;
		}
	}
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Status values compared against the bean's status. EDITING_STATUS2 gets the same buttons and
	 * save path as EDITING_STATUS, and any other status than the add and edit ones shows only an
	 * exit button.
	 */
	public final static String ADDING_STATUS = "add";
	public final static String EDITING_STATUS = "edit";
	public final static String BROWSING_STATUS = "browse";
	public final static String EDITING_STATUS2 = "editAdmin";
	
	private IResourceLoader m_resourceLoader = ResourceLoader.getCoreLoader();
	/**
	 * Set by every successful save and never reset, so a caller can check needRefreshData after
	 * the dialog closes to decide whether to reload its data.
	 */
	private boolean needFreshData = false; //标识是否需要更新后台
	protected Object currentObj;    //当前编辑的对象
	protected BrowsePanelDlgBean bean;
	
	public BrowsePanel2Dialog(BrowsePanelDlgBean bean){
		this.bean = bean;
	}
	
	public void showDlg(Object obj) throws Exception{
		currentObj = obj;
		if (bean == null){
			throw new RuntimeException("必须先设置好对话框Bean");
		}
		setTitle(bean.title);
		
		// Cleared first so that calling showDlg again on the same dialog does not append a second
		// set of buttons.
		m_buttonList.clear();
		// 设定三种状态的按钮
		if (ADDING_STATUS.equals(bean.dlgStatus)){
			
			m_buttonList.add(new SizeSavedDlg.ButtonBean("添加(F3)", "F3"));
			m_buttonList.add(new SizeSavedDlg.ButtonBean("退出(ESC)", "ESC"));
			
		}else if (EDITING_STATUS.equals(bean.dlgStatus) || EDITING_STATUS2.equals(bean.dlgStatus) ){
			
			m_buttonList.add(new SizeSavedDlg.ButtonBean("保存(F3)", "F3"));
			m_buttonList.add(new SizeSavedDlg.ButtonBean("取消(ESC)", "ESC"));
			
		}else{
			m_buttonList.add(new SizeSavedDlg.ButtonBean("退出(ESC)", "ESC"));			
		}

		// 利用配置资源内容，构建界面场景
		String config = bean.loader.getConfigResourceFrmDB(getResourceID());
		buildDynamicType(config, getBeanFactory(), bean.dlgStatus);
		
		// 根据操作的场景，设定DynamicPanel中控件的值
		if (ADDING_STATUS.equals(bean.dlgStatus)){
			// In add mode the object passed to showDlg is dropped, and a blank instance from the
			// subclass factory is shown instead.
			currentObj = getBeanFactory().createNewBeanInstance();
		}
		m_dynamicPanel.restoreFromBeanClass(currentObj);
		
		//设置控件值后
		afterBuildDynamicPanel();
		
		ResourceUtil.moveWindowToCenter(this);
		this.setVisible(true);
	}
	
	public boolean needRefreshData(){
		return needFreshData;
	}
	
	/**
	 * The command is the button label, so these strings must match the labels added in showDlg.
	 * Any other command, including the ESC buttons, clears currentObj and closes without saving.
	 */
	protected void processButton(String command) {
		if ("添加(F3)".equals(command) || "保存(F3)".equals(command)) {
			// 1、校验，由DynamicPanel界面负责并进行所有的校验(允许重复/不允许重复/不允许为空/)，这里只提供校验后准备数据的成员方法函数
			if (! m_dynamicPanel.validateInput()) return;
			
			//为空警告
			if (! m_dynamicPanel.warningInput()) return;
			
			//用户个性化校验
			if (!userValidate()) return;

			//2、准备数据
			if (!beforeSave2DB()) return; //保存到bean
			
			// The save runs before the table insert, so the row inserted below is the object the
			// saver returned.
			saveOrUpadate();
			
			// 3、更新Table,刷新表格
			needFreshData = true;//标识需要更新后台数据
			// In add mode the dialog stays open: the saved object goes into the table, a fresh
			// instance is loaded and focus is restored, so several records can be entered in a
			// row.
			if (ADDING_STATUS.equals(bean.dlgStatus)){
				//刷新表格
				bean.table.insertOneRow(currentObj, true);
				
				// 刷新界面 
				currentObj = getBeanFactory().createNewBeanInstance();
				// A failure to load the fresh instance is only logged, and the dialog stays open.
				try{
					m_dynamicPanel.restoreFromBeanClass(currentObj);
				}catch(Exception e){
					m_logger.error(ResourceUtil.printExceptionStack(e));
				}
				
				m_dynamicPanel.restoreFocusPosition();
						
			}else{
				this.setVisible(false);
				this.dispose();    //如果是"编辑"状态，关闭对话框
			}				
		} else {
			currentObj = null;
			this.setVisible(false);
			this.dispose();
		}
	}
	
	
	//响应选项变化
	protected void processItemChanged(String controlName) {
		dispatchControlEvent(controlName, "Item");
	}
	protected void processEditFinished(String controlName){
		dispatchControlEvent(controlName, null);
	}
	/**
	 * When the control is flagged with uniqueCheck (case-insensitive), a duplicate value stops the
	 * Enter event from being dispatched and switches off the pending focus transfer, so focus
	 * stays on that control.
	 */
	protected void processEnterHit(String name, String uniqueCheck) {
		if (uniqueCheck != null && uniqueCheck.equalsIgnoreCase("uniqueCheck")){
			//对Enter的响应进行特殊处理，否则会阻止focus的
			if (! checkUniqueness(name)) {
				AbstractDynamicComponent.setTempTransferFocus(false);
				return;
			}
		}
		dispatchControlEvent(name, "Enter");		
	}
	
	/**
	 * 用户个性化校验
	 * @return
	 */
	protected boolean userValidate() {
		return true;
	}
	
	protected void afterBuildDynamicPanel(){
		
	}
	
	/**
	 * 辅助方法：供子类使用
	 * 根据name值，将对于控件的值当作Object返回
	 * @param controlName
	 * @return
	 */
	protected Object getControlValue(String controlName){
		// Returns null when no control has this name.
		IDynamicComponent control = m_dynamicPanel.getControlByName(controlName);
		
		if (control != null){
			return control.getControlInputValue();
		}
		return null;
	}	
	/**
	 * 辅助方法：供子类使用
	 * 根据name值，返回对应的控件
	 * @param controlName
	 * @return
	 */
	protected IDynamicComponent getControlByName(String controlName){
		return m_dynamicPanel.getControlByName(controlName);
	}
	
	/**
	 * 辅助方法：供子类使用：转移焦点
	 * 
	 * @param controlName
	 */
	protected void controlGrabFocus(String controlName){
		// Focus is grabbed on both of the control's focus grabbers, ending on the one returned for
		// false, and then the temporary focus transfer flag is switched back on.
		IDynamicComponent control = m_dynamicPanel.getControlByName(controlName);
		if (control != null){
			control.getFocusGrabber(true).grabFocus();
			control.getFocusGrabber(false).grabFocus();
			AbstractDynamicComponent.setTempTransferFocus(true);
		}
	}
	
	/**
	 * Looks the ID up in the plugin loader first and then in the core loader; if neither has it,
	 * nothing is shown.
	 */
	protected void showMessage(String msgID){
		String msg = bean.loader.getString(msgID);
		if (msg == null){
			msg = m_resourceLoader.getString(msgID);
		}
		if (msg == null) return;
		
		OptionPane.showMessageBox(this, msg, JOptionPane.INFORMATION_MESSAGE, JOptionPane.CLOSED_OPTION);
	}
	
	protected void updateControl(String name , Object value){
		IDynamicComponent comp = m_dynamicPanel.getControlByName(name);
		if (comp != null){
			comp.setControlValue(value);
		}
	}
	
	/**
	 * 检查成员变量控件的唯一性（完全重复的判断）
	 * @param controlName
	 * @return
	 */
	protected boolean checkUniqueness(String controlName){
		IDynamicComponent control = m_dynamicPanel.getControlByName(controlName);
		// The control must exist and must return a String, or this line throws.
		String input = (String)control.getControlInputValue();
		// Blank input counts as unique.
		if (input == null || input.trim().equalsIgnoreCase("")) {
			return true;
		}
		String className = getBeanFactory().getBeanClass().getName(); 
		// Treats the control name as a property of the bean class and compares upper-cased values.
		// For example, control code with input ' ab ' searches for code equal to 'AB', ignoring
		// case.
		String query = "from " + className + " o where upper(o."+controlName+")=upper(:"+controlName+")";

		BasicPersistObject perObj = (BasicPersistObject)currentObj;
		Long databaseID = perObj.getDatabaseID();
		Map map = new HashMap();
		map.put(controlName, input.trim());
		// A record that already has a database ID is excluded from the search, so editing a record
		// does not clash with itself.
		if (databaseID != null){
			query += " and o.databaseID != :databaseID";
			map.put("databaseID", databaseID);
		}

		List list = null;
		// A failing query is logged, and the value then counts as unique.
		try {
			list = DataSourceFactory.getUserSourceManager().universalQuery(query, map);
		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}

		if (list != null && list.size() >0){
			return false;
		}
		return true;
	}
	
	
	/**
	 * 将界面数据保存到当前对象，并同步记录信息
	 * @return
	 */
	protected boolean beforeSave2DB() {
		// Returns false when copying the panel into the record fails, which stops processButton
		// before the save; otherwise it calls synRecordInfo on the record, which must be a
		// BasicPersistObject.
		try {
			m_dynamicPanel.saveToBeanClass(currentObj);
		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
			return false;
		}
		BasicPersistObject record = (BasicPersistObject)currentObj;
		record.synRecordInfo();
		
		return true;
	}

	/**
	 * 保存到数据库中，子类也可以采取其他方式
	 */
	protected void saveOrUpadate(){
		// The saver's return value replaces currentObj, so later steps and the table insert use
		// the saved object.
		currentObj = DataSourceFactory.getUserSourceManager().universalSaver(currentObj);
	}
	
	protected abstract String getResourceID();
	
	protected abstract IDynamicPanelBeanFactory getBeanFactory();
	
	/**
     *  强制反射调用子类方法，用于处理组件事件.
     */
    private void dispatchControlEvent(String name, String eventType)
    {
        // Builds the method name from "do", the control name with its first letter upper-cased,
        // and the event suffix. For example, control price with Enter gives doPriceEnter, and an
        // edit-finished event gives doPrice. getMethod finds only public methods; when none
        // matches, the event is ignored, and an exception from the method found is rethrown
        // wrapped in a RuntimeException.
        String beforeMethodName = "do";
        String suffix = convertString(name);
        beforeMethodName = beforeMethodName + suffix;

        if (eventType != null) {
        	beforeMethodName = beforeMethodName + eventType; 
        }
        Class[] classList = new Class[0];
        Method aMethod = null;

        try {
            final Class theClass = this.getClass();
            aMethod = theClass.getMethod(beforeMethodName, classList);
        }
        catch (Exception finde) {
           return;
        }

        Object[] objArray = new Object[0];

        try {
            aMethod.invoke(this, objArray);

            return;
        }

        catch (Exception ex) {
           throw new RuntimeException(ex );
        }
    }

    private String convertString(String name)
    {
        int len = name.length();

        // Names shorter than two characters throw, so a one-letter control name cannot dispatch
        // any event.
        if (len < 2) {
            throw new RuntimeException("property name length have to bigger than 2");
        }

        String first = name.substring(0, 1).toUpperCase();
        String last = name.substring(1, len);

        return first + last;
    }
    
}
