/*
 * Maintenance manager that takes a list of models to store and returns a String.
 */
package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.model.AbstractModel;

import java.util.List;

public interface ISaveConfigManager extends IDataManagerBase
{
    String saveConfiguration(List<AbstractModel> list);
}
