/*
 * Editor panel for the core plugin's configuration resources. init builds a frame with edit and
 * save buttons, a group selector and a read-only text pane, and lists each core resource ID as a
 * panel entry. setPanelByName records the chosen ID and loads its text; edit unlocks the pane, and
 * save writes the text back and locks it again. Reading and writing both use files in dev config
 * mode and the database otherwise, so a save goes to the store the text came from.
 */
package com.fenronor.swing.core.ui;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.NorviroAbstract;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.plugin.IPluginConfig;
import com.fenronor.swing.core.plugin.IPluginMainPanel;
import com.fenronor.swing.core.plugin.PluginPanelInfo;
import com.fenronor.swing.core.resource.ResourceLoader;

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

public class RightConfigPanel implements IPluginConfig {
    private JTextPane m_configPane = new JTextPane();
    /**
     * ID of the resource shown in the pane; it stays null until setPanelByName is called, and both
     * reloadConfig and stopEditing use it.
     */
    private String m_resoureID = null;
    protected JPanel m_frame = new JPanel();

    protected List m_dirtyList = new ArrayList();
    /**
     * One entry per core resource ID, in sorted order, filled by init and returned as is.
     */
    private List m_infoList = new ArrayList();

    /**
     * Builds the toolbar and text pane, and lists the core resource IDs.
     *
     * @param in
     * @throws Exception
     */
    public void init(Object in) throws Exception {
        m_frame.setLayout(new BorderLayout());
        JToolBar toolBar = new JToolBar();
        createConfigToolBar(toolBar);
        m_frame.add(toolBar, BorderLayout.NORTH);

        m_configPane.setEditable(false);
        JScrollPane scroll = new JScrollPane(m_configPane);
        m_frame.add(scroll, BorderLayout.CENTER);
        m_configPane.setFont(ResourceUtil.getFont());

        // Without a core loader or an ID list, the frame is still built but the entry list stays
        // empty.
        if (ResourceLoader.getCoreLoader() == null) {
            return;
        }
        List list = ResourceLoader.getCoreLoader().getResourceIDList();
        if (list == null) {
            return;
        }
        // Sorts the loader's list in place in natural order; the entries must be strings because
        // they are cast below. For example, IDs b and a become a, b.
        Collections.sort(list);
        for (int i = 0; i < list.size(); i++) {
            String id = (String) list.get(i);
            PluginPanelInfo info = new PluginPanelInfo();
            info.setPanelName(id);
            // Name and shown name are both the ID, so the name later passed to setPanelByName is
            // the resource ID itself.
            info.setPanelShowName(id);
            m_infoList.add(info);
        }
    }

    public void startEditing() throws Exception {
        m_configPane.setEditable(true);
    }

    public void stopEditing() throws Exception {
        if (NorviroAbstract.isInDevConfigMode()) {
            ResourceLoader.getCoreLoader().setResourceToFilebyID(m_configPane.getText(), m_resoureID);
        } else {
            ResourceLoader.getCoreLoader().setResourceToDBbyID(m_configPane.getText(), m_resoureID);
        }
        // The pane is locked only after the write returns; if the write throws, the pane stays
        // editable.
        m_configPane.setEditable(false);
    }

    public void reloadConfig() throws Exception {
        String in = null;
        if (NorviroAbstract.isInDevConfigMode()) {
            in = ResourceLoader.getCoreLoader().getConfigResourceFrmFile(m_resoureID);
        } else {
            in = ResourceLoader.getCoreLoader().getConfigResourceFrmDB(m_resoureID);
        }
        m_configPane.setText(in);
    }

    public List getPluginPanelInfoList() {
        return m_infoList;
    }

    public void setPanelByName(String name) {
        // A null name is ignored, and the current ID and text are kept.
        if (name == null) {
            return;
        }
        m_resoureID = name;
        try {
            reloadConfig();
        } catch (Exception ex) {
            // Checked exceptions are wrapped because this method declares none.
            throw new RuntimeException(ex);
        }
    }

    public String getPluginName() {
        return "core";
    }

    public String getPluginShowName() {
        return "core";
    }

    public String getClassName() {
        throw new RuntimeException("Not implemented in RightConfigPanel");
    }

    public Icon getPluginIcon() {
        return null;
    }

    public JComponent getPluginJInternalFrame() {
        return m_frame;
    }

    public IPluginMainPanel getPluginMainPanel() {
        throw new RuntimeException("not implemented");
    }

    public void setPluginMainPanel(IPluginMainPanel panel) {
        throw new RuntimeException("not implemented");
    }

    private void createConfigToolBar(JToolBar bar) {
        JButton editButton = new JButton("edit");
        editButton.setActionCommand("edit");
        editButton.addActionListener(new ConfigToolBarListener());
        bar.add(editButton);
        JButton saveButton = new JButton("save");
        saveButton.setActionCommand("save");
        saveButton.addActionListener(new ConfigToolBarListener());
        bar.add(saveButton);

        JComboBox combox = new JComboBox();
        combox.setFont(ResourceUtil.getFont());
        List groupList = UserInfo.getSystemGroupNameList();
        if (groupList != null) {
            for (int i = 0; i < groupList.size(); i++) {
                Object groupName = groupList.get(i);
                // Each group name is inserted at its list index, so the combo box keeps the list
                // order.
                combox.insertItemAt(groupName, i);
            }
        }
        // The listener is attached before the current group is selected, so that selection already
        // reaches it.
        combox.addItemListener(new SelectionChangedListener());
        combox.setSelectedItem(UserInfo.getCurrentGroupName());
        bar.add(combox);
    }

    private class ConfigToolBarListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            String cmd = evt.getActionCommand();
            // Commands are matched ignoring case, and edit and save are checked separately.
            if (cmd.equalsIgnoreCase("edit")) {
                try {
                    startEditing();
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
            if (cmd.equalsIgnoreCase("save")) {
                try {
                    stopEditing();
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        }

    }

    private class SelectionChangedListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
        }
    }

}
