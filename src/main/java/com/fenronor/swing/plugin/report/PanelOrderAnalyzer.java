/*
 * Builds an order report panel: the left combos pick an order type, a branch and up to two
 * grouping levels, and doSearch turns them into a query through OrderType.buildQuery, runs it with
 * universalQuery and shows either detail rows or OrderSumupRow/OrderSumupRow2 summaries. Combo
 * selections cascade through ComboSelectionListener: an order-type change reloads the search rules
 * and first-level items, and a first-level change reloads the second-level items. The shared
 * currentStatus field is set by each search and decides what a double-click drills into and how
 * back/forward shift the date range. Startup settings and the advanced-search dialog feed the same
 * result path through applyStartupSettings and AdvancedSearchHandler.
 */
package com.fenronor.swing.plugin.report;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.JSxButton;
import com.fenronor.swing.common.ui.UniversalSearchCreator;
import com.fenronor.swing.common.ui.control.ControlSettingBean;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.ui.control.ISearchDynamicComponent;
import com.fenronor.swing.common.ui.control.simple.BasicCombox;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.util.TimeUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.reuse.BasicOrderItem;
import com.fenronor.swing.core.plugin.PluginPanelTableBrowse;
import com.fenronor.swing.core.ui.MainFrame;
import com.fenronor.swing.core.ui.dialog.AbstractAdvanceSearchHandler;
import com.fenronor.swing.core.ui.dialog.IAdvancedSearchHandler;
import com.fenronor.swing.core.util.GroupByItem;
import com.fenronor.swing.core.util.StartupSetting;
import com.fenronor.swing.core.util.StartupSettingPack;
import com.fenronor.swing.tools.OrderSumupRow;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Inherits the left search panel, the search creator m_creator, the store table and the table
 * container, and refills them on every search.
 */
public class PanelOrderAnalyzer extends PluginPanelTableBrowse {

	//   查询区域左侧的Combo Box
	private BasicCombox orderTypeCombox=null;
	/**
	 * Grouping-level combo; a selection runs onFirstLevelChanged through the shared listener, and
	 * a show name of 明细 makes doSearch run a detail query.
	 */
	private BasicCombox firstLevelCombox=null;
	/**
	 * Filled on each activation with 全部 followed by every unit name; any other choice adds a
	 * branchID condition in doSearch.
	 */
	private BasicCombox branchCombox = null;
	/**
	 * Assigned only in onFirstLevelChanged, so it stays null until a first-level selection fires
	 * or when the left panel has no secondLevel control; every reader checks for null.
	 */
	private BasicCombox secondLevelCombox=null;
	/**
	 * Rebuilt from currentModel on every order-type change and handed to the first-level combo.
	 */
	private List firstLevelItems=null;
	
	/**
	 * Model instance of the selected order type, set in onOrderTypeChanged and reused to build the
	 * second-level items.
	 */
	private AbstractModel currentModel=null;
	
	//   查询区域左边的IDynamicComponent，设置显示的最大记录条数
	private IDynamicComponent numbersControl = null;
	
	/*
	 * 订单类型对于对象映射Map,key是orderName,value是OrderType对象
	 */
	private Map orderTypeMap=new HashMap();
	
	/*
	 * 标注当前视图是属于 0:明细阶段，1:按天阶段，2：按月阶段,3：按年阶段。
	 */
	private int currentStatus=-1;  //   初始为-1，表示尚未查询
	
	/*
	 * key是业务对象的名称，value是路径
	 */
	private Map businessPathMap=new HashMap();
	
	/**
	 * Assigned only when the activation data is a StartupSettingPack; the refresh, back and
	 * forward handlers use it without a null check, and those buttons are enabled only inside
	 * applyStartupSettings.
	 */
	private StartupSettingPack startupSettingPack=null;
	
	//   是否在查询无结果时显示提示；切换时间前后时会暂时关闭
	private boolean showEmptyMessage=true;
	
	//   组织机构COMBOX中的“全部”选项
	private static final String ALL_UNITS = "全部";
	
	//   默认的高级查询按钮的命令
	private static final String ADVANCED_SEARCH_COMMAND="advacedSearch";
	
	//   保存最近一次高级查询的结果
	private List advancedSearchResults=null;
	
	//   高级查询处理器
	private IAdvancedSearchHandler advancedSearchHandler=new AdvancedSearchHandler();
	/**
	 * Order type read from the dialog's combo in beforeAdvanceSearch; advancedSearch uses it for
	 * the detail row class and then resets it to the panel's own selection.
	 */
	private OrderType advancedSearchOrderType=null;
	
	/**
	 * Only fills businessPathMap; the combos and order types are wired later, in onPanelActivated
	 * through initControls.
	 */
	public PanelOrderAnalyzer() {
		super();
		
		
		// Each value is two menu names joined by ';', passed to MainFrame.activePanelByPath when a
		// detail row is double-clicked; a business type with no entry here gives a null path.
		businessPathMap.put("采购单", 		"采购业务;采购订货");
		businessPathMap.put("进货单", 		"采购业务;进货入仓");
		businessPathMap.put("采购退货单", 		"采购业务;采购退货");
		
		businessPathMap.put("零售定单", 		"销售业务;零售订货");
		businessPathMap.put("前台零售单", 		"销售业务;零售管理");
		businessPathMap.put("零售退货单", 		"销售业务;零售退货");
		businessPathMap.put("批发退货单", 		"销售业务;批发退货");
		businessPathMap.put("批发单", 		"销售业务;批发业务");
		businessPathMap.put("批发定单", 		"销售业务;销售订单");
		
		businessPathMap.put("盘点录入单", 		"库存管理;盘点单录入");
		businessPathMap.put("库存变动单", 		"库存管理;库存变动");
		businessPathMap.put("转仓单", 		"库存管理;商品转仓");
		
		businessPathMap.put("门店调出单", 		"调拨管理;门店调出");
		businessPathMap.put("门店调出接单", 		"调拨管理;调出接单");
		businessPathMap.put("门店调入单", 		"调拨管理;门店调入");
		
       
        /*
         *  添加租赁相关的
         */
		businessPathMap.put("预租单", 		"租赁业务;租赁预约");
		businessPathMap.put("租书单", 		"租赁业务;出租管理");
		businessPathMap.put("还书单", 		"租赁业务;归还管理");
		
		
	}
	
	
	
	/*
	 * 当这个Panel被激活的时候，
	 */
	public void onPanelActivated(int tabPos, Object data) 
	{
		// All three navigation buttons start disabled; only applyStartupSettings turns them on
		// again.
		setBtnEnabledByName("refresh",false);
		setBtnEnabledByName("back",false);
		setBtnEnabledByName("forward",false);
		
		//  组织机构
		 this.branchCombox=(BasicCombox)this.getLeftSearchPanel().getControlByName("branch");
		 // Rebuilt on every activation with 全部 first; doSearch treats that entry, or a null
		 // choice, as no branch filter.
		 List branchCombox_data_list =  new ArrayList();
		 List branchcombox_name_list =  UnitInfoUtil.getAllUnitName();
		 branchCombox_data_list.add(ALL_UNITS);
		 branchCombox_data_list.addAll(branchcombox_name_list);	 
		 branchCombox.populateChoice(branchCombox_data_list);
	     
		
		
		// Clears the conditions left from the previous activation before the search fields are
		// made editable again.
		this.getUniversalSearchCreator().clear();
		
		//   初始化后，Enable所有组件
		this.getLeftSearchPanel().getControlByName("orderType").setControlEnabled(true);
		// Re-enables controls that applyStartupSettings or a fixed order type from an earlier
		// activation may have locked.
		this.getLeftSearchPanel().getControlByName("firstLevel").setControlEnabled(true);
		if(null != this.getLeftSearchPanel().getControlByName("secondLevel"))
			this.getLeftSearchPanel().getControlByName("secondLevel").setControlEnabled(true);
		
		// Only search1 to search4 are unlocked here, while findEmptySearchComponent scans search1
		// to search6.
		for(int i=1;i<=4;i++)
		{
			this.getUniversalSearchCreator().getDynamicCompByName("search"+i).setControlEditable(true);
		}
		
		if(null!=this.getStoreTable())
			this.getStoreTable().clearTable();
		
		// Drops the previous result table so no earlier result stays on screen before the next
		// search.
		if(null!=this.getTableContainer())
			this.getTableContainer().removeAll();
		
		//   初始化Combox
		this.initControls();
		
		// Three activation modes: no data selects the second order type, a StartupSettingPack
		// replays its settings and searches, and any other object is used as an orderName key into
		// orderTypeMap.
		if(	null == data )
		{
			orderTypeCombox.getJComboBox().setSelectedIndex(1);
			
		}
		else
		{
			
			if(data instanceof StartupSettingPack)
			{
				startupSettingPack=(StartupSettingPack)data;
				List settingList=startupSettingPack.getSettingList();
				this.applyStartupSettings(settingList);
			}
			else
			{
				OrderType orderType=(OrderType)orderTypeMap.get(data);
				orderTypeCombox.getJComboBox().setSelectedItem(orderType);
				// Disabling the combo keeps the order type passed by the caller fixed for this
				// activation.
				orderTypeCombox.setControlEnabled(false);
			}
		}
		
		//    设置显示的最大记录条数
		numbersControl =   this.getLeftSearchPanel().getControlByName("numbers");

	}
	
	
	/**
	 * Recreates the pack's start object, then replays its settings; applyStartupSettings locks the
	 * controls again and reruns the search.
	 */
	public void doRefresh()
	{
		//   刷新，需要重置StartupSettingPack及其中的内部Status
		startupSettingPack.createStartObj();
		List settingList=startupSettingPack.getSettingList();
		if(null != settingList)
			this.applyStartupSettings(settingList);
	
	}
	
	public void doBack()
	{
		startupSettingPack.getCmd();
		// 按天
		if(this.currentStatus==0)
		{
			// currentStatus 0: both ends of the range become the start date minus one day, so a
			// range starting on day N becomes day N-1 to day N-1.
			ISearchDynamicComponent comp=(ISearchDynamicComponent)this.getUniversalSearchCreator().getDynamicCompByName("search1");
			java.util.Date date1 = (java.util.Date) comp.getInputValue();
			/*   日期的-1操作*/
			Calendar c = Calendar.getInstance(new Locale("zh", "cn"));
			c.setTime(date1);
			c.add(Calendar.DAY_OF_MONTH, -1);
			
			
			comp.setInputValue(c.getTime());
			ISearchDynamicComponent comp2=(ISearchDynamicComponent)this.getUniversalSearchCreator().getDynamicCompByName("search2");
			java.util.Date date2 = (java.util.Date) comp2.getInputValue();
			comp2.setInputValue(c.getTime());
			
			
			// The no-result message is suppressed only for this stepped search and then restored.
			this.showEmptyMessage=false;
			this.getUniversalSearchCreator().doSearch();
			this.showEmptyMessage=true;
		}
		// 按月
		else if(this.currentStatus==1)
		{
			
			ISearchDynamicComponent comp=(ISearchDynamicComponent)this.getUniversalSearchCreator().getDynamicCompByName("search1");
			java.util.Date date1 = (java.util.Date) comp.getInputValue();
			/*   向前  操作*/
			Calendar c = Calendar.getInstance(new Locale("zh", "cn"));
			c.setTime(date1);
			// The start moves back one month, while the end is recalculated by
			// TimeUtil.getMonthLastDate from the current end with false, not from the new start.
			c.add(Calendar.MONTH, -1);
			
			comp.setInputValue(c.getTime());
			
			/*   所在月份的最后一天 */
			ISearchDynamicComponent comp2=(ISearchDynamicComponent)this.getUniversalSearchCreator().getDynamicCompByName("search2");
			comp2.setInputValue(TimeUtil.getMonthLastDate((java.util.Date) comp2.getInputValue(),false));
			
			
			this.showEmptyMessage=false;
			this.getUniversalSearchCreator().doSearch();
			this.showEmptyMessage=true;
		}
		// 按年
		else if(this.currentStatus==2)
		{
			ISearchDynamicComponent comp=(ISearchDynamicComponent)this.getUniversalSearchCreator().getDynamicCompByName("search1");
			java.util.Date date1 = (java.util.Date) comp.getInputValue();
			/*   向前  操作*/
			Calendar c = Calendar.getInstance(new Locale("zh", "cn"));
			c.setTime(date1);
			// currentStatus 2: the start and the end each move back one year on their own, so Jan
			// 1 to Dec 31 becomes the previous year's Jan 1 to Dec 31.
			c.add(Calendar.YEAR, -1);
			
			comp.setInputValue(c.getTime());
			
			ISearchDynamicComponent comp2=(ISearchDynamicComponent)this.getUniversalSearchCreator().getDynamicCompByName("search2");
			c.setTime((java.util.Date) comp2.getInputValue());
			c.add(Calendar.YEAR, -1);
			comp2.setInputValue(c.getTime());
			
			
			this.showEmptyMessage=false;
			this.getUniversalSearchCreator().doSearch();
			this.showEmptyMessage=true;
		}
			
	}
	
	/**
	 * Mirrors doBack with +1 steps; the month branch passes true to getMonthLastDate where doBack
	 * passes false.
	 */
	public void doForward()
	{
		startupSettingPack.getCmd();
		
		
		if(this.currentStatus==0)
		{
			
			
			ISearchDynamicComponent comp=(ISearchDynamicComponent)this.getUniversalSearchCreator().getDynamicCompByName("search1");
			java.util.Date date1 = (java.util.Date) comp.getInputValue();
			/*   日期的+1操作*/
			Calendar c = Calendar.getInstance(new Locale("zh", "cn"));
			c.setTime(date1);
			// Both ends become the start date plus one day, so a range starting on day N becomes
			// day N+1 to day N+1.
			c.add(Calendar.DAY_OF_MONTH, 1);
			
			
			comp.setInputValue(c.getTime());
			ISearchDynamicComponent comp2=(ISearchDynamicComponent)this.getUniversalSearchCreator().getDynamicCompByName("search2");
			java.util.Date date2 = (java.util.Date) comp2.getInputValue();
			comp2.setInputValue(c.getTime());
			
			
			this.showEmptyMessage=false;
			this.getUniversalSearchCreator().doSearch();
			this.showEmptyMessage=true;
		}
		else if(this.currentStatus==1)
		{
			ISearchDynamicComponent comp=(ISearchDynamicComponent)this.getUniversalSearchCreator().getDynamicCompByName("search1");
			java.util.Date date1 = (java.util.Date) comp.getInputValue();
			/*   月份的+1操作*/
			Calendar c = Calendar.getInstance(new Locale("zh", "cn"));
			c.setTime(date1);
			c.add(Calendar.MONTH, 1);
			
			comp.setInputValue(c.getTime());
			
			/*   所在月份的最后一天 */
			ISearchDynamicComponent comp2=(ISearchDynamicComponent)this.getUniversalSearchCreator().getDynamicCompByName("search2");
			comp2.setInputValue(TimeUtil.getMonthLastDate((java.util.Date) comp2.getInputValue(),true));
			
			
			this.showEmptyMessage=false;
			this.getUniversalSearchCreator().doSearch();
			this.showEmptyMessage=true;
		}
		else if(this.currentStatus==2)
		{
			ISearchDynamicComponent comp=(ISearchDynamicComponent)this.getUniversalSearchCreator().getDynamicCompByName("search1");
			java.util.Date date1 = (java.util.Date) comp.getInputValue();
			/*   年份的+1操作*/
			Calendar c = Calendar.getInstance(new Locale("zh", "cn"));
			c.setTime(date1);
			// Start and end each move forward one year, keeping a whole-year range whole.
			c.add(Calendar.YEAR, 1);
			
			comp.setInputValue(c.getTime());
			
			ISearchDynamicComponent comp2=(ISearchDynamicComponent)this.getUniversalSearchCreator().getDynamicCompByName("search2");
			c.setTime((java.util.Date) comp2.getInputValue());
			c.add(Calendar.YEAR, 1);
			comp2.setInputValue(c.getTime());
			
			
			this.showEmptyMessage=false;
			this.getUniversalSearchCreator().doSearch();
			this.showEmptyMessage=true;
		}
	}
	
	/*   简单查询 */
	public void doSearch(String queryString, Map searchParams) 
	{
		// The old table goes before the query, so an empty result leaves the container blank.
		this.getTableContainer().removeAll();
		if(null!=this.getStoreTable())
			this.getStoreTable().clearTable();
		
		
		// Every query excludes orders whose statusE is 'trashed', joined with AND when the creator
		// already produced conditions.
		if (queryString != null && queryString.length() > 0)
			queryString = queryString +" AND o.statusE!='" 
										  +"trashed"+"'";
		else
			queryString = " o.statusE!='trashed'";
		
		/*      选择分店       */   
		
		 String str_selected_branch = (String) branchCombox.getControlInputValue();
		 if(null != str_selected_branch && ! str_selected_branch.equals(ALL_UNITS))
		 {
			 // The chosen branch name is turned into its unit code for the branchID condition.
			 String branch_code = UnitInfoUtil.getUnitCodeByName(str_selected_branch);
			 queryString += " AND o.branchID='" + branch_code + "'";
		 }
		
		
		// 根据当前的Combox的情况动态的产生QueryBuilder
		OrderType selectedOrderType=(OrderType)orderTypeCombox.getControlInputValue();
		GroupByItem firstGroupByItem=(GroupByItem)firstLevelCombox.getControlInputValue();
		// Default used when the panel has no second-level combo.
		GroupByItem secondGroupByItem=GroupByItem.createEmpty();
		if(null!=secondLevelCombox)
		{
			secondGroupByItem=(GroupByItem)secondLevelCombox.getControlInputValue();
			
		}
		
		// Stage rule: a first level shown as 明细 gives 0 whatever the second level is; a second
		// level shown as 空选项 gives 1; any other non-null second level gives 2.
		int status=-1;   //  显示阶段：0明细，1一级分组，2二级分组
		if("明细".equalsIgnoreCase(firstGroupByItem.getShowName()))
		{
			status=0;
		}
		else if(null!=secondGroupByItem&&"空选项".equalsIgnoreCase(secondGroupByItem.getShowName()))
		{
			status=1;
		}
		else if(null==secondGroupByItem)
		{
			// A null second-level selection alongside a real first level stops the search with an
			// exception.
			throw new RuntimeException(" it is odd,null==secondGroupBysel in second level");
		}
		else
		{
			status=2;
		}
		
		/*
		 * 如果两级分组是一样的，提示后返回
		 */
		String firstGroup=firstGroupByItem.getName();
		String secondGroup=null;
		if(null!=secondGroupByItem)
			secondGroup=secondGroupByItem.getName();
		
		// Grouping twice by the same name is refused, ignoring case; when secondGroup is null
		// equalsIgnoreCase returns false and the search goes on.
		if(firstGroup.equalsIgnoreCase(secondGroup))
		{
			this.showMessage("group_level_duplicate");
			return;
		}
		
		
		// buildQuery sets the order type's own status, which becomes currentStatus, while the
		// local status still picks the table layout below.
		selectedOrderType.buildQuery(status, firstGroup, secondGroup,queryString);
		this.currentStatus=selectedOrderType.getCurrentStatus();
		
		
		String query=selectedOrderType.getQuery();
		
		String resourceID=selectedOrderType.getResourceID();
		
		
		try
		{
			System.out.println("finalQuery="+query);
			// Row cap is 5000 unless the numbers control holds an Integer.
			int max = 5000;
			
			if(null!=this.numbersControl )
			{
				Integer integer = (Integer)numbersControl.getControlInputValue();
				if(null!=integer)
					max = integer.intValue();
			}
			
			// The static group name on OrderSumupRow is set only for the duration of the one-level
			// query and cleared after it.
			if(status==1)
				OrderSumupRow.setGroupEnglishName(firstGroupByItem.getName());
			
			//    执行查询
			List result=DataSourceFactory.getUserSourceManager().universalQuery(query,
					searchParams,
					max);
			
			if(status==1)
				OrderSumupRow.setGroupEnglishName(null);
			
			// A null or empty result only shows a message, and only while showEmptyMessage is
			// true.
			if(null!=result&&result.size()>0)
			{   			
					// Detail: the row class is set before changeStoreTable builds the table for
					// resourceID, and each new table gets its own double-click listener.
					if(status==0)
					{
						/* 更换store Table*/
						this.setStoreTableRowClass(selectedOrderType.getModelClass());
						this.changeStoreTable(resourceID);
						this.getStoreTable().setMouseListener(new RowDoubleClickListener());
						this.getStoreTable().insertList(result,true);
						this.currentStatus=0;  //  明细阶段
					}
					else if(status==1)
					{
						OrderSumupRow row=new OrderSumupRow();
						row.setGroupName(firstGroupByItem.toString());
						// The static group name is set again and left set while the summary table
						// is built.
						OrderSumupRow.setGroupEnglishName(firstGroupByItem.getName());
						this.setStoreTableRowClass(OrderSumupRow.class);
						this.changeStoreTable(resourceID);
						this.getStoreTable().setMouseListener(new RowDoubleClickListener());
						this.getStoreTable().insertList(result,true);
					}
					else
					{
						
						// Two-level results use OrderSumupRow2 and the changeStoreTable overload
						// that takes the rows and the names groupItem1 and groupItem2; no
						// double-click listener is attached here.
						List groupNames=new ArrayList();
						groupNames.add("groupItem1");
						groupNames.add("groupItem2");
						this.setStoreTableRowClass(OrderSumupRow2.class);
						this.changeStoreTable(resourceID,result,groupNames);
					}
					
					
			}
			else
			{
				if(showEmptyMessage)
					this.showMessage("search_return_nothing");
			}
			
			this.getTableContainer().revalidate();
			this.getTableContainer().repaint();
		}
		catch (Exception e)
		{
			// Query and table errors are only printed.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Title is the panel's show name and the selected order type's show name joined by a colon.
	 */
	protected String getPrintTitle()
	{
		
		OrderType orderType=(OrderType)orderTypeCombox.getControlInputValue();
		
		return this.getShowName() + ":" + orderType.getShowName();
	}
	
	/**
	 * Returns null; the table layout is picked per search by the resourceID passed to
	 * changeStoreTable.
	 */
	protected String getStoreTableConfigID() {
		
		return null;
	}

	protected String getSearchRowLayoutStr() {
		return "p,fill:p:grow";
	}

	/**
	 * Resource ID for the simple search rules; the advanced dialog is opened with the same rules
	 * ID.
	 */
	protected String getSearchRulesConfigID() {
		return "REPORT-ORDER_ANALYZE_RULES_SALE_RESOURCE_ID";
	}

	protected String getSearchPanelConfigID() {
		return "REPORT-ORDER_ANALYZE_SIMPLE_CONDITION_RESOURCE_ID";
	}

	protected String getSearchLeftConfigID() {
		return "REPORT-ORDER_ANALYZE_SIMPLE_LEFT_RESOURCE_ID";
	}

	
	/**
	 * Saves the left selections as ControlSettingBeans keyed by control name: the order type by
	 * orderName, the groups by name, the same keys setOutsideSearchCondition looks up.
	 */
	protected List getOutsideSearchCondition()
	{
		List result=new ArrayList();
		
		ControlSettingBean b=new ControlSettingBean();
		b.setControlName("orderType");
		OrderType ot=(OrderType)orderTypeCombox.getControlInputValue();
		b.setBeanName(ot.getOrderName());
		result.add(b);
		
		
		b=new ControlSettingBean();
		b.setControlName("firstLevel");
		GroupByItem first=(GroupByItem)firstLevelCombox.getControlInputValue();
		b.setBeanName(first.getName());
		result.add(b);
		
		
		b=new ControlSettingBean();
		b.setControlName("secondLevel");
		// The secondLevel bean is added only when the second-level combo exists, so the list holds
		// two or three beans.
		if(null!=secondLevelCombox)
		{
			GroupByItem second=(GroupByItem)secondLevelCombox.getControlInputValue();
			b.setBeanName(second.getName());
			result.add(b);
		}
		
		return result;
	}
	
	/*
	 *  按控件名恢复orderType、firstLevel、secondLevel的选择
	 */
	protected void setOutsideSearchCondition(List settingBeans)
	{
		// The list written by getOutsideSearchCondition puts orderType before firstLevel and
		// secondLevel, so each listener repopulates the next combo before that combo's own choice
		// is restored.
		if(null!=settingBeans&&settingBeans.size()>0)
		{
			for(int i=0;i<settingBeans.size();i++)
			{
				ControlSettingBean b= (ControlSettingBean)settingBeans.get(i);
				if("orderType".equals(b.getControlName()))
				{
					String enName=b.getBeanName();
					OrderType type=(OrderType)(this.orderTypeMap.get(enName));
					orderTypeCombox.getJComboBox().setSelectedItem(type);
				}
				else if("firstLevel".equals(b.getControlName()))
				{
					String enName=b.getBeanName();
					this.selectComboItemByName(this.firstLevelCombox, enName);
				}
				else if("secondLevel".equals(b.getControlName()))
				{
					String enName=b.getBeanName();
					if(null!=this.secondLevelCombox)
						this.selectComboItemByName(this.secondLevelCombox, enName);
				}
				
			}
		}
		
		
	}
	
	/**
	 * Selects the first item whose name matches exactly; with no match the selection stays as it
	 * was. Every item must be a GroupByItem.
	 */
	private void selectComboItemByName(BasicCombox combox,String enName)
	{
		int count=combox.getJComboBox().getItemCount();
		for(int i=0;i<count;i++)
		{
			GroupByItem item=(GroupByItem)combox.getJComboBox().getItemAt(i);
			if(item.getName().equals(enName))
			{
				combox.getJComboBox().setSelectedIndex(i);
				break;
			}
		}
	}
	
	// 应用启动设置，锁定相应控件后执行查询
	
	private void applyStartupSettings(List settings)
	{
		// Holds the order type applied earlier in the list; a firstLevel setting calls
		// getModelInstance on it, so settings must list orderType before firstLevel.
		OrderType orderType=null;
		for(int i=0;i<settings.size();i++)
		{
			StartupSetting startupSetting=(StartupSetting)settings.get(i);
			
			// Left-panel settings are applied and then locked; all other settings go to the search
			// creator's fields by control name.
			if(startupSetting.getLeftConfition())
			{
				//     左侧条件，逐步设置
				
				Object value=startupSetting.getValue();
				String controlName=startupSetting.getControlName();
				IDynamicComponent comp=this.getLeftSearchPanel().getControlByName(controlName);
				
				if(controlName.equalsIgnoreCase("orderType"))
				{
					// The setting value is an orderName key into orderTypeMap.
					orderType = (OrderType)this.orderTypeMap.get(value);
					comp.setControlValue(orderType);
				}
				else
				{
					if(controlName.equalsIgnoreCase("firstLevel"))
					{
						// The first-level value arrives as a GroupByItem and is bound to the order
						// type's model in a one-item list before the combo gets it.
						GroupByItem firstLevelItem=(GroupByItem)value;
						List tmpList=new ArrayList();
						tmpList.add(firstLevelItem);
						GroupByItem.setModel(tmpList, orderType.getModelInstance());
						
						// Back and forward turn on only for the detail, orderDate and orderMonth
						// commands, compared ignoring case; cmd must not be null.
						String cmd=startupSettingPack.getCmd();
						
						// 按天(明细)、按月(日期分组)、按年(月份分组)打开时，可前后翻一天、一月、一年
						if(cmd.equalsIgnoreCase("detail")||
								cmd.equalsIgnoreCase("orderDate")||
								cmd.equalsIgnoreCase("orderMonth")) 
						{
							this.setBtnEnabledByName("back",true);
							this.setBtnEnabledByName("forward",true);
						}
					}
					
					
					if( null != comp)
						comp.setControlValue(value);
				}
				
				
				if(null!=comp)
				{
					
					// Combos are disabled, other controls made read-only.
					if(comp instanceof BasicCombox)
						comp.setControlEnabled(false);
					else
						comp.setControlEditable(false);
				}
			}
			else
			{
				/* 得到Search Creator,然后通过当前的参数，设置当前的内部状态和值 */
				ISearchDynamicComponent comp=(ISearchDynamicComponent)this.getUniversalSearchCreator().getDynamicCompByName(startupSetting.getControlName());
				
				// Restores rule, operator and value on the search field with the same control
				// name.
				comp.setControlStatus(startupSetting.getRuleName(), startupSetting.getOperator(), startupSetting.getValue());
				// 当前是查询主条件，它的value是指定的，因此不可编辑
				comp.setControlEditable(false);
			}
		}
		
		// Refresh is enabled and the search runs once, after all settings are applied, so the
		// query sees every condition.
		this.setBtnEnabledByName("refresh",true);
		this.getUniversalSearchCreator().doSearch();
		
	}
	
	
	
	
	
	/**
	 * Runs on each new order-type selection: points the search creator at the type's model,
	 * reloads its rules from the database by getSearchRulesID, and rebuilds the first-level items.
	 */
	private void onOrderTypeChanged()
	{
		OrderType searchOrderType=(OrderType)orderTypeCombox.getControlInputValue();
		
		this.getUniversalSearchCreator().setModelClass(searchOrderType.getModelInstance());
		
		// 刷新这张表相关的SearchRules
		String rulesCron=getIPlugin().getResourceLoader().getConfigResourceFrmDB(searchOrderType.getSearchRulesID());
		try
		{
			// A failure here is only logged, so the first-level rebuild below still runs.
			this.getUniversalSearchCreator().populateRules(rulesCron);
		}
		catch(Exception e)
		{
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}
		
		currentModel=searchOrderType.getModelInstance();
		
		
		//   更新FirstLevel
		firstLevelItems=GroupByItem.createFirstLevel(currentModel);  // 刷新一下这个对象
		GroupByItem.setModel(firstLevelItems, searchOrderType.getModelInstance());
		firstLevelCombox.populateChoice(firstLevelItems);
		
	}
	
	/**
	 * Builds second-level items from the selected first level and currentModel, so it needs
	 * onOrderTypeChanged to have run first.
	 */
	private void onFirstLevelChanged()
	{
		
		List secondLevelItems=GroupByItem.createSecondLevel((GroupByItem)firstLevelCombox.getControlInputValue(), currentModel);
		GroupByItem.setModel(secondLevelItems, currentModel);
		// The combo is looked up and stored each time, which is what makes secondLevelCombox
		// non-null for later readers.
		secondLevelCombox=(BasicCombox)this.getLeftSearchPanel().getControlByName("secondLevel");
		if(null!=secondLevelCombox)
			secondLevelCombox.populateChoice(secondLevelItems);
	}
	
	
	
	/**
	 * Runs on every activation: fills the order-type combo and orderTypeMap, attaches one
	 * ComboSelectionListener to both combos, then selects index 1.
	 */
	private void initControls()
	{
		/*      订单类型        */
		orderTypeCombox=(BasicCombox)this.getLeftSearchPanel().getControlByName("orderType");
		List data=OrderType.createDefaultOptions();
		orderTypeCombox.populateChoice(data);
		for(int i=0;i<data.size();i++)
		{
			OrderType orderType=(OrderType)data.get(i);
			// Keys are order names, so repeated activations overwrite rather than add entries.
			orderTypeMap.put(orderType.getOrderName(), orderType);
		}
		ComboSelectionListener deco=new ComboSelectionListener();
		orderTypeCombox.getJComboBox().addItemListener(deco);
		
		
		/*      First Level        */  // 第一级分组
		this.firstLevelCombox=(BasicCombox)this.getLeftSearchPanel().getControlByName("firstLevel");
		firstLevelCombox.getJComboBox().addItemListener(deco);
		
		// Selecting after the listeners are attached lets the selection event load the rules and
		// first-level items.
		orderTypeCombox.getJComboBox().setSelectedIndex(1);
		
	}
	
	/**
	 * A left double-click dispatches on currentStatus: 0 opens the selected order, 1 drills into a
	 * day, 2 into a month, 3 into a year, and any other value drills into detail with the group
	 * value as a condition.
	 */
	private class RowDoubleClickListener extends MouseAdapter
	{
		public RowDoubleClickListener()
		{
			
		}
		
		public void mouseClicked(MouseEvent e)
		{
			if(e.getButton()==MouseEvent.BUTTON1&&e.getClickCount()>=2)
			{
				if(currentStatus==0)
					openSelectedOrder();
				else if(currentStatus==1)
					drillDownDay();			
				else if(currentStatus==2)
					drillDownMonth();
				else if(currentStatus==3)
					drillDownYear();				
				else //    其他状态，向下钻取明细
					drillDownDetail();
			}
		}
		
		
		
	}
	
	/*   打开选中的订单 */
	private void openSelectedOrder()
	{
		// Only the first selected row is used; its business type picks a path from
		// businessPathMap, and the order number is passed to the panel opened at that path.
		List selectedObjectList=this.getStoreTable().getSelectedRowList();
		if(null!=selectedObjectList&&selectedObjectList.size()>0)
		{
			try
			{
			 // Rows that are not BasicOrderItem are ignored through the empty ClassCastException
			 // handler.
			 BasicOrderItem item=(BasicOrderItem)selectedObjectList.get(0);
             String businessName=item.getBusinessType();
             String orderID=item.getOrderNumber();
             String paneBrowserPath=(String)this.businessPathMap.get(businessName);
             
            MainFrame.getMainFrame().activePanelByPath(paneBrowserPath, 4, orderID);
			}
			catch(ClassCastException e)
			{
				
			}
			
		}
	}
	
	
	/*       按天看的层次，切到当天的明细*/
	private void drillDownDay()
	{
		// The row's group value is parsed as yy-MM-dd, converted by ResourceUtil.convertDate and
		// set as both ends of the time span; the first level then switches to detail and the
		// search reruns.
		List selectedObjectList=this.getStoreTable().getSelectedRowList();
		if(null!=selectedObjectList&&selectedObjectList.size()>0)
		{
			OrderSumupRow r=(OrderSumupRow)selectedObjectList.get(0);
			
			String data=(String)r.getGroupItem();
			
			SimpleDateFormat formater=new SimpleDateFormat("yy-MM-dd");
			try
			{
				// A value that does not match the pattern throws ParseException, which is printed,
				// and no control is changed.
				Date d=formater.parse(data);
				Date sd=ResourceUtil.convertDate(d);
				// Index 0 is the start and index 1 the end of the span; both are locked so the
				// drilled range stays fixed.
				ISearchDynamicComponent[] dates=m_creator.getTimeSpanControls();
				dates[0].setControlStatus(null, null, sd);
				dates[0].setControlEditable(false);
				dates[1].setControlStatus(null, null, sd);
				dates[1].setControlEditable(false);
				
				GroupByItem item=new GroupByItem("detail");
				item.setShowName("明细");
				this.firstLevelCombox.setControlValue(item);
				
				this.getUniversalSearchCreator().doSearch();
				
			}
			catch(ParseException e1)
			{
				e1.printStackTrace();
			}
			
		}
	}
	
	/*       按月看的层次，切到按天了*/
	private void drillDownMonth()
	{
		List selectedObjectList=this.getStoreTable().getSelectedRowList();
		if(null!=selectedObjectList&&selectedObjectList.size()>0)
		{
			OrderSumupRow r=(OrderSumupRow)selectedObjectList.get(0);
			
			String data=(String)r.getGroupItem();
			
			// Hyphens are replaced with ';' before TimeUtil derives the month's start and end
			// dates.
			data=data.replace('-', ';');
			
			Date s_date=TimeUtil.getStartDateByMonth(data);
			Date e_date=TimeUtil.getEndDateByMonth(data);
				ISearchDynamicComponent[] dates=m_creator.getTimeSpanControls();
				dates[0].setControlStatus(null, null, s_date);
				dates[0].setControlEditable(false);
				dates[1].setControlStatus(null, null, e_date);
				dates[1].setControlEditable(false);
				
				// The next search groups the chosen month by orderDate.
				GroupByItem item=new GroupByItem("orderDate");
				item.setShowName("日期");
				this.firstLevelCombox.setControlValue(item);
				this.getUniversalSearchCreator().doSearch();
			
			
		}
	}
	
	
	/*       按年看的层次，切到按月了*/
	private void drillDownYear()
	{
		List selectedObjectList=this.getStoreTable().getSelectedRowList();
		if(null!=selectedObjectList&&selectedObjectList.size()>0)
		{
			OrderSumupRow r=(OrderSumupRow)selectedObjectList.get(0);
			
			String data=(String)r.getGroupItem();
			
			data=data.replace('-', ';');
			
			// Same as drillDownMonth, but the span comes from the year helpers and the next
			// grouping is orderMonth.
			Date s_date=TimeUtil.getStartDateByYear(data);
			Date e_date=TimeUtil.getEndDateByYear(data);
				ISearchDynamicComponent[] dates=m_creator.getTimeSpanControls();
				dates[0].setControlStatus(null, null, s_date);
				dates[0].setControlEditable(false);
				dates[1].setControlStatus(null, null, e_date);
				dates[1].setControlEditable(false);
				
				GroupByItem item=new GroupByItem("orderMonth");
				item.setShowName("月份");
				this.firstLevelCombox.setControlValue(item);
				
				this.getUniversalSearchCreator().doSearch();
			
			
		}
	}
	
	/*
	 * 按选中的分组值钻取到明细
	 */
	private void drillDownDetail()
	{
		// The current grouping name becomes the field of an '=' condition on the row's group
		// value, placed in the first empty search field, and the view then switches to detail.
		String firstLevelName=((GroupByItem)firstLevelCombox.getControlInputValue()).getName();
		List selectedObjectList=this.getStoreTable().getSelectedRowList();
		if(null!=selectedObjectList&&selectedObjectList.size()>0)
		{
			OrderSumupRow r=(OrderSumupRow)selectedObjectList.get(0);
			String data=(String)r.getGroupItem();
			
			ISearchDynamicComponent searchComp=findEmptySearchComponent();
				
			// With no empty field among search1 to search6 the condition is dropped and the detail
			// search runs without it.
			if(null!=searchComp)
			{
				searchComp.setControlEditable(false);
				searchComp.setControlStatus(firstLevelName, "=",data);
			}
			GroupByItem item=new GroupByItem("detail");
			item.setShowName("明细");
			this.firstLevelCombox.setControlValue(item);
			this.getUniversalSearchCreator().doSearch();
		}
		
		
		
			
	}
	/**
	 * Returns the first of search1 to search6 whose getSearchString is null, or null when all six
	 * hold a search string.
	 */
	private ISearchDynamicComponent findEmptySearchComponent()
	{
		ISearchDynamicComponent result=null;
		for(int i=1;i<=6;i++)
		{
			ISearchDynamicComponent searchComp=(ISearchDynamicComponent)this.getUniversalSearchCreator()
				.getDynamicCompByName("search"+i);
			Object inputValue=searchComp.getSearchString();
			if(null==inputValue)
			{
				result=searchComp;
				break;
			}
		}
		return result;
	}
	
	
	protected JComponent getSearchPanelComp()
	{
		// Hint label shown in the search panel area.
		JLabel label=new JLabel("请在此处输入搜索条件并点击【搜索】");
		label.setFont(ResourceUtil.getFont(14));
		label.setOpaque(true);
		label.setForeground(new Color(182, 224, 227));
		return label;
	}
	
	
	//============================================================
	//        高级查询相关
	//============================================================
	protected UniversalSearchCreator decorateSearchCreator()
	{
		// Returns null unchanged when the creator is not built yet; otherwise clears the template
		// handler and installs the advanced search button.
		if(null==m_creator)
			return m_creator;
		
		//  这里是【选择从模板读取】的handler
		this.m_creator.setTemplateHandler(null);
		this.m_creator.setBtnName2Position(createAdvancedButtons());
		
		return m_creator;
	}
	
	
	/**
	 * 产生右侧的【高级搜索】按钮.
	 * 
	 * @return
	 */
	private Map createAdvancedButtons() {
		// Maps a position key to a button list; only DEFAULT_RIGHT is filled, with the single 高级搜索
		// button.
		Map result = new HashMap(2);
		AdvancedButtonListener listener = new AdvancedButtonListener();

		List rightBtns = new ArrayList(1);
		JSxButton searchButton = new JSxButton("高级搜索");
		rightBtns.add(searchButton);
		// AdvancedButtonListener matches on this action command, ignoring case.
		searchButton.setActionCommand(ADVANCED_SEARCH_COMMAND);
		searchButton.setFont(ResourceUtil.getFont());
		searchButton.addActionListener(listener);
		


		result.put("DEFAULT_RIGHT", rightBtns);

		return result;
	}
	
	private class AdvancedButtonListener implements ActionListener 
	{

		public void actionPerformed(ActionEvent e) {
			JButton source = (JButton) e.getSource();
			// The wait cursor stays on the button while advancedSearchClick runs, then the default
			// cursor comes back.
			source.setCursor(new Cursor(Cursor.WAIT_CURSOR));

			String command = e.getActionCommand();

			if(command.equalsIgnoreCase(ADVANCED_SEARCH_COMMAND))
				advancedSearchHandler.advancedSearchClick();
			
			
			source.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

	}
	
	/**
	 * Handler given to ReportAdvancedSearchDlg: advancedSearchClick opens it, beforeAdvanceSearch
	 * copies dialog state into the panel, advancedSearch renders results, and doAfterExitClick
	 * copies the chosen first level back.
	 */
	private class AdvancedSearchHandler extends AbstractAdvanceSearchHandler
	{
		
		public AdvancedSearchHandler()
		{
			
		}
		
		public void advancedSearchClick()
		{
			// The dialog gets the panel, its class and the advanced resource IDs; the rules ID is
			// the same one getSearchRulesConfigID returns.
			ReportAdvancedSearchDlg dlg
			   =new ReportAdvancedSearchDlg(getIPlugin().getResourceLoader(),
					                     PanelOrderAnalyzer.this,
					                     PanelOrderAnalyzer.this.getClass(),
							   			"REPORT-ORDER_ANALYZE_CONDITION_RESOURCE_ID",
							         "REPORT-ORDER_ANALYZE_RULES_SALE_RESOURCE_ID",
								 	"REPORT-ORDER_ANALYZE_LEFT_RESOURCE_ID",
								 	null);
			
			dlg.setAdvanceSearchHander(advancedSearchHandler);
			
			Map searchingObjects=new HashMap();
			// Hands over the panel's own combo objects under the keys that beforeAdvanceSearch and
			// doAfterExitClick read back.
			searchingObjects.put("CURRENT_ORDER_TYPE", orderTypeCombox);
			searchingObjects.put("CURRENT_FIRST_LEVEL", firstLevelCombox);
			
			dlg.showDlg(searchingObjects);
			
		}
		
		/* 执行Exit的时候，Dialog获取当前的在REPORT的左面所保持的一些数据，返回给发起方 */
		public void doAfterExitClick(Map currentSearchingObjects)
		{
			/* 若为null，则用户点击了【取消】 */
			if(null==currentSearchingObjects|| currentSearchingObjects.isEmpty())
				return;
			

			    // Only the first-level choice is copied back to the panel.
			    BasicCombox combox=(BasicCombox)currentSearchingObjects.get("CURRENT_FIRST_LEVEL");
				if(null!=combox)
				{
					GroupByItem level=(GroupByItem)combox.getControlInputValue();
					firstLevelCombox.setControlValue(level);
				}

			
		}
		
		/*
		 *  在真正查询前一些准备工作，比如设置控件等，比如是否要显示空消息等
		 */
		public void beforeAdvanceSearch(Map searchObjects)
		{
			// SHOW_MSG and CURRENT_STATUS must be present in the map, since both are unboxed
			// directly.
			showEmptyMessage=(Boolean)searchObjects.get("SHOW_MSG");
			
			BasicCombox selectedOrderType=(BasicCombox)searchObjects.get("CURRENT_ORDER_TYPE");
			// Keeps the dialog's order type so advancedSearch can use its model class for detail
			// rows.
			advancedSearchOrderType=(OrderType)selectedOrderType.getControlInputValue();
					
			Integer status=(Integer)searchObjects.get("CURRENT_STATUS");
			currentStatus=status.intValue();
		}
		
		/*
		 *  高级查询后，如果有结果集  
		 */
		public void advancedSearch(List result,String resourceID,int status)
		{
			
			// The panel's own selection is kept to reset advancedSearchOrderType after rendering,
			// on both the empty and the filled path.
			OrderType selectedOrderType=(OrderType)orderTypeCombox.getControlInputValue();
			OrderType tmpOrderType=advancedSearchOrderType;
				
			try
			{
				// An empty result clears the table and the container and forgets the stored
				// results.
				if(null==result||result.isEmpty())
				{
					advancedSearchResults=null;
					
					if(null!=getStoreTable())
						getStoreTable().clearTable();
					
					if(null!=getTableContainer())
					{
						getTableContainer().removeAll();
						getTableContainer().repaint();
					}
					
					advancedSearchOrderType=selectedOrderType;
					
					if(showEmptyMessage)
						showMessage("search_return_nothing");
					return;
				}
				
				/*  预备向TABLE填充数据，因此首先 一CLEAR*/
				IStoreTable table=getStoreTable();
				if(null!=table)
					table.clearTable();
				
				// A copy of the result list is kept and used to fill the table.
				advancedSearchResults=new ArrayList(result);
				
				// Same layout choice as doSearch, driven by the status the dialog passes: detail
				// rows, OrderSumupRow summaries, or OrderSumupRow2 two-level rows.
				if(status==0)
				{
					/* 更换store Table*/
					setStoreTableRowClass(tmpOrderType.getModelClass());
					changeStoreTable(resourceID);
					getStoreTable().setMouseListener(new RowDoubleClickListener());
					getStoreTable().insertList(advancedSearchResults,true);
					currentStatus=0;  //  明细阶段
				}
				else if(status==1)
				{
					setStoreTableRowClass(com.fenronor.swing.tools.OrderSumupRow.class);
					changeStoreTable(resourceID);
					getStoreTable().setMouseListener(new RowDoubleClickListener());
					getStoreTable().insertList(advancedSearchResults,true);
					// Clears the static group name once the one-level table is filled.
					com.fenronor.swing.tools.OrderSumupRow.setGroupEnglishName(null); // 重置为Null
				}
				else
				{
					List groupNames=new ArrayList();
					groupNames.add("groupItem1");
					groupNames.add("groupItem2");
					setStoreTableRowClass(OrderSumupRow2.class);
					changeStoreTable(resourceID,advancedSearchResults,groupNames);
				}
				
				advancedSearchOrderType=selectedOrderType;
				getTableContainer().revalidate();
				getTableContainer().repaint();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				PanelOrderAnalyzer.this.m_logger.error(e);
			}
		}
		
	}
	
	//==========================================================
	//   orderTypeCombox或者firstLevelCombox的选择监听
	//==========================================================
	private class ComboSelectionListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e) 
		{	
			   // Only SELECTED events act, so the DESELECTED half of a change is ignored; any
			   // source other than the order-type combo is treated as the first-level combo.
			   if (e.getStateChange() == ItemEvent.SELECTED) 
			   {	
				   if(e.getSource()==orderTypeCombox.getJComboBox())
					   onOrderTypeChanged();
				   else
					   onFirstLevelChanged();
			   }
		}
	}
	
	

	
	
	
}
