/*
 * Runs download rounds against the order change records by returning RecordChangeOrder as table
 * name.
 */
package com.fenronor.dataplatform.client.trans;

import com.fenronor.swing.common.model.RecordChangeOrder;

public class DownLoadTaskOrder extends DownLoadTask {
	protected String getTableName(){
		return RecordChangeOrder.class.getName();
	}
}
