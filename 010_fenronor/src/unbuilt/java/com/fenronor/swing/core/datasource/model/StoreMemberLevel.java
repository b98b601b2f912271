/*
 * Describes a membership level: its ID, name, discount rate and the points band it covers.
 * validate checks the ID and name, and equals depends on validate before comparing by either
 * field. checkStoreMember places a member's total points against the band's limits.
 * getIdentityQuery builds the query that finds the stored level with the same ID.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;

public  class StoreMemberLevel extends AbstractModel
{
   static final private long serialVersionUID = 1L;
   static final private String ERROR_INFO_ID = "级别编号不能为空";
   static final private String ERROR_INFO_NAME = "级别名称不能为空";

   public StoreMemberLevel(){}


      /**
       * With a level ID of O'K the query ends in o.levelID='O''K', and a null ID becomes the text
       * null.
       */
      public String getIdentityQuery()
      {
          // quotes are doubled so the value stays inside the query literal
          String query = new StringBuffer().append("from ")
          .append("StoreMemberLevel")
          .append(" o where o.levelID='").append(String.valueOf(getLevelID()).replace("'", "''")).append("'").toString();
          return query;
      }

      public void copyFromIdenticalRecord(BasicPersistObject template)
      {
          if(null==template) return ;
          if(!(template instanceof StoreMemberLevel))  return ;
          super.copyFromIdenticalRecord(template);
          StoreMemberLevel cl = (StoreMemberLevel)template;

          this.discountRate=cl.discountRate;
          this.levelID=cl.levelID;
          this.levelName=cl.levelName;
          this.notes=cl.notes;
          this.ptsDownLimit=cl.ptsDownLimit;
          this.ptsUpLimit=cl.ptsUpLimit;

      }

   public String toString()
   {
     return levelName;
   }


   /**
    * A non-level object gives false, but null or an invalid level on either side throws. Two valid
    * levels are equal when their IDs or their names match ignoring case, so A1/Gold equals
    * a1/Silver.
    */
   public boolean equals(Object obj)
   {
     if(null!=obj && !(obj instanceof StoreMemberLevel)) return false;
     StoreMemberLevel x = (StoreMemberLevel)obj;
     if(null==x) throw new  RuntimeException("input can not be null");
     if( (null!=validate()) || (null!=x.validate()) )
     {
       throw new  RuntimeException("StoreMemberLevel not valid");
     }
     if(levelID.equalsIgnoreCase(x.getLevelID())) return true;
     if(levelName.equalsIgnoreCase(x.getLevelName())) return true;
     return false;
   }

   /**
    * Checks the ID before the name and returns that blank field's message, or null when both are
    * non-blank after trimming.
    */
   public String validate()
  {
    if(null==levelID || levelID.trim().equalsIgnoreCase(""))
    {
      return ERROR_INFO_ID;
    }
    if(null==levelName || levelName.trim().equalsIgnoreCase(""))
    {
      return ERROR_INFO_NAME;
    }
    return null;
  }

  private String levelID     = null;
  /**
   * Null is ignored and other values are trimmed, so validate and equals work on the trimmed text.
   */
  public void setLevelID(String id)
  {
    if(null==id) return;
    levelID    = id.trim();
    }
  public String getLevelID()
  {
    return levelID;
  }

  private String levelName   = null;
  public void setLevelName(String name)
  {
    if(null==name) return;
    levelName = name.trim();
    }
  public String getLevelName()
  {
    return levelName;
  }

  private Double discountRate = new Double(1.0);
  public Double getDiscountRate()
  {
    return discountRate;
    }
  public void setDiscountRate(Double discount)
  {
  discountRate=discount;;
  }

  private String notes =null;
  public void setNotes(String text)
  {
    notes = text;
    }
  public String getNotes()
  {
    return notes;
  }

  private Long ptsUpLimit = null;
  public void setPtsUpLimit(Long limit)
  {
    ptsUpLimit = limit;
    }
  public Long getPtsUpLimit()
  {
    return ptsUpLimit;
  }
  private Long ptsDownLimit = null;
  public void setPtsDownLimit(Long limit)
  {
    ptsDownLimit = limit;
   }
  public Long getPtsDownLimit()
  {
    return ptsDownLimit;
  }


  /**
   * s must not be null. A null limit leaves that side open. With down 100 and up 500: 500 or more
   * gives 1, 100 to 499 gives 0, and below 100 gives -1.
   */
  public int checkStoreMember(StoreMember s)
  {
    long totalPts = s.getTotalPoints();
    long up = ptsUpLimit == null ? Long.MAX_VALUE : ptsUpLimit;
    long down = ptsDownLimit == null ? Long.MIN_VALUE : ptsDownLimit;
    if(totalPts >=up) return 1;
    if(totalPts<up && totalPts >=down) return 0;
    return -1;
  }

}
