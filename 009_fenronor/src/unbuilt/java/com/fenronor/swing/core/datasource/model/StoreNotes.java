/*
 * Holds a note (title, author, receiver, content, compose time, new flag and mail type) as a
 * persistable record keyed by notesID. getIdentityQuery finds the stored copy by that ID,
 * copyFromIdenticalRecord refreshes this object from another instance, and getRecordChange
 * describes it for transfer to a target branch.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.reuse.AbstractModel;
import com.fenronor.swing.common.reuse.BasicPersistObject;

import java.sql.Timestamp;

public class StoreNotes extends AbstractModel {

  public final static String ALL_UNIT = "所有单位";

  public final static String RECIEVD_TYPE = "收件";

  public final static String MAIL_OUT_TYPE = "发件";

  private static final long serialVersionUID = 1L;

  private String notesID = null;

  private String title = null;

  private String author = null;

  private String reciever = null;

  /**
   * Set when the object is created, so a note built without a setComposeTime call carries its
   * construction time.
   */
  private Timestamp composeTime = new Timestamp(System.currentTimeMillis());

  private String content = null;

  private Boolean isNewNote = new Boolean(false);

  /**
   * Defaults to MAIL_OUT_TYPE; RECIEVD_TYPE is the other type defined here.
   */
  private String mailType = MAIL_OUT_TYPE;

  public String getMailType() {
    return mailType;
  }

  public void setMailType(String mailType) {
    this.mailType = mailType;
  }

  public void setIsNewNote(Boolean b) {
    isNewNote = b;
  }

  public Boolean getIsNewNote() {
    return isNewNote;
  }

  public void setTitle(String str) {
    title = str;
  }

  public String getTitle() {
    return title;
  }

  public void setAuthor(String str) {
    author = str;
  }

  public String getAuthor() {
    return author;
  }

  public void setReciever(String str) {
    reciever = str;
  }

  public String getReciever() {
    return reciever;
  }

  public void setComposeTime(Timestamp date) {
    composeTime = date;
  }

  public Timestamp getComposeTime() {
    return composeTime;
  }

  public void setContent(String str) {
    content = str;
  }

  public String getContent() {
    return content;
  }

  public String getNotesID() {
    return notesID;
  }

  public void setNotesID(String notesID) {
    this.notesID = notesID;
  }

  public String getPrimaryID() {
    return "notesID";
  }

  /**
   * Uses the runtime class name, so a subclass queries its own entity; quotes in the ID are
   * doubled, and a null ID becomes the text 'null'.
   */
  public String getIdentityQuery() {
    String className = this.getClass().getName();
    String query = "from " + className + " o where o.notesID='" +
                   String.valueOf(getNotesID()).replace("'", "''") + "'";
    return query;
  }

  /**
   * Of this class's own fields, only content, title and reciever are copied after the superclass
   * part; notesID, author, composeTime, isNewNote and mailType keep this object's values.
   */
  public void copyFromIdenticalRecord(BasicPersistObject template) {
    if (null == template || !(template instanceof StoreNotes)) {
      return;
    }
    super.copyFromIdenticalRecord(template);
    StoreNotes sn = (StoreNotes) template;
    content = sn.content;
    title = sn.title;
    reciever = sn.reciever;
  }

  /**
   * Same transfer description as the other models, with notesID carried in userDefine1.
   */
  public RecordChange getRecordChange() {
    RecordChange recordChange = new RecordChangeGeneral();
    recordChange.setBranchID(this.getDataOwner());
    recordChange.setTargetBranch(getTargetBranch()); //目标branch
    recordChange.setUserDefine1(notesID);
    recordChange.setBusinessType("数据传输");
    recordChange.setRecordType(new Integer(1));
    recordChange.setRecordChangeType(new Integer(7));
    recordChange.setClassName(this.getClass().getName());
    return recordChange;
  }
}
