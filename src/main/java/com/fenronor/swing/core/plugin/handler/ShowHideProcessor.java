package com.fenronor.swing.core.plugin.handler;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.ProductDataView;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;
import com.fenronor.swing.core.plugin.PluginPanelOrder3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class is created to process the list used by 
 * PluginPanelOrder3. It will concatenate the orig. List with a complementary list,
 * in which items which do not exist in db but are supposed to be 
 * displayed will be created based on the orig. List.
 * 
 * This class will mainly be used for table like orderline display,
 * where the order lines are shown in a matrix based on two  
 * attributes.
 * It's purpose is to make sure the the consistency of the 
 * product to be displayed.
 * And such objects will be created based on existing items in 
 * the table.
 */
public class ShowHideProcessor extends AbstractHandler {
    /**
     * Items from the input list followed by created items whose row and column both already occur
     * in the input; rebuilt on each call to populateBusinessItem.
     */
    private List m_showList = new ArrayList();
    /**
     * Created items whose row or column does not occur in the input; these are only reachable
     * through getCompleteList.
     */
    private List m_hideList = new ArrayList();
    /**
     * Keys are trimmed product model ID and attribute1 joined by ";", so model "M1" with
     * attribute1 "Red" gives "M1;Red".
     */
    private Map  m_rowExist = new HashMap();
    /**
     * Keys are trimmed attribute2 values seen in the input list.
     */
    private Map  m_columnExist = new HashMap();
    private PluginPanelOrder3.IOrderItemCreator m_creator = null;
    
    private static Logger m_logger = Logger.getLogger(ShowHideProcessor.class);
 
    /**
     * @param c
     */
    public void setOrderItemCreator(PluginPanelOrder3.IOrderItemCreator c) {
        m_creator = c;
    }

    /**
     * Clear data inside the object.
     */
    public void clearProcessor() {
        m_showList.clear();
        m_hideList.clear();
        m_rowExist.clear();
        m_columnExist.clear();
    }
    
    
    /**
     * Get the items that are expected to be shown in the grid.
     */
    public List getShowList() {
        return m_showList;
    }
    
    /**
     * Get all items involved.
     */
    public List getCompleteList() {
        List completeList = new ArrayList();
        completeList.addAll(m_showList);
        completeList.addAll(m_hideList);
        return completeList;
    }
    
    /**
     * Populate the orderlines needed to be shown in the grid.
     * Returns true if complementary items were created, false on
     * empty input, when no further products are found, or on error.
     * 
     * @param orderLines
     */
    public boolean populateBusinessItem(List orderLines) {
        // State from a previous call is dropped first, so an empty input leaves all lists and maps
        // empty.
        clearProcessor();
        if(orderLines == null || orderLines.size() == 0) return false;
        
        // Create the original show list
        m_showList.addAll(orderLines);

        // First assemble the SQL to retrieve every possible combination
        String modelQuery = "(";
        String productIDQuery = "(";
        Map paramMap = new HashMap();
        
        // Also make sure that the model id will not count twice.
        List modelIDList = new ArrayList();    
        
        // Also need to make sure that the columns and models exist.
        for(int i = 0;i<orderLines.size();i++) {
            BusinessOrderItem item = (BusinessOrderItem)orderLines.get(i);
            
            // Populate the row and column existence map.
            String rowKey = item.getProductModelID().trim() + ";" +item.getAttribute1().trim();
            // Item getters are dereferenced without null checks, so every input item needs a
            // non-null model ID, attribute1 and attribute2.
            m_rowExist.put(rowKey,new Boolean(true));
            m_columnExist.put(item.getAttribute2().trim(),new Boolean(true));
            
            // Each model ID gets one parameter, numbered by first appearance: models A, A, B give
            // model0 and model1 only.
            if(!modelIDList.contains(item.getProductModelID())) {
                String modelParam = "model" + modelIDList.size();
                modelIDList.add(item.getProductModelID());
                modelQuery = modelQuery +
                             ":" + modelParam + ",";
                paramMap.put(modelParam, item.getProductModelID());
            }
            
            // Product parameters are numbered by input position, one per line, so repeated product
            // IDs still get separate parameters.
            String productParam = "product" + i;
            productIDQuery = productIDQuery + ":" +
                             productParam + ",";
            paramMap.put(productParam, item.getProductID());
        }
        
        // Need to convert the last of this query to ')'
        modelQuery = modelQuery.substring(0,modelQuery.length() - 1) + ")";
        // Cuts the trailing comma; safe because the empty-input return above guarantees at least
        // one parameter in each list, e.g. "(:model0,:model1," becomes "(:model0,:model1)".
        productIDQuery = productIDQuery.substring(0,productIDQuery.length() - 1) + ")";
        modelQuery = "from ProductDataView o where o.productModelID IN " + modelQuery + 
                     " AND o.productID NOT IN" + productIDQuery;
        
        try {
            // Retrieve the products of the same models that are not yet in the list
            List allProductList = m_manager.universalQuery(modelQuery,paramMap);
            // Also reached when every product of the listed models is already in the input, so
            // false does not always mean failure.
            if(allProductList == null || allProductList.size() == 0) {
                return false;
            } else {
                List itemList = new ArrayList();
                //Make sure the empty list uses currentItem's discount data.
                if(allProductList!=null&&allProductList.size() > 0){
                    
                    for(int i = 0;i<allProductList.size();i++){
                        ProductDataView view = (ProductDataView)allProductList.get(i);
                        // Every returned product is turned into an item, even one whose model has
                        // no saved input line.
                        BusinessOrderItem item = createHiddenItem(view,orderLines);
                        
                        // Populate the user.
                        m_creator.userPopulate(item,false);
                        
                        itemList.add(item);
                    }
                }
                
                // Split the created items into the ones to show and the ones to hide.
                for(int i = 0;i<itemList.size();i++) {
                    BusinessOrderItem item = (BusinessOrderItem)itemList.get(i);
                    // Relies on the item class's equals to skip created items that match an input
                    // line.
                    if(!m_showList.contains(item)) {
                        // A created item goes into the visible grid only if its row and column
                        // both already appear in the input.
                        if(colRowExist(item)) {
                           m_showList.add(item);
                        } else {
                           m_hideList.add(item);
                        }
                    } 
                }
                return true;

            }
            
        } catch (Exception ex){
            m_logger.error(ResourceUtil.printExceptionStack(ex));
            return false;
        }
    }


    /**
     * Create and returns an order item with zero amount for the given product
     */
    private BusinessOrderItem createHiddenItem(ProductDataView view,List orderLines) {
        // Created items use the same concrete class as the first input line, which needs a public
        // no-argument constructor.
        Class cl = orderLines.get(0).getClass();
        BusinessOrderItem returnItem = null;
        try{
            returnItem = (BusinessOrderItem)cl.newInstance();
        } catch (Exception e){
            
        }
        
        returnItem.copyFromProductAttr(view);
        returnItem.setAmount(new Integer(0));
        // When several saved lines share the model, the last one wins, since each match overwrites
        // the copied prices and discounts.
        for(int k =0 ;k<orderLines.size();k++){
            BusinessOrderItem existItem = (BusinessOrderItem)orderLines.get(k);
            //Find the corresponding item
            if(view.getProductModelID().equalsIgnoreCase(existItem.getProductModelID()))
                if(existItem.getDatabaseID()!=null){
                    //copy existing order info
                    returnItem.setWholeSaleDiscount(existItem.getWholeSaleDiscount());
                    returnItem.setWholeSalePrice(existItem.getWholeSalePrice());
                    returnItem.setUnitDiscount(existItem.getUnitDiscount());
                    returnItem.setUnitPrice(existItem.getUnitPrice());
                    returnItem.setAvgBuyingPrice(existItem.getAvgBuyingPrice());
                }
        }
        
        return returnItem;
    }

    /**
     * Determine if the row and column exist
     * 
     * @param item
     */
    private boolean colRowExist(Object item) {
        BusinessOrderItem orderItem = (BusinessOrderItem)item;
        String rowKey = orderItem.getProductModelID().trim() + ";" +orderItem.getAttribute1().trim();
        if((m_rowExist.get(rowKey) == null)
            || (m_columnExist.get(orderItem.getAttribute2().trim())==null)) {
            return false;
        } else {
            return true;
        }
    }
}
