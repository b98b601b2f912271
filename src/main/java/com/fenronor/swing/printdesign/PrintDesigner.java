/*
 * Runs a Swing designer window for print templates. Each template is a list of panel beans, drawn
 * as a stack of design controls. The no-argument constructor first asks for an administrator
 * password, then init picks a template from a file, the database or the bundled default. The other
 * constructor takes a caller's table, data, config and table name instead. init parses the config
 * into a PanelListBean, and paintPanel builds one control per bean. The insert and remove methods
 * keep the bean list, the control list and the control-to-index map in the same order. xmlOutput
 * turns the controls back into XML for saving or previewing, and run shows the frame.
 */
package com.fenronor.swing.printdesign;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.norviro.ClassPathChecker;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.DataSourceChooser;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.ui.dialog.NativeSplashScreen;
import com.fenronor.swing.core.ui.dialog.PasswordInputDlg;
import com.fenronor.swing.fop.UniversalPrinter;
import com.fenronor.swing.printdesign.control.DetailedPanel;
import com.fenronor.swing.printdesign.control.DynamicPanel;
import com.fenronor.swing.printdesign.control.IDesignControl;
import com.fenronor.swing.printdesign.control.SpacingPanel;
import com.fenronor.swing.printdesign.control.TitlePanel;
import com.fenronor.swing.printdesign.model.PanelBean;
import com.fenronor.swing.printdesign.model.PanelListBean;
import com.fenronor.swing.printdesign.model.XMLConfigParser;
import com.fenronor.swing.printdesign.testdata.TestDataCreator;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class PrintDesigner extends JFrame
{

	/**
	 * Only the serialization version of this JFrame subclass; nothing in this class serializes it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the title row and the central panel, and is swapped out whole by rebuildMainPanel.
	 */
	private JPanel          m_mainPanel               = null;

    /**
     * Holds one FormLayout row per panel bean; relayoutCentralPanel refills it after each insert
     * or delete.
     */
    private JPanel          m_centralPanel            = null;

    /**
     * The parsed template: paper size, margins, panel width, apply type and the ordered panel bean
     * list that the controls mirror.
     */
    private PanelListBean   m_pListBean               = null;

    /**
     * Maps each design control to its position. The insert, remove and isLastPanel methods use
     * that position as an index into the bean list, so it is rebuilt after every layout change.
     */
    private Map             m_designPanel2IndexMap    = new HashMap();

    /**
     * Design controls in template order, the title panel included; xmlOutput and
     * relayoutCentralPanel walk this list.
     */
    private List            m_panelList               = new ArrayList();

    /**
     * The only DetailedPanel in the template, or null; preview takes its store table from it.
     */
    private DetailedPanel   m_detailPanel             = null;

    private TitlePanel      m_titlePanel              = null;

    /**
     * Non-null only when a caller passed a table in, which marks the frame as embedded rather than
     * standalone.
     */
    private IStoreTable     m_detailTable             = null;

    /**
     * Data used for preview. It starts as the caller's data, and otherwise it is created from test
     * data on the first preview and reused afterwards.
     */
    private Map             m_testData                = null;

    /**
     * Apply type of the template. It is shown in the window title, written as ApplyType in config
     * XML and used to create test data.
     */
    private String          m_parameterTableName      = null;

    private static Logger   m_logger                  = Logger.getLogger(PrintDesigner.class);

    /**
     * The frame built most recently; each constructor sets it, and getMainFrame returns it as the
     * parent for dialogs.
     */
    private static PrintDesigner      m_frm             = null;

    /**
     * Config XML given by the caller; when set, init skips the template source dialogs.
     */
    private String          m_passInConfig            = null;

    /**
     * Kept apart from m_testData because preview may replace that field, while this one stays as
     * the standalone test.
     */
    private Map             m_passInData              = null;

    /**
     * Set to false when init gives up (cancel or parse failure), so run neither shows the frame
     * nor, in embedded mode, exits.
     */
    private boolean         m_showGUI                 = true;

    public static PrintDesigner getMainFrame()
    {
        return m_frm;
    }

    public IStoreTable getStoreTable()
    {
        return m_detailTable;
    }

    public String getParamTableName()
    {
        return m_parameterTableName;
    }

    /**
     * Blank or null names are ignored, so the old name and title stay. Otherwise the trimmed name
     * is stored and appended to the title; for example, " Order " becomes "Order".
     */
    public void setParamTableName(String name)
    {
        if (name != null && name.trim().length() > 0)
        {
            m_parameterTableName = name.trim();
            setTitle("单据表格设计-" + m_parameterTableName);
        }

    }

    /**
     * Standalone start: the password loop in doLoginProcess must succeed before any template is
     * chosen, because a cancelled password ends the JVM there.
     */
    public PrintDesigner()
    {
        doLoginProcess();
        // Set before init so getMainFrame already returns this frame while init and its dialogs
        // run.
        m_frm = this;
        init();
    }

    /**
     * Embedded start with no login. The three mode fields are set before init, which reads them.
     * If a caller passes null table, data and config, the frame is treated as standalone and
     * closing it exits the JVM.
     */
    public PrintDesigner(IStoreTable table, Map data, String passInconfig, String paraTableName)
    {
        m_detailTable = table;
        m_testData = data;
        m_passInData = data;
        m_passInConfig = passInconfig;
        m_parameterTableName = paraTableName;

        m_frm = this;
        init();
    }

    /**
     * Builds the window: it picks a config, parses it, then adds the toolbar, the panels and the
     * buttons. Any early return leaves the content pane unset and m_showGUI false for run to act
     * on.
     */
    private void init()
    {
        setTitle("单据表格设计");
        // Closing goes through the listener below, so dispose runs first and windowClosed then
        // decides whether to exit.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {

            public void windowClosing(WindowEvent we)
            {
                dispose();
            }

            public void windowClosed(WindowEvent we)
            {
                // standalone mode (no external caller) ends the application
                if (m_detailTable == null && m_passInData == null && m_passInConfig == null)
                {
                    System.exit(0);
                }
            }
        });

        JPanel contentPanel = new JPanel();
        contentPanel.setBorder(BorderFactory.createEtchedBorder());
        contentPanel.setLayout(new BorderLayout());

        String config = null;

        // A caller's config always wins; the source dialog is only shown when none was passed in.
        if (m_passInConfig != null)
        {
            config = m_passInConfig;
        } else
        {

            TemplateSourceDlg source = new TemplateSourceDlg(false);
            // FROM_FILE and FROM_DB cancel the frame when nothing is picked, and NEW_TEMPLATE
            // leaves config null so the default template is used. Any other option, such as
            // closing the dialog, also cancels.
            if (source.getSelectOption() == TemplateSourceDlg.FROM_FILE)
            {
                TemplateSelectDlg dlg = new TemplateSelectDlg(false);
                config = dlg.getTemplateConfig();
                if (config == null)
                {
                    m_showGUI = false;
                    return;
                }
            } else if (source.getSelectOption() == TemplateSourceDlg.FROM_DB)
            {
                TemplateSelectDlg2 dlg = new TemplateSelectDlg2(null);
                PrintTemplateBean bean = dlg.getPrintTemplateBean();
                if (bean == null)
                {
                    m_showGUI = false;
                    return;
                } else
                {
                    config = bean.getControlConfig();
                }
            } else if (source.getSelectOption() == TemplateSourceDlg.NEW_TEMPLATE)
            {
            } else
            {
                m_showGUI = false;
                return;
            }
        }

        // Reached with null config only for NEW_TEMPLATE, which loads the default template bundled
        // next to this class.
        if (config == null)
        {
            config = ResourceUtil.readStream(PrintDesigner.class.getResourceAsStream("default.template.xml"));
        }

        try
        {
            m_pListBean = XMLConfigParser.parseConfig(config);
            // With no name from the caller, the apply type stored in the template names the table;
            // a blank apply type leaves the name null and the base title.
            if (m_parameterTableName == null)
            {
                setParamTableName(m_pListBean.getApplyType());
            } else
            {
                setTitle("单据表格设计-" + m_parameterTableName);
            }

        } catch (Exception ex)
        {
            // The stack trace goes to the console and also, as text, to the log.
            ex.printStackTrace();
            StringWriter str = new StringWriter();
            ex.printStackTrace(new java.io.PrintWriter(str));
            m_logger.error(str.getBuffer().toString());
            m_showGUI = false;
            return;
        }

        // A failed parse returns above, so this line is reached only after a parse.
        m_mainPanel = paintPanel(m_pListBean.getPanelList());

        // Layout is toolbar on top, design area in the centre, buttons at the bottom;
        // rebuildMainPanel later swaps only the centre.
        contentPanel.add(DesignerToolBar.getDesignerToolBar().createToolBar(), BorderLayout.NORTH);
        contentPanel.add(m_mainPanel, BorderLayout.CENTER);
        contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);
        setContentPane(contentPanel);
    }

    /**
     * Prepares the environment and gates standalone use on the administrator password. The loop
     * only ends with a matching password, so every path that returns gives true, and a cancel ends
     * the JVM.
     */
    private boolean doLoginProcess()
    {

        try
        {
            // Library and logging setup share one try, so a failed library load also skips log4j
            // configuration.
            ClassPathChecker.loadLibary();
            Properties prop = new Properties();
            // The logger is obtained when the class loads, so the error call in the catch works
            // even if loading fails here.
            prop.load(PrintDesigner.class.getResourceAsStream("log4j.properties"));
            PropertyConfigurator.configure(prop);
            // Fetched again after configuration; the class-load logger is what catch blocks use if
            // this step fails.
            m_logger = Logger.getLogger(PrintDesigner.class);
        } catch (Exception ex)
        {
            ex.printStackTrace();
            StringWriter str = new StringWriter();
            ex.printStackTrace(new java.io.PrintWriter(str));
            m_logger.error(str.getBuffer().toString());
        }

        // Kept in the public m_splash field so run can hide and dispose it once the frame is
        // shown.
        m_splash = new NativeSplashScreen(ResourceUtil.getIcon("system/Start.png"));
        m_splash.setVisible(true);

        // The data source is chosen before the login query, which runs through DataSourceFactory's
        // user source manager.
        DataSourceChooser.chooseDataSource();

        // ask for the administrator password until it matches or the user cancels
        boolean exitProgram = false;
        while (!exitProgram)
        {
            try
            {
                PasswordInputDlg dlg = new PasswordInputDlg("请输入管理员密码:");
                String pass = dlg.getPassword();
                // A null password means the dialog was cancelled, which ends the program in the
                // else branch.
                if (pass != null)
                {
                    IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
                    Map paramMap = new HashMap();
                    // The user ID is fixed; only the password comes from the dialog. Both are
                    // bound as named parameters in the query.
                    paramMap.put("ID", "管理员");
                    paramMap.put("PASSWORD", pass);
                    List resultList = manager.universalQuery("from SystemUser s where s.userID =:ID and s.password= :PASSWORD", paramMap);
                    // Any row back means the pair matched. An empty or null result shows an error
                    // and the loop asks again.
                    if (resultList != null && resultList.size() > 0)
                    {
                        m_logger.info("print designer start to work");
                        exitProgram = true;
                        break;
                    } else
                    {
                        JOptionPane.showMessageDialog(null, "密码不正确。");
                    }

                } else
                {
                    exitProgram = true;
                    JOptionPane.showMessageDialog(null, "退出系统。");
                    System.exit(0);
                }
            } catch (Exception ex)
            {
                // A failed query is logged and the loop asks for the password again instead of
                // leaving.
                ex.printStackTrace();
                StringWriter str = new StringWriter();
                ex.printStackTrace(new java.io.PrintWriter(str));
                m_logger.error(str.getBuffer().toString());
            }

        }
        return true;
    }

    /**
     * Rebuilds every control from the bean list and resets the controls list, the index map and
     * the detail and title references. Title panels go into the centred top row, and every other
     * known type goes to row i+1 of the central panel. A bean of any other type gets no control,
     * but its row is still reserved.
     */
    private JPanel paintPanel(List pList)
    {
        m_designPanel2IndexMap.clear();
        m_panelList.clear();
        // Stays null when the template has no DetailedFixed bean; preview then passes no table.
        m_detailPanel = null;
        // Stays null when the template has no TitleDynamic bean, and xmlOutput(true) then skips
        // the title layout.
        m_titlePanel = null;

        JPanel mainPanel = new JPanel();
        JPanel toppanel = new JPanel();
        FormLayout topLayout = new FormLayout(
                "fill:10dlu:grow(0.5),p,fill:10dlu:grow(0.5)", "p");
        toppanel.setLayout(topLayout);

        m_centralPanel = new JPanel();
        // One "p" row per bean: three beans give "p,p,p,", and cutting at the last comma gives
        // "p,p,p". An empty list would make lastIndexOf return -1 and substring throw.
        String rowNumString = "";
        for (int i = 0; i < pList.size(); i++)
        {
            rowNumString += "p,";
        }
        rowNumString = rowNumString.substring(0, rowNumString.lastIndexOf(","));
        FormLayout layout = new FormLayout("fill:p:grow", rowNumString);
        m_centralPanel.setLayout(layout);
        CellConstraints cc = new CellConstraints();
        for (int i = 0; i < pList.size(); i++)
        {
            PanelBean panelBean = (PanelBean) pList.get(i);

            // The type string picks the control class. A template with several TitleDynamic beans
            // keeps only the last one in m_titlePanel.
            if (panelBean.getType().equals("TitleDynamic"))
            {
                m_titlePanel = new TitlePanel(m_pListBean.getPanelWidth());
                // Column 2 is the preferred-width middle of the three columns, and the two
                // grow(0.5) columns centre it.
                toppanel.add(m_titlePanel.buildComponent(panelBean), cc.xy(2, 1));
                m_designPanel2IndexMap.put(m_titlePanel, new Integer(i));
                m_panelList.add(m_titlePanel);
            } else if (panelBean.getType().equals("Dynamic"))
            {
                IDesignControl panel = new DynamicPanel(m_pListBean.getPanelWidth());
                // Row 1+i keeps each control at its bean's position; FormLayout rows start at 1.
                m_centralPanel.add(panel.buildComponent(panelBean), cc.xy(1, 1 + i));
                m_designPanel2IndexMap.put(panel, new Integer(i));
                m_panelList.add(panel);
            } else if (panelBean.getType().equals("Fixed"))
            {
                IDesignControl spacing = new SpacingPanel(m_pListBean.getPanelWidth());
                m_centralPanel.add(spacing.buildComponent(panelBean), cc.xy(1, 1 + i));
                m_designPanel2IndexMap.put(spacing, new Integer(i));
                m_panelList.add(spacing);
            } else if (panelBean.getType().equals("DetailedFixed"))
            {
                m_detailPanel = new DetailedPanel(m_pListBean.getPanelWidth());
                m_centralPanel.add(m_detailPanel.buildComponent(panelBean), cc.xy(1, 1 + i));
                m_designPanel2IndexMap.put(m_detailPanel, new Integer(i));
                m_panelList.add(m_detailPanel);
            }
        }
        mainPanel.add(toppanel, BorderLayout.NORTH);
        mainPanel.add(m_centralPanel, BorderLayout.CENTER);
        return mainPanel;
    }

    /**
     * Creates the buttons, all sharing one listener that picks the action by its command string.
     */
    private JPanel createButtonPanel()
    {
        ButtonActionListener l = new ButtonActionListener();
        JButton newButton = new JButton("新建");
        newButton.setFont(ResourceUtil.getFont());
        newButton.setActionCommand("new");
        newButton.addActionListener(l);

        JButton openButton = new JButton("打开");
        openButton.setFont(ResourceUtil.getFont());
        openButton.setActionCommand("open");
        openButton.addActionListener(l);

        JButton saveButton = new JButton("保存");
        saveButton.setFont(ResourceUtil.getFont());
        saveButton.setActionCommand("save");
        saveButton.addActionListener(l);

        JButton setPaper = new JButton("纸张设置");
        setPaper.setFont(ResourceUtil.getFont());
        setPaper.setActionCommand("setPaper");
        setPaper.addActionListener(l);

        JButton exit = new JButton("退出");
        exit.setFont(ResourceUtil.getFont());
        exit.setActionCommand("exit");
        exit.addActionListener(l);

        JButton preview = new JButton("预览");
        preview.setFont(ResourceUtil.getFont());
        preview.setActionCommand("preview");
        preview.addActionListener(l);

        JButton managment = new JButton("应用类型");
        managment.setFont(ResourceUtil.getFont());
        managment.setActionCommand("managment");
        managment.addActionListener(l);

        ButtonBarBuilder builder = new ButtonBarBuilder();
        builder.addGlue();
        JButton[] btnArray = null;
        // The apply-type management button appears only when no table name is known once init has
        // run. The bar is built once, so naming the table later does not remove it.
        if (m_parameterTableName == null)
        {

            btnArray = new JButton[7];
            btnArray[0] = managment;
            btnArray[1] = newButton;
            btnArray[2] = openButton;
            btnArray[3] = saveButton;
            btnArray[4] = setPaper;
            btnArray[5] = preview;
            btnArray[6] = exit;
        } else
        {
            btnArray = new JButton[6];
            btnArray[0] = newButton;
            btnArray[1] = openButton;
            btnArray[2] = saveButton;
            btnArray[3] = setPaper;
            btnArray[4] = preview;
            btnArray[5] = exit;
        }

        builder.addGriddedButtons(btnArray);
        JPanel buttonPanel = builder.getPanel();
        buttonPanel.setOpaque(true);

        return buttonPanel;
    }

    private class ButtonActionListener implements ActionListener
    {
        /**
         * Handles every button. Each command changes m_pListBean and the control list in its own
         * way, then rebuilds or relayouts the view where needed.
         */
        public void actionPerformed(ActionEvent evt)
        {
            String cmd = evt.getActionCommand();
            if (cmd.equals("new"))
            {
                // The default template is loaded again. If it fails to parse, m_pListBean keeps
                // its old value and the old template is redrawn.
                String config = ResourceUtil.readStream(PrintDesigner.class.getResourceAsStream("default.template.xml"));

                try
                {
                    m_pListBean = XMLConfigParser.parseConfig(config);
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                    StringWriter str = new StringWriter();
                    ex.printStackTrace(new java.io.PrintWriter(str));
                    m_logger.error(str.getBuffer().toString());
                }

                // The table name and title are not changed here, unlike in open.
                rebuildMainPanel();
            } else if (cmd.equals("open"))
            {
                try
                {
                    TemplateSourceDlg source = new TemplateSourceDlg(false);
                    String config = null;
                    if (source.getSelectOption() == TemplateSourceDlg.FROM_FILE)
                    {
                        TemplateSelectDlg dlg = new TemplateSelectDlg(false);
                        config = dlg.getTemplateConfig();
                    } else if (source.getSelectOption() == TemplateSourceDlg.FROM_DB)
                    {
                        TemplateSelectDlg2 dlg = new TemplateSelectDlg2(null);
                        PrintTemplateBean bean = dlg.getPrintTemplateBean();
                        if (bean != null)
                        {
                            config = bean.getControlConfig();
                        }
                    }

                    // A null config means the user cancelled either dialog, and nothing changes. A
                    // parse failure throws before m_pListBean is assigned, so the current template
                    // stays.
                    if (config != null)
                    {
                        m_pListBean = XMLConfigParser.parseConfig(config);
                        setParamTableName(m_pListBean.getApplyType());
                        rebuildMainPanel();
                    }
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            } else if (cmd.equals("save"))
            {
                try
                {

                    TemplateSourceDlg source = new TemplateSourceDlg(true);

                    if (source.getSelectOption() == TemplateSourceDlg.FROM_FILE)
                    {
                        TemplateSelectDlg dlg = new TemplateSelectDlg(true);
                        String fileName = dlg.getTemplateName();
                        if (fileName != null)
                        {
                            try
                            {
                                // The path is relative to the working directory; fileName comes
                                // from the dialog and gets the ".template.xml" suffix.
                                String savename = "./template/" + fileName + ".template.xml";
                                // The editable form (convert false) is saved, so the file can be
                                // opened again in the designer.
                                String out = xmlOutput(false);
                                FileOutputStream fos = new FileOutputStream(savename);
                                fos.write(out.getBytes());
                                fos.close();
                                JOptionPane.showMessageDialog(PrintDesigner.this, "模板保存成功啦。", "提示", JOptionPane.INFORMATION_MESSAGE);
                            } catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    } else if (source.getSelectOption() == TemplateSourceDlg.FROM_DB)
                    {
                        PrintTemplateBean bean = new PrintTemplateBean();
                        // Builds a paper label such as "A4(210*297)" from the type, width and
                        // height.
                        String paperInfo = m_pListBean.getPaperType() + "(" + m_pListBean.getPaperWidth() + "*" + m_pListBean.getPaperHight() + ")";
                        bean.setPaperSize(paperInfo);
                        bean.setApply(m_parameterTableName);
                        // The database record holds both forms: the editable config for reopening
                        // and the converted template for printing.
                        String control = ResourceUtil.convertString(xmlOutput(false));
                        bean.setControlConfig(control);
                        String template = ResourceUtil.convertString(xmlOutput(true));
                        bean.setTemplate(template);
                        new TemplateSelectDlg2(bean);
                    }

                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            } else if (cmd.equals("preview"))
            {
                // Stays null when the template has no detail panel, and the printer is then given
                // no table.
                IStoreTable table = null;
                if (m_detailPanel != null)
                {
                    table = m_detailPanel.getStoreTable();
                }

                String output = xmlOutput(true);

                // Test data is created only once per frame and then reused, so a later change of
                // the table name does not replace it.
                if (m_testData == null)
                {
                    m_testData = TestDataCreator.createTestData(m_parameterTableName);
                }

                UniversalPrinter.print2AWT(m_testData, table, output, true);
            } else if (cmd.equals("setPaper"))
            {
                // The dialog reads its start values from m_pListBean. On OK the new size and
                // margins are copied back. Nothing is redrawn; the values only affect later XML
                // output.
                PageStyleDialog dialog = new PageStyleDialog(m_pListBean);
                int result = dialog.showDialog(getMainFrame());
                if (result == PageStyleDialog.OK_OPTION)
                {
                    int w = dialog.getWidthSpinnerValue();
                    int h = dialog.getHightSpinnerValue();
                    int topMargin = dialog.getTopMargin();
                    int bottomMargin = dialog.getbottomMargin();
                    int leftMargin = dialog.getLeftMargin();
                    int rightMargin = dialog.getRightMargin();

                    m_pListBean.setPaperWidth(w);
                    m_pListBean.setPaperHight(h);

                    m_pListBean.setTopMargin(topMargin);
                    m_pListBean.setBottomMargin(bottomMargin);
                    m_pListBean.setLeftMargin(leftMargin);
                    m_pListBean.setRightMargin(rightMargin);
                    m_pListBean.setPaperType(dialog.getPaperType());

                }
            } else if (cmd.equals("managment"))
            {
                new TemplateSelectDlg4();
            } else if (cmd.equals("exit"))
            {
                // Same standalone test as windowClosed: a standalone run ends the JVM, an embedded
                // one only closes the frame.
                if (m_detailTable == null && m_passInData == null && m_passInConfig == null)
                {
                    System.exit(0);
                } else
                {
                    dispose();
                }
            }
        }
    }

    public NativeSplashScreen m_splash                 = null;

    /**
     * True only when the control's index equals the last position of the bean list; a control not
     * in the map gives false.
     */
    public boolean isLastPanel(IDesignControl panel)
    {
        Integer index = (Integer) m_designPanel2IndexMap.get(panel);
        if (index == null)
        {
            return false;
        }
        int len = m_pListBean.getPanelList().size();
        if (index.intValue() == len - 1)
        {
            return true;
        }

        return false;

    }

    /**
     * Inserts a new grid panel right after the selected control. The bean goes into m_pListBean
     * and the control into m_panelList, both at index+1, so the two lists keep the same order.
     */
    public void addPanelBeanToList()
    {
        IDesignControl control = JComponentMapping.getCurrentPanel();
        if (control == null || m_designPanel2IndexMap.get(control) == null)
        {
            JOptionPane.showMessageDialog(this, "请先选择要插入的面板", "提示", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The map holds an Integer; its string form is parsed back to an int.
        int index = Integer.parseInt(m_designPanel2IndexMap.get(control).toString());

        InsertDialog insertDialog = new InsertDialog();
        int result = insertDialog.showDialog(getMainFrame());
        if (result == InsertDialog.OK_OPTION)
        {

            int rowNum = insertDialog.getRowNumber();
            int colNum = insertDialog.getColumnNumber();
            boolean showGrid = insertDialog.getShowGridBoolean();
            int spacing = 0;
            // A spacing of 0 is passed, while addSpacingPanelBeanToList passes the dialog's
            // spacing with a 1x1 grid and no grid lines.
            PanelBean p = PanelBean.createDefault(rowNum, colNum, showGrid,spacing);
            m_pListBean.getPanelList().add(index + 1, p);
            addPanel(p, index + 1);
        }
    }

    /**
     * Inserts a spacing panel after the selected control; the dialog starts at a spacing of 5.
     */
    public void addSpacingPanelBeanToList()
    {
        IDesignControl control = JComponentMapping.getCurrentPanel();
        if (control == null || m_designPanel2IndexMap.get(control) == null)
        {
            JOptionPane.showMessageDialog(this, "请先选择要插入的面板", "提示", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        int index = Integer.parseInt(m_designPanel2IndexMap.get(control).toString());

        SpacingDialog spacingDialog = new SpacingDialog(5);
        int result = spacingDialog.showDialog(getMainFrame());
        if (result == SpacingDialog.OK_OPTION)
        {

            int spacing = spacingDialog.getSpacing();
            boolean showGrid = false;
            int rowNum = 1;
            int colNum = 1;
            PanelBean p = PanelBean.createDefault(rowNum, colNum, showGrid,spacing);
            m_pListBean.getPanelList().add(index + 1, p);
            addPanel(p, index + 1);
        }
    }

    /**
     * Inserts the one detail panel after the selected control, unless the bean list already holds
     * a bean with its name.
     */
    public void addDetailedPanelBeanToList()
    {
        IDesignControl control = JComponentMapping.getCurrentPanel();
        if (control == null || m_designPanel2IndexMap.get(control) == null)
        {
            JOptionPane.showMessageDialog(this, "请先选择要插入的面板", "提示", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // only one detail panel is allowed per template
        for (int j = 0; j < m_pListBean.getPanelList().size(); j++)
        {
            PanelBean p = (PanelBean) m_pListBean.getPanelList().get(j);
            // The check goes by bean name, and the new bean below gets this same name, so a second
            // insert is refused.
            if (p.getName() != null && p.getName().equals("FixedPanel"))
            {
                JOptionPane.showMessageDialog(this, "明细面板只能够添加一个。", "提示",
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }

        int index = Integer.parseInt(m_designPanel2IndexMap.get(control).toString());

        PanelBean p = new PanelBean();
        p.setName("FixedPanel");
        p.setType("DetailedFixed");
        p.setShowGrid(false);
        m_pListBean.getPanelList().add(index + 1, p);
        addPanel(p, index + 1);
    }

    /**
     * Makes a control for the bean, puts it at the same index as the bean and relayouts. Only the
     * Dynamic, Fixed and DetailedFixed types are handled; a title panel is never added here.
     */
    private void addPanel(PanelBean newBean, int index)
    {

        IDesignControl control = null;
        if (newBean.getType().equals("Dynamic"))
        {
            control = new DynamicPanel(m_pListBean.getPanelWidth());
        } else if (newBean.getType().equals("Fixed"))
        {
            control = new SpacingPanel(m_pListBean.getPanelWidth());
        } else if (newBean.getType().equals("DetailedFixed"))
        {
            control = new DetailedPanel(m_pListBean.getPanelWidth());
            // The new detail panel becomes the one preview uses.
            m_detailPanel = (DetailedPanel) control;
        }

        // The built component is not placed here; relayoutCentralPanel fetches it again with
        // getComponent.
        control.buildComponent(newBean);

        m_panelList.add(index, control);

        relayoutCentralPanel();
    }

    /**
     * Lays out the central panel again after an insert or delete. It sizes the rows from the bean
     * list, places the controls by their list index and then renumbers the index map. For example,
     * after an insert at index 2, the control that was at 2 now sits in row 4 and maps to 3.
     */
    public void relayoutCentralPanel()
    {
        // Every component is removed first, since the old constraints refer to rows that no longer
        // match.
        m_centralPanel.removeAll();
        String rowNumString = "";
        int i;
        for (i = 0; i < m_pListBean.getPanelList().size(); i++)
        {
            rowNumString += "p,";
        }
        rowNumString = rowNumString.substring(0, rowNumString.lastIndexOf(","));
        FormLayout layout = new FormLayout("fill:p:grow", rowNumString);
        CellConstraints cc = new CellConstraints();
        m_centralPanel.setLayout(layout);
        // The title panel sits in m_panelList but stays in the top panel, so it is skipped here
        // and leaves an empty row at its position, as in paintPanel.
        for (i = 0; i < m_panelList.size(); i++)
        {
            IDesignControl control = (IDesignControl) m_panelList.get(i);
            if (control == m_titlePanel)
            {
                continue;
            }
            m_centralPanel.add(control.getComponent(), cc.xy(1, 1 + i));
        }

        // Validation and repaint let Swing redo the layout and show the new components without
        // resizing the window.
        m_mainPanel.validate();
        m_mainPanel.repaint();
        getContentPane().validate();
        getContentPane().repaint();

        // Renumbering goes last, so later inserts and deletes read the shifted positions.
        m_designPanel2IndexMap.clear();
        for (i = 0; i < m_panelList.size(); i++)
        {
            IDesignControl control = (IDesignControl) m_panelList.get(i);
            m_designPanel2IndexMap.put(control, new Integer(i));
        }
    }

    /**
     * Deletes the selected panel's bean by its map index and its control from the list, then
     * relayouts.
     */
    public void removePanelBeanFromList()
    {
        IDesignControl control = JComponentMapping.getCurrentPanel();
        if (control == null || m_designPanel2IndexMap.get(control) == null)
        {
            JOptionPane.showMessageDialog(this, "请先选择要删除的面板", "提示", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // At least one panel must remain; this also keeps the row string in relayoutCentralPanel
        // from being built from an empty list.
        if (m_pListBean.getPanelList().size() <= 1)
        {
            JOptionPane.showMessageDialog(this, "至少需要保留一个面板。", "提示", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        int index = Integer.parseInt(m_designPanel2IndexMap.get(control).toString());

        m_pListBean.getPanelList().remove(index);
        m_panelList.remove(control);

        // Clearing the field makes preview pass no table; a new detail panel can then be added,
        // since its bean was removed.
        if (control == m_detailPanel)
        {
            m_detailPanel = null;
        }

        relayoutCentralPanel();
    }

    /**
     * Turns the template into XML. With convert false it writes the editable config with panel
     * width, paper type and apply type. With convert true it writes the print template, with
     * millimetre units and the title column layout. The panels follow in m_panelList order, each
     * writing its own XML.
     */
    public String xmlOutput(boolean convert)
    {
        StringBuffer output = new StringBuffer();
        output.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        output.append("<PanelList>\n");
        output.append("<!-- paper info -->\n");

        // the editable config stores plain numbers, the print template uses millimetres
        String unit = "mm";
        if (!convert)
        {
            output.append("<PanelWidth>" + m_pListBean.getPanelWidth() + "</PanelWidth>\n");
            if (m_pListBean.getPaperType() != null)
            {
                output.append("<PaperType>"
                        + ResourceUtil.saveConvert(m_pListBean.getPaperType(), false) + "</PaperType>\n");
            }

            output.append("<ApplyType>" + m_parameterTableName + "</ApplyType>\n");
            // In the config, 210 is written as "210"; in the print template it is written as
            // "210mm".
            unit = "";
        }

        output.append("<PaperWidth>" + m_pListBean.getPaperWidth() + unit + "</PaperWidth>\n");
        output.append("<PaperHight>" + m_pListBean.getPaperHight() + unit + "</PaperHight>\n");
        output.append("<TopMargin>" + m_pListBean.getTopMargin() + unit + "</TopMargin>\n");
        output.append("<BottomMargin>" + m_pListBean.getBottomMargin() + unit + "</BottomMargin>\n");
        output.append("<LeftMargin>" + m_pListBean.getLeftMargin() + unit + "</LeftMargin>\n");
        output.append("<RightMargin>" + m_pListBean.getRightMargin() + unit + "</RightMargin>\n");
        if (convert && m_titlePanel != null)
        {
            // Written only when the template has a TitleDynamic panel.
            output.append(m_titlePanel.outputTitleColLayoutXML(m_pListBean));
        }

        // Title panels are included here too, so their own XML follows the layout block.
        for (int i = 0; i < m_panelList.size(); i++)
        {
            IDesignControl panel = (IDesignControl) m_panelList.get(i);
            output.append(panel.xmlOutput(convert));
        }
        output.append("\n</PanelList>");
        return output.toString();
    }

    /**
     * Replaces only the centre with controls built from the current m_pListBean; the toolbar and
     * the button bar stay.
     */
    private void rebuildMainPanel()
    {
        getContentPane().remove(m_mainPanel);
        m_mainPanel = paintPanel(m_pListBean.getPanelList());
        getContentPane().add(m_mainPanel, BorderLayout.CENTER);

        getContentPane().validate();
        getContentPane().repaint();
        validate();
    }

    /**
     * Shows the frame at 800 by 700, centred, and closes the splash. If init gave up, standalone
     * mode exits, and embedded mode leaves the frame hidden.
     */
    public void run(Object obj)  throws Exception 
    {
        // m_showGUI is false when the user cancelled template selection in init; the frame is then
        // never shown, and standalone mode ends.
        if (m_showGUI)
        {
            setSize(800, 700);
            ResourceUtil.moveWindowToCenter(this);
            // The splash is only created by the standalone login, so it is null in embedded mode.
            if (m_splash != null)
            {
                m_splash.setVisible(false);
                m_splash.dispose();
            }

            setVisible(true);
        } else if (m_detailTable == null && m_passInData == null && m_passInConfig == null)
        {
            System.exit(0);
        }
    }
}
