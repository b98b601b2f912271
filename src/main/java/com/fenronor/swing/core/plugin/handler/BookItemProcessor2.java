/*
 * Splits existing order lines across the booking lines of the same product, so that each piece
 * references the booking it fills. createItemFrmBook collects the product IDs of the current lines
 * and gathers the booking lines with those IDs from all orders into one list per product. It then
 * hands each current line, with its product's list, to doTracing. doTracing lowers integerField1
 * on the booking lines as it assigns amounts, and a product's list is shared by all its lines, so
 * a second line of that product only draws on what the first left. The current lines themselves
 * are changed in place and become the first piece.
 */
package com.fenronor.swing.core.plugin.handler;

import com.fenronor.swing.core.datasource.model.InboundOrderItem;
import com.fenronor.swing.core.datasource.model.PurchaseOrderItem;
import com.fenronor.swing.core.datasource.model.WholesaleBookOrderItem;
import com.fenronor.swing.core.datasource.model.WholesaleOrderItem;
import com.fenronor.swing.core.datasource.reuse.BasicOrderItem;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookItemProcessor2 extends AbstractHandler
{

    private static Map m_classMap = new HashMap();

    static
    {
        m_classMap.put(WholesaleBookOrderItem.class, WholesaleOrderItem.class);
        m_classMap.put(PurchaseOrderItem.class, InboundOrderItem.class);
    }

    /**
     * Returns orderLines itself when either input is null or empty. Otherwise it returns a new
     * list in orderLines order, where each line is replaced by its traced pieces, or kept as is
     * when doTracing returns null.
     */
    public static List createItemFrmBook(List orders, List orderLines)
    {
        if (orderLines == null || orderLines.isEmpty())
            return orderLines;
        if (orders == null || orders.isEmpty())
            return orderLines;

        List idList = new ArrayList();
        for (int i = 0; i < orderLines.size(); i++)
        {
            BusinessOrderItem item = (BusinessOrderItem) orderLines.get(i);
            if (!idList.contains(item.getProductID()))

            idList.add(item.getProductID());
        }

        List orderItemList = new ArrayList();
        for (int i = 0; i < orders.size(); i++)
        {
            BusinessOrder order = (BusinessOrder) orders.get(i);
            orderItemList.addAll(order.getOrderItems());
        }

        // create an map <productID,List<BusinessOrderItem>>
        Map map = new HashMap();
        // Only booking lines whose product appears among the current lines go into the map, so
        // other products are never traced or decremented.
        for (int i = 0; i < orderItemList.size(); i++)
        {
            BusinessOrderItem item = (BusinessOrderItem) orderItemList.get(i);
            if (idList.contains(item.getProductID()))
            {
                List referItemList = (List) map.get(item.getProductID());
                if (referItemList == null)
                {
                    referItemList = new ArrayList();
                    map.put(item.getProductID(), referItemList);
                }
                referItemList.add(item);
            }
        }

        // do tracing
        List resultList = new ArrayList();
        for (int i = 0; i < orderLines.size(); i++)
        {
            BusinessOrderItem item = (BusinessOrderItem) orderLines.get(i);
            List referItemList = (List) map.get(item.getProductID());
            List tracedItems = doTracing(item, referItemList);
            if (tracedItems != null)
                resultList.addAll(tracedItems);
            else
                resultList.add(item);
        }

        return resultList;
    }

    /**
     * Fills each booking line's open quantity in date order, lowering it by what is taken. Amount 5
     * against open 3 then 4 gives lines of 3 and 2. Any remainder past all booking lines becomes a
     * final line with no reference. Returns null when there is nothing to trace.
     */
    private static List doTracing(BusinessOrderItem item, List referItemList)
    {
        if (referItemList == null || referItemList.size() == 0)
            return null;
        int total = 0;
        if (item.getAmount() != null)
            total = item.getAmount().intValue();
        if (total == 0)
            return null;
        Collections.sort(referItemList, new ReferOrderItemComparator());
        int left = total;
        List result = new ArrayList();
        BusinessOrderItem current = item;
        // The first piece is the input line itself, and its item number is cleared before any
        // amount is assigned.
        current.setItemNumber(null);
        for (int i = 0; i < referItemList.size(); i++)
        {
            BusinessOrderItem referItem = (BusinessOrderItem) referItemList.get(i);
            // Refer fields are set before the skip test, so a booking line with nothing open is
            // overwritten by the next one, or cleared at the end if a remainder is left.
            current.setReferOrderNum(referItem.getOrderNumber());
            current.setReferItemNumber(referItem.getItemNumber());
            current.setReferOrderDate(referItem.getOrderDate());
            int unfinished = referItem.getIntegerField1().intValue();
            if (unfinished <= 0)
                continue;

            if (left > unfinished)
            {
                current.setAmount(new Integer(unfinished));
                left -= unfinished;
            }
            else
            {
                current.setAmount(new Integer(left));
                left = 0;
            }
            // Decreases the booking line's count in place. With open 4 and 2 taken, 2 remains for
            // the next line of the same product.
            referItem.setIntegerField1(new Integer(unfinished - current.getAmount().intValue()));
            result.add(current);
            if (left > 0)
            {
                try
                {
                    // A new piece copies the line that already holds the first piece's values. Its
                    // refer fields and amount are set again on the next pass or in the remainder
                    // step.
                    current = (BusinessOrderItem) item.getClass().newInstance();
                    current.copyFromIdenticalRecord(item);
                }
                catch (Exception e)
                {
                }
            }
            else
                break;
        }

        // Amount 5 against a single booking with 2 open gives a piece of 2 that references it and
        // a piece of 3 with no reference.
        if (left > 0)
        {
            current.setReferOrderNum(null);
            current.setReferItemNumber(null);
            current.setReferOrderDate(null);
            current.setAmount(new Integer(left));
            result.add(current);
        }
        return result;
    }

    /**
     * Orders booking lines by order date, oldest first. Both items must be BasicOrderItem with
     * non-null dates, otherwise compare throws.
     */
    private static class ReferOrderItemComparator implements Comparator
    {
        public boolean equals(Object obj)
        {
            return true;
        }

        public int compare(Object o1, Object o2)
        {
            if (o1 instanceof BasicOrderItem && o2 instanceof BasicOrderItem)
            {
                BasicOrderItem item1 = (BasicOrderItem) o1;
                BasicOrderItem item2 = (BasicOrderItem) o2;
                Date ordeDate1 = item1.getOrderDate();
                Date ordeDate2 = item2.getOrderDate();
                return ordeDate1.compareTo(ordeDate2);
            }
            else
                throw new RuntimeException("input have to be BasicOrderItem");

        }
    }
}
