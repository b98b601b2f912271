/*
 * Opening-stock line item with business type "帐套初始化" and status "normal". A static flag switches
 * its equality from the parent's rule to a comparison of productModelID. It can also merge another
 * item's amount into its own and build a delete statement for every row with its productID.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Map;

public class DataSourceStartItem
    extends BusinessOrderItem {

    private static final long serialVersionUID = 1L;

    /**
     * Global switch: flipping it changes equals and hashCode for every instance at once, so items
     * already placed in hash-based collections may no longer be found.
     */
    private static boolean m_useProductModelID = false;

    public static void setUsingProductModelID(boolean b) {
        m_useProductModelID = b;
    }

    public DataSourceStartItem() {
        super();
        this.setBusinessType("帐套初始化");
        this.setStatusE("normal");
    }

    /**
     * 如果m_useProductModelID为true，以productModelID作为Key值比较
     * 否则使用父类的比较
     * @param obj Object
     * @return boolean
     */
    public boolean equals(Object obj) {
        if (m_useProductModelID) {
            // The argument is cast to DataSourceStartItem, and two items whose model IDs are both
            // null count as equal.
            DataSourceStartItem in = (DataSourceStartItem) obj;
            String modelIDIn = in.getProductModelID();
            String modelIDThis = this.getProductModelID();
            if (modelIDIn == null && modelIDThis == null) {
                return true;
            }
            else if (modelIDIn != null && modelIDThis != null) {
                return modelIDIn.equals(modelIDThis);
            }
            else {
                return false;
            }
        }
        else {
            return super.equals(obj);
        }
    }

    public int hashCode() {
        if (m_useProductModelID) {
            String modelIDThis = this.getProductModelID();
            // Agrees with equals: equal model IDs give equal hashes, and a null ID maps to 0.
            return modelIDThis == null ? 0 : modelIDThis.hashCode();
        }
        else {
            return super.hashCode();
        }
    }

    private static Map m_propMap = null;

    public String getPropMappingName(String propName) {
        String result = null;
        if (m_propMap != null) {
            result = (String) m_propMap.get(propName);
        }
        if (result == null) {
            result = super.getPropMappingName(propName);
        }
        return result;
    }

    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);
        m_propMap = visitor.getMapping("DataSourceStartItem");
    }

    public void addDataSourceStartItem(DataSourceStartItem item) {

        if (item == null) {
            return;
        }
        // Null amounts count as zero and both values are taken as ints; adding an item of 3 to one
        // with no amount sets the amount to 3.
        int addAmount = item.getAmount() == null ? 0 : item.getAmount().intValue();
        int origAmount = this.getAmount() == null ? 0 : this.getAmount().intValue();

        this.setAmount(new Integer(addAmount + origAmount));

    }

    public String getDeletionQuery() {
        StringBuilder kBuffer = new StringBuilder();
        kBuffer.append("delete from ");
        // The statement removes every DataSourceStartItem row with this productID, not just this
        // item; String.valueOf turns a null productID into the text "null".
        kBuffer.append("DataSourceStartItem where productID='");
        // escape single quotes so the id cannot break out of the literal
        kBuffer.append(String.valueOf(this.getProductID()).replace("'", "''"));
        kBuffer.append("'");
        return kBuffer.toString();
    }

}
