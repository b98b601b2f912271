/*
 * Serializable envelope that carries a list of records between client and server, together with
 * the class name, saver class, selector and status flags. When className or dataSaveClass is
 * unset, the getters fall back to the attached TableBean. Size helpers measure each record with
 * ObjectMeter, and splitIntoList or split use those sizes to cut the list into pieces no larger
 * than a byte limit. mergeData joins pieces back together, sortData orders them, and doTransform
 * converts every record to the class named by the table's transform setting or back again.
 */
package com.fenronor.swing.common.model;

import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.util.ObjectMeter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p>Description: 数据携带对象，用于保存要上下传的数据</p>
 */
public class DataCarrier implements Serializable {
  private static final long serialVersionUID=1L;
  /**
   * 数据的类名
   */
  private String className=null;
  /**
   * 客户端的名字，这样可以分辨是哪个客户端的数据
   */
  private String customerName=null;
  /**
   * 保存数据的类名
   */
  private String dataSaveClass=null;
  /**
   * 数据选择类，决定在服务器上选择哪些数据
   */
  private String dataSelector=null;
  /**
   * 数据列表
   */
  private List dataList=new ArrayList();
  /**
   * 是否处于数据下传的状态
   */
  private Boolean downLoading=null;
  /**
   * 上一次下载的时间
   */
  private Long lastDownLoadTime=null;

  //本保存/下载的数据是否被服务器/客户端打标记?
  public Boolean getSetDownloadingMark() {
    return setDownloadingMark;
  }
  public void setSetDownloadingMark(Boolean setDownloadingMark) {
    this.setDownloadingMark = setDownloadingMark;
  }
  //服务器端是否存在对应的营业数据。用于标识服务器端是否存在业务数据
  public Boolean getExistingRecords() {
    return existingRecords;
  }
  public void setExistingRecords(Boolean existingRecords) {
    this.existingRecords = existingRecords;
  }
  /**
   * 本保存/下载的数据是否被服务器/客户端打标记
   */
  private Boolean setDownloadingMark=new Boolean(true);
  /**
   * 营业数据的有无。对应于上送 和 下载
   */
  private Boolean existingRecords=new Boolean(true);

  public String getBranchID() {
    return branchID;
  }
  public void setBranchID(String branchID) {
    this.branchID = branchID;
  }

  /**
   * transient, so serialization drops it and the receiving side sees null; requestBranchID and
   * requestType below behave the same way.
   */
  private transient String branchID=null;

  public Long getLastDownLoadTime() {
    return this.lastDownLoadTime;
  }
  public void setLastDownLoadTime(Long lastDownLoadTime) {
    this.lastDownLoadTime = lastDownLoadTime;
  }

  /**
   * 是否处于下载过程中
   * @return Boolean
   */
  public Boolean getDownLoading() {
    return this.downLoading;
  }
  /**
   * 设置是否处于下载过程中
   * @param downLoading Boolean
   */
  public void setDownLoading(Boolean downLoading) {
    this.downLoading = downLoading;
  }
  /**
   * 是否处于同步的状态
   */
  private Boolean doingSynchro=new Boolean(false);

  public Boolean getDoingSynchro() {
    return doingSynchro;
  }
  public void setDoingSynchro(Boolean doingSynchro) {
    this.doingSynchro = doingSynchro;
  }

  /**
   * A new carrier starts with an empty list, setDownloadingMark and existingRecords true,
   * doingSynchro false, and downLoading null.
   */
  public DataCarrier() {
  }
  /**
   * 表的信息; 没有设置类名和保存类时, 用它的javaClassName和recordSaver
   */
  private TableBean tableBean=null;
  private transient String requestBranchID=null;
  private transient String requestType=null;
  public TableBean getTableBean() {
    return tableBean;
  }
  public void setTableBean(TableBean tableBean) {
    this.tableBean = tableBean;
  }
  public String getRequestBranchID() {
    return requestBranchID;
  }
  public void setRequestBranchID(String branchID) {
    requestBranchID = branchID;
  }
  public String getRequestType() {
    return requestType;
  }
  public void setRequestType(String requestType) {
    this.requestType = requestType;
  }
  public String getDataSelector(){
    return this.dataSelector;
  }
  public void setDataSelector(String dataSelector){
    this.dataSelector=dataSelector;
  }
  public String getDataSaveClass(){
    // An explicitly set saver class wins; otherwise the table's recordSaver is used, and the
    // result is null when neither is present.
    if(null==this.dataSaveClass&&null!=tableBean){
      return tableBean.getRecordSaver();
    }
    return this.dataSaveClass;
  }
  public void setDataSaveClass(String dataSaveClass){
    this.dataSaveClass=dataSaveClass;
  }
  public void addData(Object data){
    this.dataList.add(data);
  }
  public List getDataList(){
    return this.dataList;
  }
  public void setDataList(List list){
    this.dataList=list;
  }
  public String getClassName() {
    // Same fallback rule as getDataSaveClass, using the table's javaClassName when no class name
    // has been set.
    if(null==className&&null!=tableBean){
      return tableBean.getJavaClassName();
    }
    return className;
  }
  public void setClassName(String className) {
    this.className = className;
  }
  public String getCustomerName() {
    return customerName;
  }
  public void setCustomerName(String clientName) {
    this.customerName = clientName;
  }
  /**
   * 获得这些记录中最小的尺寸
   * @throws Exception
   * @return int
   */
  public int getRecordMinSize() throws Exception{
     // Returns -1 for an empty list. Otherwise the first record's size seeds the minimum and later
     // records can only lower it.
     int minSize=-1;
     for(int i=0;i<this.dataList.size();i++){
       if(i==0){
         minSize=ObjectMeter.getObjectSize(this.dataList.get(i));
       }else{
         int size=ObjectMeter.getObjectSize(this.dataList.get(i));
         if(size<minSize){
           minSize=size;
         }
       }
     }
    return minSize;
  }
  /**
   * 获得体积太大的记录列表
   * @throws Exception
   * @return List
   */
  public List getTooBigRecord(int maxSize) throws Exception{
    // The test is strictly greater than, so a record of exactly maxSize is kept out. The returned
    // list holds the same record objects, not copies.
    List list=new ArrayList();
     for(int i=0;i<this.dataList.size();i++){
        int objSize=ObjectMeter.getObjectSize(this.dataList.get(i));
        if(objSize>maxSize){
           list.add(this.dataList.get(i));
        }
     }
    return list;
  }


  /**
   * 获得这些记录的最大尺寸
   * @throws Exception
   * @return int
   */
  public int getRecordMaxSize() throws Exception{
     // Starting at -1 means an empty list returns -1, while any measured record (size at least 0)
     // replaces it.
     int maxSize=-1;
     for(int i=0;i<this.dataList.size();i++){
       int size=ObjectMeter.getObjectSize(this.dataList.get(i));
       if(size>maxSize){
         maxSize=size;
       }
     }
     return maxSize;
  }
  /**
   * 获得这些记录的总尺寸
   * @throws Exception
   * @return int
   */
  public int getTotalSize() throws Exception{
    // Sizes are summed in an int with no overflow check; an empty list gives 0.
    int totalSize=0;
    for(int i=0;i<this.dataList.size();i++){
      totalSize+=ObjectMeter.getObjectSize(this.dataList.get(i));
    }
    return totalSize;
  }
  /**
   * 是否有必要将本数据按照指定的大小进行分割 ?
   * @param maxSize int
   * @throws Exception
   * @return boolean
   */
  public boolean needSplit(int maxSize)  throws Exception{
    // A single record is never reported as needing a split, even when it alone is over the limit,
    // because one record cannot be divided. For example, sizes 40 and 30 with max 60 give 70, so
    // the result is true; a lone record of size 100 gives false.
    int totalSize=0;
    for(int i=0;i<this.dataList.size();i++){
      totalSize+=ObjectMeter.getObjectSize(this.dataList.get(i));
    }
    if(totalSize>maxSize && this.dataList.size()>1){
      return true;
    }else{
      return false;
    }
  }
  /**
   * 如果分割中有错误,那么将错误信息保存到此
   */
  private String splitInfo=null;
  public String getSplitInfo() {
    return splitInfo;
  }



  /**
   * 根据给定的尺寸将自己分割后放入list列表中 返回
   * @param maxSize int
   * @throws Exception
   * @return List
   */
  public List splitIntoList(int maxSize) throws Exception{
    // Greedily fills chunks in list order. For sizes 40, 30, 50 with max 60: 40 fits; adding 30
    // makes 70, so chunk [40] is closed; 30 starts again and fits; adding 50 makes 80, so chunk
    // [30] is closed; 50 becomes the final chunk. The result is three carriers.
    splitInfo=null;
    if(null==dataList){
      return null;
    }
    List resultList=new ArrayList();
    List newDataList = new ArrayList();
    int totalSize=0;
    for(int i=0;i<dataList.size();i++){
       totalSize+=ObjectMeter.getObjectSize(dataList.get(i));
       if(totalSize>maxSize){
         DataCarrier data=new DataCarrier();
         data.className=this.className;
         data.customerName=this.customerName;
         data.dataSaveClass=this.dataSaveClass;
         data.dataSelector=this.dataSelector;
         data.tableBean=this.tableBean;
         // Chunks copy only these fields. lastDownLoadTime, branchID, setDownloadingMark,
         // doingSynchro and totalPages keep their defaults.
         data.downLoading=this.downLoading;
         data.existingRecords=this.existingRecords;
         data.dataList=newDataList;

         //极端情况:单个对象的size都已经超过了要求的size
         if(newDataList.size()==0){
           newDataList.add(this.dataList.get(i));
           //如果分割中有错误,那么将错误信息保存到此
           if(null==splitInfo){
            splitInfo="";
           }
           splitInfo+=" size too big for "+data.className+",its size="+totalSize;
         }else{
           // Steps back so the record that caused the overflow is measured again as the first
           // record of the next chunk.
           i--;
         }
         resultList.add(data);
         newDataList = new ArrayList();
         // The running total restarts because the next chunk is measured from zero.
         totalSize=0;
       }else{
         newDataList.add(this.dataList.get(i));
       }
    }
    // Whatever is left after the loop becomes the final chunk; an empty source list yields an
    // empty result list.
    if(newDataList.size()>0){
      DataCarrier data=new DataCarrier();
      data.className=this.className;
      data.customerName=this.customerName;
      data.dataSaveClass=this.dataSaveClass;
      data.dataSelector=this.dataSelector;
      data.tableBean=this.tableBean;
      data.downLoading=this.downLoading;
      data.existingRecords=this.existingRecords;
      data.dataList=newDataList;
      resultList.add(data);
    }
    return resultList;
  }

  /**
   * 根据给定的尺寸将自己分割好.将一部分数据分割出来.这一部分数据将返回
   * @param maxSize int
   * @throws Exception
   * @return DataCarrier 分割出的一部分数据实体
   */
  public DataCarrier split(int maxSize) throws Exception {
    // Unlike splitIntoList, this leaves the leading records in this carrier and returns the tail.
    // The returned piece also carries lastDownLoadTime.
    splitInfo=null;
    DataCarrier splitData=new DataCarrier();
    splitData.className=this.className;
    splitData.customerName=this.customerName;
    splitData.dataSaveClass=this.dataSaveClass;
    splitData.dataSelector=this.dataSelector;
    splitData.tableBean=this.tableBean;
    splitData.downLoading=this.downLoading;
    splitData.existingRecords=this.existingRecords;
    splitData.lastDownLoadTime = this.lastDownLoadTime;

    boolean isSplit=false;
    int totalSize=0;
    int index=0;
    // Finds the first index at which the running total passes maxSize. If none does, index ends at
    // the list size and nothing moves.
    for(index=0;index<this.dataList.size();index++){
      totalSize+=ObjectMeter.getObjectSize(this.dataList.get(index));
      if(totalSize>maxSize){
        isSplit=true;
        break;
      }
    }
    // Moves records from index to the end into splitData, walking backwards so each removal does
    // not shift the positions still to be visited; as a result splitData holds them in reverse
    // order. For sizes 40, 30, 50 with max 60, index is 1, splitData gets [50, 30] and this keeps
    // [40].
    for(int i=this.dataList.size()-1;i>=index;i--){
      //极端情况:单个对象的size都已经超过了要求的size
      if(index==0&&isSplit){
        if(i==index){
          //如果分割中有错误,那么将错误信息保存到此
          splitInfo=" size too big for "+splitData.className+",its size="+totalSize;
          continue;
        }
      }
      splitData.addData(this.dataList.get(i));
      this.dataList.remove(i);
    }
    // Returns null when the whole list fits; the caller then sends this carrier as it is.
    if(isSplit){
      return splitData;
    }else{
      return null;
    }
  }
  /**
   * 合并给定的数据进本数据实体中
   * @param data DataCarrier
   */
  public void mergeData(DataCarrier data){
     // Appends the other carrier's records after this carrier's own in their given order. The
     // other carrier's list and its metadata are left unchanged.
     List list=data.getDataList();
     for(int i=0;i<list.size();i++){
       this.dataList.add(list.get(i));
     }
  }
  public String toString(){
    StringBuffer buf = new StringBuffer();
    buf.append("className="+className+"\n");
    buf.append("clientName="+customerName+"\n");
    buf.append("dataSaveClass="+dataSaveClass+"\n");
    buf.append("dataSelector="+dataSelector+"\n");
    // Measuring can throw, so the total-size line is simply left out instead of failing the whole
    // string.
    try {
      buf.append("total size="+getTotalSize()+"\n");
    }catch(Exception ex){
      //尺寸无法计算时不输出总尺寸
    }
    for(int i=0;i<this.dataList.size();i++){
      buf.append(i+"="+this.dataList.get(i)+"\n");
    }
    return buf.toString();
  }
  /**
   * 如果因为数据量太大而分页,那么将总共的分页总数保存到这里
   */
  private Integer totalPages=null;

  /**
   * Only set and read through these accessors; none of the splitting methods here fill it in.
   */
  public Integer getTotalPages() {
    return totalPages;
  }
  public void setTotalPages(Integer totalPages) {
    this.totalPages = totalPages;
  }

  public void sortData() {
    // Sorts the list in place with DataSorter, which can restore time order after split has
    // reversed the tail.
    Collections.sort(dataList,new DataSorter());
  }
  private class DataSorter implements Comparator {
    public int compare(Object value1,Object value2) {
      // Records are ordered by getCreatedTime. If either value is a String, both are cast to
      // String and compared as text, so the list must hold only strings or only persisted objects.
      if (!(value1 instanceof String) && !(value2 instanceof String)) {
        BasicPersistObject obj1 = (BasicPersistObject) value1;
        BasicPersistObject obj2 = (BasicPersistObject) value2;
        return obj1.getCreatedTime().compareTo(obj2.getCreatedTime());
      }
      else {
        String name1 = (String) value1;
        String name2 = (String) value2;
        return name1.compareTo(name2);
      }
    }
  }

  public void doTransform(boolean isReverse) throws Exception {
    // Runs only when the table names both a source class and a non-blank transform class that
    // differ and there is data to convert; otherwise the carrier is left unchanged.
    if (null != tableBean) {
      String src = tableBean.getJavaClassName();
      String desc = tableBean.getTransform();
      if (null != src && src.trim().length() > 0
          && null != desc && desc.trim().length() > 0
          && !src.trim().equals(desc.trim()) && null != dataList
          && dataList.size() > 0) {
        // The transformer is loaded by name and a new instance is created on every call.
        Class cl = Class.forName("com.fenronor.swing.common.platform.util.OrderTransformer");
        IDataTransformer former = (IDataTransformer) cl.newInstance();
        List newDataList=new ArrayList();
        for(int i=0;i<dataList.size();i++) {
          BasicPersistObject in = (BasicPersistObject) dataList.get(i);
          String className=null;
          // isReverse converts back to the table's source class; otherwise records go to the
          // transform class.
          if(isReverse) {
            className=src.trim();
          }
          else {
            className=desc.trim();
          }
          BasicPersistObject d = former.doTransform(in, className);
          newDataList.add(d);
        }
        // The list is replaced by a new one, so the list object held before the call is not
        // altered.
        dataList=newDataList;
        // The shared bean keeps its source class; only this carrier records the current class.
        this.className = isReverse ? src.trim() : desc.trim();
      }
    }
  }

  /**
   * Converts one record into an instance of the named class and returns the result, which replaces
   * the input in the carrier's list.
   */
  public static interface IDataTransformer {
    public BasicPersistObject doTransform(BasicPersistObject obj,String newClassName);
  }
}
