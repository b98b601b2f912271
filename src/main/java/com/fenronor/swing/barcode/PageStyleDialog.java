/*
 * A Swing component that edits page settings for label printing: four margins, a paper size picked
 * from a properties-backed list or typed in, a cut or uncut paper style, and a row and column grid
 * with gaps. The constructor builds the spinners and combos, loads paper.properties, seeds every
 * control from a String-valued map keyed by the public constants, then lays out the form.
 * updateGUI runs once at the end of construction and again whenever either combo fires, turning
 * controls on or off and copying preset sizes into the spinners. showDialog wraps the component in
 * a modal JDialog whose OK and Cancel actions and close listener all write the shared
 * dialogResultValue, and callers read the getters after it returns.
 */
package com.fenronor.swing.barcode;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * 纸张设置对话框
 *
 */
public class PageStyleDialog extends JComponent {
	private static final long serialVersionUID = 1L;

	/**
	 * OKOption. The return value from the method if the "OK" button is chosen.
	 */
	public static final int OK_OPTION = 0;

	/**
	 * CANCEL_OPTION. The return value from the method if the "Cancel" button is
	 * chosen.
	 */
	public static final int CANCEL_OPTION = 1;

	/**
	 * ERROR_OPTION. The return value if an error occurred.
	 */
	public static final int ERROR_OPTION = -1;

	/**
	 * Keys of the map passed to the constructor; each value is cast to String, and the numeric
	 * ones must parse as a number.
	 */
	public static final String TOP_MARGIN = "TOP_MARGIN";
	public static final String BOTTOM_MARGIN = "BOTTOM_MARGIN";
	public static final String LEFT_MARGIN = "LEFT_MARGIN";
	public static final String RIGHT_MARGIN = "RIGHT_MARGIN";
	public static final String PAPER_WIDTH = "PAPER_WIDTH";
	public static final String PAPER_HEIGHT = "PAPER_HEIGHT";
	public static final String PAPER_TYPE = "PAPER_TYPE";
	public static final String PAPER_STYLE = "PAPER_STYLE";
	public static final String ROW_GAP = "ROW_GAP";
	public static final String COL_GAP = "COL_GAP";
	public static final String ROW_NUM = "ROW_NUM";
	public static final String COL_NUM = "COL_NUM";
	
	/**
	 * The two items of the style combo; only CUT_STYLE enables the grid spinners in updateGUI, and
	 * a PAPER_STYLE value is selected only if its converted text equals one of these.
	 */
	public static final String CUT_STYLE = "已裁减类型";
	public static final String NO_CUT_STYLE = "未裁减类型";
	// Values used for error return values.
	private int dialogResultValue = ERROR_OPTION;

	private JSpinner m_topMargin = null;

	private JSpinner m_bottomMargin = null;

	private JSpinner m_rightMargin = null;

	private JSpinner m_leftMargin = null;

	private JComboBox m_paperComboBox = null;
	
	private JComboBox m_paperStyleCombo = null;
	
	private JSpinner m_paperHight = null;

	private JSpinner m_paperWidth = null;

	private JSpinner m_numOfRows = null;

	private JSpinner m_rowGap = null;

	private JSpinner m_numOfCols = null;

	private JSpinner m_colGap = null;

	/**
	 * Maps each paper name to a "width,height" string; its keys become the paper combo's items, so
	 * it has to be loaded before createPaperComboBox runs.
	 */
	private Properties m_properties = null;

	/**
	 * 构造方法
	 * 
	 * @param param
	 *            布局参数
	 */
	public PageStyleDialog(Map param) {
		// 顶部页边距
		JLabel upLabel = new JLabel("上(mm)：");
		upLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		// Margin models hold Double values from 0 to 1000 in steps of 0.1; the margin getters cast
		// the value to Double, so the values set later come from getDoubleValue.
		SpinnerModel upspinnerModel = new SpinnerNumberModel(Double
				.valueOf(10.0), Double.valueOf(0), Double.valueOf(1000),
				Double.valueOf(0.1));
		m_topMargin = new JSpinner(upspinnerModel);
		m_topMargin.setPreferredSize(new Dimension(100, 20));

		// 底部页边距
		JLabel downLabel = new JLabel("下(mm)：");
		downLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		SpinnerModel downSpinnerModel = new SpinnerNumberModel(Double
				.valueOf(10.0), Double.valueOf(0), Double.valueOf(1000),
				Double.valueOf(0.1));
		m_bottomMargin = new JSpinner(downSpinnerModel);
		m_bottomMargin.setPreferredSize(new Dimension(100, 20));

		// 左边页边距
		JLabel leftLabel = new JLabel("左(mm)：");
		leftLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		SpinnerModel leftSpinnerModel = new SpinnerNumberModel(Double
				.valueOf(10.0), Double.valueOf(0), Double.valueOf(1000),
				Double.valueOf(0.1));
		m_leftMargin = new JSpinner(leftSpinnerModel);
		m_leftMargin.setPreferredSize(new Dimension(100, 20));

		// 右边页边距
		JLabel rightLabel = new JLabel("右(mm)：");
		rightLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		SpinnerModel rightSpinnerModel = new SpinnerNumberModel(Double
				.valueOf(10.0), Double.valueOf(0), Double.valueOf(1000),
				Double.valueOf(0.1));
		m_rightMargin = new JSpinner(rightSpinnerModel);
		m_rightMargin.setPreferredSize(new Dimension(100, 20));

		// Loaded here, before the paper combo is built from its keys; an IOException only prints a
		// stack trace, and construction goes on with whatever was loaded.
		m_properties = new Properties();
		try {
			m_properties.load(PageStyleDialog.class
					.getResourceAsStream("paper.properties"));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// 纸张宽度
		JLabel paperWidthLabel = new JLabel("宽度(mm)：");
		paperWidthLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		// Width and height use integer models because updateGUI sets them with Integer.valueOf and
		// the getters cast to Integer.
		SpinnerModel paperWidthSpinnerModel = new SpinnerNumberModel(210, 0,
				1000, 1);
		m_paperWidth = new JSpinner(paperWidthSpinnerModel);
		m_paperWidth.setPreferredSize(new Dimension(100, 20));

		// 纸张高度
		JLabel paperHightLabel = new JLabel("高度(mm)：");
		paperHightLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		SpinnerModel paperHightSpinnerModel = new SpinnerNumberModel(297, 0,
				1 * 1000, 1);
		m_paperHight = new JSpinner(paperHightSpinnerModel);
		m_paperHight.setPreferredSize(new Dimension(100, 20));

		m_paperComboBox = this.createPaperComboBox();
		m_paperComboBox.setFont(new Font("Dialog", Font.PLAIN, 12));

		// A non-blank PAPER_TYPE goes through ResourceUtil.convertString before selection; a
		// result that isn't in the list leaves the selection unchanged, and a blank or missing
		// value picks item 0.
		String paperType = (String) param.get(PAPER_TYPE);
		if (paperType != null && paperType.trim().length() > 0) {
			String type = ResourceUtil.convertString(paperType);
			m_paperComboBox.setSelectedItem(type);
		} else {
			m_paperComboBox.setSelectedIndex(0);
		}
		
		m_paperStyleCombo = new JComboBox();
		m_paperStyleCombo.addItem(NO_CUT_STYLE);
		m_paperStyleCombo.addItem(CUT_STYLE);
		m_paperStyleCombo.setFont(new Font("Dialog", Font.PLAIN, 12));

		String paperStyle = (String) param.get(PAPER_STYLE);
		if (paperStyle != null && paperStyle.trim().length() > 0) {
			String type = ResourceUtil.convertString(paperStyle);
			m_paperStyleCombo.setSelectedItem(type);
		} else {
			m_paperStyleCombo.setSelectedIndex(0);
		}

		// 行数
		JLabel rowNumLabel = new JLabel("行数：");
		rowNumLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		// Row and column counts run from 1 to 100 in whole steps.
		SpinnerModel rowNumSpinnerModel = new SpinnerNumberModel(1, 1, 100, 1);
		m_numOfRows = new JSpinner(rowNumSpinnerModel);
		m_numOfRows.setPreferredSize(new Dimension(100, 20));

		// 列数
		JLabel colNumLabel = new JLabel("列数：");
		colNumLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		SpinnerModel colNumSpinnerModel = new SpinnerNumberModel(1, 1, 100, 1);
		m_numOfCols = new JSpinner(colNumSpinnerModel);
		m_numOfCols.setPreferredSize(new Dimension(100, 20));

		// 行距
		JLabel rowGapLabel = new JLabel("行距(mm)：");
		rowGapLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		SpinnerModel rowGapSpinnerModel = new SpinnerNumberModel(Double
				.valueOf(0), Double.valueOf(0), Double.valueOf(1000),
				Double.valueOf(0.1));
		m_rowGap = new JSpinner(rowGapSpinnerModel);
		m_rowGap.setPreferredSize(new Dimension(100, 20));

		// 列距
		JLabel colGapLabel = new JLabel("列距(mm)：");
		colGapLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		SpinnerModel colGapSpinnerModel = new SpinnerNumberModel(Double
				.valueOf(0), Double.valueOf(0), Double.valueOf(1000),
				Double.valueOf(0.1));
		m_colGap = new JSpinner(colGapSpinnerModel);
		m_colGap.setPreferredSize(new Dimension(100, 20));

		// Map values replace the model defaults, and a missing key gives 0, so with no
		// RIGHT_MARGIN entry the right margin shows 0.0 rather than the default 10.0.
		m_rightMargin.setValue(getDoubleValue(param, RIGHT_MARGIN));
		m_leftMargin.setValue(getDoubleValue(param, LEFT_MARGIN));
		m_bottomMargin.setValue(getDoubleValue(param, BOTTOM_MARGIN));
		m_topMargin.setValue(getDoubleValue(param, TOP_MARGIN));
		m_paperWidth.setValue(getValue(param, PAPER_WIDTH));
		m_paperHight.setValue(getValue(param, PAPER_HEIGHT));

		// Only 0, which is also what a missing COL_NUM yields, is replaced by 1 to match the model
		// minimum; other values are set unchanged.
		Integer num = getValue(param, COL_NUM);
		if (num.intValue() == 0)
			num = Integer.valueOf(1);
		m_numOfCols.setValue(num);

		Integer num1 = getValue(param, ROW_NUM);
		if (num1.intValue() == 0)
			num1 = Integer.valueOf(1);
		m_numOfRows.setValue(num1);

		m_colGap.setValue(getDoubleValue(param, COL_GAP));
		m_rowGap.setValue(getDoubleValue(param, ROW_GAP));

		// 选择纸张类型事件监听器
		m_paperComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				updateGUI();
			}
		});
		
		// 选择纸张裁减类型事件监听器
		m_paperStyleCombo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				updateGUI();
			}
		});

		// Seven columns of label, gap, field, gap, label, gap, field; content sits in the odd rows
		// 1 to 17, with a wider 12dlu gap before the paper section.
		FormLayout layout = new FormLayout(
				"right:max(10dlu;pref), 3dlu, 50dlu,  7dlu, right:max(10dlu;pref), 3dlu, 50dlu",
				"p, 3dlu, p, 3dlu, p, 12dlu, p, 3dlu, p, 3dlu, p,3dlu,p,3dlu,p,3dlu,p");
		JPanel panel = new JPanel(layout);
		panel.setBorder(Borders.DIALOG_BORDER);
		CellConstraints cc = new CellConstraints();
		// Section separators span all seven columns, and each combo spans one label, gap and field
		// group.
		panel.add(createSeparator("页边距 "), cc.xyw(1, 1, 7));
		panel.add(upLabel, cc.xy(1, 3));
		panel.add(m_topMargin, cc.xy(3, 3));
		panel.add(downLabel, cc.xy(5, 3));
		panel.add(m_bottomMargin, cc.xy(7, 3));

		panel.add(leftLabel, cc.xy(1, 5));
		panel.add(m_leftMargin, cc.xy(3, 5));
		panel.add(rightLabel, cc.xy(5, 5));
		panel.add(m_rightMargin, cc.xy(7, 5));

		panel.add(createSeparator("纸张大小(R):"), cc.xyw(1, 7, 7));
		panel.add(m_paperComboBox, cc.xyw(1, 9, 3));
		panel.add(m_paperStyleCombo, cc.xyw(5, 9, 3));

		panel.add(paperWidthLabel, cc.xy(1, 11));
		panel.add(m_paperWidth, cc.xy(3, 11));
		panel.add(paperHightLabel, cc.xy(5, 11));
		panel.add(m_paperHight, cc.xy(7, 11));

		panel.add(createSeparator("标签布局(R):"), cc.xyw(1, 13, 7));
		panel.add(rowNumLabel, cc.xy(1, 15));
		panel.add(m_numOfRows, cc.xy(3, 15));
		panel.add(rowGapLabel, cc.xy(5, 15));
		panel.add(m_rowGap, cc.xy(7, 15));

		panel.add(colNumLabel, cc.xy(1, 17));
		panel.add(m_numOfCols, cc.xy(3, 17));
		panel.add(colGapLabel, cc.xy(5, 17));
		panel.add(m_colGap, cc.xy(7, 17));

		// The form panel sits inside this component so createDialog can put the whole component
		// into the dialog's content pane.
		this.setLayout(new BoxLayout(PageStyleDialog.this, BoxLayout.X_AXIS));
		this.add(panel);
		this.setBorder(BorderFactory.createTitledBorder(" "));

		// For any paper except the custom entry, this overwrites the PAPER_WIDTH and PAPER_HEIGHT
		// values from the map with the preset size from the properties.
		this.updateGUI();
	}

	/**
	 * A properties value such as "210,297" splits at its first comma into width "210" and height
	 * "297"; a value with no comma, or one that starts with a comma, leaves both null so the
	 * spinners keep their current values.
	 */
	private void updateGUI() {
		Object propertyName = m_paperComboBox.getSelectedItem();
		String propertyValue = m_properties.getProperty(propertyName
				.toString());

		String width = null;
		String hight = null;

		if (propertyValue != null && propertyValue.indexOf(",") > 0) {
			width = propertyValue.substring(0, propertyValue.indexOf(","));
			hight = propertyValue.substring(propertyValue.indexOf(",") + 1);
		}

		// Only the 自定义 entry makes width and height editable; every other entry locks them and
		// loads its preset numbers.
		if (propertyName.equals("自定义")) {
			m_paperWidth.setEnabled(true);
			m_paperHight.setEnabled(true);
		} else {
			m_paperWidth.setEnabled(false);
			m_paperHight.setEnabled(false);

			if (width != null) {
				m_paperWidth.setValue(Integer.valueOf(width));
			}

			if (hight != null) {
				m_paperHight.setValue(Integer.valueOf(hight));
			}
		}
		
		// The grid spinners are editable only for the cut style, and their values are kept either
		// way.
		String style = (String) m_paperStyleCombo.getSelectedItem();
		if (CUT_STYLE.equals(style)) { // 已裁减纸张类型
			m_numOfRows.setEnabled(true);
			m_rowGap.setEnabled(true);
			m_numOfCols.setEnabled(true);
			m_colGap.setEnabled(true);
		} else {
			m_numOfRows.setEnabled(false);
			m_rowGap.setEnabled(false);
			m_numOfCols.setEnabled(false);
			m_colGap.setEnabled(false);
		}
	}

	/**
	 * A missing key gives 0; a present value must be a decimal integer string, since any other
	 * text makes Integer.valueOf throw out of the constructor.
	 */
	private Integer getValue(Map map, String key) {
		String value = (String) map.get(key);
		if (value == null)
			return Integer.valueOf(0);
		else
			return Integer.valueOf(value);
	}

	/**
	 * Same as getValue, but parses a Double, so "12.5" gives 12.5 and a missing key gives 0.0.
	 */
	private Double getDoubleValue(Map map, String key) {
		String value = (String) map.get(key);
		if (value == null)
			return Double.valueOf(0.0);
		else
			return Double.valueOf(value);
	}

	/**
	 * Builds a titled separator from the JGoodies factory and gives it the same 12-point font as
	 * the labels.
	 */
	private JComponent createSeparator(String text) {
		JComponent c = DefaultComponentFactory.getInstance().createSeparator(
				text);
		c.setFont(new Font("Dialog", Font.PLAIN, 12));
		return c;
	}

	/**
	 * The item order follows the Properties key set, which is hash order rather than file order,
	 * so index 0 is whichever key that set returns first.
	 */
	private JComboBox createPaperComboBox() {

		List list = new ArrayList(m_properties.keySet());
		Object[] obj = new Object[list.size()];
		for (int i = 0; i < list.size(); i++) {
			obj[i] = list.get(i);
		}

		return new JComboBox(obj);
	}

	/**
	 * 打开纸张设置对话框
	 * 
	 */
	public int showDialog(Component parent) {
		
		// Reset so that a value left from an earlier call is never returned.
		this.dialogResultValue = ERROR_OPTION;
		JDialog dialog = createDialog(parent);
		// Closing from the title bar counts as Cancel; without this the result would stay
		// ERROR_OPTION.
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				dialogResultValue = CANCEL_OPTION;
			}
		});
		// Blocks because the dialog is modal, until an action hides it or the window is closed;
		// the dialog is then disposed and the recorded result returned.
		dialog.setVisible(true);
		dialog.dispose();
		dialog = null;
		return dialogResultValue;
	}

	/**
	 * The OK action records OK_OPTION and hides the dialog, which releases the blocked setVisible
	 * call in showDialog; its DEFAULT value "OK" also serves as its ActionMap key.
	 */
	private class DialogOKAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private JDialog dialog;

		protected DialogOKAction(JDialog dialogWindow) {
			dialog = dialogWindow;
			putValue(javax.swing.Action.DEFAULT, "OK");
			putValue(javax.swing.Action.NAME, "确定");
		}

		public void actionPerformed(java.awt.event.ActionEvent e) {

			dialogResultValue = OK_OPTION;
			dialog.setVisible(false);
		}
	}

	/**
	 * The Cancel action mirrors the OK action but records CANCEL_OPTION, under the ActionMap key
	 * "Cancel".
	 */
	private class DialogCancelAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		private JDialog dialog;

		protected DialogCancelAction(JDialog dialogWindow) {
			dialog = dialogWindow;
			putValue(javax.swing.Action.DEFAULT, "Cancel");
			putValue(javax.swing.Action.NAME, "取消");
		}

		public void actionPerformed(java.awt.event.ActionEvent e) {

			dialogResultValue = CANCEL_OPTION;
			dialog.setVisible(false);
		}
	}

	private JDialog createDialog(Component parent) {

		// The owner is the parent itself if it is a Frame, otherwise its nearest Frame ancestor;
		// if there is none, the owner is null and Swing uses a shared hidden owner frame.
		Frame frame = parent instanceof Frame ? (Frame) parent
				: (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);

		// Modal is required, since showDialog relies on setVisible blocking until the user
		// answers.
		JDialog dialog = new JDialog(frame, "纸张设置对话框", true);

		Action okAction = new DialogOKAction(dialog);

		Action cancelAction = new DialogCancelAction(dialog);

		JButton okButton = new JButton(okAction);
		okButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		JButton cancelButton = new JButton(cancelAction);
		cancelButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);

		// Both actions are registered in the button panel's ActionMap under their DEFAULT values.
		ActionMap actionMap = buttonsPanel.getActionMap();
		actionMap.put(cancelAction.getValue(Action.DEFAULT), cancelAction);
		actionMap.put(okAction.getValue(Action.DEFAULT), okAction);

		// Adding this component to the new dialog moves it out of any earlier container, so each
		// showDialog reuses the same controls and their current values.
		dialog.getContentPane().add(this, BorderLayout.CENTER);
		dialog.getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
		// Packing after both panels are added sizes the dialog to the form's preferred size before
		// it is centred on the owner frame.
		dialog.pack();
		dialog.setLocationRelativeTo(frame);

		return dialog;
	}

	/**
	 * 获取纸张宽度
	 * 
	 * @return
	 */
	public int getWidthSpinnerValue() {

		// The cast matches the integer model; the value is whatever the spinner holds, including
		// presets copied in by updateGUI.
		Object width = this.m_paperWidth.getValue();
		Integer w = (Integer) width;
		return w.intValue();
	}

	/**
	 * 获取纸张高度
	 * 
	 * @return
	 */
	public int getHightSpinnerValue() {

		Object hight = this.m_paperHight.getValue();
		Integer h = (Integer) hight;
		return h.intValue();
	}

	/**
	 * 获取上边距
	 * 
	 * @return
	 */
	public double getTopMargin() {

		// The margin getters return the spinner values in millimetres as Doubles, read once the
		// dialog has closed.
		Object margin = this.m_topMargin.getValue();
		Double h = (Double) margin;
		return h.doubleValue();
	}

	/**
	 * 获取下边距
	 * 
	 * @return
	 */
	public double getbottomMargin() {

		Object margin = this.m_bottomMargin.getValue();
		Double h = (Double) margin;
		return h.doubleValue();
	}

	/**
	 * 获取左边距
	 * 
	 * @return
	 */
	public double getLeftMargin() {

		Object margin = this.m_leftMargin.getValue();
		Double h = (Double) margin;
		return h.doubleValue();
	}

	/**
	 * 获取右边距
	 * 
	 * @return
	 */
	public double getRightMargin() {

		Object margin = this.m_rightMargin.getValue();
		Double h = (Double) margin;
		return h.doubleValue();
	}

	/**
	 * 获取行数
	 * 
	 * @return
	 */
	public int getNumOfRows() {

		// Returns the count even while the uncut style has the spinner disabled, so callers see
		// the last entered or seeded value.
		Object v = this.m_numOfRows.getValue();
		Integer h = (Integer) v;
		return h.intValue();
	}

	/**
	 * 获取行间距
	 * 
	 * @return
	 */
	public double getRowGap() {

		// The row gap in millimetres, returned whether or not the spinner is enabled.
		Object v = this.m_rowGap.getValue();
		Double h = (Double) v;
		return h.doubleValue();
	}

	/**
	 * 获取列数
	 * 
	 * @return
	 */
	public int getNumOfCols() {

		Object v = this.m_numOfCols.getValue();
		Integer h = (Integer) v;
		return h.intValue();
	}

	/**
	 * 获取列间距
	 * 
	 * @return
	 */
	public double getColGap() {

		Object v = this.m_colGap.getValue();
		Double h = (Double) v;
		return h.doubleValue();
	}

	/**
	 * 获取选择的纸张类型
	 * 
	 * @return
	 */
	public String getPaperType() {

		// Returns the selected properties key itself, not the text passed in through PAPER_TYPE.
		Object v = this.m_paperComboBox.getSelectedItem();
		return (String) v;
	}
	
	/**
	 * 获取选择的纸张裁减类型
	 * 
	 * @return
	 */
	public String getPaperStyle() {

		// Returns either NO_CUT_STYLE or CUT_STYLE, the only two items in the combo.
		Object v = this.m_paperStyleCombo.getSelectedItem();
		return (String) v;
	}

}
