/*
 * Provides a single-line text cell for a print-layout designer: it builds a Swing text field from
 * a ControlBean, lets the user edit, restyle and resize it, and writes its state back out as XML.
 * buildComponent must run first, because it creates the field and stores the bean that nearly
 * every other method reads or writes. Mouse listeners attached there share the m_isHeaderChanged
 * flag: the motion listener sets it when the pointer is on an edge, and the press and release
 * listener then asks the parent DynamicPanel to move that column boundary. Toolbar commands change
 * the value, the font of the selected controls, or the underline setting. xmlOutput reads the
 * field's current text, font and alignment and emits one of three XML shapes.
 */
package com.fenronor.swing.printdesign.control;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.ui.dialog.setup.SystemCompanyInfoSetup;
import com.fenronor.swing.printdesign.JComponentMapping;
import com.fenronor.swing.printdesign.PrintDesigner;
import com.fenronor.swing.printdesign.PropertiesDialog;
import com.fenronor.swing.printdesign.model.ControlBean;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * TextControl. Line of text field.
 * 
 */
public class TextControl extends AbstractControl
{
    /**
     * Set by buildComponent; the span, row and column accessors, setControlValue and xmlOutput all
     * read or write through it, so they need buildComponent to have run.
     */
    private ControlBean m_controlBean = null;
    /**
     * When true the field keeps its normal border and standard preferred size; when false it gets
     * an empty side border, a dashed outline and a size fitted to its text. Written as HasBorder
     * in TableCell output.
     */
    private boolean m_showGrid = false;
    private JTextField m_textField = null;
    /**
     * Fallback used when the bean's font settings cannot build a Font.
     */
    private Font DEFAULT_FONT = new Font("monospaced", Font.PLAIN, 12);
    /**
     * Font reported by getComponentFont and written by xmlOutput; buildComponent and
     * setComponentFont keep it equal to the field's font.
     */
    private Font m_currentFont = DEFAULT_FONT;
    private IDesignControl m_parentControl = null;
    
    /**
     * Width in pixels of the left-edge zone that counts as a column resize handle.
     */
    private static final int RANGE = 1;
    /**
     * Written by MouseMotionL on every move and read by MouseL, so a press starts a resize only if
     * the last move was over an edge.
     */
    private boolean m_isHeaderChanged = false;
    /**
     * Horizontal drag distance of the last resize, in pixels.
     */
    private int m_distance=0;
    private String m_textDecoration = "none";

    /**
     * Default padding; overridden by the bean's value if present, and written only for the control
     * named "title".
     */
    private Integer m_padding = new Integer(10);  
    /**
     * Look-and-feel default text field border, reused each time the grid border is shown.
     */
    private Border m_normalBorder = null;
    /**
     * Single text field.
     * @param parentControl IDesignControl. Container.
     * @param showBorder boolean.
     */
    public TextControl(IDesignControl parentControl, boolean showBorder )
    {
        this.m_showGrid = showBorder;
        m_parentControl = parentControl;
        JTextField textField = new JTextField();
        // This temporary field exists only to capture the default border; the field that is
        // displayed is created later in buildComponent.
        m_normalBorder = textField.getBorder();
        
    }
    /**
     * Set the text decoration. ( "none" or "underline" )
     * @param d String. Text decoration.
     */
    public void setTextDecoration( String d)
    {
        // A null argument is ignored and the previous decoration is kept.
        if( d!= null)
        {
            m_textDecoration = d;
        }
    }
    
    /**
     * 
     * @return String. The text decoration. ( "none" or "underline" )
     */
    public String getTextDecoration()
    {
        return m_textDecoration;
    }
    
    public void setBorderVisible( boolean visible )
    {
        // Needs buildComponent to have created the field. Showing restores the default border;
        // hiding uses an empty border with 5-pixel left and right insets, and JMyTextField then
        // paints its dashed outline instead.
        this.m_showGrid = visible;
      
        if( this.m_showGrid ){
             m_textField.setBorder(m_normalBorder);  
        }else{
            
            m_textField.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        }
        m_textField.repaint();
        // Revalidation is needed because JMyTextField's preferred size depends on m_showGrid.
        m_textField.revalidate();
        
    }
    
    public Integer getPadding()
    {
        return m_padding;
    }
    /**
     * The width of FirstTitleStrings 
     * @return int. The width of FirstTitleStrings 
     */
    public int getTitleColumnWidth()
    {
        int width =20;
        String value = m_textField.getText();
        // Placeholder text is not measured as written; the company's FIRST_TITLE info is measured
        // in its place.
        if( value != null && value.trim().startsWith("${") )
        {
            value = SystemCompanyInfoSetup.getCompanyInfo("FIRST_TITLE");
        }
        if( value != null)
        {
            Integer mwidth = ResourceUtil.getStringWidth(value, new Integer(20), m_textField.getFont());
            // The result is never less than 20 before the 30 is added: a measured width of 100
            // gives 130, while a width of 12, or a null value, gives 50.
            if( mwidth != null && mwidth.intValue()>width)
            {
                width = mwidth.intValue();
            }
        }
        return width + 30;
    }
    /**
     * Build the text field.
     * @param bean Object. Instance of control bean.
     * @return JComponent. The instance of the JTextField.
     */
    public JComponent buildComponent( Object bean )
    {
        // Bean decoration and padding replace the defaults only when they are non-null.
        this.m_controlBean = (ControlBean)bean;
        if( m_controlBean.getTextDecoration()!=null)
        {
            m_textDecoration = m_controlBean.getTextDecoration();
        }
        if( m_controlBean.getPadding()!=null)
        {
            m_padding = m_controlBean.getPadding();
        }
        
      
        this.m_textField = new JMyTextField();
        
        // The border is chosen from m_showGrid before the text and listeners are set, in the same
        // way as setBorderVisible.
        if( this.m_showGrid ){
            m_textField.setBorder(m_normalBorder);  
        }else{
            
            m_textField.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        }
        m_textField.setText( ResourceUtil.convertString(m_controlBean.getValue()));
        MouseMotionL  mml = new MouseMotionL();
        m_textField.addMouseMotionListener(mml);
        
        MouseL ml = new MouseL();
        m_textField.addMouseListener(ml);
        
        // Only "center" and "right" are recognised; null, "left" and any other string give left
        // alignment.
        String align = m_controlBean.getAlignment();
        if( align == null)
        {
            m_textField.setHorizontalAlignment(JTextField.LEFT);
        }else if( align.equals("center"))
        {
            m_textField.setHorizontalAlignment(JTextField.CENTER);
        }else if( align.equals("right"))
        {
            m_textField.setHorizontalAlignment(JTextField.RIGHT);
        }else
        {
            m_textField.setHorizontalAlignment(JTextField.LEFT);
        }
        // Only plain, bold and italic styles are produced, so a bean with fontType "bold", name
        // "Serif" and size 14 gives Serif bold 14. Any exception here, for example unboxing a null
        // font size, falls back to DEFAULT_FONT for both the field and m_currentFont.
        try
        {
            String fontName = m_controlBean.getFontName();
            Integer fontSize = m_controlBean.getFontSize();
            int style = Font.PLAIN;
            if( "bold".equals(m_controlBean.getFontType()))
            {
                style = Font.BOLD ;
            }else if( "italic".equals(m_controlBean.getFontType()))
            {
                style = Font.ITALIC ;
            }
            Font f = new Font( fontName , style, fontSize.intValue());
            m_textField.setFont( f );
            m_currentFont = f;
        }catch( Exception ex )
        {
            m_textField.setFont( DEFAULT_FONT );
            m_currentFont = DEFAULT_FONT;
        }
        
        return m_textField;
    }
    // Text field that draws a dashed outline when the grid border is hidden.
    private class JMyTextField extends JTextField {
        private static final long serialVersionUID = 1L;
        private Rectangle2D mfRect = new Rectangle2D.Float();
        /**
         * Grey used for the dashed outline.
         */
        private Color mfColor = new Color(0x86, 0x86, 0x86);
        private float dashArray[] = { 1 };
        /**
         * A one-unit dash array gives alternating one-pixel dashes and gaps.
         */
        private BasicStroke stroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dashArray,
                0);
        /**
         * Extra spacing per character used in the preferred width; at 0 it adds nothing.
         */
        private int tracking = 0;
        
        public JMyTextField() {
            super();
        }

        @Override
        public void paint(Graphics g){          
            super.paint(g);
            
            // The outline is drawn after super.paint so that it lies on top of the field. Width
            // and height are reduced by one so the right and bottom lines fall inside the
            // component; a 100x20 field gets a rectangle at 0,0 of size 99x19.
            if (!m_showGrid) {
                Graphics2D g2d = (Graphics2D) g;
                g2d.setColor(this.mfColor);
                int w = this.getWidth() -1;
                int h = this.getHeight() -1;
                int x = 0;
                int y = 0;
                mfRect.setRect(x, y, w, h);
                g2d.setStroke(this.stroke);
                g2d.draw(mfRect);
            }
        }
        @Override
        public Dimension  getPreferredSize() {
            // Without the grid, the size is the exact text width plus tracking, with the font's
            // line height, and border insets are not added. For empty text the tracking term is -1
            // times tracking, which is zero while tracking is 0.
            if(m_showGrid ) {
                return super.getPreferredSize();
            }
            String text = getText();
            FontMetrics fm = getFontMetrics(getFont()); 
            int w = fm.stringWidth(text);
            w +=  (text.length()-1)*tracking;       
            int h = fm.getHeight(); 
            return new Dimension (w , h );
        }
    }

    /**
     * Get the name of the text field
     * @return String. Name of the text field.
     */
    public String getComponentName()
    {
        String componentName = null;
        // Returns null until buildComponent has stored a bean.
        if( this.m_controlBean != null)
        {
            componentName = m_controlBean.getName();
        }
        return componentName;
    }
  
    /**
     * When component selected, highlight the text field.
     * @param selected boolean.
     */
    public void setSelected( boolean selected )
    {
        boolean isSelected = selected;
        // Selection tints the background light blue; deselection resets it to white.
        if( isSelected )
        {
            if(m_textField!=null)
            {
                Color col = new Color( 130, 180, 199 );
                m_textField.setBackground( col );
            }
        }else
        {
            m_textField.setBackground( Color.WHITE);
        }
    }
  
    /**
     * Get the JTextField of the component.
     * @return JComponent. JTextField of the component.
     */
    public JComponent  getComponent()
    {
        return m_textField;
    }
  
    /**
     * Get the span of the text field.
     * @return int. Span of the text field.
     */
    public int getControlSpan()
    {
        return m_controlBean.getSpan();
    }

    /**
     * Set the span of the text field.
     * @param span int. New span of the text field.
     */
    public void setControlSpan( int span )
    {
        m_controlBean.setSpan( span);
    }
  
    /**
     * Get the Column position of the text field.
     * @return int. Column position of the text field.
     */
    public int getControlColPos()
    {
        return m_controlBean.getColPos();
    }
  
    /**
     * Set the column position of the text field.
     * @param colPos int. New column position of the text field.
     */
    public void setControlColPos( int colPos )
    {
        m_controlBean.setColPos(  colPos );
    }
    
    /**
     * Get the row position of the text field.
     * @return int. Row position of the text field.
     */
     public int getControlRowPos()
    {
        return m_controlBean.getRowPos();
    }

     /**
      * Set the row position of the text field.
      * @param rowPos int. New row position.
      */
    public void setControlRowPos( int rowPos )
    {
        m_controlBean.setRowPos(  rowPos );
    }
      
    /**
     * Set the value with which the text field to display. 
     * @param obj Object. Value. 
     */
    public void setControlValue(Object obj)
    {
        String value="";
        // A null value contributes an empty string.
        if(obj!=null)
        {
            value+=obj.toString();
        }
        int start = m_textField.getSelectionStart();
        int end = m_textField.getSelectionEnd();
        // With no selected text the new value is appended to the current text, so "Total: " plus
        // "amount" gives "Total: amount". With text selected, the whole text is replaced by the
        // new value, not only the selection. Both the bean and the field are updated.
        if( start == end)
        {           
            String pre = m_textField.getText();
            value = pre + value;
        }
        
        m_controlBean.setValue( value );
        m_textField.setText( value);
    }
  
    /**
     * To process trigger from the tool bar.
     * @param cmd String. Command.
     * @param userObj Object. User object.
     */
    public void processToolBarCmd( String cmd, Object userObj )
    {
        // A null command returns at once, and unknown commands are ignored.
        if( cmd == null)
        {
            return;
        }
        if( cmd.equals("insertData"))
        {
            // The chosen property name goes through setControlValue, so it is appended unless text
            // is selected.
            PropertiesDialog properties = new PropertiesDialog( PrintDesigner.getMainFrame().getParamTableName());
            int result = properties.showDialog( PrintDesigner.getMainFrame() );
            if( result == PropertiesDialog.OK_OPTION)
            {
                Object propertyName = properties.getPropertyName();
                if( propertyName != null  )
                {
                    setControlValue( propertyName );
                }
            }
        }
        else if( cmd.equals("fontType") )
        {
            // Both font commands carry a complete Font, which setFont applies to every dragged
            // control, not only this one.
            setFont( (Font)userObj );
        }else if( cmd.equals("fontSize") )
        {
            setFont( (Font)userObj );
        }else if( cmd.equals("underline"))
        {
            // Only the stored decoration toggles; the field is not redrawn with an underline, but
            // xmlOutput writes the new value.
            if( m_textDecoration.equals("underline"))
            {
                m_textDecoration = "none";
            }else
            {
                m_textDecoration = "underline" ;
            }
        }        
    }
  
    private void setFont( Font f)
    {
        // Each control receives the font through setComponentFont; the loop returns at the first
        // null entry, so later entries are skipped.
        List componentList = JComponentMapping.getCurrentDraggComponentList();
        // With nothing dragged, the font goes to the current unit component alone; the shared list
        // is left empty.
        if( componentList.size() == 0)
        {
            componentList = Collections.singletonList( JComponentMapping.getcurrentUnitComponent() );
        }
        for( int i = 0; i < componentList.size(); i++)
        {
            IDesignControl control = (IDesignControl)componentList.get( i);
            if( control == null)
            {
                return;
            }
            control.setComponentFont( f );
        }
    }
  
    /**
     * Out put the dialog information to a string
     * 
     * @return String.
     */
    public String xmlOutput( boolean convert )
    {
        // With convert true the output is layout markup: a MessageLine for the control named
        // "title", otherwise a TableCell. With convert false the output is a Control element that
        // also records name, type, position, width and font name. The text is always read from the
        // field, not from the bean.
        StringBuffer str = new StringBuffer();
        String value = m_textField.getText();
        boolean convertUnicode = true;
        if( convert)
        {
            try
            {
                Properties property = PropertyTable.getCurrentProperties();
                // Only the first "${...}" placeholder is handled. The property value must contain
                // its own "${" and "}", or the substring throws and the value is left unconverted.
                // Only the placeholder itself is replaced, taken as plain text.
                if(  value.indexOf("${") >= 0 && value.indexOf("}")>0 )
                {
                    // For example, value "Name: ${a}" with property "${a}" set to "${b.c}" becomes
                    // "Name: ${b.c}"; text outside the placeholder is kept.
                    String newValue = value.substring( value.indexOf("${")+2, value.indexOf("}"));
                    if( property.containsKey("${"+newValue+"}"))
                    {
                        String propertyValue  = property.getProperty("${"+newValue+"}");
                        propertyValue = propertyValue.substring( propertyValue.indexOf("${")+2, propertyValue.indexOf("}"));
                        value  = value.replace( "${"+newValue+"}", "${"+propertyValue+"}");
                    }     
                }
            }catch( Exception ex )
            {
                ex.printStackTrace();
            }
            // The title form always writes center alignment and no decoration, whatever the
            // field's state, and gives font size and padding in points.
            if( m_controlBean.getName().equals("title"))
            {
               
                str.append("<!--FIRST TITLE part  -->\n");
                str.append("<MessageLine>\n");
               
                // FontSize
               str.append("<FontSize>" + m_currentFont.getSize()+"pt" +"</FontSize>"+"\n" );
               
                
                //FontType -- FontWeight &  FontStyle
               
                if( m_currentFont.getStyle() == Font.PLAIN)
                {
                    str.append("<FontWeight>normal</FontWeight>\n");
                    str.append("<FontStyle>normal</FontStyle>\n");
                    
                }else if( m_currentFont.getStyle() == Font.BOLD)
                {
                    str.append("<FontWeight>bold</FontWeight>\n");
                    str.append("<FontStyle>normal</FontStyle>\n");
                }else if( m_currentFont.getStyle() == Font.ITALIC)
                {
                    str.append("<FontWeight>normal</FontWeight>\n");
                    str.append("<FontStyle>italic</FontStyle>\n");
                }else
                {
                    str.append("<FontWeight>normal</FontWeight>\n");
                    str.append("<FontStyle>normal</FontStyle>\n");
                }
                //Padding
                str.append("<Padding>" + m_padding + "pt" + "</Padding>\n");
                //TextAlign
                str.append("<TextAlign>center</TextAlign>\n");
                //Text
                str.append("<Text>" + ResourceUtil.saveConvert( value, convertUnicode).replace("&", "&amp;").replace("<", "&lt;") + "</Text>\n" );
                // The underline toggle has no effect on the title form.
                str.append("<TextDecoration>none</TextDecoration>\n");
                
                str.append("</MessageLine>\n" ); 
                
               
            }else
            {
                str.append("<TableCell>\n");
                //HasBorder
                if( m_showGrid){
                    str.append("<HasBorder>true</HasBorder>\n");
                }else{
                    str.append("<HasBorder>false</HasBorder>\n");
                }
                // The ampersand is escaped before the less-than sign so the new "&lt;" is not
                // escaped again; "a<b&c" becomes "a&amp;lt;"-free "a&lt;b&amp;c". Greater-than
                // signs and quotes are left as they are.
                str.append("<Value>" + ResourceUtil.saveConvert( value, convertUnicode).replace("&", "&amp;").replace("<", "&lt;") + "</Value>\n" );
              
                // FontSize
               str.append("<FontSize>" + m_currentFont.getSize()+"pt" + "</FontSize>"+"\n" );
               
              
                //FontType -- FontWeight &  FontStyle
                if( m_currentFont.getStyle() == Font.PLAIN)
                {
                    str.append("<FontWeight>normal</FontWeight>\n");
                    str.append("<FontStyle>normal</FontStyle>\n");
                    
                }else if( m_currentFont.getStyle() == Font.BOLD)
                {
                    str.append("<FontWeight>bold</FontWeight>\n");
                    str.append("<FontStyle>normal</FontStyle>\n");
                }else if( m_currentFont.getStyle() == Font.ITALIC)
                {
                    str.append("<FontWeight>normal</FontWeight>\n");
                    str.append("<FontStyle>italic</FontStyle>\n");
                }else
                {
                    str.append("<FontWeight>normal</FontWeight>\n");
                    str.append("<FontStyle>normal</FontStyle>\n");
                }
                //TextAlign
                if( this.m_textField.getHorizontalAlignment() == JTextField.LEFT)
                {
                    // An alignment other than left, center or right, set through setAlignment,
                    // writes no TextAlign element.
                    str.append("<TextAlign>left</TextAlign>\n");
                }else if( this.m_textField.getHorizontalAlignment() == JTextField.CENTER)
                {
                    str.append("<TextAlign>center</TextAlign>\n");
                }else if( this.m_textField.getHorizontalAlignment() == JTextField.RIGHT)
                {
                    str.append("<TextAlign>right</TextAlign>\n");
                }
                //CellSpan
                str.append("<CellSpan>" + m_controlBean.getSpan() + "</CellSpan>\n" );
                // Keeps the literal "null" out of the output.
                if( m_textDecoration == null)
                {
                    m_textDecoration = "none";
                }
                //TextDecoration
                str.append("<TextDecoration>" + m_textDecoration + "</TextDecoration>\n" );
                
                str.append("</TableCell>\n" ); 
                
            }
        }else
        {
            // Name and type go through saveConvert but are not XML-escaped; font size is written
            // without a unit here.
            str.append("<Control name= \"" + ResourceUtil.saveConvert( m_controlBean.getName(),convertUnicode)  + "\"  type=\"" + ResourceUtil.saveConvert( m_controlBean.getType(),convertUnicode) + "\">\n" ); 
          
            str.append("<RowPos>" + this.m_controlBean.getRowPos() + "</RowPos>\n" );
            str.append("<ColPos>" + this.m_controlBean.getColPos() + "</ColPos>\n" );
            str.append("<Span>" + this.m_controlBean.getSpan() + "</Span>\n" );
            str.append("<Value>" + ResourceUtil.saveConvert( value, convertUnicode).replace("&", "&amp;").replace("<", "&lt;") + "</Value>\n" );
            str.append("<width>" + this.m_controlBean.getWidth() + "</width>\n" );
                  
            // FontName
            str.append("<FontName>" + m_currentFont.getFontName()+ "</FontName>\n" );
           // FontSize
            str.append("<FontSize>" + m_currentFont.getSize()+"</FontSize>\n" );
            //FontType
            if( m_currentFont.getStyle() == Font.PLAIN)
            {
                str.append("<FontType>normal</FontType>\n");
            }else if( m_currentFont.getStyle() == Font.BOLD)
            {
                str.append("<FontType>bold</FontType>\n");
            }else if( m_currentFont.getStyle() == Font.ITALIC)
            {
                str.append("<FontType>italic</FontType>\n");
            }else
            {
                str.append("<FontType>normal</FontType>\n");
            }
            if( this.m_textField.getHorizontalAlignment() == JTextField.LEFT)
            {
                str.append("<Alignment>left</Alignment>\n");
            }else if( this.m_textField.getHorizontalAlignment() == JTextField.CENTER)
            {
                str.append("<Alignment>center</Alignment>\n");
            }else if( this.m_textField.getHorizontalAlignment() == JTextField.RIGHT)
            {
                str.append("<Alignment>right</Alignment>\n");
            }
            // Padding is written only for the control named "title".
            if( m_controlBean.getName().equals("title"))
            {
                str.append("<Padding>" + m_padding + "</Padding>\n");
            }
            if( m_textDecoration == null)
            {
                m_textDecoration = "none";
            }
            //TextDecoration
            str.append("<TextDecoration>" + m_textDecoration + "</TextDecoration>\n" );
            
             str.append("</Control>\n" );
        }
        return str.toString();
    }

    /**
     * Handles a column resize: the press records the start x and the boundary being moved, and the
     * release sends the drag distance to the parent panel.
     */
    private class MouseL extends MouseAdapter{
        private int first_xpoint;
        private int last_xpoint;
        private int column;
        public void mousePressed(MouseEvent e){ 
            // Resizing applies only when the parent is a DynamicPanel; under any other parent,
            // presses and releases do nothing.
            if( !(TextControl.this.m_parentControl instanceof DynamicPanel))
            {
                return;
            }
            DynamicPanel panel = (DynamicPanel)TextControl.this.m_parentControl;
            if( m_isHeaderChanged ) {
               first_xpoint = e.getX();
               panel.headerChangeState( true );
               // A press within RANGE of the left edge moves the boundary at colPos; any other
               // edge press moves the right boundary at colPos plus span, so colPos 2 with span 3
               // gives boundary 5.
               if( e.getX() >= 0 && e.getX() <=RANGE )
                 column = m_controlBean.getColPos();
               else
                 column = m_controlBean.getColPos() + m_controlBean.getSpan(); 
            }else       
             panel.headerChangeState( false);
        }
        public void mouseReleased(MouseEvent e){
            if( !(TextControl.this.m_parentControl instanceof DynamicPanel))
            {
                return;
            }
            DynamicPanel panel = (DynamicPanel)TextControl.this.m_parentControl;
            if( m_isHeaderChanged ) {  
               last_xpoint = e.getX();
               
               // The distance is positive for a drag to the right and negative to the left; a
               // press at x 99 and a release at x 130 give 31.
               m_distance = last_xpoint - first_xpoint;
               panel.resetHeader( column,m_distance );
             }else
                panel.headerChangeState( false);
         }
    }
  
    private class MouseMotionL extends MouseMotionAdapter{
        public void mouseMoved( MouseEvent e) {
            // The edge zones are x from 0 to RANGE and the last pixel column to the width, so a
            // 100-pixel field reacts at 0 to 1 and 99 to 100.
            if( (e.getX() >= 0 && e.getX() <= RANGE) || ( e.getX() >= m_textField.getWidth()-1 && e.getX() <= m_textField.getWidth() )) {
                 m_textField.setCursor(new Cursor( Cursor.W_RESIZE_CURSOR));
                 m_isHeaderChanged = true;
            }else {
                m_textField.setCursor(new Cursor( Cursor.TEXT_CURSOR));
                m_isHeaderChanged = false;
            }
        }
    }
    @Override
    public void setComponentFont(Font font) {
        // Both the stored font and the field are updated, so XML output and display stay in step.
        m_currentFont = font;
        m_textField.setFont( font );
        m_textField.repaint();
    }
    @Override
    public Font getComponentFont() {
        return m_currentFont;
    }
    @Override
    public void setAlignment(int align) {
        // Expects JTextField alignment constants, which xmlOutput maps back to text.
        m_textField.setHorizontalAlignment( align);
    }
    @Override
    public int getAlignment() {
        return m_textField.getHorizontalAlignment();
    }
}
