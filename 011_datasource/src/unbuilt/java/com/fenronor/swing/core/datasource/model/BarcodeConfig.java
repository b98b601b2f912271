/*
 * Holds a named barcode configuration with its text as raw bytes, and builds a general
 * record-change object that identifies it by name.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;

/**
 * barcode config settings
 */
public class BarcodeConfig extends AbstractModel {

	private final static long serialVersionUID = 1L;

	private String configName = null;

	private byte[] configText = null;

	public String getConfigName() {
		return this.configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public byte[] getConfigText() {
		return this.configText;
	}

	/**
	 * Keeps the caller's array itself, so later edits to it show here.
	 */
	public void setConfigText(byte[] configText) {
		this.configText = configText;
	}

	/**
	 * Only the name goes into the change record, as its first user-defined value; the byte text is
	 * left out.
	 */
	public AbstractModel getRecordChange() {
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setUserDefine1(this.getConfigName());
		return recordChange;
	}
}
