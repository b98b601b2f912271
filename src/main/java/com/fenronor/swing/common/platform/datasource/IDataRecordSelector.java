/*
 * Declares the record selection operations a data exchange runs per table. Each call takes a
 * Hibernate Session supplied by the caller, a TableBean describing the table and a parameter map.
 * The operations cover download lists by time mark, paged initial download, upload lists and
 * upload time-mark updates.
 */
package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.TableBean;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public interface IDataRecordSelector {

  List getNeedDownLoadList(Session session, TableBean table, Long timeMark, Map parameters)
          throws Exception;

  Integer hasStuffForDownLoad(Session session, TableBean table, Long timeMark, Map parameters);

  List getNeedDownLoadInitList(Session session, TableBean table, int pageNumber, Map parameters)
          throws Exception;

  List getNeedUploadedDataList(Session session, TableBean table, Map extraParameters, Long timeMark);

  List getNeedUploadedDataList(Session session, TableBean table, Map extraParameters) throws Exception;

  void updateUploadTimeMark(Session session, DataCarrier carrier)
          throws Exception;

  void setLogger(IDataFacadeLogger logger);

}
