/*
 * Persistent barcode configuration stored as a named byte blob and keyed by configName. It
 * provides an identity query, a copy from an equal record, and a RecordChange for transfer.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;

public class BarcodeConfig extends AbstractModel{
	private static final long serialVersionUID = 1L;

	private String configName = null;
	/**
	 * Raw bytes; the getter and setter hand over the array itself, not a copy.
	 */
	private byte[] configText = null;

	public String getConfigName(){
		return configName;
	}

	public void setConfigName(String configName){
		this.configName = configName;
	}

	public byte[] getConfigText(){
		return configText;
	}

	public void setConfigText(byte[] configText){
		this.configText = configText;
	}

	public String getIdentityQuery(){
		// For example, configName Label gives from BarcodeConfig o where o.configName='Label'; any
		// quotes in the name are doubled by escapeLiteral.
		String query = new StringBuffer().append("from BarcodeConfig o where o.configName='").append(escapeLiteral(configName)).append("'").toString();
		return query;
	}

	private static String escapeLiteral(String value){
		if(null == value)			return null;
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < value.length(); i ++){
			char c = value.charAt(i);
			sb.append(c);
			if(c == '\''){
				sb.append('\'');
			}
		}
		return sb.toString();
	}

	public void copyFromIdenticalRecord(BasicPersistObject template){
		if((null == template) || (!(template instanceof BarcodeConfig)))			return;
		super.copyFromIdenticalRecord(template);
		BarcodeConfig in = (BarcodeConfig)template;

		// Only the bytes are taken, and the array reference is shared with the template;
		// configName, the key, keeps its value.
		this.configText = in.configText;
	}

	public RecordChange getRecordChange(){
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setBranchID(this.getDataOwner());
		recordChange.setTargetBranch(this.getTargetBranch());
		// The name serves as this model's id in the change record.
		recordChange.setUserDefine1(this.configName);
		recordChange.setBusinessType("数据传输");
		recordChange.setRecordType(new Integer(1));
		recordChange.setRecordChangeType(new Integer(7));

		String className = this.getClass().getName();
		recordChange.setClassName(className);
		return recordChange;
	}
}
