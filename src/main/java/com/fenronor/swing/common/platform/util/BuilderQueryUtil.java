/*
 * Prepares change records for paged transfer. removeDuplicate sorts them newest first and keeps
 * one record per userDefine1, then getGroupList cuts the survivors into consecutive pages.
 */
package com.fenronor.swing.common.platform.util;

import com.fenronor.swing.common.model.RecordChange;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 这里的所有方法都是支持分页查询的
 */
public class BuilderQueryUtil {
	/**
	 * 该方法的作用把记录进行分组，和把重复的记录去掉
	 * 返回的是一个一个List，
	 * 每一个List对应一个页
	 *
	 * @param list [RecordChange]
	 * @param pageSize
	 * @return
	 */
	public static List getGroupList(List list,int pageSize){
		List noDuplicateRecord=removeDuplicate(list);
		// Null or empty input returns null rather than an empty list. So does input in which every
		// record lacks userDefine1.
		if(null==noDuplicateRecord||noDuplicateRecord.size()==0)				return null;
		ArrayList resultList=new ArrayList();
		//get page count
		if(pageSize==0){
			// A page size of zero means a single page holding everything.
			pageSize=noDuplicateRecord.size();
		}
		// Ceiling division: 7 records with page size 3 give 3 pages, covering [0,3), [3,6) and
		// [6,7).
		int pages=noDuplicateRecord.size()/pageSize;
		if(noDuplicateRecord.size()%pageSize!=0){
			pages=noDuplicateRecord.size()/pageSize+1;
		}
		for(int i=0;i<pages;i++){
			List aPage=null;
			int k=i*pageSize+pageSize;
			if(k>noDuplicateRecord.size()){
				k=noDuplicateRecord.size();
			}
			
			// subList returns views backed by the deduplicated list, not copies.
			aPage=noDuplicateRecord.subList(i*pageSize,k);
			if(null!=aPage)resultList.add(aPage);
		}
		return resultList;
	}

	/**
	 * 按创建时间倒序排序后，每个UserDefine1只保留最近的一条记录
	 *
	 * @param recordList
	 * @return
	 */
	private static List removeDuplicate(List recordList){
		if(recordList==null||recordList.size()==0)					return null;
		HashMap map=new HashMap();
		List resultList=new ArrayList();
		/**
		 * 是有序的
		 */				
		Collections.sort(recordList,new MyComparator());
		for(int i=0;i<recordList.size();i++){
			RecordChange recordChange=(RecordChange)recordList.get(i);
			// Records without userDefine1 are dropped.
			if(null==recordChange.getUserDefine1())				continue;
			/**
			 * 只要第一条，即最近的记录
			 */
			if(map.containsKey(recordChange.getUserDefine1())){
				
			}else{
				map.put(recordChange.getUserDefine1(),recordChange.getCreatedTime());
				resultList.add(recordChange);
			}
		}
		return resultList;
	}

	/**
	 * Get The Latest Record
	 */
	private static class MyComparator implements Comparator{
		/** 
		 * 倒序 
		 */ 
		public int compare(Object o1,Object o2){
			RecordChange record1=(RecordChange)o1;
			RecordChange record2=(RecordChange)o2;
			Timestamp time1=record1.getCreatedTime();
			Timestamp time2=record2.getCreatedTime();
			/** 
			 * 倒序 
			 */
			return time2.compareTo(time1);
		}
	}
}
