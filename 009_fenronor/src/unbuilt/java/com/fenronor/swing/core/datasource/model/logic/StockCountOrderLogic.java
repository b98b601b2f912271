/*
 * Keeps a stock snapshot linked to the stock-count order, using the order's partner name field as
 * the snapshot's ID, before handing off to the base save. A trashed order that was already saved
 * clears the snapshot's order reference. A new, unsaved order writes its order number into the
 * snapshot. For printing, the order's warehouse is put under the PARTNER key.
 */
package com.fenronor.swing.core.datasource.model.logic;

import java.util.Map;

public class StockCountOrderLogic
    extends com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic {
    //constructor
    public StockCountOrderLogic(com.fenronor.swing.core.datasource.reuse.
                                BasicOrder order) {
        super(order);
    }

    public void doSaveOrder(org.hibernate.Session session) throws
        RuntimeException {
        // Only saved orders clear the link; a trashed unsaved order, an edited saved order and a
        // blank or null snapshot ID leave the snapshot untouched.
        if (m_order.getStatusE().equalsIgnoreCase("trashing")) {
            if (null != m_order.getDatabaseID()) {
                String id = m_order.getPartnerName();
                if (null != id && id.trim().length() > 0) {
                    String updateSQL =
                        "update StockSnap set referOrderNumber = null  where stockSnapID = :snapId";
                    // The snapshot ID is trimmed before use, so stray spaces around the partner
                    // name still match the stored ID.
                    session.createQuery(updateSQL)
                        .setParameter("snapId", id.trim()).executeUpdate();
                }
            }
        }
        else {
            if (null == m_order.getDatabaseID()) {
                String id = m_order.getPartnerName();
                if (null != id && id.trim().length() > 0) {
                    String updateSQL = "update StockSnap set referOrderNumber = :orderNumber" +
                        " where stockSnapID = :snapId";
                    session.createQuery(updateSQL)
                        .setParameter("orderNumber", m_order.getOrderNumber())
                        .setParameter("snapId", id.trim()).executeUpdate();
                }
            }
        }

        // The snapshot update is issued on the same session before the base save runs.
        super.doSaveOrder(session);
    }

    public Map getOrderPrintInfo() {
        Map map = super.getOrderPrintInfo();
        map.put("PARTNER", m_order.getWarehouse());
        return map;
    }

    protected boolean shouldRemoveZeroLine() {
        return false;
    }

}
