/*
 * Turns a tree of menu descriptions into Swing menu components. buildMenu first hides the entry if
 * its id fails a rights, chain-version, panel-path or report check, then builds a plain, check or
 * radio item by type, or a submenu from its children for any other type. Plain items are also
 * recorded in a static map keyed by id, which getMenuBeanMap exposes to the rest of the program.
 * Radio items are created only inside buildMenu, so joinButtonGroup has to run after the tree has
 * been built. A submenu left with no visible children comes back as null and is dropped by its
 * parent.
 */
package com.fenronor.swing.core.ui.beans;

import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.ui.MyCheckMenuItem;
import com.fenronor.swing.common.ui.MyJMenu;
import com.fenronor.swing.common.ui.MyMenuItem;
import com.fenronor.swing.common.ui.MyRadioMenuItem;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.util.DBUtil;
import com.fenronor.swing.core.ui.MainFrame;
import com.fenronor.swing.core.ui.StoreCmdHandler;
import com.fenronor.swing.core.util.IUserRightConfig;
import com.fenronor.swing.core.util.UserRightConfigFactory;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * A menu bean
 */
public class MenuBean {
    // menu entry types
    public static String ITEM_TYPE="item";
    /**
     * Type names are compared with equalsIgnoreCase, so "Item" and "ITEM" also match; a null or
     * unrecognised type is built as a submenu.
     */
    public static String CHECK_TYPE="check";
    public static String RADIO_TYPE="radio";
    /**
     * Only a parent's child loop checks for this type. A separator bean passed straight to
     * buildMenu falls into the submenu branch and returns null, because it has no children.
     */
    public static String SEPERATOR_TYPE="seperator";
    
	private String m_id = null;
	public void setId(String id){
		m_id= id;
	}
	public String getId(){
		return m_id;
	}
	
	private String m_label = null;
	public void setLabel(String label){
		m_label=label;
	}
	public String getLabel(){
		return m_label;
	}
	
	private String m_type = null;
	public void setType(String type){
		m_type=type;
	}
	public String getType(){
		return m_type;
	}
	
	private String m_shortcut = null;	
	public void setShortcut(String shortcut){
	    m_shortcut=shortcut;
	}
	public String getShortcut(){
	    return m_shortcut;
	}
	
	private String m_mnemonic = null;	
	public void setMnemonic(String mnemonic){
	    m_mnemonic=mnemonic;
	}
	public String getMnemonic(){
	    return m_mnemonic;
	}
	
	/**
	 * Child beans in the order they are added, which is also the display order. Only the submenu
	 * branch and joinButtonGroup read this list.
	 */
	private List m_list = new ArrayList();	
	public void addMenu(MenuBean bean){
	    m_list.add(bean);
	}	

	/**
	 * Starting selected state for check and radio items; plain items and submenus ignore it. It is
	 * unboxed when applied, so a null value fails while building those items.
	 */
	private Boolean m_initStatus = new Boolean(true);
	public void setInitStatus(Boolean initStatus){
	    m_initStatus=initStatus;
	}
	public Boolean getInitStatus(){
	    return m_initStatus;
	}
	
	/**
	 * Kept so the built check item can be reached after buildMenu returns; it is replaced on each
	 * rebuild.
	 */
	private MyCheckMenuItem m_checkItem = null;
	/**
	 * The built radio item. It stays null until buildMenu has run for a radio bean, and
	 * joinButtonGroup reads it.
	 */
	private MyRadioMenuItem m_item = null;
	
	
    public String toString(){
        return new StringBuilder("[").append(m_id).append(",").append(m_label).append(",").append(m_type).append("]").toString();
    }
    
    /**
     * Only a bean with a null type is treated as a container and passes the group down to every
     * child; a typed non-radio bean does nothing. If it runs before buildMenu, the radio items do
     * not exist yet and nothing useful is grouped.
     */
    public void joinButtonGroup(ButtonGroup group){
        if(m_type==null){
            for(int i=0;i<m_list.size();i++){
                MenuBean bean = (MenuBean)m_list.get(i);
                bean.joinButtonGroup(group);
            }
            return;
        }
        if(m_type.equalsIgnoreCase(RADIO_TYPE)){
            group.add(m_item);
        }        
    }
    
    /**
     * Maps a single upper-case letter to its key code. Lookup is case-sensitive, so a shortcut of
     * "a" finds nothing and sets no accelerator.
     */
    private static Map m_keyMap = new HashMap();
    static{
        m_keyMap.put("A",new Integer(KeyEvent.VK_A));
        m_keyMap.put("B",new Integer(KeyEvent.VK_B));
        m_keyMap.put("C",new Integer(KeyEvent.VK_C));
        m_keyMap.put("D",new Integer(KeyEvent.VK_D));
        m_keyMap.put("E",new Integer(KeyEvent.VK_E));
        m_keyMap.put("F",new Integer(KeyEvent.VK_F));
        m_keyMap.put("G",new Integer(KeyEvent.VK_G));
        m_keyMap.put("H",new Integer(KeyEvent.VK_H));
        m_keyMap.put("I",new Integer(KeyEvent.VK_I));
        m_keyMap.put("J",new Integer(KeyEvent.VK_J));
        m_keyMap.put("K",new Integer(KeyEvent.VK_K));
        m_keyMap.put("L",new Integer(KeyEvent.VK_L));
        m_keyMap.put("M",new Integer(KeyEvent.VK_M));
        m_keyMap.put("N",new Integer(KeyEvent.VK_N));
        m_keyMap.put("O",new Integer(KeyEvent.VK_O));
        m_keyMap.put("P",new Integer(KeyEvent.VK_P));
        m_keyMap.put("Q",new Integer(KeyEvent.VK_Q));
        m_keyMap.put("R",new Integer(KeyEvent.VK_R));
        m_keyMap.put("S",new Integer(KeyEvent.VK_S));
        m_keyMap.put("T",new Integer(KeyEvent.VK_T));
        m_keyMap.put("U",new Integer(KeyEvent.VK_U));
        m_keyMap.put("V",new Integer(KeyEvent.VK_V));
        m_keyMap.put("W",new Integer(KeyEvent.VK_W));
        m_keyMap.put("X",new Integer(KeyEvent.VK_X));
        m_keyMap.put("Y",new Integer(KeyEvent.VK_Y));
        m_keyMap.put("Z",new Integer(KeyEvent.VK_Z));
    }
    
    /**
     * Shared by every MenuBean. Only plain items are stored, keyed by id. A later item with the
     * same id replaces the earlier one, and building the menus again stores the new components.
     */
    private static Map m_menuMap = new HashMap();
    
    /**
     * Builds the menu component for this bean.
     * 
     * @param handler passed on to child menus
     * @param itemHandler passed on to child menus
     * @return the menu component, or null if it should not be shown
     */
    public JMenuItem buildMenu(String handler, String itemHandler){
        // The system settings entry is built only when the current user may change system
        // settings.
        if(m_id!=null && m_id.equalsIgnoreCase("systemSetting")){
            IUserRightConfig config = UserRightConfigFactory.getUserRightConfig();
            if(!config.isSystemSetAllowed()){
                return null;    
            }
        }
        // Branch settings need the system-setting right and the chain version; failing either
        // hides the entry.
        if(m_id!=null && m_id.equalsIgnoreCase("branchSetting")){
            IUserRightConfig config = UserRightConfigFactory.getUserRightConfig();
            if(!config.isSystemSetAllowed() || !DBUtil.isChainVersion()){
                return null;    
            }
        }
        // The prefix "path:" is 5 characters, so for an id of "path:sales/order" the check is made
        // on "sales/order".
        if(m_id!=null && m_id.startsWith("path:")){
            boolean result =MainFrame.getMainFrame().isPanelPathExist(m_id.substring(5));
            if(!result){
                return null;
            }
        }
        // The check uses the raw label, not the converted text. If the check throws, the trace is
        // printed and the entry is still built.
        if(m_id!=null && m_id.startsWith("report:")){
            try{
                IUserRightConfig config = UserRightConfigFactory.getUserRightConfig();
                 if(!config.isMenuIncluded(m_label)){
                     return null;   
                 }
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        // Plain item: its action command is the id, and it gets its own StoreCmdHandler as action
        // listener.
        if(m_type !=null && m_type.equalsIgnoreCase(ITEM_TYPE)){
            MyMenuItem item = new MyMenuItem(ResourceUtil.convertString(m_label), selectecBackGrd,
                                             null,null);
            item.setFont(ResourceUtil.getFont(LookFeelPreference.getMenuFontSize()));
            item.setActionCommand(m_id);
            if(m_mnemonic!=null && m_mnemonic.length()>0){
                item.setMnemonic(m_mnemonic.charAt(0));
            }
            // A shortcut of one upper-case letter becomes Ctrl plus that letter; "F1" in any case
            // becomes the bare F1 key; anything else sets no accelerator. Only plain items accept
            // F1.
            if(m_shortcut!=null){
                Integer key = (Integer)m_keyMap.get(m_shortcut);
                if(key!=null){
                    item.setAccelerator(KeyStroke.getKeyStroke(key.intValue(),java.awt.Event.CTRL_MASK));
                }else if(m_shortcut.equalsIgnoreCase("F1")){
                    item.setAccelerator(KeyStroke.getKeyStroke("F1"));
                }
            }
            // Recorded only after the item is fully configured, so callers of getMenuBeanMap get
            // the finished component.
            m_menuMap.put(m_id,item);
            
            //assign one listener for this menu
            StoreCmdHandler listener = new StoreCmdHandler(); 
            item.addActionListener(listener);
            
            return item;
        }else if(m_type !=null && m_type.equalsIgnoreCase(CHECK_TYPE)){        
            // Unlike plain items, check items register a label-to-id mapping and listen through an
            // ItemListener, so both selecting and clearing the box reach the handler.
            m_checkItem = new MyCheckMenuItem(ResourceUtil.convertString(m_label), selectecBackGrd,
                                              null,null);
            if(m_mnemonic!=null && m_mnemonic.length()>0){
            	m_checkItem.setMnemonic(m_mnemonic.charAt(0));
            }
            if(m_shortcut!=null){
                Integer key = (Integer)m_keyMap.get(m_shortcut);
                if(key!=null){
                    m_checkItem.setAccelerator(KeyStroke.getKeyStroke(key.intValue(),java.awt.Event.CTRL_MASK));
                }
            }
            //set init status;
            m_checkItem.setSelected(m_initStatus);
            m_checkItem.setFont(ResourceUtil.getFont(LookFeelPreference.getMenuFontSize()));
            m_checkItem.setActionCommand(m_id);
            StoreCmdHandler listener = new StoreCmdHandler(); 
            listener.addMapping(ResourceUtil.convertString(m_label),m_id);
            m_checkItem.addItemListener(listener);
            
            return m_checkItem;      
        }else if(m_type !=null && m_type.equalsIgnoreCase(RADIO_TYPE)){
            // Radio items use the same label-to-id mapping as check items but an action listener,
            // so only clicks reach the handler.
            m_item = new MyRadioMenuItem(ResourceUtil.convertString(m_label), selectecBackGrd,
                                         null,null);
            if(m_mnemonic!=null && m_mnemonic.length()>0){
                m_item.setMnemonic(m_mnemonic.charAt(0));
            }
            if(m_shortcut!=null){
                Integer key = (Integer)m_keyMap.get(m_shortcut);
                if(key!=null){
                    m_item.setAccelerator(KeyStroke.getKeyStroke(key.intValue(),java.awt.Event.CTRL_MASK));
                }
            }
            //set init status;
            m_item.setSelected(m_initStatus);
            m_item.setFont(ResourceUtil.getFont(LookFeelPreference.getMenuFontSize()));
            m_item.setActionCommand(m_id);
            StoreCmdHandler listener = new StoreCmdHandler(); 
            listener.addMapping(ResourceUtil.convertString(m_label),m_id);
            m_item.addActionListener(listener);
            
            return m_item;
        }else{
            // Any other type, including null, becomes a submenu with fixed colours and padding;
            // its children are built recursively.
            MyJMenu menu = new MyJMenu();
            menu.setOpaque(true);
            menu.setBackground(new Color(218,225,240));
            menu.setBorder(new EmptyBorder(5,5,5,10));
            
            menu.setFont(ResourceUtil.getFont(LookFeelPreference.getMenuFontSize()));
            menu.setText(ResourceUtil.convertString(m_label));
            if(m_mnemonic!=null && m_mnemonic.length()>0){
                menu.setMnemonic(m_mnemonic.charAt(0));
            }
            boolean menuHasItem=false;
            for(int i=0;i<m_list.size();i++){
               MenuBean bean = (MenuBean)m_list.get(i);
               String type = bean.getType();
               // A separator does not count as content, so a submenu that holds only separators
               // still returns null.
               if(type!=null && type.equalsIgnoreCase(SEPERATOR_TYPE)){
            	   menu.addSeparator();
               }else{
            	   JMenuItem item = bean.buildMenu(handler, itemHandler);
                   // A child hidden by its own checks returns null and is skipped, so filtering
                   // works at every depth.
                   if(item!=null){
                	   item.setOpaque(true);
                	   menu.add(item);
                       menuHasItem=true;
                   }
               }
            }
            
            // Empty submenus are hidden, so the parent does not show a heading that has nothing
            // under it.
            if(menuHasItem){
                return menu;
            }else{
                return null;    
            }
            
            
        }
        
    }

    /**
     * Loaded once for each bean when it is constructed. Plain, check and radio items use it as
     * their highlight background.
     */
    private final Image selectecBackGrd =  
        ResourceUtil.getImage("system/Background_menu_highlight.png");

    public static Map getMenuBeanMap() {
        return m_menuMap;
    }
    
    
}
