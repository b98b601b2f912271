/*
 * Stores incoming StoreNotes records through Hibernate. For each note, the note's own identity
 * query looks for an existing row. If none is found, the note itself is saved as a new received
 * note. Otherwise the existing row copies the incoming fields. Every saved note gets a fresh
 * overwrite time. Unless the carrier is marked as downloading, the note's RecordChange is saved
 * too. The init save does nothing.
 */
package com.fenronor.swing.core.datasource.saver;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.impl.AbstractSaver;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.core.datasource.model.StoreNotes;

import java.sql.Timestamp;
import java.util.List;

import org.hibernate.Session;

public class StoreNotesSaver extends AbstractSaver
{
  //使用的日志记录器，可在程序运行时进行记录运行信息
  private IDataFacadeLogger m_logger = null;

  public StoreNotesSaver ()
  {
  }

  /**
   * @param logger IDataFacadeLogger
   */
  public void setLogger(IDataFacadeLogger logger)
  {
    m_logger = logger;
  }

  /**
   *
   * @param session Session
   * @param dataCarrier DataCarrier
   * @throws Exception
   */
	public void saveInitDataRecord(Session session,
	                               DataCarrier dataCarrier)throws
	    Exception
	{
	}

  /**
   *
   * @param session Session
   * @param dataCarrier DataCarrier
   * @throws Exception
   */
  public void saveDataRecord(Session session, DataCarrier dataCarrier) throws
      Exception
  {
    // A missing carrier or an empty data list saves nothing.
    if (null == dataCarrier || null == dataCarrier.getDataList() ||
        0 == dataCarrier.getDataList().size())
    {
      return;
    }
    List datalist = dataCarrier.getDataList();
    //处理数据包
    for (int i = 0; i < datalist.size(); i++)
    {
      StoreNotes notes = (StoreNotes) datalist.get(i);
      StoreNotes identicalRecord = this.getIdenticalRecord(session, notes);
      if (null == identicalRecord) //不存在相同的记录
      {
        identicalRecord = notes;
        // Clearing the ID makes Hibernate's saveOrUpdate insert a new row instead of updating one
        // under the sender's ID.
        identicalRecord.setDatabaseID(null);
        identicalRecord.setIsNewNote(new Boolean(true));
        identicalRecord.setMailType("收件");
      }
      else
      {
        identicalRecord.copyFromIdenticalRecord(notes);
      }

      Timestamp now = new Timestamp(System.currentTimeMillis());
      identicalRecord.setLastOverwriteTime(now);
      // A null downloading flag is treated as not downloading, so the change record is saved
      // before the note.
      if (dataCarrier.getDownLoading() == null || (!dataCarrier.getDownLoading()))
      {
        RecordChange rc = identicalRecord.getRecordChange();
        session.saveOrUpdate(rc);
      }
      session.saveOrUpdate(identicalRecord);
    }
    if (null != m_logger)
    {
      m_logger.facadeLog(" StoreNotesSaver finished processsing", "");
    }
  }
  /**
   * 根据源数据包中的记录信息，在数据库中找出相同的记录（主要用在下载数据时）
   * @param session Session
   * @param notes StoreNotes
   * @return StoreNotes
   */
  private StoreNotes getIdenticalRecord(Session session, StoreNotes notes)
  {
    StoreNotes record = null;
    String ident_query1 = notes.getIdentityQuery();
    // The identity query is HQL built by the note itself; if several rows match, the first
    // returned is updated.
    List result = session.createQuery(ident_query1).list();
    if (null != result && result.size() > 0)
    {
      record = (StoreNotes) result.get(0);
    }
    return record;
  }

}
