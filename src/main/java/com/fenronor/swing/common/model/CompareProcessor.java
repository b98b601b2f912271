/*
 * Reconciles local and remote lists of CompareRecord objects, matching them by key value and
 * counting totals, consistent and inconsistent records in static counters. processRecord resets
 * and fills those counters, and the getters report the most recent call. Because the counters are
 * shared by all callers, they should be read right after that call. removeInvalid is a separate
 * filter that keeps only records whose validate() check passes.
 */
package com.fenronor.swing.common.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompareProcessor {
    /**
     * Static, so every call to processRecord overwrites the counts of the previous one.
     */
    private static int totalNum = 0;
    private static int inconsistentNum = 0;
    private static int consistentNum = 0;
    
    
    public static int getTotalNum(){
        return CompareProcessor.totalNum;
    }
    public static int getInconsistentNum(){
        return CompareProcessor.inconsistentNum;
    }
    public static int getConsistentNum(){
        return CompareProcessor.consistentNum;
    }    
    
    /**
     * Null or empty input is returned as is; otherwise a new list holds only the records that
     * validate.
     */
    public static List removeInvalid(List list){
        if(null==list||list.size()==0){
            return list;
        }
        List result = new ArrayList();
        for(int i=0;i<list.size();i++){
            CompareRecord record = (CompareRecord)list.get(i);
            if(record.validate()){
                result.add(record);
            }
        }       
        return result;
    }
    public static List processRecord(List localList, List remoteList) {
        CompareProcessor.totalNum = 0;
        CompareProcessor.inconsistentNum = 0;
        CompareProcessor.consistentNum = 0;
        List result = new ArrayList();
        // When both lists are empty, the result stays empty and all counters stay zero. When only
        // one side has records, all of them are counted as inconsistent without any comparison.
        if(CompareProcessor.isEmpty(localList)&&CompareProcessor.isEmpty(remoteList)){
            
        }
        else if(!CompareProcessor.isEmpty(localList)&&CompareProcessor.isEmpty(remoteList)){
            CompareProcessor.totalNum = localList.size();
            CompareProcessor.inconsistentNum = localList.size();
            result.addAll(localList);
        }
        else if(CompareProcessor.isEmpty(localList)&&!CompareProcessor.isEmpty(remoteList)){
            CompareProcessor.totalNum = remoteList.size();
            CompareProcessor.inconsistentNum = remoteList.size();
            result.addAll(remoteList);
        }
        else{
            // Remote records are keyed with getKeyValue(false) and local ones looked up with
            // getKeyValue(true), so both must produce equal keys for the same record.
            Map map = CompareProcessor.buildCheckMap(remoteList,false);
            for(int i=0;i<localList.size();i++){
                CompareProcessor.totalNum++;
                CompareRecord localOne = (CompareRecord)localList.get(i);
                Object key = localOne.getKeyValue(true);
                CompareRecord remoteOne = (CompareRecord)map.get(key);
                if(null!=remoteOne){
                    // A match moves the remote record into the local one, which then compares
                    // itself; a local record without a match counts as inconsistent. Either way,
                    // the local record is added to the result.
                    CompareRecord one = CompareProcessor.combine(localOne,remoteOne);
                    one.compareRecord();
                    if(Boolean.TRUE.equals(one.getConsistent())){
                        CompareProcessor.consistentNum++;
                    }
                    else{
                        CompareProcessor.inconsistentNum++;
                    }
                }
                else{
                    CompareProcessor.inconsistentNum++;
                }                
                result.add(localOne);
            }
            // Keys the merged result as local records, so remote records that already matched are
            // skipped. For example, local keys A,B and remote keys B,C give a result of A,B,C with
            // a total of 3, and C is counted as inconsistent.
            map = CompareProcessor.buildCheckMap(result,true);            
            for(int i=0;i<remoteList.size();i++){
                CompareRecord remoteOne = (CompareRecord)remoteList.get(i);
                Object key = remoteOne.getKeyValue(false);
                if(null==map.get(key)){
                    CompareProcessor.totalNum++;
                    CompareProcessor.inconsistentNum++;
                    result.add(remoteOne);
                }                
            }        
        }
        return result;
    }
    
    private static Map buildCheckMap(List list,boolean local){
        Map map = new HashMap();
        if(null==list||list.size()<=0){
            return map;
        }
        for(int i=0;i<list.size();i++){
            CompareRecord record = (CompareRecord)list.get(i);
            // When two records share a key, the later one in the list replaces the earlier one.
            map.put(record.getKeyValue(local),record);            
        }
        return map;
    }
    
    
    /**
     * Mutates and returns the local record; the remote CompareRecord itself is not added to the
     * result.
     */
    private static CompareRecord combine(CompareRecord local,CompareRecord remote){
        local.setRemoteRecord(remote.getRemoteRecord());
        return local;
    }
    private static boolean isEmpty(List list){
        if(null==list||list.size()==0){
            return true;
        }
        return false;
    }
}
