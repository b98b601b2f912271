/*
 * Runs an order entry screen with three panel states: browse (0), add (1) and edit (2).
 * getMiddlePanel builds the input-panel holder, the item table and the optional detail tabs, and
 * it must run before setOrderPanelStatus, because buildInputPanel fills that holder. Each state
 * change rebuilds the input panel and resets the toolbar. In add or edit, control events reach
 * public do<Name><Event> methods by reflection. Saving runs validateInput, saveGUI2Order (payment
 * dialog and negative-stock check) and universalSaver, then reloads every panel in the static
 * openPanels list whose current order number the saver reported as changed.
 */
package com.fenronor.swing.core.plugin;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.ui.IDynamicPanel;
import com.fenronor.swing.common.ui.IDynamicPanelBeanFactory;
import com.fenronor.swing.common.ui.IFuncKeyHitTableListner;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.IStoreTableRowSelectionListener;
import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.fenronor.swing.common.ui.control.IControlListener;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.ui.control.label.ChoiceLabel;
import com.fenronor.swing.common.ui.control.label.ChoiceObject;
import com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField;
import com.fenronor.swing.common.ui.control.simple.DoubleCurrencyTextField;
import com.fenronor.swing.common.ui.control.simple.ICachePopupListener;
import com.fenronor.swing.common.ui.table.IStoreTableEditListener;
import com.fenronor.swing.common.ui.table.StoreTableEditEvent;
import com.fenronor.swing.common.util.ExportTable2Excel;
import com.fenronor.swing.common.util.ICacheItem;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.BranchMoveOut;
import com.fenronor.swing.core.datasource.model.PaymentRecord;
import com.fenronor.swing.core.datasource.model.ProductDataView;
import com.fenronor.swing.core.datasource.model.ProductModelView;
import com.fenronor.swing.core.datasource.model.WholesaleOrder;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;
import com.fenronor.swing.core.plugin.handler.AbstractHandler;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.dialog.OrderCopyDlg;
import com.fenronor.swing.core.ui.dialog.OrderPasteDlg;
import com.fenronor.swing.core.ui.dialog.PageFormatDlg;
import com.fenronor.swing.core.ui.dialog.ProductInputDlg;
import com.fenronor.swing.core.ui.productdlg.SizeGroupUtil;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;
import com.fenronor.swing.core.ui.dialog.setup.SystemCompanyInfoSetup;
import com.fenronor.swing.core.util.ChineseMoney;
import com.fenronor.swing.core.util.OrderItemComparator;
import com.fenronor.swing.core.util.UserRightConfigFactory;
import com.fenronor.swing.core.util.WarningPlayback;
import com.fenronor.swing.fop.UniversalPrinter;

import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;

/**
 * Base class for one kind of order screen. Subclasses supply the config IDs, bean factories and
 * the search suffix, and may override the hooks that default to pass-through values here.
 */
public abstract class PluginPanelOrder2 extends AbstractPluginPanel implements
		IStoreTableRowSelectionListener, ICachePopupListener {
	/**
	 * Row spec for the left column: the input panel at preferred height, a 2dlu gap, then the item
	 * table, which is at least 75dlu and takes all extra height.
	 */
	private static final String tableLayout = "p,2dlu,fill:75dlu:grow";

	/**
	 * Single column spec that stretches its content to the full width; used both by the middle
	 * panel and by its inner left panel.
	 */
	private static final String innerLayout = "fill:p:grow";

	/**
	 * One-cell container whose content buildInputPanel replaces on every state change;
	 * getMiddlePanel creates it.
	 */
	private JPanel dynamicPanelHolder = null;

	/** 右边的明细面板及其表格(标题到表格) */
	private JComponent rightPanel = null;
	/**
	 * Maps tab title to detail table. It stays null when getDetailTableConfigPair returns null,
	 * and rowSelectionChanged and getDetailTable check for that.
	 */
	private Map m_detailTables = null;

	/**
	 * Control name read by the delayed focus timer. A second delayed call made before the first
	 * timer fires replaces the name both timers use.
	 */
	private String focusControlName = null;

	/**
	 * The object doSaveOrder got back from the saver. doEditOrder and doTrashedOrder compare it by
	 * identity with m_currentOrder and, when they match, reload the order from the database first.
	 */
	private Object savedOrder = null;

	// 当前order的deleted items (PluginPanelOrder3 删除明细时记入, 再录入同一商品时重用)
	protected List deletedItems = new ArrayList();

	/** 按款号录入商品的对话框(不录价格) */
	private ProductInputDlg productInputDlg = null;

	/**
	 * Static list shared by every order panel: onPanelActivated adds the panel, onPanelClosing
	 * removes it, and reloadChangedOrders walks it.
	 */
	private static List openPanels = new ArrayList();
	/**
	 * Timer from the most recent delayed focus request; the timer stops itself after firing once.
	 */
	private Timer focusTimer;

	/** 保存时需要检查负库存的单据类 */
	private static List stockCheckClasses = new ArrayList();
	/**
	 * Reset to false whenever adding or editing starts.
	 */
	protected boolean m_deleteReferItem = false;

	/** 默认的Table Panel */
	protected JComponent m_defaultTablePanel = null;

	/** 当前编辑的订单 */
	protected Object m_currentOrder = null;

	/** 左边输入面板 */
	protected IDynamicPanel m_leftInput = null;

	/**
	 * One-cell container with a lowered etched border that holds the scrolled item table.
	 */
	protected JPanel m_leftTableContainer = new JPanel();

	/**
	 * Item table created in createScrollStoreTable; it holds the order items shown and edited on
	 * the left.
	 */
	protected IStoreTable m_leftStoreTable = null;

	/** 价格缓存 */
	protected Map priceCache = new HashMap();

	/** 销售类型缓存 */
	protected Map m_saleTypeMapCache = new HashMap();
	
	static {
		// Only these exact classes get the negative-stock prompt in saveGUI2Order. The check uses
		// List.contains on Class objects, so subclasses of these classes are not matched.
		stockCheckClasses.add(BranchMoveOut.class);
		stockCheckClasses.add(WholesaleOrder.class);
	}

	/**
	 * Refills every detail tab from the first selected row only; getDetailList chooses the records
	 * for each tab title.
	 */
	public void rowSelectionChanged(IStoreTable storeTable) {
		// 右边明细表格显示所选订单项的相关记录
		List rows = storeTable.getSelectedRowList();
		// Returns before clearing anything, so when the selection becomes empty the tabs keep what
		// they showed last.
		if (null == m_detailTables || null == rows || rows.size() == 0)
			return;
		Iterator names = m_detailTables.keySet().iterator();
		while (names.hasNext()) {
			String name = (String) names.next();
			IStoreTable detailTable = (IStoreTable) m_detailTables.get(name);
			// Each table is cleared before it is filled; a null list from getDetailList leaves
			// that tab empty.
			detailTable.clearTable();
			List detailList = getDetailList(rows.get(0), name);
			if (null != detailList)
				detailTable.insertList(detailList, false);
		}
	}

	/**
	 * Cache popup callback; nothing happens here.
	 */
	public void doApply(ICacheItem itm) {

	}

	/**
	 * Cache popup callback; nothing happens here.
	 */
	public void doCancel() {

	}

	/**
	 * 执行面板激活时的缺省命令
	 */
	public void onPanelActivated(int defCmd, Object cmdContent) {
		// 检查权限
		int cmd = 1;
		// cmd starts at 1 (add) and falls to 0 (browse) when the user may not add on this panel. A
		// defCmd of 0, 1, 2 or 4 then overrides that choice, so only other defCmd values keep the
		// permission-based result. Example: defCmd 3 without the add right gives cmd 0, which
		// browses and shows the previous order.
		if (!UserRightConfigFactory.getUserRightConfig().isPanelAddable(
				getIPlugin().getPluginShowName(), getShowName())) {
			cmd = 0;
		}
		if (defCmd == 0
				|| defCmd == 1
				|| defCmd == 2
				|| defCmd == 4)
			cmd = defCmd;

		if (cmd == 1) {
			doAddOrder();
		} else if (cmd == 4) {
			// cmd 4 browses to a specific order; cmdContent must be the order number as a String.
			setOrderPanelStatus(0);
			if (null != cmdContent) {
				if (!locateOrder((String) cmdContent)) {
					showDirectMessage("对不起，没有找到单据" + cmdContent);
				}
			}
			adjustOrderToolBar();
		} else {
			// For cmd 0 or 2 the status is set, then m_currentOrder is cleared so that
			// doBackwardOrder starts from an empty bean rather than from a stale order.
			setOrderPanelStatus(cmd);
			// 显示上一张订单
			m_currentOrder = null;
			doBackwardOrder();
		}
		// Registers the panel so that saves in other panels can reload its order.
		openPanels.add(this);
	}

	/**
	 * 如果当前订单有任何变更，提示是否要保存
	 */
	public boolean onPanelClosing(JInternalFrame frm) {
		// Prompts only in add or edit state with at least one table row. An empty table closes
		// with no question.
		if (m_orderPanelStatus == 2
				|| m_orderPanelStatus == 1) {
			List leftTableData = m_leftStoreTable.getRowList();
			if (null != leftTableData && leftTableData.size() > 0) {
				// A refusal keeps the frame open and leaves the panel in openPanels.
				if (!showChoiceMessage("order_saving_warning")) {
					return false;
				}
			}
		}
		// Unregisters the panel so reloadChangedOrders no longer reaches it.
		openPanels.remove(this);
		return true;
	}

	/**
	 * 通知控件刷新
	 */
	public void refresh() {
		// Only the handlePerson control is refreshed; a panel config without that control makes
		// this a no-op.
		IDynamicComponent handlePerson = m_leftInput
				.getControlByName("handlePerson");
		if (null != handlePerson)
			handlePerson.refresh();
	}

	public void doAddOrder() {
		m_deleteReferItem = false;
		// A fresh bean from the order factory becomes the current order before status 1 rebuilds
		// the input panel in "add" mode and fills it.
		m_currentOrder = getOrderBeanFactory().createNewBeanInstance();
		setOrderPanelStatus(1);
		updateGUIFromOrder(m_currentOrder);
		// A 500 ms timer moves focus to the scan field once and then turns temporary focus
		// transfer back on.
		this.controlGrabFocus("scanPoint", 500);
	}

	public void doEditOrder() {
		// Stops on a null, trashed or completed order; checkBeforeEdit shows the message.
		if (!checkBeforeEdit())
			return;

		// 如果保存的订单和当前订单相同，从数据库载入
		if (savedOrder == m_currentOrder) {
			// This has to run before setOrderPanelStatus(2): locateOrder does nothing outside
			// browse status, so calling it later would skip the reload.
			this.reloadOrder();
		}

		m_deleteReferItem = false;
		setOrderPanelStatus(2);
		updateGUIFromOrder(m_currentOrder);
	}

	public void doDeleteOrder() {
		// Only an order already trashed by doTrashedOrder may be deleted; live orders must be
		// trashed first.
		if (null == m_currentOrder) {
			this.showMessage("no_order_delete");
			return;
		}
		BasicOrder order = (BasicOrder) m_currentOrder;
		if (!order.getStatusE().equalsIgnoreCase("trashed")) {
			this.showMessage("only_can_delete_trashed");
			return;
		}
		if (!showChoiceMessage("order_delete_warning"))
			return;
		try {
			boolean isOtherBranch = isOtherBranchOrder();
			// The delete query is generated only for orders whose branch ID matches this unit's
			// code.
			order
					.setGenerateDelQuery(!isOtherBranch);
			DataSourceFactory.getUserSourceManager().universalDeleter(order);
			m_currentOrder = null;
			// After deleting, the panel shows the previous order. When there is none, it shows an
			// empty bean with a blank status and a toolbar that offers only add.
			doBackwardOrder();
			if (null == m_currentOrder) {
				updateGUIFromOrder((BasicPersistObject) getOrderBeanFactory()
						.createEmptyBeanInstance());
				updateControl("status", "");
				adjustOrderToolBar();
			}
		} catch (Exception exp) {
			// A failed delete is only logged, and m_currentOrder keeps the undeleted order.
			m_logger.error(ResourceUtil.printExceptionStack(exp));
		}

	}

	public void doSaveOrder() {
		// Validation failures leave the panel in its editing state.
		if (!m_leftInput.validateInput())
			return;
		List leftTableData = m_leftStoreTable.getRowList();
		// An order with no items can still be saved, but only after the user confirms.
		if (null == leftTableData || leftTableData.size() == 0) {
			if (!showChoiceMessage("order_saving_emtpy"))
				return;
		}
		BasicOrder currentOrder = (BasicOrder) m_currentOrder;
		// A draft stays a draft unless the user agrees to finalize it; "undrafting" is also the
		// status that triggers the negative-stock check.
		if ("draft".equalsIgnoreCase(currentOrder.getStatusE())) {
			if (showChoiceMessage("order_saving_as_drafting")) {
				currentOrder.setStatusE("undrafting");
			}
		}
		try {
			// A false result (payment cancelled, stock refusal, error) aborts the save and keeps
			// the panel in add or edit state.
			if (saveGUI2Order(currentOrder)) {
				m_currentOrder = getDataSourceManager()
						.universalSaver(currentOrder);
				// 保存带数据库id的记录
				savedOrder = m_currentOrder;
				// Price and sale-type caches last only while one order is being entered; they are
				// also cleared on cancel.
				this.priceCache.clear();// 清空缓存
				m_saleTypeMapCache.clear();// 清空缓存
				setOrderPanelStatus(0);
				updateGUIFromOrder(m_currentOrder);
				// 处理更新过的订单
				List updateList = ((BasicOrder) m_currentOrder)
						.getNeedUpdateList();
				// The saver can report other order numbers it changed; panels showing those orders
				// reload them.
				if (null != updateList) {
					PluginPanelOrder2.reloadChangedOrders(updateList);
				}
			}
		} catch (Exception exp) {
			// Every exception from saving is reported with the duplicate order number message.
			this.showMessage("may_duplicate_order_number");
			m_logger.error(ResourceUtil.printExceptionStack(exp));
		}

	}

	/**
	 * 作废订单
	 */
	public void doTrashedOrder() {
		// With no current order the command does nothing, not even a message.
		if (null == m_currentOrder)
			return;
		try {
			if (!showChoiceMessage("order_trash_confirmed"))
				return;
			// 如果保存的订单和当前订单相同，从数据库载入
			if (savedOrder == m_currentOrder) {
				// The reload comes before the trashed check, so that check sees the status stored
				// in the database.
				this.reloadOrder();
			}

			BasicOrder order = (BasicOrder) m_currentOrder;
			if (order.getStatusE().equalsIgnoreCase("trashed")) {
				this.showMessage("order_already_trashed");
				return;
			}

			boolean isOtherBranch = isOtherBranchOrder();
			// 判断是否要生成库存记录
			order.setGenStockChangeRecord(!isOtherBranch);
			if (order.getStatusE().equals("draft")) {
				order.setGenStockChangeRecord(false);
			}
			// The order is saved with status "trashing".
			order.setStatusE("trashing");
			m_currentOrder = getDataSourceManager().universalSaver(order);
			// Only the input panel is refilled here; the item table keeps its rows.
			m_leftInput.restoreFromBeanClass(order);
			adjustOrderToolBar();
			// 处理更新过的订单
			List updateList = ((BasicOrder) m_currentOrder).getNeedUpdateList();
			if (null != updateList) {
				PluginPanelOrder2.reloadChangedOrders(updateList);
			}
		} catch (Exception exp) {
			m_logger.error(ResourceUtil.printExceptionStack(exp));
		}
	}

	public void doCancelOrder() {
		// Clears both caches so the next order reloads prices and sale types.
		this.priceCache.clear();// 清空缓存
		m_saleTypeMapCache.clear();// 清空缓存

		BasicOrder order = (BasicOrder) m_currentOrder;
		// Browse status is set first because locateOrder only works in browse status.
		setOrderPanelStatus(0);
		// An order that has a database ID is reloaded by number, which drops unsaved edits. A new
		// order that was never saved is discarded, and the previous order is shown instead.
		if (null != order && null != order.getDatabaseID()) {
			locateOrder(order.getOrderNumber());
		} else {
			m_currentOrder = null;
			doBackwardOrder();
			if (null == m_currentOrder) {
				updateGUIFromOrder(getOrderBeanFactory()
						.createEmptyBeanInstance());
				updateControl("status", "");
				adjustOrderToolBar();
			}
		}
	}

	public void doCopyOrder() {
		// Copying is allowed only in browse status.
		if (m_orderPanelStatus != 0) {
			showMessage("ONLY_USER_WHEN_BROWSE");
			return;
		}
		OrderCopyDlg copyDlg = new OrderCopyDlg();
		List saveList = null;
		BasicOrder order = (BasicOrder) m_currentOrder;
		// Selection 0 copies every item of the order. Selection 1 copies the selected table rows.
		// Any other selection passes a null list on to combineSameProduct.
		if (copyDlg.getSelection() == 0) {
			saveList = new ArrayList(order.getOrderItems());
		}
		// 复制选中行
		else if (copyDlg.getSelection() == 1) {
			List selectedRows = m_leftStoreTable.getSelectedRowList();
			if (null == selectedRows || selectedRows.size() == 0) {
				showMessage("NO_SELECT_FOR_COPY");
				return;
			}
			saveList = new ArrayList();
			if (null != selectedRows && selectedRows.size() > 0) {
				for (int i = 0; i < selectedRows.size(); i++) {
					try {
						AbstractModel rowModel = (AbstractModel) selectedRows
								.get(i);
						// Sum-up and group-by rows are table artefacts, not order items, so they
						// are left out. Rows that are not AbstractModel are skipped through the
						// caught ClassCastException.
						if (!rowModel.isSumupRow() && !rowModel.isGroupByRow()) {
							saveList.add(rowModel);
						}
					} catch (ClassCastException exp) {
					}
				}
			}
		}
		// Items of the same product are merged before they go to the paste buffer with their
		// source order.
		OrderPasteDlg
				.addCopyItem(order, AbstractHandler.combineSameProduct(saveList));
	}

	/**
	 * 粘贴订单
	 */
	public void doPasteOrder() {
		// Pasting is allowed only in add status.
		if (m_orderPanelStatus != 1) {
			showMessage("ONLY_PASTE_WHEN_ADD");
			return;
		}
		OrderPasteDlg copyDlg = new OrderPasteDlg(getBeanFactory(),
				getOrderPaste());
		List orderItems = copyDlg.getPasteOrderItemList();
		// The items are converted before being appended. When the dialog returns null, nothing is
		// converted or appended.
		processPasteOrder(orderItems, copyDlg.isSameTypeCopy());
		if (null != orderItems) {
			// The pasted rows are appended, and the totals and special rows are rebuilt.
			m_leftStoreTable.addList(orderItems, true);
			orderModelChanged(true);
		}
	}

	/**
	 * 下一张订单
	 */
	public void doForwardOrder() {
		// A pending add or edit is first saved or cancelled. If it stays unresolved (for example
		// the save was aborted), the status is not browse and nothing moves.
		resolvePendingOrder();
		if (m_orderPanelStatus != 0)
			return;
		BasicPersistObject bean = (BasicPersistObject) m_currentOrder;
		if (null == bean)
			return;
		// getFrontRecord supplies the neighbour in the forward direction; a beep signals that
		// there is none.
		BasicPersistObject frontBean = (BasicPersistObject) getDataSourceManager()
				.getFrontRecord(bean);
		if (null != frontBean) {
			m_currentOrder = frontBean;
			updateGUIFromOrder(m_currentOrder);
			adjustOrderToolBar();
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * 上一张订单
	 */
	public void doBackwardOrder() {
		resolvePendingOrder();
		if (m_orderPanelStatus != 0)
			return;
		BasicPersistObject bean = (BasicPersistObject) m_currentOrder;
		// With no current order an empty bean is used as the starting point. If the factory
		// throws, null is passed to getBackRecord.
		if (null == bean) {
			try {
				bean = (BasicPersistObject) getOrderBeanFactory()
						.createEmptyBeanInstance();
			} catch (Exception exp) {
			}
		}
		BasicPersistObject backBean = (BasicPersistObject) getDataSourceManager()
				.getBackRecord(bean);
		if (null != backBean) {
			m_currentOrder = backBean;
			updateGUIFromOrder(m_currentOrder);
			adjustOrderToolBar();
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * 输出整个订单表格到EXCEL
	 */
	public void doExcelOrder() {
		// Users without the export right get nothing; the rights check handles any feedback.
		if (!hasRightExcelExport())
			return;

		try {
			BasicOrder order = (BasicOrder) this.m_currentOrder;
			ExportTable2Excel toExcel = new ExportTable2Excel();
			// Cancelling the file chooser ends the export quietly.
			if (!toExcel.showFileSelection(this.getJPanel())) {
				return;
			}
			toExcel.exportOrderToSheet(m_leftStoreTable.getJTable(), order
					.getExcelExportInfo(), 6);
			toExcel.saveFile();

		} catch (Exception e) {
			e.printStackTrace();
			m_logger.error(e);
			this.showMessage("export_to_excel_failure");
		}
	}

	/**
	 * 订单中的打印功能
	 */
	public void doPrintOrder() {
		if (!hasRightPrint())
			return;
		BasicOrder currentOrder = (BasicOrder) this.m_currentOrder;
		if (null == currentOrder)
			return;
		// The print header map comes from the order, plus three company info entries for the
		// template.
		Map headMap = currentOrder.getOrderPrintInfo();
		headMap.put("FIRST_TITLE", SystemCompanyInfoSetup
				.getCompanyInfo("FIRST_TITLE"));
		headMap.put("COMPANY_PHONE", SystemCompanyInfoSetup
				.getCompanyInfo("COMPANY_PHONE"));
		headMap.put("COMPANY_ADDRESS", SystemCompanyInfoSetup
				.getCompanyInfo("COMPANY_ADDRESS"));
		Double totalAmount = currentOrder.getAmount();
		// The amount in Chinese currency words is added only when the order has a total.
		if(null != totalAmount){
			headMap.put("TOTAL_AMOUNT_CHINESE", ChineseMoney.NumToRMBStr(totalAmount));
		}
		PageFormatDlg dlg = new PageFormatDlg(m_leftStoreTable, headMap,
				currentOrder.getBusinessType());
		// A null or blank template choice means the dialog was cancelled, and nothing is printed.
		String templateURL = dlg.getChoose();
		if (null != templateURL && templateURL.trim().length() != 0) {
			UniversalPrinter.setDebug(false);
			UniversalPrinter.setPrintLandScape(dlg.isPrintLandScape());
			UniversalPrinter.print2AWT(headMap, m_leftStoreTable, templateURL,
					dlg.doPreview());
		}
	}

	public boolean locateOrder(String orderNumber) {
		resolvePendingOrder();
		// Works only in browse status; it first resolves any pending add or edit.
		if (m_orderPanelStatus != 0)
			return false;
		Object order = getOrderBeanFactory()
				.createEmptyBeanInstance();
		// The query targets the entity named by the simple class name of the factory's empty bean.
		// Example: a bean of class com.x.WholesaleOrder gives "from WholesaleOrder o where ...".
		String className = order.getClass().getName();
		String shortName = className.substring(className.lastIndexOf('.') + 1);
		// 转义单引号，避免单号中的引号破坏查询语句
		String escapedNumber = String.valueOf(orderNumber).replace("'", "''");
		String hql = "from " + shortName + " o where o.orderNumber='"
				+ escapedNumber + "'";
		try {
			// No match returns false and leaves the current order and the GUI unchanged.
			Object currentOrder = getDataSourceManager()
					.singelObjectQuery(hql, null);
			if (null == currentOrder) {
				return false;
			}
			m_currentOrder = currentOrder;
			updateGUIFromOrder(m_currentOrder);
			adjustOrderToolBar();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 订单查询
	 */
	public void doSearchOrder() {
		// Opens the search panel for the same bean type; the subclass suffix picks the search
		// variant.
		new OrderFinderPanel(this, "ORDER_SEARCH_TABLE_RESOURCE_ID",
				getOrderBeanFactory().createEmptyBeanInstance(),
				getOrderSearchSuffix());
	}

	/**
	 * 编辑之前的检查
	 * 
	 * @return 编辑之前可不可
	 */
	protected boolean checkBeforeEdit() {
		// The checks run in order: no order, trashed, then the completed status string, which is
		// compared literally.
		if (null == m_currentOrder) {
			this.showMessage("no_order_edit");
			return false;
		}
		BasicOrder order = (BasicOrder) m_currentOrder;
		if ("trashed".equalsIgnoreCase(order.getStatusE())) {
			this.showMessage("EDIT_TRAHSED_ORDER_ERROR");
			return false;
		}
		if ("完成".equalsIgnoreCase(order.getStatusE())) {
			this.showDirectMessage("对不起，您不能修改完成状态的单据");
			return false;
		}
		return true;
	}

	/**
	 * 转换粘贴过来的订单项
	 * 
	 * @param itemList
	 *            粘贴的订单项
	 */
	protected void processPasteOrder(List itemList, boolean sameTypeCopy) {
		// 如果是同样类型直接返回，优化操作
		if (sameTypeCopy || null == itemList)
			return;
		// 重新计算折扣率
		for (int i = 0; i < itemList.size(); i++) {
			// Items pasted from an order of a different type get their wholesale price reset to
			// the product price and a discount of 1. Example: product price 100 gives wholesale
			// price 100 and discount 1. Same-type pastes keep their prices.
			BusinessOrderItem item = (BusinessOrderItem) itemList.get(i);
			item.setWholeSalePrice(item.getProductPrice());
			item.setWholeSaleDiscount(new Double(1));
		}
	}

	/**
	 * Default paste strategy is null; subclasses may supply one for OrderPasteDlg.
	 */
	protected OrderPasteDlg.IOrderPaste getOrderPaste() {
		return null;
	}

	/**
	 * 打开查询页面的后缀
	 * 
	 * @return 后缀
	 */
	protected abstract String getOrderSearchSuffix();

	/**
	 * 订单更新后被调用
	 * 
	 * @param modelReload
	 *            左边表格不仅仅是数值变化
	 */
	protected void orderModelChanged(boolean modelReload) {
		// Every table-changing path funnels through here, so subclasses can hook all item changes
		// in one place.
		updateTotalAmount(modelReload);
	}

	/**
	 * 设置订单面板的状态
	 * 
	 * @param status
	 *            设置订单面板的状态
	 */
	protected void setOrderPanelStatus(int status) {
		// The status is stored first because adjustOrderToolBar and other readers use the field.
		m_orderPanelStatus = status;
		if (status == 0) {
			buildInputPanel("browse");
			// Browse builds a read-only panel and attaches no control listener, so control events
			// are not dispatched while browsing.
			m_leftInput.setEditable(false);
			adjustOrderToolBar();
		} else {
			if (status == 2) {
				buildInputPanel("edit");
			} else {
				buildInputPanel("add");
			}
			// 增加控件的监听
			m_leftInput.addControlListener(new OrderControlListener());
			adjustOrderToolBar();
		}
	}

	/**
	 * 按订单面板的状态配置工具条可用状态
	 */
	protected void adjustOrderToolBar() {
		// Browse status enables everything and then switches off the editing-only buttons.
		if (m_orderPanelStatus == 0) {
			setAllBtnEnabled(true);
			setBtnEnabledByName("save", false);
			setBtnEnabledByName("cancel", false);
			// 处理订单导入; 引用、粘贴、折扣和费用只在新增或编辑时可用
			setBtnEnabledByName("stockImport", false);
			String[] editOnly = { "book", "request", "inbound", "paste",
					"discount", "itemDiscount", "expenses", "excelImport" };
			for (int i = 0; i < editOnly.length; i++) {
				setBtnEnabledByName(editOnly[i], false);
			}
			if (null != m_currentOrder) {
				BasicOrder order = (BasicOrder) m_currentOrder;
				// 如果是已经作废的,不能再次作废或者编辑
				if (order.getStatusE().equalsIgnoreCase("trashed")) {
					setBtnEnabledByName("trashed", false);
					setBtnEnabledByName("edit", false);
				} else {
					setBtnEnabledByName("delete", false);
					setBtnEnabledByName("trashed", true);
					setBtnEnabledByName("edit", true);
				}

				String branch = order.getBranchID();
				// Orders from another branch, including a null branch, cannot be edited here.
				if (!UnitInfoUtil.getThisUnitCode().equalsIgnoreCase(branch)) {
					setBtnEnabledByName("edit", false);
				}

			} else {
				// With no order to browse, only add remains enabled.
				setAllBtnEnabled(false);
				setBtnEnabledByName("add", true);
			}
		} else {
			// Add and edit enable only the listed buttons. Book, paste and Excel import need add
			// status (1).
			setAllBtnEnabled(false);
			setBtnEnabledByName("save", true);
			setBtnEnabledByName("cancel", true);
			setBtnEnabledByName("forward", true);
			setBtnEnabledByName("backward", true);
			setBtnEnabledByName("search", true);
			setBtnEnabledByName("stockImport", true);
			// 引用单据、折扣和费用; 引用批发订单、粘贴和Excel导入只在新增时
			setBtnEnabledByName("request", true);
			setBtnEnabledByName("inbound", true);
			setBtnEnabledByName("discount", true);
			setBtnEnabledByName("itemDiscount", true);
			setBtnEnabledByName("expenses", true);
			setBtnEnabledByName("book", m_orderPanelStatus == 1);
			setBtnEnabledByName("paste", m_orderPanelStatus == 1);
			setBtnEnabledByName("excelImport", m_orderPanelStatus == 1);
		}
	}

	/**
	 * 将Order中的数据反应到控件上
	 * 
	 * @param obj
	 *            订单
	 */
	protected void updateGUIFromOrder(Object obj) {
		if (null == obj)
			return;
		BasicOrder order = (BasicOrder) obj;
		// The table is cleared before the restore, so an exception below leaves it empty or partly
		// filled, and the error is only logged.
		m_leftStoreTable.clearTable();
		try {
			m_leftInput.restoreFromBeanClass(obj);
			// A sorted copy is shown; the order's own item list keeps its order.
			List items = new ArrayList(order.getOrderItems());
			// 按订单项比较器排序
			Collections.sort(items, new OrderItemComparator());
			m_leftStoreTable.insertList(items, false);
		} catch (Exception exp) {
			m_logger.error(ResourceUtil.printExceptionStack(exp));
		}
	}

	/**
	 * 将控件中的数据反应到Order的Bean中
	 * 
	 * @param obj
	 *            订单
	 */
	protected boolean saveGUI2Order(Object obj) {
		// A null order counts as saved.
		if (null == obj)
			return true;
		try {
			// 结束表格编辑，并将输入面板的数据保存到订单中
			m_leftStoreTable.stopEditing();
			m_leftInput.saveToBeanClass(obj);
			List items = processTableListBeforeSave(m_leftStoreTable.getRowList());
			// A null list from the hook returns success and skips the payment and stock checks.
			if(null == items)return true;
			BasicOrder order = (BasicOrder) obj;
			// needCallBeforeSave's result is returned by every path that is not aborted.
			boolean doFinish = order.needCallBeforeSave(items);
			// 是否需要显示付款界面，如果是草稿，不需要显示付款界面
			if (!"draft".equals(order.getStatusE())
					&& order.isShowPaymentDlg()) {
				// The dialog is shown from its constructor, and the amount is read right after the
				// constructor returns; a null amount means the user cancelled.
				PluginPanelOrder2.PaymentDialog payDlg = new PluginPanelOrder2.PaymentDialog(
						order);
				if (null == payDlg.getFinalPaymentAmount()) {
					return false;
				} else {
					order.setPaid(payDlg.getFinalPaymentAmount());
				}
			}
			// 判断是否要提示负库存
			if (obj instanceof BusinessOrder) {
				BusinessOrder businessOrder = (BusinessOrder) obj;
				// 如果是需要检查库存的单据而且状态是undrafting，继续
				if (stockCheckClasses.contains(businessOrder.getClass())
						&& "undrafting".equalsIgnoreCase(businessOrder.getStatusE())) {
					// A null list means no product goes below zero.
					String errList = AbstractHandler
							.showMinusStockMsg(businessOrder);
					if (null == errList)
						return doFinish;
					if (showDirectChoiceMessage("下列商品库存已经不足，会产生负库存，您还要继续吗?\n"
							+ errList)) {
						// 检查是否可以继续保存
						if (UserRightConfigFactory.getUserRightConfig()
								.isAllowed("允许负库存销售"))
							return doFinish;
						this.showDirectMessage("对不起，您没有进行负库存销售的权限。");
						return false;
					} else {
						return false;
					}
				} else {
					return doFinish;
				}
			}
			return doFinish;
		} catch (Exception exp) {
			m_logger.error(ResourceUtil.printExceptionStack(exp));
			return false;
		}
	}

	/**
	 * 保存前处理表格中的订单项; 子类可改动订单或订单项
	 */
	protected List processTableListBeforeSave(List srcList) {
		// Hook that returns the rows unchanged; returning null ends saveGUI2Order successfully
		// without its checks.
		return srcList;
	}

	protected abstract String getLeftStoreTableConfigID();

	protected abstract String getLeftDynamicPanelConfigID();

	/**
	 * 通过配置获取一个工厂产生的对象，
	 * 
	 * @return 对象
	 */
	protected IDynamicPanelBeanFactory getOrderBeanFactory() {
		// Subclasses supply the order factory. buildInputPanel falls back to a panel without a
		// factory when this returns null.
		return null;
	}

	/**
	 * 创建表格中的对象
	 * 
	 * @return 创建表格中的对象
	 */
	protected Object createNewTableRecord() {
		// New table rows come from the row bean factory, so getBeanFactory must be overridden
		// before items can be added.
		return getBeanFactory().createNewBeanInstance();
	}

	/**
	 * 获取表格中对象的工厂
	 * 
	 * @return 工厂
	 */
	protected IDynamicPanelBeanFactory getBeanFactory() {
		return null;
	}

	/**
	 * 读取所选的记录: 扫描框按条码加入一个商品(已有则数量加一), 按款号打开商品录入对话框
	 * 
	 * @param controlName
	 *            加载后继续跳转的控件名
	 * @return 继续跳转的控件
	 */
	protected IDynamicComponent loadRecords(String controlName) {
		// Resolves the named input control; an unknown name does nothing.
		IDynamicComponent control = m_leftInput.getControlByName(controlName);
		if (null == control)
			return null;
		String inputValue = (String) control.getControlInputValue();
		// The lookup key is barCode unless the control's label is a ChoiceLabel, whose current
		// choice name becomes the key.
		String choiceKey = "barCode";
		if (control.getLabel() instanceof ChoiceLabel) {
			choiceKey = ((ChoiceObject) ((ChoiceLabel) control.getLabel())
					.getChoice()).getName();
		}
		// Only the productModelID choice goes through the model dialog; every other key is treated
		// as a barcode search.
		boolean modelInput = "productModelID".equals(choiceKey);
		// For model input the pre-input check runs twice: on the scanned text here and on the
		// found model ID below. A refusal here gives no message.
		if (!modelInput || doBeforeInput(inputValue, true, false)) {
			// inserted stays false when nothing is found or when doBeforeInput rejects the found
			// product, and either case plays a warning and shows product_not_exist.
			boolean inserted = false;
			if (modelInput) {
				ProductModelView modelView = AbstractHandler.loadProductModel(
						inputValue, choiceKey, "PRODUCT_MODEL_CHOOSE_TABLE_RESOURCE_ID");
				if (null != modelView
						&& doBeforeInput(modelView.getProductModelID(), true, true)) {
					// inputModel returns false only when the model has no products; a model
					// already in the table or a cancelled dialog counts as handled.
					inserted = inputModel(modelView.getProductModelID());
				}
			} else {
				ProductDataView prodView = AbstractHandler.loadProductWithBarcode(
						inputValue, "PRODUCT_CHOOSE_TABLE_RESOURCE_ID");
				if (null != prodView && doBeforeInput(prodView.getProductID(), false, true)) {
					addProductRow(prodView);
					inserted = true;
				}
			}
			if (!inserted) {
				WarningPlayback.play();
				showMessage("product_not_exist");
			}
		}
		// The scan field is always cleared, and null is always returned, so the refocus branch in
		// enterHit does not run for this path.
		control.setControlValue("");
		AbstractDynamicComponent.setTempTransferFocus(false);
		return null;
	}

	/**
	 * 输入商品之前所作检查
	 * @param input
	 * @param modelInput
	 * @param modelNotFound
	 * @return
	 */
	protected boolean doBeforeInput(String input, boolean modelInput ,boolean modelNotFound){
		// Default accepts every input. Arguments: the text or ID, whether it came from model
		// input, and whether it is checked after a lookup (true) or before one (false).
		return true;
	}

	/**
	 * 商品的单价, 按款号查询; 返回null时用商品的标准价
	 * 
	 * @param barCode
	 *            款号
	 */
	protected Double loadPrice(String barCode) {
		// Default gives no special price, so priceOrderItem keeps the product's standard price.
		return null;
	}

	/**
	 * 为真时单价记为批发价, 折扣为单价与标准价之比; 否则按单价原价(折扣1)记入
	 */
	protected boolean useWholesalePrice() {
		// Default false: the chosen price replaces the product price as well as the wholesale
		// price.
		return false;
	}

	/**
	 * 对方单位是否供应商: 供应商的单据录入商品时不显示库存
	 */
	protected boolean isSuppplier() {
		// Default false: the product input dialog shows stock.
		return false;
	}

	/**
	 * 重算合计前加入特殊行(如折扣行)
	 */
	protected void doBeforeAddDiscoutRow() {
	}

	/**
	 * 重新计算单据合计
	 * 
	 * @param fireEvent
	 *            为真时重建特殊行
	 */
	public void updateTotalAmount(boolean fireEvent) {
		// Only BusinessOrder orders have a computed total; other orders are left untouched.
		if (!(m_currentOrder instanceof BusinessOrder))
			return;
		if (fireEvent) {
			// Special rows are removed and rebuilt before the total is computed, so the rebuilt
			// rows take part in it.
			m_leftStoreTable.removeSpecialRows();
			doBeforeAddDiscoutRow();
		}
		// The total goes through updateControl, which also writes it back into the current order.
		updateControl("amount", ((BusinessOrder) m_currentOrder)
				.computeOrderTotalAmount(m_leftStoreTable.getRowList()));
		m_leftStoreTable.notifyAllTable();
	}

	/**
	 * 引用订单; 本单据没有可引用的订单
	 */
	public void doBookOrder() {
		// Default booking command: outside add status it says booking needs add status; in add
		// status it reports that there is nothing to book.
		showMessage(getOrderPanelStatus() != 1 ? "only_adding_can_use"
				: "no_order_for_selected");
	}

	/**
	 * 对方单位改变后重算合计
	 */
	public void doPartnerNameItem() {
		// Called through dispatchControlEvent as do + PartnerName + Item when the partner control
		// changes.
		orderModelChanged(true);
	}

	/**
	 * 按款号或条码(价格缓存)给明细定价
	 */
	protected void priceOrderItem(BusinessOrderItem item) {
		String modelID = item.getProductModelID();
		Double price = null;
		if (null != modelID) {
			// containsKey also caches null results, so a model without a special price is not
			// queried again until the caches are cleared on save or cancel.
			if (!priceCache.containsKey(modelID)) {
				priceCache.put(modelID, loadPrice(modelID));
			}
			price = (Double) priceCache.get(modelID);
		}
		if (null == price) {
			price = item.getProductPrice();
		}
		// Example: loadPrice gives 80 for the model and the product price is 100. By default both
		// the product price and the wholesale price become 80. With useWholesalePrice true the
		// product price stays 100 and only the wholesale price becomes 80.
		if (!useWholesalePrice()) {
			item.setProductPrice(price);
		}
		item.setWholeSalePrice(price);
		// The discount is reset to 1 and the row recomputed with false, the same flag the edit
		// listener uses for price edits.
		item.setWholeSaleDiscount(new Double(1.0));
		item.recompute(new Boolean(false));
	}

	/**
	 * 新增或编辑时删除表格中所选的明细, beforeDeleteOrderItem同意后
	 */
	private void deleteOrderItems() {
		// Items can be deleted only in add or edit status.
		if (m_orderPanelStatus != 1 && m_orderPanelStatus != 2)
			return;
		if (m_leftStoreTable.getJTable().getSelectedRowCount() == 0) {
			showMessage("no_selection_in_table_del");
			return;
		}
		// The default hook asks for confirmation; declining leaves the rows untouched.
		if (beforeDeleteOrderItem()) {
			m_leftStoreTable.removeByList(m_leftStoreTable.getSelectedRowList());
			orderModelChanged(true);
		}
	}

	/**
	 * 商品载入表格之前, 子类补充明细(如盘点单的账面数量); 返回false时不加入该商品
	 * 
	 * @param isOrderLoad
	 *            为真时是载入单据, 否则是录入商品
	 */
	public boolean doAfterLoad(BusinessOrderItem item, boolean isOrderLoad) {
		// Default keeps every item unchanged.
		return true;
	}

	/**
	 * 按条码在表格中加入一个商品, 已有则数量加一
	 */
	protected void addProductRow(ProductDataView prodView) {
		// Products are matched by product ID among the current rows.
		BusinessOrderItem orderItem = AbstractHandler.findItem(
				m_leftStoreTable.getRowList(), prodView.getProductID());
		if (null == orderItem) {
			// A new row is priced, given the next item number, and set to amount 1 before the hook
			// may reject it. A rejection returns before insertion and before the totals are
			// recomputed.
			orderItem = (BusinessOrderItem) createNewTableRecord();
			orderItem.copyFromProductAttr(prodView);
			priceOrderItem(orderItem);
			orderItem.setOrderTotal(AbstractHandler.findNextOrderItemNum(
					m_leftStoreTable.getRowList(), prodView));
			orderItem.setAmount(new Integer(1));
			if (!doAfterLoad(orderItem, false))
				return;
			m_leftStoreTable.insertOneRow(orderItem, false);
		} else {
			// An existing row only has its amount raised by one and is not repriced. Example:
			// scanning the same barcode three times gives one row with amount 3.
			orderItem.setAmount(new Integer(orderItem.getAmount().intValue() + 1));
		}
		orderModelChanged(true);
	}

	/**
	 * 按款号打开商品录入对话框, 把录入数量的商品加入表格
	 */
	protected boolean inputModel(String productModelID) {
		// A model already in the table is not opened again; the message is shown and true is
		// returned, so loadRecords adds no second warning.
		if (AbstractHandler.modelExistInTable(m_leftStoreTable.getRowList(),
				productModelID)) {
			showMessage("model_exist_in_table");
			return true;
		}
		BaseOrderItemCreator creator = new BaseOrderItemCreator();
		// The creator's product list is built here only to test for an empty model; an empty list
		// reports failure.
		if (creator.createOrderItem(productModelID).isEmpty())
			return false;
		ProductInputDlg.ProductInputVisitor visitor = new ProductInputDlg.ProductInputVisitor();
		visitor.setTableRowClass(getBeanFactory().getBeanClass());
		visitor.setModelID(productModelID);
		visitor.setPartnerName((String) getControlValue("partnerName"));
		visitor.setPanelClass(getClass());
		visitor.setHideStock(isSuppplier());
		// The dialog is created once per panel and reused for later models.
		if (null == productInputDlg) {
			productInputDlg = new ProductInputDlg(false);
		}
		// 录入表格按尺码展开列, 和PluginPanelOrder3一样先载入颜色尺码
		SizeGroupUtil.loadAttrMap();
		SizeGroupUtil.loadSizeMappingInfo();
		productInputDlg.showProductInputDlg(creator, visitor);
		// Only OK adds items; zero-amount lines are dropped first.
		if (productInputDlg.getOption() == ProductInputDlg.OK_OPTION) {
			List items = AbstractHandler.removeZeroLine(productInputDlg.getItemList());
			if (null != items && items.size() > 0) {
				for (int i = 0; i < items.size(); i++) {
					priceOrderItem((BusinessOrderItem) items.get(i));
					// Each item is priced before the hook can reject it. i-- keeps the index on
					// the element that slid into the removed slot. Example: with [a,b,c] and b
					// rejected, c moves to index 1 and is checked next.
					if (!doAfterLoad((BusinessOrderItem) items.get(i), false))
						items.remove(i--);
				}
				m_leftStoreTable.addList(items, true);
				orderModelChanged(true);
			}
		}
		return true;
	}

	/**
	 * 获取工具条按钮到状态说明映射
	 */
	protected Map getToolBtnTextTipMap() {
		// Tooltip text for each toolbar command.
		Map btnTipMap = new HashMap();

		btnTipMap.put("add", "添加一个单据，进入编辑状态");
		btnTipMap.put("edit", "编辑一个存在单据，进入编辑状态");
		btnTipMap.put("save", "退出单据编辑状态到浏览状态，保存所编辑的单据");
		btnTipMap.put("cancel", "退出单据编辑状态到浏览状态，不保存所编辑的单据");
		btnTipMap.put("trashed", "作废一个单据");
		btnTipMap.put("delete", "从数据库中删除一个单据");
		btnTipMap.put("print", "打印或打印预览单据");
		btnTipMap.put("email", "用电子邮件发送单据");
		btnTipMap.put("excel", "输出单据到EXCEL表格");
		btnTipMap.put("backward", "后退浏览上一张单");
		btnTipMap.put("forward", "前进浏览下一张单");
		btnTipMap.put("search", "跳转到单据搜寻界面");
		return btnTipMap;
	}

	protected String getToolBarCmdSuffix() {
		// The toolbar handlers in this class are all named do<Command>Order.
		return "Order";
	}

	protected JPanel getMiddlePanel() {
		JPanel middlePanel = new JPanel();
		middlePanel.setOpaque(false);
		// Columns: 2dlu margin, growing left content, 2dlu, right detail panel at preferred width,
		// 2dlu. A single growing row is at least 75dlu high.
		middlePanel.setLayout(new FormLayout("2dlu," + innerLayout + ",2dlu,p,2dlu",
				"2dlu,fill:75dlu:grow,2dlu"));
		CellConstraints cc = new CellConstraints();
		JPanel tempPanel = new JPanel();
		try {
			// 上面的输入面板容器
			dynamicPanelHolder = new JPanel();
			dynamicPanelHolder.setOpaque(false);
			dynamicPanelHolder.setLayout(new GridLayout(1, 1));
			dynamicPanelHolder.setBorder(new DropShadowBorder());
			
			tempPanel.setOpaque(false);
			tempPanel.setLayout(new FormLayout(innerLayout, tableLayout));
			CellConstraints cc2 = new CellConstraints();

			tempPanel
					.add(dynamicPanelHolder, cc2.xy(1, 1));

			// 获取下面的table
			m_leftTableContainer.setLayout(new GridLayout(1, 1));
			m_leftTableContainer.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			m_defaultTablePanel = createScrollStoreTable();
			m_leftTableContainer.add(m_defaultTablePanel);

			tempPanel
					.add(m_leftTableContainer, cc2.xy(1, 3));
		} catch (Exception exp) {
			m_logger.error(ResourceUtil.printExceptionStack(exp));
		}
		middlePanel.add(tempPanel, cc.xy(2, 2));
		Map detailConfig = getDetailTableConfigPair();
		// The right detail panel exists only when the subclass returns a config map.
		if (null != detailConfig) {
			try {
				rightPanel = buildDetailPanel(detailConfig);
				middlePanel.add(rightPanel, cc.xy(4, 2));
			} catch (Exception exp) {
				m_logger.error(ResourceUtil.printExceptionStack(exp));
			}
		}
		return middlePanel;
	}

	// 重新从数据库载入订单
	protected void reloadOrder() {
		if (null == this.m_currentOrder)
			return;
		String orderNum = ((BasicOrder) m_currentOrder).getOrderNumber();
		// Orders without a number cannot be found again, so they are not reloaded. locateOrder
		// also ignores the call unless the panel is in browse status.
		if (null != orderNum && orderNum.trim().length() > 0) {
			locateOrder(orderNum);
		}
	}

	/**
	 * 更新某个控件的值
	 * 
	 * @param controlName
	 *            控件名
	 * @param controlValue
	 *            控件值
	 */
	protected void updateControl(String controlName, Object controlValue) {
		IDynamicComponent comp = m_leftInput.getControlByName(controlName);
		if (null != comp) {
			comp.setControlValue(controlValue);
			// The value is also pushed into the current order for controls that exchange data, so
			// the order bean matches the screen without a full saveGUI2Order.
			if (null != m_currentOrder && comp.canDataExchange()) {
				try {
					comp.saveToBeanClass(m_currentOrder);
				} catch (Exception exp) {
					m_logger.error(ResourceUtil.printExceptionStack(exp));
				}
			}
		}
	}

	/**
	 * 设置某个控件获得焦点
	 * 
	 * @param controlName
	 *            控件名
	 */
	protected void controlGrabFocus(String controlName) {
		IDynamicComponent comp = m_leftInput.getControlByName(controlName);
		if (null != comp) {
			// Both focus grabbers are asked in turn, the true one last, so it ends up with the
			// focus.
			comp.getFocusGrabber(false).grabFocus();
			comp.getFocusGrabber(true).grabFocus();
			AbstractDynamicComponent.setTempTransferFocus(false);
		}
	}

	/**
	 * 设置某个控件获得焦点，带延时
	 * 
	 * @param controlName
	 *            控件名
	 * @param delay
	 *            延时毫秒数
	 */
	protected void controlGrabFocus(String controlName, int delay) {
		focusControlName = controlName;
		// The timer stops itself on its first firing, so focus is grabbed once. Temporary transfer
		// is then set back to true, after controlGrabFocus(String) has just set it to false.
		focusTimer = new Timer(delay, new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				((Timer) actionEvent.getSource()).stop();
				controlGrabFocus(focusControlName);
				AbstractDynamicComponent.setTempTransferFocus(true);
			}
		});
		focusTimer.start();
	}

	/**
	 * 获取控件的值
	 * 
	 * @param controlName
	 *            控件名
	 */
	protected Object getControlValue(String controlName) {
		IDynamicComponent comp = m_leftInput.getControlByName(controlName);
		// Returns null when the panel has no control with this name.
		if (null != comp)
			return comp.getControlInputValue();
		return null;
	}

	/**
	 * 获取控件
	 * 
	 * @param controlName
	 *            控件名
	 * @return 控件
	 */
	protected IDynamicComponent getControlByName(String controlName) {
		// Returns the control or null when the name is unknown.
		IDynamicComponent comp = m_leftInput.getControlByName(controlName);
		if (null != comp) {
			return comp;
		}
		return null;
	}

	/** 订单面板的状态: 0 浏览, 1 新增, 2 编辑 */
	protected int getOrderPanelStatus() {
		// Status values: 0 browse, 1 add, 2 edit.
		return m_orderPanelStatus;
	}

	/** 当前编辑的订单 */
	protected Object getCurrentOrder() {
		return m_currentOrder;
	}

	/** 左边输入面板 */
	protected IDynamicPanel getOrderInputPanel() {
		return m_leftInput;
	}

	/** 订单明细表格 */
	protected IStoreTable getStoreTable() {
		return m_leftStoreTable;
	}

	/** 右边明细表格: 标题到表格配置ID, 为null时没有右边面板 */
	protected Map getDetailTableConfigPair() {
		// Keys become tab titles and m_detailTables keys; values are table config IDs. null means
		// no right panel.
		return null;
	}

	/** 所选订单项在某个明细表格中显示的记录 */
	protected List getDetailList(Object selectedOrderItem, String currentTableName) {
		return null;
	}

	/** 明细表格中双击某行 */
	protected void detailTableDoubleClicked(String currentTableID) {
	}

	/** 按标题获取右边的明细表格 */
	protected IStoreTable getDetailTable(String tableID) {
		// Looks up by tab title; returns null when there is no detail panel.
		return null == m_detailTables ? null : (IStoreTable) m_detailTables.get(tableID);
	}

	/** 显示或隐藏右边的明细面板 */
	protected void setRightPanelVisible(boolean visible) {
		if (null != rightPanel) {
			rightPanel.setVisible(visible);
		}
	}

	/** 删除订单明细之前的检查, 返回false时不删除 */
	protected boolean beforeDeleteOrderItem() {
		// Default asks the user to confirm; a subclass can veto deletion by returning false.
		return showChoiceMessage("deleting_item_warning");
	}

	private JComponent buildDetailPanel(Map configPair) throws Exception {
		JTabbedPane tabs = new JTabbedPane();
		// The map is rebuilt on every call, so only the tables from the latest build are
		// reachable.
		m_detailTables = new HashMap();
		Iterator names = configPair.keySet().iterator();
		while (names.hasNext()) {
			// name is final so the double-click listener can pass the tab title, not the config
			// ID, to detailTableDoubleClicked.
			final String name = (String) names.next();
			String configID = (String) configPair.get(name);
			IStoreTable table = new StoreTable();
			table.init(getIPlugin().getResourceLoader().getConfigResourceFrmDB(configID));
			// Each detail table gets its own saver keyed by its config ID.
			table.registerSaver(new StoreTableSaver(configID));
			table.setMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2)
						detailTableDoubleClicked(name);
				}
			});
			m_detailTables.put(name, table);
			// Tab order follows the iteration order of the map the subclass returns.
			tabs.addTab(name, new JScrollPane(table.getJTable()));
		}
		return tabs;
	}

	/**
	 * 处理未处理订单
	 */
	private void resolvePendingOrder() {
		// Only add and edit states hold unsaved work.
		if (m_orderPanelStatus == 1
				|| m_orderPanelStatus == 2) {
			List leftTableData = m_leftStoreTable.getRowList();
			if (null != leftTableData && leftTableData.size() > 0) {
				// With rows, the user chooses between save and cancel. An empty table is cancelled
				// silently. A save that aborts leaves the status unchanged, and callers then stop.
				if (showChoiceMessage("order_saving_warning_3")) {
					doSaveOrder();
				} else {
					doCancelOrder();
				}
			} else {
				doCancelOrder();
			}
		}
	}

	private static void reloadChangedOrders(List changedOrders) {
		// A null or empty list does nothing.
		if (null == changedOrders || changedOrders.size() == 0) {
			return;
		}
		for (int i = 0; i < openPanels.size(); i++) {
			PluginPanelOrder2 panel = (PluginPanelOrder2) openPanels.get(i);
			BasicOrder currentOrder = (BasicOrder) panel.m_currentOrder;
			// The list holds order numbers, matched with equals against each panel's current order
			// number, including the panel that saved. Panels not in browse status ignore the
			// reload.
			if (null != currentOrder
					&& changedOrders.contains(currentOrder.getOrderNumber())) {
				panel.reloadOrder();
			}
		}
	}

	private boolean isOtherBranchOrder() {
		// The branch is compared case-insensitively with this unit's code; a null branch counts as
		// another branch.
		String branch = ((BasicOrder) m_currentOrder).getBranchID();
		// 如果是从其它分店转过来的单，不需要生成库存记录
		if (!UnitInfoUtil.getThisUnitCode().equalsIgnoreCase(branch)) {
			return true;
		}
		return false;
	}

	protected JComponent createScrollStoreTable() throws Exception {
		String tableStyle = getIPlugin().getResourceLoader()
				.getConfigResourceFrmDB(getLeftStoreTableConfigID());
		// The table layout comes from the stored config, and the row class from the row bean
		// factory.
		m_leftStoreTable = new StoreTable();
		m_leftStoreTable.init(tableStyle);
		m_leftStoreTable.setRowClass(getBeanFactory().getBeanClass());

		// 增加监听
		m_leftStoreTable.addRowSelectionListener(this);
		// 增加保存监听
		m_leftStoreTable.registerSaver(new StoreTableSaver(
				getLeftStoreTableConfigID()));
		// 加一个监听，当编辑停止时，重新计算
		m_leftStoreTable
				.setStoreTableEditListener(new MyStoreTableEditListener());
		// 监听ESC事件
		m_leftStoreTable.addFuncKeyHitListener(new MyFuncKeyHitTableListner());
		// 右键删除所选明细
		m_leftStoreTable.registerPopupAction(PluginPanelOrder3.DELETE_DATA, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteOrderItems();
			}
		});
		JScrollPane pane = new JScrollPane(m_leftStoreTable.getJTable());
		// Both scrollbars are always shown.
		pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		pane
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		return pane;
	}

	private void buildInputPanel(String type) {
		JPanel tempPanel = new JPanel();
		try {
			// 获取上面的输入面板
			String dynamicPanelStyle = getIPlugin().getResourceLoader()
					.getConfigResourceFrmDB(getLeftDynamicPanelConfigID());
			IDynamicPanelBeanFactory factory = getOrderBeanFactory();
			if (null != factory) {
				// A new input panel is created on every call. type selects which controls the
				// config shows in browse, add or edit.
				m_leftInput = OrderTopPanel.createDynamicPanel(
						dynamicPanelStyle, factory);
			} else {
				m_leftInput = OrderTopPanel.createDynamicPanel(dynamicPanelStyle);
			}
			m_leftInput.setControlVisibilityType(type);
			tempPanel = m_leftInput.buildPanel();
		} catch (Exception exp) {
			m_logger.error(ResourceUtil.printExceptionStack(exp));
		}
		// The old content is removed before the new panel goes in. revalidate and repaint make the
		// one-cell holder show it at once.
		dynamicPanelHolder.removeAll();
		dynamicPanelHolder.add(tempPanel);
		dynamicPanelHolder.revalidate();
		dynamicPanelHolder.repaint();
	}

	/**
	 * 触发控件事件到具体的方法
	 * 
	 * @param controlName
	 *            控件名
	 * @param eventType
	 *            事件类型
	 */
	private void dispatchControlEvent(String controlName, String eventType) {
		// Example: editFinished on partnerName calls doPartnerName, and itemChanged calls
		// doPartnerNameItem. capitalize runs outside the try, so a one-letter control name throws
		// to the listener's caller.
		String methodName = "do" + capitalize(controlName);
		if (null != eventType) {
			methodName += eventType;
		}
		Class[] clsParam = new Class[] {};
		Method method = null;
		try {
			// getMethod finds only public no-argument methods, inherited ones included. A missing
			// method means the event is ignored.
			method = this.getClass().getMethod(methodName, clsParam);
		} catch (Exception exp) {
		}
		if (null == method)
			return;
		// 调用控件对应的方法
		Object[] vlaParam = new Object[] {};
		try {
			// Exceptions thrown by the invoked method are logged and do not propagate.
			method.invoke(this, vlaParam);
		} catch (Exception exp) {
			m_logger.error(ResourceUtil.printExceptionStack(exp));
		}
	}

	/**
	 * 将propString的首字母大写
	 * 
	 * @param propString
	 *            基础字符串
	 * @return 处理之后的字符串
	 */
	private String capitalize(String propString) {
		int propLen = propString.length();
		// Names shorter than 2 characters throw a RuntimeException.
		if (propLen < 2)
			throw new RuntimeException("property name length have to bigger than 2");
		// Example: "ab" becomes "Ab"; only the first character changes.
		String prefix = propString.substring(0, 1).toUpperCase();
		return prefix + propString.substring(1, propLen);
	}

	/**
	 * 为商品录入对话框按款号生成明细(数量0)和库存
	 */
	public class BaseOrderItemCreator implements PluginPanelOrder3.IOrderItemCreator {
		/**
		 * 根据商品条码等可唯一识别的识别码进行动态库存编码
		 * 
		 * @param ident
		 *            可唯一识别商品的编码
		 * @return 识别码对应的商品信息
		 */
		public List getStockInfo(String ident) {
			// Errors are logged, and the empty list is returned.
			List stockInfo = new ArrayList();
			// Stock is read for the warehouse chosen in the input panel and for this unit.
			String warehouseID = (String) getControlValue("warehouse");
			String unitCode = UnitInfoUtil.getThisUnitCode();
			String queryStr = "from ProductStockView2  o where o.productModelID=:model";
			Map paramMap = new HashMap(1);
			paramMap.put("model", ident);
			try {
				// The stock view is set up for this unit and warehouse before the query that reads
				// it.
				setStockViewInfo(unitCode, warehouseID);
				stockInfo = getDataSourceManager().universalQuery(queryStr,
						paramMap);
			} catch (Exception ex) {
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
			return stockInfo;
		}

		/**
		 * 根据商品条码等可唯一识别的识别码进行编码
		 * 
		 * @param ident
		 *            可唯一识别商品的编码
		 * @return 识别码对应的商品信息
		 */
		public List createOrderItem(String ident) {
			// On a query error the items built so far are returned.
			List orderItemList = new ArrayList();
			try {
				String queryStr = "from ProductDataView o where o.productModelID=:model";
				Map paramMap = new HashMap(1);
				paramMap.put("model", ident);

				List datas = getDataSourceManager().universalQuery(queryStr,
						paramMap);
				
				if (null != datas && datas.size() > 0) {
					ProductDataView bean;
					BusinessOrderItem orderItem;

					for (int i = 0; i < datas.size(); i++) {
						bean = (ProductDataView) datas.get(i);

						// A previously deleted item of the same product is reused, refreshed with
						// the current product attributes, in place of a new row.
						BusinessOrderItem beanItem = AbstractHandler.findItem(
								deletedItems, bean.getProductID());
						if (null != beanItem) {
							orderItem = beanItem;
							orderItem.copyFromProductAttr(bean);
						} else {
							orderItem = (BusinessOrderItem) createNewTableRecord();
							orderItem.copyFromProductAttr(bean);
						}
						// Every item starts at amount 0; the dialog fills in the amounts, and
						// inputModel later drops lines still at zero.
						orderItem.setAmount(new Integer(0));

						userPopulate(orderItem, false);

						// Numbers are worked out from the table's current rows only; items built
						// earlier in this loop are not yet in the table.
						Double orderTotal = AbstractHandler.findNextOrderItemNum(m_leftStoreTable
								.getRowList(), bean);
						orderItem.setOrderTotal(orderTotal);
						orderItemList.add(orderItem);
					}
				}
			} catch (Exception ex) {
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
			return orderItemList;
		}

		/**
		 * 对商品进行自定义加工
		 * 
		 * @param beanItem
		 */
		public void userPopulate(BusinessOrderItem beanItem, boolean isNew) {

		}

		protected boolean useSameModelPrice(BusinessOrderItem item) {
			// Copies prices from the first table row of the same model, matched
			// case-insensitively, that is a different product. A row for the same product does not
			// count, and with no such row the method returns false.
			List currentItems = m_leftStoreTable.getRowList();
			// 同一款号的不同商品采用相同的价格
			for (int i = 0; i < currentItems.size(); i++) {
				BusinessOrderItem checkOne = (BusinessOrderItem) currentItems
						.get(i);
				if (item.getProductModelID().equalsIgnoreCase(
						checkOne.getProductModelID())) {
					if (!item.getProductID().equals(checkOne.getProductID())) {
						item.setWholeSaleDiscount(checkOne.getWholeSaleDiscount());
						item.setWholeSalePrice(checkOne.getWholeSalePrice());
						item.setUnitDiscount(checkOne.getUnitDiscount());
						item.setUnitPrice(checkOne.getUnitPrice());
						item.setAvgBuyingPrice(checkOne.getAvgBuyingPrice());
						return true;
					}
				}
			}
			return false;
		}

	}

	/**
	 * Collects cash, card and agency-fund amounts for an order. finalPaymentAmount is null unless
	 * the user confirms with matching amounts.
	 */
	protected class PaymentDialog extends SizeSavedDlg {
	    private static final long serialVersionUID = 1L;

		/**
		 * One input per payment kind; the controls come from the PAYMENTRECORD_PANEL config.
		 */
		private DoubleCurrencyTextField cash;

		private DoubleCurrencyTextField card;

		private DoubleCurrencyTextField agencyFund;

		/**
		 * Set by applyPaymentAmounts on confirm and cleared to null on cancel.
		 */
		private Double finalPaymentAmount;

		public final static String ENTER_SHORTCUT = "ENTER";

		public final static String ESC_SHORTCUT = "ESC";

		private BasicOrder order = null;

		/**
		 * 
		 * @param order
		 *            需要付款的订单
		 */
		public PaymentDialog(BasicOrder order) {
			setTitle("付款");
			m_initWidth = 488;
			m_initHeight = 264;
			this.order = order;
			String configID = ResourceLoader.getCoreLoader()
					.getConfigResourceFrmDB("PAYMENTRECORD_PANEL");
			try {
				buildDynamicType(configID, null, null);
			} catch (Exception exp) {
				m_logger.error(ResourceUtil.printExceptionStack(exp));
			}
			// 获取各付款方式的输入控件
			card = (DoubleCurrencyTextField) m_dynamicPanel
					.getControlByName("card");
			cash = (DoubleCurrencyTextField) m_dynamicPanel
					.getControlByName("cash");
			agencyFund = (DoubleCurrencyTextField) m_dynamicPanel
					.getControlByName("agencyFund");
			// Existing records prefill the inputs: the cash method string goes to cash, the bank
			// card string to card, and any other method to agency fund. When several records map
			// to one input, the last one wins.
			List paymentList = order.buildPaymentList();
			for (int i = 0; i < paymentList.size(); i++) {
				PaymentRecord payment = (PaymentRecord) paymentList.get(i);
				if ("现金".equals(payment.getPaymentMethod())) {
					cash.setControlValue(payment.getPaymentAmount());
				} else if ("银行卡".equals(payment.getPaymentMethod())) {
					card.setControlValue(payment.getPaymentAmount());
				} else {
					agencyFund.setControlValue(payment.getPaymentAmount());
				}
			}
			ResourceUtil.moveWindowToCenter(this);
			setVisible(true);
		}

		public Double getFinalPaymentAmount() {
			return this.finalPaymentAmount;
		}

		/**
		 * 打开时显示已填付款金额的合计(应付金额), 不必等到编辑之后
		 */
		protected void onWindowOpened() {
			// Fills the total label as soon as the dialog opens.
			processEditFinished(null);
		}

		/**
		 * 按钮处理事件
		 * 
		 * @param btnText
		 *            按钮文字
		 */
		protected void processButton(String btnText) {
			// Only the confirm button text confirms (F3 is routed here as it); any other text
			// cancels with a null amount.
			if ("确定(F3)".equals(btnText)) {
				applyPaymentAmounts();
				// On a mismatch the dialog stays open and the title shows the warning; the amounts
				// already written to the records stay.
				if (!isPaymentMatched()) {
					return;
				}
			} else {
				this.finalPaymentAmount = null;
			}
			this.dispose();
		}

		/**
		 * 快捷键处理事件
		 * 
		 * @param shortCut
		 *            快捷键
		 */
		protected void processShortCut(String shortCut) {
			// Only F3 confirms and ESC cancels; other released keys (typing, null) are not shortcuts.
			if ("F3".equals(shortCut) || ESC_SHORTCUT.equals(shortCut)) {
				// ESC is passed on as its own text, which is not the confirm text, so it cancels.
				processButton("F3".equals(shortCut) ? OK_BUTTON : shortCut);
			}
		}

		/**
		 * 编辑完毕后的事件
		 * 
		 * @param conponentID
		 *            编辑完毕的控件
		 */
		protected void processEditFinished(String conponentID) {
			// Sums the non-null inputs into the total label. Example: cash 50, card empty and fund
			// 30 show 80.
			double totalAmount = 0;
			Double cashValue = (Double) this.cash.getControlInputValue();
			if (null != cashValue) {
				totalAmount += cashValue.doubleValue();
			}
			Double cardValue = (Double) this.card.getControlInputValue();
			if (null != cardValue) {
				totalAmount += cardValue.doubleValue();
			}
			Double agencyFundValue = (Double) this.agencyFund
					.getControlInputValue();
			if (null != agencyFundValue) {
				totalAmount += agencyFundValue.doubleValue();
			}
			DoubleCurrencyLabelField tempLabel = (DoubleCurrencyLabelField) m_dynamicPanel.
					getControlByName("totalAmount");
			tempLabel.setControlValue(new Double(totalAmount));
		}

		/**
		 * 判断金额是否配
		 * 
		 * @return 金额是否相等
		 */
		private boolean isPaymentMatched() {
			// Reads the panel's current order, not this dialog's order field.
			BasicOrder order = (BasicOrder) PluginPanelOrder2.this.m_currentOrder;
			// 业务单据不用判断金额
			if (order instanceof BusinessOrder) {
				setTitle("付款");
				return true;
			}
			// Non-business orders need an exact match. Example: an amount of 100.0 with 60 cash
			// and 40 card matches.
			if (order.getAmount().doubleValue() != this.finalPaymentAmount
					.doubleValue()) {
				setTitle("付款:您的付款金额需要等于单据金额");
				return false;
			} else {
				setTitle("付款");
				return true;
			}
		}

		/**
		 * 将金额填充到各Bean中
		 */
		private void applyPaymentAmounts() {
			Double cashValue = (Double) this.cash.getControlInputValue();
			Double cardValue = (Double) this.card.getControlInputValue();
			Double agencyFundValue = (Double) this.agencyFund
					.getControlInputValue();
			// Writes into getPaymentRecords, while the prefill came from buildPaymentList.
			List paymentList = order.getPaymentRecords();
			double cashAmount = 0;
			double cardAmount = 0;
			double fundAmount = 0;
			for (int i = 0; i < paymentList.size(); i++) {
				PaymentRecord payment = (PaymentRecord) paymentList.get(i);
				if ("现金".equals(payment.getPaymentMethod())) {
					// A null or zero input leaves 0 for that kind. Every record of a kind receives
					// the same amount, but the final total counts each kind once. Example: cash
					// 70, card 0 and fund empty give a total of 70.
					if (null != cashValue && cashValue.doubleValue() != 0) {
						cashAmount = cashValue.doubleValue();
					}
					payment.setPaymentAmount(new Double(cashAmount));
				} else if ("银行卡".equals(payment.getPaymentMethod())) {
					if (null != cardValue && cardValue.doubleValue() != 0) {
						cardAmount = cardValue.doubleValue();
					}
					payment.setPaymentAmount(new Double(cardAmount));
				} else {
					if (null != agencyFundValue
							&& agencyFundValue.doubleValue() != 0) {
						fundAmount = agencyFundValue.doubleValue();
					}
					payment.setPaymentAmount(new Double(fundAmount));
				}
			}
			// A kind without a matching record adds nothing to the total.
			this.finalPaymentAmount = new Double(cashAmount + cardAmount
					+ fundAmount);
		}
	}

	protected class MyStoreTableEditListener implements IStoreTableEditListener {
		public void editingStarted(StoreTableEditEvent tableEditEvent) {
		}

		public void editingStopped(StoreTableEditEvent tableEditEvent) {
			int column = tableEditEvent.getColNumber();
			int row = tableEditEvent.getRowNumber();
			String columName = m_leftStoreTable.getColumNameByIndex(column);
			// 处理折扣
			if (null != columName && columName.endsWith("Discount")) {
				m_leftStoreTable.recomputeDataRow(row, new Boolean(true));
			}
			// 处理单价换算折扣
			else if (null != columName && columName.endsWith("Price")) {
				m_leftStoreTable.recomputeDataRow(row, new Boolean(false));
			} else {
				m_leftStoreTable.recomputeDataRow(row, new Boolean(false));
			}
			// Every finished edit rebuilds the special rows and the total.
			orderModelChanged(true);
		}

		public void editingCanceled(StoreTableEditEvent tableEditEvent) {
		}
	}

	/**
	 * 监听到Esc键后定位到扫描条码框
	 * 
	 */
	protected class MyFuncKeyHitTableListner implements IFuncKeyHitTableListner {
		public void funcKeyHit(int keyCom) {
			// Other function keys are ignored. Escape commits the cell edit before focus moves to
			// the scan field.
			if (keyCom == KeyEvent.VK_ESCAPE) {
				m_leftStoreTable.stopEditing();
				controlGrabFocus("scanPoint");
			}
		}
	}

	/**
	 * 控件的事件监听
	 */
	private class OrderControlListener implements IControlListener {
		/**
		 * 更改了控件，控件的焦点不变
		 */
		public void itemChanged(String componentID) {
			// Maps to do<Control>Item.
			dispatchControlEvent(componentID, "Item");
		}

		/**
		 * 离开了某个控件的值改变了
		 */
		public void editFinished(String componentID) {
			// Maps to do<Control> with no suffix.
			dispatchControlEvent(componentID, null);
		}

		/**
		 * 监听控件的获得焦点
		 */
		public void controlGainFocus(String componentID) {
			// Maps to do<Control>Focus.
			dispatchControlEvent(componentID, "Focus");
		}

		/**
		 * 控件中按下了Enter键
		 * 
		 * @param componentID
		 *            所要处理的控件名
		 * @param message
		 *            附带的消息
		 */
		public void enterHit(String componentID, String message) {
			// Only the "load" message, compared without case, triggers a record lookup; other
			// Enter messages are ignored.
			if (null != message && message.equalsIgnoreCase("load")) {
				IDynamicComponent comp = loadRecords(componentID);
				if (null != comp) {
					AbstractDynamicComponent.setTempTransferFocus(false);
					comp.getFocusGrabber(true).grabFocus();
					comp.getFocusGrabber(false).grabFocus();
				}
			}
		}
	}
}
