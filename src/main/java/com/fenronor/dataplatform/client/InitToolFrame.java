/*
 * Runs a one-off data initialisation between a unit of type "总店" and its branches, picking the
 * direction from this install's unit type. On a "总店" install, Start launches processOutput on a
 * worker thread: each configured record goes through a DataExtractor into a timestamped temp
 * folder, then createManifestFile and ZipFiles pack that folder into one archive. On a branch,
 * Start first requires TransferUtil.checkEmptyDB to return null, then processInput unpacks the
 * chosen archive, verifies its manifest against this unit's code, clears several tables and feeds
 * every data file to a DataInserter in FileSorter order. Worker threads touch the UI only through
 * invokeLater, and the buttons stay disabled until displayDlgInfo re-enables them.
 */
package com.fenronor.dataplatform.client;

import com.fenronor.swing.common.ui.control.common.AutoCompleteJCombox;
import com.fenronor.dataplatform.client.util.TransferUtil;
import com.fenronor.swing.common.model.DeletionRecord;
import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.dataplatform.client.init.DataExtractor;
import com.fenronor.dataplatform.client.init.ManifestBean;
import com.fenronor.dataplatform.client.init.DataInserter;
import com.fenronor.dataplatform.client.common.IDataHandler;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.reuse.SynchroBean;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Main window of the tool; the unit, manager, loader, prefix and logger fields it uses come from
 * BaseFrame.
 */
public class InitToolFrame extends BaseFrame
{
	private static final long serialVersionUID = 1L;
	/**
	 * Read-only; only the Browse dialog fills it, with a directory on a "总店" install and an
	 * archive file on a branch.
	 */
	private JTextField m_aimtextfield = null;
	private JLabel m_progressInfoLabel;
	/**
	 * The unit being exported; processOutput, createManifestFile and ZipFiles each read its
	 * selection separately.
	 */
	private AutoCompleteJCombox m_sel = new AutoCompleteJCombox();
	/**
	 * Created only by buildTimePanel, so it exists only in the "总店" layout where processOutput
	 * reads it.
	 */
	private JSpinner m_spin = null;
	private JProgressBar m_ProgressBar = new JProgressBar(0, 100);

	private JButton confirmbutton = null;
	private JButton cancelbutton = null;

	public static void main(String[] args)
	{
        new InitToolFrame();
	}

	/**
	 * The window is built only after mainStartInit and initDataBase(true) succeed; a false
	 * database result exits the JVM before anything is shown.
	 */
	private InitToolFrame()
	{
		try
		{
			mainStartInit();

			this.setTitle("示例门店数据初始化工具");

			if (!initDataBase(true))
			{
				System.exit(0);
				return;
			}

			this.setSize(new java.awt.Dimension(450, 300));

			this.setLocation(200, 200);
			this.setResizable(true);
			// Closing the window ends the process, the same as the Exit button.
			this.addWindowListener(new java.awt.event.WindowAdapter()
			{
				@Override
				public void windowClosing(java.awt.event.WindowEvent e)
				{
					System.exit(0);
				}
			});
			JPanel inforpanel = new JPanel();
			// The unit type decides both the first prompt and, below, which layout buildMain
			// returns.
			if (m_thisUnit.getUnitType().equals("总店"))
				m_progressInfoLabel = new JLabel("请设定导出文件存放目录.");
			else
				m_progressInfoLabel = new JLabel("请选择导入文件.");

			m_progressInfoLabel.setFont(ResourceUtil.getFont());
			inforpanel.setLayout(new GridLayout(2, 1));
			inforpanel.add(m_progressInfoLabel);
			inforpanel.add(m_ProgressBar);
			JPanel buttonpanel = new JPanel();
			JPanel helpPanel = new JPanel();
			JLabel helpLinkLabel = new JLabel();
			String showName = "<html><font color=\"#800080\" size=\"4\"><u>技术支持</u></font></html>";
			helpLinkLabel.setText(showName);
			helpLinkLabel.addMouseListener(new MyMouseHandler());
			helpLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			helpLinkLabel.setHorizontalAlignment(SwingConstants.CENTER);

			helpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			helpPanel.add(helpLinkLabel);

			JPanel buttPanel = new JPanel();

			confirmbutton = new JButton("开始");
			confirmbutton.setFont(ResourceUtil.getFont());
			confirmbutton.setActionCommand("confirm");
			confirmbutton.addActionListener(new MyActionListener());

			cancelbutton = new JButton("退出");
			cancelbutton.setFont(ResourceUtil.getFont());
			cancelbutton.setActionCommand("cancel");
			cancelbutton.addActionListener(new MyActionListener());
			buttPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			buttPanel.add(confirmbutton);
			buttPanel.add(cancelbutton);
			buttonpanel.setLayout(new BorderLayout());
			buttonpanel.add(helpPanel, BorderLayout.WEST);
			buttonpanel.add(buttPanel, BorderLayout.EAST);

			this.setLayout(new BorderLayout());
			this.getContentPane().add(inforpanel, BorderLayout.NORTH);
			this.getContentPane().add(buildMain(m_thisUnit.getUnitType().equals("总店")),
					BorderLayout.CENTER);
			this.getContentPane().add(buttonpanel, BorderLayout.SOUTH);

			this.setVisible(true);
		}
		catch (Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	/**
	 * With head true the options hold a unit selector, a day-count spinner and a directory picker
	 * in three rows; otherwise they hold only the file picker.
	 */
	private JPanel buildMain(boolean head)
	{
		JPanel browserpanel = new JPanel();
		JPanel aimpanel = new JPanel();

		JLabel aimlabel = null;
		if (head)
			aimlabel = new JLabel("请设定导出文件存放目录：");
		else
			aimlabel = new JLabel("请选择导入文件：");
		aimlabel.setFont(ResourceUtil.getFont());

		m_aimtextfield = new JTextField(30);
		m_aimtextfield.setEditable(false);
		JButton aimbrowser = new JButton("浏览");
		aimbrowser.setFont(ResourceUtil.getFont());
		aimbrowser.setActionCommand("aimbrowser");
		aimbrowser.addActionListener(new MyActionListener());
		aimpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		aimpanel.add(aimlabel);
		aimpanel.add(m_aimtextfield);
		aimpanel.add(aimbrowser);

		if (head)
		{
			browserpanel.setLayout(new GridLayout(3, 1));
			browserpanel.add(buildBranchInfoPanel());
			browserpanel.add(buildTimePanel());
			browserpanel.add(aimpanel);
		}
		else
		{
			browserpanel.setLayout(new BorderLayout());
			browserpanel.add(aimpanel, BorderLayout.CENTER);
		}

		JPanel mainpanel = new JPanel();

		TitledBorder border = BorderFactory.createTitledBorder("选项");
		border.setTitleFont(ResourceUtil.getFont());
		mainpanel.setBorder(border);

		mainpanel.setLayout(new BorderLayout());
		mainpanel.add(browserpanel, BorderLayout.CENTER);

		return mainpanel;
	}

	/**
	 * The spinner allows 0 to 10000 days and starts at 31; the Integer bounds keep getValue
	 * returning an Integer, which processOutput casts.
	 */
	private JPanel buildTimePanel()
	{
		JPanel mainpanel = new JPanel();
		mainpanel.setLayout(new FlowLayout());

		JLabel promptLabel = new JLabel("请选择导出最近");
		promptLabel.setFont(ResourceUtil.getFont());

		JLabel daysLabel = new JLabel("天的单据");
		daysLabel.setFont(ResourceUtil.getFont());
		m_spin = new JSpinner();
		SpinnerNumberModel model = new SpinnerNumberModel();
		model.setMinimum(new Integer(0));
		model.setMaximum(new Integer(10000));
		model.setValue(new Integer(31));
		m_spin.setModel(model);
		m_spin.setFont(ResourceUtil.getFont());
		mainpanel.add(promptLabel);
		mainpanel.add(m_spin);
		mainpanel.add(daysLabel);

		return mainpanel;
	}

	private JPanel buildBranchInfoPanel()
	{
		JPanel mainpanel = new JPanel();
		mainpanel.setLayout(new FlowLayout());

		JLabel old = new JLabel("请选择单位");
		old.setFont(ResourceUtil.getFont());
		m_sel.setFont(ResourceUtil.getFont());

		mainpanel.add(old);
		mainpanel.add(m_sel);
		m_sel.setEnabled(true);
		// Lists only non-"总店" units whose names do not start with "总店副本"; on an empty result the
		// combo stays unpopulated.
		List unitList = m_manager.universalQuery(
				"from UnitNameInfo where unitType!='总店' and unitName NOT LIKE '总店副本%'", null);
		if (null != unitList && unitList.size() > 0)
		{
			m_sel.populateChoice(unitList);
		}
		return mainpanel;
	}

	/**
	 * Runs on a worker thread; every exit path reaches the finally block, which shows the final
	 * message and re-enables the buttons.
	 */
	private void processInput(String fileName)
	{
		String dlgInfo = null;
		try
		{
			displayWorkInfo("开始导入数据...", new Boolean(true));

			int index = fileName.lastIndexOf('/');
			if (index < 0)
				index = fileName.lastIndexOf('\\');
			String fileShortName = fileName.substring(index + 1);
			// The name ZipFiles builds splits into eight tokens: "init", the date, hour, minute,
			// second, unit name, unit type and ".isaleini". A unit name containing an underscore
			// yields more tokens and is rejected here.
			String[] tokens = fileShortName.split("_");
			if (tokens.length != 8)
			{
				dlgInfo = "数据导入的文件名称不对,文件名称：" + fileShortName;
				displayWorkInfo("数据导入的文件名称不对,文件名称：" + fileShortName, new Boolean(false));
				return;
			}
			// the export file name carries the unit type as its seventh token
			String unitType = tokens[6];
			// Doubling single quotes keeps any quote in the token inside the SQL string literal.
			String query = "UPDATE UnitNameInfo SET unitType='" + unitType.replace("'", "''")
					+ "' WHERE isThisUnit ='true'";
			// Entries are unpacked into a "data" folder beside the chosen archive.
			String unZipDirStr = fileName.substring(0, index) + "/data";
			File unZipDir = new File(unZipDirStr);
			unZipDir.mkdir();
			// The trailing separator matters: "/x/data2/f" starts with "/x/data" but not with
			// "/x/data/", so sibling folders fail the check below.
			String unZipDirCanonical = unZipDir.getCanonicalPath() + File.separator;
			ZipFile zf = new ZipFile(fileName);
			for (Enumeration<?> enumer = zf.entries(); enumer.hasMoreElements();)
			{
				ZipEntry ze = (ZipEntry) enumer.nextElement();
				String zename = ze.getName();
				// Takes the entry name's chars as ISO-8859-1 bytes and decodes them again as
				// UTF-8.
				zename = new String(zename.getBytes("ISO-8859-1"), "UTF-8");
				File outFile = new File(unZipDir.getAbsoluteFile(), zename);
				// An entry whose resolved path leaves the data folder closes the archive and
				// throws, so the catch reports failure.
				if (!outFile.getCanonicalPath().startsWith(unZipDirCanonical))
				{
					zf.close();
					throw new IOException("Zip entry outside of extraction directory: " + zename);
				}
				byte[] zeby = new byte[1024];
				InputStream is = zf.getInputStream(ze);
				FileOutputStream fos = new FileOutputStream(outFile);

				for (int len; (len = is.read(zeby)) != -1;)
				{
					fos.write(zeby, 0, len);
				}

				is.close();
				fos.close();
			}
			zf.close();

			// A missing, unreadable or mismatched manifest aborts here and removes the unpacked
			// files before any table is touched.
			if (!checkManifest(unZipDirStr))
			{
				dlgInfo = "数据导入的门店不对。";
				displayWorkInfo("数据导入的门店不对。", new Boolean(false));
				cleanFiles(unZipDirStr);
				return;
			}

			// These tables are emptied before any data file is inserted, and the stored unit type
			// is then replaced by the one from the file name.
			List delList = new ArrayList();
			delList.add("delete from SystemUser");
			delList.add("delete from SystemGroupRight");
			delList.add("delete from SystemGroup");
			delList.add("delete from Attribute");
			delList.add("delete from BarcodeConfig");
			m_manager.executeQueryList(delList, null);
			m_manager.executeQuery(query, null);
			// The in-memory unit info is updated as well, so later reads of this unit see the new
			// type without a reload.
			m_manager.getThisUnitInfo().setUnitType(unitType);

			File rootDir = new File(unZipDirStr);
			File[] files = rootDir.listFiles();
			List filesList = new ArrayList();
			if (null != files)
			{
				for (int i = 0; i < files.length; i++)
				{
					filesList.add(files[i]);
				}
				// Sorting keeps files of one table together and in numeric part order before they
				// reach the handler.
				Collections.sort(filesList, new FileSorter());
			}
			IDataHandler handler = new DataInserter("总店".equals(m_thisUnit.getUnitType()));
			handler.setLogger(m_logger);
			for (int i = 0; i < filesList.size(); i++)
			{
				displayWorkInfo("正在处理" + ((File) filesList.get(i)).getName(), null);
				String aFile = ((File) filesList.get(i)).getName();
				// The manifest was already consumed by checkManifest and is not passed to the
				// inserter.
				if (aFile.indexOf("manifest.data") < 0)
				{
					SynchroBean record = new SynchroBean();
					record.setFilePath(((File) filesList.get(i)).getAbsolutePath());
					handler.startWork(record);
				}
			}
			cleanFiles(unZipDirStr);
			// Records the import time under the DeletionRecord key only after every file was
			// handled.
			m_manager.updateDownLoadTime(DeletionRecord.class.getName(), new Long(System.currentTimeMillis()));
			dlgInfo = "数据导入成功";
		}
		catch (Exception ex)
		{
			// The return still runs the finally block, so the failure message is shown.
			dlgInfo = "数据导入失败";
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			return;
		}
		finally
		{
			displayWorkInfo(dlgInfo, new Boolean(false));
			displayDlgInfo(dlgInfo);
		}
	}

	/**
	 * Returns false on any read or deserialisation failure, and also when the manifest names a
	 * target unit other than this one; a null target is accepted.
	 */
	private boolean checkManifest(String unzipDir)
	{
		boolean result = true;
		FileInputStream in = null;

		try
		{
			in = new FileInputStream(unzipDir + "/manifest.data");
			ObjectInputStream objIn = new ObjectInputStream(in)
			{
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					// Only ManifestBean and classes directly in java.lang may be resolved.
					// "java.lang." is ten characters, so a dot at index 10 or later marks a
					// subpackage: java.lang.Boolean passes, java.lang.reflect.Proxy is rejected.
					String name = desc.getName();
					if (!name.equals(ManifestBean.class.getName())
							&& !(name.startsWith("java.lang.") && name.indexOf('.', 10) < 0))
						throw new InvalidClassException(name, "unexpected class in manifest");
					return super.resolveClass(desc);
				}
			};
			ManifestBean bean = (ManifestBean) objIn.readObject();

			String targetID = bean.getTargetBranchID();

			if ((null != targetID) && (!targetID.equals(m_thisUnit.getUnitCode())))
				result = false;
		}
		catch (Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			result = false;
		}
		finally
		{
			if (null != in)
			{
				try
				{
					in.close();
				}
				catch (Exception ex)
				{
					m_logger.error(ResourceUtil.printExceptionStack(ex));
				}
			}
		}

		return result;
	}

	/**
	 * Both buttons change together, so Exit is also blocked while a worker runs; the change is
	 * posted to the event thread.
	 */
	private void switchButton(boolean b)
	{
		final boolean finalb = b;
		Runnable doSelect = new Runnable()
		{

			@Override
			public void run()
			{
				confirmbutton.setEnabled(finalb);
				cancelbutton.setEnabled(finalb);
			}
		};
		SwingUtilities.invokeLater(doSelect);
	}

	/**
	 * Deletes the files one level under dir, then dir itself; a null or absent dir is ignored.
	 */
	private void cleanFiles(String dir)
	{
		if (null == dir)
			return;
		File rootDir = new File(dir);
		if (!rootDir.exists())
			return;

		File[] files = rootDir.listFiles();
		for (int loop = 0; loop < files.length; loop++)
		{
			files[loop].delete();
		}
		rootDir.delete();
	}

	/**
	 * Runs on a worker thread; like processInput it always ends in the finally block that reports
	 * the result and re-enables the buttons.
	 */
	private void processOutput(String dirName)
	{
		String dlgInfo = null;

		try
		{

			Integer days = (Integer) m_spin.getValue();
			Date d = ResourceUtil.convertDate(new Date());
			// With the default of 31 days, the start date is the converted current date moved back
			// 31 days; only records flagged with getHasDate receive it.
			Calendar calendar = Calendar.getInstance(new Locale("zh", "cn"));
			calendar.setTime(d);
			calendar.add(Calendar.DATE, 0 - days.intValue());

			displayWorkInfo("开始导出数据...", new Boolean(true));
			UnitNameInfo info = (UnitNameInfo) m_sel.getSelectedItem();
			// The millisecond suffix gives each run its own temp folder under the chosen
			// directory.
			String filePath = dirName + "/init_tmp_" + new Date().getTime();
			(new File(filePath)).mkdir();
			IDataHandler handler = new DataExtractor("总店".equals(m_thisUnit.getUnitType()));
			handler.setLogger(m_logger);
			// Each configured row becomes one SynchroBean stamped with the selected unit's code
			// and name before extraction.
			List rowList = TransferUtil.toSynchroBeans(m_loader.getInitConfig(m_prefix));

			for (int i = 0; i < rowList.size(); i++)
			{
				SynchroBean record = (SynchroBean) rowList.get(i);
				record.setFilePath(filePath);
				record.setBranchID(info.getUnitCode());
				record.setBranchName(info.getUnitName());
				if (record.getHasDate())
				{
					record.setStartDate(calendar.getTime());
				}
				displayWorkInfo("正在导出" + record.getShowName() + "...", null);
				handler.startWork(record);
			}
			displayWorkInfo("正在压缩数据", null);
			// The manifest is written into the temp folder and ends in ".data", so ZipFiles packs
			// it with the extracted data.
			createManifestFile(filePath);
			ZipFiles(dirName, filePath);
			cleanFiles(filePath);
			dlgInfo = "导出成功完成";
		}
		catch (Exception ex)
		{
			dlgInfo = "数据导出失败";
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			return;
		}
		finally
		{
			displayWorkInfo(dlgInfo, new Boolean(false));
			displayDlgInfo(dlgInfo);
		}
	}

	/**
	 * The archive goes in rootPath and is named "init_", the timestamp, unit name, unit type, "_"
	 * and ".isaleini", which is the layout processInput splits; only ".data" files are packed.
	 */
	private void ZipFiles(String rootPath, String filePath) throws Exception
	{
		UnitNameInfo info = (UnitNameInfo) m_sel.getSelectedItem();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", new Locale("zh", "cn"));
		Timestamp nowTime = new Timestamp(new Date().getTime());
		String time = format.format(nowTime);
		FileOutputStream fileOut = new FileOutputStream(rootPath + "/" + "init_" + time + "_" + info.getUnitName() + "_"
				+ info.getUnitType() + "_" + ".isaleini");
		ZipOutputStream outputStream = new ZipOutputStream(fileOut);
		File rootDir = new File(filePath);
		File[] files = rootDir.listFiles();
		for (int loop = 0; loop < files.length; loop++)
		{
			File file = files[loop];
			String fileName = file.getName();
			int index = fileName.indexOf("/");
			fileName = fileName.substring(index + 1);
			if (fileName.endsWith(".data"))
			{
				FileInputStream fileIn = new FileInputStream(file);

				outputStream.putNextEntry(new ZipEntry(fileName));
				byte[] buffer = new byte[1024];
				for (int len; (len = fileIn.read(buffer)) != -1;)
				{
					outputStream.write(buffer, 0, len);
				}

				outputStream.closeEntry();
				fileIn.close();
			}
		}
		outputStream.close();
		fileOut.close();
	}

	/**
	 * A null start leaves the progress bar mode alone; true makes it indeterminate, false stops
	 * it.
	 */
	private void displayWorkInfo(String info, Boolean start)
	{
		final String fInfo = info;
		final Boolean fStart = start;
		Runnable doSelect = new Runnable()
		{
			@Override
			public void run()
			{
				m_progressInfoLabel.setText(fInfo);
				if (null != fStart)
					m_ProgressBar.setIndeterminate(fStart.booleanValue());
			}
		};
		SwingUtilities.invokeLater(doSelect);
	}

	/**
	 * Re-enables the buttons first, then posts the message dialog to the event thread so the
	 * worker never blocks on it.
	 */
	private void displayDlgInfo(String info)
	{
		final String fInfo = info;

		switchButton(true);
		Runnable doSelect = new Runnable()
		{

			@Override
			public void run()
			{
				JOptionPane.showMessageDialog(InitToolFrame.this, fInfo);
			}
		};
		SwingUtilities.invokeLater(doSelect);
	}

	/**
	 * Stores the selected unit's code as the target, which checkManifest later compares with the
	 * importing unit's code.
	 */
	private void createManifestFile(String filePath) throws Exception
	{
		UnitNameInfo info = (UnitNameInfo) m_sel.getSelectedItem();
		ManifestBean bean = new ManifestBean(info.getUnitCode(), new Boolean(false));
		String fileName = filePath + "/manifest.data";
		FileOutputStream out = new FileOutputStream(new File(fileName));
		ObjectOutputStream objOut = new ObjectOutputStream(out);
		objOut.writeObject(bean);
		objOut.close();
		out.close();
	}

	private class MyActionListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			if (e.getActionCommand().equals("aimbrowser"))
			{
				JFileChooser fDialog = new JFileChooser();
				int selectionMode;
				// A "总店" install picks a directory; a branch picks a single file, offered through
				// the isaleini filter.
				if (m_thisUnit.getUnitType().equals("总店"))
					selectionMode = JFileChooser.DIRECTORIES_ONLY;
				else
				{
					fDialog.addChoosableFileFilter(new MyFileFilter("isaleini"));
					selectionMode = JFileChooser.FILES_ONLY;
				}
				fDialog.setFileSelectionMode(selectionMode);
				int result = fDialog.showOpenDialog(InitToolFrame.this);
				if (result == JFileChooser.APPROVE_OPTION)
				{
					String path = fDialog.getSelectedFile().getPath();
					m_aimtextfield.setText(path);
				}
			}
			else if (e.getActionCommand().equals("confirm"))
			{
				String msg = null;

				if (m_thisUnit.getUnitType().equals("总店"))
				{
					// Export needs a non-blank path that names an existing directory before the
					// worker starts.
					if (m_aimtextfield.getText() != null && m_aimtextfield.getText().trim().length() > 0)
					{
						if (new File(m_aimtextfield.getText()).isDirectory())
						{
							switchButton(false);
							Thread r = new Thread()
							{

								@Override
								public void run()
								{
									processOutput(m_aimtextfield.getText().trim());
								}
							};
							r.start();
						}
						else
						{
							msg = "选择的导出文件的保存目录不存在!";
						}
					}
					else
					{
						msg = "请选择导出文件的的保存目录!";
					}
				}
				else
				{
					if (m_aimtextfield.getText() != null && m_aimtextfield.getText().trim().length() > 0)
					{
						// A non-null result from checkEmptyDB is shown as the message and stops
						// the import.
						msg = TransferUtil.checkEmptyDB();
						if (null == msg)
						{
							switchButton(false);
							Thread r = new Thread()
							{

								@Override
								public void run()
								{
									processInput(m_aimtextfield.getText().trim());
								}
							};
							r.start();
						}
					}
					else
					{
						msg = "请选择要导入的文件!";
					}
				}

				// Validation messages are shown directly, since this branch already runs on the
				// event thread.
				if (null != msg)
				{
					JOptionPane.showMessageDialog(InitToolFrame.this, msg);
				}
			}
			else if (e.getActionCommand().equals("cancel"))
				System.exit(0);
		}
	}

	/**
	 * Orders by the name before the last underscore, then by the integer between the last
	 * underscore and the last dot. "Goods_2.data" comes before "Goods_10.data", unlike plain
	 * string order.
	 */
	private class FileSorter implements Comparator
	{

		@Override
		public int compare(Object value1, Object value2)
		{
			File f1 = (File) value1;
			File f2 = (File) value2;
			String head1 = getFileNameHead(f1);
			String head2 = getFileNameHead(f2);
			if (head1.compareTo(head2) != 0)
				return head1.compareTo(head2);
			Integer int1 = getFileNameIndex(f1);
			Integer int2 = getFileNameIndex(f2);
			return int1.compareTo(int2);
		}

		@Override
		public boolean equals(Object obj)
		{
			return true;
		}

		private String getFileNameHead(File file)
		{
			String name = file.getName();
			int d1 = name.lastIndexOf("_");

			if (d1 > 0)
				return name.substring(0, d1);
			else
				return name;
		}

		/**
		 * Returns -1 when there is no underscore or dot, as for "manifest.data".
		 */
		private Integer getFileNameIndex(File file)
		{
			String name = file.getName();
			int d1 = name.lastIndexOf("_");
			int d2 = name.lastIndexOf(".");
			if (d1 > 0 && d2 > 0)
			{
				return new Integer(name.substring(d1 + 1, d2));
			}
			return new Integer(-1);
		}
	}

	private class MyMouseHandler extends MouseAdapter
	{
		@Override
		public void mouseClicked(MouseEvent e)
		{
			// The help page is looked up in the working directory and opened with rundll32, with a
			// second exec attempt if the first throws.
			File helpfile = new File(System.getProperty("user.dir") + "\\备份帮助.htm");
			int count = e.getClickCount();
			int btn = e.getButton();
			if ((count >= 1) && (btn == MouseEvent.BUTTON1))
			{
				try
				{
					Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler file://" + helpfile);
				}
				catch (Exception exc1)
				{
					try
					{
						Runtime.getRuntime().exec("file://" + helpfile);
					}
					catch (Exception exc3)
					{
						exc3.printStackTrace();
					}
				}
			}
		}
	}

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

			if (file.isDirectory())
			{
				return true;
			}

			String fileName = file.getName();
			int index = fileName.lastIndexOf('.');
			if (index > 0 && index < fileName.length() - 1)
			{
				String extension = fileName.substring(index + 1).toLowerCase();
				if (extension.equals(ext))
				{
					return true;
				}
			}

			return false;
		}

		@Override
		public String getDescription()
		{
			if (ext.equals("isaleini"))
			{
				return "*.isaleini";
			}

			return "";
		}

	}
}
