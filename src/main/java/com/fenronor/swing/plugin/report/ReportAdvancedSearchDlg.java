/*
 * Builds its content in showDlg: the left panel comes from configuration, its two combos are
 * filled by copying the calling panel's combos, and UniversalSearchCreator's search panel goes on
 * the right. The creator calls back doSearch. doSearch builds the query through the chosen
 * OrderType, tells the handler before running it through the data manager, then passes on the rows
 * and the table resource ID. setAdvanceSearchHander must be called before searching or closing,
 * since both use m_handler.
 */
package com.fenronor.swing.plugin.report;

import com.fenronor.swing.common.ui.DynamicPanel;
import com.fenronor.swing.common.ui.IDynamicPanel;
import com.fenronor.swing.common.ui.ISearchHandler;
import com.fenronor.swing.common.ui.ISearchTemplate;
import com.fenronor.swing.common.ui.UniversalSearchCreator;
import com.fenronor.swing.common.ui.control.simple.BasicCombox;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.plugin.AbstractPluginPanel;
import com.fenronor.swing.core.plugin.IPluginResourceLoader;
import com.fenronor.swing.core.ui.dialog.IAdvancedSearchHandler;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;
import com.fenronor.swing.core.util.GroupByItem;
import com.fenronor.swing.tools.OrderSumupRow;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * 单据分析的高级查询框: 左边是单据类型和分组, 右边是高级查询条件.
 * 查询结果经 IAdvancedSearchHandler 交给发起查询的面板显示; 退出时把所选的分组交回.
 */
public class ReportAdvancedSearchDlg extends SizeSavedDlg implements ISearchHandler {
	private static final long serialVersionUID = 1L;

	private IPluginResourceLoader m_loader = null;

	private AbstractPluginPanel m_panel = null;

	private String m_leftID = null;

	private ISearchTemplate m_template = null;

	private UniversalSearchCreator m_creator = null;

	private IAdvancedSearchHandler m_handler = null;

	private BasicCombox m_orderType = null;

	private BasicCombox m_firstLevel = null;

	/**
	 * @param panelClass
	 *            发起查询的面板类, 按它保存对话框的大小
	 * @param template
	 *            查询模板的处理, 可以为null
	 */
	public ReportAdvancedSearchDlg(IPluginResourceLoader loader, AbstractPluginPanel panel, Class panelClass,
			String conditionID, String rulesID, String leftID, ISearchTemplate template) {
		setTitle("高级搜索");
		m_loader = loader;
		m_panel = panel;
		m_leftID = leftID;
		m_template = template;
		// The size is saved under this name, so every dialog opened for the same panel class
		// shares one size. It starts at 760 by 420.
		ownDlgName = "ADVANCED_SEARCH_" + panelClass.getSimpleName();
		m_initWidth = 760;
		m_initHeight = 420;
		try {
			m_creator = new UniversalSearchCreator(loader.getConfigResourceFrmDB(conditionID), loader
					.getConfigResourceFrmDB(rulesID));
		} catch (Exception ex) {
			// On failure only a log entry is written and m_creator stays null; showDlg then fails
			// on it, logs again and shows nothing.
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	public void setAdvanceSearchHander(IAdvancedSearchHandler handler) {
		m_handler = handler;
	}

	/**
	 * 以面板当前的单据类型(CURRENT_ORDER_TYPE)和第一级分组(CURRENT_FIRST_LEVEL)开始, 显示对话框
	 */
	public void showDlg(Map searchingObjects) {
		try {
			// Everything below is in one try, so a missing control, a missing map key or a null
			// creator is logged and the dialog stays hidden.
			IDynamicPanel left = DynamicPanel.createDynamicPanel(m_loader.getConfigResourceFrmDB(m_leftID));
			JPanel leftPanel = left.buildPanel();
			m_orderType = (BasicCombox) left.getControlByName("orderType");
			m_firstLevel = (BasicCombox) left.getControlByName("firstLevel");
			// These are copies, so the caller's combos are left alone; the chosen grouping goes
			// back only through processButton.
			copyChoices((BasicCombox) searchingObjects.get("CURRENT_ORDER_TYPE"), m_orderType);
			copyChoices((BasicCombox) searchingObjects.get("CURRENT_FIRST_LEVEL"), m_firstLevel);
			m_orderType.getJComboBox().addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Only SELECTED is handled, because a Swing combo change also fires DESELECTED
					// for the old item.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						onOrderTypeChanged();
					}
				}
			});
			// Search fields are set for the order type selected at opening; onOrderTypeChanged
			// redoes this on later changes.
			m_creator.setModelClass(((OrderType) m_orderType.getControlInputValue()).getModelInstance());
			m_creator.setSearchHandler(this);
			m_creator.setTemplateHandler(m_template);

			// Columns are margin, left panel, gap, search panel taking spare width, and margin.
			// The button row spans the three inner columns.
			JPanel content = new JPanel(new FormLayout("10dlu,p,4dlu,fill:p:grow,10dlu",
					"10dlu,fill:p:grow,5dlu,p,10dlu"));
			CellConstraints cc = new CellConstraints();
			content.add(leftPanel, cc.xy(2, 2));
			content.add(m_creator.getSearchPanel(), cc.xy(4, 2));
			content.add(buildBtnPanel(), cc.xyw(2, 4, 3));
			setContentPane(content);
			registerShortCut();
			setLocationRelativeTo(m_panel.getJPanel());
			setVisible(true);
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	/**
	 * 按所选单据类型和分组查询明细, 或按第一级分组合计
	 */
	public void doSearch(String query, Map param) {
		OrderType orderType = (OrderType) m_orderType.getControlInputValue();
		GroupByItem first = (GroupByItem) m_firstLevel.getControlInputValue();
		// Trashed items are always excluded. A user query q becomes "q AND o.statusE!='trashed'".
		String condition = " o.statusE!='trashed'";
		if (query != null && query.length() > 0) {
			condition = query + " AND" + condition;
		}
		// Only detail (0) or one-level grouping (1) is built here; secondGroup is passed as null,
		// so two-level rows never come from this dialog.
		int status = GroupByItem.DETAIL_ITEM_ENGLISH.equals(first.getName()) ? 0 : 1;
		orderType.buildQuery(status, first.getName(), null, condition);

		Map searchObjects = new HashMap();
		searchObjects.put("SHOW_MSG", Boolean.TRUE);
		searchObjects.put("CURRENT_ORDER_TYPE", m_orderType);
		// This holds OrderType's finer code, 0 to 4, while advancedSearch below gets only 0 or 1.
		searchObjects.put("CURRENT_STATUS", new Integer(orderType.getCurrentStatus()));
		m_handler.beforeAdvanceSearch(searchObjects);
		try {
			// 合计行在生成时按分组名换算分店名称
			if (status == 1) {
				OrderSumupRow.setGroupEnglishName(first.getName());
			}
			// If this fails, the error is logged after beforeAdvanceSearch has already run, and
			// the handler gets no advancedSearch call.
			List result = m_dataManager.universalQuery(orderType.getQuery(), param);
			m_handler.advancedSearch(result, orderType.getResourceID(), status);
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	public void doClear() {
	}

	protected void processButton(String cmd) {
		// OK hands back the first-level combo so the caller can take the chosen grouping; any
		// other button hands back null. In both cases the dialog is disposed.
		if (OK_BUTTON.equals(cmd)) {
			Map current = new HashMap();
			current.put("CURRENT_FIRST_LEVEL", m_firstLevel);
			m_handler.doAfterExitClick(current);
		} else {
			m_handler.doAfterExitClick(null);
		}
		dispose();
	}

	// 换单据类型时换用它的查询规则和分组
	private void onOrderTypeChanged() {
		OrderType orderType = (OrderType) m_orderType.getControlInputValue();
		try {
			// A failure here is logged, and the model class and grouping choices are still
			// switched below.
			m_creator.populateRules(m_loader.getConfigResourceFrmDB(orderType.getSearchRulesID()));
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		m_creator.setModelClass(orderType.getModelInstance());
		// The grouping choices are rebuilt from the new order type's model.
		m_firstLevel.populateChoice(GroupByItem.createFirstLevel(orderType.getModelInstance()));
	}

	private static void copyChoices(BasicCombox from, BasicCombox to) {
		List items = new ArrayList();
		// Items are read one by one from the source's Swing combo, then the source's current value
		// is selected. A null source throws, which showDlg catches and logs.
		for (int i = 0; i < from.getJComboBox().getItemCount(); i++) {
			items.add(from.getJComboBox().getItemAt(i));
		}
		to.populateChoice(items);
		to.setControlValue(from.getControlInputValue());
	}
}
