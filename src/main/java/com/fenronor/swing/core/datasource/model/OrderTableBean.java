/*
 * Row model for a table-cleanup setting. It pairs an order class name with its display name, last
 * clean date, status and a clean-it flag. It also holds a backup method and an optional backup
 * table, which needBackup combines to decide whether a backup applies.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;

public class OrderTableBean extends AbstractModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Values for method. Only NO_BACKUP, which is the default, turns backup off; any other
	 * non-null string counts as backing up.
	 */
	public static final String NO_BACKUP="不留";
	public static final String BACKUP_OVERIDE="保留";

	private String showName = null;
	private String className = null;
	private String lastCleanDate;
	private String backupTableName;
	private String status;
	private Boolean cleanIt = new Boolean( false );
	private String method = NO_BACKUP;

	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getLastCleanDate() {
		return lastCleanDate;
	}
	public void setLastCleanDate(String lastCleanDate) {
		this.lastCleanDate = lastCleanDate;
	}
	public String getBackupTableName() {
		return backupTableName;
	}
	public void setBackupTableName(String backupTableName) {
		this.backupTableName = backupTableName;
	}
	public String getShowName() {
		return showName;
	}
	public void setShowName(String showName) {
		this.showName = showName;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public Boolean getCleanIt() {
		return cleanIt;
	}
	public void setCleanIt(Boolean cleanIt) {
		this.cleanIt = cleanIt;
	}

	/**
	 * An unset part prints as "null", so a fresh bean shows "null:null".
	 */
	public String toString(){
		return className+":"+showName;
	}

	/**
	 * True only when the backup table name is non-blank after trimming and method is non-null and
	 * differs from NO_BACKUP. For example, table "t_bak" with BACKUP_OVERIDE gives true, while a
	 * name of "  " gives false whatever the method.
	 */
	public boolean needBackup(){
		if(backupTableName!=null && !backupTableName.trim().equals("")){
			if(method!=null && !NO_BACKUP.equals(method)){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
}
