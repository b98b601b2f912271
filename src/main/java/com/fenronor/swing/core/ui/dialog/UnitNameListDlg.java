/*
 * Shows every unit in a table and, for an editable headquarters session, lets the user rename a
 * unit or change its type. The constructor builds the button set, loads the table layout from
 * UnitTable.xml, reloads UnitInfoUtil and fills the table before showing itself. processButton
 * then dispatches on the clicked button's label. Both edits act on the one selected row, save the
 * changed UnitNameInfo through the user source manager and refresh the table. A type change goes
 * through the inner EditTypeDlg, which edits a copy and hands back only the chosen type string, or
 * null.
 */
package com.fenronor.swing.core.ui.dialog;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.common.model.UnitNameInfo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class UnitNameListDlg extends SizeSavedDlg{
    private static final long serialVersionUID = 1L;
    /**
     * This label is also the command string that processButton compares against, so the label and
     * the check must change together.
     */
    private String SAVE_BTN = "修改类型(F3)";
    
    public UnitNameListDlg(String info, boolean edit){
        try {
            if(info!=null)
                this.setTitle("单位资料列表:"+info);
            else this.setTitle("单位资料列表");
            this.autoSaveSize=false;
            m_buttonList.clear();
            // The edit buttons appear only when edit is requested and this installation is the
            // headquarters. Otherwise exit is the only button, and any command processButton
            // receives falls through to dispose.
            if(edit && UnitInfoUtil.isThisHeadQuarter()){
                m_buttonList.add(new ButtonBean("修改店名(F4)", "F4"));
                m_buttonList.add(new ButtonBean(SAVE_BTN, "F3"));
                m_buttonList.add(new ButtonBean("退出(ESC)", "ESC"));
            }else{
                m_buttonList.add(new ButtonBean("退出(ESC)", "ESC"));
            }
            String tableConfig = ResourceUtil.readStream(UnitNameListDlg.class.getResourceAsStream("UnitTable.xml"));
            buildTableType(tableConfig, false, null);
            
            // Reloaded before reading so the table shows current unit data rather than whatever
            // UnitInfoUtil held earlier.
            UnitInfoUtil.reload();
            
            m_storeTable.insertList(UnitInfoUtil.getAllUnitList(), true);
            setSize(600, 400);
            ResourceUtil.moveWindowToCenter(this);
            setVisible(true);
        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }
    protected void processButton(String cmd){
        if("修改店名(F4)".equals(cmd)){
            List sels = m_storeTable.getSelectedRowList();
            // Exactly one row must be selected; no selection and a multiple selection both get the
            // same warning.
            if(sels!=null && sels.size()==1){
                UnitNameInfo unit = (UnitNameInfo)sels.get(0);
                // Units whose name starts with the headquarters-copy prefix keep their name.
                if(unit.getUnitName().startsWith("总店副本")){
                    JOptionPane.showMessageDialog(this, "对不起，总店副本不能修改店名。");
                }else{
                    String inputValue = JOptionPane.showInputDialog("请输入新店名");
                    // Cancelling the input dialog yields null, which isStoreNameValid also
                    // rejects, so a cancel shows the same message as an empty or duplicate name.
                    String storeName = isStoreNameValid(inputValue);
                    if(storeName==null){
                        JOptionPane.showMessageDialog(this, "对不起，店名不能为空或和其它店名重复。");
                    }else{
                        unit.setUnitName(storeName);
                        // The object shown in the table is changed before saving, so
                        // notifyAllTable redraws the new name without a reload.
                        DataSourceFactory.getUserSourceManager().saveUnitRecord(unit);
                        m_storeTable.notifyAllTable();
                    }
                }
            }else{
                JOptionPane.showMessageDialog(this, "请您选中表中的一行，并且只是一行。");
            }
        }else if(cmd.equals(SAVE_BTN)){
            List sels = m_storeTable.getSelectedRowList();
            if(sels!=null && sels.size()==1){
                UnitNameInfo unit = (UnitNameInfo)sels.get(0);
                if(unit.getUnitType().startsWith("总店副本") || unit.getUnitType().equals("总店")){
                    JOptionPane.showMessageDialog(this, "对不起，总店和总店副本不能修改类型。");
                }else{
                    EditTypeDlg dlg = new EditTypeDlg(unit);
                    // Read as soon as the constructor returns; null means the user left without
                    // confirming.
                    if(dlg.getUnitType()!=null){
                        unit.setUnitType(dlg.getUnitType());
                        DataSourceFactory.getUserSourceManager().saveUnitRecord(unit);
                        m_storeTable.notifyAllTable();
                    }
                }
            }else{
                JOptionPane.showMessageDialog(this, "请您选中表中的一行，并且只是一行。");
            }
        }else dispose();
    }

    /**
     * Returns the trimmed name when it is non-blank and matches no existing unit name after
     * trimming, otherwise null. For example, input "  North " becomes "North" and is rejected if a
     * unit is named "North ". The check is exact and case-sensitive and includes the selected unit
     * itself, so re-entering its current name is refused.
     */
    private String isStoreNameValid(String name){
        List storeList = UnitInfoUtil.getAllUnitList();
        if(name==null || name.trim().length()<= 0)
            return null;
        String str = name.trim();
        for(int i=0;i<storeList.size();i++){
            UnitNameInfo unit = (UnitNameInfo)storeList.get(i);
            if(str.equals(unit.getUnitName().trim()))
                return null;
        }
        return str;
    }

    /**
     * A one-row table holds a copy of the unit's name and type so the type can be edited in place;
     * result holds the confirmed type.
     */
    private class EditTypeDlg extends SizeSavedDlg{
        private static final long serialVersionUID = 1L;
        private List m_info = new ArrayList();
        private String result = null;
        
        public EditTypeDlg(UnitNameInfo unit){
            UnitNameInfo info = new UnitNameInfo();
            info.setUnitName(unit.getUnitName());
            info.setUnitType(unit.getUnitType());
            
            // The copy, not the original unit, goes into the table, so a cancelled edit leaves the
            // caller's object as it was; the confirmed type comes back through getUnitType.
            m_info.add(info);
            try {
                String tableConfig = ResourceUtil.readStream(UnitNameListDlg.class.getResourceAsStream("UnitTypeEditTable.xml"));
                buildTableType(tableConfig, false, null);
                if(m_info!=null)
                    m_storeTable.insertList(m_info, false);
                this.setTitle("修改单位类型");
                setSize(600, 300);
                ResourceUtil.moveWindowToCenter(this);
                setVisible(true);
            } catch (Exception e) {
                // If the table layout cannot be loaded, the dialog is still centred and shown,
                // without the table.
                ResourceUtil.moveWindowToCenter(this);
                setVisible(true);
            }
        }
        
        public String getUnitType(){
            return result;
        }
        
        protected void processButton(String cmd){
            // Commits any cell still being edited so the typed value is in the row object before
            // it is read.
            m_storeTable.stopEditing();
            // This takes all rows, not the selection; the table holds only the single copy, so row
            // 0 is it.
            List sels = m_storeTable.getRowList();
            if(cmd.equals("确定(F3)")){
                UnitNameInfo unit = (UnitNameInfo)sels.get(0);
                result = unit.getUnitType();
            }else result = null;
            dispose();
        }

    }

}
