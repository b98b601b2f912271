/*
 * Provides a text control in the print layout, backed by a JTextArea built from a ControlBean. The
 * control takes the bean's value, font, padding and decoration. buildComponent must run before the
 * methods that use the text area. It creates a dashed-outline area when the grid is off and a
 * plain one when it is on. Toolbar commands change the font, toggle underline or insert a
 * parameter chosen in PropertiesDialog. xmlOutput writes a Control element for saving; when
 * converting, it writes MessageLine elements, only for a control named titledetail, after mapping
 * a ${...} placeholder through the current parameter table.
 */
package com.fenronor.swing.printdesign.control;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.printdesign.PrintDesigner;
import com.fenronor.swing.printdesign.PropertiesDialog;
import com.fenronor.swing.printdesign.model.ControlBean;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * 文本域组件
 */
public class TextAreaControl extends AbstractControl {

	private ControlBean m_controlBean = null;

	private boolean m_showGrid = false;

	private JTextArea m_textArea = null;

	/**
	 * Used when the bean lacks any one of font name, size or style.
	 */
	private Font DEFAULT_FONT = new Font("monospaced", Font.PLAIN, 12);

	private Font m_currentFont = DEFAULT_FONT;

	/** 内部填充边距 */
	private Integer m_padding = new Integer(10);
	/** 文本修饰(如下划线) */
	private String m_decoration = "none";

	public TextAreaControl(boolean showborder) {
		m_showGrid = showborder;
	}

	/**
	 * A null argument keeps the previous decoration.
	 */
	public void setTextDecoration(String d) {
		if (d != null) {
			m_decoration = d;
		}
	}

	public String getTextDecoration() {
		return m_decoration;
	}

	public Integer getPadding() {
		return m_padding;
	}

	/**
	 * 获得最大文本行的显示列宽
	 */
	public int getTitleColumnWidth() {
		// Starts at 20, takes the widest line as measured by ResourceUtil, then adds 30. Lines
		// measuring 15 and 48 give 78, and empty text gives 50.
		int width = 20;
		String value = m_textArea.getText();
		List lines = convertLines(value);
		for (int i = 0; i < lines.size(); i++) {
			String aLine = (String) lines.get(i);
			Integer lineWidth = ResourceUtil.getStringWidth(aLine, new Integer(
					20), m_textArea.getFont());
			if (lineWidth != null && lineWidth.intValue() > width) {
				width = lineWidth.intValue();
			}
		}
		return width + 30;
	}

	public JComponent buildComponent(Object obj) {
		m_controlBean = (ControlBean) obj;
		if (m_controlBean.getTextDecoration() != null) {
			m_decoration = m_controlBean.getTextDecoration();
		}
		if (m_controlBean.getPadding() != null) {
			m_padding = m_controlBean.getPadding();
		}
		// Without a grid, the dashed outline and a 5-pixel side border mark the area; with a grid,
		// the plain area is used.
		if (!m_showGrid) {
			m_textArea = new JMyTextArea();
			m_textArea.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		} else {
			m_textArea = new JTextArea();
		}
		m_textArea.setText(ResourceUtil.convertString(m_controlBean.getValue()));
		m_textArea.setLineWrap(false);
		m_textArea.setWrapStyleWord(false);
		m_textArea.setRows(2);
		String fontName = m_controlBean.getFontName();
		Integer fontSize = m_controlBean.getFontSize();
		String fontType = m_controlBean.getFontType();
		// All three font attributes must be present. The style "bold" gives BOLD, "italic" gives
		// ITALIC, and anything else gives PLAIN.
		if (fontName != null && fontSize != null && fontType != null) {
			int type = Font.PLAIN;
			if ("bold".equals(m_controlBean.getFontType())) {
				type = Font.BOLD;
			} else if ("italic".equals(fontType)) {
				type = Font.ITALIC;
			}
			Font font = new Font(fontName, type, fontSize.intValue());
			m_textArea.setFont(font);
			m_currentFont = font;
		} else {
			m_textArea.setFont(DEFAULT_FONT);
			m_currentFont = DEFAULT_FONT;
		}
		return m_textArea;
	}

	/**
	 * 输出xml
	 */
	public String xmlOutput(boolean convert) {
		boolean escapeSpace = true;
		StringBuffer output = new StringBuffer();

		// Reads the live text rather than the bean value, so unsaved edits are also written.
		String value = m_textArea.getText();
		if (convert) {
			try {
				Properties property = PropertyTable.getCurrentProperties();
				// The name runs from the first "${" to the first "}". For "Total ${amt}" with
				// "${amt}" mapped to "${order.amount}", the value becomes "Total ${order.amount}".
				if (value.indexOf("${") >= 0 && value.indexOf("}") > 0) {
					String name = value.substring(value.indexOf("${") + 2, value
							.indexOf("}"));
					if (property.containsKey("${" + name + "}")) {
						String mapped = property.getProperty("${" + name + "}");
						mapped = mapped.substring(mapped.indexOf("${") + 2,
								mapped.indexOf("}"));
						// Only the placeholder itself is replaced, taken as plain text.
						value = value.replace("${" + name + "}", "${" + mapped + "}");
					}
				}
			} catch (Exception e) {
				// A null parameter table, or a mapped value without braces, throws here; the value
				// is then written unmapped.
				e.printStackTrace();
			}
			// In convert mode, only a control named titledetail produces output; any other name
			// yields an empty string.
			if (m_controlBean.getName().equals("titledetail")) {
				output.append("<!--SECOND TITLE part  -->\n");
				// Each line of text becomes its own centered MessageLine, repeating the font,
				// padding and decoration.
				List lines = convertLines(value);
				for (int i = 0; i < lines.size(); i++) {
					String aLine = (String) lines.get(i);
					output.append("<MessageLine>\n");
					output.append("<FontSize>" + m_currentFont.getSize() + "pt"
							+ "</FontSize>\n");
					// A combined bold and italic style matches none of these branches and is
					// written as normal weight and style.
					if (m_currentFont.getStyle() == Font.PLAIN) {
						output.append("<FontWeight>normal</FontWeight>\n");
						output.append("<FontStyle>normal</FontStyle>\n");
					} else if (m_currentFont.getStyle() == Font.BOLD) {
						output.append("<FontWeight>bold</FontWeight>\n");
						output.append("<FontStyle>normal</FontStyle>\n");
					} else if (m_currentFont.getStyle() == Font.ITALIC) {
						output.append("<FontWeight>normal</FontWeight>\n");
						output.append("<FontStyle>italic</FontStyle>\n");
					} else {
						output.append("<FontWeight>normal</FontWeight>\n");
						output.append("<FontStyle>normal</FontStyle>\n");
					}
					output.append("<Padding>" + m_padding + "pt</Padding>\n");
					output.append("<TextAlign>center</TextAlign>\n");
					// "&" is escaped before "<" so that the "&" inside "&lt;" is not escaped a
					// second time.
					output.append("<Text>"
							+ ResourceUtil.saveConvert(aLine, escapeSpace)
									.replace("&", "&amp;").replace("<", "&lt;")
							+ "</Text>\n");
					output.append("<TextDecoration>" + m_decoration
							+ "</TextDecoration>\n");
					output.append("</MessageLine>\n");
				}
			}
		} else {
			// Save form, keeping position, span, width, raw value and font so buildComponent can
			// restore the control.
			output.append("<Control name= \""
					+ ResourceUtil
							.saveConvert(m_controlBean.getName(), escapeSpace)
					+ "\"  type= \""
					+ ResourceUtil
							.saveConvert(m_controlBean.getType(), escapeSpace)
					+ "\">\n");
			output.append("<RowPos>" + m_controlBean.getRowPos()
					+ "</RowPos>\n");
			output.append("<ColPos>" + m_controlBean.getColPos()
					+ "</ColPos>\n");
			output.append("<Span>" + m_controlBean.getSpan() + "</Span>\n");
			output.append("<Value>"
					+ ResourceUtil.saveConvert(value, escapeSpace)
							.replace("&", "&amp;").replace("<", "&lt;")
					+ "</Value>\n");
			output.append("<width>" + m_controlBean.getWidth() + "</width>\n");
			output.append("<FontSize>" + m_currentFont.getSize() + "pt"
					+ "</FontSize>\n");
			if (m_currentFont.getStyle() == Font.PLAIN) {
				output.append("<FontWeight>normal</FontWeight>\n");
			} else if (m_currentFont.getStyle() == Font.BOLD) {
				output.append("<FontWeight>bold</FontWeight>\n");
			} else if (m_currentFont.getStyle() == Font.ITALIC) {
				output.append("<FontWeight>italic</FontWeight>\n");
			} else {
				output.append("<FontWeight>normal</FontWeight>\n");
			}
			output.append("<TextDecoration>" + m_decoration
					+ "</TextDecoration>\n");
			output.append("</Control>\n");
		}
		return output.toString();
	}

	/**
	 * 设置组件字体
	 * 
	 * @param font
	 *            新字体
	 */
	public void setComponentFont(Font font) {
		// xmlOutput reads this field rather than the area's font, so both must change together.
		m_currentFont = font;
		m_textArea.setFont(font);
		m_textArea.repaint();
	}

	/**
	 * 获得组件字体
	 */
	public Font getComponentFont() {
		return m_currentFont;
	}

	/**
	 * 文本域提供的工具栏命令
	 * 
	 * @param cmd
	 *            命令名
	 * @param userObj
	 *            命令参数
	 */
	public void processToolBarCmd(String cmd, Object userObj) {
		if (cmd == null) {
			return;
		}
		if (cmd.equals("insertData")) {
			PropertiesDialog properties = new PropertiesDialog(PrintDesigner
					.getMainFrame().getParamTableName());
			int result = properties.showDialog(PrintDesigner.getMainFrame());
			if (result == JOptionPane.OK_OPTION) {
				Object propertyName = properties.getPropertyName();
				if (propertyName != null) {
					setControlValue(propertyName);
				}
			}
		} else if (cmd.equals("fontType")) {
			// fontType and fontSize both expect a complete Font in userObj.
			setComponentFont((Font) userObj);
		} else if (cmd.equals("fontSize")) {
			setComponentFont((Font) userObj);
		} else if (cmd.equals("underline")) {
			// Each underline command toggles between "underline" and "none".
			if (m_decoration.equals("underline")) {
				m_decoration = "none";
			} else {
				m_decoration = "underline";
			}
		}
	}

	/**
	 * Splits on \n, \r or \r\n. A trailing terminator adds no empty line, and an empty string
	 * gives an empty list.
	 */
	private List convertLines(String lines) {
		List list = new ArrayList();
		BufferedReader in = new BufferedReader(new StringReader(lines));
		try {
			String line = in.readLine();
			while (line != null) {
				list.add(line);
				line = in.readLine();
			}
			return list;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}

	/**
	 * Paints the normal text and then draws a 1-pixel dashed gray outline. The outline is inset by
	 * one pixel so its right and bottom edges stay inside the component.
	 */
	private class JMyTextArea extends JTextArea {

		private static final long serialVersionUID = 1L;

		private Rectangle2D mfRect = new Rectangle2D.Float();

		private Color mfColor = new Color(0x868686);

		/**
		 * A single 1.0 entry alternates one unit drawn with one unit skipped.
		 */
		private float[] dash1 = { 1.0f };

		private BasicStroke s = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);
		
		public JMyTextArea(){
			super();
		}

		@Override
		public void paint(Graphics g) {
			super.paint(g);
			Graphics2D g2d = (Graphics2D) g;
			g2d.setColor(mfColor);
			mfRect.setRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
			g2d.setStroke(s);
			g2d.draw(mfRect);
		}
	}

	/**
	 * 获得组件名称
	 */
	public String getComponentName() {
		String componentName = null;
		if (m_controlBean != null) {
			componentName = m_controlBean.getName();
		}
		return componentName;
	}

	/**
	 * 设置组件是否被选中
	 */
	public void setSelected(boolean selected) {
		// Selection is shown by a blue-gray background; deselection restores white.
		boolean bool = selected;
		if (bool) {
			if (m_textArea != null) {
				Color col = new Color(130, 180, 199);
				m_textArea.setBackground(col);
			}
		} else {
			m_textArea.setBackground(Color.WHITE);
		}
	}

	/**
	 * 获得组件本身
	 */
	public JComponent getComponent() {
		return m_textArea;
	}

	/**
	 * 设置文本域内容。无选中内容时追加到末尾，否则以新内容替换全部文本
	 * 
	 * @param obj
	 *            要写入的内容
	 */
	public void setControlValue(Object obj) {
		// A null argument contributes an empty string. For example, text "Name: " with no
		// selection plus "${name}" gives "Name: ${name}".
		String value = "";
		if (obj != null) {
			value = value + obj.toString();
		}
		int selStart = m_textArea.getSelectionStart();
		int selEnd = m_textArea.getSelectionEnd();
		if (selStart == selEnd) {
			String pre = m_textArea.getText();
			value = pre + value;
		}
		// The bean and the area get the same text, so the bean matches what is displayed.
		m_controlBean.setValue(value);
		m_textArea.setText(value);
	}
}
