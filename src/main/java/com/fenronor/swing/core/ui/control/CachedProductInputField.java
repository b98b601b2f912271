/*
 * Text input for a product model id, with an optional icon label beside it. A double left click on
 * an editable field queries every ProductModelView row, opens a chooser, writes the chosen id into
 * the field and calls doApply(null) on every registered ICachePopupListener. getJComponent returns
 * the bare text field unless labelPicutrePath is set, in which case it returns a panel holding the
 * field and the icon label. The icon is loaded in init, so the path must be set before init.
 */
package com.fenronor.swing.core.ui.control;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.fenronor.swing.common.ui.control.simple.ICachePopupListener;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.ProductModelView;
import com.fenronor.swing.core.ui.dialog.ItemChooseDlg2;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class CachedProductInputField extends AbstractDynamicComponent
  implements SwingConstants
{
  /**
   * Listeners registered through addCachePopupListener, called in registration order after a
   * product is chosen.
   */
  private List                      m_listenerList = new ArrayList();
  private JTextField              textField      = new JTextField();
  private JLabel                  labelField     = new JLabel();
  private String                  labelPicutrePath;
  private JPanel                  mainPanel;
  private Logger                  m_logger        = Logger
                                                    .getLogger(this.getClass());

  public void setFocusTip(String tip)
  {
    // The flag is cleared first, so a null or blank tip leaves the field with no tip of its own.
    m_hasOwnTextTip = false;

    if ((tip != null) && (tip.trim().length() > 0))
    {
      // The popup is owned by the window that holds the text field at the time of the call; if the
      // field is not in a window yet, that owner is null.
      createTipPopWindow(ResourceUtil.convertString(tip), (Window) textField
          .getTopLevelAncestor());

      m_hasOwnTextTip = true;
    }
  }

  public String getLabelPicutrePath()
  {
    return labelPicutrePath;
  }

  public void setLabelPicutrePath(String labelPicutrePath)
  {
    this.labelPicutrePath = labelPicutrePath;
  }

  public CachedProductInputField()
  {
    textField.addFocusListener(createFocusListener());

     textField.addMouseListener(new MyMouseListener());
     
    textField.addKeyListener(new DynamicCtrlKeylistener(this));

    labelField.setBorder(null);
    labelField.setOpaque(false);

    if (labelPicutrePath != null)
    {
      textField.setOpaque(false);
    }
    // The text field takes the spare width, then a 5dlu gap, then the label at its preferred
    // width.
    FormLayout layout = new FormLayout("fill:p:grow,5dlu,fill:p", "p");
    mainPanel = new JPanel(layout);
    mainPanel.setOpaque(false);
    CellConstraints cc = new CellConstraints();
    mainPanel.add(textField, cc.xy(1, 1));
    mainPanel.add(labelField, cc.xy(3, 1));
  }

  public void init(Object param) throws Exception
  {
    super.init(param);

    // The icon is set only for a non-blank path whose image loads; otherwise the label stays
    // empty.
    if ((labelPicutrePath != null) && (!"".equals(labelPicutrePath.trim())))
    {
      ImageIcon imageIcon = ResourceUtil.getIcon(labelPicutrePath);

      if (imageIcon != null)
      {
        labelField.setIcon(imageIcon);
      }
    }
  }

  public void addCachePopupListener(ICachePopupListener listener)
  {
    m_listenerList.add(listener);
  }

  private void showProductSelDialog()
  {
    // The query has no filter, so the chooser lists every model; if it returns nothing, no dialog
    // opens.
    String query = "from ProductModelView o";

    try
    {
      IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
      List list = manager.universalQuery(query, null);

      if ((list != null) && (list.size() > 0))
      {
        ItemChooseDlg2 dlg = new ItemChooseDlg2(
                            "PRODUCT_MODEL_CHOOSE_TABLE_RESOURCE_ID",
                            "PRODUCT_MODEL_LIST");
        dlg.showItemSelectionDlg(list, "请选择一个款号");

        ProductModelView chosen = ((ProductModelView) dlg.getSelection());


        // A null selection leaves the field unchanged and notifies no listener.
        if (chosen != null)
        {
          textField.setText(chosen.getProductModelID());

          for (int i = 0; i < m_listenerList.size(); i++)
          {
            ICachePopupListener l = (ICachePopupListener) m_listenerList
                .get(i);
            // Listeners get null, so they must read the new id back from the field, for example
            // through getControlInputValue.
            l.doApply(null);
          }
        }
      }
    }
    catch (Exception ex)
    {
      m_logger.error(ResourceUtil.printExceptionStack(ex));
    }
  }

  public JComponent getJComponent()
  {
    // Any non-null path, even a blank one, switches to the panel.
    if (labelPicutrePath == null)
    {
      return this.textField;
    }
    else
    {
      return mainPanel;
    }
  }

  public Object getControlInputValue()
  {
    // Returns the trimmed text, so " A1 " gives "A1".
    return textField.getText().trim();
  }

  protected List getPropSetComp()
  {
    // Both the field and the label receive the shared property settings.
    List list = new ArrayList(2);
    list.add(this.textField);
    list.add(this.labelField);

    return list;
  }

  public boolean isControlEnabled()
  {
    return this.textField.isEnabled();
  }

  public void setControlEnabled(boolean enabled)
  {
    super.setControlEnabled(enabled);

    this.textField.setEnabled(enabled);
  }

  public void setControlValue(Object value)
  {
    // Null or whitespace-only values clear the field; any other value is written untrimmed through
    // toString.
    if ((value == null) || ("".equals(value.toString().trim())))
    {
      textField.setText("");
    }
    else
    {
      textField.setText(value.toString());
    }
  }

  public void setControlEditable(boolean editable)
  {
    super.setControlEditable(editable);
    textField.setEditable(editable);
  }

  public void setControlFont(Font font)
  {
    super.setControlFont(font);
    textField.setFont(font);
  }

  public JComponent getFocusGrabber(boolean editable)
  {
    return textField;
  }

  private class MyMouseListener extends MouseAdapter
  {

    public void mouseClicked(MouseEvent evt)
    {
      // Read-only fields ignore clicks, so the chooser cannot change a value the user may not
      // edit.
      if(!textField.isEditable()) return;
      if (evt.getButton() == MouseEvent.BUTTON1) //left mouse
      {
        if (evt.getClickCount() >= 2)
        {
          showProductSelDialog();
        }
      }
    }
  }
}
