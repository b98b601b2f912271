package com.fenronor.swing.common.platform.datasource;

import java.util.List;

/**
 * Retrieve all records by table name
 *
 */
public interface ICompareSelector {

  /**
   * Returns every record of the named table for comparison.
   */
  List getRecords(String tableName);

}
