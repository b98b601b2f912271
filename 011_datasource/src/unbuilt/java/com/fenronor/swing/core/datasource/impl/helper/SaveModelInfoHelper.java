/*
 * Saves the edits made to one product model: its picture, the products removed from it and the
 * products added or changed. process() takes the model ID from the first addList entry. When pic
 * is null or not yet stored, it deletes every stored picture of that model, writing a
 * DeletionRecord for those that carry a deletion query, and then saves pic as new if one was
 * given. Removed products are copied to ProductModel2, bulk-deleted and logged as a DeletionRecord
 * holding the equivalent delete text. Last, a starting PriceChangeRecord is written if the model
 * has none, and each addList entry becomes a ProductModel and is saved. Each stage uses its own
 * session and transaction; a failed picture stage is only logged, while a failure in either later
 * stage is rolled back and returns false.
 */
package com.fenronor.swing.core.datasource.impl.helper;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.DeletionRecord;
import com.fenronor.swing.core.datasource.model.PriceChangeRecord;
import com.fenronor.swing.core.datasource.model.ProductDataView;
import com.fenronor.swing.core.datasource.model.ProductModel;
import com.fenronor.swing.core.datasource.model.ProductModel2;
import com.fenronor.swing.core.datasource.model.ProductPicture;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/** 
 * <p>Class Name: SaveModelInfoHelper </p>
 */
public class SaveModelInfoHelper extends AbstractHelper {

    /**
     * Product views to save; the first entry supplies the model ID, so the list must hold at least
     * one entry or get(0) throws.
     */
    private List addList;
    /**
     * Product views to remove from the model; null or empty skips the removal stage.
     */
    private List removeList;    
    /**
     * Picture to keep; if it already has a databaseID, the stored pictures are left as they are.
     */
    private ProductPicture pic;

    public SaveModelInfoHelper(List addList, List removeList, ProductPicture pic){
        this.addList = addList;
        this.removeList = removeList;        
        this.pic = pic;
    }
    
    @Override
    public boolean process() {
        String modelID = null;
        ProductDataView view = (ProductDataView) addList.get(0);
        modelID = view.getProductModelID();
        //        deal the picture
        if (pic == null || pic.getDatabaseID() == null) {
            Session s = m_factory.openSession();
            Transaction tx = s.beginTransaction();
            try {
                // Sorted newest first, though every row found is deleted.
                String query = "from ProductPicture o where o.productModelID=:modelID ORDER BY o.createdTime DESC";
                Query pictureQuery = s.createQuery(query);
                pictureQuery.setString("modelID", modelID);
                List list = pictureQuery.list();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        ProductPicture m = (ProductPicture) list.get(i);
                        // The DeletionRecord, carrying the picture's deletion query and this
                        // unit's code, is saved in the same transaction as the delete.
                        if (m.getDeletionQuery() != null) {
                            DeletionRecord record = new DeletionRecord();
                            record.setBranchID(UnitInfoUtil.getThisUnitCode());
                            record.setDelQuery(m.getDeletionQuery());
                            s.save(record);
                        }
                        s.delete(m);
                    }
                }
                tx.commit();
            } catch (Exception ex) {
                logException(ex, m_logger);
                tx.rollback();                
            } finally {
                s.close();
            }
            // Uses a new session after the deletion session has closed, so a failure here does not
            // undo those deletions.
            if (pic != null && pic.getDatabaseID() == null) {                
                Session s1 = m_factory.openSession();
                Transaction tx1 = s1.beginTransaction();
                try {
                    // The new picture gets a fresh unique ID and is tied to the model and this
                    // unit before it is saved and recorded.
                    pic.setPictureID(OrderNumberGenerator.getUniqueID());
                    pic.setProductModelID(modelID);                    
                    pic.setDataOwner(UnitInfoUtil.getThisUnitCode());
                    s1.save(pic);
                    saveRecordChange(pic,false,s1);                    
                    tx1.commit();
                } catch (Exception ex) {
                    logException(ex, m_logger);
                    tx1.rollback();                    
                } finally {
                    s1.close();
                }
            }
        }
        //        delete all the removed attrs
        if (removeList != null && removeList.size() > 0) {            
            Session s = m_factory.openSession();
            Transaction tx = s.beginTransaction();
            try {
                String condition = "(";
                List productIDs = new ArrayList(removeList.size());
                for (int i = 0; i < removeList.size(); i++) {
                    ProductDataView view1 = (ProductDataView) removeList.get(i);
                    productIDs.add(view1.getProductID());
                    // Builds a quoted literal list alongside productIDs, doubling single quotes,
                    // e.g. IDs A and O'B give ('A','O''B').
                    condition += "'" + String.valueOf(view1.getProductID()).replace("'", "''") + "',";
                }
                // Swaps the trailing comma for ")"; removeList is non-empty here, so the opening
                // "(" is never cut.
                condition = condition.substring(0, condition.length() - 1) + ")";
                String queryString = "from ProductModel o where o.productID IN (:productIDs)";
                Query q = s.createQuery(queryString);                
                q.setParameterList("productIDs", productIDs);
                List productsList = q.list();
                for (Object object : productsList) {
                    ProductModel o = (ProductModel) object;
                    // Each product is copied into a ProductModel2 tagged with the current user's
                    // name and saved before the delete, in the same transaction.
                    ProductModel2 o2 = o.getProductModel2(DataSourceFactory.getCurrentUser().getUserName());
                    s.save(o2);
                }
                // The literal-list text goes into the DeletionRecord, while the delete that
                // actually runs binds productIDs as a parameter.
                String productDelSQLStr = "delete from ProductModel o where o.productID IN " + condition;
                Query productDelCmd = s.createQuery("delete from ProductModel o where o.productID IN (:productIDs)");
                productDelCmd.setParameterList("productIDs", productIDs);
                productDelCmd.executeUpdate();                
                DeletionRecord record = new DeletionRecord();
                record.setBranchID(UnitInfoUtil.getThisUnitCode());
                record.setDelQuery(productDelSQLStr);                
                s.save(record);                
                tx.commit();                
            } catch (Exception ex) {
                logException(ex, m_logger);
                tx.rollback();
                // Returning here skips the save stage, so the added products are not written when
                // the removal fails.
                return false;
            } finally {
                if (s != null)
                    s.close();
            }
        }
        //        save the change
        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction();
        try {
            // The same first entry that supplied modelID above.
            ProductDataView view1 = (ProductDataView) addList.get(0);
            String priceQuery = "from PriceChangeRecord p where p.productModelID =:modelID";
            Query priceCmd = s.createQuery(priceQuery);
            priceCmd.setString("modelID", view1.getProductModelID());
            List list = priceCmd.list();            
            // A model with no price history gets one record, built from the first view, with a
            // fixed creator literal and this unit as branch and owner.
            if (list == null || list.size() == 0) {
                PriceChangeRecord record = new PriceChangeRecord();
                StringBuffer uniqueID = new StringBuffer();
                // The ID joins a unique ID and the model ID with "_", e.g. U and M give "U_M".
                uniqueID.append(OrderNumberGenerator.getUniqueID()).append("_").append(view1.getProductModelID());
                record.setPriceChangeID(uniqueID.toString());
                record.setBranchID(UnitInfoUtil.getThisUnitCode());
                record.setCreator("初始价格");
                record.setDataOwner(UnitInfoUtil.getThisUnitCode());
                record.copyFromProductAttr(view1);
                saveRecordChange(record, false, s);                
                s.saveOrUpdate(record);
            }
            // All models saved in this batch share one timestamp.
            Timestamp modifyTime = new Timestamp(System.currentTimeMillis());
            for (int i = 0; i < addList.size(); i++) {
                ProductDataView view2 = (ProductDataView) addList.get(i);
                ProductModel model = null;
                model = view2.createProductModel(false);
                model.setLastModifyTime(modifyTime);
                // The copy version goes up on every save, and branchID is set to this unit only
                // for models that already have a databaseID.
                model.increaseCopyVersion();
                if (model.getDatabaseID() != null) {                  
                    model.setBranchID(UnitInfoUtil.getThisUnitCode());
                }
                model.setDataOwner(UnitInfoUtil.getThisUnitCode());
                saveRecordChange(model, false, s);
                // saveRecordChange runs before saveOrUpdate, and both belong to the transaction
                // committed below.
                s.saveOrUpdate(model);
            }
            tx.commit();
            return true;
        } catch (Exception ex) {
            logException(ex, m_logger);
            tx.rollback();
            // Failure returns false after rollback.
            return false;
        } finally {
            if (s != null)
                s.close();
        }
    }
    

}
