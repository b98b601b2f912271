/*
 * Runs a browse query limited by the chosen branch region and warehouse, keeps the rows, and
 * regroups them into detail, one-level or two-level summary rows for the left store table.
 * updateSearchPanel must run first, because it finds the branch, warehouse, firstLevel and
 * secondLevel controls that the other methods read. doSearch builds and runs the query, sorts the
 * rows, snapshots them in m_fullQueryResult and calls doSummaryChange. A change in either level
 * combo calls doSummaryChange again through the shared item listener. A list handed back by the
 * output filter is narrowed by branch and warehouse before it is regrouped.
 */
package com.fenronor.swing.core.plugin;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.ui.control.ControlSettingBean;
import com.fenronor.swing.common.ui.control.simple.BasicCombox;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.ProductStockView;
import com.fenronor.swing.core.plugin.handler.AbstractHandler;
import com.fenronor.swing.core.ui.control.RegionChoiceControl;
import com.fenronor.swing.core.ui.dialog.SystemSetupDialog;
import com.fenronor.swing.core.util.GroupByItem;
import com.fenronor.swing.core.util.Sumupable;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PluginPanelTableBrowse3 extends PluginPanelTableBrowse
{
	/**
	 * 总结控制.
	 */
	protected BasicCombox m_firstLevelBox = null;

	/**
	 * Optional: every use checks it for null, and without it the panel never offers two-level
	 * grouping.
	 */
	protected BasicCombox m_secondLevelBox = null;

	protected RegionChoiceControl m_unitBox = null;

	//仓库选择框
	protected BasicCombox m_warehouse = null;

	/**
	 * Row class for grouped results and for the store table in summary modes; doSummaryChange
	 * creates one instance of it to name the groups.
	 */
	protected Class m_sumRowClass = null;

	protected boolean m_detailShow2D = false; // 细账是否可以做成2D模式，由子类自己决定
	
	/**
	 * Maps a level to a table resource ID. Keys are either the level status joined to the
	 * first-level mode with ";" or the level status alone as an Integer; doSummaryChange tries
	 * them in that order.
	 */
	protected Map m_levelResourceMap = new HashMap();

	protected boolean m_showNoResultMessage = true;

	/**
	 * Rows that are grouped and shown; the output filter may have narrowed them.
	 */
	protected List m_currentQueryResult = null;

	/**
	 * Copy of the sorted search result taken before any filtering, so the filter always starts
	 * from the whole result.
	 */
	protected List m_fullQueryResult = null;

	/**
	 * Stays -1 until doSummaryChange first picks DETAIL_TYPE, ONE_LEVEL_TYPE or TWO_LEVEL_TYPE.
	 */
	protected int m_levelStatus = -1;

	protected String m_firstLevelMode = null; //记录总账一级条件模式

	/**
	 * When false, the level combo listener does nothing.
	 */
	protected boolean m_canDoSummary = true;

	/**
	 * Row class for detail mode; it is also passed as the result class for SQL queries.
	 */
	protected Class m_topTableDetailClass = null;

	protected boolean m_unitLabelSupport = true;
	
	//　区域选择的查询分支
	protected String m_queryBranch = null;
	
	//排序比较器
	protected Comparator m_comparator = null;
	
	//　是否使用SQL查询
	protected boolean m_useSQL = false;

	public PluginPanelTableBrowse3()
	{
		m_isPictureShown = true;
		m_is2DModeEnabled = true;

		m_supportBottomTable = true;

		m_support2Search = true;
	}

	//Override abstract Methods ====================================================================

	public void onPanelActivated(int ativateStatus, Object startObj)
	{
	}

	/**
	 * 重载本方法的并处理后返回该方法的返回值
	 */
	public boolean onPanelClosed()
	{
		// The saved key matches the one updateSearchPanel reads: for a subclass named StockBrowse
		// in common search it is "Region_commonStockBrowse".
		super.onPanelClosed();

		m_currentQueryResult = new ArrayList();

		m_showNoResultMessage = true;

		m_storeRowClass = null;

		if (m_unitBox != null)
		{
			String type = null;
			if (m_isAdvanceSearch)
			{
				type = "advanced";
			} else
			{
				type = "common";
			}
			SystemSetupDialog.saveComboxValues(REGION_PREFIX + type + this.getClass().getSimpleName(), m_unitBox.getType());
		}
		return (true);
	}

	//-------------------------------------------------------------------------------------------
	// 在dosearch最后，重载该过程进行统计分析 
	public void doSearch(String query, Map param)
	{
		// The region condition is added in SQL or HQL form, matching whichever query API runs
		// below.
		String finalQuery = null;
		
		if(m_useSQL){
			finalQuery = AbstractHandler.addSQLUnitCondition(query, m_queryBranch, m_unitBox);	
		}else{
			finalQuery = AbstractHandler.addHQLUnitCondition(query, m_queryBranch, m_unitBox);		
		}

		// The warehouse filter assumes the query uses the alias o; nothing is added when all
		// warehouses are chosen.
		if (m_warehouse != null)
		{
			//仓库选择
			String warehouse = (String) m_warehouse.getControlInputValue();
			if (!UnitInfoUtil.ALL_WAREHOUSE.equals(warehouse))
			{
				// 转义单引号, 避免拼接查询被注入
				String escapedWarehouse = String.valueOf(warehouse).replace("'", "''");
				// The test is case-sensitive and also sees a WHERE added by the region condition
				// just above.
				if (finalQuery.indexOf("WHERE") > 0)
					finalQuery += " AND o.warehouse = '" + escapedWarehouse + "'";
				else
					finalQuery += " WHERE o.warehouse = '" + escapedWarehouse + "'";
			}
		}

		try
		{
			if(m_useSQL){
				m_currentQueryResult = getDataSourceManager().universalSqlQuery(finalQuery, m_topTableDetailClass, null);
			}else{
				m_currentQueryResult = getDataSourceManager().universalQuery(finalQuery, param);
			}
			// On no rows the tables are cleared and the field becomes an empty list, so later
			// callers never get null from a finished search.
			if (m_currentQueryResult == null || m_currentQueryResult.isEmpty())
			{
				if (m_showNoResultMessage)
					showMessage("search_return_nothing");

				if (m_leftStoreTable != null)
					m_leftStoreTable.clearTable();

				if (m_bottomTable != null)
					m_bottomTable.clearTable();

				m_currentQueryResult = new ArrayList();
			} else // 有查询结果, 处理分组过程
			{
				// Sorting comes before grouping, so group order follows the comparator's order.
				if(m_comparator != null){
					Collections.sort(m_currentQueryResult, m_comparator);
				}
					
				doSummaryChange();
			}

			m_fullQueryResult = new ArrayList(m_currentQueryResult);
		} catch (Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	/**
	 * null means no filter is built; after a search that failed or never ran, an empty list is
	 * returned instead of null.
	 */
	public List getFilteringList()
	{
		
		if (m_buildFilte)
		{
			if(m_fullQueryResult==null){
				return new ArrayList();
			}else{
				return m_fullQueryResult;
			}
		}
		else
			return null;
	}

	public void outputFilering(List list)
	{
		if (m_buildFilte)
		{
			// The filtered list replaces the current rows but not m_fullQueryResult, so the next
			// filter works from the whole result again.
			m_currentQueryResult = processOutputFilering(list);
			doSummaryChange();
		}
	}

	//-------------------------------------------------------------------------------------------
	protected List getOutsideSearchCondition()
	{
		// Saves each condition control as a bean keyed by control name; setOutsideSearchCondition
		// reads the same names back.
		List result = new ArrayList();

		ControlSettingBean bean = new ControlSettingBean();
		bean.setControlName("firstLevel");

		// m_firstLevelBox and m_unitBox are dereferenced without a check, so updateSearchPanel must
		// have found both controls before this runs.
		GroupByItem sel = (GroupByItem) m_firstLevelBox.getControlInputValue();
		bean.setBeanName(sel.getName());
		result.add(bean);

		ControlSettingBean secondLevelBean = new ControlSettingBean();
		secondLevelBean.setControlName("secondLevel");

		if (m_secondLevelBox != null)
		{
			GroupByItem secondSel = (GroupByItem) m_secondLevelBox.getControlInputValue();
			secondLevelBean.setBeanName(secondSel.getName());
			result.add(secondLevelBean);
		}

		ControlSettingBean branchBean = new ControlSettingBean();
		branchBean.setControlName("branch");
		branchBean.setBeanName(m_unitBox.getControlInputValue().toString());
		result.add(branchBean);

		if (m_warehouse != null)
		{
			ControlSettingBean warehouseBean = new ControlSettingBean();
			warehouseBean.setControlName("warehouse");
			warehouseBean.setBeanName((String) m_warehouse.getControlInputValue());
			result.add(warehouseBean);
		}

		return result;
	}

	protected void setOutsideSearchCondition(List l)
	{
		// Unknown control names are skipped. firstLevel and branch beans need their controls to be
		// present.
		if (l == null || l.size() <= 0)
			return;

		for (int i = 0; i < l.size(); i++)
		{
			ControlSettingBean bean = (ControlSettingBean) l.get(i);
			if ("firstLevel".equals(bean.getControlName()))
			{
				String sel = bean.getBeanName();
				setLevelComboBox(m_firstLevelBox, sel);
			} else if ("secondLevel".equals(bean.getControlName()))
			{
				String sel = bean.getBeanName();
				if (m_secondLevelBox != null)
					setLevelComboBox(m_secondLevelBox, sel);
			} else if ("branch".equals(bean.getControlName()))
			{
				String branch = bean.getBeanName();
				m_unitBox.setControlValue(branch);
			} else if ("warehouse".equals(bean.getControlName()))
			{
				String warehouse = bean.getBeanName();
				if (m_warehouse != null)
					m_warehouse.getJComboBox().setSelectedItem(warehouse);
			}
		}
	}

	//-------------------------------------------------------------------------------------------
	// 返回创建底部表格的Config File ID, 返回空则不创建 
	protected String getStoreTableConfigID()
	{
		return null;
	}

	protected List getPopulateList()
	{
		throw new RuntimeException("need to implement getPopulateList");
	}

	protected String getSummaryTableResourceID()
	{
		return null;
	}

	/**
	 * Clears both tables, picks the level from the combos, groups a copy of m_currentQueryResult,
	 * then rebuilds the store table with a resource chosen for that level.
	 */
	protected void doSummaryChange()
	{
		if (m_leftStoreTable != null)
			m_leftStoreTable.clearTable();

		if (m_bottomTable != null)
			m_bottomTable.clearTable();

		GroupByItem firstGroupBysel = (GroupByItem) m_firstLevelBox.getControlInputValue();
		GroupByItem secondGroupBysel = null;

		if (m_secondLevelBox != null)
			secondGroupBysel = (GroupByItem) m_secondLevelBox.getControlInputValue();

		// First level 明细 gives detail whatever the second shows; otherwise a missing second box or
		// a second level of 明细 gives one level; any other pair gives two levels.
		if ("明细".equalsIgnoreCase(firstGroupBysel.getShowName()))
			m_levelStatus = DETAIL_TYPE;
		else if (secondGroupBysel == null || "明细".equalsIgnoreCase(secondGroupBysel.getShowName()))
			m_levelStatus = ONE_LEVEL_TYPE;
		else
			m_levelStatus = TWO_LEVEL_TYPE;

		List result;
		Sumupable empty = null;
		try
		{
			// If instantiation fails, the exception is swallowed and empty stays null.
			empty = (Sumupable) m_sumRowClass.newInstance();
		} catch (Exception e1)
		{
		}

		// Reset so only one-level grouping adds a mode to the resource key.
		m_firstLevelMode = ""; //记录一级条件模式

		if (m_levelStatus == DETAIL_TYPE)
		{
			// Detail keeps the rows ungrouped and turns 2D mode back on, undoing an earlier
			// one-level choice.
			result = new ArrayList(m_currentQueryResult); // no group
			m_is2DModeEnabled = true; // 还原2D模式
		} else if (m_levelStatus == ONE_LEVEL_TYPE)
		{
			List hasGroupList = Sumupable.groupRows(m_sumRowClass, firstGroupBysel.getName(), new ArrayList(m_currentQueryResult));//获得一级分组结果
			empty.setGroupName(firstGroupBysel.toString());//给一级分组命名
			result = new ArrayList(hasGroupList);
			Sumupable.computePercent(result);

			m_firstLevelMode = firstGroupBysel.getShowName(); //记录一级条件模式

			// In one-level mode, 2D stays on only for grouping by 商品.
			if (("款号".equals(m_firstLevelMode)) || ("款号颜色".equals(m_firstLevelMode)))
				m_is2DModeEnabled = false;
			else if (("商品".equals(m_firstLevelMode)))
				m_is2DModeEnabled = true;
			else
				m_is2DModeEnabled = false;
		} else
		{
			//返回二级分组结果
			List hasGroupList = Sumupable.groupRows2(m_sumRowClass, firstGroupBysel.getName(), secondGroupBysel.getName(), new ArrayList(m_currentQueryResult));
			//给二级分组命名
			empty.setGroupName(firstGroupBysel.toString(), secondGroupBysel.toString());
			result = new ArrayList(hasGroupList);
			Sumupable.computePercent(result);
		}

		try
		{
			m_tableContainer.removeAll(); // 清除所有TABLE
			// For one-level grouping by 商品 the first key tried is the level number followed by
			// ";商品"; then the bare Integer; then the subclass default.
			String rc = (String) m_levelResourceMap.get(new Integer(m_levelStatus) + ";" + m_firstLevelMode); // 获得表格资源

			if (rc == null)
				rc = (String) m_levelResourceMap.get(new Integer(m_levelStatus));

			if (rc == null)
				rc = getSummaryTableResourceID(); // 获得表格资源

			// m_storeRowClass is set before createNormalStoreTable, which builds the table for
			// that row class.
			if (m_levelStatus == DETAIL_TYPE)
			{
				m_storeRowClass = m_topTableDetailClass;
				createNormalStoreTable(rc);

				if (m_detailShow2D)
				{
					setTableMode("尺码横排");
				}
			} else
			{
				m_storeRowClass = m_sumRowClass;
				createNormalStoreTable(rc);
			}

			// Subclasses can drop or reorder rows through filerSummaryResult before display.
			m_leftStoreTable.insertList(filerSummaryResult(result), true);
			m_tableContainer.revalidate();
			m_tableContainer.repaint();
		} catch (Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	/**
	 * 由子类实现,该函数基于规则进行过滤,并优化结果返回,供gui显示用
	 */
	protected List filerSummaryResult(List list)
	{
		return list;
	}

	protected void updateSearchPanel()
	{
		try
		{
			// If the branch control is not a RegionChoiceControl, the cast fails before assignment
			// and m_unitBox keeps its earlier value.
			m_unitBox = (RegionChoiceControl) m_conditionLeftPanel.getControlByName("branch");
			if (m_unitBox != null)
			{
				String type = null;
				if (m_isAdvanceSearch)
				{
					type = "advanced";
				} else
				{
					type = "common";
				}

				// Restores the region type saved by onPanelClosed; with none saved, only common
				// search falls back to 简单设置.
				ComboxValues combox = SystemSetupDialog.getComboxByName(REGION_PREFIX + type + this.getClass().getSimpleName());
				if (combox != null)
					m_unitBox.changeType(combox.getValue());
				else
				{
					if (!m_isAdvanceSearch)
						m_unitBox.changeType("简单设置");
				}

				// The region box is shown as a label with this unit's name when the unit is not
				// headquarters, or when a subclass forces it.
				if ((m_unitLabelSupport && !m_headorWarehouse) || mustInLabelStatus())
					m_unitBox.turn2LabelStatus(UnitInfoUtil.getThisUnitName());
			}
		} catch (ClassCastException ex)
		{

		}

		m_warehouse = (BasicCombox) m_conditionLeftPanel.getControlByName("warehouse");
		// Only when both controls exist does a region change refill the warehouse list.
		if (m_warehouse != null && m_unitBox != null)
		{
			//仓库和区域选择联动选择
			m_unitBox.setRegionChoiceListener(new MyRegionControlListener());
			//初始化仓库选择框
			changeWarehouseByUnit();
		}

		// Subclasses must override getPopulateList, which throws here; the same items fill both
		// level combos.
		List itemList = getPopulateList();

		// The firstLevel control is required: it is used without a null check.
		m_firstLevelBox = (BasicCombox) m_conditionLeftPanel.getControlByName("firstLevel");
		m_firstLevelBox.populateChoice(itemList);
		m_firstLevelBox.getJComboBox().addItemListener(listener);

		m_secondLevelBox = (BasicCombox) m_conditionLeftPanel.getControlByName("secondLevel");
		if (m_secondLevelBox != null)
		{
			m_secondLevelBox.populateChoice(itemList);
			m_secondLevelBox.getJComboBox().addItemListener(listener);
		}
	}

	protected boolean mustInLabelStatus()
	{
		return false;
	}

	/**
	 * Selects the first item whose name equals sel; with no match the selection stays as it was.
	 */
	private void setLevelComboBox(BasicCombox level, String sel)
	{
		int size = level.getJComboBox().getItemCount();
		for (int i = 0; i < size; i++)
		{
			GroupByItem item = (GroupByItem) level.getJComboBox().getItemAt(i);
			if (item.getName().equals(sel))
			{
				level.getJComboBox().setSelectedIndex(i);
				return;
			}
		}
	}

	/**
	 * One listener serves both level combos.
	 */
	private ItemListener listener = new MyItemListener();

	private class MyItemListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			if (m_canDoSummary == false)
				return;

			// Only SELECTED events count, so a change regroups once and not again for the
			// deselected item.
			if (e.getStateChange() == ItemEvent.SELECTED)
			{
				GroupByItem firstGroupBysel = (GroupByItem) m_firstLevelBox.getControlInputValue();
				String firstGroupItem = firstGroupBysel.getName();

				String secondGroupItem = "detail";

				if (m_secondLevelBox != null)
				{
					GroupByItem secondGroupBysel = null;
					secondGroupBysel = (GroupByItem) m_secondLevelBox.getControlInputValue();
					secondGroupItem = secondGroupBysel.getName();
				}

				// The same key on both levels is rejected unless either level is detail. With no
				// second box, secondGroupItem is "detail", so nothing is rejected.
				if (!"detail".equalsIgnoreCase(firstGroupItem) && !"detail".equalsIgnoreCase(secondGroupItem) && firstGroupItem.equalsIgnoreCase(secondGroupItem))
				{
					showDirectMessage("一级分组和二级分组不能相同");
					return;
				}

				// With no rows there is nothing to regroup; the new choice takes effect at the
				// next search.
				if (m_currentQueryResult != null && !m_currentQueryResult.isEmpty())
					doSummaryChange();
			}
		}
	}

	/**
	 * Set once at class load from whether this unit is headquarters; updateSearchPanel uses it to
	 * pick label status.
	 */
	static protected boolean m_headorWarehouse = false;

	private static final String REGION_PREFIX = "Region_";
	
	static
	{
		if (UnitInfoUtil.isThisHeadQuarter())
			m_headorWarehouse = true;
		else
			m_headorWarehouse = false;
	}

	private class MyRegionControlListener implements RegionChoiceControl.IRegionChoiceListener
	{
		public boolean doAction()
		{
			changeWarehouseByUnit();
			return true;
		}

	}

	/**
	 * 根据机构的选择刷新仓库选择列表
	 *
	 */
	private void changeWarehouseByUnit()
	{
		List warehouseList = null;
		List branchList = null;
		// "ALL" is passed on as the one-element list ["ALL"]; otherwise the region's unit list is
		// used. The selection is then reset to all warehouses.
		if (m_unitBox.getControlInputValue().toString().equals("ALL"))
		{
			branchList = new ArrayList();
			branchList.add(m_unitBox.getControlInputValue().toString());
		} else
		{
			branchList = m_unitBox.getUnitList();
		}
		warehouseList = UnitInfoUtil.getWarehouseNameList(branchList, false);
		m_warehouse.populateChoice(warehouseList);
		m_warehouse.setControlValue(UnitInfoUtil.ALL_WAREHOUSE);
		m_warehouse.refresh();
	}

	/**
	 * 处理输出过滤器的数据列表
	 * 按机构和仓库的选择进行过滤
	 */
	private List processOutputFilering(List inList)
	{
		// Returns the input as is when it is empty or when both branch and warehouse are set to
		// all.
		if (inList == null || inList.size() == 0)
			return inList;
		String warehouse = UnitInfoUtil.ALL_WAREHOUSE;
		if (m_warehouse != null)
			warehouse = (String) m_warehouse.getControlInputValue();
		String unit = (String) m_unitBox.getControlInputValue();
		//unit是ALL,并且warehouse是ALL_WAREHOUSE,
		if (unit.equals("ALL") && UnitInfoUtil.ALL_WAREHOUSE.equals(warehouse))
			return inList;
		//三种情况都要处理
		//1.unit是ALL,warehouse不是ALL_WAREHOUSE
		//2.unit不是ALL,warehouse是ALL_WAREHOUSE
		//3.unit不是ALL,warehouse不是ALL_WAREHOUSE
		boolean allUnit = unit.equals("ALL");
		boolean allWarehouse = warehouse.equals(UnitInfoUtil.ALL_WAREHOUSE);
		List result = new ArrayList();
		List selectedUnits = m_unitBox.getUnitList();
		for (int i = 0; i < inList.size(); i++)
		{
			AbstractModel m = (AbstractModel) inList.get(i);
			// Only ProductStockView rows carry a warehouse; for other rows it stays "", so they
			// never match a chosen warehouse.
			String ware = "";
			if (m instanceof ProductStockView)
			{
				ProductStockView view = (ProductStockView) m;
				ware = view.getWarehouse();
			}
			String bran = m.getBranchID();
			// With all branches and warehouse W1, only rows in W1 are kept; with chosen branches
			// and all warehouses, rows whose branch is in the region's unit list are kept;
			// otherwise both must match.
			if (allUnit && !allWarehouse) //1.unit是ALL,warehouse不是ALL_WAREHOUSE
			{
				if (warehouse.equals(ware))
				{
					result.add(m);
				}
			} else if (!allUnit && allWarehouse) //2.unit不是ALL,warehouse是ALL_WAREHOUSE
			{
				if (selectedUnits.contains(bran))
					result.add(m);
			} else if (selectedUnits.contains(bran) && warehouse.equals(ware))
			{
				result.add(m);
			}
		}
		return result;
	}
}
