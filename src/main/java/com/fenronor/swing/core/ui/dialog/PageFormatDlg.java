/*
 * Lets the user pick, add, edit, import, export or delete print templates for one document type,
 * and reports the choice through getters once the dialog closes. The constructor takes its columns
 * from an XML resource and picks its button set by the "编辑打印模板" permission. It then loads the
 * matching templates from the user data source and shows itself. processButton dispatches on
 * button text. Preview and print store the first selected row in selectedTemplate, with print also
 * clearing preview. Add and edit close the dialog and hand off to PrintDesigner. Import and export
 * move templates through a serialized file of PrintTemplate2 objects. Callers afterwards read
 * getChoose, getPaperSize, isPrintLandScape and doPreview.
 */
package com.fenronor.swing.core.ui.dialog;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.PrintTemplate;
import com.fenronor.swing.core.datasource.model.PrintTemplate2;
import com.fenronor.swing.core.util.UserRightConfigFactory;
import com.fenronor.swing.printdesign.PrintDesigner;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

/**
 * 
 * 描述 :打印设计选择窗口
 */
public class PageFormatDlg extends SizeSavedDlg {
	private static final long serialVersionUID = 1L;
	/**
	 * 提示信息
	 */
	private JLabel hintLabel = new JLabel("请选择、添加或编辑模板");
	/**
	 * 选中的模板
	 */
	private PrintTemplate selectedTemplate = null;
	/**
	 * 已经加载的模板
	 */
	private List templates = null;
	/**
	 * 数据源
	 */
	private Map dataMap = null;
	/**
	 * 绑定的接收表
	 */
	private IStoreTable sourceTable = null;
	/**
	 * 本次应用的单据类型
	 */
	private String applyName = null;

	/**
	 * 是否预览
	 */
	private boolean preview = true;
	/**
	 * 是否需要横向打印
	 */
	private JCheckBox landScapeBox = new JCheckBox("横向打印");
	/**
	 * 初始单据类型
	 */
	private String initialApply = null;

	public boolean isPrintLandScape() {
		return this.landScapeBox.isSelected();
	}

	/**
	 * Null when no template was chosen, for example after exit, add or edit.
	 */
	public String getPaperSize() {
		if (null != this.selectedTemplate) {
			return this.selectedTemplate.getPaperSize();
		}
		return null;
	}

	/**
	 * @return the preview
	 */
	public boolean doPreview() {
		// Reset to true at the start of each processButton call, so only the print branch leaves
		// it false.
		return preview;
	}

	public String getChoose() {
		if (null != this.selectedTemplate) {
			return this.selectedTemplate.getTemplateContent();
		}
		return null;
	}

	/**
	 * 构造函数
	 * 
	 * @param sourceTable
	 *            绑定的接收表
	 * @param dataMap
	 *            数据源
	 * @param applyName
	 *            要绑定的单据类型
	 */
	public PageFormatDlg(IStoreTable sourceTable, Map dataMap, String applyName) {
		try {
			// Kept apart from applyName so that reloading after an import filters by the type
			// passed in here.
			initialApply = applyName;
			// The makeClone result is stored instead of the caller's table; a null table is kept
			// as null because it cannot be cloned.
			if (null != sourceTable) {
				this.sourceTable = sourceTable.makeClone();
			} else {
				this.sourceTable = sourceTable;
			}
			this.dataMap = dataMap;
			this.applyName = applyName;
			this.setTitle("打印模板管理框");
			this.hintLabel.setFont(ResourceUtil.getFont());
			this.landScapeBox.setFont(ResourceUtil.getFont());
			// 视图初始化
			FormLayout formLayout = new FormLayout("10dlu,p:grow,10dlu",
					"5dlu,p,2dlu,p,2dlu,50dlu:grow,5dlu,p,5dlu");
			JPanel basePanel = new JPanel(formLayout);
			CellConstraints cc = new CellConstraints();
			basePanel.add(hintLabel, cc.xy(2, 2));
			basePanel.add(landScapeBox, cc.xy(2, 4));
			String storeTableXmlStr = ResourceUtil
					.readStream(PageFormatDlg.class
							.getResourceAsStream("Print_Template_Sel.xml"));
			// 模板列表
			JComponent storeTable = buildStoreTable(storeTableXmlStr, false,
					null, false);
			basePanel.add(storeTable, cc.xy(2, 6));
			this.m_storeTable.setMouseListener(new DoubleClickListener());
			// The inherited button list is cleared and refilled before buildBtnPanel below, so
			// only the buttons added here appear.
			m_buttonList.clear();
			if (UserRightConfigFactory.getUserRightConfig().isAllowed(
					"编辑打印模板")) {
				m_buttonList.add(new ButtonBean("导入", ""));
				m_buttonList.add(new ButtonBean("导出", ""));
				m_buttonList.add(new ButtonBean("添加", ""));
				m_buttonList.add(new ButtonBean("编辑", ""));
				m_buttonList.add(new ButtonBean("删除", ""));
				m_buttonList.add(new ButtonBean("预览", ""));
				m_buttonList.add(new ButtonBean("打印", ""));
				m_buttonList.add(new ButtonBean("退出", ""));
			} else {
				// 如果没有编辑打印模版权限，则不显示导出、导入、添加、删除及编辑按钮
				m_buttonList.add(new ButtonBean("预览", ""));
				m_buttonList.add(new ButtonBean("打印", ""));
				m_buttonList.add(new ButtonBean("退出", ""));
			}
			JComponent btnPanel = this.buildBtnPanel();
			basePanel.add(btnPanel, cc.xy(2, 8));
			this.setContentPane(basePanel);
			// The size is set before centering so that centering uses the final dimensions.
			this.setSize(650, 500);
			ResourceUtil.moveWindowToCenter(this);
			// Templates are loaded before setVisible so the table is already filled when the
			// dialog appears.
			loadTemplates(applyName);
			this.setVisible(true);
		} catch (Exception e) {
			// A failure anywhere in construction is only logged; the dialog may then never show,
			// and the getters return null or their defaults.
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}
	}

	/**
	 * A double-click acts like preview: it takes the first selected row, if any, and closes the
	 * dialog without changing preview.
	 */
	private class DoubleClickListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				List list = m_storeTable.getSelectedRowList();
				if (null != list && list.size() > 0) {
					selectedTemplate = (PrintTemplate) list.get(0);
				}
				dispose();
			}
		}
	}

	@Override
	protected void processButton(String cmdStr) {
		// Rows are read once before dispatch; every branch below uses only the first selected row.
		List rows = m_storeTable.getSelectedRowList();
		preview = true;

		if ("导入".equals(cmdStr)) {
			JFileChooser fc = new JFileChooser();
			ExtensionFileFilter fileFilter = new ExtensionFileFilter(
					"isale_template");
			fc.addChoosableFileFilter(fileFilter);
			int result = fc.showOpenDialog(this);
			if (result == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				String fileName = file.getAbsolutePath();
				try {
					FileInputStream fis = new FileInputStream(fileName);
					// Each class named in the stream is checked with isTemplateClass before it is
					// resolved, and proxy classes are refused outright. A refused class raises
					// InvalidClassException, which is caught below and logged, so nothing is
					// imported.
					ObjectInputStream ois = new ObjectInputStream(fis) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc)
								throws IOException, ClassNotFoundException {
							if (!isTemplateClass(desc.getName())) {
								throw new InvalidClassException(desc.getName(),
										"不支持的模板数据类型");
							}
							return super.resolveClass(desc);
						}

						@Override
						protected Class<?> resolveProxyClass(String[] interfaces)
								throws IOException, ClassNotFoundException {
							throw new InvalidClassException("不支持的模板数据类型");
						}
					};
					// The file must hold a List of PrintTemplate2. Any other element type fails
					// its cast in the loop, and because saving comes after the loop, nothing is
					// saved.
					List list = (List) ois.readObject();
					ois.close();
					List listNew = new ArrayList();
					IDataSourceManager userSourceManager = DataSourceFactory
							.getUserSourceManager();
					// A null or empty list saves nothing and leaves the table unreloaded.
					if (null != list && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							PrintTemplate2 old = (PrintTemplate2) list.get(i);
							// 名称中的单引号需转义，避免破坏查询语句
							List olds = userSourceManager
									.universalQuery(
											"from PrintTemplate where name='"
													+ String.valueOf(old.getName()).replace("'", "''") + "'", null);
							//同名模板已存在则使用新的模板内容对其进行更新，不存在则新增
							if (null != olds && olds.size() > 0) {
								PrintTemplate now = (PrintTemplate) olds.get(0);
								now.copyFrom(old);
								listNew.add(now);
							}else{
								//列表中不存在相同的模板名称
								PrintTemplate now = new PrintTemplate();
								now.copyFrom(old);
								listNew.add(now);
							}
						}
						// All entries are saved in one call after the loop. If a file holds two
						// templates named "A" that are not yet stored, both lookups find nothing
						// and two new records are saved.
						userSourceManager.universalSaver(listNew);
						this.loadTemplates(initialApply);
					}
				} catch (Exception e) {
					m_logger.error(ResourceUtil.printExceptionStack(e));
				}
			}
		} else if ("导出".equals(cmdStr)) {
			try {
				// Export writes every stored template, whatever its document type.
				List list = DataSourceFactory.getUserSourceManager()
						.universalQuery("from PrintTemplate", null);
				if (null != list && list.size() > 0) {
					JFileChooser fc = new JFileChooser();
					ExtensionFileFilter fileFilter = new ExtensionFileFilter(
							"isale_template");
					fc.addChoosableFileFilter(fileFilter);
					int result = fc.showSaveDialog(this);
					if (result == JFileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
						String fileName = file.getAbsolutePath();
						// A chosen name "a" becomes "a.isale_template". The check is
						// case-sensitive, so "a.ISALE_TEMPLATE" also gets the suffix appended.
						if (!fileName.endsWith(".isale_template")) {
							fileName = fileName + ".isale_template";
						}
						List write = new ArrayList();
						for (int i = 0; i < list.size(); i++) {
							// Each template is converted to PrintTemplate2, the same type the
							// import branch expects.
							write
									.add(((PrintTemplate) list.get(i))
											.createPrintTemplate2());
						}
						try {
							FileOutputStream fos = new FileOutputStream(
									fileName);
							ObjectOutputStream oos = new ObjectOutputStream(
									fos);
							oos.writeObject(write);
							oos.flush();
							oos.close();
						} catch (Exception e) {
							m_logger.error(ResourceUtil.printExceptionStack(e));
						}
					}
				} else {
					JOptionPane.showMessageDialog(this, "对不起，没有可导出的模版。");
				}
			} catch (Exception e) {
				m_logger.error(ResourceUtil.printExceptionStack(e));
			}
		} else if ("添加".equals(cmdStr)) {
			// The dialog closes before the designer starts. A null model means a new template, and
			// selectedTemplate stays null, so getChoose returns null.
			this.dispose();
			PrintDesigner fire = new PrintDesigner(sourceTable, dataMap, null,
					applyName);
			try {
				fire.run(null);
			} catch (Exception e) {
				m_logger.error(ResourceUtil.printExceptionStack(e));
			}
		} else if ("编辑".equals(cmdStr)) {
			if (null == rows || rows.size() == 0) {
				JOptionPane.showMessageDialog(this, "请选择要编辑的模板");
				return;
			}
			// The chosen template's stored configuration is passed to the designer as its starting
			// model.
			PrintTemplate selectedTemp = (PrintTemplate) rows.get(0);
			String modelStr = selectedTemp.getTemplateConfig();
			this.dispose();
			PrintDesigner fire = new PrintDesigner(sourceTable, dataMap,
					modelStr, applyName);
			try {
				fire.run(null);
			} catch (Exception e) {
				m_logger.error(ResourceUtil.printExceptionStack(e));
			}
		} else if ("预览".equals(cmdStr)) {
			if (null == rows || rows.size() == 0) {
				JOptionPane.showMessageDialog(this, "请选择一个模板");
				return;
			}
			if (null != rows && rows.size() > 0) {
				selectedTemplate = (PrintTemplate) rows.get(0);
			}
			this.dispose();
		} else if ("打印".equals(cmdStr)) {
			if (null == rows || rows.size() == 0) {
				JOptionPane.showMessageDialog(this, "请选择一个模板");
				return;
			}
			if (null != rows && rows.size() > 0) {
				selectedTemplate = (PrintTemplate) rows.get(0);
			}
			// False tells the caller to print directly rather than preview.
			this.preview = false;
			this.dispose();
		} else if ("删除".equals(cmdStr)) {
			// With no selection, delete does nothing and shows no message.
			if (null != rows && rows.size() > 0) {
				this.deleteTemplate((PrintTemplate) rows.get(0));
			}
		} else if ("退出".equals(cmdStr)) {
			this.dispose();
		}
	}

	/**
	 * 读取销售模块中的模板数据 如果模块中没有定义模板则不加载任何模版
	 * 
	 * @param templateType
	 *            单据类型
	 */
	private void loadTemplates(String templateType) {
		// A blank type is replaced by the text "NOT_EXIST", so the query below matches only
		// templates whose applyList contains that text.
		if (null == templateType || templateType.trim().length() == 0) {
			templateType = "NOT_EXIST";
		}
		this.m_storeTable.clearTable();
		try {
			// This is a substring match: type "A" also matches an applyList containing "AB".
			String queryStr = "from PrintTemplate p where p.applyList like '%"
					+ templateType.trim() + "%'";
			templates = DataSourceFactory.getUserSourceManager()
					.universalQuery(queryStr, null);
			if (null != this.m_storeTable && null != templates
					&& templates.size() > 0) {
				this.m_storeTable.insertList(templates, false);
				// setSelectionRow is called for each template flagged as default, in list order.
				for (int i = 0; i < this.templates.size(); i++) {
					PrintTemplate tem = (PrintTemplate) templates.get(i);
					Boolean isDefault = tem.getIsDefault();
					if (null != isDefault && isDefault.booleanValue()) {
						this.m_storeTable.setSelectionRow(i);
					}
				}
			}
		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}
	}

	/**
	 * 判断模板文件中的类型是否属于模板数据允许的类型
	 * 
	 * @param name
	 *            类名
	 */
	private static boolean isTemplateClass(String name) {
		// For example, "[[Ljava.lang.String;" loses both "[" and then the "L…;" wrapper, becoming
		// "java.lang.String", which passes. "[I" reduces to the single letter "I", a primitive
		// array, and is accepted.
		String className = name;
		if (className.startsWith("[")) {
			while (className.startsWith("[")) {
				className = className.substring(1);
			}
			if (className.length() == 1) {
				return true;
			}
			if (className.startsWith("L") && className.endsWith(";")) {
				className = className.substring(1, className.length() - 1);
			}
		}
		// The package must match exactly, so a class in a subpackage such as java.util.concurrent
		// is rejected, as is a class with no package.
		int dot = className.lastIndexOf('.');
		String pkg = dot < 0 ? "" : className.substring(0, dot);
		// Classes in the same package as PrintTemplate2 are accepted alongside java.lang,
		// java.util and java.math.
		String modelName = PrintTemplate2.class.getName();
		String modelPkg = modelName.substring(0, modelName.lastIndexOf('.'));
		return "java.lang".equals(pkg) || "java.util".equals(pkg)
				|| "java.math".equals(pkg) || modelPkg.equals(pkg);
	}

	/**
	 * 删除模版
	 * 
	 * @param template
	 *            模版信息
	 */
	private void deleteTemplate(PrintTemplate template) {
		if (null != this.m_storeTable && null != template) {
			int result = JOptionPane.showConfirmDialog(this, "确定要删除模板吗？");
			// OK_OPTION has the same value as YES_OPTION, so choosing yes in the default
			// yes/no/cancel dialog passes this check.
			if (result == JOptionPane.OK_OPTION) {
				try {
					// The row leaves the table only after the data-source delete returns, so a
					// failed delete keeps it visible.
					DataSourceFactory.getUserSourceManager()
							.universalDeleter(template);
					this.m_storeTable.removeOne(template);
				} catch (Exception e) {
					m_logger.error(ResourceUtil.printExceptionStack(e));
				}
			}
		}
	}

	/**
	 * 文件筛选
	 */
	private class ExtensionFileFilter extends FileFilter {
		String extension;

		public ExtensionFileFilter(String extension) {
			this.extension = extension;
		}

		public boolean accept(File file) {
			// Directories are accepted so the chooser can still navigate folders.
			if (file.isDirectory()) {
				return true;
			}
			String fileName = file.getName();
			int index = fileName.lastIndexOf('.');
			// The dot must be neither first nor last: ".isale_template" and "a." are rejected,
			// while "a.ISALE_TEMPLATE" passes because the suffix is lowercased before comparing.
			if (index > 0 && index < fileName.length() - 1) {
				if (fileName.substring(index + 1).toLowerCase().equals(
						extension))
					return true;
			}
			return false;
		}

		public String getDescription() {
			return "isale模版文件";
		}
	}
}
