/*
 * Table model of download records: the constructor loads display names from mapping.properties and
 * fetches every DownLoadTimeInfo through the config facade once. Each cell read sorts the rows by
 * download time, oldest first. Column 0 then maps the record's class name to its display name, and
 * column 1 shows the stored milliseconds as a Timestamp.
 */
package com.fenronor.dataplatform.client.transmit.table;

import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.swing.common.model.DownLoadTimeInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import javax.swing.table.AbstractTableModel;

public class DownloadInfoTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private List m_rowList = new ArrayList();

	private IConfigFacade m_facade = ConfigFacadeFactory.getConfigFacade();

	private Properties m_prop = new Properties();

	public DownloadInfoTableModel() {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();

		try {
			m_prop.load(cl.getResourceAsStream("mapping.properties"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		getAllInfo();
	}

	public void getAllInfo() {
		String query = "from DownLoadTimeInfo ";

		// A null result is replaced by an empty list, so the row count is 0 rather than a
		// NullPointerException.
		m_rowList = m_facade.universalQuery(query, null);

		if (null == m_rowList) {
			m_rowList = new ArrayList();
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

		DownLoadTimeInfo info = (DownLoadTimeInfo) m_rowList.get(row);

		if (col == 0) {
			// Null when the class name has no mapping, including when mapping.properties failed to
			// load.
			return m_prop.get(info.getClassFullName());
		}

		return new Timestamp(info.getDownLoadTime().longValue());

	}

	public String getColumnName(int col) {
		if (col == 0) {
			return "\u4e0b\u8f7d\u5bf9\u8c61";
		}
		return "\u6700\u540e\u4e0b\u8f7d\u65f6\u95f4";
	}

	private class MyComparator implements Comparator {

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object o1, Object o2) {

			try {

				// Null rows sort before non-null ones, and any exception while comparing, such as
				// a null download time, gives -1.
				if (null == o1 && null == o2) {
					return 0;
				} else if (null != o1 && null == o2) {
					return 1;
				} else if (null == o1 && null != o2) {
					return -11;
				} else {

					DownLoadTimeInfo info1 = (DownLoadTimeInfo) o1;
					DownLoadTimeInfo info2 = (DownLoadTimeInfo) o2;
					return info1.getDownLoadTime().compareTo(info2.getDownLoadTime());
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
