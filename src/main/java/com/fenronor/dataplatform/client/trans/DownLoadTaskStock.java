/*
 * Runs download rounds against the stock change records by returning RecordChangeStock as table
 * name.
 */
package com.fenronor.dataplatform.client.trans;

import com.fenronor.swing.common.model.RecordChangeStock;

public class DownLoadTaskStock extends DownLoadTask {
	protected String getTableName(){
		return RecordChangeStock.class.getName();
	}
}
