/*
 * Table model showing, for each table of the first upload list in the panel's exchange
 * configuration, a display name and the latest upload time stored in that table. The constructor
 * keeps the panel, loads mapping.properties and builds the rows; getAllInfo rebuilds them from the
 * current configuration. createBean runs one max(lastUpLoadedTime) query per table through the
 * configuration's data source manager. Cell reads sort rows by that time, oldest first, with rows
 * lacking a time placed first.
 */
package com.fenronor.dataplatform.client.transmit.table;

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

public class UploadInfoTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private List m_rowList = new ArrayList();

	private Properties m_prop = new Properties();

	private DeamonPanel m_panel = null;

	public UploadInfoTableModel(DeamonPanel panel) {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();

		try {
			// The panel is set before getAllInfo, which reads the configuration from it; if
			// mapping.properties fails to load, the thrown exception skips getAllInfo and the
			// table stays empty.
			m_panel = panel;
			m_prop.load(cl.getResourceAsStream("mapping.properties"));

			getAllInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void getAllInfo() {
		// A new list is assigned first, so a null configuration, bean or list, or an empty list at
		// any level, leaves an empty table rather than stale rows.
		m_rowList = new ArrayList();

		TransmissionConfiguration config = m_panel
				.getTransmissionConfig();

		if (null != config) {
			ExchangeConfigBean exBean = config.getExchangeConfigBean();

			if (null != exBean) {
				List uploadList = exBean.getUpLoadList();

				if (null != uploadList && uploadList.size() > 0) {
					// Only the first upload list is read; tables in later lists get no rows.
					UploadListBean uploadListBean = (UploadListBean) uploadList
							.get(0);

					if (null != uploadListBean) {
						List tableBeanList = uploadListBean.getTables();
						if (null != tableBeanList && tableBeanList.size() > 0) {

							for (int i = 0; i < tableBeanList.size(); i++) {
								TableBean bean = (TableBean) tableBeanList
										.get(i);

								UploadInfoBean infoBean = createBean(bean);

								// createBean gives null when it fails before the bean is made, for
								// example when the query throws, so that table gets no row.
								if (null != infoBean) {
									m_rowList.add(infoBean);
								}
							}
						}
					}
				}
			}
		}

	}

	public int getColumnCount() {
		return 2;
	}

	public int getRowCount() {
		return m_rowList.size();
	}

	public Object getValueAt(int row, int col) {
		Collections.sort(m_rowList, new MyComparator());

		if (row >= m_rowList.size()) {
			return null;
		}

		UploadInfoBean info = (UploadInfoBean) m_rowList.get(row);

		if (col == 0) {
			return info.getInfoName();
		}

		return info.getLastUploadTime();

	}

	public String getColumnName(int col) {
		if (col == 0) {
			return "\u4e0a\u8f7d\u5bf9\u8c61";
		}
		return "\u6700\u540e\u4e0a\u8f7d\u65f6\u95f4";
	}

	private UploadInfoBean createBean(TableBean bean) {
		UploadInfoBean result = null;

		try {

			String name = bean.getJavaClassName();
			// For a TableBean whose class name is Order the query is select max(lastUpLoadedTime)
			// from Order; the time is taken from the first result element and stays null if the
			// list is empty.
			String query = "select max(lastUpLoadedTime) from " + name;
			IDataSourceManager dataSoureMan = m_panel
					.getTransmissionConfig().getDataSourceManager();

			List time = dataSoureMan.universalQuery(query, null);

			result = new UploadInfoBean();
			// Null for a class name missing from mapping.properties.
			result.setInfoName(m_prop.getProperty(name));

			if (null != time && time.size() > 0) {
				result.setLastUploadTime((Timestamp) time.get(0));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	private class UploadInfoBean {
		private String infoName = null;

		private Timestamp lastUploadTime = null;

		public String getInfoName() {
			return infoName;
		}

		public void setInfoName(String infoName) {
			this.infoName = infoName;
		}

		public Timestamp getLastUploadTime() {
			return lastUploadTime;
		}

		public void setLastUploadTime(Timestamp lastUploadTime) {
			this.lastUploadTime = lastUploadTime;
		}

	}

	private class MyComparator implements Comparator {

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object o1, Object o2) {

			try {

				// Beans without an upload time sort before those with one, and two without compare
				// equal; an exception during comparison gives -1.
				if (null == o1 && null == o2) {
					return 0;
				} else if (null != o1 && null == o2) {
					return 1;
				} else if (null == o1 && null != o2) {
					return -11;
				} else {

					UploadInfoBean info1 = (UploadInfoBean) o1;
					UploadInfoBean info2 = (UploadInfoBean) o2;

					Timestamp t1 = info1.getLastUploadTime();
					Timestamp t2 = info2.getLastUploadTime();
					if (null == t1) {
						return null == t2 ? 0 : -1;
					}
					if (null == t2) {
						return 1;
					}
					return t1.compareTo(t2);
				}

			} catch (Exception ex) {
				return -1;
			}

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Comparator#equals(java.lang.Object)
		 */
		public boolean equals(Object obj) {

			return true;
		}

	}
}
