/*
 * Turns a layout XML string into a PanelListBean tree with Commons Digester rules. Each PanelList,
 * Panel, Row and Control element creates its bean on an object stack, and the child elements named
 * in the rules set bean properties from their text. When a Panel, Row or Control element closes,
 * the finished bean is handed to its parent's add method, and the root bean is returned at the end
 * of parsing.
 */
package com.fenronor.swing.printdesign.model;

import java.io.StringReader;

import org.apache.commons.digester.Digester;

/**
 * <p>Title: a XML configuration parse class</p>
 * */
public class XMLConfigParser {
    
    /**
     * used to parse fop XML template to a function model
     **/
    public static PanelListBean parseConfig(String in) throws Exception{
        Digester digester = new Digester();
        // DTD validation is off, and the two features below stop external entities from being
        // fetched or expanded.
        digester.setValidating(false);
        // do not resolve external entities
        digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
        digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        digester.addObjectCreate("PanelList", PanelListBean.class );
        // Each bean property setter copies the text of the named child element into the property,
        // converted to that property's type.
        digester.addBeanPropertySetter("PanelList/PanelWidth","panelWidth");
        digester.addBeanPropertySetter("PanelList/PaperType","paperType");
       
        digester.addBeanPropertySetter("PanelList/PaperWidth","paperWidth");
        digester.addBeanPropertySetter("PanelList/PaperHight","paperHight");
        digester.addBeanPropertySetter("PanelList/TopMargin","topMargin");
        digester.addBeanPropertySetter("PanelList/ApplyType","applyType");
        digester.addBeanPropertySetter("PanelList/BottomMargin","bottomMargin");
        digester.addBeanPropertySetter("PanelList/LeftMargin","leftMargin");
        digester.addBeanPropertySetter("PanelList/RightMargin","rightMargin");

        //创建Panel Bean。
        digester.addObjectCreate("PanelList/Panel",PanelBean.class);
        //自动设置Panel的属性
        digester.addSetProperties("PanelList/Panel");
        // Attributes on the Panel element map to same-named PanelBean properties, so name and type
        // can be given as attributes while the rest come from child elements.
        digester.addBeanPropertySetter("PanelList/Panel/Spacing", "spacing");
        digester.addBeanPropertySetter("PanelList/Panel/ColumNum","columNum");
        digester.addBeanPropertySetter("PanelList/Panel/RowNum","rowNum");
        // Each Header element calls setHeader once, so a panel with three Header children gets a
        // three-entry headerList in document order.
        digester.addBeanPropertySetter("PanelList/Panel/Header","header");

        digester.addBeanPropertySetter("PanelList/Panel/IsFooter","isFooter");
        digester.addBeanPropertySetter("PanelList/Panel/FooterHeight","footerHeight");
        digester.addBeanPropertySetter("PanelList/Panel/Padding","padding");
        digester.addBeanPropertySetter("PanelList/Panel/FontName","fontName");
        digester.addBeanPropertySetter("PanelList/Panel/FontSize","fontSize");
        digester.addBeanPropertySetter("PanelList/Panel/FontType","fontType");
        digester.addBeanPropertySetter("PanelList/Panel/Alignment","alignment");
        digester.addBeanPropertySetter("PanelList/Panel/TextDecoration","textDecoration");
        
        //创建 Row Bean
        digester.addObjectCreate("PanelList/Panel/Row",RowBean.class);
        //创建 Control Bean
        digester.addObjectCreate("PanelList/Panel/Row/Control",ControlBean.class);
        // Control attributes are copied to same-named ControlBean properties, as for Panel; Row
        // has no property rules of its own.
        digester.addSetProperties("PanelList/Panel/Row/Control");
        
        digester.addBeanPropertySetter("PanelList/Panel/Row/Control/ColPos", "colPos");
        digester.addBeanPropertySetter("PanelList/Panel/Row/Control/RowPos", "rowPos");
        digester.addBeanPropertySetter("PanelList/Panel/Row/Control/Span","span");
        digester.addBeanPropertySetter("PanelList/Panel/Row/Control/ImagePath", "imagePath");
        digester.addBeanPropertySetter("PanelList/Panel/Row/Control/Value", "value");
        // Patterns match element names case-sensitively, so only a lowercase width element sets
        // this property.
        digester.addBeanPropertySetter("PanelList/Panel/Row/Control/width", "width");
        digester.addBeanPropertySetter("PanelList/Panel/Row/Control/FontName", "fontName");
        digester.addBeanPropertySetter("PanelList/Panel/Row/Control/FontSize", "fontSize");
        digester.addBeanPropertySetter("PanelList/Panel/Row/Control/FontType", "fontType");
        digester.addBeanPropertySetter("PanelList/Panel/Row/Control/Alignment", "alignment");
        digester.addBeanPropertySetter("PanelList/Panel/Row/Control/TextDecoration", "textDecoration");
        digester.addBeanPropertySetter("PanelList/Panel/Row/Control/Padding", "padding");
        
        // Set-next fires when the element closes, so each bean reaches its parent only after all
        // of its own child elements have been applied.
        digester.addSetNext( "PanelList/Panel/Row/Control","addControlBean");
        digester.addSetNext( "PanelList/Panel/Row", "addRowBean" );
      
        digester.addSetNext( "PanelList/Panel", "addPanelBean" );
            
        // Parse errors are thrown to the caller; if the root element is not PanelList, no root
        // object is created and null is returned.
        return (PanelListBean)digester.parse(new StringReader(in));
    }
}
