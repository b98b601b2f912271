/*
 * Order model for a "商品返修单" that starts with status "normal", integerField1 set to 0 and a
 * BackModifyOrderLogic bound to itself. getDoStatus derives a closing label from integerField1.
 * makeSumupRow blanks times and status on summary rows. Property names resolve first through the
 * class-wide "BackModifyOrder" mapping and then through BusinessOrder.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.BackModifyOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

public class BackModifyOrder2 extends BusinessOrder {
    private static final long serialVersionUID = 1L;
    public BackModifyOrder2() {
		super();
		setBusinessType("商品返修单");
		setStatusE("normal");
		setIntegerField1(new Integer(0));
		m_logic = new BackModifyOrderLogic(this);
	}
    private String doStatus = null;
    public String getDoStatus(){
    	// Summary rows show no status. For other rows the label is recomputed on every call, so a
    	// value passed to setDoStatus is replaced here.
    	if(this.isSumupRow())return null;
    	// Only a value of 0 gives "未结单". Any other value, including a null integerField1, gives
    	// "已结单".
    	if(this.getIntegerField1() != null
    			&& "0".equals(getIntegerField1().toString())){
            doStatus = "未结单";
        }else{
            doStatus = "已结单";
        }
        return doStatus;
    }
    public void setDoStatus(String b){
        doStatus = b;
    }
    //在makeSumupRow中将不需要显示的字段设为null
    public void makeSumupRow() {
        super.makeSumupRow();
        setCreatedTime(null);
        setLastModifyTime(null);
        this.setDoStatus(null);
    }
    
    /**
     * Shared by every instance. It stays null until populateMapping runs, and until then
     * getPropMappingName answers from the superclass alone.
     */
    private static Map m_propMap = null;


    
    
    /**
     * 返回字段对应的映射名称
     * @param propName
     */
    public String getPropMappingName(String propName){
        String result = null;
        if(null != m_propMap){
            result = (String)m_propMap.get(propName);
        }
        // A key missing from the map, or a map not loaded yet, both fall through to the inherited
        // name.
        if(null == result){
            result = super.getPropMappingName(propName);
        }
        return result;
    }
    
    /**
     * 初始化该类的字段映射关系
     * @param visitor
     */
    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);
        m_propMap = visitor.getMapping("BackModifyOrder");
    }
}
