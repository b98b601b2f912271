/*
 * Holds a note or message with title, author, receiver, content, compose time, a new-note flag and
 * a type string that defaults to the sent constant. Property-name lookups use a note mapping
 * shared by all instances and loaded once by populateMapping, falling back to the superclass.
 * getIdentityQuery finds the stored note by notesID.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.IMappingPopulator;

import java.sql.Timestamp;
import java.util.Map;

public class StoreNotes extends AbstractModel
{
  static final public String ALL_UNIT = "所有单位";
  static final public String RECIEVD_TYPE="收件";
  static final public String MAIL_OUT_TYPE = "发件";

  static final private long serialVersionUID = 1L;
  public StoreNotes()
  {
  }
  private String notesID = null;
  private String title  = null;
  private String author = null;
  private String reciever = null;
  /**
   * Defaults to the moment the object is constructed.
   */
  private Timestamp composeTime = new Timestamp(System.currentTimeMillis());
  private String content = null;
  private Boolean isNewNote = new Boolean(false);
  private String mailType = MAIL_OUT_TYPE;



   public String getPropMappingName(String propName)
   {
       String result = null;
       if(null!=m_propMap) result = (String) m_propMap.get(propName);
       if(null==result ) result = super.getPropMappingName(propName);
       return result;
   }

 /**
  * Static: fetched on the first populateMapping call and kept for every StoreNotes.
  */
 static private Map m_propMap=null;
 public void populateMapping(IMappingPopulator visitor)
 {
      super.populateMapping(visitor);
     if(null==m_propMap)  m_propMap = visitor.getMapping("StoreNotes");
 }


  public String getMailType()
  {
    return mailType;
  }
  public void setMailType(String mailType)
  {
    this.mailType = mailType;
  }
  /**
   * Unlike the false default, no null check is made here, so a caller can store null.
   */
  public void setIsNewNote(Boolean isNewNote)
  {
    this.isNewNote = isNewNote;
  }
  public Boolean getIsNewNote()
  {
    return isNewNote;
  }


  public void setTitle(String title)
  {
    this.title = title;
  }

  public String getTitle()
  {
    return title;
  }

  public void setAuthor(String author)
  {
    this.author = author;
  }

  public String getAuthor()
  {
    return author;
  }

  public void setReciever(String reciever)
  {
    this.reciever = reciever;
  }

  public String getReciever()
  {
    return reciever;
  }


  public void setComposeTime(java.sql.Timestamp composeTime)
  {
    this.composeTime = composeTime;
  }
  public java.sql.Timestamp getComposeTime()
  {
    return composeTime;
  }

  public void setContent(String content)
  {
    this.content = content;
    }
  public String getContent()
  {
    return content;
  }

  public String getNotesID()
  {
    return notesID;
  }
  public void setNotesID(String notesID)
  {
    this.notesID = notesID;
  }

/**
 * Uses the runtime class name, so a subclass queries under its own fully qualified name; a null
 * notesID becomes the text null.
 */
public String getIdentityQuery(){
    String className = this.getClass().getName();
    // quotes are doubled so the value stays inside the query literal
    String query = new StringBuffer()
        .append("from ").append(className)
        .append(" o where o.notesID='")
        .append(String.valueOf(getNotesID()).replace("'", "''")).append("'").toString();
    return query;
  }

  /**
   * Only content, title and receiver are copied from the template; ID, author, compose time, type
   * and new-note flag stay as they were.
   */
  public void copyFromIdenticalRecord(BasicPersistObject template)
  {
    if(null==template) return;

    if(!(template instanceof StoreNotes)) return;
    super.copyFromIdenticalRecord(template);
    StoreNotes notes = (StoreNotes)template;
    this.content    = notes.content;
    this.title     = notes.title;
    this.reciever  = notes.reciever;
  }


}
