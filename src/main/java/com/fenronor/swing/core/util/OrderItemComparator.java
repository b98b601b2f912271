/*
 * Orders BasicOrderItem objects by ascending order total. It falls back to product model ID only
 * when both totals are null.
 */
package com.fenronor.swing.core.util;

import com.fenronor.swing.core.datasource.reuse.BasicOrderItem;

import java.util.Comparator;

public class OrderItemComparator implements Comparator {
    public OrderItemComparator() {
    }

    public int compare(Object obj1, Object obj2) {
        // Any argument that is not a BasicOrderItem, including null, makes the comparison throw a
        // RuntimeException.
        if (obj1 instanceof BasicOrderItem && obj2 instanceof BasicOrderItem) {
            BasicOrderItem item1 = (BasicOrderItem) obj1;
            BasicOrderItem item2 = (BasicOrderItem) obj2;
            // first compare order total
            // if null ,then compare productModelId
            Double order1 = item1.getOrderTotal();
            Double order2 = item2.getOrderTotal();
            // When both totals are null, the model IDs decide the order, and a null ID sorts
            // before a non-null one.
            if (order1 == null && order2 == null) {
                String productModel1 = item1.getProductModelID();
                String productModel2 = item2.getProductModelID();
                return compareString(productModel1, productModel2);
            } else {
                if (order1 == null) {
                    // A lone null total is compared as 999999. For example, totals 5.0 and null
                    // compare as 5.0 against 999999, so the item with 5.0 comes first. A total
                    // above 999999 would still sort ahead of the null one.
                    order1 = new Double(999999);
                }
                if (order2 == null) {
                    order2 = new Double(999999);
                }
                return order1.compareTo(order2);
            }
        } else {
            throw new RuntimeException("input have to be BasicOrderItem");
        }
    }

    // null is include
    private int compareString(String str1, String str2) {
        // A null string sorts before any non-null string, and two nulls are equal. Otherwise
        // natural String order applies.
        if (str1 == null && str2 == null) {
            return 0;
        } else if (str1 != null && str2 == null) {
            return 1;
        } else if (str1 == null && str2 != null) {
            return -1;
        } else {
            return str1.compareTo(str2);
        }
    }

    public boolean equals(Object obj) {
        return true;
    }
}
