/*
 * Deletes the product models named by a list of ProductModelView items. It collects their model
 * IDs, loads the matching ProductModel rows and saves a ProductModel2 backup of each, tagged with
 * the current user's name. In one transaction it then bulk-deletes the ProductModel,
 * PriceChangeRecord and DataSourceStartItem rows for those IDs, saving a DeletionRecord for each
 * of the first two deletes. After that commit, a second transaction removes ProductPicture rows
 * whose model ID no longer appears in ProductModel.
 */
package com.fenronor.swing.core.datasource.impl.helper;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.DeletionRecord;
import com.fenronor.swing.core.datasource.model.ProductModel;
import com.fenronor.swing.core.datasource.model.ProductModel2;
import com.fenronor.swing.core.datasource.model.ProductModelView;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 
 * 删除货品的信息帮助程序
 *
 */
public class DeleteModelInfoHelper extends AbstractHelper
{
    /**
     * Items to delete; process checks that the first one is a ProductModelView and casts every
     * item to that type.
     */
    private List needDeletList;

    public DeleteModelInfoHelper(List needDeletList)
    {
        this.needDeletList = needDeletList;
    }

    /**
     * Backs up, deletes and records deletion of every product under the given model IDs; a failure
     * is logged, rolled back and returns false.
     */
    @Override
    public boolean process()
    {
        // Nothing to delete counts as success, and no session is opened.
        if (null == needDeletList || needDeletList.size() == 0)
            return true;
        // Only the first element is checked here; a later item of another type fails its cast
        // inside the try, so process logs it and returns false.
        if(!(needDeletList.get(0) instanceof ProductModelView ))
            throw new RuntimeException("has to be ProductModelView");
        // Builds the ID list as text, such as ('A','B'), for the query strings stored in
        // DeletionRecord; the deletes themselves bind modelIDs as a parameter list.
        String condition = "(";
        List modelIDs = new ArrayList();
        Session s = m_factory.openSession();
        try
        {
            for (int i = 0; i < needDeletList.size(); i++)
            {
                ProductModelView view = (ProductModelView) needDeletList.get(i);
                modelIDs.add(view.getProductModelID());
                condition += "'" + quoteLiteral(view.getProductModelID()) + "',";
            }
            // The list is non-empty here, so there is always a trailing comma to drop: "('A','B',"
            // becomes "('A','B')".
            condition = condition.substring(0, condition.length() - 1) + ")";
            Transaction tx = s.beginTransaction();
            String queryString = "from ProductModel o where o.productModelID IN (:modelIDs)";
            Query q = s.createQuery(queryString);
            q.setParameterList("modelIDs", modelIDs);
            // The backups are saved before the bulk delete below, so each product is copied while
            // its row still exists.
            List productsList = q.list();
            for (Object object : productsList)
            {
                ProductModel o = (ProductModel) object;
                ProductModel2 o2=o.getProductModel2(DataSourceFactory.getCurrentUser().getUserName());
                //删除前备份货品
                s.save(o2);
            }
            // This text is only stored in the DeletionRecord; the query that runs binds the IDs
            // instead.
            String productDelSQLStr = "delete from ProductModel o where o.productModelID IN " + condition;
            s.createQuery("delete from ProductModel o where o.productModelID IN (:modelIDs)")
                    .setParameterList("modelIDs", modelIDs).executeUpdate();
            DeletionRecord record = new DeletionRecord();
            record.setBranchID(UnitInfoUtil.getThisUnitCode());
            record.setDelQuery(productDelSQLStr);
            s.save(record);
            String priceDelSQLStr = "delete from PriceChangeRecord o where o.productModelID IN "
                    + condition;
            s.createQuery("delete from PriceChangeRecord o where o.productModelID IN (:modelIDs)")
                    .setParameterList("modelIDs", modelIDs).executeUpdate();
            DeletionRecord record1 = new DeletionRecord();
            record1.setBranchID(UnitInfoUtil.getThisUnitCode());
            record1.setDelQuery(priceDelSQLStr);
            s.save(record1);
            
            // DataSourceStartItem rows for the same IDs are removed in the same transaction but
            // leave no DeletionRecord.
            String initDelStr="delete from DataSourceStartItem o where o.productModelID IN (:modelIDs)";
            //此删除不写DeletionRecord
            s.createQuery(initDelStr).setParameterList("modelIDs", modelIDs).executeUpdate();
            // Products, price records, start items, backups and deletion records all commit
            // together here. If the picture cleanup below fails, these stay committed and process
            // still returns false.
            tx.commit();
            //在新的事务中删除已没有对应货品的图片
            String pictureDelSQLStr = 
            "delete from ProductPicture o where o.productModelID NOT IN (select distinct(p.productModelID) from ProductModel p)";
            Transaction tx2 = s.beginTransaction(); 
                Query picDelCmd=s.createQuery(pictureDelSQLStr);
                picDelCmd.executeUpdate();
            tx2.commit();
        }
        catch (Exception ex)
        {
            logException(ex, m_logger);
            // Rolls back only a transaction that is still open: either the first one, or the
            // picture transaction if the failure came after the first commit.
            Transaction active = s.getTransaction();
            if ((active != null) && active.isActive())
            {
                active.rollback();
            }
            return false;
        }
        finally
        {
            if (null != s)
                s.close();
        }
        return true;
    }

    /**
     * Doubles each single quote so the ID stays inside its quoted literal, for example O'K becomes
     * O''K; a null ID becomes the text null.
     */
    private static String quoteLiteral(String value)
    {
        return null == value ? "null" : value.replace("'", "''");
    }

}
