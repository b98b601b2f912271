/*
 * Lays out one labelled control per ControlBean into a JGoodies PanelBuilder. buildControl first
 * adds a label, unless the type is noLabel, and then a component whose class is named in the bean
 * and created by reflection. That component is wired to the shared bean factory, informative
 * object, action handler and label, then styled and added with a column span chosen by the bean's
 * type. Label text comes from a fresh empty model's property mapping and falls back to the bean's
 * raw label string. The values stored by the setters are shared by every build call, and
 * defaultColumnStep must be set before any label or full/noLabel control is built, because it is
 * unboxed unchecked.
 */
package com.fenronor.swing.common.ui.control;

import com.jgoodies.forms.builder.PanelBuilder;
import com.fenronor.swing.common.model.IModel;
import com.fenronor.swing.common.ui.AbstractCommandDispatcher;
import com.fenronor.swing.common.ui.IDynamicPanelBeanFactory;
import com.fenronor.swing.common.ui.IInformative;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.ui.bean.ControlBean;
import com.fenronor.swing.common.ui.control.label.CheckLabel;
import com.fenronor.swing.common.ui.control.label.ChoiceLabel;
import com.fenronor.swing.common.ui.control.label.ChoiceObject;
import com.fenronor.swing.common.ui.control.label.ValidateLabel;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.border.LineBorder;

public abstract class AbstractControlBuilder implements IControlBuilder {

   //定义成员变量
   private IDynamicPanelBeanFactory beanFactory = null;
   /**
    * Number of columns the cursor moves past a label. It is also used in the full and noLabel span
    * formulas, so it must be non-null before building.
    */
   private Integer                  defaultColumnStep = null;
   /**
    * Colour name that is looked up in colorMap. A name that has no entry leaves the control's
    * colour untouched.
    */
   private String                   defaultFrontColor = null;
   /**
    * When null, labels and components use LookFeelPreference's default dynamic control font size.
    */
   private Integer                  defaultFontSize = null;
   private IInformative             informative = null;

   private AbstractCommandDispatcher actionHandler = null;

   /**
    * Total columns of a row. For example, with fullSpan 7 and defaultColumnStep 2, a full control
    * spans 7-2=5 columns after its label, while textArea and selflayout controls span all 7.
    */
   private int                    fullSpan = 0;

   /**
    * Replaced on every buildControlComp call, so getDynamicComp only ever returns the control
    * built last.
    */
   private IDynamicComponent      dynamicComp = null;
   /**
    * Filled by the constructor. Lookups are exact and case-sensitive, so "Red" finds no colour.
    */
   private Map<String, java.awt.Color>            colorMap = new HashMap<String, java.awt.Color>();

   /**
    *设置操作处理对象
    *@param action
    */
   public void setEnterAbstractAction(AbstractCommandDispatcher action) {

      this.actionHandler = action;
   }

   /**
    *
    * <p>设置动态bean类工厂</p>
    *
    */
   public void setBeanFactory(IDynamicPanelBeanFactory f) {

      this.beanFactory = f;
   }

   /**
    *
    * <p>设置标签和组件的字体默认大小</p>
    *
    */
   public void setDefaultFontSize(Integer size) {

      this.defaultFontSize = size;
   }


   /**
    *
    * <p>设置标签和组件的字体默认颜色</p>
    *
    */
   public void setDefaultFrontColor(String color) {

      this.defaultFrontColor = color;
   }

   /**
    *
    * <p>设置标签和组件所占用缺省的布局列数</p>
    *
    */
   public void setDefautColumnStep(Integer step) {

      this.defaultColumnStep = step;
   }

   /**
    *
    *<p>设置一个信息交互对象</p>
    *
    */
   public void setInformative(IInformative v) {

      this.informative = v;
   }

   /**
    *
    * <p>设置一个整数,表示type为full等的元件跨多少列</p>
    *
    * @param fullSpan
    */
   public void setFullSpan(int fullSpan)  {

      this.fullSpan = fullSpan;
   }

   /**
   * <p>返回一个整数,表示type为full等的元件跨多少列</p>
   *
   * @return int
   */
  public int getFullSpan() {

     return this.fullSpan;
  }


  public boolean buildControl(PanelBuilder pb, ControlBean cb)  throws Exception {

     // The type is matched case-insensitively. A null type builds normally and returns false.
     String ct = cb.getType();

     ILabel label=buildLabel(pb,cb);

     //build control
     buildControlComp(pb,cb,label);

     // True is returned for end, full, textArea and selflayout, and false for every other type.
     if(ct!=null &&ct.equalsIgnoreCase("end")) return true;
     if(ct!=null &&ct.equalsIgnoreCase("full")) return true;
     if(ct!=null &&ct.equalsIgnoreCase("textArea")) return true;
     if(ct!=null &&ct.equalsIgnoreCase("selflayout")) return true;
     return false;
  }

  /**
   * 返回最近一次建立的动态元件。
   * @return IDynamicComponent
   */
  public IDynamicComponent getDynamicComp()
  {
     return dynamicComp;
  }

  /**
   * 对前台元件组件做增强处理,子类可覆盖
   * @param cb
   * @param c
   * @return 处理后的组件
   */

  protected JComponent postProcess(ControlBean cb,JComponent c)
  {
     return c;
  }


  protected ILabel buildLabel(PanelBuilder pb,ControlBean cb)
        throws Exception
  {
     String type=cb.getType();

     // No label is added for noLabel, and the null result makes buildControlComp skip the label
     // wiring.
     if("noLabel".equalsIgnoreCase(type)) return null;

     //完成建立label
     pb.setColumnSpan(1);

     // An optional moveStep skips empty columns before the label is placed.
     if(null!=cb.getMoveStep())
        pb.nextColumn(cb.getMoveStep().intValue());

     ILabel label=createLabel(cb);
     setLabelGUIProp(label,cb);
     pb.add(label.getJComponent());
     // After the label, the cursor moves by defaultColumnStep so the control lands in the column
     // that follows.
     pb.nextColumn(defaultColumnStep.intValue());

     return label;
  }

  protected void buildControlComp(PanelBuilder pb,ControlBean cb,ILabel label)
        throws Exception
  {
     //完成建立元件控制
     dynamicComp=  (IDynamicComponent)
           Class.forName(cb.getControlClassBean().getClassName()).newInstance();
     // The control class needs a public no-arg constructor. init receives the bean before any of
     // the other setters below are called.
     dynamicComp.init(cb);

     if(null!=beanFactory)
         dynamicComp.setBeanClass(beanFactory.getBeanClass());

     if(null!=label)
     {
         dynamicComp.setLabel(label);
         // A check label gets a back-reference so it can reach the control it labels.
         if(label instanceof ICheckLabel)
             ((ICheckLabel)label).setIDynamicComponent(dynamicComp);
     }

     dynamicComp.setInformtive(informative);

     dynamicComp.setActionHandler(actionHandler);

     setComponentGUIProp(dynamicComp,cb);
     // The ignore list may parse to null when the bean's list is blank.
     dynamicComp.stopCharsInput(parseIgnoreChars(cb.getIgnoreCharList()));

     String type=cb.getType();
     Integer span=cb.getSpan();
     // The explicit span is applied first, and a matching type then overrides it. For example,
     // noLabel with step 2 spans 2*2-1=3 columns whatever span says.
     if(null!=span) pb.setColumnSpan(span.intValue());
     if(null!=type &&type.equalsIgnoreCase("full"))
       pb.setColumnSpan(fullSpan - defaultColumnStep.intValue());
     if(null!=type &&type.equalsIgnoreCase("noLabel"))
       pb.setColumnSpan(  (defaultColumnStep.intValue()*2) - 1 );
     if(null!=type &&type.equalsIgnoreCase("textArea"))
       pb.setColumnSpan(  fullSpan );
     if(null!=type &&type.equalsIgnoreCase("selflayout"))
       pb.setColumnSpan(  fullSpan );


     // postProcess lets subclasses wrap or alter the component before it is added.
     pb.add(postProcess(cb,dynamicComp.getJComponent()));

     return;
  }



  protected void setLabelGUIProp(IControlProp p,ControlBean cb)
  {
     String frontColor=defaultFrontColor;
     Integer fontSize=defaultFontSize;
     // Labels take only the bean's label colour. Their font size never comes from the bean, only
     // from the default.
     if(null!=cb.getLabelFrontColor())  frontColor= cb.getLabelFrontColor();

     if(null!=frontColor)
     {
        java.awt.Color color=colorMap.get(frontColor);
        if(null!=color)  p.setFrontColor(color);//设置颜色
     }

     if(null!=fontSize)
     {
         p.setControlFont(ResourceUtil.getFont(fontSize.intValue()));
     }
     else
     {
         p.setControlFont(ResourceUtil.getFont(LookFeelPreference.getDefaultDynamicControlFontSize()));
     }

     return;
  }


  protected void setComponentGUIProp(IControlProp p,ControlBean cb)
  {
     String frontColor=defaultFrontColor;
     Integer fontSize=defaultFontSize;
     if(null!=cb.getFrontColor())  frontColor= cb.getFrontColor();
     // Unlike labels, components honour the bean's own font size over the default.
     if(null!=cb.getFontSize())  fontSize= cb.getFontSize();


     if(null!=frontColor)
     {
        java.awt.Color color= colorMap.get(frontColor);
        if(null!=color)  p.setFrontColor(color);//设置颜色
     }
     if(null!=fontSize)
     {
        p.setControlFont( ResourceUtil.getFont(fontSize.intValue()));//设置字体大小
     } else
     {
        p.setControlFont( ResourceUtil.getFont(LookFeelPreference.getDefaultDynamicControlFontSize()));//设置字体大小
     }


     // Every component gets the same fixed blue line border, whatever the bean says.
     p.setControlBorder( new LineBorder(new Color(117,152,227)) );
     return;
  }



    /**创建一个标签对象
   * @param cb
   */
  protected ILabel createLabel(ControlBean cb)
   {
      ILabel l=null;
       //按分号拆分beanPropertyName
       List names=splitChoiceNames(cb.getBeanPropertyName());

       String labelType = cb.getLabelType();

       // Several semicolon-separated property names make a ChoiceLabel. For example, "a;b" gives
       // two ChoiceObjects, keyed a and b.
       if(names.size()>1)
       {
          l=new ChoiceLabel();
          ((ChoiceLabel)l).setLabelList(toChoiceObjects(names));
       }
       else
         if(null!=labelType && labelType.equalsIgnoreCase("check") )
          {

             l=new CheckLabel();
             // A check label gets text the same way as a validate label, but it gets no icon.
             String ln=lookupLabelText(cb.getBeanPropertyName(),cb.getLabel());
                   if(null==ln) ln=ResourceUtil.convertButtonText(ResourceUtil.convertString(cb.getLabel()));
                   if(null!=ln)l.setLabelText(ln);
          }
          else
          {
            l=new ValidateLabel();
            //准备标签文本
            String ln=lookupLabelText(cb.getBeanPropertyName(),cb.getLabel());
            if(null==ln) ln=ResourceUtil.convertButtonText(ResourceUtil.convertString(cb.getLabel()));
            if(null!=ln)l.setLabelText(ln);

            //准备标签图标
            l.setLabelIcon(ResourceUtil.getIcon(cb.getLabelIconPath()));
          }

          return l;
   }

   private List toChoiceObjects(List names)
   {
     List lst=new ArrayList();
     for(int i=0;i<names.size();i++)
     {
        String key=(String)names.get(i);
        // The value is null when there is no factory or the lookup fails.
        String value=lookupLabelText(key,null);
        ChoiceObject co=new ChoiceObject(key,value);
        lst.add(co);
     }
     return lst;
   }

   private List splitChoiceNames(String p)
   {
      List names=new ArrayList();
    if(null==p) return names;
     // Empty tokens are dropped, so "a;;b" yields [a, b].
     StringTokenizer t=new StringTokenizer(p,";",false);
     while(t.hasMoreTokens())
     {
        String name=t.nextToken();
        names.add(name);
     }
     return names;
   }

   /**
    * <p>取得标签文本</p>
    * @param propName String
    * @param labelKey String
    * @return String
    */
   private String lookupLabelText(String propName,String labelKey)
   {
      // Without a factory, callers fall back to the converted raw label.
      if(null==beanFactory) return null;
      String key=null;
      if(null!=labelKey)
      {
          int bIndex=labelKey.indexOf('(') ;
          // Only a bracket that is not at index 0 counts. "Save(S)" keeps the suffix "(S)", while
          // "(S)" alone keeps nothing.
          if(bIndex>0) key=labelKey.substring(bIndex);
      }

      try
      {
         // An empty bean (it draws no order number) is created for every lookup. Any failure, or a
         // missing factory, falls back to null, and callers then use the raw label text.
         IModel  bean=(IModel)beanFactory.createEmptyBeanInstance();

         if(null==bean) return null;

         String labelKeyIns=bean.getPropMappingName(propName) ;//取得的是纯文本

         // The bracket suffix is appended to the mapped text and then converted again. For
         // example, mapped "Save" with key "(S)" becomes convertButtonText("Save(S)").
         if( (null!=key) &&(null!=labelKeyIns))
           labelKeyIns=ResourceUtil.convertButtonText(labelKeyIns+key);

         return labelKeyIns;
      }catch(Exception e)
      {
          return null;
      }
   }

   /**
   * 解析逗号分隔的忽略字符列表,每项取首字符
   *
   * @return Map,输入为空时返回null
   */
  private Map<Character, Boolean> parseIgnoreChars(String s)
  {
     // Null or whitespace-only input returns null, not an empty map.
     if((null==s)|| (s.trim().length()==0) ) return null;

     Map<Character, Boolean> map=new HashMap<Character, Boolean>();
     StringTokenizer tokens=new StringTokenizer(s,",");
     String token;
     while(tokens.hasMoreTokens())
     {
        token=tokens.nextToken();
        // Only the first character of each comma-separated token is kept. "ab, c" gives 'a' and a
        // space, because the second token is " c".
        map.put(new Character(token.charAt(0)),new Boolean(true)) ;
     }
     return map;
  }

   //生成使用标准色定义对象的映射表
   public AbstractControlBuilder() {
      super();

      // These nine lower-case names are the only colour names that setDefaultFrontColor or the
      // bean's colours can resolve.
      colorMap.put("white",Color.WHITE);
      colorMap.put("blue",Color.BLUE);
      colorMap.put("red",Color.RED);
      colorMap.put("green",Color.GREEN);
      colorMap.put("orange",Color.ORANGE);
      colorMap.put("cyan",Color.cyan);
      colorMap.put("magenta",Color.magenta);
      colorMap.put("pink",Color.pink);
      colorMap.put("yellow",Color.YELLOW);
   }
}
