/*
 * Runs the front-desk retail window around one current RetailOrder held in m_order. Products
 * looked up by the input field come back through InputFieldListener into addProducts, which
 * appends an item and calls refresh to redraw the table and labels. Function keys reach
 * processShortCut, which opens a dialog or window and applies a dialog's result to the order only
 * when it ends with the enter status. Unless it returned early, processShortCut then refreshes and
 * gives focus back to the input field. showMainFrame has to run first, because it builds the table
 * and labels and starts the first order that later events change.
 */
package com.evviza.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.evviza.service.SoftwareType;
import com.evviza.service.UIService;
import com.evviza.ui.control.ProductInputField;
import com.evviza.ui.control.ProductInputFieldListener;
import com.evviza.util.ResourceUtils;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.model.RetailDiscountRecord;
import com.fenronor.swing.core.datasource.model.RetailOrder;
import com.fenronor.swing.core.datasource.model.RetailOrderItem;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 前台零售主界面. 显示当前小票, 由功能键打开收银机的各个对话框和窗口:<br>
 * F2 会员, F3 单品折扣, F4 整单折扣, F5 导购员, F6 修改数量, F7 仓库, F8 销售日报, F9 库存查询, F10 锁屏, F12 结账.
 */
public class FrontMainFrame extends FrontBaseFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Resource ID of the table layout: the layout is read from the database under this ID, and
	 * StoreTableSaver writes it back under the same ID.
	 */
	private static final String TABLE_RESOURCE_ID = "Frame_Table_Resource_ID.xml";

	private static final String KEY_TEXT = "F2 会员   F3 单品折扣   F4 整单折扣   F5 导购员   F6 修改数量   "
			+ "F7 仓库   F8 销售日报   F9 库存查询   F10 锁屏   F12 结账";

	/**
	 * 当前小票
	 */
	private RetailOrder m_order = null;

	/**
	 * Null when building the table failed; refresh and getSelectedItem both check for that before
	 * touching it.
	 */
	private IStoreTable m_table = null;

	private ProductInputField m_inputField = null;

	private JLabel m_totalLabel = new JLabel();

	private JLabel m_memberLabel = new JLabel();

	private JLabel m_employeeLabel = new JLabel();

	private JLabel m_warehouseLabel = new JLabel();

	/**
	 * 仓库选定后, 之后的小票都用它; 缺省为主仓库
	 */
	private String m_warehouse = "主仓库";

	public FrontMainFrame() {
		super();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setTitle("前台零售");
		// A missing icon is only logged, and the frame still opens without it.
		try {
			ImageIcon icon = ResourceUtil.getIcon("system/Logo_16.png");
			setIconImage(icon.getImage());
		} catch (Exception ex) {
			m_logger.error("前台零售窗体图片没找到", ex);
		}
	}

	/**
	 * 建立界面, 开始一张新小票并显示窗口
	 */
	public void showMainFrame() {
		// newOrder calls refresh, which fills the table built here, so the content pane has to be
		// set before the first order starts.
		setContentPane(buildContentPanel());
		registerShortCut();
		newOrder();
		setSize(m_sd.getScreenWidth(), m_sd.getScreenHeight());
		setLocation(0, 0);
		setVisible(true);
		if (m_inputField != null)
			m_inputField.requestFocus();
	}

	private JPanel buildContentPanel() {
		Font font = ResourceUtil.getFont(16);
		// Columns are margin, label, margin, growing field, margin. Rows are input, growing table,
		// info row and key legend, with 5dlu margins between them. So cc.xy(2, 2) places the
		// label, cc.xy(4, 2) the field, and cc.xyw(2, 4, 3) stretches the table across the label
		// and field columns.
		JPanel mainPanel = new JPanel(new FormLayout("5dlu, p, 5dlu, fill:p:grow, 5dlu",
				"5dlu, p, 5dlu, fill:p:grow, 5dlu, p, 5dlu, p, 5dlu"));
		CellConstraints cc = new CellConstraints();
		mainPanel.setBackground(Color.WHITE);

		// 商品输入框, 提示随软件类型
		String label = "";
		// With no current software type the label stays empty, but the input field is still
		// created.
		SoftwareType type = UIService.getInstaService().getCurrentSoftwareType();
		if (null != type)
			label = type.getInputFieldLabel();
		JLabel inputLabel = new JLabel(label);
		inputLabel.setFont(font);
		m_inputField = new ProductInputField(this);
		m_inputField.setFont(font);
		m_inputField.addFieldListener(new InputFieldListener());
		mainPanel.add(inputLabel, cc.xy(2, 2));
		mainPanel.add(m_inputField, cc.xy(4, 2));

		// 小票明细
		try {
			String tableConfig = ResourceUtils.getConfigResourceFrmDB(TABLE_RESOURCE_ID);
			m_table = new StoreTable();
			m_table.init(tableConfig);
			m_table.registerSaver(new StoreTableSaver(TABLE_RESOURCE_ID));
			JScrollPane tableScroll = new JScrollPane(m_table.getJTable());
			tableScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			mainPanel.add(tableScroll, cc.xyw(2, 4, 3));
		} catch (Exception ex) {
			// Reset so that later code skips the table instead of using one that was only partly
			// set up.
			m_table = null;
			JOptionPane.showMessageDialog(this, "构建界面 出现异常");
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}

		// 小票信息和应收
		JPanel infoPanel = new JPanel(new FormLayout("p, 20dlu, p, 20dlu, p, 20dlu:grow, p", "p"));
		infoPanel.setOpaque(false);
		m_memberLabel.setFont(font);
		m_employeeLabel.setFont(font);
		m_warehouseLabel.setFont(font);
		m_totalLabel.setFont(ResourceUtil.getBoldFont(36));
		// Member, guide and warehouse sit in columns 1, 3 and 5 with fixed 20dlu gaps; the growing
		// gap before column 7 pushes the total to the right edge.
		infoPanel.add(m_memberLabel, cc.xy(1, 1));
		infoPanel.add(m_employeeLabel, cc.xy(3, 1));
		infoPanel.add(m_warehouseLabel, cc.xy(5, 1));
		infoPanel.add(m_totalLabel, cc.xy(7, 1));
		mainPanel.add(infoPanel, cc.xyw(2, 6, 3));

		JLabel keyLabel = new JLabel(KEY_TEXT);
		keyLabel.setFont(font);
		mainPanel.add(keyLabel, cc.xyw(2, 8, 3));
		return mainPanel;
	}

	/**
	 * 开始一张新小票
	 */
	private void newOrder() {
		// A new object replaces the old order, so items, member, discounts and guide are dropped;
		// only the warehouse in m_warehouse carries over.
		m_order = new RetailOrder();
		m_order.setOrderItemsList(new ArrayList());
		m_order.setOrderNumber(OrderNumberGenerator.getRetailOrderNumber());
		m_order.setOrderDate(new Date());
		m_order.setCreator(getCurrentUserName());
		m_order.setWarehouse(m_warehouse);
		refresh();
	}

	private String getCurrentUserName() {
		// Used as the creator of each order and handed to the warehouse and lock dialogs.
		return DataSourceFactory.getCurrentUser().getUserName();
	}

	/**
	 * 刷新明细, 会员, 导购员, 仓库和应收
	 */
	private void refresh() {
		// The table is cleared and filled again from the whole item list, so a change to the items
		// shows only after refresh runs.
		List items = m_order.getOrderItemsList();
		if (m_table != null) {
			m_table.clearTable();
			m_table.insertList(items, true);
		}
		StoreMember member = m_order.getStoreMember();
		// A null member, guide or warehouse is shown as the label text with an empty value.
		m_memberLabel.setText("会员: " + (null == member ? "" : member.getCardNumber()));
		m_employeeLabel.setText("导购员: " + (null == m_order.getHandlePerson() ? "" : m_order.getHandlePerson()));
		m_warehouseLabel.setText("仓库: " + (null == m_order.getWarehouse() ? "" : m_order.getWarehouse()));
		// The total is recomputed from the current items on every refresh, so discounts and
		// quantity changes show up here.
		Double total = m_order.computeOrderTotalAmount(items);
		m_totalLabel.setText("应收: " + LookFeelPreference.removeFractionDigitToString(total));
	}

	/**
	 * 查到的商品加入小票, 多于一个时先选择
	 */
	private void addProducts(List productList) {
		// A null or empty lookup result shows a message and leaves the order unchanged.
		if (null == productList || productList.isEmpty()) {
			JOptionPane.showMessageDialog(this, "没有找到此商品");
			return;
		}
		List chosen = productList;
		// With more than one match the user chooses in a selection dialog; an empty result counts
		// as cancelled and nothing is added.
		if (productList.size() > 1) {
			FrontSelectionDialog dlg = new FrontSelectionDialog("请选择商品", this);
			dlg.setLoadFromDB(true);
			dlg.showDlg(productList);
			chosen = (List) dlg.getDlgResult();
			if (chosen.isEmpty())
				return;
		}
		// Only the first chosen product is added, always with amount 1. For example, if three
		// products match and the user picks two, only the first of the two becomes an item.
		ProductModelBase product = (ProductModelBase) chosen.get(0);
		RetailOrderItem item = new RetailOrderItem();
		item.setProductModel(product);
		item.setAmount(new Integer(1));
		item.setOrder(m_order);
		m_order.getOrderItemsList().add(item);
		refresh();
	}

	/**
	 * 当前选中的明细行
	 */
	private RetailOrderItem getSelectedItem() {
		if (null == m_table)
			return null;
		// With several rows selected, the first one is used.
		List list = m_table.getSelectedRowList();
		if (null == list || list.isEmpty())
			return null;
		return (RetailOrderItem) list.get(0);
	}

	/**
	 * command is the key text, compared in turn with the SHORT_CUT_F* constants; text that matches
	 * none of them only triggers the refresh and refocus below.
	 */
	protected void processShortCut(String command) {
		if (SHORT_CUT_F2.equals(command)) {
			FrontMemberDialog dlg = new FrontMemberDialog("会员输入", this);
			dlg.showDlg(null);
			if (FrontDialog.ENTER_SHORTCUT.equals(dlg.getDlgStatus())) {
				StoreMember member = (StoreMember) dlg.getDlgResult();
				// A null member from the dialog clears the member and both partner fields
				// together.
				m_order.setStoreMember(member);
				// 会员是小票的往来单位: 保存时据此记储值卡消费, 载入时据编号找回会员
				m_order.setPartnerID(null == member ? null : member.getClientID());
				m_order.setPartnerName(null == member ? null : member.getClientName());
			}
		} else if (SHORT_CUT_F3.equals(command)) {
			RetailOrderItem item = getSelectedItem();
			// F3 and F6 work on the selected row; with none selected they return before the
			// refresh and refocus below.
			if (null == item)
				return;
			FrontDiscountDialog dlg = new FrontDiscountDialog("单品折扣", this,
					FrontDiscountDialog.ITEM_DISCOUNT);
			dlg.showDlg(null);
			if (FrontDialog.ENTER_SHORTCUT.equals(dlg.getDlgStatus())) {
				item.addRetailDiscount((RetailDiscountRecord) dlg.getDlgResult());
			}
		} else if (SHORT_CUT_F4.equals(command)) {
			FrontDiscountDialog dlg = new FrontDiscountDialog("整单折扣", this,
					FrontDiscountDialog.ORDER_DISCOUNT);
			dlg.showDlg(null);
			if (FrontDialog.ENTER_SHORTCUT.equals(dlg.getDlgStatus())) {
				m_order.addOrderDiscount((RetailDiscountRecord) dlg.getDlgResult());
			}
		} else if (SHORT_CUT_F5.equals(command)) {
			FrontEmployeeDialog dlg = new FrontEmployeeDialog("导购员", this);
			dlg.showDlg(null);
			if (FrontDialog.ENTER_SHORTCUT.equals(dlg.getDlgStatus())) {
				m_order.setHandlePerson((String) dlg.getDlgResult());
			}
		} else if (SHORT_CUT_F6.equals(command)) {
			RetailOrderItem item = getSelectedItem();
			if (null == item)
				return;
			FrontProductModifyDialog dlg = new FrontProductModifyDialog("修改数量", this);
			// No status check here: the dialog is handed the item itself, and the refresh below
			// shows the item as it then stands.
			dlg.showDlg(item);
		} else if (SHORT_CUT_F7.equals(command)) {
			FrontWarehouseDialog dlg = new FrontWarehouseDialog("选择仓库", this);
			dlg.showDlg(getCurrentUserName());
			if (FrontDialog.ENTER_SHORTCUT.equals(dlg.getDlgStatus())) {
				// Kept in the field as well as on the order, so newOrder gives later orders the
				// same warehouse.
				m_warehouse = (String) dlg.getDlgResult();
				m_order.setWarehouse(m_warehouse);
			}
		} else if (SHORT_CUT_F8.equals(command)) {
			// The report and stock windows are created with this frame as owner, and nothing is
			// read back from them.
			new FrontTodayReportFrame(this);
		} else if (SHORT_CUT_F9.equals(command)) {
			new FrontStockSearchFrame(this);
		} else if (SHORT_CUT_F10.equals(command)) {
			FrontLockDialog dlg = new FrontLockDialog("锁屏", this);
			dlg.showDlg(getCurrentUserName());
		} else if (SHORT_CUT_F12.equals(command)) {
			// Checkout is refused while the order has no items.
			if (m_order.getOrderItemsList().isEmpty())
				return;
			FrontPaymentDialog dlg = new FrontPaymentDialog(this, FrontPaymentDialog.VISIBILITY_ADD);
			dlg.showDialog(m_order);
			// 结账窗口已保存小票
			if (dlg.needUpdateGUI()) {
				// A new order starts only when the payment dialog reports an update; otherwise the
				// same order stays open for more changes.
				newOrder();
			}
		}
		// Runs after every command that did not return early, so dialog results show at once and
		// typing goes back to the input field.
		refresh();
		if (m_inputField != null)
			m_inputField.requestFocus();
	}

	/**
	 * 商品输入框的事件
	 */
	private class InputFieldListener implements ProductInputFieldListener {

		/**
		 * Enter on an empty field does nothing in this frame.
		 */
		public void doEnterKey() {
		}

		/**
		 * The field is cleared even when nothing was found, after the message from addProducts.
		 */
		public void doEnterKeyResult(List productList) {
			addProducts(productList);
			m_inputField.setText("");
		}

		public void dispatchKeyEvent(KeyEvent e) {
			// The pressed key's text is used as the command string for processShortCut.
			processShortCut(KeyEvent.getKeyText(e.getKeyCode()));
		}

		/**
		 * Any exception from the software type is logged, including one caused by having no
		 * current type, and the field is still cleared.
		 */
		public void doSelectionProduct(ProductModelBase model) {
			try {
				addProducts(UIService.getInstaService().getCurrentSoftwareType()
						.doSelectionProduct(model));
			} catch (Exception ex) {
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
			m_inputField.setText("");
		}
	}
}
