/*
 * Asks how an order should be copied, offering either all detail lines or only the highlighted
 * ones. Two radio buttons share a ButtonGroup, and "all" starts selected. OK or ENTER stores the
 * matching constant in m_selection and closes the dialog. Any other button closes without changing
 * it, so getSelection then returns CANCEL.
 */
package com.fenronor.swing.core.ui.dialog;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class OrderCopyDlg extends SizeSavedDlg {
    private static final long serialVersionUID = 1L;
    private JRadioButton m_all = new JRadioButton("拷贝整个单据明细");
    private JRadioButton m_highLight = new JRadioButton("拷贝选中单据明细");
    private JLabel m_label = new JLabel("请选择拷贝的方式");
    
    /**
     * Starts at CANCEL and changes only in doApply, so closing the dialog without applying reports
     * CANCEL.
     */
    private int m_selection = CANCEL;
    public static final int SELECT_ALL = 0;
    public static final int SELECT_HIGH_LIGHT = 1;
    public static final int CANCEL = 2;
    
    public OrderCopyDlg(){
        setTitle("单据拷贝");
        
        m_initWidth = 280;
        m_initHeight = 175;
        
        m_label.setFont(ResourceUtil.getFont());
        
        m_all.setFont(ResourceUtil.getFont());
        m_highLight.setFont(ResourceUtil.getFont());
        
        // The group makes the two options exclusive, so exactly one is selected when doApply runs.
        ButtonGroup grp = new ButtonGroup();
        grp.add(m_all);
        grp.add(m_highLight);
        m_all.setSelected(true);
        
        JPanel contentPanel = new JPanel(new FormLayout(
            "10dlu,fill:p:grow,10dlu",
            "10dlu,p,5dlu,p,5dlu,p,5dlu,p,10dlu"));
        CellConstraints cc = new CellConstraints();
            
        contentPanel.add(m_label, cc.xy(2, 2));
        contentPanel.add(m_all, cc.xy(2,4));
        contentPanel.add(m_highLight, cc.xy(2, 6));
        contentPanel.add(buildBtnPanel(), cc.xy(2, 8));

        setContentPane(contentPanel);
        
        registerShortCut();
        ResourceUtil.moveWindowToCenter(this);
        setVisible(true);
    }

    public int getSelection() {
        return m_selection;
    }

    /**
     * OK applies, and doApply disposes the dialog itself; any other button only disposes.
     */
    protected void processButton(String cmd) {
        if ("确定(F3)".equals(cmd)){
            doApply();
        }else{
            dispose();
        }
    }

    protected void processShortCut(String cmd) {
        if ("ENTER".equals(cmd)){
            doApply();
        }
    }
    
    private void doApply(){
        // Since one button is always selected, the else branch means the highlighted-rows option.
        if (m_all.isSelected()){
            m_selection = SELECT_ALL;
        }else{
            m_selection = SELECT_HIGH_LIGHT;
        }
        
        dispose();
    }
}
