/*
 * Dialog for adding, editing or browsing a product model: a form built from an XML panel
 * description, a picture panel, and tabs for sizes, colours, per-SKU rows and notes. The
 * constructor lays out the widgets for the chosen status. showProductInfoInputDlg then loads any
 * existing rows and fills the controls. On confirm, the dialog builds every selected colour × size
 * row, copies the form fields into each row, saves them with the picture, and updates the caller's
 * model table. Static maps pair each discount field with its price field, so that editing one
 * recalculates the other from the list price.
 */
package com.fenronor.swing.core.ui.productdlg;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.IDynamicPanelBeanFactory;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.MyTabbedPane;
import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.ui.control.simple.BasicCombox;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.Attribute;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.ProductDataView;
import com.fenronor.swing.core.datasource.model.ProductModelView;
import com.fenronor.swing.core.datasource.model.ProductPicture;
import com.fenronor.swing.core.ui.control.AttibuteComBox;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;
import com.fenronor.swing.core.ui.dialog.SystemSetupDialog;
import com.fenronor.swing.core.ui.dialog.setup.ProductAidedUnitNameSetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemPinYinShortSetup;
import com.fenronor.swing.core.util.ModuleConfigCore;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 商品资料的添加、编辑和浏览对话框
 * 
 */
public class ProductInfoInputDlg extends SizeSavedDlg {

	/** 表示添加状态 */
	public static final int ADDING_STATUS = 0;
	/** 添加新商品状态 */
	public static final int ADDING_NEW_STATUS = 3;

	/** 表示正在编辑状态 */
	public static final int EDITING_STATUS = 1;

	/** 表示浏览状态 */
	public static final int BROWSING_STATUS = 2;

	/**
	 * Values that getChozenOption can report; chosenOption starts as CANCEL and becomes OK only
	 * after saveAndClose succeeds.
	 */
	public static final int CHOOSE_OK_OPTION = 0;
	public static final int CHOOSE_CANCEL_OPTION = 1;

	private static final long serialVersionUID = 1L;
	private static final String EMPTY_STRING = "";

	/**
	 * Made editable in every status except browsing, and read back as the picture to save with the
	 * records.
	 */
	private PictureSetPanel pictureSetPanel = null;

	/**
	 * One of the four status constants; the constructor decides which tabs, buttons and defaults
	 * appear from it, and later methods branch on it again.
	 */
	private int dialogStatus = ADDING_STATUS;

	private MyTabbedPane tabbedPane = new MyTabbedPane();
	/**
	 * Created only in the three non-browsing statuses, so browsing code paths must not touch
	 * colorPanel, sizePanel or groupCombox.
	 */
	private ColorSizePanel colorPanel = null;
	private ColorSizePanel sizePanel = null;
	private StoreTablePanel storeTablePanel = null;
	/**
	 * Colours and sizes already used by the loaded model, filled by loadProductData; each panel
	 * shows them as selected and offers the global list minus these.
	 */
	private List colorAttrList = new ArrayList();
	private List sizeAttrList = new ArrayList();
	/**
	 * First row returned for the model; its fields are restored into the form. productDataList
	 * holds all the model's rows, so saveAndClose can find rows to delete.
	 */
	private ProductDataView productData = null;
	private ProductPicture productPicture = null;
	private List productDataList = null;
	/**
	 * The caller's model table, refreshed after a save; null when the dialog is opened without
	 * one, in which case the model ID field is filled from the argument instead.
	 */
	private IStoreTable storeTable = null;
	private int chosenOption = CHOOSE_CANCEL_OPTION;
	private JTextArea notesArea = new JTextArea();
	private BasicCombox groupCombox = null;

	/**
	 * Prefix of the setup keys that remember, per discount field, whether the discount or the
	 * price was the checked input, e.g. "PRODUCT_INPUT_FOCUS;retailDiscount".
	 */
	private String focusKeyPrefix = "PRODUCT_INPUT_FOCUS";
	private static final String DISCOUNT_FOCUS_VALUE = "PRODUCT_INPUT_DISCOUNT_FOCUS";
	private static final String PRICE_FOCUS_VALUE = "PRODUCT_INPUT_PRICE_FOCUS";

	/**
	 * Maps each discount name to its price name and back, so recalcPrices can find the partner of
	 * either field; the two key lists let callers loop over one side only.
	 */
	private static Map discountPriceMap = new HashMap();
	private static List discountKeys = new ArrayList();
	private static List priceKeys = new ArrayList();
	static {
		discountPriceMap.put("retailDiscount", "retailPrice");
		discountPriceMap.put("retailPrice", "retailDiscount");

		priceKeys.add("retailPrice");
		discountKeys.add("retailDiscount");

		// Wholesale pairs are registered only if wholesale is enabled when the class is loaded, so
		// the loops over discountKeys never ask for wholesale controls otherwise.
		if (new ModuleConfigCore().isWholesaleEnabled()) {
			discountPriceMap.put("wholeSaleDiscount", "wholeSalePrice");
			discountPriceMap.put("wholeSalePrice", "wholeSaleDiscount");

			priceKeys.add("wholeSalePrice");
			discountKeys.add("wholeSaleDiscount");
		}
	}

	/**
	 * Set while code fills the group combo or restores a bean, so processItemChanged does not
	 * replace the selected sizes with a whole group's sizes.
	 */
	private boolean suppressEvents = false;

	/**
	 * @param status
	 *            填入ADDING_STATUS表示添加新的商品,填入EDITING_STATUS表示编辑已有的商品
	 */
	public ProductInfoInputDlg(int status) {
		// An unknown status value is ignored and the dialog stays in ADDING_STATUS; any exception
		// during construction is logged and leaves a partly built dialog.
		try {
			if (status == ADDING_STATUS || status == EDITING_STATUS
					|| status == BROWSING_STATUS || status == ADDING_NEW_STATUS) {
				dialogStatus = status;
			}

			setTitle("商品资料");

			// The wholesale panel carries extra price and discount rows, hence the taller starting
			// height (651 against 610).
			if (new ModuleConfigCore().isWholesaleEnabled()) {
				m_initWidth = 840;
				m_initHeight = 651;
			} else {
				m_initWidth = 840;
				m_initHeight = 610;
			}
			
			CellConstraints cc = new CellConstraints();
			JPanel mainPanel = new JPanel(new FormLayout(
					"10dlu,fill:200dlu:grow,10dlu",
					"10dlu,fill:160dlu:grow(0.5),fill:100dlu:grow(0.5),p,10dlu"));
			JPanel upperPanel = new JPanel(new FormLayout(
					"fill:100dlu:grow,5dlu,140dlu", "fill:100dlu:grow"));
			String definedType = null;

			// The name passed as definedType chooses the variant of the panel XML used for this
			// status, with any unrecognised status treated as browse.
			if (dialogStatus == ADDING_STATUS) {
				definedType = "add";
			} else if (dialogStatus == ADDING_NEW_STATUS) {
				definedType = "addNew";
			} else if (dialogStatus == EDITING_STATUS) {
				definedType = "edit";
			} else {
				definedType = "browse";
			}

			pictureSetPanel = new PictureSetPanel(dialogStatus != BROWSING_STATUS);

			upperPanel.add(buildDynamicPanel(loadPanelXml(),
					new ProductBeanFactory(), definedType), cc.xy(1, 1));
			upperPanel.add(pictureSetPanel, cc.xy(3, 1));

			mainPanel.add(upperPanel, cc.xy(2, 2));

			tabbedPane.setFont(ResourceUtil.getFont(14));

			// Tab order matters to TabClickListener: in these statuses the tabs are size (0),
			// colour (1), SKU rows (2), notes (3); browsing has only SKU rows and notes.
			if (dialogStatus == EDITING_STATUS || dialogStatus == ADDING_STATUS
					|| dialogStatus == ADDING_NEW_STATUS ) {
				tabbedPane.addMouseListener(new TabClickListener());

				sizePanel = new ColorSizePanel(this, ColorSizePanel.SIZE_BEAN);
				// Changing the size groups in the size panel rebuilds the group combo so its
				// choices and selection match.
				sizePanel.setSizeGroupChanged(new ColorSizePanel.ISizeGroupChanged() {

					@Override
					public void sizeGroupChanged() {
						populateGroupCombox();

					}
				});
				tabbedPane.add("尺码", sizePanel.getJComponent());

				colorPanel = new ColorSizePanel(this, ColorSizePanel.COLOR_BEAN);
				tabbedPane.add("颜色", colorPanel.getJComponent());

				notesArea.setEditable(true);
			} else {
				notesArea.setEditable(false);
			}

			// The SKU table columns come from Product_Limit.xml, loaded from the same package as
			// this class.
			String xml = ResourceUtil.readStream(ProductInfoInputDlg.class
					.getResourceAsStream("Product_Limit.xml"));
			storeTablePanel = new StoreTablePanel("单品信息", xml);
			tabbedPane.add("单品信息", storeTablePanel.getJComponent());

			tabbedPane.add("商品备注", new JScrollPane(notesArea));

			if (dialogStatus == BROWSING_STATUS) {
				storeTablePanel.setEditable(false);
			} else {
				storeTablePanel.setEditable(true);
			}

			// 修改描述信息
			IDynamicComponent descComp = m_dynamicPanel
					.getControlByName("desc");
			descComp.setControlValue("定价:即为吊牌价");

			mainPanel.add(tabbedPane, cc.xy(2, 3));
			m_buttonList.clear();

			// processButton tells the buttons apart by these exact labels, so a label change must
			// be made in both places.
			if (dialogStatus == ADDING_STATUS) {
				m_buttonList.add(new ButtonBean("加入(F3)", "F3"));
				m_buttonList.add(new ButtonBean("退出(ESC)", "ESC"));
			} else if (dialogStatus == EDITING_STATUS || dialogStatus == ADDING_NEW_STATUS ) {
				m_buttonList.add(new ButtonBean("确定(F3)", "F3"));
				m_buttonList.add(new ButtonBean("取消(ESC)", "ESC"));
			} else {
				m_buttonList.add(new ButtonBean("退出(ESC)", "ESC"));
			}

			mainPanel.add(buildBtnPanel(), cc.xy(2, 4));
			setContentPane(mainPanel);

			registerShortCut();

			// In the adding statuses each discount control and its price control are passed
			// together to registerCheckListener, one pair per call.
			if (dialogStatus == ADDING_STATUS || dialogStatus == ADDING_NEW_STATUS) {
				for (int ix = 0; ix < discountKeys.size(); ix++) {
					String discountKey = (String) discountKeys.get(ix);
					String priceKey = (String) discountPriceMap
							.get(discountKey);

					List disableControlNames = new ArrayList();
					disableControlNames.add(discountKey);
					disableControlNames.add(priceKey);

					registerCheckListener(disableControlNames);
				}
			}

		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}
	}

	/**
	 * 显示对话框
	 * 
	 * @param modelID
	 *            模号
	 * @param storeTable
	 */
	public void showProductInfoInputDlg(String modelID, IStoreTable storeTable) {
		try {
			// Order matters: data is loaded first, then the colour/size lists, defaults, restored
			// bean values, group combo and picture are applied, and only then is the dialog shown.
			this.storeTable = storeTable;

			if (dialogStatus == EDITING_STATUS
					|| dialogStatus == BROWSING_STATUS) {
				loadProductData(modelID);
			}

			if (dialogStatus == ADDING_STATUS || dialogStatus == ADDING_NEW_STATUS
					|| dialogStatus == EDITING_STATUS) {
				// The left list offers every global colour not yet used; e.g. global [red, blue,
				// black] with used [blue] gives offered [red, black] and selected [blue].
				List additionalColor = new ArrayList(
						SizeGroupUtil.globalColorAttrList);
				additionalColor.removeAll(colorAttrList);

				colorPanel.setLists(additionalColor, new ArrayList(
						colorAttrList));

				List additionalSize = new ArrayList(
						SizeGroupUtil.globalSizeAttrList);
				additionalSize.removeAll(sizeAttrList);

				sizePanel.setLists(additionalSize, new ArrayList(sizeAttrList));
				notesArea.setEditable(true);
			} else {
				notesArea.setEditable(false);
			}

			if (null != productData) {
				notesArea.setText(productData.getProductNotes());
			}

			if (dialogStatus == BROWSING_STATUS) {
				storeTablePanel.setEditable(false);
				if (null != productDataList) {
					storeTablePanel.insertRecordList(productDataList);
				}
			}

			if (dialogStatus == EDITING_STATUS && null != productDataList) {
				storeTablePanel.insertRecordList(productDataList);
			}

			if (null == storeTable) {
				IDynamicComponent comp = m_dynamicPanel
						.getControlByName("productModelID");
				comp.setControlValue(modelID);
			}

			// New products start at full price (discount 1.0) with the default unit; the wholesale
			// discount control exists only in the wholesale panel, hence the null check.
			if (dialogStatus == ADDING_STATUS || dialogStatus == ADDING_NEW_STATUS) {
				IDynamicComponent comp = m_dynamicPanel
						.getControlByName("wholeSaleDiscount");
				if (null != comp) {
					comp.setControlValue(new Double(1.0d));
				}
				IDynamicComponent comp2 = m_dynamicPanel
						.getControlByName("retailDiscount");
				comp2.setControlValue(new Double(1.0d));

				IDynamicComponent comp3 = m_dynamicPanel
						.getControlByName("unitName");
				comp3.setControlValue("件");
			}

			// Restoring the bean can set groupSet; suppressing events keeps that from overwriting
			// the sizes just loaded into the size panel.
			if (null != productData) {
				suppressEvents = true;
				m_dynamicPanel.restoreFromBeanClass(productData);
				suppressEvents = false;
			}

			if (dialogStatus != BROWSING_STATUS) {
				populateGroupCombox();
			}

			if (null != productPicture) {
				pictureSetPanel.setProductPicture(productPicture);
			}

			ResourceUtil.moveWindowToCenter(this);
			setVisible(true);
		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}
	}

	/**
	 * Read by the caller once the dialog is closed; reports CHOOSE_OK_OPTION only after a
	 * successful edit save.
	 */
	public int getChozenOption() {
		return chosenOption;
	}

	/**
	 * In the adding statuses, restores which field of each discount/price pair was the checked
	 * input when the dialog was last cancelled; without a saved PRICE value the discount is
	 * checked.
	 */
	@Override
	protected void onWindowActivated() {
		if (dialogStatus == ADDING_STATUS || dialogStatus == ADDING_NEW_STATUS) {
			for (int ix = 0; ix < discountKeys.size(); ix++) {
				String discountKey = (String) discountKeys.get(ix);

				ComboxValues focusValue = SystemSetupDialog
						.getComboxByName(focusKeyPrefix + ";" + discountKey);

				if (null != focusValue
						&& PRICE_FOCUS_VALUE.equals(focusValue.getValue())) {
					String priceKey = (String) discountPriceMap
							.get(discountKey);
					IDynamicComponent priceComp = m_dynamicPanel
							.getControlByName(priceKey);
					priceComp.enableCheckStatus(true);
				} else {
					IDynamicComponent discountComp = m_dynamicPanel
							.getControlByName(discountKey);
					discountComp.enableCheckStatus(true);
				}
			}
		}
	}

	@Override
	protected void processEnterHit(String controlName, String compClsName) {
		if ("productModelID".equalsIgnoreCase(controlName)) {
			if (!checkModelIdUnique()) {
				AbstractDynamicComponent.setTempTransferFocus(false);
			}
		}

		if ("retailPrice".equals(controlName)
				|| "retailDiscount".equals(controlName)) {
			AbstractDynamicComponent.setTempTransferFocus(false);
			m_shortCutMap.get("F3").grabFocus();
		}

	}

	@Override
	protected void processEditFinished(String controlName) {
		if ("productPrice".equals(controlName)) {
			for (int ix = 0; ix < discountKeys.size(); ix++) {
				String discountKey = (String) discountKeys.get(ix);
				recalcPrices(discountKey);
			}
		} else if (discountKeys.contains(controlName)
				|| priceKeys.contains(controlName)) {
			recalcPrices(controlName);
		}
	}

	@Override
	protected void processItemChanged(String controlName) {
		// Choosing a size group replaces the selected sizes with that group's sizes, except while
		// suppressEvents is set by code that fills the combo.
		if ("groupSet".equals(controlName)) {
			if (suppressEvents) {
				return;
			}

			String groupName = (String) groupCombox.getControlInputValue();

			List sizeList = SizeGroupUtil.getSizeListByGroup(groupName);

			sizePanel.adjustDestList(sizeList);
		}

	}

	/**
	 * 处理按钮点击
	 */
	@Override
	protected void processButton(String marked) {
		// Add saves and then clears the form for the next product, leaving the dialog open; only
		// the add path checks that the model ID is unique.
		if ("加入(F3)".equals(marked)) {
			if (validateForm(true) && saveRecords()) {
				resetForm();
			}
		} else if ("确定(F3)".equals(marked)) {
			if (validateForm(false)) {
				saveAndClose();
			}
		} else {
			cancel();
		}
	}

	private void populateGroupCombox() {
		// Rebuilds the size-group choices with an empty entry sorted last, then preselects a group
		// only when the currently selected sizes fall in exactly one group.
		groupCombox = (BasicCombox) m_dynamicPanel
				.getControlByName("groupSet");
		List groupNameList = SizeGroupUtil.getGroupNameList();

		if (!groupNameList.contains("")) {
			groupNameList.add("");
		}

		// Names are trimmed and compared; empty or null names go after all others, e.g. [kids, "",
		// adult] sorts to [adult, kids, ""].
		Collections.sort(groupNameList, new Comparator() {

			@Override
			public int compare(Object obj1, Object obj2) {
				String name1 = obj1 == null ? "" : obj1.toString().trim();
				String name2 = obj2 == null ? "" : obj2.toString().trim();

				if ("".equals(name1)) {
					return 1;
				} else if ("".equals(name2)) {
					return -1;
				} else {
					return name1.compareTo(name2);
				}

			}
		});

		suppressEvents = true;
		groupCombox.populateChoice(groupNameList);
		groupCombox.setControlValue("");
		groupCombox.setControlEnabled(true);

		List tempSizeList = new ArrayList(sizeAttrList);
		List groupList = SizeGroupUtil.getTheGroup(tempSizeList);

		if (groupList.size() == 1) {
			groupCombox.setControlValue(groupList.get(0));
		}

		suppressEvents = false;
	}

	private String loadPanelXml() {
		String xmlStr = null;

		// Four panel variants: with or without wholesale fields, and with or without the aided
		// unit name; a null setting counts as disabled.
		Boolean enableRet = ProductAidedUnitNameSetup.isAidedUnitNameEnabled();

		if (new ModuleConfigCore().isWholesaleEnabled()) {

			if (enableRet == null || false == enableRet.booleanValue()) {
				xmlStr = ResourceUtil
						.readStream(ProductInfoInputDlg.class
								.getResourceAsStream("Panel_Product_includeWholesale.xml"));
			} else {
				xmlStr = ResourceUtil
						.readStream(ProductInfoInputDlg.class
								.getResourceAsStream("Panel_Product_includeWholesale_aidedUnitName.xml"));
			}
		} else {

			if (enableRet == null || false == enableRet.booleanValue()) {
				xmlStr = ResourceUtil.readStream(ProductInfoInputDlg.class
						.getResourceAsStream("Panel_Product.xml"));
			} else {
				xmlStr = ResourceUtil
						.readStream(ProductInfoInputDlg.class
								.getResourceAsStream("Panel_Product_aidedUnitName.xml"));
			}

		}

		return xmlStr;
	}

	private void loadProductData(String modelID) {
		// A blank or null model ID leaves all loaded state empty, so an edit then starts like a
		// new product.
		if (null == modelID || modelID.trim().length() == 0) {
			return;
		}

		modelID = modelID.trim();
		// 转义单引号, 防止查询语句被注入
		String escapedModelID = modelID.replace("'", "''");

		IDataSourceManager dataMgr = DataSourceFactory.getUserSourceManager();
		String hql = "from ProductDataView o where o.productModelID='"
				+ escapedModelID + "'";
		// Each of the four queries has its own try, so a failure in one is logged and the rest
		// still load.
		try {
			List dataList = dataMgr.universalQuery(hql, null);

			if (null != dataList && dataList.size() > 0) {
				productDataList = dataList;
				productData = (ProductDataView) dataList.get(0);
			}
		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}

		// Attribute1 holds the colour and attribute2 the size; distinct values become Attribute
		// beans for the two panels.
		hql = "select distinct(o.attribute1) from ProductDataView o where o.productModelID='"
				+ escapedModelID + "'";
		try {
			List colorList = dataMgr.universalQuery(hql, null);
			colorAttrList = new ArrayList(SizeGroupUtil.convert2Beans(false,
					colorList));

		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}

		hql = "select distinct(o.attribute2) from ProductDataView o where o.productModelID='"
				+ escapedModelID + "'";

		try {
			List sizeList = dataMgr.universalQuery(hql, null);
			sizeAttrList = new ArrayList(SizeGroupUtil
					.convert2Beans(true, sizeList));

		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}

		// Sorted newest first, so the first row is the latest picture for the model.
		hql = "from ProductPicture o where o.productModelID='" + escapedModelID
				+ "' ORDER BY o.createdTime DESC";
		try {
			List pictureList = dataMgr.universalQuery(hql, null);

			if (null != pictureList && pictureList.size() > 0) {
				productPicture = (ProductPicture) pictureList.get(0);
			}
		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}
	}

	private boolean saveRecords() {
		// Add mode has no earlier rows to delete, so only the new rows and picture are saved; the
		// caller's table is updated only if saving succeeds.
		List recordList = (List) (storeTablePanel.getRecordList());
		List toSaveRecords = buildRecordsForSave(recordList);

		IDataSourceManager dataMgr = DataSourceFactory.getUserSourceManager();
		try {
			dataMgr.saveModelInfo(toSaveRecords, null, pictureSetPanel
					.getProductPicture());
			updateProductModelRows(recordList);
			return true;
		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
			JOptionPane.showMessageDialog(this, "数据保存失败!!!");
		}

		return false;
	}

	private void updateProductModelRows(List recordList) {
		// Matches on the first record's model ID: a matching row in the caller's table is
		// refreshed, otherwise a new row is inserted; rows with a null model ID are skipped.
		if (null == recordList || recordList.size() == 0 || null == storeTable) {
			return;
		}

		boolean newAdded = true;
		ProductDataView inMemoryData = (ProductDataView) recordList.get(0);
		List rowList = storeTable.getRowList();

		for (int ix = 0; ix < rowList.size(); ix++) {
			ProductModelView modelView = (ProductModelView) rowList.get(ix);

			if (modelView.getProductModelID() == null
					|| null == inMemoryData.getProductModelID()) {
				continue;
			}

			if (modelView.getProductModelID().equals(
					inMemoryData.getProductModelID())) {
				modelView.copyFromProductAttr(inMemoryData);
				newAdded = false;
				break;
			}
		}

		if (newAdded) {
			ProductModelView modelView = new ProductModelView();
			modelView.copyFromProductAttr(inMemoryData);
			storeTable.insertOneRow(modelView, false);
		}

		storeTable.notifyAllTable();
	}

	private void saveAndClose() {
		// Loaded rows that are no longer in the list being saved are passed for removal. For
		// example, a model loaded with red/S and red/M that now keeps only red/S removes red/M.
		List recordList = (List) (storeTablePanel.getRecordList());
		List toSaveRecords = buildRecordsForSave(recordList);

		IDataSourceManager dataMgr = DataSourceFactory.getUserSourceManager();
		try {
			List recordToRemove = null;

			if (null != productDataList && productDataList.size() > 0) {
				recordToRemove = new ArrayList();
				for (int ix = 0; ix < productDataList.size(); ix++) {
					ProductDataView dataView = (ProductDataView) productDataList
							.get(ix);

					if (!toSaveRecords.contains(dataView)) {
						recordToRemove.add(dataView);
					}
				}
			}

			dataMgr.saveModelInfo(toSaveRecords, recordToRemove,
					pictureSetPanel.getProductPicture());
			// The dialog is disposed before the caller's table is updated; chosenOption becomes OK
			// only if nothing in the try threw.
			dispose();

			updateProductModelRows(toSaveRecords);

			chosenOption = CHOOSE_OK_OPTION;
		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
			JOptionPane.showMessageDialog(this, "数据保存失败!!!");
		}
	}

	private void cancel() {
		// For each pair, the choice of checked input (discount or price) is saved under the
		// prefixed key and read back by onWindowActivated.
		chosenOption = CHOOSE_CANCEL_OPTION;

		for (int ix = 0; ix < discountKeys.size(); ix++) {
			String discountKey = (String) discountKeys.get(ix);
			IDynamicComponent comp = m_dynamicPanel
					.getControlByName(discountKey);

			if (comp.getCheckStatus()) {
				SystemSetupDialog.saveComboxValues(focusKeyPrefix + ";"
						+ discountKey, DISCOUNT_FOCUS_VALUE);
			} else {
				SystemSetupDialog.saveComboxValues(focusKeyPrefix + ";"
						+ discountKey, PRICE_FOCUS_VALUE);
			}
		}

		dispose();
	}

	private void resetForm() {
		// Clears all per-model state so the next add starts with empty colour, size and row lists.
		productDataList = null;
		productPicture = null;
		productData = null;
		colorAttrList.clear();
		sizeAttrList.clear();
		notesArea.setText(EMPTY_STRING);

		if (null != groupCombox) {
			suppressEvents = true;
			groupCombox.setControlValue("");
			suppressEvents = false;
		}

		// A fresh bean with a new product ID and full-price discounts supplies the defaults
		// whenever the keepLast control is missing or unchecked.
		ProductDataView productData = new ProductDataView();
		productData.setProductID(OrderNumberGenerator.getUniqueID());
		productData.setRetailDiscount(new Double(1d));
		productData.setWholeSaleDiscount(new Double(1d));
		AttibuteComBox.setKeppOldValue(true);

		try {
			IDynamicComponent keepComp = m_dynamicPanel
					.getControlByName("keepLast");

			if (null == keepComp) {
				AttibuteComBox.setKeppOldValue(false);
				m_dynamicPanel.restoreFromBeanClass(productData);
			} else {
				Boolean keepLast = (Boolean) (keepComp.getControlInputValue());

				// With keepLast checked, the previous entry's field values stay in the form and
				// only the model ID and name are blanked.
				if (null != keepLast && false != keepLast.booleanValue()) {
					IDynamicComponent modelIdComp = m_dynamicPanel
							.getControlByName("productModelID");
					modelIdComp.setControlValue(EMPTY_STRING);

					IDynamicComponent productNameComp = m_dynamicPanel
							.getControlByName("productName");
					productNameComp.setControlValue(EMPTY_STRING);
				} else {
					AttibuteComBox.setKeppOldValue(false);
					m_dynamicPanel.restoreFromBeanClass(productData);
				}
			}
		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}

		// The keep-old-value flag was on only for the reset; it is turned off so later edits
		// behave normally.
		AttibuteComBox.setKeppOldValue(false);

		IDynamicComponent tempControl = m_dynamicPanel
				.getControlByName("productModelID");
		tempControl.getFocusGrabber(true).grabFocus();

		pictureSetPanel.clearGUI();
		colorPanel.clearAllSelection();
		sizePanel.clearAllSelection();
		storeTablePanel.clearTable();
	}

	private boolean checkModelIdUnique() {
		// The ID is upper-cased and trimmed before the lookup, so "a100 " is checked as "A100"; if
		// the query throws, the ID is treated as unique.
		IDynamicComponent tempControl = m_dynamicPanel
				.getControlByName("productModelID");
		String modelID = (String) (tempControl.getControlInputValue());
		String hql = "from ProductDataView o where o.productModelID='"
				+ modelID.toUpperCase().trim().replace("'", "''") + "'";

		IDataSourceManager dataMgr = DataSourceFactory.getUserSourceManager();
		List recordList = null;
		try {
			recordList = dataMgr.universalQuery(hql, null);
		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}

		if (null != recordList && recordList.size() > 0) {
			JOptionPane.showMessageDialog(this, "此款号已经存在!!!");
			return false;
		}

		return true;
	}

	/**
	 * 重新计算零售价格或折扣
	 * 
	 * @param checkControl
	 */
	private void recalcPrices(String checkControl) {
		// The checked control of the pair is the input and its partner is the target. With list
		// price 200: retailDiscount 0.8 sets retailPrice to 160, and retailPrice 150 sets
		// retailDiscount to 0.75.
		String inputControl = checkControl;
		if (!m_dynamicPanel.getControlByName(checkControl).getCheckStatus()) {
			inputControl = (String) discountPriceMap.get(checkControl);
		}

		String targetControl = (String) discountPriceMap.get(inputControl);
		double priceValue = getControlDouble("productPrice");

		// A list price of zero or less (including -1 for a missing control) changes nothing, which
		// also prevents division by zero.
		if (priceValue > 0) {
			// Only discount names contain "Discount" after the first character, so indexOf returns
			// -1 for price names and sends them to the division branch.
			if (inputControl.indexOf("Discount") > 0) {
				double discountValue = getControlDouble(inputControl);

				if (discountValue >= 0) {
					setControlDouble(targetControl, priceValue * discountValue);
				}
			} else {

				double price = getControlDouble(inputControl);
				if (price >= 0) {
					setControlDouble(targetControl, price / priceValue);
				}
			}
		}
	}

	/**
	 * Returns -1 when the control does not exist and 0 when it is empty, so callers can tell a
	 * missing field from a blank one.
	 */
	private double getControlDouble(String controlName) {
		IDynamicComponent dComp = m_dynamicPanel.getControlByName(controlName);

		if (null == dComp) {
			return -1;
		}

		Double dValue = (Double) dComp.getControlInputValue();

		if (null == dValue) {
			return 0;
		}

		return dValue.doubleValue();
	}

	/**
	 * Does nothing for a missing control, e.g. a wholesale field when wholesale is disabled.
	 */
	private void setControlDouble(String controlName, double value) {
		IDynamicComponent dComp = m_dynamicPanel.getControlByName(controlName);

		if (null != dComp) {
			dComp.setControlValue(new Double(value));
		}
	}

	private boolean validateForm(boolean newAdded) {
		// The SKU rows are rebuilt from the current colour and size selections first, so the empty
		// check sees what will be saved.
		generateSkuCombinations();

		List recordList = (List) (storeTablePanel.getRecordList());

		if (null == recordList || recordList.size() == 0) {
			JOptionPane.showMessageDialog(this, "尺码和颜色选择不能为空");
			return false;
		}

		boolean result = m_dynamicPanel.validateInput();

		// newAdded is true only for the add button; the confirm path, including ADDING_NEW_STATUS,
		// skips the uniqueness check.
		if (result && newAdded) {
			return checkModelIdUnique();
		} else {
			return result;
		}
	}

	/**
	 * Updates the given list in place and returns it; result holds only the IDs generated in this
	 * call so that no two new rows get the same product ID.
	 */
	private List buildRecordsForSave(List memRecordList) {
		List result = new ArrayList();

		if (null == memRecordList || memRecordList.size() == 0) {
			return memRecordList;
		}

		ProductDataView oldProduct = null;
		// In edit mode productDataList is expected to be non-empty; its first row supplies the
		// average buying price for newly added SKUs.
		if (dialogStatus == EDITING_STATUS) {
			oldProduct = (ProductDataView) productDataList.get(0);
		}

		for (int ix = 0; ix < memRecordList.size(); ix++) {
			ProductDataView productData = (ProductDataView) memRecordList
					.get(ix);

			// Rows without a database ID are new: they get a unique product ID and this unit's
			// branch code.
			if (null == productData.getDatabaseID()) {
				String productID = null;
				while (null == productID || result.contains(productID)) {
					productID = OrderNumberGenerator.getUniqueID();
				}

				result.add(productID);
				productData.setProductID(productID);
				productData.setBranchID(UnitInfoUtil.getThisUnitCode());

				if (null != oldProduct) {
					productData.setAvgBuyingPrice(oldProduct
							.getAvgBuyingPrice());
				}

			}

			try {
				// Every row, new or existing, receives the shared form fields, the pinyin short
				// code of the product name in attribute6, and the notes text.
				m_dynamicPanel.saveToBeanClass(productData);

				String productName = productData.getProductName();
				if (null != productName && productName.trim().length() > 0) {
					// 产品名称的汉语拼音
					String shortCut = ResourceUtil
							.getPinYinShort(productName, SystemPinYinShortSetup.getDigitNumber());
					productData.setAttribute6(shortCut);
				}

				productData.setProductNotes(notesArea.getText());

			} catch (Exception e) {
				m_logger.error(ResourceUtil.printExceptionStack(e));
			}
		}

		return memRecordList;
	}

	private void generateSkuCombinations() {
		// Builds one row per selected colour × size, reusing an existing table row with the same
		// trimmed colour and size so its edits survive; nothing changes if either list is empty.
		List toShowList = new ArrayList();
		List colorList = colorPanel.getDestList();
		List sizeList = sizePanel.getDestList();

		if (null == colorList || null == sizeList || colorList.size() == 0
				|| sizeList.size() == 0) {
			return;
		}

		List existList = storeTablePanel.getRecordList();

		for (int ix = 0; ix < colorList.size(); ix++) {
			Attribute colorAttr = (Attribute) colorList.get(ix);
			String colorValue = colorAttr.getAttributeValue();
			for (int jx = 0; jx < sizeList.size(); jx++) {
				Attribute sizeAttr = (Attribute) sizeList.get(jx);
				String sizeValue = sizeAttr.getAttributeValue();
				ProductDataView searchView = new ProductDataView();
				searchView.setAttribute1(colorValue);
				searchView.setAttribute2(sizeValue);

				ProductDataView matchData = findMatchingRecord(existList,
						searchView);

				boolean autoValue = false;

				if (null != matchData) {
					toShowList.add(matchData);
					if (null == matchData.getBarCode()
							&& null == matchData.getDatabaseID()) {
						autoValue = true;
					}
				} else {
					// A new combination gets a barcode made of model ID, colour code and size
					// code, e.g. "A100" + "01" + "M" gives "A10001M", but only when both codes are
					// non-blank.
					autoValue = true;
					toShowList.add(searchView);
				}

				if (autoValue && null != m_dynamicPanel) {
					IDynamicComponent tempComp = m_dynamicPanel
							.getControlByName("productModelID");
					String modelID = (String) (tempComp.getControlInputValue());

					String colorCode = colorAttr.getValueMappingCode();
					String sizeCode = sizeAttr.getValueMappingCode();

					if (null != colorCode && colorCode.trim().length() > 0
							&& null != sizeCode && sizeCode.trim().length() > 0) {
						String barCode = modelID + colorCode + sizeCode;
						searchView.setBarCode(barCode);
					}
				}
			}
		}

		storeTablePanel.insertRecordList(toShowList);
	}

	private ProductDataView findMatchingRecord(List dataList,
			ProductDataView searchView) {
		// Returns the first row with the same colour and size, or null for an empty list.
		if (null == dataList || dataList.size() == 0 || null == searchView) {
			return null;
		}

		for (int ix = 0; ix < dataList.size(); ix++) {
			ProductDataView productData = (ProductDataView) dataList.get(ix);

			if (isSameSku(searchView, productData)) {
				return productData;
			}
		}

		return null;
	}

	private boolean isSameSku(ProductDataView firstView,
			ProductDataView secondView) {
		// Throws instead of returning false when either view or any colour or size is null, so
		// every row must have both attributes.
		if (null == firstView || null == secondView) {
			throw new RuntimeException("null==view1||null==view2");
		}

		String color1 = firstView.getAttribute1();
		String size1 = firstView.getAttribute2();

		String color2 = secondView.getAttribute1();
		String size2 = secondView.getAttribute2();

		if (null == color1 || null == color2 || null == size1 || null == size2) {
			throw new RuntimeException("color, size is null");
		}

		if (color1.trim().equals(color2.trim())
				&& size1.trim().equals(size2.trim())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 动态面板所用的商品Bean工厂
	 * 
	 */
	private class ProductBeanFactory implements IDynamicPanelBeanFactory {

		@Override
		public Object createNewBeanInstance() {
			// New beans from the panel get a unique product ID and a list price of 100.
			ProductDataView productView = new ProductDataView();
			productView.setProductID(OrderNumberGenerator.getUniqueID());
			productView.setProductPrice(new Double(100));
			return productView;
		}

		@Override
		public Class getBeanClass() {
			return ProductDataView.class;
		}

		@Override
		public Object createEmptyBeanInstance() {
			return new ProductDataView();
		}

	}

	private class TabClickListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			// Clicking outside any tab does nothing; otherwise any cell edit in the SKU table is
			// ended before the tab changes.
			int index = tabbedPane.indexAtLocation(e.getX(), e.getY());

			if (index == -1) {
				return;
			}

			storeTablePanel.stopTableEdit();

			// Index 2 is the SKU rows tab in the editable statuses, so opening it rebuilds the
			// rows; the group combo stays enabled only on the size tab (index 0).
			if (index == 2) {
				generateSkuCombinations();
			}

			if (index == 0) {
				groupCombox.setControlEnabled(true);
			} else {
				groupCombox.setControlEnabled(false);
			}
		}
	}
}
