/*
 * A settings tab for how many letters pinyin short names keep, plus a button that rebuilds those
 * short names across stored records. The spinner is limited to 1–20 and is saved as a combo config
 * entry through SystemSetupDialog. The button asks for confirmation, shows a wait cursor on the
 * main frame and runs processShortName for four entities in turn. processShortName queries each
 * entity, regenerates short names from getDigitNumber and saves only the records that changed.
 * getDigitNumber falls back to 4 when the entry is missing or not an integer.
 */
package com.fenronor.swing.core.ui.dialog.setup;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.ProductModel;
import com.fenronor.swing.core.datasource.reuse.Client;
import com.fenronor.swing.core.ui.MainFrame;
import com.fenronor.swing.core.ui.dialog.SystemSetupDialog;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SystemPinYinShortSetup implements ISystemSetupPane
{
	private static String configName = "pinYinSetup";
	/**
	 * The spinner gets its 1–20 number model in getJPanel, so apply's Integer cast depends on that
	 * model being in place.
	 */
	private JSpinner m_spinner = new JSpinner();
	private JButton m_regenerate = new JButton("刷新缩写");
	/**
	 * Kept as a field so the button listener can use it as the parent of the confirmation dialog.
	 */
	private JPanel m_panel = new JPanel();
	/**
	 * Default constructor
	 */
	public SystemPinYinShortSetup()
	{
	}
	/**
	 * @see com.fenronor.swing.core.ui.dialog.setup.ISystemSetupPane#getTabName()
	 */
	public String getTabName() 
	{
		return "拼音缩写设置";
	}
	/**
	 * @see com.fenronor.swing.core.ui.dialog.setup.ISystemSetupPane#apply()
	 */	
	public boolean apply() 
	{
                
		Integer time = (Integer)m_spinner.getValue();
		// Saved as the decimal text of the integer, which getDigitNumber parses back.
		SystemSetupDialog.saveComboxValues(configName, time.toString());
		return true;
	}
	/**
	 * @see com.fenronor.swing.core.ui.dialog.setup.ISystemSetupPane#cancel()
	 */
	public boolean cancel() 
	{
		return true;
	}
	/**
	 * @see com.fenronor.swing.core.ui.dialog.setup.ISystemSetupPane#getJPanel()
	 */
	public JPanel getJPanel()
	{
		FormLayout layout = new FormLayout("40dlu,p,40dlu,fill:p:grow","20dlu,p,10dlu,p,10dlu,p");
		m_panel.setLayout(layout);
		CellConstraints cc = new CellConstraints();
		JLabel label = new JLabel("请在这里设置拼音缩写字母数");
		label.setFont(ResourceUtil.getBoldFont(20));
		m_spinner.setFont(ResourceUtil.getBoldFont(20));
		SpinnerNumberModel model = new SpinnerNumberModel();
		model.setMinimum(new Integer(1));
		model.setMaximum(new Integer(20));
		m_spinner.setModel(model);
		JLabel spinLabel = new JLabel("拼音缩写字母数:");
		spinLabel.setFont(ResourceUtil.getBoldFont(20));
		m_panel.add(label,cc.xyw(2, 2, 3));
		m_panel.add(spinLabel,cc.xy(2, 4));
		m_panel.add(m_spinner,cc.xy(3, 4));
		// Sets the stored count, or 4 by default, after the model is installed so the spinner
		// shows it.
		m_spinner.setValue(SystemPinYinShortSetup.getDigitNumber());
		m_regenerate.setFont(ResourceUtil.getBoldFont(20));
		m_panel.add(m_regenerate,cc.xy(2, 6));
		m_regenerate.setToolTipText("遍历所有基础资料重新生成拼音缩写");
		m_regenerate.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				int option = JOptionPane.showConfirmDialog(m_panel,"您确定遍历所有基础资料重新生成拼音缩写吗？",
						"提示",JOptionPane.YES_NO_OPTION);
				if (option == JOptionPane.YES_OPTION)
				{
					// The regeneration runs synchronously inside the listener, and the cursor is
					// restored only after all four entities finish.
					Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
					MainFrame frm = MainFrame.getMainFrame();
					frm.setCursor(hourglassCursor);
					// Each call catches its own exceptions, so a failure on one entity does not
					// stop the ones after it.
					processShortName("ProductModel");
					processShortName("StoreMember");
					processShortName("StoreCustomer");
					processShortName("ProductSupplier");
					Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
					frm.setCursor(normalCursor);
				}
			}
		});
		return m_panel;
	}
	/**
	 * Regenerates the pinyin short names of all records of the given entity
	 * and saves those that changed.
	 * 
	 * @param className
	 */	
	private void processShortName(String className)
	{
		String query = null;
		// Only ProductModel records take the product branch below; every other entity named here
		// is cast to Client.
		if (className.equals(ProductModel.class.getSimpleName()))
		{
			query = "from ProductModel ";
		}else
		{
			query = "from  "+className;
		}
		try 
		{
			// The query is text of the form "from <entity>", run through the user data source with
			// null for the second argument.
			List list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);
			if (list != null && list.size() > 0)
			{
				List needSave = new ArrayList();
				for (int i = 0 ; i < list.size(); i++)
				{
					Object model = list.get(i);
					if (model instanceof ProductModel)
					{
						String productName = ((ProductModel)model).getProductName();
						if (productName != null && productName.trim().length() > 0)
						{
							// The count is reread from config for each record, so a value applied
							// earlier is used.
							int num = SystemPinYinShortSetup.getDigitNumber().intValue();
							String shortName = ResourceUtil.getPinYinShort(productName, num);
							String old = ((ProductModel)model).getAttribute6();
							// Only records whose short name actually changes are collected, which
							// keeps the save call to changed rows only. Products keep their short
							// name in attribute6.
							if (!shortName.equals(old))
							{
								((ProductModel)model).setAttribute6(shortName);
								needSave.add(model);
							}
						}
					}else
					{
						String clientName = ((Client)model).getClientName();
						if (clientName != null && clientName.trim().length() > 0)
						{
							int num = SystemPinYinShortSetup.getDigitNumber().intValue();
							// For example, with a count of 4, each client name is shortened by
							// ResourceUtil.getPinYinShort to at most that many letters, depending
							// on that helper.
							String shortName = ResourceUtil.getPinYinShort(clientName, num);
							String old = ((Client)model).getShortName();
							if (!shortName.equals(old))
							{
								((Client)model).setShortName(shortName);
								needSave.add(model);
							}
						}							
					}
				}
				if (needSave.size() > 0)
				{
					// All changed records of one entity are saved in a single universalSaver call.
					DataSourceFactory.getUserSourceManager().universalSaver(needSave);
				}
			}
		} catch (Exception ex)
		{
			// Failures are printed and swallowed, so the button gives no error dialog.
			ex.printStackTrace();
		}
	}
	/**
	 * Configured number of short name letters, 4 when unset or invalid.
	 * 
	 * @return
	 */	
	static public Integer getDigitNumber()
	{
		ComboxValues config = SystemSetupDialog.getComboxByName(configName);
		Integer result = new Integer(4);
		if (config != null)
		{
			String value = config.getValue();
			try
			{
				// Any stored text that does not parse as an integer, such as "abc", is caught and
				// falls through to the default of 4.
				return new Integer(value);
			}catch (Exception e)
			{
			}
		}
		return result;
	}
}
