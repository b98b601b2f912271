/*
 * Persisted record holding a deletion query and user text; toString shows the query when one is
 * set and otherwise falls back to the parent's text.
 */
package com.fenronor.swing.common.model;

public class DeletionRecord extends BasicPersistObject{

 
   public String toString(){
	   if(null!=delQuery){
		   return delQuery;
	   }
	   return super.toString();
   }
   
   private String delQuery=null;

	public String getDelQuery() {
		return delQuery;
	}

	public void setDelQuery(String delQuery) {
		this.delQuery = delQuery;
	}
	
	private String userInfo=null;

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}
	
	
	
	
}
