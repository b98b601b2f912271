/*
 * Modal picker for product placeholders of the form label:${property}. The constructor builds the
 * list, lays out the form and shows itself. Because the dialog is modal, setVisible(true) blocks
 * until a button handler disposes it, so callers read getSelections only after the constructor
 * returns. Static helpers give default top and bottom template texts and a filled sample
 * ProductItem whose property names match the same keys.
 */
package com.fenronor.swing.barcode;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.ProductDataView;
import com.fenronor.swing.core.ui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ParamSelDlg extends JDialog {

	private static final long serialVersionUID = 1L;

	private JPanel m_contentPanel = new JPanel();

	private JLabel m_info = new JLabel(
			"<html><p>下面为您可以选择的参数，加入参数后，</p><p>参数括号前的文字可以自行修改，</p><p>括号内的内容不能修改,可多选.</p></html>");

	private JList m_list = null;

	private JButton m_sel = new JButton("加入");

	private JButton m_exit = new JButton("退出");

	/**
	 * Null until the add button succeeds; it stays null after exit or the window close box, so
	 * callers must handle null.
	 */
	private Object[] m_selections = null;

	/**
	 * Shared by all instances and filled once by the static block; its order is the order of the
	 * list entries.
	 */
	private static List m_totalList = new ArrayList();

	static {
		m_totalList.add("productName");
		m_totalList.add("productCategory");
		m_totalList.add("productModelID");
		m_totalList.add("attribute1");
		m_totalList.add("attribute2");
		m_totalList.add("attribute3");
		m_totalList.add("attribute4");
		m_totalList.add("attribute5");
		m_totalList.add("attribute6");
		m_totalList.add("attribute7");
		m_totalList.add("productPrice");
		m_totalList.add("retailPrice");
		m_totalList.add("retailDiscount");
		m_totalList.add("wholeSalePrice");
		m_totalList.add("wholeSaleDiscount");
	}

	public ParamSelDlg() {
		super(MainFrame.getMainFrame());
		this.setTitle("参数选择输入框");
		this.setModal(true);

		m_list = new JList(getListData());
		JScrollPane tableScroll = new JScrollPane(m_list);
		tableScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		tableScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// Content sits in the middle column between 5dlu margins; the label, list and buttons go
		// in rows 2, 4 and 6, and only the list row grows vertically.
		FormLayout layout = new FormLayout("5dlu,fill:100dlu:grow,5dlu", "5dlu,p,4dlu,50dlu:grow,4dlu,p,5dlu");
		m_contentPanel.setLayout(layout);

		CellConstraints cc = new CellConstraints();

		m_info.setFont(ResourceUtil.getFont(LookFeelPreference.getInformativeFontSize()));
		m_contentPanel.add(m_info, cc.xy(2, 2));
		m_contentPanel.add(tableScroll, cc.xy(2, 4));

		m_list.setFont(ResourceUtil.getFont());
		m_contentPanel.add(buildBtnPanel(), cc.xy(2, 6));

		this.setContentPane(m_contentPanel);

		this.setSize(400, 280);

		ResourceUtil.moveWindowToCenter(this);
		// This modal show does not return until dispose() runs in ButtonActionListener, so all
		// setup must come before it.
		this.setVisible(true);
	}

	public Object[] getSelections() {
		return m_selections;
	}

	private JPanel buildBtnPanel() {
		ButtonBarBuilder builder = new ButtonBarBuilder();
		builder.addGlue();
		JButton btnArray[] = new JButton[2];
		m_exit.setFont(ResourceUtil.getFont());
		m_exit.addActionListener(new ButtonActionListener());
		m_sel.setFont(ResourceUtil.getFont());
		m_sel.addActionListener(new ButtonActionListener());
		btnArray[0] = m_sel;
		btnArray[1] = m_exit;
		builder.addGriddedButtons(btnArray);
		JPanel buttonPanel = builder.getPanel();
		buttonPanel.setOpaque(false);
		return buttonPanel;
	}

	/**
	 * Six newline-separated lines, each a label and a ${property} key that also appears in
	 * m_totalList.
	 */
	public static String getTopInitText() {
		// 品牌:${attribute4}
		// 商品名称:${productName}
		// 款号:${productModelID}
		// 尺码:${attribute2}
		// 颜色:${attribute1}
		// 面料:${attribute5}
		return "品牌:${attribute4}\n商品名称:${productName}\n款号:${productModelID}\n尺码:${attribute2}\n颜色:${attribute1}\n面料:${attribute5}";

	}

	public static String getBottomInitText() {
		return "价格:${productPrice}元";
	}

	/**
	 * Setters normalise as they store, so the model ID and bar code are upper-cased and texts
	 * trimmed; the 12-digit bar code matches EAN13Gen's length rule, while ID, notes, average
	 * buying price and barcode count stay null.
	 */
	public static Object getExampleInstance() {
		ProductItem item = new ProductItem();
		item.setProductCategory("衣服");
		item.setProductName("女牛仔裤");
		item.setAttribute4("示例品牌");
		item.setAttribute3("春季");
		item.setAttribute5("牛仔布");
		item.setAttribute6("属性6");
		item.setAttribute7("属性7");
		item.setProductModelID("12345678");
		item.setAttribute1("红色");
		item.setAttribute2("M");
		item.setProductPrice(new Double(179));
		item.setWholeSalePrice(new Double(130));
		item.setWholeSaleDiscount(new Double(0.72));
		item.setRetailPrice(new Double(160));
		item.setRetailDiscount(new Double(0.89));
		item.setBarCode("123456780101");
		return item;
	}

	/**
	 * One entry per property in m_totalList order; productPrice with mapped name N becomes
	 * "N:${productPrice}".
	 */
	private static Vector getListData() {
		ProductDataView data = new ProductDataView();
		Vector list = new Vector();
		for (int i = 0; i < m_totalList.size(); i++) {
			String attr = (String) m_totalList.get(i);
			String name = data.getPropMappingName(attr);
			String parm = name + ":${" + attr + "}";
			list.add(parm);
		}
		return list;
	}

	private class ButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Cleared on every click, so exit or a failed add never leaves an earlier result
			// behind.
			m_selections = null;
			if (e.getSource() == m_exit) {
				ParamSelDlg.this.dispose();
			} else {
				Object[] sel = m_list.getSelectedValues();
				// With nothing selected the message is shown and the dialog stays open for another
				// try.
				if (sel == null || sel.length == 0) {
					JOptionPane.showMessageDialog(ParamSelDlg.this, "请在表中选中要添加的参数");
				} else {
					// JList returns the selected strings in ascending list order, not in click
					// order.
					m_selections = m_list.getSelectedValues();
					ParamSelDlg.this.dispose();
				}
			}
		}
	}
}
