/*
 * Sorts inbound order items newest first by negating the comparison of their creation timestamps,
 * and throws a RuntimeException when either argument is of any other type.
 */
package com.fenronor.swing.core.datasource.comparator;

import com.fenronor.swing.core.datasource.model.InboundOrderItem;

import java.sql.Timestamp;
import java.util.Comparator;

/**
 * Orders inbound order items by creation time, newest first.
 */
public class InboundOrderItemComparator implements Comparator
{

    public int compare(Object o1, Object o2)
    {
        if (o1 instanceof InboundOrderItem && o2 instanceof InboundOrderItem)
        {
            InboundOrderItem order1 = (InboundOrderItem) o1;
            InboundOrderItem order2 = (InboundOrderItem) o2;
            Timestamp date1 = order1.getCreatedTime();
            Timestamp date2 = order2.getCreatedTime();
            // Negating flips the ascending order, so the item created later compares as smaller
            // and sorts first; a null created time on o1 throws NullPointerException.
            return 0 - date1.compareTo(date2);
        }
        else
        {
            throw new RuntimeException("input have to be InboundOrderItem");

        }
    }

    /**
     * Reports every object, including null, as equal to this comparator.
     */
    public boolean equals(Object obj)
    {
        return true;
    }
}
