/*
 * Describes one menu entry as a plain bean and turns it into a Swing JMenuItem with
 * createMenuItem. The name, command, icon and text set through the setters become the item's Swing
 * name, action command, icon and label. The optional link is read again each time the item fires:
 * the inner listener splits it and asks the main frame to activate the panel it names.
 */
package com.fenronor.swing.core.ui.beans;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.ui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class SXMenuItemBean 
{
    private String m_command= null;
        private String m_name = null;
        private String m_icon = null;
        private String m_text = null;
        
        
        public String getText() {
            return m_text;
        }
        public void setText(String text) {
            m_text = text;
        }
        public String getCommand() {
            return m_command;
        }
        public void setCommand(String command) {
            m_command = command;
        }
        public String getIcon() {
            return m_icon;
        }
        public void setIcon(String icon) {
            m_icon = icon;
        }
        public String getName() {
            return m_name;
        }
        public void setName(String name) {
            m_name = name;
        }
        
        private String m_link=null;
        public void setLink(String link)
        {
            m_link=link;
        }
        public String getLink()
        {
            return m_link;
        }
        /**
         * Builds a new item on every call, so every returned item shares this bean's settings but
         * is a separate component. The caller's listener is registered before the link listener,
         * so Swing notifies them in the reverse of that order.
         */
        public JMenuItem createMenuItem(ActionListener action)
        {
            JMenuItem menuItem=new JMenuItem();
            menuItem.setName(getName());
            menuItem.setActionCommand(getCommand());
            // A null or whitespace-only icon name leaves the item without an icon instead of
            // asking ResourceUtil to load it.
            if(m_icon!=null&&
                   m_icon.trim().length()>0)
            {
                     menuItem.setIcon(ResourceUtil.getIcon(m_icon));
            }
            menuItem.setFont(ResourceUtil.getFont(24));
            menuItem.setText(ResourceUtil.convertButtonText(getText()));
            menuItem.addActionListener(action);
            menuItem.addActionListener(new MyActionListener());
            return menuItem;
        }
        // Link format: "path" or "path:startObj"
        private class MyActionListener implements ActionListener
        {
            public void actionPerformed(ActionEvent e)
            {
                // With no link the click does nothing here and only the caller's listener acts.
                if(getLink()!=null)
                {
                    String startObj=null;    
                    String path=getLink();
                    String finalPath=path;
                    int index=path.indexOf(':');
                    // The split happens only when the colon is after the first character:
                    // "orders:item7" gives path "orders" and startObj "item7", while ":item7" or
                    // "orders" is passed whole with a null startObj.
                    if(index>0)
                    {
                        finalPath=path.substring(0,index);
                        startObj=path.substring(index+1);
                    }
                    MainFrame.getMainFrame().activePanelByPath(finalPath,
                                0,startObj);
                }
            }
        }
    
        
}
