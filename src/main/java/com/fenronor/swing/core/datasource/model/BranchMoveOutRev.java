/*
 * An order received from another branch's move-out; it uses its own order logic and its own sync
 * queries. Labels come first from the "BranchMoveOut" mapping, as for the sending order. The
 * compare and correcting queries read BranchMoveOutRev on the local side and BranchMoveOut on the
 * remote side, so that local receipts line up with remote sends by orderNumber.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.BranchMoveOutRevOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * <code>BusinessOrder</code>数据结构＞ 对应业务类型为：门店调出接单
 * */
public class BranchMoveOutRev extends BusinessOrder 
{
    
	private static final long serialVersionUID = 1L;

	public BranchMoveOutRev()
    {
     	super();
        setBusinessType("门店调出接单");
        // Turns off the superclass's generation of delete queries for this order type.
        super.setGenerateDelQuery(false);
    }
    
    /** 接单的合计、保存和打印按调出接单的逻辑 */
    protected void createLogic()
    {
        // The logic is created lazily, once, and then kept for later calls.
        if (m_logic == null)
            m_logic = new BranchMoveOutRevOrderLogic(this);
    }

    /**
     * Static and shared by all instances; it stays null until populateMapping runs, and until then
     * only the superclass labels are used.
     */
    private static  Map m_propMap=null;
    public String getPropMappingName(String propName)
    {
    	String result=null;
    	if(null!=m_propMap)
    	{
    		result=(String)m_propMap.get(propName);
    	}
    	if(null==result)
    	{
    		result=super.getPropMappingName(propName);
    	}
    	return result;
    }
    	
    public void populateMapping(IMappingPopulator visitor)
    {
    	super.populateMapping(visitor);
    	m_propMap=visitor.getMapping("BranchMoveOut");
    }
    
	/**
	 * Selects orders dated on or after startDate, formatted as yyyy-MM-dd and compared as a quoted
	 * string. When branchID is given it also filters on targetBranch, with the ID trimmed and its
	 * quotes doubled.
	 */
	public String buildCompareRecSelectQuery(Date startDate,String branchID,boolean local)
	{
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		String dateStr=format.format(startDate);
		String className=null;
		if(local)
		{
			className="com.fenronor.swing.core.datasource.model.BranchMoveOutRev";
		}
		else
		{
			className="com.fenronor.swing.core.datasource.model.BranchMoveOut";
		}
		
		if(null!=branchID)
		{
			return new StringBuffer()
			.append("SELECT orderNumber,orderDate,copyVersion,statusE FROM ")
			.append(className).append(" WHERE orderDate>=")
			.append("'").append(dateStr).append("' AND targetBranch ='").append(escapeLiteral(branchID.trim()))
			.append("'")
			.toString();	
		}
		else
		{
			return new StringBuffer()
			.append("SELECT orderNumber,orderDate,copyVersion,statusE FROM ")
			.append(className).append(" WHERE orderDate>=")
			.append("'").append(dateStr).append("'")
			.toString();
		}
	}
	
	/**
	 * Builds "FROM <class> WHERE orderNumber IN(...)" from each record's key, local value first
	 * and remote as fallback. For A01 and A02 with localStandard false, the query is FROM
	 * …BranchMoveOut WHERE orderNumber IN('A01','A02'). An empty list returns null.
	 */
	public Object buildCorrectingInfo(List list,boolean localStandard)
	{
		if(null==list||list.size()==0)
		{
			return null;
		}
		String className=null;
		if(localStandard)
		{
			className="com.fenronor.swing.core.datasource.model.BranchMoveOutRev";
		}
		else
		{
			className="com.fenronor.swing.core.datasource.model.BranchMoveOut";
		}
		String query="FROM "+className+" WHERE orderNumber IN";
		String where="";
		for(int i=0;i<list.size();i++)
		{
			CompareRecord rec=(CompareRecord)list.get(i);
			String value=(String)rec.getKeyValue(true);
			if(null==value)
			{
				value=(String)rec.getKeyValue(false);
			}
			where=where+"'"+escapeLiteral(value.trim())+"',";
		}
		where=where.substring(0,where.length()-1);
		query=query+"("+where+")";
		return query;
	}    
	
	/**
	 * Doubles single quotes so that branch IDs and order numbers cannot close the quoted literal.
	 */
	private static String escapeLiteral(String value)
	{
		if(null==value)
		{
			return null;
		}
		return value.replaceAll("'", "''");
	}
}
