/*
 * Holds one group's rights on one module as five Boolean flags and detects whether they changed.
 * saveOldValues copies the current flags into shadow fields. getRecordChange later compares the
 * live flags with that snapshot and yields a change record only if at least one of them differs.
 * Callers should take the snapshot after loading and before any edits, or the comparison means
 * nothing.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;

public class SystemGroupRight extends AbstractModel {

    private static final long serialVersionUID = 1L;



    // 权限ID
    private String rightID = null;
    // 组ID
    private String groupName = null;
    // 模式ID
    private String moduleName = null;
    // 可浏览
    private Boolean browsable = new Boolean(false);
    // 可添加
    private Boolean addable = new Boolean(false);
    // 可编辑
    private Boolean editable = new Boolean(false);
    // 可删除
    private Boolean deletable = new Boolean(false);
    // 可操作(审核)
    private Boolean trashable = new Boolean(false);

    // 以下5个用于记录旧数据以判断是否真的修改过
    private Boolean browsableOld = null;
    private Boolean addableOld = null;
    private Boolean editableOld = null;
    private Boolean deletableOld = null;
    private Boolean trashableOld = null;

    public Boolean getAddable() {
        return addable;
    }

    public void setAddable(final Boolean addable) {
        this.addable = addable;
    }

    public Boolean getBrowsable() {
        return browsable;
    }

    public void setBrowsable(final Boolean browsable) {
        this.browsable = browsable;
    }

    public Boolean getDeletable() {
        return deletable;
    }

    public void setDeletable(final Boolean deletable) {
        this.deletable = deletable;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(final Boolean editable) {
        this.editable = editable;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(final String groupName) {
        this.groupName = groupName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(final String moduleName) {
        this.moduleName = moduleName;
    }

    public Boolean getTrashable() {
        return trashable;
    }

    public void setTrashable(final Boolean trashable) {
        this.trashable = trashable;
    }

    public String getRightID() {
        return rightID;
    }

    public void setRightID(final String rightID) {
        this.rightID = rightID;
    }

    /**
     * Copies references to the five flags. Boolean values are immutable and the setters replace
     * rather than mutate them, so later setter calls leave the snapshot as it was.
     */
    public void saveOldValues() {
        this.browsableOld = browsable;
        this.addableOld = addable;
        this.editableOld = editable;
        this.deletableOld = deletable;
        this.trashableOld = trashable;
    }

    /**
     * Returns null when all five flags equal their snapshot; otherwise it returns a fresh record
     * carrying rightID and moduleName. Without a prior saveOldValues the old fields are null and
     * equals(null) is false, so a record is always returned. Example: the snapshot has
     * browsable=false, then setBrowsable(true) makes the first test fail and a record is built.
     */
    public AbstractModel getRecordChange() {
        if (this.browsable.equals(this.browsableOld) && this.addable.equals(this.addableOld) && this.editable.equals(this.editableOld) &&
                this.deletable.equals(this.deletableOld) && this.trashable.equals(this.trashableOld)) {
            return null;
        }
        final RecordChange recordChange = new RecordChangeGeneral();
        recordChange.setUserDefine1(rightID);
        recordChange.setBusinessType(moduleName);
        return recordChange;
    }
}
