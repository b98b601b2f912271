/*
 * Recomputes average buying prices. It reads checker rows, using AvgBuyingPriceChecker at
 * headquarters and AvgBuyingPriceCheckerBranch elsewhere, and writes each row's real average onto
 * the matching ProductModel with a bulk HQL update. It then reloads the touched products in pages
 * from makeSubList and passes each one to saveRecordChange, all in the same transaction. Failures
 * roll back and are logged, but process still returns true.
 */
package com.fenronor.swing.core.datasource.impl.helper;

import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.AvgBuyingPriceCheckerBase;
import com.fenronor.swing.core.datasource.model.ProductModel;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * <FONT face="宋体">更新平均进货价的帮助类</FONT>
 *
 */
public class AvgBuyingPriceHelper
    extends AbstractHelper {

    /**
     * <FONT face="宋体">处理方法</FONT>
     * @return <FONT face="宋体">是否成功</FONT>
     */
    @Override
    public boolean process() {
        // The session is closed at the end even when no checker rows exist and no transaction is
        // started.
        Session s = m_factory.openSession();
        String query = "from AvgBuyingPriceChecker ";
        if (!UnitInfoUtil.isThisHeadQuarter()) {
            query = "from AvgBuyingPriceCheckerBranch ";
        }

        List list = s.createQuery(query).list();
        if (list != null && list.size() > 0) {
            Transaction tx = s.beginTransaction();
            try {
                int total = 0;
                /** <FONT face="宋体">需要进行更新的商品代码</FONT>*/
                List productModelIDs = new ArrayList(list.size());
                for (int i = 0; i < list.size(); i++) {
                    AvgBuyingPriceCheckerBase info = (AvgBuyingPriceCheckerBase)
                        list.get(i);
                    // A branch unit only fills in products whose checker average is null, while
                    // headquarters updates every row.
                    boolean doUpdate = true;
                    if (!UnitInfoUtil.isThisHeadQuarter() &&
                        info.getAvgBuying() != null) {
                        //如果是单店身份，当平均进货价不为空的时候不更新
                        doUpdate = false;
                    }

                    if (doUpdate) {
                        // The price is appended to the HQL text as a literal, while time, owner
                        // and id are bound parameters. executeUpdate may change zero rows, but the
                        // id is still collected for record saving.
                        String productModelID = info.getProductModelID();
                        //按照商品分别更新
                        String update
                            = new StringBuilder(
                                "update ProductModel  o set o.avgBuyingPrice=").
                            append(info.getRealAvgBuying()).
                            append(",o.lastModifyTime=:time, o.dataOwner=:owner ").
                            append(" where o.productModelID=:id").toString();
                        Query cmd = s.createQuery(update);
                        cmd.setTimestamp("time",
                                         new Timestamp(System.currentTimeMillis()));
                        cmd.setString("owner", UnitInfoUtil.getThisUnitCode());
                        cmd.setString("id", productModelID);
                        //返回实际更新的数量
                        int num = cmd.executeUpdate();
                        productModelIDs.add(productModelID);
                        total += num;

                        // This matches at i = 0, 30, 60 and so on over all checker rows, so
                        // skipped rows shift the flush points. Flushing and clearing stops session
                        // state from building up over a long loop.
                        if (i % 30 == 0) {
                            s.flush();
                            s.clear();
                        }
                    }
                }
                // Ids go 500 per IN clause, so 1201 ids give three queries of 500, 500 and 201.
                List pageList = makeSubList(productModelIDs, 500);
                for (int k = 0; k < pageList.size(); k++) {
                    List aPage = (List)pageList.get(k);
                    Query queryProduct = s.createQuery(
                        "from ProductModel p where p.productModelID in (:list)");
                    queryProduct.setParameterList("list", aPage);
                    List productList = queryProduct.list();
                    if (productList != null && !productList.isEmpty()) {
                        //保存修改记录
                        for (int i = 0; i < productList.size(); i++) {
                            ProductModel product = (ProductModel)productList.get(
                                i);
                            // Each product is evicted before saveRecordChange receives it, so the
                            // session no longer manages it.
                            s.evict(product);
                            saveRecordChange(product, false, s);
                        }
                    }
                }
                tx.commit();
                m_logger.info(new StringBuilder(
                    "update by AvgBuyingPriceChecker,number updated=").append(
                    total).
                              toString());
            }
            catch (Exception ex) {
                // A failure anywhere undoes every price update and record save together.
                tx.rollback();
                logException(ex, m_logger);
            }
        }
        s.close();
        return true;
    }

    /**
     * <FONT face="宋体">构造子列表</FONT>
     * @param allList <FONT face="宋体">总列表</FONT>
     * @param pageSize <FONT face="宋体">每页个数</FONT>
     * @return <FONT face="宋体">子列表</FONT>
     */
    private List makeSubList(List allList, int pageSize) {
        // Splits allList in order into consecutive pages, starting a new page once the current one
        // holds pageSize items. The tail page is added after the loop, and an empty input gives an
        // empty list.
        List list = new ArrayList();
        int pageNum = 0;
        List pageList = new ArrayList();
        for (int i = 0; i < allList.size(); i++) {
            if (pageNum >= pageSize) {
                list.add(pageList);
                pageList = new ArrayList();
                pageNum = 0;
            }
            pageList.add(allList.get(i));
            pageNum++;
        }
        if (pageList.size() > 0) {
            list.add(pageList);
        }

        return list;
    }

}
