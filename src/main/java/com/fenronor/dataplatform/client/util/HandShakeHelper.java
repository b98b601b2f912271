/*
 * Performs the handshake with the headquarters server and turns its exchange configuration into
 * TimerTaskBean tasks. requestParseConfig clears two static results, sends a request with customer
 * and branch headers, and acts on the response status. CHANGE_STATUS stores a panel status; a
 * failed send, a non-success status or an exception stores error text; success saves the user info
 * and builds the task list through addTask. After a null result, callers read getPanelStatus or
 * getErrorInfo to learn why. All state is static and shared, so each call overwrites what the last
 * one left, and setLogger supplies the logger the catch block writes to.
 */
package com.fenronor.dataplatform.client.util;

import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.BeanParser;
import com.fenronor.swing.common.platform.bean.BigDataListBean;
import com.fenronor.swing.common.platform.bean.DownloadListBean;
import com.fenronor.swing.common.platform.bean.ExchangeConfigBean;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.bean.TimerTaskBean;
import com.fenronor.swing.common.platform.bean.UploadListBean;
import com.fenronor.swing.common.platform.datasource.DataSourceManagerFactory;
import com.fenronor.swing.common.platform.http.ClientConfigVisitor;
import com.fenronor.swing.common.platform.http.ServerConfigVisitor;
import com.fenronor.swing.common.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 与总部服务器握手（ShakeHandServlet, config_request）：取得交换配置，做成传输面板的定时任务；
 * 服务器要求切换面板时给出面板状态；连不上时给出错误信息。
 */
public class HandShakeHelper
{
    private static Logger m_logger = null;

    private static String m_panelStatus = null;

    private static String m_errorInfo = null;

    public static void setLogger(Logger l)
    {
        m_logger = l;
    }

    public static String getPanelStatus()
    {
        return m_panelStatus;
    }

    public static String getErrorInfo()
    {
        return m_errorInfo;
    }

    /**
     * 返回定时任务（TimerTaskBean）的列表；服务器没有给配置（要求切换面板或连接失败）时返回 null。
     */
    public static List requestParseConfig()
    {
        // Cleared first so that results from an earlier call never mix with this call's outcome.
        m_panelStatus = null;
        m_errorInfo = null;
        try
        {
            ClientConfigVisitor request = new ClientConfigVisitor();
            request.addProtocalHeader("CustomerID", "AAAA");
            request.addProtocalHeader("BranchID", DataSourceManagerFactory.getThisUnitCode());
            if (!ClientSideHandler.httpSend(request, null, "/DataPlatform/ShakeHandServlet"))
            {
                m_errorInfo = ClientSideHandler.getConnectError();
                return null;
            }
            ServerConfigVisitor response = new ServerConfigVisitor();
            DataCarrier carrier = ClientSideHandler.httpRecieve(response);
            String status = response.getHeaderValueByName("Status");
            // The panel status is the first element of the carried data, and no tasks are built.
            if ("CHANGE_STATUS".equals(status))
            {
                m_panelStatus = (String) carrier.getDataList().get(0);
                return null;
            }
            // The check ignores case, so any casing of success is accepted; any other status,
            // including a missing one, becomes a server error.
            if (!"success".equalsIgnoreCase(status))
            {
                m_errorInfo = "服务器系统错误";
                return null;
            }
            // User info is saved from the carrier before the exchange configuration is parsed.
            ConfigFacadeFactory.getConfigFacade().saveUserInfo(carrier);
            ExchangeConfigBean config = BeanParser.getExchangerConfigBean(response.getHeaderValueByName("ExchangeConfig"));
            List tasks = new ArrayList();
            // Only the first upload list and the first download list are used, and each of their
            // three maps becomes a task of its own.
            if (config.getUpLoadLists().size() > 0)
            {
                UploadListBean up = (UploadListBean) config.getUpLoadLists().get(0);
                addTask(tasks, "订单上传", "order_up", up.getOrderBeanMap().values());
                addTask(tasks, "资料上传", "other_up", up.getOtherBeanMap().values());
                addTask(tasks, "库存上传", "stock_up", up.getStockBeanMap().values());
            }
            if (config.getDownLoadLists().size() > 0)
            {
                DownloadListBean down = (DownloadListBean) config.getDownLoadLists().get(0);
                addTask(tasks, "订单下载", "order_down", down.getOrderBeanMap().values());
                addTask(tasks, "资料下载", "other_down", down.getOtherBeanMap().values());
                addTask(tasks, "库存下载", "stock_down", down.getStockBeanMap().values());
            }
            // The same big-data tables feed both an upload and a download task; this list alone is
            // checked for null before its size is read.
            if (null != config.getBigDataLists() && config.getBigDataLists().size() > 0)
            {
                List big = ((BigDataListBean) config.getBigDataLists().get(0)).getTables();
                addTask(tasks, "大数据上传", "bigdata_up", big);
                addTask(tasks, "大数据下载", "bigdata_down", big);
            }
            // The two deletion tasks are added unconditionally and carry no tables.
            addTask(tasks, "删除上传", "deletion_up", null);
            addTask(tasks, "删除下载", "deletion_down", null);
            return tasks;
        }
        catch (Exception ex)
        {
            // An exception anywhere, parsing included, gives the same error text as a non-success
            // status.
            m_errorInfo = "服务器系统错误";
            m_logger.error(ResourceUtil.printExceptionStack(ex));
            return null;
        }
    }

    /** 有表的类型（或删除记录）才成为一个任务 */
    private static void addTask(List tasks, String name, String type, Collection tables)
    {
        // A null collection means a task without tables, as with deletion; an empty collection
        // means there is nothing to transfer, so the task is skipped. For example, an empty order
        // map under upload gives no order_up task.
        if (null != tables && tables.isEmpty())
            return;
        TimerTaskBean bean = new TimerTaskBean();
        bean.setTaskName(name);
        bean.setType(type);
        // a level marks a transfer task (PanelTransmit shows its counters and last times)
        bean.setLevel(type.substring(0, type.indexOf('_')));
        if (null != tables)
        {
            for (Iterator it = tables.iterator(); it.hasNext();)
                bean.addTableBean((TableBean) it.next());
        }
        tasks.add(bean);
    }
}
