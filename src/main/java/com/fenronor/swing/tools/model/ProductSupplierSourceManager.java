/*
 * Moves supplier data between the table and the database. processBeanListFromJTabel copies each
 * ProductSupplier row into a ProductSupplierBean field by field. saveBeanListToDB copies the same
 * fields back into new ProductSupplier records, adds a generated client ID and this unit's code,
 * and saves them all in one call.
 */
package com.fenronor.swing.tools.model;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.ProductSupplier;
import com.fenronor.swing.tools.AbstractDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductSupplierSourceManager extends AbstractDataSource
{
    /**
     * 用于产生ID的ID查重机制
     */
    private Map m_customerIDMapping = new HashMap();
    /**
     * 将EXCEL列表中的供应商保存到数据库中
     */
    @Override
    public boolean saveBeanListToDB(List beanList)
    {
        // Records are only collected during the loop. An exception while building them means
        // nothing is saved, because the single batch save comes after the loop.
        List productList = new ArrayList();
        try
        {
            IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
            for (int i = 0; i < beanList.size(); i++)
            {
                ProductSupplierBean bean = (ProductSupplierBean) beanList.get(i);
                // Null rows are skipped and produce no supplier record.
                if (bean == null)
                {
                        continue;
                }
                ProductSupplier model = new ProductSupplier();
                String modelID = OrderNumberGenerator.getUniqueID();
                // A fresh ID is drawn again until it differs from every ID this instance has
                // already handed out.
                while (m_customerIDMapping.containsValue(modelID))
                {
                    modelID = OrderNumberGenerator.getUniqueID();
                }
                m_customerIDMapping.put(modelID, modelID);
                //生成新的客户或厂商
                model.setClientID(modelID);
                model.setBranchID(UnitInfoUtil.getThisUnitCode());
                model.setDataOwner(UnitInfoUtil.getThisUnitCode());
                model.setAccountID(bean.getAccountID());
                model.setAccountName(bean.getAccountName());
                model.setAddrLine(bean.getAddrLine());
                model.setBankName(bean.getBankName());
                model.setCellNumber(bean.getCellNumber());
                model.setCity(bean.getCity());
                model.setClientName(bean.getClientName());
                model.setContactOrID(bean.getContactOrID());
                model.setCreditAmount(bean.getCreditAmount());
                model.setDiscount(bean.getDiscount());
                model.setEmailAddress(bean.getEmailAddress());
                model.setFaxNumber(bean.getFaxNumber());
                model.setInitBalance(bean.getInitBalance());
                model.setPhoneNumber(bean.getPhoneNumber());
                model.setProfile(bean.getProfile());
                model.setTaxID(bean.getTaxID());
                model.setZipcode(bean.getZipcode());
                productList.add(model);
            }
            // With no usable rows the save is skipped, but the method still reports success.
            if (productList.size() > 0)
            {
                manager.universalSaver(productList);
            }
            return true;
        }
        catch (Exception ex)
        {
            // Any exception is logged and turns into false. This includes a null beanList, which
            // fails at its size call inside the try.
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
        return false;
    }

    @Override
    public List processBeanListFromJTabel(List list)
    {
        // A null or empty input gives null, not an empty list.
        if ((list == null) || (list.size() == 0))
        {
            return null;
        }
        ArrayList beanList = new ArrayList();
        for (int i = 0; i < list.size(); i++)
        {
            ProductSupplier model = (ProductSupplier) list.get(i);
            ProductSupplierBean bean = new ProductSupplierBean();
            bean.setAccountID(model.getAccountID());
            bean.setAccountName(model.getAccountName());
            bean.setAddrLine(model.getAddrLine());
            bean.setBankName(model.getBankName());
            bean.setCellNumber(model.getCellNumber());
            bean.setCity(model.getCity());
            bean.setClientName(model.getClientName());
            bean.setContactOrID(model.getContactOrID());
            bean.setCreditAmount(model.getCreditAmount());
            bean.setDiscount(model.getDiscount());
            bean.setEmailAddress(model.getEmailAddress());
            bean.setFaxNumber(model.getFaxNumber());
            bean.setInitBalance(model.getInitBalance());
            bean.setPhoneNumber(model.getPhoneNumber());
            bean.setProfile(model.getProfile());
            bean.setTaxID(model.getTaxID());
            bean.setZipcode(model.getZipcode());
            beanList.add(bean);
        }
        return beanList;
    }
}
