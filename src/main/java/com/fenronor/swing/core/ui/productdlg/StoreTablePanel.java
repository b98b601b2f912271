/*
 * Wraps a StoreTable set up from a config name in a single-cell panel with both scroll bars always
 * shown. The table only exists after getJComponent, so the other methods need that call first.
 * Each getJComponent call builds a new table, and that table replaces the reference the other
 * methods use.
 */
package com.fenronor.swing.core.ui.productdlg;

import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Logger;

public class StoreTablePanel
{
	private String m_title = null;
	private JPanel m_panel = null;
	private StoreTable m_table = null;
	private String m_tableConfig = null;

	private static final Logger logger = Logger.getLogger(StoreTablePanel.class);

	public StoreTablePanel(String title, String tableConfig)
	{
		m_panel = new JPanel(new GridLayout(1, 1));
		m_title = title;
		m_tableConfig = tableConfig;
	}
	
	public void setEditable(boolean editable)
	{
		// A null column name is passed, which the table is expected to apply to all columns.
		m_table.enableColumnEdit(null, editable);
	}
	
	public String getTitle()
	{
		return m_title;
	}
	
	public List getRecordList()
	{
        // Ends any open cell edit first so the returned rows include the last typed value.
        m_table.stopEditing();
		return m_table.getRowList();
	}
	
	public void insertRecordList(List list)
	{
		m_table.insertList(list, false);
	}
	
	public void clearTable()
	{
		m_table.clearTable();
	}
	
	public void stopTableEdit()
	{
		m_table.stopEditing();
	}
	
	public JComponent getJComponent()
	{
		initScreen();
		return m_panel;
	}
	
	private void initScreen()
	{
		// If init fails, the error is logged and the panel is returned without a table, though
		// m_table is still set.
		m_table = new StoreTable();
		try
		{
			m_table.init(m_tableConfig);
	        JScrollPane tableScroll = new JScrollPane(m_table.getJTable());
	        tableScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	        tableScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
	        m_panel.add(tableScroll);        	
		}
		catch (Exception ex)
		{
			logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

}
