/*
 * Lets a user view and edit a plugin's configuration resources in a panel with a toolbar above a
 * read-only text pane. The toolbar holds edit and save buttons and a group combo. init builds the
 * UI, creates the optional resource loader, and lists the loader's resource ids in sorted order as
 * panel infos. setPanelByName records the chosen id and loads its text, from a file in dev config
 * mode and from the database otherwise. Edit makes the pane writable, and save writes the text
 * back to the same kind of store and locks the pane again.
 */
package com.fenronor.swing.core.plugin;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.NorviroAbstract;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.ui.beans.PluginBean;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

public class BasePluginConfig implements IPluginConfig {
    private String m_name = null;
    private String m_showName = null;
    private String m_className = null;
    private Icon m_icon = null;
    private IPluginResourceLoader m_loader = null;
    private static Logger m_logger = Logger.getLogger(BasePluginConfig.class);
    
    private JTextPane m_configPane = new JTextPane();
    /**
     * The container that init fills and getPluginJInternalFrame returns.
     */
    protected JPanel m_frame = new JPanel();
    
    /**
     * Stays null until setPanelByName is given a non-null name; a save before that passes null as
     * the id.
     */
    private String m_resoureID = null; //record the id of the selected configuration
    private List m_infoList = new ArrayList();
    /**
     * Ignores the bean and always returns a fresh BasePluginConfig, which still needs init.
     */
    public static Object createPluginInstance(PluginBean bean)throws Exception{
    		return new BasePluginConfig();
    }
    /**
     * The toolbar, including the group combo, is built before the bean is read, so it exists even
     * if loader setup throws later.
     */
    public void init(Object in) throws Exception{
        m_frame.setLayout(new BorderLayout());
        // add the tool bar to the panel 
        JToolBar toolBar = new JToolBar();     
        this.createConfigToolBar(toolBar);
        m_frame.add(toolBar, BorderLayout.NORTH);
        
        PluginBean bean = (PluginBean)in;
        if(m_logger.isDebugEnabled())
            m_logger.debug("Starting to parsing configuration for plugin " + bean.getName());
        //sets resource Loader    
        String loadClassStr = bean.getPluginResourceLoader();
        // Here a missing loader class only logs a warning, and init returns before listing any
        // resources.
        if(loadClassStr != null) {
            Class loadClass = Class.forName(loadClassStr);
            m_loader = (IPluginResourceLoader)loadClass.newInstance();
            m_loader.setPluginName(bean.getName());
        }
        else {
            m_logger.warn("There is no resource Loader for plugin" + bean.getName());
        }
        //settings basic Plugin configure
        m_name = bean.getName();
        m_className = bean.getClassname();
        m_showName = ResourceUtil.convertString(bean.getShowname());
        m_icon = ResourceUtil.getIcon(bean.getIconpath());
        //add TextPane to the intframe
        m_configPane.setEditable(false);
        JScrollPane scroll = new JScrollPane(m_configPane);
        m_frame.add(scroll, BorderLayout.CENTER);
        m_configPane.setFont(ResourceUtil.getFont());
        //Loading basic information
        if(this.m_loader == null)
            return;
        //settings for the configure information
        List list = this.m_loader.getResourceIDList();
        if(list == null)
            return;
        // Sorts the loader's list in place, so its elements must be mutually comparable. Each id
        // serves as both the panel name and the show name.
        Collections.sort(list);
        for(int i = 0; i < list.size(); i++){
            String id = (String)list.get(i);
            PluginPanelInfo info = new PluginPanelInfo();
            info.setPanelName(id);
            info.setPanelShowName(id);
            m_infoList.add(info);
        }
    }


    public void startEditing()throws Exception {
        m_configPane.setEditable(true);
    }

    /**
     * Chooses the destination by the same dev-config-mode test as reloadConfig, so the text is
     * saved to the store it was loaded from. The pane is locked even when there is no loader.
     */
    public void stopEditing()throws Exception {
        if(m_loader != null){
        		if(NorviroAbstract.isInDevConfigMode())
        			m_loader.setResourceToFilebyID(m_configPane.getText(), m_resoureID);
        		else m_loader.setResourceToDBbyID(m_configPane.getText(), m_resoureID);
        }
        m_configPane.setEditable(false);
    }

    /**
     * Replaces the pane's text with the resource for the current id and does not change whether it
     * is editable.
     */
    public void reloadConfig() throws Exception {
    	String in = null;
	if(NorviroAbstract.isInDevConfigMode())
	    in = m_loader.getConfigResourceFrmFile(m_resoureID);
	else in  = m_loader.getConfigResourceFrmDB(m_resoureID);
	m_configPane.setText(in);
    }

    /**
     * A null name is ignored and the previous resource stays selected. Load failures are rethrown
     * unchecked.
     */
    public void setPanelByName(String name) {
        if(name == null)
            return;
        m_resoureID = name;
        try {
            this.reloadConfig();
        }catch(Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    /**
     * Returns the plugin name.
     */
    public String getPluginName() {
        return m_name;
    }

    /**
     * Returns the plugin class name.
     */
    public String getClassName() {
        return m_className;
    }

    /**
     * Returns the m_showName.
     * @return String
     */
    public String getPluginShowName() {
        return m_showName;
    }

    /**
     * Returns the plugin icon.
     */
    public Icon getPluginIcon() {
        return m_icon;
    }

    /**
     * Returns the list of panel infos, one per configuration resource.
     */
    public List getPluginPanelInfoList() {
        return m_infoList;
    }
    public JComponent getPluginJInternalFrame() {
        return m_frame;
    }
       
    private void createConfigToolBar(JToolBar bar)
    {        
        //edit button
        JButton editButton = new JButton("edit");
        editButton.setActionCommand("edit");
        editButton.addActionListener(new ConfigToolBarListener());        
        bar.add(editButton);
        //save button
        JButton saveButton = new JButton("save");
        saveButton.setActionCommand("save");
        saveButton.addActionListener(new ConfigToolBarListener());        
        bar.add(saveButton);
        
        JComboBox combox = new JComboBox();
        combox.setFont(ResourceUtil.getFont());
        // Group names are inserted at their list positions, keeping the order of UserInfo's list.
        List groupList = UserInfo.getSystemGroupNameList();
        if(groupList != null) {
        	for(int i = 0; i< groupList.size(); i++) {
        		Object groupName = groupList.get(i);
        		combox.insertItemAt(groupName, i);
        	}
        }
        combox.addItemListener(new SelectionChangedListener());
        // Pre-selects the current group after the listener is attached. A name not in the list
        // leaves a non-editable combo's selection unchanged.
        combox.setSelectedItem(UserInfo.getCurrentGroupName());
        bar.add(combox);
    }    
    private class SelectionChangedListener implements ItemListener{
		public void itemStateChanged(ItemEvent e) {
		}
    }
    /**
     * Dispatches on the action command, ignoring case. Exceptions from editing or saving are
     * rethrown unchecked on the event thread.
     */
    private class ConfigToolBarListener implements ActionListener {
        public void actionPerformed(ActionEvent evt)
        {
            String cmd = evt.getActionCommand();
            //modify config file  
            if(cmd.equalsIgnoreCase("edit"))
            {
                try {
                    startEditing();
                }catch(Exception ex)
                {
                    throw new RuntimeException(ex);
                }
            }
            //save the text to the resource file
            if(cmd.equalsIgnoreCase("save"))
            {
                try {
                    stopEditing();
                }catch(Exception ex)
                {
                    throw new RuntimeException(ex);
                }                
            }
        }
    }
}
