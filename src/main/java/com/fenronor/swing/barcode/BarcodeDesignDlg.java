/*
 * Builds a Swing dialog for designing barcode labels and prints batches of them from a list of
 * beans. Spinner, checkbox and text-area values drive buildBarcode, which assembles one label as a
 * PFFrame: optional top text, a barcode image, the code's own text, then bottom text. The
 * Properties object m_configProp is shared by the form, the paper-settings dialog, template save
 * and load (stored as BarcodeConfig records), and page-format building. The design tab previews
 * one label through PagePanel painting m_page. The print tab and batchGenerateBarcode lay labels
 * onto PFPages inside a PrintPreviewPanel.
 */
package com.fenronor.swing.barcode;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.barcode.impl.IBarCodeGen;
import com.fenronor.swing.barcode.print.PFDocument;
import com.fenronor.swing.barcode.print.PFFlowLayout;
import com.fenronor.swing.barcode.print.PFFrame;
import com.fenronor.swing.barcode.print.PFImage;
import com.fenronor.swing.barcode.print.PFImage2;
import com.fenronor.swing.barcode.print.PFInchUnit;
import com.fenronor.swing.barcode.print.PFPage;
import com.fenronor.swing.barcode.print.PFPageFormat;
import com.fenronor.swing.barcode.print.PFParagraph;
import com.fenronor.swing.barcode.print.PFPoint;
import com.fenronor.swing.barcode.print.PFPrintObject;
import com.fenronor.swing.barcode.print.PFSize;
import com.fenronor.swing.barcode.print.PFUnit;
import com.fenronor.swing.barcode.print.PrintPreviewPanel;
import com.fenronor.swing.common.util.BarcodeU;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.model.BarcodeConfig;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.dialog.setup.SelfDefineSetup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BarcodeDesignDlg {
	/**
	 * Bean property read by reflection through getNumOfBarcode; processBeanList repeats each bean
	 * that many times before layout.
	 */
	public static final String NUMBER_OF_BARCODE_PROP = "numOfBarcode";

	/**
	 * The lowercase keys from here down are label settings stored in templates; they are separate
	 * from the uppercase paper keys such as "TOP_MARGIN", because Properties keys are
	 * case-sensitive and so "top_margin" never collides with them.
	 */
	public static final String LABEL_WIDTH = "label_width";

	public static final String LABEL_HEIGHT = "label_height";

	public static final String TOP_PADDING = "top_padding";

	public static final String BOTTOM_PADDING = "bottom_padding";

	public static final String TOP_MARGIN = "top_margin";

	public static final String LEFT_MARGIN = "left_margin";

	public static final String BAR_TEXT_SIZE = "bar_text_size";

	public static final String LABEL_TEXT_SIZE = "label_text_size";

	public static final String BOTTOM_LABEL_TEXT_SIZE = "bottom_label_text_size";

	public static final String BAR_CODE_TYPE = "bar_code_type";

	public static final String BAR_CODE_TEXT = "bar_code_text";

	public static final String BAR_CODE_WIDTH = "bar_code_width";

	public static final String BAR_CODE_HEIGHT = "bar_code_height";

	public static final String TOP_TEXT = "top_text";

	public static final String BOTTOM_TEXT = "bottom_text";

	/**
	 * Template flags: PRINT_BOX and LABEL_LANDSCAPE hold "true" or "false", and DIGIT_NUM holds
	 * the fraction-digit count used when formatting Double bean values.
	 */
	public static final String PRINT_BOX = "PRINT_BOX";

	public static final String LABEL_LANDSCAPE = "LABEL_LANDSCAPE";

	public static final String DIGIT_NUM = "DIGIT_NUM";

	/**
	 * "true" selects the fixed-width path in buildBarcode, which renders through BarcodeU into a
	 * PFImage2 instead of the selected generator's image.
	 */
	public static final String USE_NEW = "USE_NEW";

	private JDialog m_designDlg = new JDialog();

	private JSpinner m_labelWidth = new JSpinner();

	private JSpinner m_labelHeight = new JSpinner();

	private JSpinner m_topPadding = new JSpinner();

	private JSpinner m_barTextSize = new JSpinner();

	private JSpinner m_topTextSize = new JSpinner();

	private JSpinner m_bottomTextSize = new JSpinner();

	/* 宽度 */
	private JTextField m_barLineWidth = new JTextField();

	private JSpinner m_bottomPadding = new JSpinner();

	private JSpinner m_topMargin = new JSpinner();

	private JSpinner m_leftMargin = new JSpinner();

	private JSpinner m_rightMargin = new JSpinner();

	private JComboBox m_barcodeType = new JComboBox();

	private JSpinner m_barcodeHeight = new JSpinner();

	private JSpinner m_digitNum = new JSpinner();

	private JTextField m_barcode = new JTextField();

	private JTextArea m_topText = new JTextArea();

	private JTextArea m_bottmText = new JTextArea();

	private JCheckBox m_printBorder = new JCheckBox();

	private JCheckBox m_landscape = new JCheckBox();

	private JCheckBox m_fixedBarcodeWidth = new JCheckBox();

	/**
	 * Size of the label last built for the design preview; PagePanel sizes its buffer from it and
	 * batchGenerateBarcode divides the paper by it, so both need a successful build first.
	 */
	private PFSize m_frameSize = null;

	/**
	 * Holds the single preview frame that PagePanel paints; buildBarcode also adds and removes
	 * each new frame here briefly so the frame can compute its geometry.
	 */
	private PFPage m_page = new PFPage();

	private JButton m_setPaperBtn = new JButton("\u7eb8\u5f20\u8bbe\u7f6e");

	private JButton m_refreshBtn = new JButton("\u5237\u65b0");

	private JButton m_clearBtn = new JButton("\u6e05\u7a7a");

	private JButton m_openBtn = new JButton("\u6253\u5f00");

	private JButton m_saveBtn = new JButton("\u4fdd\u5b58");

	private JButton m_exitBtn = new JButton("\u9000\u51fa");

	private JButton m_param = new JButton("\u6dfb\u52a0\u53c2\u6570");

	/**
	 * Rendering surface for m_page, placed inside m_displayPanel, whose preferred size
	 * refreshBarcode enlarges so the scroll pane can scroll.
	 */
	private PagePanel m_pagePanel = null;

	private JPanel m_displayPanel = null;
    
    private JScrollPane m_scroll = null;

	private JTabbedPane m_tabPane = new JTabbedPane();

	/**
	 * Print tab; its document is rebuilt from the current form and paper settings each time that
	 * tab is selected.
	 */
	private PrintPreviewPanel m_previewPane = null;

	/**
	 * Generator instances keyed by fully qualified class name, so a stored template type can be
	 * mapped back to the same object held in the combo box.
	 */
	private Properties m_gens = new Properties();

	/**
	 * Live settings store: paper keys come from PageStyleDialog, label keys from saveTemplateFile,
	 * and restoreFromFile replaces the whole content.
	 */
	private Properties m_configProp = new Properties();

	/**
	 * Text area that last gained focus; the parameter button appends to it and refuses to act
	 * while it is still null.
	 */
	private JTextArea m_inputPt = null;

	/**
	 * Chooses between ending the JVM and only disposing the dialog on exit.
	 */
	private boolean startUpByExe = true;

	public BarcodeDesignDlg(boolean visible) {
		this(visible, true);
	}

	/**
	 * The order matters: mappings and generators must be ready before buildBarcode reads the combo
	 * box and spinners, and m_frameSize must be set before PagePanel paints.
	 */
	public BarcodeDesignDlg(boolean visible, boolean exeStart) {
		startUpByExe = exeStart;

		// 注册 provider
		ResourceLoader.getCoreLoader();
		ResourceLoader.initMsapping();

		// 注册 自己的类型
		SelfDefineSetup.registerMappingValues();

		// Fills the generator combo and spinner ranges, so the first build below sees usable
		// defaults such as 50 by 60 mm and the sample code text.
		initGUIValues();

		// Passing null makes the label use the typed code text and the example instance for ${...}
		// parameters.
		PFFrame frame = buildBarcode(null);

		if (frame != null) {
			m_page.add(frame);
			m_frameSize = frame.getDrawingSize();
		}

		createDesignGUI();
		m_designDlg.setVisible(false);
		m_designDlg.setSize(900, 700);
		// Closing is handled by DlgWindowListener, which applies the same exit or dispose choice
		// as the exit button.
		m_designDlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		m_designDlg.addWindowListener(new DlgWindowListener());

		ResourceUtil.moveWindowToCenter(m_designDlg);

		m_designDlg.setVisible(visible);

	}

	/**
	 * Loads a template, fits as many labels per page as the printable area allows, and opens a
	 * modal-less preview with one PFPage per group of labels; null or empty input does nothing.
	 */
	public void batchGenerateBarcode(Frame owner, InputStream template,
			List beanList, PFPageFormat pageFormat) {
		if (template == null || beanList == null || beanList.size() == 0) {
			return;
		}
		// Restoring also runs refreshBarcode, which recomputes m_frameSize for the template's
		// label size before it is used below.
		restoreFromFile(template);

		// Fallback chain for the page format: the caller's, then one built from the template's
		// paper keys, then the preview page's own format.
		if (pageFormat == null)
			pageFormat = buildPFPageFormat();
		if (pageFormat == null) {
			pageFormat = m_page.getPageFormat();
		}

		double frmWidth = m_frameSize.getWidth().getPoints();
		double frmHeight = m_frameSize.getHeight().getPoints();

		double pageWidth = pageFormat.getPageAreaSize().getWidth().getPoints();
		double pageHeight = pageFormat.getPageAreaSize().getHeight()
				.getPoints();

		// Example: a 595-point-wide area and a 142-point-wide label give 4.19, so 4 columns; the
		// same with 600 points gives 4.23, still 4.
		int numOfCols = divider(pageWidth, frmWidth);
		int numOfRows = divider(pageHeight, frmHeight);
		// Zero means a label is larger than the printable area in one direction, so nothing is
		// shown.
		int numOfAPage = numOfCols * numOfRows;
		if (numOfAPage == 0)
			return;

		PrintPreviewPanel pane = new PrintPreviewPanel();
		// Copies are expanded first so each list slot is exactly one printed label.
		List processedBeanList = processBeanList(beanList);
		PFDocument doc = new PFDocument();
		pane.setDocument(doc);
		// Ceiling division: 25 labels at 20 per page give 1 full page plus 1 for the remainder, so
		// 2 pages.
		int pages = processedBeanList.size() / numOfAPage;
		if (pages * numOfAPage < processedBeanList.size()) {
			pages++;
		}

		for (int i = 0; i < pages; i++) {
			// Page i covers slots [i*numOfAPage, i*numOfAPage+numOfAPage), clamped so the last
			// page takes only the remaining 5 of 25.
			int startIndex = i * numOfAPage;
			int endIndex = startIndex + numOfAPage;
			if (endIndex > processedBeanList.size()) {
				endIndex = processedBeanList.size();
			}
			PFPage page = createPage(processedBeanList, startIndex, endIndex,
					pageFormat);
			// Each page also receives the format here in addition to the layout constructed with
			// it in createPage.
			page.setPageFormat(pageFormat);
			doc.addPage(page);
		}
		JDialog dlg = new JDialog(owner, "条码打印");
		dlg.setContentPane(pane);
		dlg.setSize(900, 700);
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		ResourceUtil.moveWindowToCenter(dlg);
		dlg.setVisible(true);
		// Shown before moving to the first page, so the preview panel already has its document and
		// a visible size.
		pane.firstPage();
	}

	/**
	 * Integer count of second-sized items in first, rounding up only when the remainder exceeds
	 * 0.9 of an item: 3.95 gives 4, while 3.85 gives 3.
	 */
	private int divider(double first, double second) {
		double result = (first / second);
		double left = result - (int) result;
		if (left > 0.9) {
			return (((int) result) + 1);
		} else {
			return ((int) result);
		}
	}

	/**
	 * Builds one page from beans in [startIndex, stopIndex); beans whose label fails to build
	 * (empty code or invalid content) are skipped, leaving the rest in flow order.
	 */
	private PFPage createPage(List beanList, int startIndex, int stopIndex,
			PFPageFormat f) {
		PFPage page = new PFPage();
		PFFlowLayout layout = new PFFlowLayout(false, f);
		for (int i = startIndex; i < stopIndex; i++) {
			PFFrame frm = buildBarcode(beanList.get(i));
			if (frm != null) {
				layout.add(frm);
			}
		}
		page.add(layout);
		return page;
	}

	/**
	 * Example: beans A with numOfBarcode 2 and B with 1 become [A, A, B]; a count of 0 drops the
	 * bean.
	 */
	private List processBeanList(List beanList) {
		List list = new ArrayList();
		for (int i = 0; i < beanList.size(); i++) {
			Object bean = beanList.get(i);
			// The getter's value goes through getBeanValue as a string, so it must parse as a
			// plain integer.
			Integer num = new Integer(getBeanValue(bean, NUMBER_OF_BARCODE_PROP));
			for (int j = 0; j < num.intValue(); j++) {
				list.add(bean);
			}
		}
		return list;

	}

	/**
	 * Generator discovery stops at the first failing class, because one catch surrounds the whole
	 * loop; the spinner setup below still runs.
	 */
	private void initGUIValues() {
		try {
			Properties config = new Properties();
			// The resource is resolved relative to this class's package; each property value is a
			// generator class name, and keys are ignored.
			config.load(BarcodeDesignDlg.class
					.getResourceAsStream("barcodes.properties"));
			// Properties is a hash table, so the combo box order follows hash order and not file
			// order.
			List list = new ArrayList(config.values());
			Object defaultSel = null;
			for (int i = 0; i < list.size(); i++) {
				String className = (String) list.get(i);
				Class cl = Class.forName(className);
				Object generator = cl.newInstance();
				m_barcodeType.addItem(generator);
				m_gens.put(className, generator);
				// The Code128 generator becomes the default selection; if it is not listed, null
				// is selected.
				if ("com.fenronor.swing.barcode.impl.Code128Gen"
						.equalsIgnoreCase(className)) {
					defaultSel = generator;
				}
			}
			// The default is selected only after all items are added, so adding items cannot
			// replace it.
			m_barcodeType.setSelectedItem(defaultSel);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Arguments are max, min, initial value; label sizes are in millimetres from 10 to 200.
		setSpinner(m_labelWidth, 200, 10, 50);
		setSpinner(m_labelHeight, 200, 10, 60);
		setSpinner(m_bottomPadding, 80, 0, 2);
		setSpinner(m_topPadding, 80, 0, 2);
		setSpinner(m_leftMargin, 20, 0, 5);
		setSpinner(m_rightMargin, 20, 0, 5);
		setSpinner(m_digitNum, 2, 0, 2);

		setSpinner(m_topMargin, 20, 0, 5);
		setSpinner(m_barcodeHeight, 40, 2, 8);
		setSpinner(m_barTextSize, 20, 1, 8);
		setSpinner(m_topTextSize, 20, 1, 9);
		setSpinner(m_bottomTextSize, 20, 1, 16);
		// Starting texts come from ParamSelDlg, so the first preview shows its sample parameter
		// lines.
		m_topText.setText(ParamSelDlg.getTopInitText());
		m_bottmText.setText(ParamSelDlg.getBottomInitText());
		m_barcode.setText("123456789011");
		m_designDlg.setTitle("条码标签设计框");
	}

	/**
	 * Lays out three areas with JGoodies FormLayout: a 3-by-6 grid of settings, two text areas for
	 * top and bottom content, and a scrollable preview, with a button bar below, all placed on the
	 * design tab.
	 */
	private void createDesignGUI() {
		m_barcodeType.setFont(ResourceUtil.getFont(14));
		JPanel firstPart = new JPanel();
		firstPart.setOpaque(false);
		// Label/field pairs in three column groups, each field column growing by a third; odd rows
		// hold components and even rows are 5dlu gaps.
		FormLayout layout = new FormLayout(
				"right:70dlu, 3dlu, 30dlu:grow(0.33),3dlu,right:70dlu, 3dlu,"
						+ " 30dlu:grow(0.33),3dlu,right:70dlu, 3dlu, 30dlu:grow(0.33)",
				"p,5dlu,p,5dlu,p,5dlu,p,5dlu,p,5dlu,p");
		CellConstraints cc = new CellConstraints();
		firstPart.setLayout(layout);

		firstPart.add(makeJLabel("标签宽度(毫米):", null), cc.xy(1, 1));
		firstPart.add(m_labelWidth, cc.xy(3, 1));
		firstPart.add(makeJLabel("标签高度(毫米):", null), cc.xy(5, 1));
		firstPart.add(m_labelHeight, cc.xy(7, 1));
		firstPart.add(makeJLabel("条码类型:", null), cc.xy(9, 1));
		firstPart.add(m_barcodeType, cc.xy(11, 1));

		firstPart.add(makeJLabel("上间隙(毫米):", "上边缘间隙"), cc.xy(1, 3));
		firstPart.add(m_topMargin, cc.xy(3, 3));

		firstPart.add(makeJLabel("左间隙(毫米):", "左边缘间隙"), cc.xy(5, 3));
		firstPart.add(m_leftMargin, cc.xy(7, 3));

		firstPart.add(makeJLabel("右间隙(毫米):", "右边缘间隙"), cc.xy(9, 3));
		firstPart.add(m_rightMargin, cc.xy(11, 3));

		firstPart.add(makeJLabel("条码字号:", "条码编码字号"), cc.xy(1, 5));
		firstPart.add(m_barTextSize, cc.xy(3, 5));
		firstPart.add(makeJLabel("上方字号:", "上方说明文字字号"), cc.xy(5, 5));
		firstPart.add(m_topTextSize, cc.xy(7, 5));
		firstPart.add(makeJLabel("下方字号:", "下方说明文字字号"), cc.xy(9, 5));
		firstPart.add(m_bottomTextSize, cc.xy(11, 5));

		firstPart.add(makeJLabel("间隙1(毫米):", "上方文字和条码的间隙"), cc.xy(1, 7));
		firstPart.add(m_topPadding, cc.xy(3, 7));
		firstPart.add(makeJLabel("间隙2(毫米):", "下方文字和条码的间隙"), cc.xy(5, 7));
		firstPart.add(m_bottomPadding, cc.xy(7, 7));
		firstPart.add(makeJLabel("价格位数:", "价格位数影响数字的显示"), cc.xy(9, 7));
		firstPart.add(m_digitNum, cc.xy(11, 7));
		m_digitNum.setToolTipText("价格位数影响数字的显示");

		m_barLineWidth.setToolTipText("条码高度");
		firstPart.add(makeJLabel("条码高度(毫米):", null), cc.xy(1, 9));
		firstPart.add(m_barcodeHeight, cc.xy(3, 9));

		firstPart.add(makeJLabel("固定条码宽度(mm):", "固定条码宽度"), cc.xy(5, 9));
		firstPart.add(m_fixedBarcodeWidth, cc.xy(7, 9));
		// The width field is editable only while the fixed-width box is ticked; unticking empties
		// it, which later makes createBarcodeImage fall back to 40.
		m_fixedBarcodeWidth.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (m_fixedBarcodeWidth.isSelected()) {
					m_barLineWidth.setEditable(true);
				} else {
					m_barLineWidth.setEditable(false);
					m_barLineWidth.setText("");
				}
			}

		});

		firstPart.add(makeJLabel("条码宽度(mm):", "条码宽度"), cc.xy(9, 9));
		firstPart.add(m_barLineWidth, cc.xy(11, 9));
		// Starts read-only to match the unticked checkbox; restoreFromFile re-syncs both.
		m_barLineWidth.setEditable(false);

		firstPart.add(makeJLabel("打印虚线框:", "是否打印标签的虚线框"), cc.xy(1, 11));
		firstPart.add(m_printBorder, cc.xy(3, 11));

		firstPart.add(makeJLabel("横向打印:", "是否横向打印"), cc.xy(5, 11));
		firstPart.add(m_landscape, cc.xy(7, 11));

		firstPart.add(makeJLabel("条码内容:", null), cc.xy(9, 11));

		firstPart.add(m_barcode, cc.xy(11, 11));

		JPanel secondPart = new JPanel();
		secondPart.setOpaque(false);
		FormLayout layout1 = new FormLayout(
				"fill:60dlu:grow(0.5),fill:60dlu:grow(0.5)",
				"p,fill:60dlu:grow");
		CellConstraints cc1 = new CellConstraints();
		secondPart.setLayout(layout1);
		secondPart.add(makeJLabel("上方内容", null), cc1.xy(1, 1));
		secondPart.add(new JScrollPane(m_topText), cc1.xy(1, 2));

		secondPart.add(makeJLabel("下方内容", null), cc1.xy(2, 1));
		secondPart.add(new JScrollPane(m_bottmText), cc1.xy(2, 2));

		// These focus listeners record which text area the parameter button should append to;
		// focus on other fields leaves the last choice in place.
		m_topText.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				m_inputPt = m_topText;
			}

			public void focusLost(FocusEvent e) {

			}

		});
		m_bottmText.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				m_inputPt = m_bottmText;
			}

			public void focusLost(FocusEvent e) {

			}

		});

		m_displayPanel = new JPanel();
		m_displayPanel.setBackground(Color.GRAY);
		m_displayPanel.setLayout(new FlowLayout());

		m_pagePanel = new PagePanel();
		m_displayPanel.add(m_pagePanel);

		JPanel btnPanel = null;
		ButtonBarBuilder builder = new ButtonBarBuilder();
		builder.addGlue();
		JButton[] btnArray = new JButton[7];
		btnArray[0] = m_param;
		m_param.setFont(ResourceUtil.getFont(14));
		// Appends each parameter chosen in ParamSelDlg as a new line of the last focused text
		// area; a null selection leaves it unchanged.
		m_param.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (m_inputPt == null) {
					JOptionPane.showMessageDialog(m_designDlg,
							"请选择'上方内容'或'下方内容'");
				} else {
					ParamSelDlg dlg = new ParamSelDlg();
					Object[] sel = dlg.getSelections();
					if (sel != null) {
						String text = m_inputPt.getText();
						for (int i = 0; i < sel.length; i++) {
							// Every selection is added on its own line, so the text-splitting
							// helpers later treat each as a separate paragraph.
							text = text + "\n" + (String) sel[i];
						}
						m_inputPt.setText(text);
					}
				}
			}

		});

		btnArray[1] = m_setPaperBtn;
		m_setPaperBtn.setFont(ResourceUtil.getFont(14));
		// After the paper dialog closes, its values are written under uppercase keys that
		// buildPFPageFormat reads and saveTemplateFile stores with the template.
		m_setPaperBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				PageStyleDialog dlg = new PageStyleDialog(m_configProp);
				dlg.showDialog(m_designDlg);

				// Numbers are stored as strings because Properties.store writes strings and
				// getDoubleValue parses them back.
				m_configProp.put("TOP_MARGIN", (dlg.getTopMargin()) + "");
				m_configProp.put("BOTTOM_MARGIN", dlg.getbottomMargin() + "");
				m_configProp.put("LEFT_MARGIN", dlg.getLeftMargin() + "");
				m_configProp.put("RIGHT_MARGIN", dlg.getRightMargin() + "");
				m_configProp.put("PAPER_HEIGHT",
						dlg.getHightSpinnerValue() + "");
				m_configProp.put("PAPER_WIDTH", dlg.getWidthSpinnerValue() + "");
				m_configProp.put("PAPER_TYPE", dlg.getPaperType());
				m_configProp.put("PAPER_STYLE", dlg.getPaperStyle());
				m_configProp.put("ROW_GAP", dlg.getRowGap() + "");
				m_configProp.put("ROW_NUM", dlg.getNumOfRows() + "");
				m_configProp.put("COL_GAP", dlg.getColGap() + "");
				m_configProp.put("COL_NUM", dlg.getNumOfCols() + "");
			}

		});

		btnArray[2] = m_refreshBtn;

		m_refreshBtn.setFont(ResourceUtil.getFont(14));
		m_refreshBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				refreshBarcode();
			}
		});
		btnArray[3] = m_clearBtn;
		// Clearing the code text makes the next refresh show the empty-content message and keep
		// the previous preview.
		m_clearBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				m_bottmText.setText("");
				m_topText.setText("");
				m_barcode.setText("");
			}

		});
		m_clearBtn.setFont(ResourceUtil.getFont(14));

		btnArray[4] = m_openBtn;
		m_openBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				openTemplateFile();
			}

		});
		m_openBtn.setFont(ResourceUtil.getFont(14));

		btnArray[5] = m_saveBtn;
		m_saveBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				saveTemplateFile();
			}

		});
		m_saveBtn.setFont(ResourceUtil.getFont(14));

		btnArray[6] = m_exitBtn;
		// Mirrors DlgWindowListener so the button and the window close act the same.
		m_exitBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (startUpByExe) {
					System.exit(0);
				} else {
					m_designDlg.dispose();
				}
			}

		});
		m_exitBtn.setFont(ResourceUtil.getFont(14));

		builder.addGriddedButtons(btnArray);
		btnPanel = builder.getPanel();
		btnPanel.setOpaque(false);
		JPanel designPanel = new JPanel();
		FormLayout layout2 = new FormLayout("5dlu,fill:p:grow,5dlu",
				"5dlu,p,100dlu,fill:p:grow,5dlu,p,5dlu");
		CellConstraints cc2 = new CellConstraints();
		designPanel.setLayout(layout2);
		designPanel.add(firstPart, cc2.xy(2, 2));
		designPanel.add(secondPart, cc2.xy(2, 3));

        m_scroll = new JScrollPane( m_displayPanel);
        
		designPanel.add(m_scroll, cc2.xy(2, 4));

		designPanel.add(btnPanel, cc2.xy(2, 6));

		m_tabPane.add("条码设计", designPanel);
		m_previewPane = new PrintPreviewPanel();
		m_tabPane.add("条码打印", m_previewPane);

		m_tabPane.setFont(ResourceUtil.getFont(14));

		// Selecting the print tab builds a one-page document with one label from the current form;
		// with incomplete paper settings the format is null and the old document stays.
		m_tabPane.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				Component source = m_tabPane.getSelectedComponent();
				// Only the switch to the print tab triggers a rebuild; switching back to design
				// does nothing.
				if (source == m_previewPane) {
					PFDocument doc = new PFDocument();
					PFPage page = new PFPage();
					PFPageFormat format = buildPFPageFormat();
					if (format != null) {
						page.setPageFormat(format);
						doc.addPage(page);
						PFFrame frm = buildBarcode(null);
						// Here the flow layout is constructed with true, whereas createPage passes
						// false.
						PFFlowLayout layout = new PFFlowLayout(true, format);
						if (frm != null) {
							layout.add(frm);
						}
						page.add(layout);
						m_previewPane.setDocument(doc);
					}
				}
			}

		});
		m_designDlg.getContentPane().add(m_tabPane);
	}

	/**
	 * Every label gets the same 14-point font; the tooltip is set only when given.
	 */
	private JLabel makeJLabel(String label, String tip) {
		JLabel labelComp = new JLabel(label);
		if (tip != null) {
			labelComp.setToolTipText(tip);
		}
		labelComp.setFont(ResourceUtil.getFont(14));
		return labelComp;
	}

	/**
	 * Replaces the bounds and value of the spinner's default SpinnerNumberModel; the model is cast
	 * directly, so it must not have been swapped.
	 */
	private void setSpinner(JSpinner spinner, int max, int min, int initValue) {
		SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();

		model.setMaximum(new Integer(max));
		model.setMinimum(new Integer(min));
		model.setValue(new Integer(initValue));

	}

	/**
	 * Rebuilds the preview label from the form; when the build fails (empty or invalid code) the
	 * previous frame, size and display are kept.
	 */
	private void refreshBarcode() {
		PFFrame frame = buildBarcode(null);
		if (frame != null) {
			// The page is cleared first so it only ever holds one label.
			m_page.clearAllPrintObject();
			m_page.add(frame);
			m_frameSize = frame.getDrawingSize();
			int width = (int) m_frameSize.getWidth().getPoints() + 50;
			int height = (int) m_frameSize.getHeight().getPoints() + 50;

			// The display panel grows to at least the label plus 50 points in each direction and
			// never shrinks below its current size, so large labels become scrollable.
			int displayWidth = m_displayPanel.getWidth();
			if (width > displayWidth) {
				displayWidth = width;
			}
			int displayHeight = m_displayPanel.getHeight();
			if (height > displayHeight) {
				displayHeight = height;
			}

			m_displayPanel
					.setPreferredSize(new Dimension(displayWidth, displayHeight));

			// Revalidating the display and page panels re-runs layout with the new preferred size
			// before the repaint.
			m_displayPanel.revalidate();
			m_scroll.repaint();
			m_pagePanel.revalidate();
			m_pagePanel.repaint();
		}
	}

	/**
	 * Returns null unless all four margins are zero or more and the paper height and width are
	 * positive; missing keys read as -1 and so also give null.
	 */
	private PFPageFormat buildPFPageFormat() {
		PFPageFormat format = null;
		double topMargin = getDoubleValue("TOP_MARGIN");
		double bottomMargin = getDoubleValue("BOTTOM_MARGIN");
		double leftMargin = getDoubleValue("LEFT_MARGIN");
		double rightMargin = getDoubleValue("RIGHT_MARGIN");
		double paperHeight = getDoubleValue("PAPER_HEIGHT");
		double paperWidth = getDoubleValue("PAPER_WIDTH");

		double numOfRows = getDoubleValue("ROW_NUM");
		double numOfCols = getDoubleValue("COL_NUM");
		double rowGap = getDoubleValue("ROW_GAP");
		double colGap = getDoubleValue("COL_GAP");
		// Stored as given, which may be null when no paper settings exist.
		String paperStype = (String) this.m_configProp.get("PAPER_STYLE");

		// Row and column counts and gaps are not part of this test.
		if (topMargin >= 0 && bottomMargin >= 0 && leftMargin >= 0
				&& rightMargin >= 0 && paperHeight > 0 && paperWidth > 0) {

			// Millimetre values are turned into inches with 0.039: a 10 mm margin becomes 0.39
			// inch.
			PFUnit l_leftMargin = new PFInchUnit(leftMargin * 0.039);
			PFUnit l_rightMargin = new PFInchUnit(rightMargin * 0.039);
			PFUnit l_topMargin = new PFInchUnit(topMargin * 0.039);
			PFUnit l_bottomMargin = new PFInchUnit(bottomMargin * 0.039);
			PFUnit l_width = new PFInchUnit(paperWidth * 0.039);
			PFUnit l_height = new PFInchUnit(paperHeight * 0.039);

			PFSize pageSize = new PFSize(l_width, l_height);
			format = new PFPageFormat();
			format.setBottomMargin(l_bottomMargin);
			format.setTopMargin(l_topMargin);
			format.setRightMargin(l_rightMargin);
			format.setLeftMargin(l_leftMargin);
			format.setPageSize(pageSize);
			format.setPaperStyle(paperStype);
			// Counts are truncated to int, so a stored 3.0 becomes 3.
			format.setNumOfCols(new Integer((int) numOfCols));
			format.setNumOfRows(new Integer((int) numOfRows));
			PFUnit l_rowGap = new PFInchUnit(rowGap * 0.039);
			PFUnit l_colGap = new PFInchUnit(colGap * 0.039);
			format.setRowGap(l_rowGap);
			format.setColGap(l_colGap);

		}
		return format;
	}

	/**
	 * Returns -1 when the key is missing (Double.parseDouble fails on null) or the text is not a
	 * number, which callers treat as unset.
	 */
	private double getDoubleValue(String key) {
		String value = (String) m_configProp.get(key);
		double result = -1;
		try {
			result = Double.parseDouble(value);
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Replaces all settings with the stream's properties, pushes them into the form and rebuilds
	 * the preview; any exception stops the restore at that point after a stack trace.
	 */
	private void restoreFromFile(InputStream input) {
		try {
			// Clearing first means paper keys missing from the template are not inherited from the
			// previous settings.
			m_configProp.clear();
			m_configProp.load(input);
			// Missing or non-integer values leave each spinner as it was, via the string overload
			// of setSpinner.
			setSpinner(m_labelWidth, (String) m_configProp.get(LABEL_WIDTH));
			setSpinner(m_labelHeight, (String) m_configProp.get(LABEL_HEIGHT));
			setSpinner(m_topPadding, (String) m_configProp.get(TOP_PADDING));
			setSpinner(m_bottomPadding,
					(String) m_configProp.get(BOTTOM_PADDING));
			setSpinner(m_topMargin, (String) m_configProp.get(TOP_MARGIN));
			setSpinner(m_leftMargin, (String) m_configProp.get(LEFT_MARGIN));
			setSpinner(m_barTextSize, (String) m_configProp.get(BAR_TEXT_SIZE));
			setSpinner(m_topTextSize, (String) m_configProp
					.get(LABEL_TEXT_SIZE));
			setSpinner(m_bottomTextSize, (String) m_configProp
					.get(BOTTOM_LABEL_TEXT_SIZE));
			setSpinner(m_barcodeHeight, (String) m_configProp
					.get(BAR_CODE_HEIGHT));
			setSpinner(m_digitNum, (String) m_configProp
					.get(DIGIT_NUM));

			Double width = null;
			// Only the exact string "true" enables the fixed-width mode; anything else, including
			// absence, disables it and empties the width field.
			String useNew = (String) m_configProp.get(USE_NEW);
			if (useNew != null && useNew.equals("true")) {
				m_fixedBarcodeWidth.setSelected(true);
				m_barLineWidth.setEditable(true);

				try {
					String w = m_configProp.getProperty(BAR_CODE_WIDTH);
					width = new Double(w);
					m_barLineWidth.setText(width.toString());
				} catch (Exception ex) {
					// An unreadable width falls back to 40 so the enabled field is not left blank.
					m_barLineWidth.setText("40");
				}
			} else {

				m_fixedBarcodeWidth.setSelected(false);
				m_barLineWidth.setEditable(false);
				m_barLineWidth.setText("");
			}

			// Unlike the other flags, the border defaults to printed and is only turned off by an
			// explicit "false".
			String printBox = (String) m_configProp.get(PRINT_BOX);
			if (printBox != null && printBox.equals("false")) {
				this.m_printBorder.setSelected(false);
			} else {
				this.m_printBorder.setSelected(true);
			}
			// Landscape is off unless the value is exactly "true".
			String landscape = (String) m_configProp.get(LABEL_LANDSCAPE);
			if (landscape != null && landscape.equals("true")) {
				this.m_landscape.setSelected(true);
			} else {
				this.m_landscape.setSelected(false);
			}
			String barCodeClassName = (String) m_configProp
					.get(BAR_CODE_TYPE);
			// The stored value is Class.toString() of the generator, for example "class
			// com.x.Code128Gen"; dropping the six-character "class " prefix gives the m_gens key.
			barCodeClassName = barCodeClassName.substring(6).trim();
			m_barcodeType.setSelectedItem(m_gens.get(barCodeClassName));

			if (m_configProp.get(BAR_CODE_TEXT) != null) {
				m_barcode.setText((String) m_configProp.get(BAR_CODE_TEXT));
			}

			if (m_configProp.get(TOP_TEXT) != null) {
				m_topText.setText((String) m_configProp.get(TOP_TEXT));
			}

			if (m_configProp.get(BOTTOM_TEXT) != null) {
				m_bottmText.setText((String) m_configProp.get(BOTTOM_TEXT));
			}

			// Rebuilding here keeps m_frameSize in line with the loaded label size, which
			// batchGenerateBarcode relies on.
			refreshBarcode();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Lists the stored configuration names and lets ConfigOpenSaveDlg pick one in open or save
	 * mode; returns null when cancelled or when the query fails.
	 */
	private String showConfigDialog(boolean open) {

		try {
			String query = "select configName from BarcodeConfig";
			List list = DataSourceFactory.getUserSourceManager()
					.universalQuery(query, null);
			ConfigOpenSaveDlg dlg = new ConfigOpenSaveDlg(open, list);
			return dlg.getConfigName();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;

	}

	/**
	 * Loads the chosen BarcodeConfig record and feeds its stored bytes to restoreFromFile; when no
	 * record matches, nothing changes.
	 */
	private void openTemplateFile() {
		String name = showConfigDialog(true);
		if (name != null) {
			try {
				// Single quotes in the name are doubled so the name stays inside the quoted query
				// literal; only the first matching record is used.
				String query = "from BarcodeConfig o where o.configName='"
						+ name.trim().replace("'", "''") + "'";
				List list = DataSourceFactory.getUserSourceManager()
						.universalQuery(query, null);

				if (list != null && list.size() > 0) {
					BarcodeConfig config = (BarcodeConfig) list.get(0);
					ByteArrayInputStream input = new ByteArrayInputStream(config
							.getConfigText());
					restoreFromFile(input);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Sets only the value; null or non-integer text raises NumberFormatException, which is ignored
	 * so the spinner keeps its current value.
	 */
	private void setSpinner(JSpinner spinner, String value) {
		try {

			SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();

			model.setValue(new Integer(value));

		} catch (Exception ex) {

		}

	};

	/**
	 * Copies the form into m_configProp, serialises it, then saves under a chosen name; paper keys
	 * already in m_configProp are stored along with the label keys.
	 */
	private void saveTemplateFile() {
		try {

			ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
			// Spinner values are Integers, so each is saved as plain digits that
			// setSpinner(String) can parse back.
			m_configProp.put(LABEL_WIDTH, m_labelWidth.getValue().toString());
			m_configProp
					.put(LABEL_HEIGHT, m_labelHeight.getValue().toString());
			m_configProp.put(TOP_PADDING, m_topPadding.getValue().toString());
			m_configProp.put(BOTTOM_PADDING, m_bottomPadding.getValue()
					.toString());
			m_configProp.put(TOP_MARGIN, m_topMargin.getValue().toString());
			m_configProp.put(LEFT_MARGIN, m_leftMargin.getValue().toString());
			m_configProp.put(BAR_TEXT_SIZE, m_barTextSize.getValue().toString());
			m_configProp.put(LABEL_TEXT_SIZE, m_topTextSize.getValue()
					.toString());
			m_configProp.put(BOTTOM_LABEL_TEXT_SIZE, m_bottomTextSize
					.getValue().toString());
			m_configProp.put(BAR_CODE_HEIGHT, m_barcodeHeight.getValue()
					.toString());
			m_configProp.put(DIGIT_NUM, m_digitNum.getValue()
					.toString());
			String value = "";
			if (m_fixedBarcodeWidth.isSelected()) {
				value = "true";
			} else {
				value = "false";
			}
			m_configProp.put(USE_NEW, value);

			// A blank or non-numeric width field is saved as an empty BAR_CODE_WIDTH, which
			// restoreFromFile later turns into 40 if the fixed mode is on.
			Double width = null;
			try {
				width = new Double(m_barLineWidth.getText());
			} catch (Exception ex) {

			}

			if (width != null) {
				m_configProp.put(BAR_CODE_WIDTH, width + "");
			} else {
				m_configProp.put(BAR_CODE_WIDTH, "");
			}
			if (m_printBorder.isSelected()) {
				this.m_configProp.put(PRINT_BOX, "true");
			} else {
				this.m_configProp.put(PRINT_BOX, "false");
			}
			if (m_landscape.isSelected()) {
				this.m_configProp.put(LABEL_LANDSCAPE, "true");
			} else {
				this.m_configProp.put(LABEL_LANDSCAPE, "false");
			}
			Object sels = m_barcodeType.getSelectedItem();
			// Saved as "class " plus the fully qualified name; restoreFromFile strips that prefix
			// to find the generator again.
			m_configProp.put(BAR_CODE_TYPE, sels.getClass().toString());
			if (m_barcode.getText() != null) {
				m_configProp.put(BAR_CODE_TEXT, m_barcode.getText());
			}

			String topText = m_topText.getText();
			if (topText != null) {
				m_configProp.put(TOP_TEXT, topText);
			}
			String bottomText = m_bottmText.getText();
			if (bottomText != null) {
				m_configProp.put(BOTTOM_TEXT, bottomText);
			}
			// The bytes are produced before the name dialog, so a cancelled save still leaves
			// m_configProp updated.
			m_configProp.store(outputBuffer, "template for barcode");

			// A null name means the save dialog was cancelled and nothing is written.
			String name = showConfigDialog(false);
			if (name != null) {
				BarcodeConfig config = new BarcodeConfig();
				config.setConfigName(name.trim());
				String query = "from BarcodeConfig o where o.configName='"
						+ name.trim().replace("'", "''") + "'";
				List list = DataSourceFactory.getUserSourceManager()
						.universalQuery(query, null);

				// An existing record of the same name is reused so its content is overwritten
				// instead of adding a duplicate name.
				if (list != null && list.size() > 0) {
					config = (BarcodeConfig) list.get(0);
				}
				// The record stores the full properties text as bytes, which openTemplateFile
				// reads back through a ByteArrayInputStream.
				config.setConfigText(outputBuffer.toByteArray());
				DataSourceFactory.getUserSourceManager().universalSaver(config);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Builds one label frame from the form, or from a bean when given; returns null after showing
	 * a message when the code text is empty or the generator rejects it.
	 */
	private PFFrame buildBarcode(Object beanObj) {
		String barText = this.m_barcode.getText();
		if (beanObj != null) {
			// For beans the code text comes from a getBarCode getter, replacing the typed text.
			barText = getBeanValue(beanObj, "barCode");
		}
		// Whitespace-only text counts as empty.
		if (barText == null || barText.trim().length() == 0) {
			JOptionPane.showMessageDialog(m_designDlg, "条码内容不能为空。");
			return null;
		}
		PFFrame frame = createPFFrame();
		// The frame is added to m_page only long enough for computePositionAndSize, then removed
		// so the preview page keeps just its own label.
		m_page.add(frame);
		frame.computePositionAndSize();
		m_page.remove(frame);
		PFPoint pos1 = null;
		int topFontSize = ((Number) m_topTextSize.getValue()).intValue();

		Font topFont = new Font("serif", Font.PLAIN, topFontSize);
		// pos1 is null when there are no top lines; the image then keeps its default position.
		pos1 = addPFParagraph(frame, getTopTextList(beanObj), null, topFont);

		PFPrintObject image = null;
		// Fixed-width mode: BarcodeU draws the code at the given millimetre size without its own
		// text, and the width defaults to 40 when the field cannot be parsed.
		if (m_fixedBarcodeWidth.isSelected()) {
			double width = 40;
			try {
				width = Double.parseDouble(m_barLineWidth.getText());
			} catch (Exception ex) {
			}
			double barHeight = ((Number) m_barcodeHeight.getValue())
					.doubleValue();
			BarcodeU code = new BarcodeU();
			code.setUnits("mm");
			code.setdWidth(width);
			code.setdHeight(barHeight);
			code.setScreenScale(96);
			code.setShowText(false);
			code.setXunit(0);
			String codeContent = null;
			if (beanObj == null) {
				codeContent = m_barcode.getText();
			} else {
				codeContent = getBeanValue(beanObj, "barCode");
			}
			code.setData(codeContent);
			code.setCodeType(((IBarCodeGen) m_barcodeType.getSelectedItem())
					.getBarcodeType());
			// PFImage2 wraps the BarcodeU object directly, unlike the other branch, which embeds a
			// rendered Image.
			image = new PFImage2(code);
			image.setPrintLandscape(new Boolean(m_landscape.isSelected()));
			double gap1 = 0.2d;
			Number gap1Input = (Number) m_topPadding.getValue();
			if (gap1Input != null) {
				// Padding is entered in millimetres; dividing by 10 gives centimetres for
				// createPFInchUnit, so 2 mm becomes 0.2 cm.
				gap1 = gap1Input.doubleValue() / 10.0d;
			}
			// The image starts at the left edge (a zero x unit) just below the last top line plus
			// the gap.
			if (pos1 != null) {
				pos1 = new PFPoint(new PFInchUnit(), pos1.getY().add(
						createPFInchUnit(gap1)));
			}
			if (pos1 != null) {
				image.setPosition(pos1);
			}

			frame.add(image);

		} else {
			// Generator mode: position first, then the rendered image; an invalid code ends the
			// build with null.
			image = new PFImage();
			image.setPrintLandscape(new Boolean(m_landscape.isSelected()));
			double gap1 = 0.2d;
			Number gap1Input = (Number) m_topPadding.getValue();
			if (gap1Input != null) {
				gap1 = gap1Input.doubleValue() / 10.0d;
			}
			if (pos1 != null) {
				pos1 = new PFPoint(new PFInchUnit(), pos1.getY().add(
						createPFInchUnit(gap1)));
			}
			if (pos1 != null) {
				image.setPosition(pos1);
			}
			// The generator reports invalid content with its own message inside
			// createBarcodeImage, so only null needs handling here.
			Image barImage = createBarcodeImage(beanObj);
			if (barImage == null) {
				return null;
			}
			((PFImage) image).setImage(barImage);
			frame.add(image);

		}
		int barFontSize = ((Number) m_barTextSize.getValue()).intValue();
		Font bFont = new Font("serif", Font.PLAIN, barFontSize);
		// The code's text paragraph starts directly under the image, at its y position plus its
		// height.
		PFPoint startPos = new PFPoint(new PFInchUnit(), image
				.getPosition().getY().add(image.getSize().getHeight()));
		PFPoint barFontPos = addPFParagraph(frame, barText, startPos, bFont);

		// Bottom text starts below the code's text plus the second gap, again converted from
		// millimetres.
		PFPoint bottomPos = new PFPoint(new PFInchUnit(), barFontPos
				.getY());
		double gap2 = 0.2d;
		Number gap2Input = (Number) this.m_bottomPadding.getValue();
		if (gap2Input != null) {
			gap2 = gap2Input.doubleValue() / 10.0d;
		}
		if (bottomPos != null) {
			bottomPos = new PFPoint(new PFInchUnit(), bottomPos.getY()
					.add(createPFInchUnit(gap2)));
		}

		int bottomFontSize = ((Number) m_bottomTextSize.getValue())
				.intValue();
		// Bottom lines are drawn bold, while top and code texts are plain.
		Font bottomFont = new Font("serif", Font.BOLD, bottomFontSize);
		addPFParagraph(frame, getBottomTextList(beanObj), bottomPos, bottomFont);

		return frame;
	}

	/**
	 * Configures the selected generator, a single instance shared through m_gens and the combo
	 * box, with width, height and font size, then renders the code; returns null after showing the
	 * generator's message on failure.
	 */
	private Image createBarcodeImage(Object bean) {
		// Settings are written onto the shared instance, so each call overwrites what the previous
		// one set.
		IBarCodeGen gen = (IBarCodeGen) this.m_barcodeType.getSelectedItem();
		Double width = null;
		try {
			// A blank field, as in the non-fixed mode, yields the width 40.
			width = new Double(m_barLineWidth.getText());
		} catch (Exception ex) {
			width = new Double(40.0d);
		}
		if (width != null) {
			gen.setBarWidth(width);
		}
		double barHeight = ((Number) m_barcodeHeight.getValue()).doubleValue();
		gen.setBarHeight(barHeight);
		double fontSize = ((Number) m_barTextSize.getValue()).doubleValue();
		gen.setFontSize(fontSize);

		String codeContent = null;
		if (bean == null) {
			codeContent = m_barcode.getText();
		} else {
			codeContent = getBeanValue(bean, "barCode");
		}
		try {
			// Content comes from the bean's getBarCode when a bean is given, otherwise from the
			// typed text.
			return gen.getBarcodeImage(codeContent);
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(m_designDlg, "条码内容不合法，"
					+ gen.getValidMessage());

		}
		return null;
	}

	/**
	 * Builds the empty label frame: border flag from the checkbox, and size and top, left and
	 * right padding from millimetre spinners converted to centimetres.
	 */
	private PFFrame createPFFrame() {
		PFFrame frame = new PFFrame();
		frame.setDrawRectangel(this.m_printBorder.isSelected());
		// 设置条码标签长宽，输入以毫米为单位
		double width_d = 6.0d;
		Number width = (Number) m_labelWidth.getValue();
		// Defaults of 6 by 8 cm apply only when a spinner value is null or not positive.
		if (width != null && width.intValue() > 0) {
			width_d = width.doubleValue() / 10.0d;
		}
		frame.setWidth(createPFInchUnit(width_d));

		double height_d = 8.0d;
		Number height = (Number) m_labelHeight.getValue();
		if (height != null && height.intValue() > 0) {
			height_d = height.doubleValue() / 10.0d;
		}
		frame.setHeight(createPFInchUnit(height_d));

		// 设置条码边沿空隙
		double top = ((Number) m_topMargin.getValue()).doubleValue();
		// All paddings are millimetres divided by 10, so a 5 mm margin becomes 0.5 cm.
		frame.setTopPadding(createPFInchUnit(top / 10.0d));
		double left = ((Number) m_leftMargin.getValue()).doubleValue();
		frame.setLeftPadding(createPFInchUnit(left / 10.0d));
		double right = ((Number) m_rightMargin.getValue()).doubleValue();
		frame.setRightPadding(createPFInchUnit(right / 10.0d));

		return frame;
	}

	/* 厘米转换为英寸 */
	private PFInchUnit createPFInchUnit(double f) {
		PFInchUnit unit = new PFInchUnit();
		// 28.3465 points per centimetre divided by 72 points per inch: 5 cm gives 5*28.3465/72,
		// about 1.969 inches.
		unit.setUnits(f * 28.3465 / 72.0);
		return unit;
	}

	/* 下方说明文字按行拆分，跳过空行和以##开头的行 */
	private List getBottomTextList(Object beanObj) {
		List list = new ArrayList();
		try {
			String topText = m_bottmText.getText();
			if (topText != null && topText.trim().length() > 0) {
				// The whole text is trimmed first, so leading and trailing blank lines vanish
				// before line splitting.
				BufferedReader reader = new BufferedReader(
						new StringReader(topText.trim()));
				String line = null;
				while ((line = reader.readLine()) != null) {
					if (line.trim().length() > 0 && !line.trim().startsWith("##")) {
						list.add(replaceParamAll(line.trim(), beanObj));
					}
				}
				return list;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}

	/**
	 * Same rules as getBottomTextList but reads the top text area; on a read error the lines
	 * collected so far are returned.
	 */
	private List getTopTextList(Object beanObj) {
		List list = new ArrayList();
		try {
			String topText = this.m_topText.getText();
			if (topText != null && topText.trim().length() > 0) {
				BufferedReader reader = new BufferedReader(
						new StringReader(topText.trim()));
				String line = null;
				while ((line = reader.readLine()) != null) {
					if (line.trim().length() > 0 && !line.trim().startsWith("##")) {
						list.add(replaceParamAll(line.trim(), beanObj));
					}
				}
				return list;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}

	/**
	 * 逐行添加文字段落，返回最后一行之后的位置。
	 */
	private PFPoint addPFParagraph(PFFrame page, List lines, PFPoint pos,
			Font font) {
		// Null from here tells buildBarcode that no top text exists, so it keeps the image at its
		// default position.
		if (lines == null || lines.size() == 0) {
			return null;
		}
		PFPoint returnPos = pos;
		for (int i = 0; i < lines.size(); i++) {
			// Each line is placed at the point returned for the previous line, stacking them; the
			// first uses the caller's position, or the frame default when null.
			returnPos = addPFParagraph(page, (String) lines.get(i), returnPos,
					font);
		}
		return returnPos;

	}

	/**
	 * Adds one paragraph to the frame and returns the point below it, with x at zero and y equal
	 * to the start y plus the text height.
	 */
	private PFPoint addPFParagraph(PFFrame frame, String text, PFPoint pos,
			Font font) {
		PFParagraph paragraph = new PFParagraph(text);
		paragraph.setPrintLandscape(new Boolean(m_landscape.isSelected()));
		paragraph.setFont(font);
		frame.add(paragraph);

		if (pos != null) {
			paragraph.setPosition(pos);
		}
		// Every paragraph is 4 cm wide, about 1.575 inches, regardless of label width.
		paragraph.setWidth(createPFInchUnit(4));

		PFUnit height = paragraph.getTextHeight();
		// Without a start position the returned y is the text height alone, measured from the
		// frame's default position.
		if (pos != null) {
			height = height.add(pos.getY());
		}
		return new PFPoint(new PFInchUnit(), height);

	}

	/**
	 * Repeats replaceParam until no "${" remains, each pass substituting the leftmost parameter;
	 * "${a} and ${b}" therefore takes two passes.
	 */
	private String replaceParamAll(String text, Object beanObj) {
		if (text == null || text.trim().length() == 0) {
			return text;
		}
		String result = text;
		int index = text.indexOf("${");
		// Substituted values are rescanned, so a value that itself contains "${" is expanded in a
		// later pass.
		while (index >= 0) {
			result = replaceParam(result, beanObj);
			index = result.indexOf("${");
		}
		return result;
	}

	/**
	 * Replaces the first ${name} with the value of that bean property, using the example instance
	 * from ParamSelDlg when no bean is given, as in the design preview.
	 */
	private String replaceParam(String text, Object beanObj) {
		if (text == null || text.trim().length() == 0) {
			return text;
		}
		int index = text.indexOf("${");
		if (index < 0) {
			return text;
		}
		int index2 = text.indexOf("}", index + 2);
		String param = text.substring(index + 2, index2);
		// The example instance lets the preview show sample values for every parameter.
		Object instance = ParamSelDlg.getExampleInstance();
		if (beanObj != null) {
			instance = beanObj;
		}
		return text.substring(0, index)
				+ getBeanValue(instance, param) + text.substring(index2 + 1);

	}

	/**
	 * Calls the public no-argument getter for propName by reflection and returns its value as
	 * display text; names shorter than two characters, missing getters and getter failures all
	 * raise RuntimeException.
	 */
	private String getBeanValue(Object bean, String propName) {
		int len = propName.length();
		if (len < 2)
			throw new RuntimeException(
					"property name length have to bigger than 2");
		String first = propName.substring(0, 1).toUpperCase();
		// The first letter is upper-cased: "barCode" becomes "getBarCode" and "numOfBarcode"
		// becomes "getNumOfBarcode".
		String methodName = "get" + first + propName.substring(1, len);
		Class[] classList = new Class[0];
		Method aMethod = null;
		try {
			Class theClass = bean.getClass();
			aMethod = theClass.getMethod(methodName, classList);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		Object[] objArray = new Object[0];
		try {
			Object result = aMethod.invoke(bean, objArray);
			String replaceStr = null;
			// A null result prints as an empty string.
			if (result == null) {
				replaceStr = "";
			} else if (result instanceof Double) {

				Double v = (Double) result;
				// Doubles use Chinese-locale grouping with exactly m_digitNum fraction digits:
				// 1234.5 with 2 digits gives "1,234.50", and with 0 digits gives "1,234" after
				// rounding.
				NumberFormat displayFormat = NumberFormat
						.getInstance(new Locale("zh", "cn"));
				int n =((Number)this.m_digitNum.getValue()).intValue();
				displayFormat.setMinimumFractionDigits(n);
				displayFormat.setMaximumFractionDigits(n);

				replaceStr = displayFormat.format(v.doubleValue());

			} else {
				replaceStr = result.toString();
			}
			return replaceStr;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Paints the preview label by rendering m_page into an off-screen image sized to m_frameSize.
	 */
	private class PagePanel extends JPanel {

		private static final long serialVersionUID = 1L;

		public PagePanel() {

		}

		/**
		 * Resizing inside paint keeps the panel exactly as large as the current label after each
		 * refresh.
		 */
		public void paint(Graphics parG) {
			int frameWidth = (int) m_frameSize.getWidth().getPoints();
			int frameHeight = (int) m_frameSize.getHeight().getPoints();
			super.paint(parG);
			this.setSize(frameWidth, frameHeight);
			setPreferredSize(new Dimension(frameWidth, frameHeight));

			// The buffer is filled white first, so the label appears on white over the gray
			// display panel.
			BufferedImage doubleBuffer = new BufferedImage(frameWidth,
					frameHeight, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2d = (Graphics2D) doubleBuffer.getGraphics();
			g2d.setColor(Color.white);
			g2d.fillRect(0, 0, frameWidth, frameHeight);
			g2d.scale(1.0d, 1.0d);

			if (m_page != null) {
				m_page.printSimple(g2d);

			}
			if (doubleBuffer != null) {
				parG.drawImage(doubleBuffer, 0, 0, this);
			}
		}
	}

	/**
	 * Needed because the dialog is set to DO_NOTHING_ON_CLOSE; it ends the JVM when started as a
	 * program and only disposes the dialog otherwise.
	 */
	private class DlgWindowListener extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			if (startUpByExe) {
				System.exit(0);
			} else {
				m_designDlg.setVisible(false);
				m_designDlg.dispose();
			}
		}
	}

}
