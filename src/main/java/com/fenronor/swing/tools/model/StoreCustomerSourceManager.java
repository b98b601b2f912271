/*
 * Converts between StoreCustomerBean objects and StoreCustomer records in both directions.
 * saveBeanListToDB builds one StoreCustomer for each non-null bean and gives it a client ID that
 * this instance has not handed out before. It stamps the branch and data owner with this unit's
 * code, copies the bean fields, and passes the whole list to the user source manager in a single
 * universalSaver call. processBeanListFromJTabel copies the same fields from StoreCustomer records
 * back into new beans. The ID map is instance state, so the uniqueness check covers only IDs drawn
 * through the same instance, across all its calls.
 */
package com.fenronor.swing.tools.model;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.StoreCustomer;
import com.fenronor.swing.tools.AbstractDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreCustomerSourceManager extends AbstractDataSource{
    /**
     * Each drawn client ID is stored as both key and value. Entries are never removed, so the map
     * grows by one for every saved bean. HashMap.containsValue scans every entry.
     */
    private Map m_customerIDMapping = new HashMap();
    /**
     * Returns true when no exception occurs, including when no bean was converted and nothing was
     * saved. Any exception is logged and turns into false. IDs recorded in the map before a
     * failure stay recorded.
     */
    public boolean saveBeanListToDB(List beanList) {
        List resultList = new ArrayList();
        try {
            IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
            for (int i = 0; i < beanList.size(); i++) {
                StoreCustomerBean bean = (StoreCustomerBean) beanList.get(i);
                if (bean != null) {
                    StoreCustomer customer = new StoreCustomer();
                    // draw IDs until one has not been handed out yet by this manager
                    String clientID = OrderNumberGenerator.getUniqueID();
                    while (m_customerIDMapping.containsValue(clientID)){
                        clientID = OrderNumberGenerator.getUniqueID();
                    }
                    // The ID is recorded at once, so later beans in this loop and in later calls
                    // skip it.
                    m_customerIDMapping.put(clientID,clientID);
                    customer.setClientID(clientID);
                    // Branch and data owner both take the local unit code; the bean does not
                    // supply either one.
                    customer.setBranchID(UnitInfoUtil.getThisUnitCode());
                    customer.setDataOwner(UnitInfoUtil.getThisUnitCode());
                    customer.setAccountID(bean.getAccountID());
                    customer.setAccountName(bean.getAccountName());
                    customer.setAddrLine(bean.getAddrLine());
                    customer.setBankName(bean.getBankName());
                    customer.setCellNumber(bean.getCellNumber());
                    customer.setCity(bean.getCity());
                    customer.setClientName(bean.getClientName());
                    customer.setContactOrID(bean.getContactOrID());
                    customer.setCreditAmount(bean.getCreditAmount());
                    customer.setDiscount(bean.getDiscount());
                    customer.setEmailAddress(bean.getEmailAddress());
                    customer.setFaxNumber(bean.getFaxNumber());
                    customer.setInitBalance(bean.getInitBalance());
                    customer.setPhoneNumber(bean.getPhoneNumber());
                    customer.setProfile(bean.getProfile());
                    customer.setTaxID(bean.getTaxID());
                    customer.setZipcode(bean.getZipcode());
                    resultList.add(customer);
                }
            }
            // The saver is only called when at least one bean was converted, e.g. a list holding
            // only nulls saves nothing yet still returns true.
            if (resultList.size() > 0){
                manager.universalSaver(resultList);
            }
            return true;
        }
        catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
            return false;
        }
    }


    /**
     * Returns null, not an empty list, for null or empty input. Each element must be a
     * StoreCustomer, and this method does not catch a ClassCastException or a null element.
     * Client, branch and owner IDs are not copied, so saving the resulting beans again draws new
     * IDs.
     */
    public List processBeanListFromJTabel(List list) {
        if(list==null || list.size()==0)
            return null;
        ArrayList beanList = new ArrayList();
        for(int i=0;i<list.size();i++){
            StoreCustomer customer = (StoreCustomer)list.get(i);
            StoreCustomerBean bean = new StoreCustomerBean();
            bean.setAccountID(customer.getAccountID());
            bean.setAccountName(customer.getAccountName());
            bean.setAddrLine(customer.getAddrLine());
            bean.setBankName(customer.getBankName());
            bean.setCellNumber(customer.getCellNumber());
            bean.setCity(customer.getCity());
            bean.setClientName(customer.getClientName());
            bean.setContactOrID(customer.getContactOrID());
            bean.setCreditAmount(customer.getCreditAmount());
            bean.setDiscount(customer.getDiscount());
            bean.setEmailAddress(customer.getEmailAddress());
            bean.setFaxNumber(customer.getFaxNumber());
            bean.setInitBalance(customer.getInitBalance());
            bean.setPhoneNumber(customer.getPhoneNumber());
            bean.setProfile(customer.getProfile());
            bean.setTaxID(customer.getTaxID());
            bean.setZipcode(customer.getZipcode());
            beanList.add(bean);
        }
        return beanList;
    }
}
