/*
 * Turns XML configuration text into the bean trees the Swing UI reads: a dynamic tree, the main
 * frame, a plugin's panel list and a receipt layout. Each public method builds a fresh Apache
 * Commons Digester, registers pattern rules and parses the given string in one pass. ObjectCreate
 * rules push a new bean when an element opens and pop it when the element closes. Property rules
 * fill the bean on top of the stack from child-element text or from attributes, and SetNext rules
 * hand a finished child to its parent bean. The object created for the root element is what parse
 * returns, cast to the expected bean type.
 */
package com.fenronor.swing.core.ui.beans;

import java.io.StringReader;

import org.apache.commons.digester.Digester;

public class AppConfigParser
{
    /**
     * Expects a DynamicTree root with RootName, RootIconPath and ElementIconPath children and any
     * number of Branch elements. For example, <Branch iconPath="a" showName="b"/> yields a
     * DynamicTreeBranchBean with setIconPath("a") and setShowName("b"), and that bean is appended
     * to the tree's branch list when the element closes. XML and bean errors surface as the thrown
     * exception.
     */
    public static DynamicTreeBean dynamicTreeParse(String in) throws Exception
    {
        Digester digester = new Digester();
        // DTD validation is off, so the input only has to be well-formed XML, and elements that
        // match no rule are simply passed over.
        digester.setValidating(false);
        digester.addObjectCreate("DynamicTree", DynamicTreeBean.class);
        // Body-text setters act on the object on top of the stack, which here is the
        // DynamicTreeBean created for the enclosing DynamicTree element.
        digester.addBeanPropertySetter("DynamicTree/RootName", "rootName");
        digester.addBeanPropertySetter("DynamicTree/RootIconPath", "rootIconPath");
        digester.addBeanPropertySetter("DynamicTree/ElementIconPath", "elementIconPath");
        
        digester.addObjectCreate("DynamicTree/Branch", DynamicTreeBranchBean.class);
        digester.addSetProperties("DynamicTree/Branch","iconPath","iconPath");
        digester.addSetProperties("DynamicTree/Branch","showName","showName");
        // SetNext is registered after ObjectCreate for the same pattern, and Digester runs end
        // rules in reverse order, so addBranch is called while the branch is still on the stack,
        // before it is popped.
        digester.addSetNext("DynamicTree/Branch","addBranch");
        // The whole configuration is held in memory as a string and read through a StringReader;
        // the result is the object made for the root element.
        return (DynamicTreeBean) digester.parse(new StringReader(in));
    }
    
    /**
     * Builds the main-frame bean: title, icon, child-frame size and split position come from body
     * text, then a menu bar, toolbars, left and right panes and plugins are each attached to
     * MainFrameBean through its add methods.
     */
    public static MainFrameBean mainFrameParse(String in) throws Exception
    {
        Digester digester = new Digester();
        digester.setValidating(false);
        digester.addObjectCreate("MainFrame", MainFrameBean.class);
        digester.addBeanPropertySetter("MainFrame/FrameName", "frameTitle");
        digester.addBeanPropertySetter("MainFrame/FrameIcon", "frameIcon");

        // Digester converts the text to the setter's Integer type; when these elements are absent,
        // MainFrameBean keeps its defaults of 800 by 600.
        digester.addBeanPropertySetter("MainFrame/ChildFrameInitWidth", "childFrameInitWidth");
        digester.addBeanPropertySetter("MainFrame/ChildFrameInitHeight", "childFrameInitHeight");
        
        
        digester.addBeanPropertySetter("MainFrame/SplitPosition", "splitPosition");


        digester.addObjectCreate("MainFrame/MenuBar", MenuBarBean.class);
        digester.addBeanPropertySetter("MainFrame/MenuBar/ActionHandler", "actionHandler");
        digester.addBeanPropertySetter("MainFrame/MenuBar/ItemHandler", "itemHandler");
        // The leading wildcard matches Menu at any depth, so the same rules build top-level menus
        // and nested submenus.
        digester.addObjectCreate("*/Menu", MenuBean.class);
        digester.addSetProperties("*/Menu", "id", "id");
        digester.addSetProperties("*/Menu", "label", "label");
        digester.addSetProperties("*/Menu", "type", "type");
        digester.addSetProperties("*/Menu", "shortcut", "shortcut");
        digester.addSetProperties("*/Menu", "mnemonic", "mnemonic");
        digester.addSetProperties("*/Menu", "initStatus", "initStatus");
        
        // addMenu is called on whichever object sits just below the menu on the stack: the
        // MenuBarBean for a top-level menu, or the enclosing Menu's bean for a nested one.
        digester.addSetNext("*/Menu","addMenu");
        // addMenuBar assigns a single slot, so only the last MenuBar element in the document is
        // kept.
        digester.addSetNext("MainFrame/MenuBar", "addMenuBar");

        digester.addObjectCreate("MainFrame/ToolBar", ToolBarBean.class);
      
        digester.addSetProperties("MainFrame/ToolBar", "name", "name");
        digester.addSetProperties("MainFrame/ToolBar", "blackList", "blackList");
       
        // Each actionButton becomes an ActionBean filled only from its attributes; child elements
        // inside it have no rules.
        digester.addObjectCreate("MainFrame/ToolBar/actionButton",ActionBean.class);
        digester.addSetProperties("MainFrame/ToolBar/actionButton", "name", "name");
        digester.addSetProperties("MainFrame/ToolBar/actionButton", "showName", "showName");
        digester.addSetProperties("MainFrame/ToolBar/actionButton", "icon", "icon");
        digester.addSetProperties("MainFrame/ToolBar/actionButton", "command", "command");
        digester.addSetProperties("MainFrame/ToolBar/actionButton", "shortcut", "shortcut");
        digester.addSetProperties("MainFrame/ToolBar/actionButton", "link", "link");
        digester.addSetProperties("MainFrame/ToolBar/actionButton", "textTip", "textTip");
        digester.addSetNext("MainFrame/ToolBar/actionButton","addActionBean");

        // Toolbars accumulate in document order in MainFrameBean's toolbar list.
        digester.addSetNext("MainFrame/ToolBar", "addToolBarBean");



        digester.addObjectCreate("MainFrame/LeftPane", LeftPanelBean.class);
        digester.addBeanPropertySetter("MainFrame/LeftPane/Title", "title");
        // The class attribute holds the pane's fully qualified class name, which MainFrameBean
        // later loads by reflection.
        digester.addSetProperties("MainFrame/LeftPane",
                                  "class",
                                  "className");
        digester.addBeanPropertySetter("MainFrame/LeftPane/LeftPaneIcon", "leftPaneIcon");
        // As with the menu bar, a later LeftPane or RightPane element replaces an earlier one.
        digester.addSetNext("MainFrame/LeftPane","addLeftPanel");

        digester.addObjectCreate("MainFrame/RightPane", RightPanelBean.class);
        digester.addSetProperties("MainFrame/RightPane",
                                  "class",
                                  "className");
        digester.addSetNext("MainFrame/RightPane","addRightPanel");

        digester.addObjectCreate("MainFrame/Plugin", PluginBean.class);
        digester.addSetProperties("MainFrame/Plugin", "name", "name");
        // The attributes showName and class map to the property names showname and classname
        // exactly as spelled here, and Digester looks up PluginBean setters by these names.
        digester.addSetProperties("MainFrame/Plugin", "showName", "showname");
        digester.addSetProperties("MainFrame/Plugin", "class", "classname");
        digester.addBeanPropertySetter("MainFrame/Plugin/TextTip", "textTip");
        digester.addBeanPropertySetter("MainFrame/Plugin/IconPath", "iconpath");
        digester.addBeanPropertySetter("MainFrame/Plugin/BarIconPath", "barIconpath");
        digester.addBeanPropertySetter("MainFrame/Plugin/Visable", "visable");
        digester.addBeanPropertySetter("MainFrame/Plugin/PluginResourceLoader", "pluginResourceLoader");
        digester.addSetNext("MainFrame/Plugin","addPlugin");

        return (MainFrameBean) digester.parse(new StringReader(in)) ;
    }

    /**
     * Parses a plugin's PanelList: the main panel class name, each Panel's attributes and child
     * settings, and toolbars that may hold both actionButton and sxButton entries.
     */
    public static PanelListBean parsePanelConfig(String in) throws Exception
    {
        Digester digester = new Digester();
        digester.setValidating(false);
        digester.addObjectCreate("PanelList", PanelListBean.class);
        digester.addBeanPropertySetter("PanelList/PluginMainPanel", "mainPanelClassName");
        digester.addObjectCreate("PanelList/Panel", PanelBean.class);
        digester.addSetProperties("PanelList/Panel", "name", "name");
        digester.addSetProperties("PanelList/Panel", "showName", "showName");
        digester.addSetProperties("PanelList/Panel", "windowTitle", "windowTitle");
        digester.addSetProperties("PanelList/Panel", "iconPath", "iconPath");
        digester.addSetProperties("PanelList/Panel", "textTip", "textTip");
        digester.addBeanPropertySetter("PanelList/Panel/DefaultInfo", "defaultInfo");
        // Element and property names differ here (Visable feeds visible, FocusPolicy feeds
        // travelPolicy), so a rename must change both sides together.
        digester.addBeanPropertySetter("PanelList/Panel/Visable", "visible");
        digester.addBeanPropertySetter("PanelList/Panel/PanelClass", "panelClass");
        digester.addBeanPropertySetter("PanelList/Panel/HelpURL", "helpURL");
        digester.addBeanPropertySetter("PanelList/Panel/FocusPolicy","travelPolicy");
        digester.addSetNext("PanelList/Panel","addPanel");

          digester.addObjectCreate("PanelList/ToolBar", ToolBarBean.class);
          digester.addSetProperties("PanelList/ToolBar", "name", "name");
          digester.addSetProperties("PanelList/ToolBar", "blackList", "blackList");


          digester.addObjectCreate("PanelList/ToolBar/actionButton",
                                   ActionBean.class);
          digester.addSetProperties("PanelList/ToolBar/actionButton", "name",
                                    "name");
          digester.addSetProperties("PanelList/ToolBar/actionButton", "showName",
                                    "showName");
          digester.addSetProperties("PanelList/ToolBar/actionButton", "icon",
                                    "icon");
          digester.addSetProperties("PanelList/ToolBar/actionButton", "command",
                                    "command");
          digester.addSetProperties("PanelList/ToolBar/actionButton", "shortcut",
                                    "shortcut");
          digester.addSetProperties("PanelList/ToolBar/actionButton", "link",
                                    "link");
          digester.addSetProperties("PanelList/ToolBar/actionButton", "textTip",
                                    "textTip");
          digester.addSetNext("PanelList/ToolBar/actionButton", "addActionBean");


          // An sxButton becomes an SXButtonBean that collects its sxItem children through
          // addSXItemBean, and it is then added to the toolbar through the same addActionBean call
          // as a plain action button.
          digester.addObjectCreate("PanelList/ToolBar/sxButton", SXButtonBean.class);
          digester.addSetProperties("PanelList/ToolBar/sxButton", "name", "name");
          digester.addSetProperties("PanelList/ToolBar/sxButton", "blackList", "blackList");
          digester.addSetProperties("PanelList/ToolBar/sxButton", "showName", "showName");
          digester.addSetProperties("PanelList/ToolBar/sxButton", "icon", "icon");

          digester.addObjectCreate("PanelList/ToolBar/sxButton/sxItem",SXMenuItemBean.class);
          digester.addSetProperties("PanelList/ToolBar/sxButton/sxItem", "name",
                                    "name");
          digester.addSetProperties("PanelList/ToolBar/sxButton/sxItem", "showName",
                                    "showName");
          digester.addSetProperties("PanelList/ToolBar/sxButton/sxItem", "icon",
                                    "icon");
          digester.addSetProperties("PanelList/ToolBar/sxButton/sxItem", "command",
                                    "command");
          digester.addSetProperties("PanelList/ToolBar/sxButton/sxItem", "text",
                                    "text");
          digester.addSetProperties("PanelList/ToolBar/sxButton/sxItem", "link",
                                    "link");
          // Each sxItem is attached when it closes, before its enclosing sxButton closes and is
          // itself handed to the toolbar, so the button already holds all its items at that point.
          digester.addSetNext("PanelList/ToolBar/sxButton/sxItem", "addSXItemBean");

          digester.addSetNext("PanelList/ToolBar/sxButton", "addActionBean");
          digester.addSetNext("PanelList/ToolBar", "addToolBarBean");
        
        
        return (PanelListBean) digester.parse(new StringReader(in));
    }

    /**
     * Reads receipt print settings: title, logo and its size, four title column widths, paper size
     * and margins, flags and font sizes, top and bottom lines and a statement, plus a list of
     * Column entries.
     */
    public static ReceiptBean parseReceiptConfig(String in) throws Exception
    {
        Digester digester = new Digester();
        digester.setValidating(false);
        digester.addObjectCreate("Receipt", ReceiptBean.class);
        digester.addBeanPropertySetter("Receipt/Title", "title");
        digester.addBeanPropertySetter("Receipt/Logo", "logo");

        // Numeric and flag values arrive as element text and Digester converts them to the types
        // of the matching ReceiptBean setters.
        digester.addBeanPropertySetter("Receipt/LogoWidth", "logoWidth");
        digester.addBeanPropertySetter("Receipt/LogoHeight", "logoHeight");

        digester.addBeanPropertySetter("Receipt/TitleColWidth1", "titleColWidth1");
        digester.addBeanPropertySetter("Receipt/TitleColWidth2", "titleColWidth2");
        digester.addBeanPropertySetter("Receipt/TitleColWidth3", "titleColWidth3");
        digester.addBeanPropertySetter("Receipt/TitleColWidth4", "titleColWidth4");

        digester.addBeanPropertySetter("Receipt/PaperHeight", "paperHeight");
        digester.addBeanPropertySetter("Receipt/PaperWidth", "paperWidth");
        digester.addBeanPropertySetter("Receipt/Margin", "margin");
        digester.addBeanPropertySetter("Receipt/TopMargin", "topMargin");
        digester.addBeanPropertySetter("Receipt/BottomMargin", "bottomMargin");
        digester.addBeanPropertySetter("Receipt/NameSameLine", "nameSameLine");
        digester.addBeanPropertySetter("Receipt/ShowVipInfo", "showVipInfo");
        digester.addBeanPropertySetter("Receipt/TitleFontSize", "titleFontSize");
        digester.addBeanPropertySetter("Receipt/ContentFontSize", "contentFontSize");
        digester.addBeanPropertySetter("Receipt/BottomFontSize", "bottomFontSize");
        digester.addBeanPropertySetter("Receipt/TopLine", "topLine");
        digester.addBeanPropertySetter("Receipt/BottomLine", "bottomLine");
        digester.addBeanPropertySetter("Receipt/Statement", "statement");
        
        // Each Column element becomes a ColumnBean; for example <Width>12.5</Width> calls
        // setWidth(12.5) and <Visible>true</Visible> calls setVisible(true), then addColumnBean
        // appends the bean when Column closes.
        digester.addObjectCreate("Receipt/Column", ColumnBean.class);
        digester.addBeanPropertySetter("Receipt/Column/ColumnName", "columnName");
        digester.addBeanPropertySetter("Receipt/Column/ColumnShowName", "columnShowName");
        digester.addBeanPropertySetter("Receipt/Column/Width", "width");
        digester.addBeanPropertySetter("Receipt/Column/Visible", "visible");
        digester.addSetNext("Receipt/Column", "addColumnBean");
        
        
        return (ReceiptBean) digester.parse(new StringReader(in));
    }
}
