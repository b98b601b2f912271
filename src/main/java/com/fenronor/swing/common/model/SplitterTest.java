/*
 * Serializable sample record with a main method that builds two carriers, one of five records and
 * one of a single record. It then cuts each carrier against a limit of 10 and gathers the results
 * into one list.
 */
package com.fenronor.swing.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SplitterTest implements Serializable{
    private String number=null;
	private String someData=null;
	public Integer getData2() {
		return data2;
	}

	public void setData2(Integer data2) {
		this.data2 = data2;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSomeData() {
		return someData;
	}

	public void setSomeData(String someData) {
		this.someData = someData;
	}
    
    /**
     * DataCarrier.toString prints this value for each record.
     */
    public String toString(){
    	return number;
    }
    
    private Integer data2=null;
    
    public static void main(String[] args) throws Exception{
    	
    	
    	
    	List carrierList=new ArrayList();  	
    	
    	List dataList=new ArrayList();
    	SplitterTest data1=new SplitterTest();
    	data1.data2=new Integer(0);
    	data1.number="1111";
    	data1.someData="dsafdasfdasfdasfdasfdasdfadf";
    	dataList.add(data1);
    	
    	SplitterTest data2=new SplitterTest();
    	data2.data2=new Integer(0);
    	data2.number="22222";
    	data2.someData="ddddddddddddddddsafdasfdasfdasfdasfdasdfadf";
    	dataList.add(data2);
    	
    	SplitterTest data3=new SplitterTest();
    	data3.data2=new Integer(0);
    	data3.number="33333";
    	data3.someData="dsafdasfdasfdasfdasfdasdfadf";
    	dataList.add(data3);
    	
    	
    	SplitterTest data4=new SplitterTest();
    	data4.data2=new Integer(0);
    	data4.number="44444";
    	data4.someData="dsafdasfdasfdasfdasfdasdfadf";
    	dataList.add(data4);
    	
    	SplitterTest data5=new SplitterTest();
    	data5.data2=new Integer(0);
    	data5.number="55555";
    	data5.someData="dsafdasfdasfdasfdasfdasdfadf";
    	dataList.add(data5);
    	
    	
    	
    	
    	// setDataList installs dataList itself, so the carrier works on that same list.
    	DataCarrier carrier=new DataCarrier();
    	carrier.setDataList(dataList);
    	carrierList.add(carrier);
    	
    	
    	
    	
    	 List dataList1=new ArrayList();
    	 SplitterTest data11=new SplitterTest();
    	 data11.data2=new Integer(0);
    	 data11.number="1111";
    	 data11.someData="dsafdasfdasfdasfdasfdasdfadf";
    	 dataList1.add(data11);
    	 
    	 DataCarrier carrier1=new DataCarrier();
 	         carrier1.setDataList(dataList1);
 	         // With a single record, needSplit returns false whatever its size, so this carrier is
 	         // added to list unchanged.
 	         carrierList.add(carrier1);
    	
    	 
    	 List list=new ArrayList();
    	 for(int i=0;i<carrierList.size();i++){
    	    DataCarrier aCarrier=(DataCarrier)carrierList.get(i);
    	    // splitIntoList leaves aCarrier's own list intact. getSplitInfo prints null unless
    	    // some lone record measured over 10.
    	    if(aCarrier.needSplit(10)){
    		    list.addAll(aCarrier.splitIntoList(10));
    		    System.out.println(aCarrier.getSplitInfo());
    	    }else{
    		    list.add(aCarrier);
    	    }
    	    
    	 }

	
}
}
