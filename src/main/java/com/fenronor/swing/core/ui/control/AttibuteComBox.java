/*
 * Edits one named attribute either as an editable, auto-completing drop-down of stored values with
 * an add button beside it, or as a plain text field, chosen in init from the property type.
 * refresh loads the values from DBUtil into the combo model, putting the default Attribute first.
 * The inner document matches typed text against the items' pinyin initials and selects the first
 * hit. Values move between a bean and the controls through saveToBeanClass, restoreFromBeanClass
 * and setControlValue. The add button opens AttributeDlg for the attribute and then reloads the
 * list.
 */
package com.fenronor.swing.core.ui.control;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.l2fprod.common.swing.JLinkButton;
import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.fenronor.swing.common.ui.control.common.AutoCompleteJCombox;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.Attribute;
import com.fenronor.swing.core.datasource.reuse.GlobalMapping;
import com.fenronor.swing.core.datasource.util.DBUtil;
import com.fenronor.swing.core.resource.IResourceLoader;
import com.fenronor.swing.core.resource.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/*  主要用于没有参照值的属性，这种类型下可以手动输入 。
 */

public class AttibuteComBox extends AbstractDynamicComponent 
{
	/**
	 * Maps each loaded attribute value to its Attribute; m_itemList keeps the same values in
	 * display order, with the default first.
	 */
	private Map m_attributeMap=new HashMap();
	private IResourceLoader m_loader = ResourceLoader
	.getCoreLoader();
	
	private String name=null;
	private String showName=null;
	/**
	 * True means drop-down mode and false means text-field mode; it stays true until init has read
	 * the property type.
	 */
	private boolean m_boxType=true;
	protected AutoCompleteJCombox m_comoBox=new AutoCompleteJCombox();
	protected JLinkButton m_button =new JLinkButton();
	protected JPanel m_panel=new JPanel();

	private JTextField m_textInput=new JTextField();
	private boolean m_editable=true;
	private JTextField m_edComp=null;
	private List m_itemList=new ArrayList();
	//检索对话框中不保留老值
	private static boolean m_keepOldValue=false;
	private static final String LEFT="left";
	private String btnDirection=LEFT;
	/**
	 * 面板上的按钮位于左侧为left ,右侧为right
	 * @return
	 */
	public String getBtnDirection() {
		return btnDirection;
	}
	public void setBtnDirection(String btnDirection) {
		this.btnDirection = btnDirection;
	}
	public static void setKeppOldValue(boolean keepOld)
	{
		m_keepOldValue=keepOld;
	}
	public void setName(String name)
	{
		this.name=name;
	}
	public void setShowName(String showName)
	{
		this.showName=showName;
	}
	/**
	 * 
	 * 根据属性build一个下拉列表
	 */
	public AttibuteComBox() 
	{
		m_comoBox.addFocusListener(createFocusListener());
		m_comoBox.addItemListener(createActionItemHandler());
		m_comoBox.addItemListener(new SelectionListener());
		m_comoBox.addKeyListener(new AbstractDynamicComponent.DynamicCtrlKeylistener(this));
	    m_comoBox.addMouseListener(createMouseListener());
		m_comoBox.setToolTipText("\u8bf7\u70b9\u51fb\u7eff\u8272\u5411\u4e0b\u7bad\u5934\u52a0\u5165\u65b0\u7684\u9879\u76ee");	
		
		// The combo is made editable before its editor component is fetched below, so m_edComp is
		// the text field the user types into.
		m_comoBox.setEditable(true);
		
		m_edComp=(JTextField)m_comoBox.getEditor().getEditorComponent();
		m_edComp.addFocusListener(createFocusListener());
		m_edComp.addMouseListener(createMouseListener());
		// m_edComp must already be set here, because the MyDocument constructor adds its listeners
		// to it and reads the combo's model.
		m_edComp.setDocument(new MyDocument());
		m_button.addActionListener(new ButtonActionListener());
		m_button.setOpaque(false);//Don't paint background
		m_button.setBorder(null);
		
		// create an Icon
		m_button.setIcon(ResourceUtil.getIcon("system/Add.png"));
		m_button.setToolTipText("\u8bf7\u70b9\u51fb\u8fd9\u91cc\u52a0\u5165\u65b0\u7684\u9879\u76ee");
		
		
		m_textInput.addMouseListener(createMouseListener());
		
	}
	public void init(Object param) throws Exception
	{
		super.init(param);
		String prop=getProperty();
		// The mode is decided before refresh, so it depends only on the property and not on the
		// values loaded.
		m_boxType=GlobalMapping.isSelectionType(prop);
		refresh();
	}
	/*
	 * attributeName shouldn't be null
	 */
	public void refresh()
	{
		try 
		{
			// A name set through setName overrides the bound property for the lookup, but the
			// default entry below is still tagged with getProperty().
			String prop = name;
			if(prop == null)
				prop = getProperty();
			List list=DBUtil.getAttributeByName(prop);
			// A null result leaves the current items in place; any exception in the load is
			// swallowed the same way.
			if (list == null)
				return;
			m_comoBox.removeAllItems();
			m_attributeMap.clear();
			m_itemList.clear();

			//	如果没有匹配的值 返回null 如果有值返回List
			Attribute defaultCategory=Attribute.createDefault();
			defaultCategory.setAttributeName(getProperty());
			
			m_itemList.add(defaultCategory.getAttributeValue());
			m_attributeMap.put(defaultCategory.getAttributeValue(),defaultCategory);
			for (int i = 0; i < list.size(); i++) 
			{
				Attribute type = (Attribute) list.get(i);
				String attributeValue=type.getAttributeValue();
				// A stored value equal to the default's value is skipped, so the default appears
				// exactly once, at the top.
				if(defaultCategory.getAttributeValue().equals(attributeValue)) continue;
				m_attributeMap.put(attributeValue, type);
				m_itemList.add(attributeValue);
			}
			m_comoBox.populateChoice(m_itemList);
		}
		catch (Exception e) 
		{
			return;
		}
	}
	public void saveToBeanClass(Object obj) throws Exception
	{
		String value =null;
		if(m_boxType)
		{
			value=(String)m_comoBox.getSelectedItem();
		}
	    else
		{
			value=m_textInput.getText();
			if(value!=null)
				value=value.trim();
		}	
		setValueByName(obj,value);
	}

	public void restoreFromBeanClass(Object obj)   throws Exception
	{
		//根据对象及定义的属性名称 取值 如果有多个值将返回null
		Object value=getValueByName(obj);
		// When the bean holds several values, getValueByName gives null, and that case is handled
		// like an empty value.
		String text=(String)value;//如果多个值value 将为null
		if(m_boxType)
		{
			if(text==null)
			{
				// In drop-down mode a missing value selects the first item, which after refresh is
				// the default, unless keeping old values is switched on.
				if(!m_keepOldValue)
				{
					if(m_comoBox.getItemCount()>0)
					m_comoBox.setSelectedIndex(0);
				}
			}
			else	
			{
				m_comoBox.setSelectedItem(text);
			}
		}
		else	
		{
			if (value!=null&&!(text.trim().equalsIgnoreCase("")))
				m_textInput.setText(text);
			else
				m_textInput.setText("");
		}
	}
	/**
	 * Rebuilds the layout on each call: "left" puts the button in column 1 and the combo in the
	 * growing column 2, and any other direction value swaps them.
	 */
	public JComponent getJComponent() 
	{
		if(m_boxType)
		{
			CellConstraints cc = new CellConstraints();
			if(LEFT.equals(btnDirection))
			{
				FormLayout layout = new FormLayout("p,fill:p:grow","fill:p:grow");
				m_panel.setLayout(layout);
				m_panel.add(m_button,cc.xy(1,1));
				m_panel.add(m_comoBox,cc.xy(2,1));
			}
			else
			{
				FormLayout layout = new FormLayout("fill:p:grow,p","fill:p:grow");
				m_panel.setLayout(layout);
				m_panel.add(m_comoBox,cc.xy(1,1));
				m_panel.add(m_button,cc.xy(2,1));
			}
			m_panel.setOpaque(false);
			return m_panel;
		}
		return m_textInput;
	}
	public JComponent getFocusGrabber(boolean editable)
	{
		// For editing, focus goes to the editor's text field, not the combo shell, so typing
		// reaches MyDocument.
		if(m_boxType)
		{
		 	if(editable)
		 		return m_edComp;
		 	return m_comoBox;
		}
		return m_textInput; 
	}
	protected boolean includePaste()
	{
		return m_editable;
	}
	public void setControlEditable(boolean editable) 
	{
	    m_comoBox.setEditable(editable);
	    m_textInput.setEditable(editable);
	    m_editable=editable;
	}
	public Object getControlInputValue() 
	{
		if(m_boxType)
		{
			Object value= m_comoBox.getSelectedItem();
			// An empty combo reports "" instead of its possibly stale selection.
			if(m_comoBox.getItemCount()<=0)
			{
				value="";
			}
			return value;
		}
		else
		{
			String value=m_textInput.getText();
			if(value!=null)
				value=value.trim();
			return value;
		}
	}
	public void setControlEnabled(boolean enabled)
	{
		m_comoBox.setEnabled(enabled);
		m_textInput.setEnabled(enabled);
		super.setControlEnabled(enabled);
	}
	public void setControlValue(Object value) 
	{
	
		if(m_boxType)
		{
			// In drop-down mode a null value leaves the current selection unchanged.
			if(value!=null)
				m_comoBox.setSelectedItem(value);
		}
		else
		{
			
			String text=(String)value;
			if (value!=null&&!(text.trim().equalsIgnoreCase("")))
				m_textInput.setText(text);
			else
				m_textInput.setText("");
		}
		
	}
	protected List getPropSetComp()
	{
		List list=new ArrayList();
		list.add(m_comoBox);
		list.add(m_edComp);
		list.add(m_textInput);
		return list;
	}
	private class SelectionListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e) 
		{
			selectionChanged(e.getItem());
		}
	}
	/**
	 * Empty hook for subclasses; it runs for every item event, so a selection change calls it for
	 * both the deselected and the newly selected item.
	 */
	protected void selectionChanged(Object sel)
	{
	}
	private class ButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e) 
		{
			ActionButtonClicked();
		}
	}	
	/**
	 * Uses the same name-over-property choice as refresh, registers the display name for the
	 * attribute, shows the dialog and reloads the list afterwards so new values appear; failures
	 * are only printed.
	 */
	protected void ActionButtonClicked()
	{
		if(m_loader==null)
	    	throw new RuntimeException("null==m_loader");
		try 
		{
			String prop=getProperty();
			if(this.name!=null)
				prop=this.name;			
			if(this.name!=null&&this.showName!=null)//属性显示支持国际化
			{
				Attribute.setAttrName(this.name, this.showName);
			}
			else
			{
				Attribute.setAttrName(getProperty(),null);
			}
			AttributeDlg dlg=new AttributeDlg();
			dlg.buildShowDialog(prop);
			refresh();
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Auto-complete document for the combo's editor. The selecting flag is true only while the
	 * model selection is changed from inside this class. While it is set, remove and insertString
	 * ignore the editor's own text update, so the typed text is not overwritten halfway.
	 */
	private class MyDocument extends PlainDocument
	{
		private static final long serialVersionUID = 1L;
		private ComboBoxModel model;
		boolean selecting = false;
		boolean hidePopupOnFocusLoss;
		public MyDocument()
		{
			model = m_comoBox.getModel();
			m_edComp.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
						if (!selecting)
							highlightCompletedText(0);
				}
			});
			m_edComp.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					if (m_comoBox.isDisplayable())
					{
						m_comoBox.setPopupVisible(true);
					}		
				}
			});
			// The popup is hidden on focus loss only when the running Java version string starts
			// with "1.5".
			hidePopupOnFocusLoss = System.getProperty("java.version")
					.startsWith("1.5");
			m_edComp.addFocusListener(new FocusAdapter()
			{
				public void focusGained(FocusEvent e)
				{
						highlightCompletedText(0);
				}
				public void focusLost(FocusEvent e)
				{	
					if (hidePopupOnFocusLoss)
						m_comoBox.setPopupVisible(false);		
					// On leaving the field, the text is forced back to a listed value: the current
					// selection if it is in m_itemList, otherwise the first item, or empty when
					// the combo has no items.
					if(m_comoBox.getItemCount()<=0)
					{
						m_edComp.setText("");
					}
					else
					{
						Object sel=m_comoBox.getSelectedItem();
						if(sel==null)
							sel="";
						if(!m_itemList.contains(sel))
							sel=m_comoBox.getItemAt(0);
						m_edComp.setText((String)sel);
					}
				}
			});
			// Puts the combo's current selection into the new document and selects it all.
			Object selected = m_comoBox.getSelectedItem();
			if (selected != null)
			{
				setText(selected.toString());
			}
			highlightCompletedText(0);
	}
		public void remove(int offs, int len)
		throws BadLocationException
		{
			if (selecting)
				return;
			super.remove(offs, len);
		}
		
		public void insertString(int offs, String inserted, AttributeSet attrs)
		throws BadLocationException
		{
			if (selecting)
				return;
			super.insertString(offs, inserted, attrs);

			// The whole text, not just the inserted part, is matched against every item.
			List matches = lookupItem(getText(0, getLength()));
			Object item = null;
			if (matches.size() > 0)
			{
				item = matches.get(0);
				setSelectedItem(item);

				// Only a unique match replaces the typed text with the full item; with several
				// matches the first is selected but the text stays as typed.
				if (matches.size() == 1)
					setText(item.toString());
			}
			else
			{
				item = m_comoBox.getSelectedItem();
				// On no match the offset is moved back so the highlight below starts at the
				// inserted text: inserting "x" at 3 in a 4-character result highlights from 3 to
				// the end.
				offs = offs - inserted.length();
				m_comoBox.getToolkit().beep();
			}

			highlightCompletedText(offs + inserted.length());
		}
		/**
		 * Uses the superclass methods directly, so the selecting check and the matching in the
		 * overrides are skipped.
		 */
		private void setText(String text)
		{
			try
			{
				super.remove(0, getLength());
				super.insertString(0, text, null);
			}
			catch (BadLocationException e)
			{
				throw new RuntimeException(e.toString());
			}
		}
		private void highlightCompletedText(int start)
		{
			// Moving the caret to the end and then back to start leaves the text from start to the
			// end selected, so the next keystroke replaces the completed part.
			m_edComp.setCaretPosition(getLength());
			m_edComp.moveCaretPosition(start);
		}
		private void setSelectedItem(Object item)
		{
			selecting = true;
			model.setSelectedItem(item);
			selecting = false;
		}
		private List lookupItem(String pattern)
		{
			List matches = new ArrayList(); 
			int n = model.getSize();
			for (int i = 0; i < n; i++)
			{
				Object currentItem = model.getElementAt(i);
				if (startsWithIgnoreCase(currentItem.toString(), pattern))
				{
					matches.add(currentItem);
				}
			}
			return matches;
		}	
		// 按拼音首字母缩写匹配，不区分大小写
		private boolean startsWithIgnoreCase(String item, String pattern)
		{
			// Blank items never match; other items match when the uppercased pinyin short form
			// from ResourceUtil starts with the uppercased typed text.
			if(item!=null&&item.trim().length()>0)
			{
				String pin=ResourceUtil.getPinYinShort(item,200 );
				return pin.toUpperCase().startsWith(pattern.toUpperCase());
			}
			else 
				return false;
		}
	}
}
