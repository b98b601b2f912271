package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.reuse.AbstractModel;

import java.util.List;

/**
 * Maintenance manager that saves a list of configuration models.
 */
public interface ISaveConfigManager extends IDataManagerBase
{
    String saveConfiguration(List<AbstractModel> list);
}
