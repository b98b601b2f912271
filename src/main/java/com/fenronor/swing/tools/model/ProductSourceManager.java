/*
 * Checks imported product rows against each other and against the database, builds ProductModel,
 * price-change and stock-change records in memory, and later writes them out. checkImportData must
 * run first. It clears the shared state, removes rows repeated in the sheet, queries each
 * remaining row and passes the ones that are not duplicates to parseBean, which fills the record
 * lists and the distinct attribute lists. correctImportData and stillHasError read the error lists
 * that the check filled. saveBeanListToDB ignores its argument and saves whatever the last check
 * built. Progress text goes only to the first registered listener.
 */
package com.fenronor.swing.tools.model;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.Attribute;
import com.fenronor.swing.core.datasource.model.PriceChangeRecord;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;
import com.fenronor.swing.core.datasource.model.ProductDataView;
import com.fenronor.swing.core.datasource.model.ProductModel;
import com.fenronor.swing.core.ui.dialog.setup.SystemPinYinShortSetup;
import com.fenronor.swing.core.ui.productdlg.SizeGroupUtil;
import com.fenronor.swing.tools.AbstractDataSource;
import com.fenronor.swing.tools.IDataChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 商品对应的数据源管理器
 **/
public class ProductSourceManager extends AbstractDataSource
{
    /**
     * Distinct attribute values collected by parseBean: color is attribute1, size is attribute2,
     * then attributes 3 to 5 and category. saveBeanListToDB stores each one under its attribute
     * name.
     */
    private List m_colorList = new ArrayList();
    private List m_sizeList = new ArrayList();
    private List m_attribute3List = new ArrayList();
    private List m_attribute4List = new ArrayList();
    private List m_attribute5List = new ArrayList();
    private List m_productCategoryList = new ArrayList(); 
    /**
     * 要导入数据库的数据列表
     **/
    private List m_productList = new ArrayList();
    /**
     * 库存变化记录列表
     **/
    private List m_productChangeList = new ArrayList();
    /**
     * 用于进行modelid的重复判断，如果已经存在，该值为相应的基准值
     **/
    private Map m_modelIDMap = new HashMap();
    /**
     * 用于产生ID的ID查重机制
     */
    private Map m_productIDMapping = new HashMap();
    /**
     * Like m_productIDMapping, key and value are the same generated ID. containsValue rejects an
     * ID already handed out during this instance's run.
     */
    private Map m_priceIDMapping = new HashMap();
    private Map m_attrIDMapping = new HashMap();
    /**
     * 记录重复的错误项目
     **/
    private List m_duplicateErrorList = new ArrayList();
    /**
     * 记录相同款号，所存入的参数不一致的项目
     **/
    private List m_inconsistErrorList = new ArrayList();
    /**
     * Set only when a check throws. It keeps stillHasError true even though the error lists were
     * cleared, until the next clearData.
     */
    private boolean m_checkFailed = false;
    /**
     * 检错/导入时进度条的报数器
     **/
    private List m_listenerList = new ArrayList();
    /**
     * 价格变化记录
     **/
    private List m_priceChangeList = new ArrayList();
    /**
     * 主仓库，用于库存变化记录
     */
    private static final String MAIN_WAREHOUSE = "主仓库";
    /**
     * 导入调整，用于库存变化记录
     */
    private static final String DATA_IMPORT = "数据导入";
    /**
     * 标记导入的单位
     */
    private Set productUnitSet=new HashSet();
    /**
     * Returns null when no duplicate or inconsistent rows were found, and a summary message
     * otherwise. A row that passes both checks leaves a ProductModel and its related records
     * behind for saveBeanListToDB.
     */
    @Override
    public String checkImportData(List beanList)
    {
        // A null list returns without clearing, so the state from the previous check stays in
        // place.
        if (beanList == null)
        {
            return null;
        }
        //清除前次检错的数据
        clearData();
        // Only the first occurrence of a row that repeats in the sheet continues. Later copies are
        // already in m_duplicateErrorList and get no database query.
        beanList = checkDuplicate(beanList);
        try
        {
            IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
            for (int i = 0; i < beanList.size(); i++)
            {
                ProductBean bean = (ProductBean) beanList.get(i);
                changeInfo("开始检错，完成了"+this.calculatePercent(i+1, beanList.size())+"%,正在对"+bean.getModelID()+";"+bean.getProductColor()+";"+bean.getProductSize()+";"+bean.getProductName()+"进行检错");
                if (bean != null)
                {
                    boolean hasError = false;
                    // Matches on model ID, color (attribute1) and size (attribute2) together.
                    // Values are quote-escaped so they stay inside the string literals.
                    String sql = "from ProductModel o" + "  where o.productModelID='" + escapeQueryValue(bean.getModelID()) +
                            "' and o.attribute1='" + escapeQueryValue(bean.getProductColor()) + "' and o.attribute2='" + escapeQueryValue(bean.getProductSize())+"'";
                    Object model = manager.singelObjectQuery(sql, null);
                    // A matching row is only marked as a duplicate. It never reaches parseBean, so
                    // it adds no records.
                    if (model != null)
                    {
                        //数据库中已经存在该商品,标记错误
                        bean.addStateInfo("商品已存在于数据库中");
                        m_duplicateErrorList.add(bean);
                        hasError = true;
                    }
                    if (!hasError)
                    {
                        //除非出现重复错误情况，都把款号名相关资料套上。
                        sql = "from ProductModel o" + "  where o.productModelID='" + escapeQueryValue(bean.getModelID()) + "'";
                        ProductModel attr = (ProductModel) manager.singelObjectQuery(sql, null);
                        if (attr != null)
                        {
                            bean.setBrancl(attr.getAttribute4());
                            bean.setSeason(attr.getAttribute3());
                            bean.setMaterial(attr.getAttribute5());
                            bean.setAvgBuyingPrice(attr.getAvgBuyingPrice());
                            bean.setProductName(attr.getProductName());
                            bean.setProductCategory(attr.getProductCategory());
                            //确定没错误情况下，进行解析
                            parseBean(bean, attr);
                        }
                        else
                        {
                            parseBean(bean, null);
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Everything built so far is discarded, so a following save writes no products.
            // m_checkFailed then keeps stillHasError true.
            m_logger.error(ResourceUtil.printExceptionStack(ex));
            clearData();
            m_checkFailed = true;
            notifyDataChanged();
            return "检错过程中出现异常，检错未完成";
        }
        notifyDataChanged();
        String msg = null;
        // The message is built only when an error list is non-empty. Otherwise null is returned as
        // the success signal.
        if (m_duplicateErrorList.size() > 0 || m_inconsistErrorList.size() > 0)
        {
            msg = "";
            if (m_duplicateErrorList.size() > 0)
            {
                msg = msg + m_duplicateErrorList.size() + "个商品在EXCEL表或数据库中重复";
            }
            if (m_inconsistErrorList.size() > 0)
            {
                msg = "," + msg + m_inconsistErrorList.size() + "个同款商品的款信息不一致";
            }
        }
        return msg;
    }

    /**
     * 修正数据项目
     * @return List - 修正后的商品列表
     */
    @Override
    public List correctImportData(List beanList)
    {
        // A null or empty list comes back unchanged, and the error lists are left untouched.
        if ((beanList == null) || (beanList.size() == 0))
        {
            return beanList;
        }
        List returnList = new ArrayList();
        for (int i = 0; i < beanList.size(); i++)
        {
            ProductBean bean = (ProductBean) beanList.get(i);
            // Rows flagged as duplicates, whether in the sheet or in the database, are dropped
            // from the returned list entirely.
            if (m_duplicateErrorList.contains(bean))
            {
                //如果货号已经存在，或在EXCEL表中重复，则completely abandon it
                continue;
            }
            // The benchmark is the bean stored for this model ID by parseBean. The row's style
            // fields are rewritten from it, and the row is kept.
            if (m_inconsistErrorList.contains(bean))
            {
                ProductBean benchmark = (ProductBean) m_modelIDMap.get(bean.
                        getModelID());
                //如果货号存在款名不一致的错误，则将其以benchmark为准
                bean.correctModelInconsist(benchmark);
                bean.addStateInfo(",已自动修正");
            }
            returnList.add(bean);
        }
        //错误检错信息清空
        m_duplicateErrorList.clear();
        m_inconsistErrorList.clear();
        return returnList;
    }

    /**
     * 判断是否还存在错误项目
     **/
    @Override
    public boolean stillHasError()
    {
        // True while any flagged row remains or the last check threw.
        if (m_duplicateErrorList.size() > 0 || m_inconsistErrorList.size() > 0 || m_checkFailed)
        {
            return true;
        }
        return false;
    }

    /**
     * 将从JTable中获取的数据源转换成实际的数据源
     * @param list List
     * @return List
     */
    @Override
    public List processBeanListFromJTabel(List list)
    {
        // Copies each table row into a new bean. attribute1 maps to color, attribute2 to size,
        // attribute3 to season, attribute4 to setBrancl and attribute5 to material, matching what
        // parseBean writes back.
        List productBeanList = new ArrayList();
        for (int i = 0; i < list.size(); i++)
        {
            ProductDataView model = (ProductDataView) list.get(i);
            ProductBean bean = new ProductBean();
            bean.setBarcode(model.getBarCode());
            bean.setProductName(model.getProductName());
            bean.setProductCategory(model.getProductCategory());
            bean.setModelID(model.getProductModelID());
            bean.setProductColor(model.getAttribute1());
            bean.setProductSize(model.getAttribute2());
            bean.setBrancl(model.getAttribute4());
            bean.setSeason(model.getAttribute3());
            bean.setMaterial(model.getAttribute5());
            bean.setAvgBuyingPrice(model.getAvgBuyingPrice());
            bean.setProductPrice(model.getProductPrice());
            bean.setRetailPrice(model.getRetailPrice());
            bean.setWholeSalePrice(model.getWholeSalePrice());
            bean.setStockAmount(model.getAmountInstock());
            bean.setUnitName(model.getUnitName());
            bean.setAttribute7(model.getAttribute7());
            productBeanList.add(bean);
        }
        return productBeanList;
    }

    @Override
    public void addDataChangeListener(IDataChangeListener listener)
    {
        // Listeners are only appended. changeInfo reports progress to the first one alone.
        m_listenerList.add(listener);
    }

    @Override
    public String getImportReport()
    {
        // The count is the number of ProductModels built by the last check, not a count confirmed
        // by the save.
        return "您已经成功导入" + m_productList.size() + "个商品到系统中。";
    }

    /**
     * 保存现有列表到数据库中
     */
    @Override
    public boolean saveBeanListToDB(List beanList)
    {
        // Order: product models are saved one by one, then the stock and price records as batches,
        // then the distinct attribute values. An exception skips all remaining steps and the
        // method returns false.
        boolean result = true;
        try
        {
            IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
            for (int i = 0; i < m_productList.size(); i++)
            {
                ProductModel model = (ProductModel) m_productList.get(i);
                changeInfo("正在进行导入数据,完成了"+this.calculatePercent(i+1, m_productList.size())+"%,正在导入"+model.getProductModelID()+";"+model.getAttribute1()+";"+model.getAttribute2()+";"+model.getProductName());
                manager.universalSaver(model);
            }
            this.changeInfo("导入资料完毕，正在导入库存变化记录，请稍后。。。");
            manager.universalSaver(m_productChangeList);
            this.changeInfo("导入库存变化记录完毕，正在导入价格记录，请稍后。。。");
            manager.universalSaver(m_priceChangeList);
            this.changeInfo("导入价格记录完毕，正在导入商品属性，请稍后。。。");
            // saveProductColorSize skips pairs already stored, so the same value saved by an
            // earlier import is not stored again.
            for(int i=0;i<this.m_sizeList.size();i++){
            	saveProductColorSize("attribute2",(String)this.m_sizeList.get(i));
            }
            for(int i=0;i<this.m_colorList.size();i++){
            	saveProductColorSize("attribute1",(String)this.m_colorList.get(i));
            }
            for(int i=0;i<this.m_attribute3List.size();i++){
            	saveProductColorSize("attribute3",(String)this.m_attribute3List.get(i));
            }
            for(int i=0;i<this.m_attribute4List.size();i++){
            	saveProductColorSize("attribute4",(String)this.m_attribute4List.get(i));
            }
            for(int i=0;i<this.m_attribute5List.size();i++){
            	saveProductColorSize("attribute5",(String)this.m_attribute5List.get(i));
            }
            for(int i=0;i<this.m_productCategoryList.size();i++){
            	saveProductColorSize("productCategory",(String)this.m_productCategoryList.get(i));
            }
           // Units were trimmed and stored without blanks in parseBean, and they are saved under
           // the name "unitName".
           if(!productUnitSet.isEmpty()){
            	Iterator it=productUnitSet.iterator();
            	while(it.hasNext()){
            		saveProductColorSize("unitName",it.next().toString());
            	}
            }
           this.changeInfo("导入完成！");
           //重新加载系统内货品信息
           SizeGroupUtil.loadAttrMap();
           SizeGroupUtil.loadSizeMappingInfo();
        }
        catch (Exception ex)
        {
            result = false;
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
        return result;
    }

    /**
     * 监听报告当前导入进度
     * @param txt String
     */
    private void changeInfo(String txt){
        // With no listener this is a no-op, so the check and save still run without a progress
        // display.
        if((this.m_listenerList==null)||(this.m_listenerList.isEmpty())) return;
        ((IDataChangeListener) m_listenerList.get(0)).dataChanged(txt);
    }
    /**
     * 清除数据
     */
    private void clearData()
    {
        // Resets everything that checkImportData builds, so each check starts from an empty state.
        // Listeners stay registered.
        m_sizeList.clear();
        m_colorList.clear();;
        m_productList.clear();
        m_productChangeList.clear();
        m_priceChangeList.clear();
        m_attribute3List.clear();
        m_attribute4List.clear();
        m_attribute5List.clear();
        m_productCategoryList.clear();
        m_inconsistErrorList.clear();
        m_duplicateErrorList.clear();
        m_checkFailed = false;
        m_modelIDMap.clear();
        m_productIDMapping.clear();
        m_attrIDMapping.clear();
        this.productUnitSet.clear();
    }
    /**
     * 转义查询语句中字符串值里的单引号
     */
    private static String escapeQueryValue(String value)
    {
        // Doubles each single quote so the value cannot end the quoted literal early. For example,
        // O'Neil becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }
    /**
     * 保存商品属性
     */
    private void saveProductColorSize(String name,String value){
    	// Failures are logged and swallowed, so one bad attribute does not abort the rest of
    	// saveBeanListToDB.
    	try{
            IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
            String sql="from Attribute o where o.attributeName='"+escapeQueryValue(name)+ "' AND o.attributeValue='"+escapeQueryValue(value)+"'";
            List list=manager.universalQuery(sql, null);
            // An existing row with the same name and value means there is nothing to add.
            if((list!=null)&&(list.size()>0)){
            	return;
            }
            //生成商品属性类
        	Attribute newType = new Attribute();
        	String attrID = OrderNumberGenerator.getUniqueID();
        	while (m_attrIDMapping.containsValue(attrID))
            {
        		attrID = OrderNumberGenerator.getUniqueID();
            }
        	m_attrIDMapping.put(attrID, attrID);
        	newType.setAttributeName(name);
        	newType.setAttributeValue(value);
        	newType.setBranchID(UnitInfoUtil.getThisUnitCode());
        	// The stored ID joins a newly generated number with the name and value using
        	// underscores, for example <number>_attribute1_<color>.
        	newType.setAttributeID(OrderNumberGenerator.getUniqueID()+"_"+name+"_"+value);
        	manager.universalSaver(newType);
    	}catch (Exception ex)
        {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }
    /**
     * 检查是否有重复，同时进行去重处理
     * @param list List
     */
    private List checkDuplicate(List list)
    {
        // Keeps the first occurrence of each row, and routes later equal rows to the duplicate
        // list with a state message.
        List returnList = new ArrayList();
        for (int i = 0; i < list.size(); i++)
        {
            ProductBean bean = (ProductBean) list.get(i);
            // The flag is static and shared, so it is switched on only around this contains call
            // and reset right after. Other comparisons, such as those in correctImportData, then
            // keep the default equality.
            ProductBean.setUseOwnEqual(true);
            if (returnList.contains(bean))
            {
                m_duplicateErrorList.add(bean);
                bean.addStateInfo("商品在导入表中重复。");
            }
            else
            {
                returnList.add(bean);
            }
            ProductBean.setUseOwnEqual(false);
        }
        return returnList;
    }

    /**
     * 以款号的正确性为基准，判断该商品是否有款名不一致问题
     * @param bean ProductBean
     * @return ProductBean
     */
    private ProductBean checkModelConsistancy(ProductBean bean)
    {
        // The benchmark is the first bean of the model ID whose style was not found in the
        // database. The first bean itself is never flagged, because parseBean stores it only after
        // this check. Rows of a style that already exists never get a benchmark, since their style
        // fields come from the database anyway.
        ProductBean benchmark = (ProductBean) m_modelIDMap.get(bean.getModelID());
        if ((benchmark != null) && (!bean.isSameModel(benchmark)))
        {
            m_inconsistErrorList.add(bean);
            bean.addStateInfo("同款商品的款信息不一致");
            return bean;
        }
        return bean;
    }

    /**
     * 将bean生成相应的实际model
     */
    private void parseBean(ProductBean bean, ProductModel modelS)
    {
    	// This digit count is passed to the pinyin abbreviation built for new styles.
    	int num = SystemPinYinShortSetup.getDigitNumber();
        // The consistency check runs before this bean could itself become the benchmark for its
        // model ID.
        bean = this.checkModelConsistancy(bean);
        ProductModel model = new ProductModel();
        //请用此方法获取商品编号
        String id = OrderNumberGenerator.getUniqueID();
        // A fresh ID is drawn again until it differs from every product ID generated in this
        // check.
        while (m_productIDMapping.containsValue(id))
        {
            id = OrderNumberGenerator.getUniqueID();
        }
        m_productIDMapping.put(id, id);
        // For an existing style, the style fields come from the database record. Otherwise they
        // come from the bean, and attribute6 gets a pinyin abbreviation of the name.
        if(modelS!=null){
            model.copyFromProductAttr(modelS);
        }else{
	        model.setProductName(bean.getProductName());
	        model.setProductCategory(bean.getProductCategory());
	        model.setProductModelID(bean.getModelID());
	        model.setAttribute4(bean.getBrancl());
	        model.setAttribute3(bean.getSeason());
	        model.setAttribute5(bean.getMaterial());
	        model.setAttribute7(bean.getAttribute7());
	        String pinYinShort = ResourceUtil.getPinYinShort(bean.getProductName(),num);
	        model.setAttribute6(pinYinShort);
	        model.setAvgBuyingPrice(bean.getAvgBuyingPrice());
	        model.setUnitName(bean.getUnitName());
        }
        // These fields identify the variant and are set in both branches.
        model.setProductID(id);
        model.setVersion(new Long(0));
        model.setBranchID(UnitInfoUtil.getThisUnitCode());
        model.setDataOwner(UnitInfoUtil.getThisUnitCode());
        model.setBarCode(bean.getBarcode());
        model.setAttribute1(bean.getProductColor());
        if(!this.m_colorList.contains(bean.getProductColor()))
        	this.m_colorList.add(bean.getProductColor());
        model.setAttribute2(bean.getProductSize());
        if(!this.m_sizeList.contains(bean.getProductSize()))
        	this.m_sizeList.add(bean.getProductSize());
        // Attributes 3 to 5 and category are collected only when non-null and not already listed.
        // They are read from the model, so values copied from the database count too.
        if(model.getAttribute3()!=null&&!this.m_attribute3List.contains(model.getAttribute3()))
        	this.m_attribute3List.add(model.getAttribute3());
        if(model.getAttribute4()!=null&&!this.m_attribute4List.contains(model.getAttribute4()))
        	this.m_attribute4List.add(model.getAttribute4());
        if(model.getAttribute5()!=null&&!this.m_attribute5List.contains(model.getAttribute5()))
        	this.m_attribute5List.add(model.getAttribute5());
        if(model.getProductCategory()!=null&&!this.m_productCategoryList.contains(model.getProductCategory()))
        	this.m_productCategoryList.add(model.getProductCategory());
        
        // The same object is added here and then filled further below, so the listed model also
        // receives the prices and discounts.
        this.m_productList.add(model);
        String productUnit=bean.getUnitName();
        // Null or blank units are not recorded. Trimming makes " kg" and "kg" a single entry.
        if(productUnit!=null&&!"".equals(productUnit.trim())){
        	productUnitSet.add(productUnit.trim());
        }
        Double productPrice = bean.getProductPrice();
        Double retailPrice = bean.getRetailPrice();
        Double wholePrice = bean.getWholeSalePrice();
        model.setProductPrice(productPrice);
        model.setRetailPrice(bean.getRetailPrice());
        model.setWholeSalePrice(bean.getWholeSalePrice());
        // A discount is the price ratio, for example a retail price of 150 against a product price
        // of 200 gives 0.75. It is skipped when either price is missing or the product price is
        // zero or negative.
        if ((productPrice != null) && (productPrice.doubleValue() > 0) && (retailPrice != null))
        {
            model.setRetailDiscount(new Double(retailPrice.doubleValue() / productPrice.doubleValue()));
        }
        if ((productPrice != null) && (productPrice.doubleValue() > 0) && (wholePrice != null))
        {
            model.setWholeSaleDiscount(new Double(wholePrice.doubleValue() /productPrice.doubleValue()));
        }

        // Only the first bean of a style absent from the database creates a price record. That
        // bean also becomes the benchmark for later rows with the same model ID.
        if ((modelS==null)&&(!m_modelIDMap.keySet().contains(bean.getModelID())))
        {
            //同款商品只有一次初始定价记录
           m_modelIDMap.put(bean.getModelID(), bean);
           PriceChangeRecord priceChange = new PriceChangeRecord();
           //加入价格变动记录
           String priceChangeID = OrderNumberGenerator.getUniqueID();
           // Price-change IDs are drawn again until none is repeated within this run.
           while (m_priceIDMapping.containsValue(priceChangeID))
           {
               priceChangeID = OrderNumberGenerator.getUniqueID();
           }
           m_priceIDMapping.put(priceChangeID, priceChangeID);
           priceChange.setVersion(new Long(0));
           priceChange.setPriceChangeID(priceChangeID);
           priceChange.setProductModelID(model.getProductModelID());
           priceChange.setCreator(DATA_IMPORT);
           priceChange.setBranchID(UnitInfoUtil.getThisUnitCode());
           priceChange.setDataOwner(UnitInfoUtil.getThisUnitCode());
           priceChange.setProductPrice(productPrice);
           priceChange.setRetailPrice(bean.getRetailPrice());
           priceChange.setWholeSalePrice(bean.getWholeSalePrice());
           if ((productPrice != null) && (productPrice.doubleValue() > 0) && (retailPrice != null))
           {
               priceChange.setRetailDiscount(new Double(retailPrice.doubleValue() / productPrice.doubleValue()));
           }
           if ((productPrice != null) && (productPrice.doubleValue() > 0) && (wholePrice != null))
           {
               priceChange.setWholeSaleDiscount(new Double(wholePrice.doubleValue() / productPrice.doubleValue()));
           }
           m_priceChangeList.add(priceChange);
        }
        Integer stockAmount = bean.getStockAmount();
        // A stock record is written for any non-zero amount, negative included. It points at this
        // variant's new product ID in the main warehouse.
        if ((stockAmount != null) && (stockAmount.intValue() != 0))
        {
            //声明初始库存
            ProductChangeRecord changeProduct = new ProductChangeRecord();
            changeProduct.setVersion(new Long(0));

            changeProduct.setProductID(model.getProductID());
            changeProduct.setStockChangeAmount(bean.getStockAmount());
            changeProduct.setBusinessType(DATA_IMPORT);
            changeProduct.setTargetBranch(DATA_IMPORT);
            changeProduct.setBranchID(UnitInfoUtil.getThisUnitCode());
            changeProduct.setWarehouse(MAIN_WAREHOUSE);
            m_productChangeList.add(changeProduct);
        }
    }
}
