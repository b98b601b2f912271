/*
 * Holds the persistence and replication bookkeeping shared by model records: a database id,
 * version numbers, creation and modification times, creator, owner and branch fields, and upload
 * times. Subclasses override the hooks that return null or false here, such as getPrimaryID,
 * getIdentityQuery and the compare-record builders. The SQL IN-clause builders read their values
 * from these hooks. getPrimaryID feeds buildUploadMarkQuery, which reads each record's key through
 * a reflected getter. The static switch set by setEnableOwnEqual is shared by all instances and
 * decides how equals compares records.
 */
package com.fenronor.swing.common.reuse;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.platform.util.BuilderQueryUtil;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>Parent class of Model classes</p> 
 */

public class BasicPersistObject implements Serializable{
  public static final int WAITING = 1;
  public static final int READY = 1;
  
	private static final long serialVersionUID = 1L;
  /**
   * Shared by every instance. While true, equals falls back to Object identity; while false,
   * records with the same non-null database id are equal.
   */
  private static boolean m_userOwnEqual = true;
  
  public static void setEnableOwnEqual(boolean b){
    m_userOwnEqual = b;
  }
  
  /**
   * With the flag off, an argument that is not a record raises ClassCastException, which is caught
   * and treated as null. Such an argument is unequal, as is any record whose id or this id is
   * null. For example, two records both with id 5L are equal, but two with null ids are not.
   */
  public boolean equals(Object obj){
    if(m_userOwnEqual){
      return super.equals(obj);
    }
    else{
      BasicPersistObject pobj = null;
      try{
        pobj = (BasicPersistObject)obj;
      }
      catch(ClassCastException ex){
        pobj = null;
      }
      if(null!=pobj&&null!=pobj.getDatabaseID()&&null!=this.databaseID){
        return pobj.getDatabaseID().equals(this.databaseID);
      }
      return false;
    }
    
  }
  private Long databaseID = null;

  public void setDatabaseID(Long id) {
    this.databaseID = id;
  }

  public Long getDatabaseID() {
    return this.databaseID;
  }
  
  /**
   * Both version fields start at -1 rather than null, so their getters return a value before any
   * setter runs.
   */
  private Long version = new Long( -1);

  public Long getVersion() {
    return this.version;
  }

  public void setVersion(Long version) {
    this.version = version;
  }
  
  private Long copyVersion = new Long(-1);
  public Long getCopyVersion(){
      return copyVersion;
  }
  public void setCopyVersion(Long copyVersion){
      this.copyVersion = copyVersion;
  }
  
  /**
   * Both times are stamped when the object is constructed; updateLastModifyTime restamps the
   * modify time with the current clock.
   */
  private Timestamp createdTime = new Timestamp(System.currentTimeMillis());
  public void setCreatedTime(Timestamp t){
    this.createdTime = t;
  }
  public Timestamp getCreatedTime(){
    return this.createdTime;
  }
  
  private Timestamp lastModifyTime = new Timestamp(System.currentTimeMillis());
  public void setLastModifyTime(Timestamp t){
    this.lastModifyTime = t;
  }
  public Timestamp getLastModifyTime(){
    return this.lastModifyTime;
  }
  
  public void updateLastModifyTime(){
    this.lastModifyTime = new Timestamp(System.currentTimeMillis());
  }
  
  
  private String dataCreator = null;
  public String getDataCreator(){
    return this.dataCreator;
  }
  
  public void setDataCreator(String dataCreator){
    this.dataCreator = dataCreator;
  }
  
  
  private String dataOwner = null;
  public String getDataOwner(){
    return this.dataOwner;
  }
  
  public void setDataOwner(String dataOwner){
    this.dataOwner = dataOwner;
  }  
  
  private String branchID = null;
  public String getBranchID(){    
      return this.branchID;
  }
  public void setBranchID(String branchID){
      this.branchID = branchID;
  }
  
 
  /**
   * New records start with the READY transmit status, and copyFromIdenticalRecord resets it to
   * READY as well.
   */
  private Integer transmitStatus = new Integer(BasicPersistObject.READY);
  public Integer getTransmitStatus(){
    return this.transmitStatus;
  }
  public void setTransmitStatus(Integer transmitStatus){
    this.transmitStatus = transmitStatus;
  }
  
  private Timestamp lastUpLoadedTime = null;
  public Timestamp getLastUpLoadedTime(){
    return this.lastUpLoadedTime;
  }
  public void setLastUpLoadedTime(Timestamp lastExchangeTime){
    this.lastUpLoadedTime = lastExchangeTime;
  } 
  private Timestamp uploadingTime = null;
  public Timestamp getUploadingTime(){
    return this.uploadingTime;
  }
  public void setUploadingTime(Timestamp exchangingTime){
    this.uploadingTime = exchangingTime;
  }
  
  private Timestamp lastOverwriteTime = null;
  public Timestamp getLastOverwriteTime(){
    return this.lastOverwriteTime;
  }
  public void setLastOverwriteTime(Timestamp lastDownLoadTime){
    this.lastOverwriteTime = lastDownLoadTime;
  }
  private String targetBranch = null;
  public String getTargetBranch(){
    return this.targetBranch;
  }
  public void setTargetBranch(String dataTarget){
    this.targetBranch = dataTarget;
  }
  
  public boolean isOrderClass(){
    return false;
  }
  /**
   * The base class has no identity query, so calling this on a class that does not override it
   * fails with a RuntimeException.
   */
  public  String getIdentityQuery(){
        throw new RuntimeException("have to be implemented by child class");
    }
  
  private boolean generateDelQuery = true;
  public boolean isGenerateDelQuery(){
      return this.generateDelQuery;
  }
   /**
    * @param generateDelQuery default is deletion query
    */
    public void setGenerateDelQuery(boolean generateDelQuery){
        this.generateDelQuery = generateDelQuery;      
    }
  
  public String getDeletionQuery(){
    return null;
  }
    /**
     * Copies the ownership, branch and timestamp fields plus copyVersion from the template, but
     * not databaseID, version or the upload times, and resets the transmit status. A null template
     * leaves this object unchanged.
     */
    public void copyFromIdenticalRecord(BasicPersistObject template){
        if(null==template){
            return;
        }
        this.transmitStatus = new Integer(BasicPersistObject.READY);
        this.branchID = template.branchID;
        this.targetBranch = template.targetBranch;
        this.dataCreator = template.dataCreator;
        this.dataOwner = template.dataOwner;
        this.lastModifyTime = template.lastModifyTime;
        this.createdTime = template.createdTime;
        this.copyVersion = template.copyVersion;
    }
    /**
     * setUploadTimeMark records the upload start, and uploadDone then promotes that mark to
     * lastUpLoadedTime. uploadDone must therefore follow the mark, or it copies whatever
     * uploadingTime holds, which is null by default.
     */
    public void setUploadTimeMark(Timestamp time){
        this.uploadingTime = time;
    }
    public void uploadDone(){
        this.lastUpLoadedTime = this.uploadingTime;
    }
    public void synRecordInfo(){
    }

    
    private boolean isDownLoad = false;
    public boolean isDownLoading(){
        return this.isDownLoad;
    }
    public void setDownLoading(boolean d){
        this.isDownLoad = d;
    }
    
    
    /** 
     * base on the local list return the local record and some remote in the list 
     */
    public List buildCompareRecord(List list,boolean local){
      return null;
    }
    
    /** 
     * build the compare record select query
     */
    public String buildCompareRecSelectQuery(Date startDate,String branchID,boolean local){
      return null;
    }
    /***
     * build the compare record count query
     */
    public String buildCompareRecCountQuery(Date startDate,String branchID,boolean local){
      return null;
    }
    public Object buildCorrectingInfo(List list,boolean localStandard){
        return null;
    }
    
    /**
     * Reads only the first element as a CompareRecord, so the list must be non-empty and start
     * with a CompareRecord.
     */
    protected boolean isDeletionType(List list){
        CompareRecord rec = (CompareRecord) list.get(0);
        return rec.isDeletionType();
    }    
    
    /**
     * Returns null for a null or empty list, or when BuilderQueryUtil.getGroupList yields no
     * groups for the given pageSize. Otherwise it returns one IN clause per group, skipping groups
     * that produce no clause.
     */
    public List buildQuery(List list,int pageSize) {
    	if(null==list||list.size()==0){
    		return null;
    	}
    	List grpList = BuilderQueryUtil.getGroupList(list, pageSize);
    	if(null==grpList||grpList.size()==0){
    		return null;
    	}
    	List returnList = new ArrayList();
    	for(int i=0;i<grpList.size();i++){
    		List grp = (List)grpList.get(i);
    		String query = this.buildInQuery(grp);
    		if(null!=query){
    			returnList.add(query);
    		}
    	}
    	return returnList;
	}
    /**
     * Quotes the userDefine1 value of each RecordChange in the group; for example, values O'Brien
     * and x give IN('O''Brien','x'). The last value closes the parenthesis instead of adding a
     * separator.
     */
    private String buildInQuery(List grp){
    	if(null == grp || grp.size()==0){
    		return null;
    	}
    	String query = "IN('";
    	for(int i=0;i<grp.size();i++){
    		RecordChange record = (RecordChange)grp.get(i);
    		String value = escapeSqlValue(record.getUserDefine1());
    		if(i<grp.size()-1){
    			query +=(value+"','");
    		}
    		else{
    			query += (value+"')");
    		}
    	}    	
    	return query;
    }
    /**
     * Returns null unless a subclass names a primary id. Each element's key is read by calling
     * that id's getter on the element itself and quoted into a clause that starts with a space,
     * such as " IN('a','b')".
     */
    public String buildUploadMarkQuery(List list){
        if(null==this.getPrimaryID()){
            return null;
        }
        
        String query = " IN('"; 
        for(int i=0;i<list.size();i++){
            BasicPersistObject obj = (BasicPersistObject)list.get(i);
            String value = escapeSqlValue(this.getPrimaryIDValue(obj, this.getPrimaryID()));            
            if(i!=list.size()-1){
                query = query + value + "','";
            }
            else{
                query = query + value + "')";
            }
        }
        return query;
    }
    /**
     * Doubles single quotes so the value stays inside its SQL string literal.
     */
    private static String escapeSqlValue(String value){
        // Null passes through unchanged instead of failing on the replace call.
        if(null==value){
            return value;
        }
        return value.replace("'", "''");
    }
    public String getPrimaryID(){
        return null;
    }
    public boolean isNullEqZero(){
    	return false;
    }
    /***
     * get the primary id value
     * @param o
     * @param primaryID
     * @return
     */
    private String getPrimaryIDValue(Object o,String primaryID){
        // The id needs at least two characters after trimming. It is then capitalized into a
        // getter name, so orderNo becomes getOrderNo.
        if(null==primaryID||primaryID.trim().length()<2){
            throw new RuntimeException("null==primaryID||primaryID.trim().length()<2");
        }
        primaryID = primaryID.substring(0, 1).toUpperCase()+primaryID.substring(1);
        String methodName = "get"+primaryID;
        Class[] classList = new Class[0];
        Method aMethod = null;
        // A missing or inaccessible no-argument getter is printed and yields a null result rather
        // than an exception.
        try {
                Class theClass = o.getClass();
                aMethod = theClass.getMethod(methodName,classList);                
        } catch (Exception ex) {
                ex.printStackTrace();
        }
        if(null==aMethod){
                return null;
        }
        Object[] objArray = new Object[0];
        String result = null;
        try{
            // The getter must return a String. Any other return type, or an exception thrown by
            // the getter, is caught, printed and yields null.
            result = (String)aMethod.invoke(o, objArray);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return result;
    }
    
    public RecordChange getRecordChange(){
    	return null;
    }
    public List getRecordChangeList(){
    	return null;
    }
    
    protected int getDBPageSize(){
    	// Default number of rows per database page when a subclass does not override it.
    	return 7000;
    }
    
    protected String getInitCondition(){
        return null;
    }
    
    /**
     * Instantiates the named class through its no-argument constructor to ask for its page size.
     * Any failure, such as an unknown class or one that is not a BasicPersistObject, falls back to
     * 7000.
     */
    public static int getDBPageSize(String className){
    	try{
    		Class cl = Class.forName(className);
    		BasicPersistObject obj = (BasicPersistObject)cl.newInstance();
    		return obj.getDBPageSize();
    	}catch(Exception e){
    		return 7000;
    	}
    }
    /**
     * Uses the same reflective lookup as the page size and returns null on any failure.
     */
    public static String getInitCondition(String className){
        try{
            Class cl = Class.forName(className);
            BasicPersistObject obj = (BasicPersistObject)cl.newInstance();
            return obj.getInitCondition();
        }catch(Exception e){
            return null;
        }
    }
}
