/*
 * Maintenance manager that cleans data for an ordered table list and returns a String.
 */
package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.reuse.OrderTableBean;

import java.util.List;

public interface IDataCleanManager extends IDataManagerBase
{
    String cleanData(List<OrderTableBean> orderList);
}
