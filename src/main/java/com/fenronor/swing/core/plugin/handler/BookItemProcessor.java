/*
 * Turns booking-order lines into new lines of the follow-up order type. Wholesale booking items
 * become wholesale order items and purchase order items become inbound order items. For each
 * booking order, createItemFrmBook sorts its lines with OrderItemComparator. It skips lines whose
 * integerField1 is zero or less and lines that an existing order line already references. Each
 * remaining line is copied into a new item whose amount is integerField1 and whose refer fields
 * point back to the booking line. The results of all orders are joined in input order.
 */
package com.fenronor.swing.core.plugin.handler;

import com.fenronor.swing.core.datasource.model.InboundOrderItem;
import com.fenronor.swing.core.datasource.model.PurchaseOrderItem;
import com.fenronor.swing.core.datasource.model.WholesaleBookOrderItem;
import com.fenronor.swing.core.datasource.model.WholesaleOrderItem;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;
import com.fenronor.swing.core.util.OrderItemComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookItemProcessor extends AbstractHandler
{

    /**
     * Maps a booking line's runtime class to the class to create. A line of any other class makes
     * cl null, the newInstance call throws inside the try, and the line is skipped without notice.
     */
    private static Map m_classMap = new HashMap();

    static
    {
        m_classMap.put(WholesaleBookOrderItem.class, WholesaleOrderItem.class);
        m_classMap.put(PurchaseOrderItem.class, InboundOrderItem.class);
    }

    /**
     * Returns null for a null or empty order list. Otherwise it returns a list, which may be
     * empty.
     */
    public static List createItemFrmBook(List orders, List orderLines)
    {
        if (orders == null || orders.isEmpty())
            return null;
        List resultItemList = new ArrayList();
        for (int i = 0; i < orders.size(); i++)
        {
            BusinessOrder order = (BusinessOrder) orders.get(i);
            List itemList = populateOrderFromBookOrder(order, orderLines);
            if (itemList != null && itemList.size() > 0)
                resultItemList.addAll(itemList);
        }
        return resultItemList;
    }

    private static List populateOrderFromBookOrder(BusinessOrder order,
                                                   List orderLines)
    {

        List result = new ArrayList();
        List bookItemList = new ArrayList(order.getOrderItems());
        Collections.sort(bookItemList, new OrderItemComparator());
        for (int i = 0; i < bookItemList.size(); i++)
        {
            BusinessOrderItem bookItem = (BusinessOrderItem) bookItemList.get(i);
            // integerField1 must be non-null on every booking line.
            if (bookItem.getIntegerField1().intValue() <= 0)
                continue;
            if (checkItemExist(bookItem, orderLines))
                continue;
            Class cl = (Class) (m_classMap.get(bookItem.getClass()));
            try
            {
                BusinessOrderItem item = (BusinessOrderItem) cl.newInstance();
                item.copyFromProductAttr(bookItem);
                item.setUnitDiscount(bookItem.getUnitDiscount());
                item.setUnitPrice(bookItem.getUnitPrice());
                // Refer order number plus refer item number is the pair checkItemExist compares,
                // so a booking line copied once is skipped on later calls with the same
                // orderLines.
                item.setReferOrderNum(bookItem.getOrderNumber());
                item.setReferItemNumber(bookItem.getItemNumber());
                item.setReferOrderDate(bookItem.getOrderDate());
                item.setPartnerName(bookItem.getPartnerName());
                item.setPartnerID(bookItem.getPartnerID());
                item.setAmount(bookItem.getIntegerField1());
                result.add(item);
            }
            catch (Exception e)
            {
            }
        }
        return result;
    }

    /**
     * True when some existing line's refer order number and refer item number equal this booking
     * line's order number and item number. Both must be non-null on the booking line when
     * orderLines has lines.
     */
    private static boolean checkItemExist(BusinessOrderItem bookItem,
                                          List orderLines)
    {
        if (orderLines == null || orderLines.size() == 0)
            return false;
        for (int i = 0; i < orderLines.size(); i++)
        {
            BusinessOrderItem existItem = (BusinessOrderItem) orderLines.get(i);
            String bookOrderNumber = bookItem.getOrderNumber();
            Integer bookItemNumber = bookItem.getItemNumber();
            if (bookOrderNumber.equals(existItem.getReferOrderNum())
                && bookItemNumber.equals(existItem.getReferItemNumber()))
                return true;
        }
        return false;
    }

}
