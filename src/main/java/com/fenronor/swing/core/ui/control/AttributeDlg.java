/*
 * Shows the attribute rows of one named kind in a table and lets the user add, edit and delete
 * them, saving changed rows when the dialog is confirmed. buildShowDialog builds the layout once,
 * loads rows from DBUtil into both the table and a separate contentList, and marks each row's
 * current value so isValueChanged can later pick out edited rows. Add and edit open the inner
 * EditDialog, which writes the trimmed input into the row after a duplicate check against
 * contentList. Delete removes saved rows from the database at once, then from the table and
 * contentList. Typing in the search field filters the table by the pinyin initials of each value.
 */
package com.fenronor.swing.core.ui.control;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.Attribute;
import com.fenronor.swing.core.datasource.util.DBUtil;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

public class AttributeDlg extends SizeSavedDlg
{
  private static final long serialVersionUID = 1L;
  /**
   * Attribute kind whose rows are loaded; it is set on every new row, and the value "SizeGroup"
   * turns on the mapped-size checks before edit and delete.
   */
  private String m_propName = null;
  /**
   * Working list of every row, kept apart from the table because the table may show only search
   * results; saving, duplicate checks and the search all read this list.
   */
  private List contentList;

  private JTextField txtField = new JTextField();

  /**
   * The inherited buttons are replaced by five, and processButton matches on these exact label
   * strings.
   */
  public AttributeDlg()
  {
    setTitle("属性管理");
    m_buttonList.clear();
    m_buttonList.add(new ButtonBean("添加", ""));
    m_buttonList.add(new ButtonBean("编辑", ""));
    m_buttonList.add(new ButtonBean("删除", ""));
    m_buttonList.add(new ButtonBean("确定", ""));
    m_buttonList.add(new ButtonBean("取消", ""));
    m_initWidth = 588;
    m_initHeight = 398;
  }

  public void buildShowDialog(String name)
  {
    try
    {
      // The panel is built only on the first call; later calls reuse it and only reload the rows.
      if (!m_buildReady)
      {
        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout("10dlu,p,p:grow,10dlu",
                "10dlu,p,5dlu,fill:100dlu:grow,5dlu,p,10dlu");
        panel.setLayout(layout);
        CellConstraints cc = new CellConstraints();
        JLabel label = new JLabel("拼音简写查找");
        label.setFont(ResourceUtil.getFont());
        panel.add(label, cc.xy(2, 2));
        txtField.addKeyListener(new PinYinKeyAdpater());
        txtField.setFont(ResourceUtil.getFont());
        panel.add(txtField, cc.xy(3, 2));

        // The table spans columns 2 and 3 of the growing row, so it takes up any spare height.
        panel.add(buildStoreTable(
                "PRODUCT_ATTRIBUTE_TABLE_RESOURCE_ID", true, null, false),
                cc.xyw(2, 4, 2));

        panel.add(buildBtnPanel(), cc.xyw(2, 6, 2));

        m_buildReady = true;

        setContentPane(panel);
      }
      // Reassigned on each call, so a reused dialog can switch to another attribute kind.
      m_propName = name;
      List rowList = DBUtil.getAttributeByName(m_propName);
      // contentList holds the same Attribute objects as rowList, so an edited row changes in both,
      // while adds and removes on contentList leave rowList unchanged.
      contentList = new ArrayList(rowList);
      if (contentList != null)
      {
        for (int i = 0; i < contentList.size(); i++)
        {
          Attribute attr = (Attribute) contentList.get(i);
          // Records the loaded value so the confirm button can save only rows whose value differs
          // from it.
          attr.markOldAttributeValue();
        }
      }
      m_storeTable.insertList(rowList, false);
      ResourceUtil.moveWindowToCenter(this);
      setVisible(true);
    } catch (Exception ex)
    {
      m_logger.error(ResourceUtil.printExceptionStack(ex));
    }
  }

  protected void processButton(String cmd)
  {
    if ("添加".equals(cmd))
    {
      // The new row gets a generated id and this unit's code, but it reaches the table and
      // contentList only if EditDialog accepts a valid value.
      EditDialog dlg = new EditDialog();
      Attribute newType = new Attribute();
      newType.setAttributeID(OrderNumberGenerator.getUniqueID());
      newType.setBranchID(UnitInfoUtil.getThisUnitCode());
      dlg.setAttributeValue(newType, true);
      dlg.showDialog();
    } else if ("编辑".equals(cmd))
    {
      List list = m_storeTable.getSelectedRowList();
      if ((list == null) || (list.size() == 0))
      {
        JOptionPane.showMessageDialog(this, "请选择要编辑的项");
        return;
      }
      // For size groups, editing is refused when any selected group already has sizes mapped to
      // it; changeMappedGroup shows the message.
      if ("SizeGroup".equals(m_propName) && !changeMappedGroup(list, false))
      {
        return; //如果这些尺码组已经包含尺码了，则不能修改
      }
      EditDialog dlg = new EditDialog();
      // Only the first selected row is edited.
      Attribute oldType = (Attribute) list.get(0);
      dlg.setAttributeValue(oldType, false);
      dlg.showDialog();
    } else if ("删除".equals(cmd))
    {
      List list = m_storeTable.getSelectedRowList();
      if ((list == null) || (list.size() == 0))
      {
        JOptionPane.showMessageDialog(this, "请选择要删除的项");
        return;
      }
      if ("SizeGroup".equals(m_propName))
      {
        if (!changeMappedGroup(list, true))
        {
          return;
        }
      } else
      {
        int result = JOptionPane
                .showConfirmDialog(this, "确定要删除这个项目吗?", "", JOptionPane.YES_NO_OPTION);
        // Closing the confirm box returns CLOSED_OPTION, not YES_OPTION, so that case does not
        // delete.
        if (result != JOptionPane.YES_OPTION)
        {
          return;
        }
      }
      // Rows without a database id were added in this session and never saved, so they are only
      // removed from the table and the list.
      List removeFrmDB = new ArrayList();
      // 只删除已经保存到数据库中的项
      for (int i = 0; i < list.size(); i++)
      {
        Attribute attr = (Attribute) list.get(i);
        if (attr.getDatabaseID() != null)
        {
          removeFrmDB.add(attr);
        }
      }

      try
      {
        // The database delete runs first; if it throws, the return leaves the table and
        // contentList unchanged, so they still match what is stored.
        m_dataManager.universalDeleter(removeFrmDB);
      } catch (Exception ex)
      {
        m_logger.error(ResourceUtil.printExceptionStack(ex));
        return; // 数据库删除失败
      }
      m_storeTable.removeByList(list);
      contentList.removeAll(list);
      m_storeTable.notifyAllTable();
    } else if ("确定".equals(cmd)) //只保存有改动的项
    {
      // Deletions are already stored by this point; here only rows reporting isValueChanged are
      // saved, and no save call is made when none changed. Cancel closes without saving edits or
      // additions, but deletions stay.
      List rowList = new ArrayList();
      for (int i = 0; i < contentList.size(); i++)
      {
        Attribute attr = (Attribute) contentList.get(i);
        if (attr.isValueChanged())
        {
          rowList.add(attr);
        }
      }
      if (rowList != null && rowList.size() > 0)
      {
        m_dataManager.universalSaver(rowList);
      }
      dispose();
    } else
    {
      dispose();
    }
  }

  /**
   * Returns false and shows a message if any SizeGroupMap row names one of the selected groups.
   * For values A and B'C the loop builds "...IN('A','B''C','", and cutting the last two characters
   * and adding ")" gives "...IN('A','B''C')"; quotes are doubled so they stay inside the literal.
   */
  private boolean changeMappedGroup(List list, boolean delete)
  {
    String recordQuery = "from SizeGroupMap o WHERE o.groupName IN('";
    for (int i = 0; i < list.size(); i++)
    {
      Attribute attr = (Attribute) list.get(i);
      recordQuery += String.valueOf(attr.getAttributeValue()).replace("'", "''") + "','";
    }
    recordQuery = recordQuery.substring(0, recordQuery.length() - 2) + ")";
    List recordList = m_dataManager.universalQuery(recordQuery, null);
    if (recordList != null && recordList.size() > 0) // 这些组中已经包含尺码了
    {
      if (delete)
      {
        JOptionPane.showMessageDialog(this, "您选择的尺码组已经包含尺码了，不能删除");
      } else
      {
        JOptionPane.showMessageDialog(this, "您选择的尺码组已经包含尺码了，不能修改");
      }
      return false;
    }
    return true;
  }

  /**
   * Small editor for a single Attribute; it changes the row it is given in place rather than a
   * copy.
   */
  private class EditDialog extends SizeSavedDlg
  {
    private static final long serialVersionUID = 1L;
    private JPanel m_cotentPanel = new JPanel();
    private JTextField m_typeName = new JTextField();
    private JLabel m_nameLabel = new JLabel("请输入值");
    private Attribute m_typeRow = null;
    /**
     * True for a new row, which is added to the table and contentList only on confirm.
     */
    private boolean m_insert = true;

    public EditDialog()
    {
      m_initWidth = 300;
      m_initHeight = 180;
      m_cotentPanel.setLayout(new FormLayout("5dlu,p,fill:p:grow,5dlu",
              "20dlu,p,20dlu,p"));
      CellConstraints cc = new CellConstraints();
      m_cotentPanel.add(m_nameLabel, cc.xy(2, 2));
      m_cotentPanel.add(m_typeName, cc.xy(3, 2));

      m_typeName.setFont(ResourceUtil.getFont());
      m_nameLabel.setFont(ResourceUtil.getFont());

      m_cotentPanel.add(buildBtnPanel(), cc.xyw(2, 4, 2));

      setContentPane(m_cotentPanel);

      registerShortCut();
    }

    public void setAttributeValue(Attribute type, boolean insert)
    {
      m_typeRow = type;
      m_insert = insert;
      // A new row starts with an empty field; an existing row shows its current value.
      if (!insert)
      {
        m_typeName.setText(type.getAttributeValue());
      }
    }

    public void showDialog()
    {
      ResourceUtil.moveWindowToCenter(this);
      setVisible(true);
    }

    protected void processButton(String cmd)
    {
      // Any other button closes the editor without touching the row.
      if ("确定(F3)".equals(cmd))
      {
        String input = m_typeName.getText();
        if ((input == null) || (input.trim().length() == 0))
        {
          // Errors are shown in the title bar and the editor stays open so the input can be
          // corrected.
          this.setTitle("输入不能为空");
          return;
        }
        // The value is written to the row before the duplicate check, and the old value is put
        // back if the check rejects it.
        String oldValue = m_typeRow.getAttributeValue();
        m_typeRow.setAttributeValue(input.trim());
        // For an edit, the row is itself in contentList, and checkDuplidate skips it by identity
        // so it does not match itself.
        if (checkDuplidate(m_typeRow))
        {
          m_typeRow.setAttributeValue(oldValue);
          this.setTitle("输入值不能重复或为\"无\"");
          return;
        }
        if (m_insert)
        {
          // The attribute name is set only here, so a cancelled add leaves nothing behind.
          m_typeRow.setAttributeName(m_propName);
          AttributeDlg.this.m_storeTable.insertOneRow(m_typeRow, true);
          contentList.add(m_typeRow);
        }
        // Refreshes the table so an edited value appears without reloading.
        AttributeDlg.this.m_storeTable.notifyAllTable();
      }
      this.dispose();
    }
  }

  /**
   * Returns true for the reserved value "无", or when another row in contentList has the same
   * trimmed value ignoring case; for example " Red" and "red" count as duplicates. Rows are
   * compared by identity, so the row being checked never matches itself.
   */
  private boolean checkDuplidate(Attribute type)
  {
    if (type.getAttributeValue().equals("无"))
    {
      return true;
    }
    List rowList = contentList;
    if (rowList == null || rowList.size() == 0)
    {
      return false;
    } else
    {
      for (int i = 0; i < rowList.size(); i++)
      {
        Attribute snd = (Attribute) rowList.get(i);
        if (snd != type)
        {
          String sndName = snd.getAttributeValue().trim();
          String firstName = type.getAttributeValue().trim();
          if (sndName.equalsIgnoreCase(firstName))
          {
            return true;
          }
        }
      }
      return false;
    }
  }


  /**
   * Drives the pinyin search from the text field's key events. keyPressed fires before keyTyped
   * for the same key, so backspace is handled in keyPressed, which searches on the shortened text
   * and sets m_backSpace; keyTyped then skips its own search once and clears the flag.
   */
  private class PinYinKeyAdpater extends KeyAdapter
  {
    private boolean m_backSpace = false;

    public void keyTyped(KeyEvent e)
    {
      JTextField source = (JTextField) e.getSource();
      String text = source.getText();
      if (m_backSpace)
      { //退格已在keyPressed中处理过，这里不再重复查找
        text = text.substring(0, text.length());
      } else
      {
        // The listener runs before the field inserts the character, so it is appended here to
        // search on the text the field is about to show.
        text += e.getKeyChar();
        if (text != null)
        {
          findTheRightOne(text);
        }
      }
      m_backSpace = false;
    }

    //处理退格事件
    public void keyPressed(KeyEvent e)
    {
      JTextField source = (JTextField) e.getSource();
      String text = source.getText();
      if (text != null)
      {
        if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
        {
          if (!"".equals(text.trim()))
          {
            // Drops the last character, so "ab" searches "a"; this assumes the caret is at the
            // end.
            text = text.substring(0, text.length() - 1);
            if (text != null)
            {
              findTheRightOne(text);
            }
            m_backSpace = true;
          } else
          {
            // With a blank field the search gets blank text, which puts the whole of contentList
            // back into the table.
            findTheRightOne(text);
          }
        }
      }
    }

    /**
     * 每次输入查找字符串时就行操作,
     *
     * @param text
     */
    private void findTheRightOne(String text)
    {
      // Non-blank text shows only the rows whose pinyin initials start with it and selects the
      // first of them; if none match, the table is emptied. Blank text reinserts all of
      // contentList.
      if (text != null && !"".equals(text.trim()))
      {
        if (contentList != null && !contentList.isEmpty())
        {
          List<Attribute> resultList = new ArrayList<Attribute>();
          JTable table = m_storeTable.getJTable();
          int selectedIndex = -1;
          for (int i = 0; i < contentList.size(); i++)
          {
            Attribute currentItem = (Attribute) contentList.get(i);
            if (startsWithIgnoreCase(currentItem.getAttributeValue(), text))
            {
              resultList.add(currentItem);
              // Only used to tell whether anything matched; the index itself is not read.
              selectedIndex = i;
            }
          }
          //在检索结果中选中某行
          if (-1 != selectedIndex)
          {
            m_storeTable.clearTable();
            if (!resultList.isEmpty())
            {
              m_storeTable.insertList(resultList, true);
              m_storeTable.setSelectionRow(0);
            }
          } else//如果没有找到
          {
            m_storeTable.clearTable();
            table.clearSelection();
          }
        }
      } else
      {
        m_storeTable.insertList(contentList, true);
      }
    }

    /**
     * 判断源字符串的拼音简写是否以检索字符串开头(不区分大小写)
     *
     * @param sourceStr 源字符串
     * @param indexStr  检索字符串
     * @return boolean 比较后的匹配情况
     */
    private boolean startsWithIgnoreCase(String sourceStr, String indexStr)
    {
      String pin = ResourceUtil.getPinYinShort(sourceStr, 200);
      if (pin == null || indexStr == null)
      {
        return false;
      }
      // Both sides are upper-cased, so typing "zs" matches initials "ZS".
      return pin.toUpperCase().startsWith(indexStr.toUpperCase());
    }
  }
}
