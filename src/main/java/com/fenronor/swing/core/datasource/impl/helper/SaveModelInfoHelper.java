/*
 * Saves a product model's product rows together with its picture, removals and price history,
 * taking the model ID from the first entry of addList. The steps run in order, each in its own
 * session and transaction. First the model's pictures are replaced, then the products in
 * removeList are deleted, then the initial price record is written if none exists and every
 * product in addList is saved. A failed picture step is only logged, while a failure in the
 * removal or save step returns false. Earlier steps stay committed either way.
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
import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class SaveModelInfoHelper
              extends AbstractHelper{

    /**
     * ProductDataView entries to save. It must hold at least one entry, since the first supplies
     * the model ID.
     */
    private List addList;
    /**
     * ProductDataView entries whose products are deleted; null or empty skips that step.
     */
    private List removeList;
    /**
     * New picture for the model. One that already has a databaseID leaves the stored pictures
     * untouched.
     */
    private ProductPicture pic;

    public SaveModelInfoHelper(List addList,List removeList,
                                 ProductPicture pic) {
        this.addList = addList;
        this.removeList = removeList;
        this.pic = pic;
    }


    @Override
    public boolean process(){
        String modelID = null;
        ProductDataView view = (ProductDataView) this.addList.get(
                0);
        modelID = view.getProductModelID();
        // Stored pictures are deleted when pic is null or unsaved, so a null pic clears the
        // model's pictures without adding one.
        if (null == this.pic || null == this.pic.getDatabaseID()) {
            Session s = this.m_factory.openSession();
            Transaction tx = s.beginTransaction();
            try {

                String query = "from ProductPicture o where o.productModelID=:modelID" +
                        " ORDER BY o.createdTime DESC";
                Query pictureCmd = s.createQuery(query);
                pictureCmd.setString("modelID", modelID);
                List list = pictureCmd.list();
                if (null != list && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        ProductPicture m = (ProductPicture) list.get(i);
                        // A picture carrying a deletion query gets a DeletionRecord for this unit
                        // holding that query before the picture itself is deleted.
                        if (null != m.getDeletionQuery()) {
                            DeletionRecord record = new DeletionRecord();
                            record.setBranchID(UnitInfoUtil.getThisUnitCode());
                            record.setDelQuery(m.getDeletionQuery());
                            s.save(record);
                        }
                        s.delete(m);
                    }
                }
                tx.commit();
            }
            catch (Exception ex) {
                this.logException(ex, this.m_logger);
                tx.rollback();
            }
            finally {
                s.close();
            }
            // This runs in a separate session after the deletion session closes, so the new
            // picture is saved even if clearing the old ones rolled back.
            if (null != this.pic && null == this.pic.getDatabaseID()) {
                Session picSession = this.m_factory.openSession();
                Transaction picTx = picSession.beginTransaction();
                try {
                    // Before saving, the picture gets a fresh unique ID, the model ID and this
                    // unit as owner. Its change record is written in the same transaction.
                    this.pic.setPictureID(OrderNumberGenerator.getUniqueID());
                    this.pic.setProductModelID(modelID);
                    this.pic.setDataOwner(UnitInfoUtil.getThisUnitCode());
                    picSession.save(this.pic);
                    super.saveRecordChange(this.pic, false, picSession);
                    picTx.commit();
                }
                catch (Exception ex) {
                    this.logException(ex, this.m_logger);
                    picTx.rollback();
                }
                finally {
                    picSession.close();
                }
            }
        }

        if (null != this.removeList && this.removeList.size() > 0) {
            Session s = this.m_factory.openSession();
            Transaction tx = s.beginTransaction();
            try {
                List productIDs = new ArrayList(this.removeList.size());
                String condition = "(";
                // Builds a quoted literal list for the deletion record text. IDs 12 and 15 give
                // "('12','15')" once the trailing comma is cut.
                for (int i = 0; i < this.removeList.size(); i++) {
                    ProductDataView view1 = (ProductDataView)
                            this.removeList.get(i);
                    productIDs.add(view1.getProductID());
                    condition += (quoteLiteral(String.valueOf(view1.getProductID())) + ",");
                }
                condition = condition.substring(0, condition.length() - 1) + ")";
                String queryString =
                        "from ProductModel o where o.productID IN (:productIDs)";
                Query q = s.createQuery(queryString);
                q.setParameterList("productIDs", productIDs);
                List productsList = q.list();
                Iterator iterator = productsList.iterator();
                // Before the delete, each loaded ProductModel is turned into a ProductModel2
                // through getProductModel2 with the current user's name, and that object is saved.
                while (iterator.hasNext()) {
                    ProductModel o = (ProductModel) iterator.next();
                    ProductModel2 o2 = o.getProductModel2(
                            DataSourceFactory.getCurrentUser().getUserName());
                    s.save(o2);
                }
                // This text is stored only in the DeletionRecord; the delete itself runs with the
                // bound ID list.
                String productDelSQLStr = "delete from ProductModel o where o.productID IN " +
                        condition;
                Query productDelCmd = s.createQuery(
                        "delete from ProductModel o where o.productID IN (:productIDs)");
                productDelCmd.setParameterList("productIDs", productIDs);
                productDelCmd.executeUpdate();
                DeletionRecord record = new DeletionRecord();
                record.setBranchID(UnitInfoUtil.getThisUnitCode());
                record.setDelQuery(productDelSQLStr);
                s.save(record);
                tx.commit();
            }
            catch (Exception ex) {
                this.logException(ex, this.m_logger);
                tx.rollback();
                return false;
            }
            finally {

                if (null != s) {
                    s.close();
                }
            }
        }
        ProductDataView view1 = null;
        PriceChangeRecord record = null;
        // The final step runs even when there was nothing to remove.
        Session s = this.m_factory.openSession();
        Transaction tx = s.beginTransaction();
        try {
            view1 = (ProductDataView) this.addList.get(0);
            String priceQuery =
                    "from PriceChangeRecord p where p.productModelID =:modelID";
            Query priceCmd = s.createQuery(priceQuery);
            priceCmd.setString("modelID", view1.getProductModelID());
            List list = priceCmd.list();
            // A price record is created only when the model has none yet. Its ID is a unique ID
            // joined to the model ID by an underscore, and its attributes are copied from the
            // first view.
            if (null == list || list.size() == 0) {
                record = new PriceChangeRecord();
                StringBuffer uniqueID = new StringBuffer();
                uniqueID.append(OrderNumberGenerator.getUniqueID()).append("_").
                        append(view1.getProductModelID());
                record.setPriceChangeID(uniqueID.toString());
                record.setBranchID(UnitInfoUtil.getThisUnitCode());
                record.setCreator("初始价格");
                record.setDataOwner(UnitInfoUtil.getThisUnitCode());
                record.copyFromProductAttr(view1);
                // saveRecordChange is called before saveOrUpdate, both for the price record and
                // for each model.
                super.saveRecordChange(record, false, s);
                s.saveOrUpdate(record);
            }
            // One timestamp is shared by every model saved in this call.
            Timestamp modifyTime = new Timestamp(System.currentTimeMillis());
            for (int i = 0; i < this.addList.size(); i++) {
                view1 = (ProductDataView) this.addList.get(i);
                ProductModel model = null;
                model = view1.createProductModel(false);
                model.setLastModifyTime(modifyTime);
                model.increaseCopyVersion();
                // Only a model that already has a databaseID gets this unit as branch. Every model
                // gets this unit as data owner and has its copy version increased.
                if(null != model.getDatabaseID()){
                    model.setBranchID(UnitInfoUtil.getThisUnitCode());
                }
                model.setDataOwner(UnitInfoUtil.getThisUnitCode());
                super.saveRecordChange(model, false, s);
                s.saveOrUpdate(model);
            }
            tx.commit();
        }
        catch(Exception ex){
            this.logException(ex,m_logger);
            tx.rollback();
            return false;
            }
        finally{
            if(null != s){
                s.close();
            }
        }
        return true;
    }

    /**
     * Wraps value in single quotes and doubles any quote inside, so a'b becomes 'a''b'.
     */
    private static String quoteLiteral(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

}
