/*
 * Static helpers shared by the order-line handlers. They find, merge and number BusinessOrderItem
 * lines kept in untyped lists, check lines against stock rows, load a product or model from typed
 * input, and add unit filters to query text. Every lookup sends a query string built by
 * concatenation to the shared m_manager; where a lookup returns several rows, an ItemChooseDlg2
 * dialog lets the user pick one. Stock checking first merges lines per product with
 * combineSameProduct and then queries stock once per merged line. Query exceptions are logged
 * through m_logger and turn into null or false results instead of being thrown.
 */
package com.fenronor.swing.core.plugin.handler;

import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.ProductDataView;
import com.fenronor.swing.core.datasource.model.ProductModelView;
import com.fenronor.swing.core.datasource.model.ProductStockView;
import com.fenronor.swing.core.datasource.reuse.BasicOrderItem;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;
import com.fenronor.swing.core.datasource.reuse.ProductAttribute;
import com.fenronor.swing.core.ui.control.RegionChoiceControl;
import com.fenronor.swing.core.ui.dialog.ItemChooseDlg2;
import com.fenronor.swing.core.ui.dialog.setup.ProductLoadSetup;
import com.fenronor.swing.core.util.ProductSorter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AbstractHandler
{
    /**
     * Fetched once when the class loads and shared with every subclass; all queries in this file
     * go through its universalQuery with a null second argument.
     */
    protected static IDataSourceManager m_manager = DataSourceFactory
                                                                   .getUserSourceManager();

    protected static Logger             m_logger  = Logger
                                                          .getLogger(AbstractHandler.class);

    /**
     * Linear scan that returns the first line whose product ID matches, ignoring case, or null for
     * a null or empty list or no match. productID must be non-null once the list has lines, and
     * every element must be a BusinessOrderItem.
     */
    public static BusinessOrderItem findItem(List list, String productID)
    {
        BusinessOrderItem item = null;
        if (list == null || list.size() <= 0)
            return item;
        for (int i = 0; i < list.size(); i++)
        {
            BusinessOrderItem anotherItem = (BusinessOrderItem) list.get(i);
            if (productID.equalsIgnoreCase(anotherItem.getProductID()))
            {
                item = anotherItem;
                break;
            }
        }
        return item;
    }

    /**
     * Same search as the String overload, with the key taken from item.getProductID(), which must
     * be non-null when the list has lines.
     */
    public static BusinessOrderItem findItem(List list, BusinessOrderItem item)
    {
        if (list == null || list.isEmpty())
            return null;
        BusinessOrderItem oldItem = null;
        for (int i = 0; i < list.size(); i++)
        {
            BusinessOrderItem anotherItem = (BusinessOrderItem) list.get(i);
            if (item.getProductID().equalsIgnoreCase(anotherItem.getProductID()))
            {
                oldItem = anotherItem;
                break;
            }
        }
        return oldItem;
    }

    /**
     * Returns a new list holding only the lines whose amount is non-null and not zero, so negative
     * amounts stay: amounts 2, 0, null, -1 keep the lines with 2 and -1. A null or empty input
     * gives null, not an empty list.
     */
    public static List removeZeroLine(List list)
    {
        if (list == null || list.isEmpty())
            return null;
        List result = new ArrayList();
        for (int i = 0; i < list.size(); i++)
        {
            BusinessOrderItem item = (BusinessOrderItem) list.get(i);
            if (item.getAmount() != null && item.getAmount().intValue() != 0)
                result.add(item);
        }
        return result;
    }

    /**
     * Picks the orderTotal value to give a line. If a line already has the same model ID as view,
     * that line's value is reused unchanged. Otherwise the result is the largest non-null value
     * that is zero or more, plus 1. Totals 1, 3, 2 with no model match give 4. An empty list, a
     * null list, or lines whose totals are all null or negative give 0 with nothing added.
     */
    public static Double findNextOrderItemNum(List list,
                                              ProductAttribute view)
    {
        String viewModel = null;
        if (view != null)
            viewModel = view.getProductModelID();
        Double result = new Double(0);
        boolean findBigest = false;
        if (list != null && list.size() > 0)
        {
            for (int i = 0; i < list.size(); i++)
            {
                BasicOrderItem item = (BasicOrderItem) list.get(i);
                Double order = item.getOrderTotal();
                // A model match wins even over a larger total seen earlier, and clearing
                // findBigest stops the +1.
                if (viewModel != null
                    && viewModel.equals(item.getProductModelID()))
                {
                    result = order;
                    findBigest = false;
                    break;
                }
                else if (order != null && order >= result)
                {
                    result = order;
                    findBigest = true;
                }
            }
        }
        if (findBigest)
        {
            result = new Double(result.doubleValue() + 1);
        }
        return result;
    }

    /**
     * Builds one text line "model,attribute1,attribute2" per merged product that fails the stock
     * check, and returns null when no line fails or the order has no lines. order.getOrderItems()
     * must return a collection, because it is copied before the empty check.
     */
    public static String showMinusStockMsg(BusinessOrder order)
    {
        String msg = null;
        List lines = new ArrayList(order.getOrderItems());
        if (lines == null || lines.isEmpty())
            return msg;
        // Merging first checks the combined amount of each product: lines of 3 and 4 against stock
        // of 5 are flagged, although each line alone would pass.
        List checkList = AbstractHandler.combineSameProduct(lines);
        for (int i = 0; i < checkList.size(); i++)
        {
            BusinessOrderItem item = (BusinessOrderItem) checkList.get(i);
            if (checkStockOverFlow(item))
            {
                if (msg == null)
                    msg = "";
                msg = msg + item.getProductModelID() + "," + item.getAttribute1()
                      + "," + item.getAttribute2() + "\n";

            }
        }
        return msg;
    }

    /**
     * True when a line asks for more than this unit's stock for its product and warehouse. A line
     * with no product ID and a line with a null or zero amount are never flagged. A missing stock
     * row counts as overflow, and so does a null or smaller in-stock amount: stock 5 with amount 6
     * gives true, amount -2 passes. Next, any stock row for the product with both branch and
     * warehouse null also gives true. If a query throws, the exception is logged and the result is
     * false.
     */
    private static boolean checkStockOverFlow(BusinessOrderItem item)
    {
        if (item == null || item.getProductID() == null
            || item.getAmount() == null || item.getAmount().intValue() == 0)
            return false;
        boolean result = false;
        // The current unit's code limits the stock lookup to this branch.
        String branchID = UnitInfoUtil.getThisUnitCode();
        try
        {
            String query = "from ProductStockView  o where o.productID='"
                           + quoteLiteral(item.getProductID()) + "' AND o.branchID='"
                           + quoteLiteral(branchID) + "' AND o.warehouse='"
                           + quoteLiteral(item.getWarehouse()) + "'";
            List list = m_manager.universalQuery(query, null);
            if (list == null || list.isEmpty())
                return true;
            // Only the first returned stock row is compared.
            ProductStockView psv = (ProductStockView) list.get(0);
            Integer amount = psv.getAmountInstock();
            if (amount == null || amount.intValue() < item.getAmount().intValue())
                return true;
            // a stock record without branch and warehouse also counts as overflow
            String query2 = "from ProductStockView  o where o.productID='"
                            + quoteLiteral(item.getProductID())
                            + "' AND o.branchID IS NULL and o.warehouse IS NULL";
            List list2 = m_manager.universalQuery(query2, null);
            if (list2 != null && list2.size() > 0)
                return true;

        }
        catch (Exception ex)
        {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
        return result;

    }

    /**
     * Doubles each single quote so the value stays inside one quoted literal, for example a'b
     * becomes a''b. String.valueOf turns null into the text "null".
     */
    private static String quoteLiteral(Object value)
    {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Groups lines by product ID. The first line of each product is copied into a new instance of
     * its own class, carrying product attributes, amount, warehouse and unit price. Later lines of
     * that product only add their non-null amounts, so their warehouse and price are dropped: P1 2
     * from warehouse A plus P1 3 from warehouse B gives one P1 line of 5 from warehouse A. The
     * input lines are not modified. The result follows HashMap order, not input order. The first
     * line of a product needs a non-null amount whenever a later line adds to it.
     */
    public static List combineSameProduct(List list)
    {
        Map map = new HashMap();
        for (int i = 0; i < list.size(); i++)
        {
            BusinessOrderItem item = (BusinessOrderItem) list.get(i);
            String productID = item.getProductID();
            BusinessOrderItem value = (BusinessOrderItem) map.get(productID);
            if (value != null)
            {
                Integer amount = item.getAmount();
                if (amount != null)
                    value.setAmount(new Integer(value.getAmount().intValue()
                                                + amount.intValue()));
            }
            else
            {
                BusinessOrderItem newItem = createBusinessOrderItem(item);

                newItem.copyFromProductAttr(item);
                newItem.setAmount(item.getAmount());
                newItem.setWarehouse(item.getWarehouse());
                newItem.setUnitPrice(item.getUnitPrice());
                map.put(productID, newItem);
            }
        }
        return new ArrayList(map.values());

    }

    /**
     * Same merge as combineSameProduct, but keyed by model ID. Lines of different products that
     * share a model become one line that carries the attributes of the first line seen.
     */
    public static List combineSameModel(List list)
    {
        Map map = new HashMap();
        for (int i = 0; i < list.size(); i++)
        {
            BusinessOrderItem item = (BusinessOrderItem) list.get(i);
            String modelID = item.getProductModelID();
            BusinessOrderItem value = (BusinessOrderItem) map.get(modelID);
            if (value != null)
            {
                Integer amount = item.getAmount();
                if (amount != null)
                    value.setAmount(new Integer(value.getAmount().intValue()
                                                + amount.intValue()));
            }
            else
            {
                BusinessOrderItem newItem = createBusinessOrderItem(item);

                newItem.copyFromProductAttr(item);
                newItem.setWarehouse(item.getWarehouse());
                newItem.setAmount(item.getAmount());
                newItem.setUnitPrice(item.getUnitPrice());
                map.put(modelID, newItem);
            }
        }
        return new ArrayList(map.values());

    }

    /**
     * modeID is trimmed and must be non-null. Each line's model ID is compared to it, ignoring
     * case.
     */
    public static boolean modelExistInTable(List orderLines, String modeID)
    {
        String id = modeID.trim();
        if (orderLines == null || orderLines.size() == 0)
            return false;
        for (int i = 0; i < orderLines.size(); i++)
        {
            BusinessOrderItem item = (BusinessOrderItem) orderLines.get(i);
            if (id.equalsIgnoreCase(item.getProductModelID()))
                return true;
        }
        return false;
    }

    /**
     * Creates an empty object of the same runtime class through its no-argument constructor. If
     * that fails, the exception is discarded and null is returned.
     */
    private static BusinessOrderItem createBusinessOrderItem(BusinessOrderItem item)
    {
        Class cl = item.getClass();
        BusinessOrderItem result = null;
        try
        {
            result = (BusinessOrderItem) cl.newInstance();
        }
        catch (Exception e)
        {

        }
        return result;
    }

    /**
     * Gives each new row its orderTotal from findNextOrderItemNum over the table's rows, as
     * getRowList returns them at that moment, then calls recompute(null) on the row.
     */
    public static void processTableInsertedRows(List list,
                                                IStoreTable table)
    {
        if (list == null || list.isEmpty())
            return;
        for (int i = 0; i < list.size(); i++)
        {
            BasicOrderItem item = (BasicOrderItem) list.get(i);
            item.setOrderTotal(AbstractHandler
                                              .findNextOrderItemNum(table
                                                                                  .getRowList(),
                                                                    item));
            item.recompute(null);
        }
    }

    /**
     * Trims, uppercases and quote-doubles the input. loadName is placed in the query as a property
     * name exactly as given. ProductLoadSetup.getLoadingType(loadName) picks the match mode. A
     * single match is returned directly, and several matches open a chooser keyed by id and
     * "PRODUCT_MODEL_LIST". Blank input, no match or a query error returns null.
     */
    public static ProductModelView loadProductModel(String input,
                                                    String loadName,
                                                    String id)
    {
        ProductModelView chosen = null;
        try
        {
            if (input != null && input.trim().length() > 0)
            {
                String query = null;
                input = input.trim().toUpperCase().replace("'", "''");
                String type = ProductLoadSetup.getLoadingType(loadName);
                // With this type a "%" goes only after the input, a prefix match, so " ab "
                // becomes like 'AB%'; the next type puts "%" on both sides, and any other type
                // uses exact equality.
                if ("前包含模糊".equals(type))
                {
                    input = input + "%";
                    query = "from ProductModelView o where o." + loadName
                            + " like '" + input + "'";

                }
                else if ("包含模糊".equals(type))
                {

                    input = "%" + input + "%";
                    query = "from ProductModelView o where o." + loadName
                            + " like '" + input + "'";

                }
                else
                {
                    query = "from ProductModelView o where o." + loadName
                            + " = '" + input + "'";
                }

                List list = m_manager.universalQuery(query, null);
                if (list != null && list.size() > 0)
                {
                    if (list.size() == 1)
                    {
                        chosen = (ProductModelView) list.get(0);
                    }
                    else
                    {
                        ItemChooseDlg2 dlg = new ItemChooseDlg2(id, "PRODUCT_MODEL_LIST");
                        dlg.showItemSelectionDlg(list, "请选择一个款号");
                        chosen = (ProductModelView) dlg.getSelection();
                    }
                }
            }
        }
        catch (Exception ex)
        {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
        return chosen;
    }

    /**
     * Matches barCode exactly against the trimmed, quote-doubled value, which is not uppercased as
     * in loadProductModel. A query error is logged and returns null. Several matches are sorted
     * with ProductSorter before the chooser opens.
     */
    public static ProductDataView loadProductWithBarcode(String value, String id)
    {
        String loadName = "barCode";
        List productList = null;
        ProductDataView productView = null;
        if (value != null && value.trim().length() > 0)
        {

            String query = "from ProductDataView o where o." + loadName + "='"
                           + value.trim().replace("'", "''") + "'";

            try
            {
                productList = m_manager.universalQuery(query, null);
            }
            catch (Exception ex)
            {
                m_logger.error(ResourceUtil.printExceptionStack(ex));
            }

            if (productList == null || productList.isEmpty())
                return productView;
            if (productList.size() == 1)
            {
                productView = (ProductDataView) productList.get(0);
            }
            else if (productList.size() > 1)
            {
                try
                {
                    ItemChooseDlg2 dlg = new ItemChooseDlg2(id, "PRODUCT_LIST");
                    ProductSorter.sort(productList);
                    dlg.showItemSelectionDlg(productList, "请选择一个商品");
                    productView = (ProductDataView) dlg.getSelection();
                }
                catch (Exception ex)
                {
                    m_logger.error(ResourceUtil.printExceptionStack(ex));
                }
            }
        }
        return productView;
    }

    /**
     * Adds a SQL filter on branch_id, or on TARGET_BRANCH when queryBranch is "targetBranch". The
     * query comes back unchanged if it is blank, if there is no control, or if the control's value
     * is null or "ALL".
     */
    public static String addSQLUnitCondition(String query,
                                             String queryBranch,
                                             RegionChoiceControl unitBox)
    {
        if (query == null || query.trim().length() == 0 || unitBox == null)
            return query;
        String unit = (String) unitBox.getControlInputValue();
        String branch = "branch_id";
        if ("targetBranch".equals(queryBranch))
            branch = "TARGET_BRANCH";
        if (unit == null || unit.equals("ALL"))
            return query;
        List unitList = unitBox.getUnitList();
        StringBuffer buf = new StringBuffer();
        buf.append("('");
        // Units A and B build "('A','B','"; cutting the last two characters and adding ")" gives
        // "('A','B')".
        for (int i = 0; i < unitList.size(); i++)
        {
            String id = (String) unitList.get(i);
            buf.append(id + "','");
        }
        String condition = buf.toString();
        condition = condition.substring(0, condition.length() - 2);
        condition = condition + ")";
        return addCondition(query, "o." + branch + " in " + condition);
    }

    /**
     * Adds AND when "WHERE" or "where" appears after the first character, and WHERE otherwise. The
     * test is a plain text search over the whole query.
     */
    public static String addCondition(String query, String condition)
    {
        if (query.indexOf("WHERE") > 0 || query.indexOf("where") > 0)
            query += " AND " + condition;
        else
            query += " WHERE " + condition;
        return query;
    }

    /**
     * HQL form of addSQLUnitCondition. The property defaults to branchID, or is queryBranch
     * exactly as given. The in-list is built the same way. Only the uppercase "WHERE" is searched
     * for here, not through addCondition.
     */
    public static String addHQLUnitCondition(String query,
                                             String queryBranch,
                                             RegionChoiceControl unitBox)
    {
        if (query == null || query.trim().length() == 0 || unitBox == null)
            return query;
        String unit = (String) unitBox.getControlInputValue();
        String branch = "branchID";
        if (queryBranch != null)
            branch = queryBranch;
        if (unit == null || unit.equals("ALL"))
            return query;
        List unitList = unitBox.getUnitList();
        StringBuffer buf = new StringBuffer();
        buf.append("('");
        for (int i = 0; i < unitList.size(); i++)
        {
            String id = (String) unitList.get(i);
            buf.append(id + "','");
        }
        String condition = buf.toString();
        condition = condition.substring(0, condition.length() - 2);
        condition = condition + ")";
        if (query.indexOf("WHERE") > 0)
            return query + " AND o." + branch + " in " + condition;
        else
            return query + " WHERE o." + branch + " in " + condition;

    }
}
