/*
 * Deletes the product models named by a list of ProductModelView rows, together with their price
 * changes and start items. It then removes pictures that no longer belong to any model. Before
 * deleting, each matching ProductModel is turned into a ProductModel2 tagged with the current user
 * name and saved. The product and price deletions are each stored as a DeletionRecord, carrying
 * the unit code and an HQL text with quoted literal IDs, in the same transaction. Picture cleanup
 * runs in a second transaction after the first one commits.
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

public class DeleteModelInfoHelper extends AbstractHelper { // 需要删除的产品型号信息。

    /**
     * The caller's list, stored by reference and read only in process.
     */
    private List needDeletList;

    public DeleteModelInfoHelper(List needDeletList)
    {
        this.needDeletList = needDeletList;
    }

    public boolean process()
    {
        // A null or empty input returns true without opening a session.
        if ((this.needDeletList == null) || (this.needDeletList.size() == 0))
        {
            return true;
        }

        // Only the first element's type is checked. A later element of another type fails its cast
        // inside the try, which is caught, logged, and returns false.
        if (this.needDeletList.get(0) instanceof ProductModelView)
        {
            String condition = "(";
            List modelIDs = new ArrayList();

            Session s = m_factory.openSession();

            try
            {
                for (int i = 0; i < this.needDeletList.size(); i++)
                {
                    ProductModelView view = (ProductModelView) this.needDeletList.get(i);
                    modelIDs.add(view.getProductModelID());
                    // condition is built only for the text stored in each DeletionRecord. IDs A
                    // and O'K give "('A','O''K')", while the statements actually run bind modelIDs
                    // as a parameter list.
                    condition += quoteLiteral(view.getProductModelID()) + ",";
                }
                condition = condition.substring(0, condition.length() - 1) + ")";

                Transaction tx = s.beginTransaction();
                String queryString = "from ProductModel o where o.productModelID IN (:modelIDs)";

                Query q = s.createQuery(queryString);
                q.setParameterList("modelIDs", modelIDs);
                List productsList = q.list();
                for (Object object : productsList)
                {
                    ProductModel o = (ProductModel) object;
                    // Saves a ProductModel2 copy of each product before the bulk delete below
                    // removes it.
                    ProductModel2 o2 = o.getProductModel2(DataSourceFactory.getCurrentUser().getUserName());
                    s.save(o2);
                }
                String productDelSQLStr = "delete from ProductModel o where o.productModelID IN " + condition;
                s.createQuery("delete from ProductModel o where o.productModelID IN (:modelIDs)")
                        .setParameterList("modelIDs", modelIDs).executeUpdate();
                DeletionRecord record = new DeletionRecord();
                record.setBranchID(UnitInfoUtil.getThisUnitCode());
                record.setDelQuery(productDelSQLStr);
                s.save(record);

                // 删除存在的变价信息
                String priceDelSQLStr = "delete from PriceChangeRecord o where o.productModelID IN "
                        + condition;
                s.createQuery("delete from PriceChangeRecord o where o.productModelID IN (:modelIDs)")
                        .setParameterList("modelIDs", modelIDs).executeUpdate();

                DeletionRecord record1 = new DeletionRecord();
                record1.setBranchID(UnitInfoUtil.getThisUnitCode());
                record1.setDelQuery(priceDelSQLStr);
                s.save(record1);

                String initDelStr = "delete from DataSourceStartItem o where o.productModelID IN (:modelIDs)";
                s.createQuery(initDelStr).setParameterList("modelIDs", modelIDs).executeUpdate();

                // Commits the product, price and start-item deletes together with both records. A
                // failure before this point rolls all of them back.
                tx.commit();

                // Removes every picture whose productModelID appears in no ProductModel, so it
                // also clears orphans left by earlier deletes.
                String pictureDelSQLStr = "delete from ProductPicture o where o.productModelID NOT IN "
                        + "(select distinct(p.productModelID) from ProductModel p)";

                Transaction tx2 = s.beginTransaction();
                Query picDelCmd = s.createQuery(pictureDelSQLStr);

                picDelCmd.executeUpdate();

                // If this step fails, only the picture delete is rolled back. The model deletes
                // are already committed, yet process returns false.
                tx2.commit();
            }
            catch (Exception ex)
            {
                logException(ex, m_logger);
                // Rolls back whichever transaction is still active, either the first one or the
                // picture one.
                Transaction active = s.getTransaction();
                if ((active != null) && active.isActive())
                {
                    active.rollback();
                }
                return false;
            }
            finally
            {
                if (s != null)
                {
                    s.close();
                }
            }
        }
        else
            throw new RuntimeException("has to be ProductModelView");

        return true;
    }

    private static String quoteLiteral(String value)
    {
        // Doubles each single quote and wraps the value in quotes. A null value becomes 'null'
        // through String.valueOf.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

}
