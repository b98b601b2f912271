/*
 * Shows a modal dialog for picking a template file from the template folder under the working
 * directory, either to open one or to choose a name to save under. The constructor lists files
 * ending in .template.xml and maps each name, without that suffix, to its File. It then builds the
 * form and blocks in setVisible until a button or double click disposes the dialog. Open reads the
 * chosen file's text into m_templateConfig, while save only records the trimmed name in
 * m_nameInput. Callers read both through the getters after the constructor returns.
 */
package com.fenronor.swing.printdesign;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class TemplateSelectDlg extends JDialog{
    private static final long serialVersionUID = 1L;
    
    /**
     * Starts as an empty list and is replaced by a list of template names only when the folder has
     * matching files; only that replacement gets the mouse listener.
     */
    private JList m_list = new JList();
    private JLabel m_label = new JLabel();
    private JButton m_save = new JButton("保存");
    private JButton m_cancel = new JButton("取消");
    private JButton m_open = new JButton("打开");
    
    private JLabel m_nameLabel = new JLabel("模板名称");
    private JTextField m_fileInput = new JTextField();
    
    /**
     * 暂存文件名和文件对象的对应.
     */
    private Map m_fileMap = new HashMap();
    /**
     * Result of save mode: the trimmed name typed or picked, left null unless processSave accepts
     * it.
     */
    private String m_nameInput = null;
    /**
     * Result of open mode: the full text of the chosen template file, null until processOpen
     * succeeds.
     */
    private String m_templateConfig = null;
    private boolean m_isSaveType = false;
    /**
     * 打开或保存模板.
     * @param isSaveType 保存类型.
     */
    public TemplateSelectDlg(boolean isSaveType){
        super(PrintDesigner.getMainFrame());
        // Modal, so setVisible at the end of the constructor blocks until the dialog is disposed,
        // and the getters hold a result only after the constructor returns.
        this.setModal(true);
        this.m_isSaveType = isSaveType;
        m_label.setFont(ResourceUtil.getFont());
        m_nameLabel.setFont(ResourceUtil.getFont());
        m_fileInput.setFont(ResourceUtil.getFont());
        if(isSaveType){
            this.setTitle("模板保存框(到template文件夹)");
            m_label.setText("请输入一个模板名称,可以是已有的名称。");
        }else{
            this.setTitle("模板选择框(从template文件夹)");
            m_label.setText("请选择一个模板。");
        }
        // Null when the folder is missing or has no matching files, in which case the empty
        // default list is shown without a mouse listener.
        Object[] names = getAllTemplate();
        if(names!=null){
            m_list = new JList(names);
            m_list.addMouseListener(new MyMouseListener());
        }
        
        m_list.setFont(ResourceUtil.getFont());
        
        // Columns 2 and 3 hold the content; row 2 is the label, row 4 the growing list, row 6 the
        // save-mode name field and row 8 the buttons.
        FormLayout layout = new FormLayout("10dlu,40dlu,fill:p:grow,10dlu","10dlu,p,5dlu,fill:20dlu:grow,5dlu,p,5dlu,p,10dlu");
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(layout);
        CellConstraints cc = new CellConstraints();
        contentPanel.add(m_label,cc.xyw(2,2,2));
        contentPanel.add(new JScrollPane(m_list),cc.xyw(2,4,2));
        contentPanel.add(createButtonPanel(isSaveType),cc.xyw(2,8,2));
        
        if(isSaveType){
            contentPanel.add(m_nameLabel,cc.xy(2, 6));
            contentPanel.add(m_fileInput,cc.xy(3,6));
        }
        
        this.setContentPane(contentPanel);
        this.setSize(600, 400);
        ResourceUtil.moveWindowToCenter(this);
        this.setVisible(true);
    }
    /**
     * 取得模板名称.
     * @return 名称.
     */
    public String getTemplateName(){
        return m_nameInput;
    }
    /**
     * 取得模板配置信息.
     * @return 返回字符串.
     */
    public String getTemplateConfig(){
        return this.m_templateConfig;
    }
    
    private JPanel createButtonPanel(boolean isSaveType) {
        ButtonActionListener l = new ButtonActionListener();
        this.m_cancel.setFont(ResourceUtil.getFont());
        this.m_cancel.addActionListener(l);
        this.m_open.setFont(ResourceUtil.getFont());
        this.m_open.addActionListener(l);
        this.m_save.setFont(ResourceUtil.getFont());
        this.m_save.addActionListener(l);
        
        ButtonBarBuilder builder = new ButtonBarBuilder();
        builder.addGlue();
        // Only two of the three buttons are placed: the action button for the mode, followed by
        // cancel.
        JButton[] btnArray = new JButton[2];
        if(isSaveType){
            btnArray[0] = m_save;
            btnArray[1] = m_cancel;
        }else{
            btnArray[0] = m_open;
            btnArray[1] = m_cancel;
        }
        builder.addGriddedButtons(btnArray);
        JPanel buttonPanel = builder.getPanel();
        buttonPanel.setOpaque(true);
        return buttonPanel;
    }
    
    private Object[] getAllTemplate(){
        Object[] result = null;
        File templateDir = new File("./template");
        // listFiles gives null when the folder does not exist or cannot be read, which is folded
        // into the same null result as an empty folder.
        File[] files = templateDir.listFiles(new MyFilenameFilter());
        if(files == null || files.length == 0){
            return null;
        }
        result = new String[files.length];
        for(int i=0;i<files.length;i++){
            File f = files[i];
            result[i] = getFileMainName(f);
            // Names are the keys processOpen looks up later; "a.template.xml" and "a.TEMPLATE.XML"
            // both give "a", so the later file replaces the earlier one in the map.
            m_fileMap.put(result[i], f);
        }
        return result;
    }
    private String getFileMainName(File file){
        String name = file.getName();
        // The search is case-insensitive and the filter guarantees the suffix, so the index is
        // found for every listed file; for example "Invoice.Template.xml" gives "Invoice".
        int index = name.toLowerCase().indexOf(".template.xml");
        return name.substring(0,index);
    }
    
    private class ButtonActionListener implements ActionListener{

        public void actionPerformed(ActionEvent e) {
            // Clearing both results first means cancel, and any rejected open or save, leaves the
            // getters returning null.
            m_templateConfig = null;
            m_nameInput = null;
            Object o = e.getSource();
            if(o == m_open){
                processOpen();
            }else if( o == m_save){
                processSave();
            }else{
                TemplateSelectDlg.this.dispose();
            }
        }
        
    }
    private void processOpen(){
        if(m_list.getSelectedValue() == null){
            JOptionPane.showMessageDialog(TemplateSelectDlg.this,"请选择一个模板","提示",JOptionPane.INFORMATION_MESSAGE);
            return;
        }else{
            try {
                // The selected value is the display name, which getAllTemplate stored as the key
                // for its File.
                File file = (File)m_fileMap.get(m_list.getSelectedValue());
                m_templateConfig = ResourceUtil.readStream(
                        new FileInputStream(file));
                TemplateSelectDlg.this.dispose();
            } catch (Exception e1) {
                // On a read failure the error is only printed; the dialog stays open and
                // m_templateConfig stays null.
                e1.printStackTrace();
            }
        }
    }
    private void processSave(){
        String name = m_fileInput.getText();
        if(name == null || name.trim().length() == 0){
            JOptionPane.showMessageDialog(
                    TemplateSelectDlg.this,
                    "请输入模板名称",
                    "提示",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }else{
            List nameList = new ArrayList(m_fileMap.keySet());
            // Existing names are compared with the trimmed input; a match asks before reusing the
            // name, and answering no keeps the dialog open with nothing recorded.
            if(nameList.contains(name.trim())){
                int option = JOptionPane.showConfirmDialog(TemplateSelectDlg.this, "这个模板名称已经存在了,要替换原有模板吗？", "提示",
                        JOptionPane.YES_NO_OPTION);
                if(option == JOptionPane.NO_OPTION){
                    return;
                }
            }
            //就是输入的.
            m_nameInput = name.trim();
            TemplateSelectDlg.this.dispose();
            return;
        }
    }
    private class MyFilenameFilter implements FilenameFilter{

        public boolean accept(File dir, String name) {
            if(name == null){
                return false;
            }
            // Lowercasing first lets any letter case of the suffix pass.
            name = name.toLowerCase();
            if(name.endsWith(".template.xml")){
                return true;
            }
            return false;
            
        }
        
    }
    private class MyMouseListener extends MouseAdapter{
        public void mouseClicked(MouseEvent e) {
            // In save mode a single left click copies the chosen name into the name field, so an
            // existing template can be reused by picking it.
            if(e.getButton() == MouseEvent.BUTTON1 && m_isSaveType){
                m_fileInput.setText((String)m_list.getSelectedValue());
            }
            if(e.getButton() == MouseEvent.BUTTON1
                            && e.getClickCount() >= 2){//双击
                // The results are cleared here because a double click bypasses the button
                // listener, which otherwise does this reset.
                m_templateConfig = null;
                m_nameInput = null;
                if(m_isSaveType){
                    m_fileInput.setText((String)m_list.getSelectedValue());
                    processSave();
                }else{
                    processOpen();
                }
            }
        }
    }

}
