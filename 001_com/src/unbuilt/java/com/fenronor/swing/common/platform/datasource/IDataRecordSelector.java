/*
 * Declares a pluggable selector that uses a Hibernate session to pick a table's records needing
 * download after a given time or for an initial load, and that reports pending ones as an Integer.
 */
package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.platform.bean.TableBean;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public interface IDataRecordSelector {
    public List getNeedDownLoadList(Session session, TableBean bean, Long recentTime, Map downLoadPolicy) throws Exception;
    public Integer hasStuffForDownLoad(Session session, TableBean tableBean, Long recentTime, Map downLoadPolicy) ;
    public List getNeedDownLoadInitList(Session session, TableBean bean, int number, Map downLoadPolicy) throws Exception;
    public void setLogger(IDataFacadeLogger logger);
}
