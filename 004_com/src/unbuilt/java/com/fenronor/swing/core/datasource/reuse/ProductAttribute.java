package com.fenronor.swing.core.datasource.reuse;

import com.fenronor.swing.common.reuse.AbstractModel;
import com.fenronor.swing.common.reuse.BasicPersistObject;

/**
 * Product record model whose fields are all nullable wrapper or String values. Every setter is a
 * plain assignment with no validation.
 */
public class ProductAttribute extends AbstractModel {

    /**
     * Kept at 1. Changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /* (non-Javadoc)
     * @see com.fenronor.swing.common.reuse.BasicPersistObject#copyFromIdenticalRecord(com.fenronor.swing.common.reuse.BasicPersistObject)
     */
    public void copyFromIdenticalRecord(BasicPersistObject in) {
        // Returns silently when the source is null or not a ProductAttribute, leaving this object
        // unchanged with no exception, so callers cannot tell a skipped copy from a completed one.
        if((null==in)||(!(in instanceof ProductAttribute)))
            return;
        // Superclass state is copied before this class's fields.
        super.copyFromIdenticalRecord(in);
        ProductAttribute p=(ProductAttribute)in;
        // The copy is shallow: references are shared with the source. This is harmless here
        // because String, Double, Integer and Boolean are immutable.
        setAttribute1(p.getAttribute1());
        setAttribute2(p.getAttribute2());
        setAttribute3(p.getAttribute3());
        setAttribute4(p.getAttribute4());
        setAttribute5(p.getAttribute5());
        setAttribute6(p.getAttribute6());
        setAttribute7(p.getAttribute7());
        setProductNotes(p.getProductNotes());
        setBarCode(p.getBarCode());
        setProductCategory(p.getProductCategory());
        // The identifier is copied as well, so after the copy this object carries the source's
        // productID and productModelID, not just its attribute values.
        setProductID(p.getProductID());
        setProductModelID(p.getProductModelID());
        setProductName(p.getProductName());
        setHasMemberDiscount(p.getHasMemberDiscount());
        
        // These fields are assigned directly rather than through their setters, so any logic later
        // added to those setters will not run during a copy. hasMemberPoint is copied this way
        // while hasMemberDiscount goes through its setter.
        avgBuyingPrice=p.avgBuyingPrice;
        productPrice=p.productPrice;
        retailDiscount=p.retailDiscount;
        retailPrice=p.retailPrice;
        wholeSaleDiscount=p.wholeSaleDiscount;
        wholeSalePrice=p.wholeSalePrice;
        hasMemberPoint=p.hasMemberPoint;
        
        // Copy order carries no dependency here, since each setter only assigns its own field.
        setUnitName(p.getUnitName());
        setUnitName2(p.getUnitName2());
        setUnitRate2(p.getUnitRate2());
    }
    
    private String productID=null;
    private String productModelID=null;
    private String barCode=null;
    private String productName=null;
    private String productCategory=null;
    private String attribute1=null;
    private String attribute2=null;
    private String attribute3=null;
    private String attribute4=null;
    private String attribute5=null;
    private String attribute6=null;
    private String attribute7=null;
    /**
     * All prices and discounts start as null and the setters accept null. Unboxing a getter result
     * without a null check throws NullPointerException.
     */
    private Double productPrice=null;
    private Double avgBuyingPrice=null;
    private Double wholeSaleDiscount=null;
    private Double wholeSalePrice=null;
    private Double retailPrice=null;
    private Double retailDiscount=null;
    /**
     * unitName is the only string field with a non-null default. A copy or setUnitName(null) still
     * replaces it with whatever the source holds, including null.
     */
    private String unitName="件";
    private String unitName2=null;
    /**
     * unitRate2 is nullable and not range-checked. Zero or negative values are stored as given.
     */
    private Integer unitRate2=null;
    private String productNotes=null;
    /**
     * Both member flags default to true. new Boolean(true) creates a distinct instance, so these
     * must be compared with equals() or unboxed, never with ==.
     */
    private Boolean hasMemberDiscount=new Boolean(true);
    private Boolean hasMemberPoint=new Boolean(true);
    
    public ProductAttribute() {
        super();
    }
    /**
     * @param productID the productID to set
     */
    public void setProductID(String productID) {
        this.productID = productID;
    }
    /**
     * @return the productID
     */
    public String getProductID() {
        return productID;
    }
    /**
     * @return the productModelID
     */
    public String getProductModelID() {
        return productModelID;
    }
    /**
     * @param productModelID the productModelID to set
     */
    public void setProductModelID(String productModelID) {
        this.productModelID = productModelID;
    }
    /**
     * @param barCode the barCode to set
     */
    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }
    /**
     * @return the barCode
     */
    public String getBarCode() {
        return barCode;
    }
    /**
     * @param productName the productName to set
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }
    /**
     * @return the productName
     */
    public String getProductName() {
        return productName;
    }
    /**
     * @param productCategory the productCategory to set
     */
    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }
    /**
     * @return the productCategory
     */
    public String getProductCategory() {
        return productCategory;
    }
    /**
     * @param attribute1 the attribute1 to set
     */
    public void setAttribute1(String attribute1) {
        this.attribute1 = attribute1;
    }
    /**
     * @return the attribute1
     */
    public String getAttribute1() {
        return attribute1;
    }
    /**
     * @param attribute2 the attribute2 to set
     */
    public void setAttribute2(String attribute2) {
        this.attribute2 = attribute2;
    }
    /**
     * @return the attribute2
     */
    public String getAttribute2() {
        return attribute2;
    }
    /**
     * @param attribute3 the attribute3 to set
     */
    public void setAttribute3(String attribute3) {
        this.attribute3 = attribute3;
    }
    /**
     * @return the attribute3
     */
    public String getAttribute3() {
        return attribute3;
    }
    /**
     * @param attribute4 the attribute4 to set
     */
    public void setAttribute4(String attribute4) {
        this.attribute4 = attribute4;
    }
    /**
     * @return the attribute4
     */
    public String getAttribute4() {
        return attribute4;
    }
    /**
     * @param attribute5 the attribute5 to set
     */
    public void setAttribute5(String attribute5) {
        this.attribute5 = attribute5;
    }
    /**
     * @return the attribute5
     */
    public String getAttribute5() {
        return attribute5;
    }
    /**
     * @param attribute6 the attribute6 to set
     */
    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }
    /**
     * @return the attribute6
     */
    public String getAttribute6() {
        return attribute6;
    }
    /**
     * @param attribute7 the attribute7 to set
     */
    public void setAttribute7(String attribute7) {
        this.attribute7 = attribute7;
    }
    /**
     * @return the attribute7
     */
    public String getAttribute7() {
        return attribute7;
    }
    /**
     * @param productPrice the productPrice to set
     */
    public void setProductPrice(Double productPrice) {
        this.productPrice = productPrice;
    }
    /**
     * @return the productPrice
     */
    public Double getProductPrice() {
        return productPrice;
    }
    /**
     * @param avgBuyingPrice the avgBuyingPrice to set
     */
    public void setAvgBuyingPrice(Double avgBuyingPrice) {
        this.avgBuyingPrice = avgBuyingPrice;
    }
    /**
     * @return the avgBuyingPrice
     */
    public Double getAvgBuyingPrice() {
        return avgBuyingPrice;
    }
    /**
     * @param wholeSaleDiscount the wholeSaleDiscount to set
     */
    public void setWholeSaleDiscount(Double wholeSaleDiscount) {
        this.wholeSaleDiscount = wholeSaleDiscount;
    }
    /**
     * @return the wholeSaleDiscount
     */
    public Double getWholeSaleDiscount() {
        return wholeSaleDiscount;
    }
    /**
     * @param wholeSalePrice the wholeSalePrice to set
     */
    public void setWholeSalePrice(Double wholeSalePrice) {
        this.wholeSalePrice = wholeSalePrice;
    }
    /**
     * @return the wholeSalePrice
     */
    public Double getWholeSalePrice() {
        return wholeSalePrice;
    }
    /**
     * @param retailPrice the retailPrice to set
     */
    public void setRetailPrice(Double retailPrice) {
        this.retailPrice = retailPrice;
    }
    /**
     * @return the retailPrice
     */
    public Double getRetailPrice() {
        return retailPrice;
    }
    /**
     * @param retailDiscount the retailDiscount to set
     */
    public void setRetailDiscount(Double retailDiscount) {
        this.retailDiscount = retailDiscount;
    }
    /**
     * @return the retailDiscount
     */
    public Double getRetailDiscount() {
        return retailDiscount;
    }
    /**
     * @return the unitName
     */
    public String getUnitName() {
        return unitName;
    }
    /**
     * @param unitName the unitName to set
     */
    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
    /**
     * @return the unitName2
     */
    public String getUnitName2() {
        return unitName2;
    }
    /**
     * @param unitName2 the unitName2 to set
     */
    public void setUnitName2(String unitName2) {
        this.unitName2 = unitName2;
    }
    /**
     * @return the unitRate2
     */
    public Integer getUnitRate2() {
        return unitRate2;
    }
    /**
     * @param unitRate2 the unitRate2 to set
     */
    public void setUnitRate2(Integer unitRate2) {
        this.unitRate2 = unitRate2;
    }
    /**
     * @param productNotes the productNotes to set
     */
    public void setProductNotes(String productNotes) {
        this.productNotes = productNotes;
    }
    /**
     * @return the productNotes
     */
    public String getProductNotes() {
        return productNotes;
    }
    /**
     * @return the hasMemberDiscount
     */
    public Boolean getHasMemberDiscount() {
        return hasMemberDiscount;
    }
    /**
     * @param hasMemberDiscount the hasMemberDiscount to set
     */
    public void setHasMemberDiscount(Boolean hasMemberDiscount) {
        this.hasMemberDiscount = hasMemberDiscount;
    }
    /**
     * @return the hasMemberPoint
     */
    public Boolean getHasMemberPoint()
    {
        return hasMemberPoint;
    }
    /**
     * @param hasMemberPoint the hasMemberPoint to set
     */
    public void setHasMemberPoint(Boolean hasMemberPoint)
    {
        this.hasMemberPoint = hasMemberPoint;
    }

}
