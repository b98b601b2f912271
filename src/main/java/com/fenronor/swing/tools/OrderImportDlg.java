/*
 * Dialog that imports order items from a chosen .xls file, shows them in a table, and returns
 * per-product amounts when the user confirms. Choosing a path starts a background thread that
 * parses the file with the DataConfig.xml settings through ConfigParser, looks up each item's
 * product, and fills the table; UI changes from that thread are queued with
 * SwingUtilities.invokeLater. The import button closes the dialog only when every item matched a
 * product without a state message, and getOrderItemList then merges the accepted items by product
 * ID. The constructor builds and shows the dialog itself.
 */
package com.fenronor.swing.tools;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.ProductDataView;
import com.fenronor.swing.core.datasource.util.MyUtil;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * <p>
 * 从EXCEL导入对话框。
 */
public class OrderImportDlg extends SizeSavedDlg
{
	private static final long serialVersionUID = 1L;
	/**
	 * Set by the background thread after a parse succeeds; read by validateData and
	 * getOrderItemList.
	 */
	private List m_orderItemList = null;

	private JProgressBar m_progressBar;
	private JLabel m_label = new JLabel("请按路径按钮，输入EXCEL文件的路径");
	/**
	 * Latest status text; setInfo writes it before queuing the label update and the queued task
	 * reads the field when it runs, so a later call can replace the text an earlier call would
	 * have shown.
	 */
	private String m_message = null;

	/**
	 * True only after the import button passed validation; cancel and any other unmatched command
	 * set it back to false.
	 */
	private boolean m_ok = false;

	public OrderImportDlg()
	{
		// 1) 信息提示栏
		// 2) 表格列表
		// 3) 进度条
		// 4) 按钮栏
		try
		{
			setTitle("Excel导入对话框");
			m_initWidth = 733;
			m_initHeight = 464;
			// Rows hold the message label, the growing table, the progress bar and the button bar,
			// separated by fixed gaps.
			JPanel contentPanel = new JPanel(new FormLayout(
					"5dlu,fill:100dlu:grow,5dlu",
					"5dlu,p,4dlu,50dlu:grow,4dlu,p,4dlu,p,5dlu"));
			CellConstraints cc = new CellConstraints();

			// 用户信息提示
			m_label.setFont(ResourceUtil.getFont(LookFeelPreference
					.getInformativeFontSize()));
			contentPanel.add(m_label, cc.xy(2, 2));

			// 表格
			String tableConfig = ResourceUtil.readStream(OrderImportDlg.class
					.getResourceAsStream("Table.xml"));
			contentPanel.add(buildStoreTable(tableConfig, false, null, false),
					cc.xy(2, 4));

			// 进度条
			m_progressBar = new JProgressBar(0, 100);
			m_progressBar.setValue(0);
			m_progressBar.setStringPainted(true);
			m_progressBar.setString("");
			contentPanel.add(m_progressBar, cc.xy(2, 6));

			m_buttonList.clear();
			m_buttonList.add(new ButtonBean("导入格式", ""));
			m_buttonList.add(new ButtonBean("导入模板", ""));
			m_buttonList.add(new ButtonBean("路径", ""));
			m_buttonList.add(new ButtonBean("导入", ""));
			// Only the cancel button gets the dummy key, which the background work uses to disable
			// and re-enable it around an import.
			m_buttonList.add(new ButtonBean("取消", "dummy"));

			contentPanel.add(buildBtnPanel(), cc.xy(2, 8));

			setContentPane(contentPanel);
			ResourceUtil.moveWindowToCenter(this);

			setVisible(true);
		}
		catch (Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}

	}

	public List getOrderItemList()
	{
		// Returns null unless the dialog was closed through the import button.
		if (m_ok)
		{
			// 重新整理，仅仅考虑库存数量。
			Map map = new HashMap();
			for (int i = 0; i < m_orderItemList.size(); i++)
			{
				OrderItemBean bean = (OrderItemBean) m_orderItemList.get(i);
				Integer itemAmount = bean.getAmount();
				// Items with no amount or a zero amount are dropped.
				if (itemAmount == null || itemAmount.intValue() == 0)
					continue;

				ProductDataView view = bean.getProductDataView();
				// The view carries the item amount in amountInstock, the amount the order panel
				// imports; items for the same product ID are merged by adding their amounts into
				// the first view found.
				ProductDataView old = (ProductDataView) map.get(view
						.getProductID());
				if (old != null)
				{
					// 累加数量
					Integer origAmont = old.getAmountInstock();

					int amount = itemAmount.intValue() + origAmont.intValue();
					old.setAmountInstock(new Integer(amount));
				}
				else
				{
					view.setAmountInstock(itemAmount);
					map.put(view.getProductID(), view);
				}
			}

			// The order of the returned list follows HashMap iteration, not the order of rows in
			// the file.
			return new ArrayList(map.values());
		}
		return null;
	}

	@Override
	protected void processButton(String cmd)
	{
		if ("导入格式".equals(cmd))
		{
			// Paths are resolved against the process working directory.
			MyUtil.openExcel("./lib/ImportOrderFormat.xls");
		}
		else if ("导入模板".equals(cmd))
		{
			MyUtil.openExcel("./lib/ImportOrderEmpty.xls");
		}
		else if ("路径".equals(cmd))
		{
			JFileChooser fDialog = new JFileChooser();
			fDialog.addChoosableFileFilter(new MyFileFilter("xls"));
			fDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int result = fDialog.showOpenDialog(this);
			if (result == JFileChooser.APPROVE_OPTION)
			{
				m_filePath = fDialog.getSelectedFile().getPath();
				if (m_filePath == null || m_filePath.trim().length() <= 0)
					return;

				// 独立一个线程处理文件导入
				Thread t = new Thread(new BackgroundWork());
				t.start();
			}
		}
		else if ("导入".equals(cmd))
		{
			if (validateData())
			{
				m_ok = true;
				dispose();
			}
		}
		else
		{
			m_ok = false;
			dispose();
		}
	}

	private boolean validateData()
	{
		if (m_orderItemList == null || m_orderItemList.size() == 0)
		{
			JOptionPane.showMessageDialog(this, "对不起，表中没有要导入的数据");
			return false;
		}
		for (int i = 0; i < m_orderItemList.size(); i++)
		{
			OrderItemBean bean = (OrderItemBean) m_orderItemList.get(i);
			// populateData sets a state only for an unmatched or ambiguous product, so any
			// non-null state blocks the import.
			if (bean.getState() != null)
			{
				JOptionPane.showMessageDialog(this, "导入的数据有误，请查看表中的状态栏");
				return false;
			}
		}
		return true;
	}

	private String m_filePath = null;

	private class MyFileFilter extends FileFilter
	{
		String ext;

		public MyFileFilter(String ext)
		{
			this.ext = ext;
		}

		@Override
		public boolean accept(File file)
		{
			// Directories are accepted so the chooser can navigate into them.
			if (file.isDirectory())
				return true;
			String fileName = file.getName();
			int index = fileName.lastIndexOf('.');
			// The dot must be neither first nor last, so names like .xls or report. are rejected;
			// the extension match ignores letter case.
			if (index > 0 && index < fileName.length() - 1)
			{
				String extension = fileName.substring(index + 1).toLowerCase();
				if (extension.equals(ext))
					return true;
			}
			return false;
		}

		@Override
		public String getDescription()
		{
			if (ext.equals("xls"))
				return "EXCEL文件";
			return "未知";
		}

	}

	private class BackgroundWork implements Runnable
	{
		@Override
		public void run()
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					m_progressBar.setIndeterminate(true);
					// 屏蔽button
					m_shortCutMap.get("dummy").setEnabled(false);
				}

			});

			boolean failed = false;
			try
			{
				// 读取处理配置
				String config = ResourceUtil
						.readStream(OrderImportDlg.class
								.getResourceAsStream("DataConfig.xml"));
				// 装载数据
				InputStream fileStream = new FileInputStream(m_filePath);

				// The parser's list holds either error Strings or beans, so the type of the first
				// element decides which.
				List list = ConfigParser.processTestDataGroup(config,
						fileStream);
				// 判断list中第一个值
				if (list != null && list.size() > 0)
				{
					Object first = list.get(0);
					if (first instanceof String)
					{
						// 说明中间有错误
						StringBuffer buffer = new StringBuffer();
						for (int i = 0; i < list.size(); i++)
						{
							buffer.append(list.get(i) + "\n");
						}
						setInfo(buffer.toString());
						failed = true;
						// Returning here still runs finally, which re-enables the button; failed
						// stops the success text from replacing the error list.
						return;
					}
					else
					{
						// 填充信息
						populateData(list);
						// populateData runs first so the table shows each item's state; if it
						// throws, the catch reports failure and the list is not stored.
						m_storeTable.insertList(list, true);
						m_orderItemList = list;
					}
				}
			}
			catch (Exception ex)
			{
				String error = ResourceUtil.printExceptionStack(ex);
				m_logger.error(error);
				setInfo("对不起，导入数据失败。");
				failed = true;
				return;
			}
			finally
			{
				// A null or empty parse result still reports success, with the table and item list
				// left unchanged.
				if (!failed)
				{
					setInfo("处理成功完成。");
				}
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						m_progressBar.setIndeterminate(false);
						// 激活button
						m_shortCutMap.get("dummy").setEnabled(true);
					}

				});
			}
		}
	}

	private void populateData(List list)
	{
		try
		{
			// Matches each item to exactly one product by model ID, color and size; zero or
			// several matches set a state message and leave the product view unset.
			IDataSourceManager manager = DataSourceFactory
					.getUserSourceManager();
			for (int i = 0; i < list.size(); i++)
			{
				OrderItemBean bean = (OrderItemBean) list.get(i);

				// 查询商品资料
				String query = " FROM ProductDataView WHERE productModelID='"
						+ escapeQuery(bean.getProductModelID())
						+ "' AND attribute1='"
						+ escapeQuery(bean.getColor())
						+ "' AND attribute2='" + escapeQuery(bean.getSize()) + "'";

				List productList = manager.universalQuery(query, null);
				if (productList == null || productList.size() == 0)
				{
					bean.setState("商品资料不存在，需要先加入商品资料。");
				}
				else
				{
					if (productList.size() > 1)
					{
						bean.setState("商品资料重复，多个商品同款同色同尺码。");
					}
					else
					{
						// 获得到了具体的商品资料
						ProductDataView view = (ProductDataView) productList
								.get(0);
						bean.setProductDataView(view);
					}
				}
			}
		}
		catch (Exception ex)
		{
			String error = ResourceUtil.printExceptionStack(ex);
			m_logger.error(error);
			throw new RuntimeException(ex);
		}
	}

	// 转义查询字符串中的单引号
	private static String escapeQuery(Object value)
	{
		// Doubles each single quote so text such as it's stays inside the quoted literal; a null
		// value becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Can be called from the background thread because the label change itself is queued onto the
	 * event thread.
	 */
	private void setInfo(final String msg)
	{
		m_message = msg;
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				m_label.setText(m_message);
			}
		});
	}
}
