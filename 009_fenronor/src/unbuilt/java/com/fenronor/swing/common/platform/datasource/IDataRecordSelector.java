/*
 * Contract for choosing which records of a table need sending, given a Hibernate Session, the
 * table's TableBean and configuration parameters. Incremental calls take the last load time, while
 * the initial call takes a page size instead. hasStuffForDownLoad answers with an Integer.
 */
package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.reuse.TableBean;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public interface IDataRecordSelector
{
    public void setLogger(IDataFacadeLogger logger);

    public void setThisUnitInfo(UnitNameInfo thisUnitInfo);

    public List getNeedDownLoadList(Session session, TableBean bean, Long lastLoadTime, Map configParameters)
            throws Exception;

    public Integer hasStuffForDownLoad(Session session, TableBean bean, Long lastLoadTime, Map configParameters);

    public List getNeedDownLoadInitList(Session session, TableBean bean, int pageSize, Map configParameters)
            throws Exception;

}
