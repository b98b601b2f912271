/*
 * Holds a store member's data on top of Client: level, discount rate, points, balance and dates.
 * Copying from another record layers the member fields over the Client fields that the superclass
 * copies. Property-name lookups first check a member mapping shared by all instances, then fall
 * back to the superclass. That mapping is loaded by populateMapping, so lookups made before it
 * runs go straight to the superclass.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.Client;

import java.util.Date;
import java.util.Map;

public  class StoreMember extends Client
{
   static final private long serialVersionUID = 1L;

   public StoreMember(){}


      /**
       * Returns early for a null or non-Client template, and a Client that is not a StoreMember
       * gets only the superclass copy. Total points, available points and balance are not copied
       * here.
       */
      public void copyFromIdenticalRecord(BasicPersistObject template)
      {
          if(null==template) return ;
           if(!(template instanceof Client))  return ;
           super.copyFromIdenticalRecord(template);
          if(!(template instanceof StoreMember))  return ;
          StoreMember cl=(StoreMember)template;
          endDate = cl.endDate;
          joinDate = cl.joinDate;
          levelAutoSet = cl.levelAutoSet;
          initPoints=cl.initPoints;
          birthDay=cl.birthDay;
          // levelAutoSet has just been taken from the template, so the template's flag decides:
          // level ID, name and discount rate are copied only when that flag is false.
          if(!levelAutoSet)
          {
           memberLevelID = cl.memberLevelID;
           memberLevelName = cl.memberLevelName;
           discountRate = cl.discountRate;
          }
      }

    public String getPropMappingName(String propName)
    {
        String result = null;
        if(null!=m_propMap) result = (String) m_propMap.get(propName);
        if(null==result ) result = super.getPropMappingName(propName);
        return result;
    }


  /**
   * Static, so one mapping serves every StoreMember; it is fetched on the first populateMapping
   * call and fetched again only while it is still null.
   */
  static private Map m_propMap=null;
  public void populateMapping(IMappingPopulator visitor)
  {
       super.populateMapping(visitor);
      if(null==m_propMap)  m_propMap = visitor.getMapping("StoreMember");
  }


  /**
   * Both point setters ignore null and keep the previous value, so with the 0 defaults these
   * getters do not return null.
   */
  private Long totalPoints = new Long(0);
  public void setTotalPoints(Long points)
  {
    if(null==points) return;
    totalPoints=points;
    }
  public Long getTotalPoints()
  {
    return totalPoints;
  }

  private Long availablePoints = new Long(0);
  public void setAvailablePoints(Long points)
  {
    if(null==points) return;
    availablePoints=points;
  }
  public Long getAvailablePoints()
  {
    return availablePoints;
  }


   private String memberLevelName = null;
   public void setMemberLevelName(String name)
   {
     memberLevelName = name;
   }
   public String getMemberLevelName()
   {
     return memberLevelName;
   }

   private String memberLevelID = null;
  public void setMemberLevelID(String id)
  {
    memberLevelID = id;
  }
 public String getMemberLevelID()
 {
   return memberLevelID;
 }

   private Double discountRate = new Double(1);
   public void setDiscountRate(Double rate)
   {
     discountRate = rate;
   }
   public Double getDiscountRate()
   {
     return discountRate;
   }

   private Boolean levelAutoSet = new Boolean(true);
  public void setLevelAutoSet(Boolean levelAutoSet)
  {
    if(null!=levelAutoSet) this.levelAutoSet = levelAutoSet;
  }

  public Boolean getLevelAutoSet()
  {
    return levelAutoSet;
  }


   private Date joinDate   = null;
   public void setJoinDate(Date date)
   {
     joinDate = date;
   }
   public Date getJoinDate()
   {
     return joinDate;
   }

   private Date endDate = null;
   public void setEndDate(Date date)
   {
     endDate = date;
   }
   public Date getEndDate()
   {
     return endDate;
   }

    private java.util.Date birthDay =null;
    private Long initPoints = new Long(0);

    public java.util.Date getBirthDay()
    {
        return birthDay;
    }

    public void setBirthDay(java.util.Date birthDay)
    {
        this.birthDay = birthDay;
    }

    public Long getInitPoints()
    {
        return initPoints;
    }

    public void setInitPoints(Long initPoints)
    {
        this.initPoints = initPoints;
    }

    private Double balance = new Double(0);
    public Double getBalance()
    {
        return balance;
    }

    public void setBalance(Double balance)
    {
        // A null balance is stored as 0, so getBalance does not return null.
        if(null==balance) balance = new Double(0);
        this.balance = balance;
    }

}
