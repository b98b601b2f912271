/*
 * Shows a modal dialog, after an administrator password check against the SystemUser table, that
 * exports stored ComboxValues and ConfigStore records to a Config.isale_config file in a chosen
 * directory. The constructor runs checkUser first and builds and shows the window only on success.
 * processButton then checks the checkbox and path choices, queries both tables, turns the selected
 * records into name-to-value maps and passes them to ZipUtil before writing the file. ComboxValues
 * entries are limited to the names that the static initialiser loads once from a properties file
 * into m_names.
 */
package com.fenronor.swing.tools;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.ConfigStore;
import com.fenronor.swing.core.datasource.util.ZipUtil;
import com.fenronor.swing.core.ui.dialog.PasswordInputDlg;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class ExportConfigDlg extends SizeSavedDlg
{
	private static final long serialVersionUID = 1L;
    /**
     * processButton matches the incoming command against this label text.
     */
    private static final String RUN_BUTTON = "导出(F3)" ;
    private static final String CLOSE_BUTTON = "关闭(ESC)" ;
    private  FileChooserControl m_fileControl = null;
    private JCheckBox  m_comboxValuesBox = new JCheckBox("导出ComboxValues");
    private JCheckBox  m_configStoreBox = new JCheckBox("导出ConfigStore");
    /**
     * Names of ComboxValues records allowed in an export. It stays null when the properties file
     * cannot be read or has no names entry, and then no ComboxValues are exported.
     */
    private static List m_names;
       static {
        try {
            Properties p = new Properties();
            // Loaded relative to this class's package; names is a comma-separated list split
            // without trimming, so a name with spaces around a comma will not match.
            InputStream in = ExportConfigDlg.class.getResourceAsStream("ComboxValuesKey.properties");
            p.load(in);
            String names = p.getProperty("names");
            if (names != null && names.length() > 0) {
                m_names = Arrays.asList(names.split(","));
            }
        } catch (IOException e) 
        {
        }
       }
       
  public ExportConfigDlg()
  {
    // A cancelled password prompt leaves the dialog unbuilt and never shown.
    if(checkUser())
    {
      m_initHeight = 200 ;
      m_initWidth = 600 ;
      this.setTitle("导出配置");
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      setModal(true);
 
      m_buttonList.clear();
      m_buttonList.add(new ButtonBean(RUN_BUTTON,"F3")) ;
      m_buttonList.add(new ButtonBean(CLOSE_BUTTON,"F3"));
      buildPanel();
      ResourceUtil.moveWindowToCenter(this);

      // The dialog is modal, so this call returns only after it is closed.
      setVisible(true);
    }
  }
  
  private void buildPanel()
  {
    Container contentPanel = getContentPane();
    JPanel topPanel = new JPanel();
    
    // Content columns put a 10dlu margin on each side of one growing column; rows 2, 4 and 6 hold
    // the checkboxes, the path chooser and the buttons.
    FormLayout layout = new FormLayout("10dlu,fill:p:grow,10dlu",
    "10dlu,fill:p:grow,5dlu,fill:p:grow,5dlu,p,10dlu");

    contentPanel.setLayout(layout);
    // The two checkboxes sit in columns 2 and 4 with a 3dlu gap.
    FormLayout layout2 = new FormLayout("10dlu,fill:p:grow,3dlu,fill:p:grow,10dlu","fill:p:grow");
    topPanel.setLayout(layout2);
    CellConstraints cc = new CellConstraints();
    
    m_fileControl = new FileChooserControl();
    
    
    topPanel.add(m_comboxValuesBox,cc.xy(2, 1));
    topPanel.add(m_configStoreBox,cc.xy(4, 1));
    
    contentPanel.add(topPanel, cc.xy(2, 2));
    contentPanel.add(m_fileControl.getJComponent(), cc.xy(2, 4));
    
    contentPanel.add(buildBtnPanel(), cc.xy(2, 6));

  }
 
  // Keeps asking for the administrator password until it matches or the user cancels
  private boolean checkUser()
  {
     boolean exitProgram = false;
     boolean passwordMatched = false;
     
     while(!exitProgram)  
   
     { 
     try
     { 
       
       PasswordInputDlg dlg = new PasswordInputDlg("请输入管理员密码:");
       String pass = dlg.getPassword();
       
       // A null password means the prompt was cancelled, so the method returns false.
       if(pass == null)
       {
         exitProgram = true;
         continue;
       }
       IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
       
       Map paramMap = new HashMap();
       paramMap.put("ID", "管理员");
       paramMap.put("PASSWORD", pass);

       // ID and PASSWORD fill the named parameters, so a row comes back only for the fixed
       // administrator ID with exactly this password.
       List resultList = manager.universalQuery( "from SystemUser s where s.userID =:ID and s.password= :PASSWORD", paramMap);
    
      if (resultList == null || resultList.size() <= 0)
       {
         JOptionPane.showMessageDialog(null, "密码不正确。");
         continue;
       }
      
         m_logger.info("porter  start to work");
      exitProgram = true;
      passwordMatched = true;
     
    }
    catch (Exception ex)
    {
      // A query error is logged and the loop prompts again rather than returning.
      ex.printStackTrace();
      StringWriter writer = new StringWriter();
      ex.printStackTrace(new PrintWriter(writer));
      m_logger.error(writer.getBuffer().toString());
     
    }
     }
    
    return passwordMatched ;
  }
  
  protected void processButton(String cmd)
  {
      if(cmd.equals(RUN_BUTTON))
      {
       // Both checks return before dispose, so the dialog stays open for another try.
       if(!m_comboxValuesBox.isSelected() && !m_configStoreBox.isSelected())
       {
        JOptionPane.showMessageDialog(this, "请至少选择一项要导出的内容！");
        return ;
       }
       else if(m_fileControl.getControlValue()==null||m_fileControl.getControlValue().equals(""))
       {
        JOptionPane.showMessageDialog(this, "请选择导出的路径！");
        return ;
       }
       try {
        Map result = new HashMap();
        String comboxHql = "from ComboxValues";
        String configHql = "from ConfigStore";
        // Both tables are queried whatever is checked; results for an unchecked box are just not
        // added.
        List comList = DataSourceFactory.getUserSourceManager().universalQuery(comboxHql,null);
        List configList = DataSourceFactory.getUserSourceManager().universalQuery(configHql,null);
        if(m_comboxValuesBox.isSelected())
        {
         List comList2= new ArrayList();
         // Each kept record becomes its own one-entry map of name to value, so two records with
         // the same name stay separate.
         if (m_names != null && !m_names.isEmpty()) {
             for (int i = 0; i < comList.size(); i++) {
              ComboxValues val=(ComboxValues) comList.get(i);
             if (m_names.contains(val.getName())) {
                 Map map = new HashMap();
                 map.put(val.getName(),val.getValue());
                 comList2.add(map);
             }
          }
        }
         // The ComboxValues key is added even when the filter kept nothing, giving an empty list.
         result.put("ComboxValues", comList2);
        }
        if(m_configStoreBox.isSelected())
        {
         List configList2= new ArrayList();
         if (configList != null && !configList.isEmpty()) 
         {
             for (int i = 0; i < configList.size(); i++) {
              ConfigStore cf = (ConfigStore) configList.get(i);
              Map map = new HashMap();
                 // ConfigStore records are not filtered; each maps its resource ID to its config
                 // text.
                 map.put(cf.getResourceID(), cf.getConfigText());
                 configList2.add(map);
             }
        }
         result.put("ConfigStore", configList2);
        }
        // result holds only the keys whose boxes are checked.
        String postBody = ZipUtil.constructPostBody(result);
     
        // Writes Config.isale_config into the chosen directory with the platform default charset.
        // On failure the error is only logged, and the dialog still closes.
        File file=new File(m_fileControl.getControlValue()+File.separator + "Config.isale_config");
        FileOutputStream outputStream=new FileOutputStream(file);
        outputStream.write(postBody.getBytes());
        outputStream.close();
        JOptionPane.showMessageDialog(this, "导出成功");
       } catch (Exception e)
       {
        m_logger.error(ResourceUtil.printExceptionStack(e));
       }
      }
       // Reached after the export attempt and for any command other than RUN_BUTTON, such as the
       // close button.
       this.dispose();
  }
  
 
  /**
   * Pairs a read-only path field with a browse button. The field can only be filled from the
   * directory chooser, so an empty string means nothing was chosen yet.
   */
  private class FileChooserControl
  {
    private JPanel  m_panel = null;
    private JTextField m_path = null;
    private JButton m_button = null;
    
    public FileChooserControl()
    {
      m_panel = new JPanel();
      m_panel.setOpaque(false);
      m_panel.setFont(ResourceUtil.getFont(14));
      m_panel.setBorder(BorderFactory.createLineBorder(new Color(187,224,227)));
      buildControl();  
    }
    private JComponent getJComponent()
    {
      return m_panel;
    }
   
    private Object getControlValue()
    {
      return m_path.getText();
    }
    
    private void buildControl()
    {
      m_path =new JTextField(40);
      m_path.setEditable(false);
      
      m_button = new JButton("浏览");
      m_button.addActionListener(new BrowseButtonListener());
      FormLayout topLayOut = new FormLayout("p,2dlu,p","1dlu,fill:p");
      CellConstraints cc = new CellConstraints();
      
      m_panel.setLayout(topLayOut);
      m_panel.add(m_path,cc.xy(1, 2));
      m_panel.add(m_button,cc.xy(3, 2));
    }
    private class BrowseButtonListener implements ActionListener 
    {
     
    public void actionPerformed(ActionEvent e)
    {
       JFileChooser fDialog = new JFileChooser();
      
       fDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY );
       int result = fDialog.showOpenDialog(ExportConfigDlg.this);
       // Cancelling the chooser keeps the earlier path.
       if (result == JFileChooser.APPROVE_OPTION) {
               String path = fDialog.getSelectedFile().getPath(); 
               
               m_path.setText(path);
      }
    }
      
    }
    
    
  }

}
