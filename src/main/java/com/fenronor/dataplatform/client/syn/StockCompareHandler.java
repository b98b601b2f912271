/*
 * Builds the stock comparison result by comparing local and server copies unit by unit. A
 * SynchroBean argument is handed to compareBean. Otherwise startWork clears the
 * CompareResultRecord in m_userObj and loads every UnitNameInfo unit. For each unit it fetches the
 * local list, then the remote list, and adds their comparison to the same record. After the last
 * unit, the record gets the run's start time and CompareRecord receives the mapping from unit code
 * to unit name.
 */
package com.fenronor.dataplatform.client.syn;

import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.platform.http.ClientSideHandler;
import com.fenronor.swing.common.reuse.SynchroBean;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockCompareHandler extends BaseCompareHandler
{
    public StockCompareHandler(ClientSideHandler handler)
    {
        super(handler);
    }
    /** 全面同步的第几轮（PanelSynchro2），随请求告诉服务器 */
    public void setSynMethod(int method)
    {
        m_synMethod = method;
    }

    public boolean startWork(Object param)
    {
		if(param instanceof SynchroBean){
			return compareBean((SynchroBean)param);
		}
    	try
    	{
            // The time is taken before any fetch, so the recorded synchronisation time is the
            // start of the run.
            Timestamp now =  new Timestamp(System.currentTimeMillis());
            CompareResultRecord record = (CompareResultRecord)m_userObj;
            record.clearResult();
            String query = "from UnitNameInfo ";
            List branchList = m_facade.universalQuery(query,null);
            Map unitMapping = new HashMap();
            // With no units the loop is skipped, and the run still succeeds with only the time and
            // an empty mapping set.
            if(null != branchList && branchList.size() > 0)
            {
                for(int i=0;i<branchList.size();i++)
                {
                    UnitNameInfo unit = (UnitNameInfo)branchList.get(i);
                    unitMapping.put(unit.getUnitCode(),unit.getUnitName());
                    List localList = this.getLocalCopyList(unit.getUnitCode(),unit.getUnitName());
                    // Checked after each fetch so a cancel stops before the next, slower step;
                    // m_process is checked for null here as well.
                    if(!m_working)
                    {
                        this.fireWorkDone(false);
                        if(null != m_process)
                            m_process.finished(false);
                        return false;
                    }
                    List remoteList = this.getRemoteCopyList(unit.getUnitCode(),unit.getUnitName());
                    // A null list means the server's rows never came (the reason is already shown).
                    // The DeamonFrame panels set no progress: they take the failure from the return value.
                    if(!m_working || null == remoteList)
                    {
                        this.fireWorkDone(false);
                        if(null != m_process)
                            m_process.finished(false);
                        return false;
                    }
                    displayMessage("开始对比本地数据和远程数据。(" + unit.getUnitName() + ")");
                    // Each unit's comparison is added to the same record, which was cleared only
                    // once above.
                    record.doCompare(localList,remoteList,true);
                }
            }
            record.setLastSynTime(now);
            // This call is reached only after every unit has been compared, so a cancelled or
            // failed run leaves the mapping held by CompareRecord untouched.
            CompareRecord.setBranchIDMapping(unitMapping);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			logError(ex);
			this.fireWorkDone(false);
			if(null != m_process)
				m_process.finished(false);
			return false;
		}
		displayMessage("处理成功完成。");
		if(null != m_process)
			m_process.finished(true);
		fireWorkDone(true);
        return true;
    }
}
