/*
 * Order-cleanup screen. Construction builds a table from Order_Table_Config.xml and a list of
 * OrderTableBeans from Order_Bean_Config.xml, then merges each bean's saved last clean date,
 * database ID and version from the database. Start launches a worker thread that runs
 * BackupOrderCleaner.processOrder for every bean marked to clean, in list order, reporting through
 * setInfo. The worker finally restores the controls and clears the processing flag.
 */
package com.fenronor.swing.core.clean;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.ui.table.IStoreTableSaver;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.OrderTableBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import org.apache.commons.digester.Digester;

public class PanelOrderClean extends PanelBase {

	private static final long serialVersionUID = 1L;
	private StoreTable m_table = null;
	/**
	 * Beans from the XML config, shown by the table and walked by the worker; null if loading
	 * failed.
	 */
	private List m_tableList = null;

	private BackupOrderCleaner m_cleaner;

	public PanelOrderClean() {
		m_cleaner = new BackupOrderCleaner();

		m_label.setText("准备清理单据");
		// 布局构建
		String rowSpec = "5dlu,p,4dlu,p,4dlu,p,4dlu,50dlu:grow,4dlu,p,4dlu,p,5dlu";
		String colSpec = "5dlu,fill:100dlu:grow,5dlu";
		setLayout(new FormLayout(colSpec, rowSpec));
		CellConstraints cc = new CellConstraints();

		add(m_label, cc.xy(2, 2));
		add(buildDatePanel("清理此日之前的单据："), cc.xy(2, 6));
		add(buildTable(), cc.xy(2, 8));
		add(m_progressBar, cc.xy(2, 10));
		add(buildBtnPanel(), cc.xy(2, 12));
	}

	/**
	 * 开始处理
	 */
	protected void processStart() {
		// Editing is stopped before the worker starts reading the beans.
		m_table.stopEditing();
		m_label.setText("开始清理数据");
		// The cleanup runs off the event thread so the window stays responsive.
		Thread t = new Thread(new BackgroundWork());
		t.start();
	}

	/**
	 * 创建单据表格
	 * @return JScrollPane
	 */
	private JScrollPane buildTable() {
		m_table = new StoreTable();
		// 读取配置
		String tableConfig = ResourceUtil.readStream(PanelOrderClean.class
				.getResourceAsStream("Order_Table_Config.xml"));

		// Any failure is only logged; the scroll pane is still returned with whatever the table
		// holds.
		try {

			m_table.init(tableConfig);
			m_table.setRowClass(OrderTableBean.class);
			m_table.registerSaver(new StoreTableSaver());

			// 从配置读取单据列表，并合并数据库中记录的上次清理信息
			m_tableList = parseOrderBeanToList(this.getClass()
					.getResourceAsStream("Order_Bean_Config.xml"));
			if (m_tableList != null) {
				// Keyed by class name; a duplicate class name keeps the last bean.
				Map beans = new HashMap(m_tableList.size());
				for (int i = 0; i < m_tableList.size(); i++) {
					OrderTableBean bean = (OrderTableBean) m_tableList.get(i);
					beans.put(bean.getClassName(), bean);
				}
				// Saved rows are grouped per class, taking the latest clean date and the highest
				// database ID.
				List list = m_manager
						.universalQuery(
								"select o.className,max(o.lastCleanDate),max(o.databaseID) from OrderTableBean o group by o.className",
								null);
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						Object[] objArray = (Object[]) list.get(i);
						String className = objArray[0].toString();
						if (beans.get(className) != null) {
							// A group with a null max(lastCleanDate) leaves the last clean date
							// empty.
							String lastCleanDate = objArray[1] == null ? null : objArray[1].toString();
							// A group whose maximum ID is null fails here and ends the merge.
							Long databaseID = new Long(objArray[2].toString());
							OrderTableBean bean = (OrderTableBean) beans
									.get(className);
							bean.setLastCleanDate(lastCleanDate);
							bean.setDatabaseID(databaseID);
							// The saved row's version, so that the next run's save updates it.
							Map param = new HashMap();
							param.put("id", databaseID);
							// Reads the version of the row chosen by the maximum ID.
							List version = m_manager.universalQuery(
									"select o.version from OrderTableBean o where o.databaseID=:id", param);
							if (version != null && version.size() > 0)
								bean.setVersion((Long) version.get(0));
						}
					}
				}
			}
			// 生成表格
			m_table.insertList(m_tableList, false);
		} catch (Exception e) {
			String error = ResourceUtil.printExceptionStack(e);
			m_logger.error(error);
		}
		JScrollPane tableScroll = new JScrollPane(m_table.getJTable());
		tableScroll
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		tableScroll
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		return tableScroll;
	}

	/**
	 * 解析数据
	 * 
	 * @param is
	 *            InputStream
	 * @return List
	 * @throws Exception
	 */
	private List parseOrderBeanToList(InputStream is) throws Exception {
		// Root element becomes an ArrayList, each OrderTableBean element becomes a bean whose
		// child elements set its properties ("orderCleaner" maps to "cleaner"), and addSetNext
		// adds each bean to the list.
		Digester digester = new Digester();
		digester.setValidating(false);

		digester.addObjectCreate("OrderTableBeans", ArrayList.class);
		digester.addObjectCreate("OrderTableBeans/OrderTableBean",
				OrderTableBean.class);

		digester.addBeanPropertySetter(
				"OrderTableBeans/OrderTableBean/showName", "showName");
		digester.addBeanPropertySetter(
				"OrderTableBeans/OrderTableBean/className", "className");
		digester
				.addBeanPropertySetter(
						"OrderTableBeans/OrderTableBean/backupTableName",
						"backupTableName");
		digester.addBeanPropertySetter(
				"OrderTableBeans/OrderTableBean/orderCleaner", "cleaner");

		digester.addSetNext("OrderTableBeans/OrderTableBean", "add");
		return (ArrayList) digester.parse(is);
	}

	private class BackgroundWork implements Runnable {
		public void run() {
			// UI changes are posted to the event thread because run executes on the worker.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					m_progressBar.setIndeterminate(true);
					m_exit.setEnabled(false);
				}
			});

			try {
				for (int i = 0; i < m_tableList.size(); i++) {
					OrderTableBean bean = (OrderTableBean) m_tableList.get(i);
					// Beans not marked for cleaning are skipped.
					if (bean.getCleanIt()) {
						m_cleaner.processOrder(bean, new IOrderCleanerListener() {
							// The event map is ignored; only the text reaches the label.
							public void infoChange(String info, Map param) {
								setInfo(info);
							}
						}, (Date) m_date.getValue());
						m_table.notifyAllTable();
					}
				}

				setInfo("单据清理完成");
			} catch (Throwable ex) {
				String error = ResourceUtil.printExceptionStack(ex);
				m_logger.error(error);
				setInfo("处理失败，请恢复以前的备份。");
			} finally {
				// Always runs, so the start button works again after success or failure.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						m_progressBar.setIndeterminate(false);
						m_exit.setEnabled(true);
						m_panelProcessing = false;
					}
				});
			}
		}// end run()
	}// end BackgroundWork

	/**
	 * Both methods do nothing, so this saver stores no table configuration.
	 */
	private class StoreTableSaver implements IStoreTableSaver {

		public void setConfigID(String id) {

		}

		public void saveConfig(String config) {

		}
	}
}
