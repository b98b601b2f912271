/*
 * Holds the descriptive and pricing data of a product: identifiers, name, category, seven free
 * attribute slots, cost and sale prices with discounts, two units linked by a rate, and a
 * member-discount flag. Most setters normalize input by upper-casing IDs and bar codes or trimming
 * text, and many pass the old and new values to checkIsUpdated before assigning.
 * copyFromIdenticalRecord and copyFrom both clone another instance but differ in which fields they
 * take and whether they go through setters; make2DSortingRow builds on copyFrom. Column names are
 * resolved through GlobalMapping, then a static per-class map loaded once by populateMapping, then
 * the superclass.
 */
package com.fenronor.swing.core.datasource.reuse;

import java.util.List;
import java.util.Map;

/**
 * ProductAttribute
 */
public class ProductAttribute extends com.fenronor.swing.common.model.AbstractModel{
  /** default unit of measure */
  public static final String DEFAULT_UNIT = "本";
  
  private static final long serialVersionUID = 1L;
  
  /**
   * copy all data from an identical ProductAttribute record into this one
   */
  public void copyFromIdenticalRecord(com.fenronor.swing.common.model.BasicPersistObject source) {
    // A null source or one of another type leaves this record unchanged without any error.
    if(null == source) {
      //do nothing
    } else if(source instanceof ProductAttribute) { 
      // The base-class state is copied first; the lines below then overwrite only this class's
      // fields, and productDBID and productNotes are not copied here, unlike in copyFrom.
      super.copyFromIdenticalRecord(source);
      ProductAttribute p = (ProductAttribute)source;
      setAttribute1(p.getAttribute1());
      setAttribute2(p.getAttribute2());
      setAttribute3(p.getAttribute3());
      setAttribute4(p.getAttribute4());
      setAttribute5(p.getAttribute5());
      setAttribute6(p.getAttribute6());
      setAttribute7(p.getAttribute7());  
      setHasMemberDiscount(p.getHasMemberDiscount());
      setBarCode(p.getBarCode());
      setProductCategory(p.getProductCategory());
      setProductID(p.getProductID());
      setProductModelID(p.getProductModelID());
      setProductName(p.getProductName());
      /**
      * price details
      */
      this.avgBuyingPrice = p.avgBuyingPrice;
      // Prices and discounts are assigned straight to the fields, so unlike the setter calls
      // around them no checkIsUpdated call is made for them.
      this.productPrice = p.productPrice;
      this.retailDiscount = p.retailDiscount;
      this.retailPrice = p.retailPrice;
      this.wholeSaleDiscount = p.wholeSaleDiscount;
      this.wholeSalePrice = p.wholeSalePrice;
      
      setUnitName(p.getUnitName());
      setUnitName2(p.getUnitName2());
      setUnitRate2(p.getUnitRate2());
    }
  }  
  
  public List getAllPictures() {
    // Without a model ID there is nothing to match, so null is returned rather than an empty list.
    if(null == getProductModelID()) {
      return null;
    }
    try {
      // single quotes are doubled so the id cannot break out of the literal
      String query = (new StringBuffer(" from ProductPicture o where o.productModelID='")
          .append(getProductModelID().replace("'", "''"))
          .append("'")
      ).toString();
      // The user data source manager runs the ProductPicture query with a null second argument,
      // and its result list is returned as is.
      com.fenronor.swing.core.datasource.IDataSourceManager manager = com.fenronor.swing.core.datasource.DataSourceFactory.getUserSourceManager();
      return manager.universalQuery(query, null);
    }catch(Exception ex) {
      // Any failure while getting the manager or running the query is printed and ends in a null
      // result, so callers must handle null both here and for a missing model ID.
      ex.printStackTrace();
    }
    return null;
  }
  
  public void copyFrom(ProductAttribute other) {
        // Every field here goes through its setter, so values are normalized again, e.g. a model
        // ID ' ab-1 ' is stored as 'AB-1', and the setters that call checkIsUpdated see each
        // change.
        if(null == other){
            return;
        }
        
        setAttribute1(other.getAttribute1());
        setAttribute2(other.getAttribute2());
        setAttribute3(other.getAttribute3());
        setAttribute4(other.getAttribute4());
        setAttribute5(other.getAttribute5());
        setAttribute6(other.getAttribute6());
        setAttribute7(other.getAttribute7());   
        setHasMemberDiscount(other.getHasMemberDiscount());
        setUnitName(other.getUnitName());
        setUnitName2(other.getUnitName2());
        setUnitRate2(other.getUnitRate2());
        
      setBarCode(other.getBarCode());
      setProductCategory(other.getProductCategory());
      // Unlike copyFromIdenticalRecord, this copy also takes the database ID, the notes and all
      // prices, each through its setter.
      setProductDBID(other.getProductDBID());
      setProductID(other.getProductID());
      setProductModelID(other.getProductModelID());
      setProductName(other.getProductName());
      setProductNotes(other.getProductNotes());
      setProductPrice(other.getProductPrice());
      setAvgBuyingPrice(other.getAvgBuyingPrice());
      setRetailDiscount(other.getRetailDiscount());
      setRetailPrice(other.getRetailPrice());
      setWholeSaleDiscount(other.getWholeSaleDiscount());
      setWholeSalePrice(other.getWholeSalePrice());
  }  
  
  /**
   * 从商品资料复制商品属性, as copyFrom.
   */
  public void copyFromProductAttr(ProductAttribute product) {
    copyFrom(product);
  }

  /**
   * 生成二维排序行: a new row of this class carrying this row's product attributes; subclasses add
   * their own fields.
   */
  public Object make2DSortingRow() {
    try {
      // getClass().newInstance() creates the runtime subclass, so that class needs an accessible
      // no-argument constructor; any reflection failure is rethrown as a RuntimeException, and
      // copyFrom fills only the fields it handles.
      ProductAttribute row = (ProductAttribute) getClass().newInstance();
      row.copyFrom(this);
      return row;
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * class level cache of the property to column mapping
   */
  private static Map m_propMap = null;  
  
  /**
   * @param propName : class property name
   * @return column name related to this property
   */
  public String getPropMappingName(String propName) {
    // GlobalMapping is consulted first, so a global entry overrides both this class's map and the
    // superclass; e.g. if GlobalMapping knows "productID", the static map is never read for it.
    String result = GlobalMapping.getValue(propName);
    if(null == result && null != m_propMap) {
        result = (String)m_propMap.get(propName);
        
    }
     
    if(null == result) {
      result = super.getPropMappingName(propName);
    }
    return result;
  }
  
  public void populateMapping(com.fenronor.swing.common.model.IMappingPopulator visitor) {
      super.populateMapping(visitor); //should always call super, then itself
      // The static map is shared by all instances and loaded only by the first call that finds it
      // null; super runs first on every call.
      if(null == m_propMap) {
          m_propMap = visitor.getMapping("ProductAttribute");
      }
  }  
  
  private java.lang.Long productDBID = null;
  public void setProductDBID(java.lang.Long id) {
      productDBID = id;
  }
  public java.lang.Long getProductDBID() {
    return productDBID;
  }    
  
  private String productID = null;
  
  public void setProductID(String s) {
      // checkIsUpdated receives the raw argument before upper-casing, e.g. new 'ab12' against a
      // stored 'AB12'.
      checkIsUpdated(productID, s);
      if(null != s) {
        // Upper-casing uses the default locale, and product IDs are not trimmed, unlike model IDs.
        productID = s.toUpperCase();//product id always upper case
        
      }else {
        productID  = null;
      }
      
  }
  public String getProductID() {
    return productID;
  }
  
  private String productModelID = null;
  
  public String getProductModelID()
  {
    return productModelID;
  }
  
  public void setProductModelID(String modelID)
  {
    if(null != modelID) {
      // Model IDs are upper-cased and trimmed, and no checkIsUpdated call is made for them.
      productModelID = modelID.toUpperCase().trim();
    }else {
      productModelID = null;
    }
    
  }
  
  private String barCode = null;
  
  public void setBarCode(String c) {
      if(null != c) {
          // Bar codes are upper-cased but neither trimmed nor passed to checkIsUpdated.
          barCode = c.toUpperCase();//bar code always upper case
          
      }else {
          barCode  = null;
      }
  }
  public String getBarCode() {
      return barCode;
  }  
  
  private String productName = null;
  
  public void setProductName(String s) {
      // checkIsUpdated is given the untrimmed argument, e.g. ' Pen ' while 'Pen' is what gets
      // stored.
      checkIsUpdated(productName, s);
      if(null != s) {
          productName = s.trim();
          
      }else {
          productName  = null;
      }
      
  }
  public String getProductName() {
    return productName;
  }
  
  private String productCategory = null;
  
  public void setProductCategory(String s) {
      checkIsUpdated(productCategory, s);
      if(null != s ) {
          productCategory = s.trim();
      }else {
          productCategory = null;
      }
      
  }
  public String getProductCategory() {
    return productCategory;
  }
  
  private String productNotes = null;
      
  public void setProductNotes(String s) {
      productNotes = null;
  }
  public String getProductNotes() {
    return productNotes;
  }
  
  private String attribute1 = null;
  public void setAttribute1(String attr) {
      checkIsUpdated(attribute1, attr);
      // An all-blank attribute trims to an empty string, not null; every attribute slot behaves
      // this way, while only the unit setters turn blank input into null.
      if(null != attr) {
          attribute1 = attr.trim();
      }else {
          attribute1 = null;
      }
      
  }
  public String getAttribute1() {
    return attribute1;
  }
  
  private String attribute2 = null;
  public void setAttribute2(String attr) {
      checkIsUpdated(attribute2, attr);
      if(null != attr) {
          attribute2 = attr.trim();
      }else {
          attribute2 = null;
      }
  }
  public String getAttribute2() {
    return attribute2;
  }
  
  private String attribute3 = null;
  public void setAttribute3(String attr) {
      checkIsUpdated(attribute3, attr);
      if(null != attr) {
          attribute3 = attr.trim();
      }else {
          attribute3 = null;
      }
  }
  public String getAttribute3() {
    return attribute3;
  }
  
  private String attribute4 = null;
  public void setAttribute4(String attr) {
      checkIsUpdated(attribute4, attr);
      if(null != attr) {
          attribute4 = attr.trim();
      }else {
          attribute4 = null;
      }
  }
  public String getAttribute4() {
    return attribute4;
  }
  
  private String attribute5 = null;
  public void setAttribute5(String attr) {
      checkIsUpdated(attribute5, attr);
      if(null != attr) {
          attribute5 = attr.trim();
      }else {
          attribute5 = null;
      }
      
      
  }
  public String getAttribute5() {
    return attribute5;
  }
  
  private String attribute6 = null;
  public void setAttribute6(String attr) {
      checkIsUpdated(attribute6, attr);
      if(null != attr) {
          attribute6 = attr.trim();
      }else {
          attribute6 = null;
      }
      
  }
  public String getAttribute6() {
    return attribute6;
  }
  
  private String attribute7 = null;
  public void setAttribute7(String attr) {
      checkIsUpdated(attribute7, attr);
      if(null != attr) {
          attribute7 = attr.trim();
      }else {
          attribute7 = null;
      }
  }
  public String getAttribute7() {
    return attribute7;
  }
  
  private java.lang.Double productPrice = null;
  public void setProductPrice(java.lang.Double s) {
      // Prices are stored as given with no range or null check; copyFromIdenticalRecord writes
      // this field directly and bypasses this setter.
      checkIsUpdated(this.productPrice, s);
      this.productPrice = s;
  }
  public java.lang.Double getProductPrice() {
    return productPrice;
  }  
  
  private java.lang.Double avgBuyingPrice = null;
  /*
   * 平均进货价格
   */
  public void setAvgBuyingPrice(java.lang.Double s) {
        checkIsUpdated(this.avgBuyingPrice, s);
        this.avgBuyingPrice = s;
  }
  /*
   * 平均进货价格
   */
  public java.lang.Double getAvgBuyingPrice() {
    return avgBuyingPrice;
  }
  
  private java.lang.Double wholeSaleDiscount = null;
  public void setWholeSaleDiscount(java.lang.Double value) {
        checkIsUpdated(this.wholeSaleDiscount, value);
        this.wholeSaleDiscount = value;
  }
  public java.lang.Double getWholeSaleDiscount() {
      return wholeSaleDiscount;
  }
  
  private java.lang.Double wholeSalePrice = null;
  public void setWholeSalePrice(java.lang.Double value) {
        checkIsUpdated(this.wholeSalePrice, value);
        this.wholeSalePrice = value;
  }
  /**
   * 批发价格
   */
  public java.lang.Double getWholeSalePrice() {
      return wholeSalePrice;
  }
  
  private java.lang.Double retailPrice = null;
  public void setRetailPrice(java.lang.Double value) {
      checkIsUpdated(this.retailPrice, value);
      this.retailPrice = value;
  }
  /*
   * 零售价格
   */
  public java.lang.Double getRetailPrice() {
      return retailPrice;
  }
  
  private java.lang.Double retailDiscount = null;
  /**
   * 零售折扣
   */
  public void setRetailDiscount(java.lang.Double value) {
      checkIsUpdated(this.retailDiscount, value);
      this.retailDiscount = value;
  }
  /**
   * 零售折扣
   */
  public java.lang.Double getRetailDiscount() {
      return retailDiscount;
  }  
  
  /**
   * 计量单位
   */
  private String unitName = DEFAULT_UNIT;
  /**
   * 第二计量单位 
   */
  private String unitName2 = null;
  /**
   * 第二计量单位=单位1*基数2
   */
  private Integer unitRate2 = null;
  /**
   * 计量单位
   */
  public String getUnitName() {
    return unitName;
  }
  /**
   * 计量单位
   */
  public void setUnitName(String unitName) {
    // Null or blank input yields null rather than DEFAULT_UNIT, so copying a blank unit clears the
    // default; e.g. '  ' gives null and ' box ' gives 'box'.
    if(null != unitName && unitName.trim().length() > 0){
      this.unitName = unitName.trim();
    }else {
      this.unitName = null;
    }
  }
  /**
   * 第二计量单位 
   */
  public String getUnitName2() {
    return unitName2;
  }
  /**
   * 第二计量单位 
   */
  public void setUnitName2(String unitName2) {
    if(null != unitName2 && unitName2.trim().length() > 0){
      this.unitName2 = unitName2.trim();
    }else {
      this.unitName2 = null;
    }
  }
  /**
   * 第二计量单位=单位1*基数2
   */
  public Integer getUnitRate2() {
    return unitRate2;
  }
  /**
   * 第二计量单位=单位1*基数2
   */
  public void setUnitRate2(Integer unitRate2) {
    // The rate is stored as given; null and zero are both accepted.
    this.unitRate2 = unitRate2;
  }  
  /**
   * 是否享受会员折扣
   */
  private Boolean hasMemberDiscount = new Boolean(true);

  /**
   * 是否享受会员折扣
   */
  public Boolean getHasMemberDiscount() {
    return hasMemberDiscount;
  }
  /**
   * 是否享受会员折扣
   */
  public void setHasMemberDiscount(Boolean hasMemberDiscount) {
    // Null is stored as given, so the getter can return null even though a new object starts with
    // true.
    this.hasMemberDiscount = hasMemberDiscount;
  }  
}
