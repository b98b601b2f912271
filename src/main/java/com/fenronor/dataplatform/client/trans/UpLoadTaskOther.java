/*
 * Runs upload rounds against the general change records by returning RecordChangeGeneral as table
 * name.
 */
package com.fenronor.dataplatform.client.trans;

import com.fenronor.swing.common.model.RecordChangeGeneral;

public class UpLoadTaskOther extends UpLoadTask {
	protected String getTableName(){
		return RecordChangeGeneral.class.getName();
	}
}
