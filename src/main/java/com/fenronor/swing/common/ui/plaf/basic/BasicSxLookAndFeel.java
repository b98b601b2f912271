package com.fenronor.swing.common.ui.plaf.basic;

import com.fenronor.swing.common.ui.plaf.SxLookAndFeel;

import java.awt.Color;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ColorUIResource;

public class BasicSxLookAndFeel extends SxLookAndFeel {

  public void initialize() {
    super.initialize();
    initClassNames();
    initDefaults();
  }

  protected void initClassNames() {

    String pkgName = "com.fenronor.swing.common.ui.plaf.basic.Basic";

    // Add control for pluggable UI factories
    Object[] uiDefaults = {
                            "SxButtonUI", pkgName + "SxButtonUI"
                           ,"SxToolBarPaneUI", pkgName + "SxToolBarPaneUI"
                           ,"SxToolBarUI", pkgName + "SxToolBarUI"
                           ,"SxCalendarPaneUI", pkgName + "SxCalendarPaneUI"
                           ,"SxDatePickerUI", pkgName + "SxDatePickerUI"
                           ,"SxLinkButtonUI", pkgName + "SxLinkButtonUI"
      };
      // The key/value pairs are handed to putDefaults, the helper inherited from SxLookAndFeel.
      putDefaults(uiDefaults);
    }

    protected void initDefaults() {
        installClassLoader();
        Color white = new ColorUIResource(Color.white);
        Color black = new ColorUIResource(Color.black);
        Color yellow = new ColorUIResource(Color.yellow);
        Color darkBlue = new ColorUIResource(0, 0, 160);
        Color blue = new ColorUIResource(Color.blue);
        Color red = new ColorUIResource(Color.red);
        Color gray = new ColorUIResource(Color.gray);
        // ProxyLazyValue builds the yellow line border only when it is first looked up.
        Object focusBorder = new UIDefaults.ProxyLazyValue("javax.swing.plaf.BorderUIResource$LineBorderUIResource",
                                                           null, new Object[] {yellow});
        Object emptyBorder = new EmptyBorder(1, 1, 1, 1);
        // SxButton.focusInputMap is created lazily once and shared; newFocusInputMap is an
        // ActiveValue that builds a separate map per lookup, for buttons whose delegate focus map
        // differs.
        Object[] uiDefaults = {
         ///////////////////////////////////////////////////////////////////////
         //
         // SxButton
         //
         ///////////////////////////////////////////////////////////////////////
         // keymap for drop-down SxButton
         "SxButton.focusInputMap", new UIDefaults.LazyInputMap(new Object[] {
                      "DOWN", "down"
                                       })
        ,"SxButton.newFocusInputMap", new InputMapFactory()
      };
      putDefaults(uiDefaults);
   }


   public void uninitialize() {
   }

   /**
    * Returns the "control" color.
    */
   public static Color getControl() {
   return UIManager.getColor("control");
   }

   /**
    * Returns the "controlShadow" color.
    */
   public static Color getControlShadow() {
   return UIManager.getColor("controlShadow");
        }

   /**
    * Returns the "controlDarkShadow" color.
    */
        public static Color getControlDarkShadow() {
            // The key is "controlDkShadow", not "controlDarkShadow".
            return UIManager.getColor("controlDkShadow");
        }

   /**
    * Returns the "controlHighlight" color.
    */
        public static Color getControlHighlight() {
            return UIManager.getColor("controlHighlight");
        }

   /**
    * Returns the "controlLtHighlight" color.
    */
        public static Color getControlLtHighlight() {
            return UIManager.getColor("controlLtHighlight");
        }

   /**
    * Returns the "info" color. The info
    * color is used as the background color
    * for tooltip like components
    */
        public static Color getInfo() {
            return UIManager.getColor("info");
        }

  /**
   * Returns the "infoText" color. The infoText
   * color is used as a foreground color
   * for tooltip kind of components
   */
       public static Color getInfoText() {
           return UIManager.getColor("infoText");
       }

  /**
   * An ActiveValue is evaluated on every UIDefaults lookup, which gives each caller an independent
   * InputMap holding the same DOWN binding.
   */
  class InputMapFactory implements UIDefaults.ActiveValue
  {
         public Object createValue(UIDefaults table) {
            return LookAndFeel.makeInputMap(new Object[] {
                                                "DOWN", "down"
                                              });
         }
  } // end InputMapFactory
}
