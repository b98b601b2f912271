/*
 * Text field for entering a product code. A left double-click opens a selection dialog over all
 * product models and writes the chosen model's ID into the field, and Enter looks products up by
 * the typed text. Results and key events go to the registered ProductInputFieldListener objects in
 * the order they were added, through doSelectionProduct, doEnterKey, doEnterKeyResult and
 * dispatchKeyEvent. The no-argument constructor attaches both input listeners, and the JFrame
 * passed in becomes the dialog's owner.
 */
package com.evviza.ui.control;

import com.evviza.service.UIService;
import com.evviza.ui.FrontSelectionDialog;
import com.evviza.util.ResourceUtils;
import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JTextField;

public class ProductInputField extends JTextField {

	private static final long serialVersionUID = 5011683165566734484L;

	/**
	 * Registered listeners, notified in insertion order; a listener added twice is notified twice.
	 */
	private List m_listenerList = new ArrayList();

	/**
	 * Checked only by the double-click handler, so clearing it blocks the dialog but not the Enter
	 * or shortcut handling.
	 */
	public boolean enabled = true;

	/**
	 * Only the keys are consulted: a non-Enter key is forwarded to listeners when its
	 * KeyEvent.getKeyText name is a key here, and while this is null no such key is forwarded.
	 */
	private Map processKeyMap;

	private JFrame parent;

	/**
	 * Resource ID under which the selection dialog loads its table layout.
	 */
	private static final String MODEL_CHOSOSE_TABLE_ID = "Panel_Product_Model_Choose_Table.xml";

	/**
	 * @return 返回 processKeyMap。
	 */
	public Map getProcessKeyMap() {
		return this.processKeyMap;
	}

	/**
	 * @param processKeyMap
	 *            要设置的 processKeyMap。
	 */
	public void setProcessKeyMap(Map processKeyMap) {
		this.processKeyMap = processKeyMap;
	}

	/**
	 * The frame becomes owner of the selection dialog; the no-argument constructor leaves it null.
	 */
	public ProductInputField(JFrame parent) {
		this();
		this.parent = parent;
	}

	public ProductInputField() {
		super();
		this.addMouseListener(new FieldMouseLinster());
		this.addKeyListener(new FieldKeyListener());
	}

	public void addFieldListener(ProductInputFieldListener l) {
		m_listenerList.add(l);
	}

	private void showProductSelDialog() {

		try {
			UIService uiService = UIService.getInstaService();
			List list = uiService.queryAllProductModel();
			// With no product models the dialog is never shown.
			if (null == list || list.size() <= 0) {
				return;
			}
			String title = "请选择一种商品";
			FrontSelectionDialog fpsd = null;
			fpsd = new FrontSelectionDialog(title, parent);
			fpsd.setUseSelfResourceId(MODEL_CHOSOSE_TABLE_ID);
			fpsd.setLoadFromDB(true);

			fpsd.showDlg(list, new Dimension(500, 520));

			// Any status other than Enter, such as a cancel, leaves the text and the listeners
			// untouched.
			if (!"Enter".equals(fpsd.getDlgStatus())) {
				return;
			}
			List resultList = (List) fpsd.getDlgResult();

			if (null == resultList || resultList.isEmpty()) {
				return;
			}
			// Only the first selected row is used.
			ProductModelBase chosen = (ProductModelBase) resultList.get(0);
			if (null != chosen) {
				this.setText(chosen.getProductModelID());//ID是商品编号
				for (int i = 0; i < m_listenerList.size(); i++) {
					ProductInputFieldListener listener = (ProductInputFieldListener) m_listenerList
							.get(i);
					listener.doSelectionProduct(chosen);
				}
			}
		} catch (Exception ex) {
			// Failures are logged and swallowed rather than passed to the caller.
			ResourceUtils.logException(ex, "ProductInputField showProductSelDialog 出现异常");
		}
	}

	private class FieldMouseLinster extends MouseAdapter {
		public void mouseClicked(MouseEvent evt) {
			if (evt.getButton() == MouseEvent.BUTTON1) {
				if (evt.getClickCount() >= 2 && enabled) {
					showProductSelDialog();
				}
			}
		}
	}

	private class FieldKeyListener extends KeyAdapter {
		public void keyPressed(KeyEvent e) {
			if (KeyEvent.VK_ENTER == e.getKeyCode()) {
				//处理回车事件
				String text = getText();

				// Blank or whitespace-only text skips the lookup and signals a plain Enter
				// instead.
				if (null == text || "".equals(text.trim())) {
					for (int i = 0; i < m_listenerList.size(); i++) {
						ProductInputFieldListener listener = (ProductInputFieldListener) m_listenerList
								.get(i);
						listener.doEnterKey();
					}
					return;
				}
				List productList = null;
				try {
					productList = queryProducts(text);
				} catch (Exception e1) {
					e1.printStackTrace();
					ResourceUtils.logException(e1, "ProductInputField 查询商品异常");
					// A failed lookup still reaches the listeners, as an empty result.
					productList = Collections.EMPTY_LIST;
				}
				for (int i = 0; i < m_listenerList.size(); i++) {
					ProductInputFieldListener listener = (ProductInputFieldListener) m_listenerList
							.get(i);
					listener.doEnterKeyResult(productList);
				}
			} else {
				//如果对其他快捷键做处理
				if (null == processKeyMap || null == m_listenerList || m_listenerList.isEmpty()) {
					return;
				}
				String command = KeyEvent.getKeyText(e.getKeyCode());
				if (processKeyMap.containsKey(command)) {
					for (int i = 0; i < m_listenerList.size(); i++) {
						ProductInputFieldListener listener = (ProductInputFieldListener) m_listenerList
								.get(i);
						listener.dispatchKeyEvent(e);
					}
					// Consumed only when the key was forwarded, so other keys keep their normal
					// text-field effect.
					e.consume();
				}
			}//处理其他快捷键
			// Reached after a non-blank Enter or a non-Enter key; the early returns above skip it.
			requestFocus();
		}

		//查询出符合查询条件的商品
		private List queryProducts(String text) throws Exception {
			
			if(null == text || "".equals(text.trim())){
				return Collections.EMPTY_LIST;
			}
			// For example " ab12 " is looked up as "AB12".
			text = text.trim().toUpperCase();
			
			UIService service = UIService.getInstaService();
			
			//先按条码查询，查不到再按当前软件类型查询
			List list = service.queryProductByBarcode(text);
			// Barcode matches win; only when none are found is the current software type's own
			// query used.
			if (null != list && !list.isEmpty()) {
				return list;
			} else {
				list = service.getCurrentSoftwareType().queryProducts(text);
				return list;
			}

		}
	}
}
