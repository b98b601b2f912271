/*
 * Holds stock snapshot fields with no serialized product data: identifiers, warehouse, creator,
 * notes, a reference order number and a semicolon-separated category string. Property names
 * resolve through a class-wide mapping that populateMapping loads under the key "StockSnap2", with
 * the superclass answering for names the mapping lacks or when none is loaded.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.IMappingPopulator;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class StockSnap2 extends AbstractModel {
    private static final long serialVersionUID = 1L;
    private Long databaseID;
    private String stockSnapID;
    private Timestamp createdTime;
    private String warehouse;
    private String productCategory;
    private String dataCreator;
    private String notes;
	private String referOrderNumber = null;
    
    public String getReferOrderNumber() {
		return referOrderNumber;
	}
	public void setReferOrderNumber(String referOrderNumber) {
		this.referOrderNumber = referOrderNumber;
	}
	@Override
	public Long getDatabaseID() {
        return databaseID;
    }
    @Override
    public void setDatabaseID(Long databaseID) {
        this.databaseID = databaseID;
    }
    public String getStockSnapID() {
        return stockSnapID;
    }
    public void setStockSnapID(String stockSnapID) {
        this.stockSnapID = stockSnapID;
    }
    @Override
    public Timestamp getCreatedTime() {
        return createdTime;
    }
    @Override
    public void setCreatedTime(Timestamp createdTime) {
        this.createdTime = createdTime;
    }
    public String getWarehouse() {
        return warehouse;
    }
    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }
    public String getProductCategory() {
        return productCategory;
    }
    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }
    public String getDataCreator() {
        return dataCreator;
    }
    @Override
    public void setDataCreator(String dataCreator) {
        this.dataCreator = dataCreator;
    }

    public String getNotes() {
        return notes;
    }
    public void setNotes(String notes) {
        this.notes = notes;
    }
    
    /**
     * Static, so all instances share it; each populateMapping call overwrites it with the
     * visitor's current mapping.
     */
    private static Map m_propMap = null; 
    @Override
    public String getPropMappingName(String propName) {
        String result = null;
        if (m_propMap != null) {
            result = (String)m_propMap.get(propName);
        }
        
        if (result == null) {
            result = super.getPropMappingName(propName);
        }
           
        return result;
    }
    @Override
    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);
        m_propMap = visitor.getMapping("StockSnap2");
    }
    /**
     * Tokenizes on ';' and drops empty pieces while keeping surrounding spaces: "x; y;;z" gives
     * ["x", " y", "z"]. A null category yields null.
     */
    public List getProductCategoryList() {
    	if (productCategory == null) return null;
    	List list = new ArrayList();
    	StringTokenizer token = new StringTokenizer(productCategory, ";");
    	while (token.hasMoreTokens()) {
    		list.add(token.nextToken());
    	}
    	return list;
    }
}
