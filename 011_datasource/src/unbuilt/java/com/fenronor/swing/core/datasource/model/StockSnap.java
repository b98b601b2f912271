/*
 * Holds one stock snapshot record: identifying fields, a semicolon-separated category string and
 * two byte arrays that hold Java-serialized maps. getProductMap decodes data once and caches the
 * result, and hasProductInMap and getStockTotal read only that map, whose keys are product IDs and
 * whose values are counts. getPropMappingName looks names up in a class-wide mapping that
 * populateMapping loads under the key "StockSnap", and falls back to the superclass when no
 * mapping is loaded or the property is missing.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.IMappingPopulator;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class StockSnap extends AbstractModel {
    private static final long serialVersionUID = 1L;
    private Long databaseID;
    private String stockSnapID;
    private Timestamp createdTime;
    private String warehouse;
    private String productCategory;
    private String dataCreator;
    private byte[] data;
    // serialized product model map, read by getProductModelMap()
    private byte[] data2;
    private String notes;
	private String referOrderNumber = null;

    
    public byte[] getData2() {
        return data2;
    }
    public void setData2(byte[] data2) {
        this.data2 = data2;
    }
    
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
    public byte[] getData() {
        return data;
    }
    public void setData(byte[] data) {
        this.data = data;
    }
    public String getNotes() {
        return notes;
    }
    public void setNotes(String notes) {
        this.notes = notes;
    }
    
    /**
     * Shared by every StockSnap instance; populateMapping replaces it on each call, so the last
     * visitor's mapping wins.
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
        m_propMap = visitor.getMapping("StockSnap");
    }
    /**
     * Splits productCategory on ';'. StringTokenizer drops empty pieces, so "a;;b;" gives [a, b];
     * an empty string gives an empty list, and null gives null rather than a list.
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
    
    /**
     * Cache for the decoded data bytes; it stays null when data is null or empty or decoding
     * fails, so a later call tries again.
     */
    private Map m_productMap = null;
    public Map getProductMap() {
        if (m_productMap != null) {
            return m_productMap;
        }
        if (getData() == null || getData().length <= 0) {
            return m_productMap;
        }
        try {
            // Reads exactly one object from the bytes and casts it to Map; any failure, including
            // a cast to the wrong type, is printed and leaves the cache null.
            ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(getData()));
            m_productMap = (Map)is.readObject();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return m_productMap;
    }
    
    
    /**
     * Cache for data2, filled the same way as m_productMap and retried while it is null.
     */
    private Map m_productModelMap = null;
    public Map getProductModelMap() {
        if (m_productModelMap != null) {
            return m_productModelMap;
        }
        if (getData2() == null || getData2().length <= 0) {
            return m_productModelMap;
        }
        try {
            ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(getData2()));
            m_productModelMap = (Map)is.readObject();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return m_productModelMap;
    }
    
    public boolean hasProductInMap(String productID) {
        Map map = getProductMap();
        // No decodable map, or an empty one, means no product is present.
        if (map == null || map.size() <= 0) return false;
        return map.containsKey(productID);
    }
    
    /**
     * Adds up the map's values as Integer counts and skips null entries; with no map the total is
     * 0. For example {A=3, B=null, C=5} gives 8.
     */
    public Integer getStockTotal() {
        
        int total = 0;
        Map map = getProductMap();
        if (map == null) {
            return new Integer(total);
        }
        List values = new ArrayList(map.values());
        for (int i = 0; i < values.size(); i++) {
            Integer count = (Integer)values.get(i);
            if (count != null) {
                total += count.intValue();
            }
        }
        return new Integer(total);
    }
}
