/*
 * Shows a dialog for entering order lines for one product model. Its form comes from an XML
 * layout, and an editable table holds the items built by an order-item creator; the user sets a
 * price or discount, a unit and one shared quantity. showProductInputDlg stores a visitor holding
 * the partner, model, price type and history lists, then rebuilds the item table, calls
 * populateData and shows the window. Callers then read getOption and getItemList. computePriceInfo
 * converts between price and discount using the product's retail price. processOK writes price,
 * discount and unit into every item and saves which field was used, so onWindowActivated focuses
 * that field next time.
 */
package com.fenronor.swing.core.ui.dialog;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.fenronor.swing.common.ui.control.simple.BasicCombox;
import com.fenronor.swing.common.ui.control.simple.BasicLabelField;
import com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField;
import com.fenronor.swing.common.ui.control.simple.DoubleCurrencyTextField;
import com.fenronor.swing.common.ui.control.simple.IntegerTextField;
import com.fenronor.swing.common.ui.control.simple.PercentInputControl;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.ProductStockView;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;
import com.fenronor.swing.core.plugin.PluginPanelOrder3;
import com.fenronor.swing.core.ui.productdlg.ProductInfoInputDlg;
import com.fenronor.swing.core.util.IUserRightConfig;
import com.fenronor.swing.core.util.UserRightConfigFactory;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Each buildStoreTable call leaves the table it built in the inherited m_storeTable, so the
 * constructor copies it into a named field straight after each call. After showProductInputDlg,
 * m_storeTable is the item-input table that the edit handlers and processOK work on.
 */
@SuppressWarnings("unchecked")
public class ProductInputDlg extends SizeSavedDlg {

    private static final long serialVersionUID = 1L;

    /**
     * HIDE_TYPE means no price entry: validateInput accepts anything and processOK copies each
     * item's product price with discount 1. The price type is also appended to configuration keys,
     * so each type keeps its own table layout and its own focus preference.
     */
    public static final int HIDE_TYPE = -1;

    public static final int WHOLESALE_TYPE = 1;

    public static final int WHOLESALE_RETURN_TYPE = 2;

    public static final int INBOUND_TYPE = 3;

    public static final int OUTBOUND_TYPE = 4;

    public static final int BRANCH_MOVE_OUT_TYPE = 5;

    public static final int RETAIL_TYPE = 6;

    // 库存表格
    private IStoreTable m_stockTable = null;

    // 价格
    private IStoreTable m_priceList = null;

    // 折扣
    private IStoreTable m_discountList = null;

    // 库存面板
    private JPanel m_stockPanel = new JPanel();

    private JPanel m_contentPanel = new JPanel();

    // 录入面板
    private JPanel m_inputTabPanel = new JPanel(new GridLayout(1, 2));

    private JPanel m_btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    /**
     * Starts true because the constructor never adds m_stockPanel to the content panel; hideStock
     * keeps this flag, the panel and the F9 button text in step.
     */
    private boolean m_stockPaneHided = true;

    // 商品当前零售价
    private Double m_productPriceInfo = null;

    // 录入的折扣
    private Double m_discoutValue = null;

    // 辅助单位名称
    private String m_unit2Name = null;

    // 基本单位名称
    private String m_unitName = "件";

    // 使用折扣或是价格的key
    private String m_configKey = null;

    // 录入框的记录
    private List m_itemList = null;

    /**
     * Row bean for both history tables; in the discount table the price field holds a discount
     * factor, since that table's double-click handler copies it into the discount control.
     */
    public static class PriceBean {
        private String name = null;

        private Double price = null;

        public PriceBean() {

        }

        public String getName() {
            return name;
        }

        public Double getPrice() {
            return price;
        }

        public PriceBean(String n, Double p) {
            name = n;
            price = p;
        }

    }

    /**
     * Stored under the price-type config key. onWindowActivated focuses discount when nothing is
     * stored or this value is stored, and focuses price for any other value.
     */
    private static final String DISCOUNT_FOCUS = "DISCOUNT_FOCUS";

    private static final String PRICE_FOCUS = "PRICE_FOCUS";

    // 录入退出标志
    private int m_option = CANCEL_OPTION;

    // 商品ID
    private BasicLabelField m_productModelID = null;

    private BasicLabelField m_productName = null;

    private BasicLabelField m_partner = null;

    private PercentInputControl m_discount = null;

    private DoubleCurrencyTextField m_price = null;

    private BasicCombox m_unit = null;

    private DoubleCurrencyLabelField m_productPrice = null;

    private IntegerTextField m_amount = null;

    // 是否初始化中
    private boolean m_doingInit = false;

    /**
     * Set only by processCheckControlChanged; processOK saves DISCOUNT_FOCUS when true and
     * PRICE_FOCUS otherwise.
     */
    private boolean m_usingDiscount = false;

    // 生成录入记录和库存信息
    private PluginPanelOrder3.IOrderItemCreator m_creator = null;

    // 访问者
    private ProductInputVisitor m_visitor = null;

    /**
     * hasPrice chooses the form definition and whether the two history tabs are shown. The history
     * tables are built either way. Any exception is logged, and the dialog is left with whatever
     * had been built up to that point.
     */
    public ProductInputDlg(boolean hasPrice) {
        if (hasPrice) {
            setTitle("录入明细:鼠标双击历史价格或折扣来获得价格和折扣");
        } else {
            setTitle("录入明细");
        }
        m_initWidth = 600;
        m_initHeight = 400;

        // Button labels also serve as the command strings matched in processButton, so the text
        // here and there must stay identical; "设置" gets no shortcut key.
        m_buttonList.clear();
        m_buttonList.add(new ButtonBean("显示库存(F9)", "F9"));
        m_buttonList.add(new ButtonBean("确定(F3)", "F3"));
        m_buttonList.add(new ButtonBean("取消(ESC)", "ESC"));
        m_buttonList.add(new ButtonBean("设置", ""));

        try {
            // 主内容面板
            m_contentPanel = new JPanel(new FormLayout(
                    "5dlu,fill:p:grow,5dlu",
                    "5dlu,p,4dlu,150dlu:grow,4dlu,pref,4dlu,pref,5dlu"));
            CellConstraints cc = new CellConstraints();

            // The two layouts may not declare the same controls: other code null-checks m_partner,
            // m_discount and m_productPrice, and onWindowActivated switches to table editing when
            // m_discount is null.
            String inputConfig = null;
            if (hasPrice) {
                inputConfig = "ProductInputDlg.xml";
            } else {
                inputConfig = "ProductInputDlg2.xml";
            }
            // 商品信息输入面板
            m_contentPanel.add(this.buildDynamicPanel(ResourceUtil
                    .readStream(ProductInputDlg.class
                            .getResourceAsStream(inputConfig)), null, null),
                    cc.xy(2, 2));

            // Each cast must match the control type declared in the XML; a mismatch throws
            // ClassCastException, which the catch below logs.
            m_productName = (BasicLabelField) m_dynamicPanel
                    .getControlByName("productName");
            m_productModelID = (BasicLabelField) m_dynamicPanel
                    .getControlByName("productModelID");
            m_partner = (BasicLabelField) m_dynamicPanel
                    .getControlByName("partner");
            m_discount = (PercentInputControl) m_dynamicPanel
                    .getControlByName("discount");
            m_price = (DoubleCurrencyTextField) m_dynamicPanel
                    .getControlByName("price");
            m_unit = (BasicCombox) m_dynamicPanel.getControlByName("unit");
            m_productPrice = (DoubleCurrencyLabelField) m_dynamicPanel
                    .getControlByName("productPrice");
            m_amount = (IntegerTextField) m_dynamicPanel
                    .getControlByName("amount");

            // Registers discount and price as check controls, so toggling them reaches
            // processCheckControlChanged and records which one the user chose.
            List list = new ArrayList();
            list.add("discount");
            list.add("price");
            this.registerCheckListener(list);

            // 库存面板
            m_stockPanel.setLayout(new GridLayout(1, 1));
            m_stockPanel.add(this.buildStoreTable(ResourceUtil
                    .readStream(ProductInputDlg.class
                            .getResourceAsStream("Product_Table2D_Stock.xml")),
                    false, ProductStockView.class, true));
            // Must be copied before the next buildStoreTable call overwrites m_storeTable.
            m_stockTable = this.m_storeTable;

            m_stockPanel.setPreferredSize(new Dimension(100, 200));

            // 历史数据面板
            JTabbedPane pane = new JTabbedPane();
            pane.setFont(ResourceUtil.getFont(16));
            JScrollPane priceScroll = this.buildStoreTable(ResourceUtil
                    .readStream(ProductInputDlg.class
                            .getResourceAsStream("ProductInputTablePrice.xml")),
                    false, PriceBean.class, false);
            m_priceList = this.m_storeTable;
            // On a left double-click, takes the first selected history row, puts its price in the
            // price field, then recomputes the discount from it.
            m_priceList.setMouseListener(new MouseAdapter() {

                // 双击历史价格时取用该价格
                public void mouseClicked(MouseEvent e) {
                    if (e.getButton() == MouseEvent.BUTTON1
                            && e.getClickCount() > 1) {
                        PriceBean b = (PriceBean) m_priceList
                                .getSelectedRowList().get(0);
                        m_price.setControlValue(b.price);
                        computePriceInfo(false);
                    }
                }
            });

            JScrollPane discountScroll = this.buildStoreTable(ResourceUtil
                    .readStream(ProductInputDlg.class
                            .getResourceAsStream("ProductInputTableDiscount.xml")),
                    false, PriceBean.class, false);
            m_discountList = this.m_storeTable;
            // Mirror of the price handler: the chosen factor goes into the discount field and the
            // price is recomputed from it.
            m_discountList.setMouseListener(new MouseAdapter() {

                public void mouseClicked(MouseEvent e) {
                    if (e.getButton() == MouseEvent.BUTTON1
                            && e.getClickCount() > 1) {
                        PriceBean b = (PriceBean) m_discountList
                                .getSelectedRowList().get(0);
                        m_discount.setControlValue(b.price);
                        computePriceInfo(true);
                    }
                }
            });

            // The input tab stays empty until showProductInputDlg builds the item table into it.
            pane.add("录入", m_inputTabPanel);
            if (hasPrice) {
                pane.add("历史价格", priceScroll);
                pane.add("历史折扣", discountScroll);
            }

            m_contentPanel.add(pane, cc.xy(2, 4));

            // 底部按钮面板
            m_btnPanel.add(this.buildBtnPanel());
            m_contentPanel.add(m_btnPanel, cc.xy(2, 6));
            setContentPane(m_contentPanel);

            // Shortcuts come from m_buttonList; hideStock later looks up the F9 button through
            // m_shortCutMap.
            this.registerShortCut();
        } catch (Exception ex) {
            this.m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }

    /**
     * 显示商品录入框
     * 
     * @param creator
     * @param v
     * @Description
     */
    public void showProductInputDlg(
            PluginPanelOrder3.IOrderItemCreator creator, ProductInputVisitor v) {
        // The order matters. The visitor is stored first because every later step reads it. The
        // item table is built before populateData, which fills whatever m_storeTable holds. pack
        // runs after the buttons and stock panel are settled.
        try {
            this.m_visitor = v;
            if(m_partner != null)m_partner.setControlValue(m_visitor.partnerName);

            // Per-type key for the price-or-discount focus preference; for example price type 6
            // gives "ProductSelectionDlg6".
            this.m_configKey = new StringBuilder("ProductSelectionDlg")
                    .append(m_visitor.priceType).toString();

            this.m_creator = creator;

            // 隐藏或显示库存
            this.hideStock(v.hideStock);

            // Both history tables are refilled from the visitor on each showing, even when their
            // tabs are hidden.
            if (m_priceList != null) m_priceList.insertList(m_visitor.priceList, true);

            if (m_discountList != null) m_discountList.insertList(
                    m_visitor.discountList, true);

            // 构建录入框
            m_inputTabPanel.removeAll();
            // The table layout is looked up by an id that includes the price type, for example
            // "PRODUCT_INPUT_TABLE:1" for wholesale. The rows use the visitor's tableRowClass, and
            // the table built here becomes m_storeTable.
            String configID = new StringBuilder(
                    "PRODUCT_INPUT_TABLE:").append(
                    m_visitor.priceType).toString();
            JScrollPane inputScroll = buildStoreTable(configID, true,
                    m_visitor.tableRowClass, true);
            m_inputTabPanel.add(inputScroll);

            // 填充数据
            this.populateData();

            // 去掉数量,避免顺带录入
            m_amount.setControlValue(null);

            // 处理新增颜色型号按钮
            if (m_visitor.isHasAddColorBtn()) {
                // The button panel is rebuilt from scratch because buildBtnPanel works from
                // m_buttonList. The F10 button is added only when the user may edit the product
                // data panel.
                m_btnPanel.removeAll();
                m_buttonList.clear();

                IUserRightConfig config = UserRightConfigFactory
                        .getUserRightConfig();
                if (config.isPanelEditable("基础资料", "商品资料")) {
                    m_buttonList.add(new ButtonBean("新增色码(F10)", "F10"));
                }

                m_buttonList.add(new ButtonBean("显示库存(F9)", "F9"));
                m_buttonList.add(new ButtonBean("确定(F3)", "F3"));
                m_buttonList.add(new ButtonBean("取消(ESC)", "ESC"));
                m_buttonList.add(new ButtonBean("设置", ""));

                m_btnPanel.add(this.buildBtnPanel());

                m_btnPanel.validate();
                m_btnPanel.repaint();
            }

            this.pack();

            ResourceUtil.moveWindowToCenter(this);
            this.setVisible(true);
        } catch (Exception ex) {
            this.m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }

    /**
     * 得到输入录入记录
     * 
     * @return
     * @Description
     */
    public List getItemList() {
        // Holds the creator's items, updated in place by processOK; it is rebuilt on every
        // populateData call.
        return m_itemList;
    }

    /**
     * CANCEL_OPTION unless processOK ran to completion; the cancel button sets it back explicitly.
     */
    public int getOption() {
        return m_option;
    }

    /**
     * With an input form, focuses discount or price according to the saved preference and turns on
     * that field's check status. m_doingInit is raised around this so the toggle does not change
     * m_usingDiscount. Without a discount control, it starts editing the item table instead.
     */
    protected void onWindowActivated() {
        if (m_discount != null) {// 有录入部分,
            m_doingInit = true;// 防止checkbox联动,避免触发事件

            ComboxValues value = SystemSetupDialog.getComboxByName(m_configKey);

            if (value == null || DISCOUNT_FOCUS.equals(value.getValue())) {
                m_discount.getFocusGrabber(true).grabFocus();// 是->折扣,否则价格
                m_discount.enableCheckStatus(true);
            } else {
                m_price.enableCheckStatus(true);
                m_price.getFocusGrabber(true).grabFocus();
            }

            m_doingInit = false;
        } else {
            m_storeTable.startEdit();
        }
    }

    /**
     * cmd is the button label. After the add-colour dialog, populateData asks the creator again,
     * so new colour or size rows appear; this also replaces any edits already made in the item
     * list.
     */
    protected void processButton(String cmd) {
        if ("确定(F3)".equals(cmd)) {
            processOK();
        } else if ("取消(ESC)".equals(cmd)) {
            m_option = CANCEL_OPTION;
            dispose();
        } else if ("显示库存(F9)".equals(cmd)) {
            hideStock(!m_stockPaneHided);
        } else if ("设置".equals(cmd)) {
            new SettingDlg(m_visitor);
        } else if ("新增色码(F10)".equals(cmd)) {
            ProductInfoInputDlg dlg = new ProductInfoInputDlg(1);
            dlg.showProductInfoInputDlg(m_visitor.modelID, null);// 无款式录入
            this.populateData();
        }
    }

    /**
     * F4 focuses the unit and F6 the amount. F5 and F7 turn on the check status before focusing
     * price or discount, so m_usingDiscount follows the field the user jumps to.
     */
    protected void processShortCut(String cmd) {
        if ("F4".equals(cmd)) {
            m_unit.getFocusGrabber(false).grabFocus();
        } else if ("F6".equals(cmd)) {
            m_amount.getFocusGrabber(true).grabFocus();
        } else if ("F5".equals(cmd)) {
            m_price.enableCheckStatus(true);
            m_price.getFocusGrabber(true).grabFocus();
        } else if ("F7".equals(cmd)) {
            m_discount.enableCheckStatus(true);
            m_discount.getFocusGrabber(true).grabFocus();
        }
    }

    /**
     * Finishing the amount copies it to every item. Finishing discount or price recomputes the
     * other field from the retail price.
     */
    protected void processEditFinished(String cmd) {
        if ("amount".equals(cmd)) {
            populateSameQuantity();
        }
        if ("discount".equals(cmd)) {
            this.computePriceInfo(true);
        }
        if ("price".equals(cmd)) {
            this.computePriceInfo(false);
        }
    }

    /**
     * Enter in price or discount turns off the default focus transfer and moves into editing the
     * item table.
     */
    protected void processEnterHit(String cmd, String type) {
        if ("discount".equals(cmd) || "price".equals(cmd)) {
            AbstractDynamicComponent.setTempTransferFocus(false);
            m_storeTable.startEdit();
        }
    }

    protected void processCheckControlChanged(boolean newStatus,
            String controlName) {
        // Ignores toggles made while onWindowActivated sets the initial focus.
        if (m_doingInit) return;

        super.processCheckControlChanged(newStatus, controlName);

        // The else belongs to the inner test, so a check switched on sets the flag by control
        // name, and a check switched off leaves it unchanged.
        if (newStatus) if (controlName.equalsIgnoreCase("discount")) {
            m_usingDiscount = true;
        } else {
            m_usingDiscount = false;
        }
    }

    // 新建录入框
    private void populateData() {
        // The first item supplies the unit names and product details. For example, base unit "件"
        // plus a non-blank secondary unit gives a two-entry unit choice with the base unit
        // selected. If the first item has no unit name, the previous m_unitName is kept.
        m_itemList = this.m_creator.createOrderItem(m_visitor.modelID);

        if (m_itemList.size() > 0) {
            BusinessOrderItem item = (BusinessOrderItem) m_itemList.get(0);
            m_unit2Name = item.getUnitName2();
            if (item.getUnitName() != null) {
                m_unitName = item.getUnitName();
            }

            List unitChoice = new ArrayList();
            unitChoice.add(m_unitName);
            if (m_unit2Name != null && m_unit2Name.trim().length() > 0) {
                unitChoice.add(m_unit2Name);
            }

            m_unit.populateChoice(unitChoice);
            m_unit.setControlValue(m_unitName);
        }

        // 清除数据
        m_storeTable.clearTable();
        // Both tables are cleared before inserting, so calling this again after adding colours
        // leaves no duplicate rows.
        m_stockTable.clearTable();

        // 填入录入数据
        m_storeTable.insertList(m_itemList, true);

        // 填入库存
        m_stockTable.insertList(this.m_creator.getStockInfo(m_visitor.modelID),
                true);

        // 设置商品信息
        if (m_itemList != null && m_itemList.size() > 0) {
            BusinessOrderItem item = (BusinessOrderItem) m_itemList.get(0);

            // m_productPriceInfo becomes the retail base for computePriceInfo; it stays unchanged
            // when no items are returned.
            m_productPriceInfo = item.getProductPrice();
            if (m_productPriceInfo != null && m_productPrice != null) {
                m_productPrice.setControlValue(m_productPriceInfo);
            }

            m_productModelID.setControlValue(item.getProductModelID());
            m_productName.setControlValue(item.getProductName());

            // 把传入的价格回填到价格框里
            if (m_visitor.price != null && m_visitor.rightInputPrice) {
                m_price.setControlValue(m_visitor.price);
                this.computePriceInfo(false);
            }
        }
    }

    private boolean validateInput() {
        // Fails only when price is typed here and the price field is empty; the user is told and
        // focus returns to the price field.
        if (m_visitor.priceType == HIDE_TYPE) return true;

        if (m_visitor.rightInputPrice) {// 右边有价格录入
            if (m_price.getControlInputValue() == null) {
                JOptionPane.showMessageDialog(this, "价格输入错误");
                m_price.getFocusGrabber(false).grabFocus();
                return false;
            }
        }
        return true;
    }

    // 填充每个明细数量
    private void populateSameQuantity() {
        // Stops editing first so a pending cell edit is committed before every item's unit amount
        // is overwritten. For example, typing 3 sets 3 on each item; an empty field changes
        // nothing. notifyAllTable then redraws the rows.
        m_storeTable.stopEditing();

        Object obj = m_amount.getControlInputValue();
        if (obj != null) {
            for (int i = 0; i < m_itemList.size(); i++) {
                BusinessOrderItem item = (BusinessOrderItem) m_itemList.get(i);
                item.setAoumntInUnit(new Integer(obj.toString()));
            }
        }

        m_storeTable.notifyAllTable();
    }

    private void processOK() {
        if (!this.validateInput()) return;

        // 更新后台数据
        m_storeTable.stopEditing();

        // Price comes from the price field when typed here, otherwise from the visitor; each item
        // then recomputes with false passed in.
        if (m_visitor.priceType != HIDE_TYPE) {// 设置价格
            Double priceVal = null;
            if (m_visitor.rightInputPrice) {// 里面设置价格
                Number price = (Number) m_price.getControlInputValue();
                if (price != null) {
                    priceVal = new Double(price.doubleValue());
                }
            } else {
                priceVal = m_visitor.price;
            }

            for (int i = 0; i < m_itemList.size(); i++) {
                BusinessOrderItem item = (BusinessOrderItem) m_itemList.get(i);
                item.setWholeSalePrice(priceVal);
                item.recompute(new Boolean(false));
            }
        } else {// 隐藏价格,则用商品价格设置之
            for (int i = 0; i < m_itemList.size(); i++) {
                BusinessOrderItem item = (BusinessOrderItem) m_itemList.get(i);
                item.setWholeSalePrice(item.getProductPrice());
                item.setWholeSaleDiscount(new Double(1));
            }
        }

        // Choosing the secondary unit switches each item to it and copies its amount into the
        // per-unit amount so the two stay in step.
        String unitSel = (String) m_unit.getControlInputValue();
        if (unitSel.equals(m_unit2Name)) {// 选择的是辅助单位
            for (int i = 0; i < m_itemList.size(); i++) {
                BusinessOrderItem item = (BusinessOrderItem) m_itemList.get(i);
                item.useSecondUnit(true);
                // 同步值
                item.setAoumntInUnit(item.getAmount());
            }
        }

        m_option = OK_OPTION;

        // Saves which field was used, so the next showing with this price type focuses the same
        // one.
        if (m_visitor.priceType != HIDE_TYPE) {
            if (m_usingDiscount) {
                SystemSetupDialog.saveComboxValues(m_configKey, DISCOUNT_FOCUS);
            } else {
                SystemSetupDialog.saveComboxValues(m_configKey, PRICE_FOCUS);
            }

        }

        dispose();
    }

    // 隐藏或显示库存
    private void hideStock(boolean hideStock) {
        // Adds or removes the stock panel in content row 8 and updates the F9 label; pack resizes
        // the window to fit either way.
        m_stockPaneHided = hideStock;
        JButton btn = m_shortCutMap.get("F9");
        if (hideStock) {
            m_contentPanel.remove(m_stockPanel);
            btn.setText(ResourceUtil.convertButtonText("显示库存(F9)"));
        } else {
            CellConstraints cc = new CellConstraints();
            m_contentPanel.add(m_stockPanel, cc.xy(2, 8));

            btn.setText(ResourceUtil.convertButtonText("隐藏库存(F9)"));
        }
        this.pack();
        m_contentPanel.repaint();
    }

    // 折扣与价格互算
    private void computePriceInfo(boolean discountHit) {
        // With no retail price, or one at zero or below, no conversion is possible and both fields
        // are left as typed.
        if (m_productPriceInfo == null || m_productPriceInfo <= 0) {
            return;
        }

        // Discount is a factor applied to the retail price: retail 200 with discount 0.85 gives
        // price 170. In the other direction, 170 / 200 gives 0.85.
        if (discountHit) {
            m_discoutValue = (Double) m_discount.getControlInputValue();
            if (m_discoutValue != null) {
                Double p = new Double(m_productPriceInfo.doubleValue()
                        * m_discoutValue.doubleValue());
                m_price.setControlValue(p);
            }
        } else {
            Double p = (Double) m_price.getControlInputValue();
            if (p != null) {
                if (m_productPriceInfo != null
                        && m_productPriceInfo.doubleValue() != 0) {
                    double value = p / m_productPriceInfo;
                    m_discount.setControlValue(new Double(value));
                }
            }
        }
    }

    /**
     * Parameter object for showProductInputDlg; the dialog reads its private fields directly. The
     * defaults are stock hidden, price typed in the dialog and HIDE_TYPE.
     */
    public static class ProductInputVisitor {
        private String partnerName = null;

        private Class tableRowClass = null;

        private String modelID = null;

        private boolean hideStock = true;

        /**
         * True means the price is typed in this dialog and checked by validateInput; false means
         * processOK applies the visitor's price as given.
         */
        private boolean rightInputPrice = true;

        private int priceType = HIDE_TYPE;

        private Double price = null;

        private List discountList = new ArrayList();

        private List priceList = new ArrayList();

        /**
         * Its simple name keys the SettingDlg flags, so it must be set before the settings dialog
         * is opened.
         */
        private Class panelClass = null;

        private boolean hasAddColorBtn = false;

        public Class getPanelClass() {
            return panelClass;
        }

        public void setPanelClass(Class panelClass) {
            this.panelClass = panelClass;
        }

        public void setRightInputPrice(boolean rightInputPrice) {
            this.rightInputPrice = rightInputPrice;
        }

        public void setPartnerName(String partnerName) {
            this.partnerName = partnerName;
        }

        public void setPriceType(int priceType) {
            this.priceType = priceType;
        }

        public int getPriceType() {
            return this.priceType;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public void setTableRowClass(Class tableRowClass) {
            this.tableRowClass = tableRowClass;
        }

        public void setModelID(String modelID) {
            this.modelID = modelID;
        }

        public String getModelID() {
            return this.modelID;
        }

        public void setHideStock(boolean hideStock) {
            this.hideStock = hideStock;
        }

        public void setDiscountList(List discountList) {
            this.discountList = discountList;
        }

        public void setPriceList(List priceList) {
            this.priceList = priceList;
        }

        /**
         * 是否有新增色码按钮
         * 
         * @return
         * @Description
         */
        public boolean isHasAddColorBtn() {
            return hasAddColorBtn;
        }

        public void setHasAddColorBtn(boolean hasAddColorBtn) {
            this.hasAddColorBtn = hasAddColorBtn;
        }
    }

    /**
     * Lets the user edit two flags, load price history and use last price. They are stored per
     * panel class under "ProductInputSetting" or "ProductInputSetting2" followed by the class's
     * simple name. The constructor loads the current values and shows the dialog itself.
     */
    public static class SettingDlg extends SizeSavedDlg {
        private static final long serialVersionUID = 1L;

        private ProductInputVisitor m_vistor = null;

        private JCheckBox m_loadPriceHistoryBox = new JCheckBox("加载价格历史");

        private static String PREX = "ProductInputSetting";

        private JCheckBox m_useLastPriceBox = new JCheckBox("使用最后价格");

        private static String PREX2 = "ProductInputSetting2";

        public SettingDlg(ProductInputVisitor v) {
            m_initWidth = 358;
            m_initHeight = 136;
            setTitle("设置录入明细");

            m_vistor = v;
            JPanel p = new JPanel(new FlowLayout());

            p.add(m_loadPriceHistoryBox);
            p.add(m_useLastPriceBox);

            JPanel main = new JPanel();
            main.add(p, "Center");
            main.add(buildBtnPanel(), "South");

            this.setContentPane(main);

            m_loadPriceHistoryBox.setSelected(this.loadPriceHistory(m_vistor.panelClass));

            m_useLastPriceBox.setSelected(this.useLastPrice(m_vistor.panelClass));
            ResourceUtil.moveWindowToCenter(this);
            this.setVisible(true);
        }

        /**
         * Only the confirm command saves both check boxes as "true" or "false"; every command
         * closes the dialog.
         */
        protected void processButton(String cmd) {
            if ("确定(F3)".equals(cmd)) {
                if (m_loadPriceHistoryBox.isSelected()) {
                    SystemSetupDialog.saveComboxValues(PREX
                            + m_vistor.panelClass.getSimpleName(), "true");
                } else {
                    SystemSetupDialog.saveComboxValues(PREX
                            + m_vistor.panelClass.getSimpleName(), "false");
                }

                if (m_useLastPriceBox.isSelected()) {
                    SystemSetupDialog.saveComboxValues(PREX2
                            + m_vistor.panelClass.getSimpleName(), "true");
                } else {
                    SystemSetupDialog.saveComboxValues(PREX2
                            + m_vistor.panelClass.getSimpleName(), "false");
                }
            }
            dispose();
        }

        /**
         * Static so other code can read the flag without opening the dialog; a missing entry reads
         * as false.
         */
        public static boolean useLastPrice(Class panelClass) {
            ComboxValues box = SystemSetupDialog.getComboxByName(PREX2
                    + panelClass.getSimpleName());
            if (box == null) return false;
            return "true".equals(box.getValue());
        }

        /**
         * Same lookup as useLastPrice under the other prefix; false when nothing is stored.
         */
        public static boolean loadPriceHistory(Class panelClass) {
            ComboxValues box = SystemSetupDialog.getComboxByName(PREX
                    + panelClass.getSimpleName());
            if (box == null) return false;
            return "true".equals(box.getValue());
        }
    }
}
