/*
 * Builds a two-column Swing table that lists upload targets with the latest time each was
 * uploaded. The constructor loads mapping.properties for display names and then calls getAllInfo.
 * getAllInfo follows the panel's transmission config to the tables of the first upload list. For
 * each table, createBean queries the maximum lastUpLoadedTime and wraps the display name and that
 * time in a row bean. If any link in that chain is null or empty, the table has zero rows.
 * getValueAt sorts the rows by upload time before reading one.
 */
package com.fenronor.dataplatform.client.table;

import com.fenronor.dataplatform.client.transmit.DeamonPanel;
import com.fenronor.dataplatform.client.transmit.TransmissionConfiguration;
import com.fenronor.swing.common.platform.bean.ExchangeConfigBean;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.bean.UploadListBean;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import javax.swing.table.AbstractTableModel;

public class UploadInfoTableModel extends AbstractTableModel{
    /**
     * Row beans. getAllInfo replaces this list rather than clearing it and fires no table change
     * event.
     */
    private List m_rowList = new ArrayList();
    /**
     * Maps a table's Java class name to the name shown in column 0. It stays empty if the resource
     * fails to load.
     */
    private Properties m_prop = new Properties();
    private DeamonPanel m_panel = null;

    public UploadInfoTableModel(DeamonPanel panel){
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try{
            m_panel = panel;
            // If the resource is missing, load receives null and throws. The catch then skips
            // getAllInfo, so the table starts with no rows.
            m_prop.load(loader.getResourceAsStream("mapping.properties"));
            getAllInfo();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void getAllInfo(){
        // The list is reset first, so any early return below leaves zero rows instead of stale
        // ones.
        m_rowList = new ArrayList();
        TransmissionConfiguration config = m_panel.getTransmissionConfig();
        if(null == config)
            return;
        ExchangeConfigBean exBean = config.getExchangeConfigBean();
        if(null == exBean)
            return;
        List uploadList = exBean.getUpLoadList();
        if(null == uploadList || uploadList.size() <= 0)
            return;
        // Only the first upload list is read; any later lists are ignored.
        UploadListBean uploadListBean = (UploadListBean)uploadList.get(0);
        if(null == uploadListBean)
            return;
        List tableBeanList = uploadListBean.getTables();
        if(null == tableBeanList || tableBeanList.size() <= 0)
            return;
        for(int i = 0; i < tableBeanList.size();i ++){
            TableBean bean = (TableBean)tableBeanList.get(i);
            UploadInfoBean infoBean = createBean(bean);
            // createBean returns null only when an exception occurs before the bean is created.
            if(null != infoBean)
                m_rowList.add(infoBean);
        }
    }

    public int getColumnCount() {
        return 2;
    }

    public int getRowCount() {
        return m_rowList.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // Sorting happens on every cell read, so row indexes always follow ascending upload time,
        // even after the list has been rebuilt.
        Collections.sort(m_rowList,new MyComparator());
        if(rowIndex >= m_rowList.size())
            return null;
        UploadInfoBean info = (UploadInfoBean)m_rowList.get(rowIndex);
        if(columnIndex == 0){
            return info.getInfoName();
        }else{
            return info.getLastUploadTime();
        }
    }
    public String getColumnName(int index){
      if(index == 0)
        return "上载对象";
      else
        return "最后上载时间";
    }

    private UploadInfoBean createBean(TableBean bean){
        UploadInfoBean result = null;
        try{
            String className = bean.getJavaClassName();
            // The class name is used as the entity name. For class a.B the query becomes "select
            // max(lastUpLoadedTime) from a.B".
            String query = "select max(lastUpLoadedTime) from " + className;
            IDataSourceManager manager = m_panel.getTransmissionConfig().getDataSourceManager();
            List time = manager.universalQuery(query,null);
            result = new UploadInfoBean();
            // A class with no entry in the mapping gets a null display name.
            result.setInfoName(m_prop.getProperty(className));
            if(null != time && time.size() > 0){
                result.setLastUploadTime((Timestamp)time.get(0));
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Orders rows by lastUploadTime; a null time sorts first.
     */
    private class MyComparator implements Comparator{

        /**
         * Beans that are null sort before non-null ones. Any negative result puts o1 first. The
         * catch returns -1 for failures such as a failed cast.
         */
        public int compare(Object o1, Object o2) {
            try{
                if(null == o1 && null == o2)
                    return 0;
                if(null != o1 && null == o2)
                    return 1;
                if(null == o1 && null != o2)
                    return -11;
                UploadInfoBean info1 = (UploadInfoBean)o1;
                UploadInfoBean info2 = (UploadInfoBean)o2;
                Timestamp t1 = info1.getLastUploadTime();
                Timestamp t2 = info2.getLastUploadTime();
                if(null == t1)
                    return null == t2 ? 0 : -1;
                if(null == t2)
                    return 1;
                return t1.compareTo(t2);
            }catch(Exception ex){
                return -1;
            }
        }

        public boolean equals(Object obj){
            return true;
        }
    }

    /**
     * Holds one table row: the display name and the latest upload timestamp. Both are null until
     * they are set.
     */
    private class UploadInfoBean{
        private String infoName = null;
        private Timestamp lastUploadTime = null;

        public UploadInfoBean(){
        }

        public String getInfoName(){
            return infoName;
        }

        public void setInfoName(String infoName){
            this.infoName = infoName;
        }

        public Timestamp getLastUploadTime(){
            return lastUploadTime;
        }

        public void setLastUploadTime(Timestamp lastUploadTime){
            this.lastUploadTime = lastUploadTime;
        }

    }


}
