/*
 * Wraps a delegate ButtonUI, obtained from SxLookAndFeel, and forwards installation, painting,
 * sizing, hit testing and accessibility to it, adding drop-down menu behaviour for JSxButton.
 * installUI lets the delegate install first, then wraps the border, replaces the button's mouse
 * listeners with one ButtonListener that holds them, and layers a "down" key binding over the
 * delegate's maps. ButtonListener follows border, enabled, model and drop-down menu changes,
 * disables the button while an empty menu is attached, and turns a press on the trigger into a
 * deferred menu toggle. uninstallUI undoes these steps in reverse order and saves the explicit
 * enabled state in a client property for the next install.
 */
package com.fenronor.swing.common.ui.plaf.basic;

import com.fenronor.swing.common.ui.JSxButton;
import com.fenronor.swing.common.ui.plaf.ButtonMouseListener;
import com.fenronor.swing.common.ui.plaf.ListenerUtil;
import com.fenronor.swing.common.ui.plaf.SxButtonUI;
import com.fenronor.swing.common.ui.plaf.SxDefaultButtonModel;
import com.fenronor.swing.common.ui.plaf.SxLookAndFeel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.WeakHashMap;

import javax.accessibility.Accessible;
import javax.swing.AbstractAction;
import javax.swing.ButtonModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

public class BasicSxButtonUI extends SxButtonUI{
   /**
    * One UI instance serves every button whose delegate is the same ButtonUI; createUI replaces it
    * when a different delegate arrives.
    */
   private static BasicSxButtonUI sharedUI = new BasicSxButtonUI();
   /**
    * Keyed weakly by the original border, so a shared UIResource border maps to one shared
    * wrapper.
    */
   private static WeakHashMap borderCache = new WeakHashMap(5);
   private static WeakHashMap focusMapCache = null;

   /**
    * Set once in createUI; every painting, sizing and accessibility call is forwarded to this
    * delegate.
    */
   protected ButtonUI m_buttonUI; // the underlying UI of the delegate


   /**
    * The delegate is compared outside and again inside the lock. On the first call m_buttonUI is
    * null, so the initial instance is reused; a later call with a different delegate builds a new
    * instance, while buttons installed earlier keep the old one.
    */
   public static ComponentUI createUI(JComponent c) {
       ButtonUI buttonDelegate = (ButtonUI)SxLookAndFeel.createComponentUI("ButtonUI", c);
       /**
        * One SxButtonUI is shared per delegate button UI; a new one is
        * constructed each time a different delegate button UI comes.
        */
       if( sharedUI.m_buttonUI != buttonDelegate) {
          synchronized (BasicSxButtonUI.class)
          {
            if( sharedUI.m_buttonUI != buttonDelegate) {
               if( sharedUI.m_buttonUI != null) {
                  sharedUI = new BasicSxButtonUI();
               }
               sharedUI.m_buttonUI = buttonDelegate;
            }
         }
      }
      return sharedUI;
   }

   /**
    * The button argument is ignored; the delegate belongs to this shared instance.
    */
   public ButtonUI getDelegateUI(JSxButton b) {
      return m_buttonUI;
   }

   /**
    * called after createUI
    */
   public void installUI( JComponent c) {
      // Listeners present before the delegate installs are captured so they can be merged with the
      // ones the delegate adds.
      JSxButton b = (JSxButton)c;
      MouseListener[] oldListeners = b.getMouseListeners();
      // install button delegate's default : listeners, GUIs, fonts, ...
      m_buttonUI.installUI( c);
      // ListenerUtil.mergeListeners combines the pre-existing listeners with those added by the delegate's
      // installUI.
      oldListeners = ListenerUtil.mergeListeners(oldListeners, b.getMouseListeners());

      // The border is wrapped before the listener exists, so this first setBorder is not seen by
      // ButtonListener.
      installBorder(b);
      installMouseListener(b, oldListeners);
      replaceMaps(b);
   }

   /**
    * Set a new border for the head button for dropDownMenu or
    *   keep the current border if dropDownMemu == null.
    * A border that is already a BasicBorders.SxButtonBorder is left as it is.
    * @param b JSxButton
    */
   protected void installBorder(JSxButton b) {
      // Only buttons with a drop-down menu get the wrapping border.
      if( b.getDropDownMenu() == null) {
         return;
      }
      Border border = b.getBorder();
      if( border == null || border instanceof BasicBorders.SxButtonBorder) {
         return;
      }

      // A UIResource border reuses its cached wrapper; any other border gets a new wrapper on
      // every call, because only UIResource borders are stored.
      Border newBorder = (Border)borderCache.get(border);
      if( newBorder == null) {
         newBorder = contructBorder( border);
         if( border instanceof UIResource) {
            borderCache.put(border, newBorder);
         }
      }

      // When a listener is installed, setBorder fires a "border" change that calls installBorder
      // again, and that call returns early because the border is now an SxButtonBorder.
      if( newBorder != border) {
         b.setBorder( newBorder);
      }
   }

   /**
    * Colors come from the look-and-feel defaults table, so values put into UIManager by the
    * application are not used here.
    */
   protected BasicBorders.SxButtonBorder contructBorder(Border b) {
      UIDefaults uidefaults = UIManager.getLookAndFeelDefaults();
      return new BasicBorders.SxButtonBorder( b,
                                              uidefaults.getColor( "Button.foreground" ),
                                              uidefaults.getColor( "Button.shadow" ),
                                              uidefaults.getColor( "Button.darkShadow" ),
                                              uidefaults.getColor( "Button.light" )
                                            );
   }

   /**
    * Install ButtonListener and PropertyChangeListener.
    */
   protected void installMouseListener( JSxButton b, MouseListener[] oldListeners) {
      ButtonListener listener = new ButtonListener( b, oldListeners);

      if( listener != null) {
         // The listener is stored under this UI instance as key so uninstallListener can find and
         // remove it.
         b.putClientProperty( this, listener);

         // On reinstall the state saved by uninstallListener wins over isEnabled, which may be
         // false only because an empty menu auto-disabled the button.
         if( b.getClientProperty("simpritOrgEnabled") != null) {
            // restore the enabled state recorded by uninstallListener
            listener.setExplicitlyEnabled( ((Boolean)b.getClientProperty("simpritOrgEnabled")).booleanValue() );
            b.putClientProperty("simpritOrgEnabled", null);
         }
         else {
            // record the current enabled state
            listener.setExplicitlyEnabled( b.isEnabled() );
         }
         // The merged listeners are taken off the button; ButtonListener receives them through its
         // superclass, and uninstallListener adds them back.
         for( int i = 0; i < oldListeners.length; i++) {
            b.removeMouseListener( oldListeners[i]);
         }
         b.addMouseListener(listener);
         b.addPropertyChangeListener( listener);

         JPopupMenu popMenu = null;
         // Only the current menu is hooked here; menus set later are hooked in propertyChange
         // under "dropDownMenu".
         if( (popMenu = b.getDropDownMenu()) != null) {
            popMenu.addPopupMenuListener(listener);
            popMenu.addContainerListener(listener);
         }

         b.addFocusListener( listener);
         // Only the current model is hooked; a model swap is followed in propertyChange under
         // "model".
         b.getModel().addChangeListener( listener);
      }
   }

   /**
    * The new action map has the delegate's UI action map as parent, so the delegate's own actions
    * still resolve beside "down".
    */
   protected void replaceMaps( JSxButton b) {
      SwingUtilities.replaceUIInputMap( b, JComponent.WHEN_FOCUSED, contructInputMap( JComponent.WHEN_FOCUSED, b));
      ActionMapUIResource am = new ActionMapUIResource();
      am.setParent( SwingUtilities.getUIActionMap( b));
      am.put( "down", new DropDownAction());
      SwingUtilities.replaceUIActionMap( b, am);
   }

   /**
    * The shared UIManager map gets the first button's delegate map as parent. A button whose
    * delegate map differs gets a separate map from "SxButton.newFocusInputMap", cached per
    * delegate map. Example: delegates A then B: the first A button parents the shared map to A,
    * the first B button creates and caches a map parented to B, and later B buttons reuse it.
    */
   protected InputMap contructInputMap(int condition, JSxButton b) {
      if( condition == JComponent.WHEN_FOCUSED) {
         InputMap focusInputMap = (InputMap)UIManager.get("SxButton.focusInputMap");
         // the parent is null only at the first time set up the SxButton UIDefTable
         if( focusInputMap.getParent() == null ) {
            focusInputMap.setParent( SwingUtilities.getUIInputMap( b, condition));
         }
         else if( focusInputMap.getParent() != SwingUtilities.getUIInputMap( b, condition)) {
            // focusMapCache keeps one new focus map per delegate UI's map
            if( focusMapCache == null) {
               focusMapCache = new WeakHashMap();
            }
            InputMap delegateFocusMap = SwingUtilities.getUIInputMap( b, condition);
            InputMap newFocusMap = (InputMap)focusMapCache.get( delegateFocusMap);

            if( newFocusMap == null) {
               newFocusMap = (InputMap)UIManager.get("SxButton.newFocusInputMap");
               newFocusMap.setParent( delegateFocusMap);
               // A null delegate map is never cached, so each such button gets a new map.
               if( delegateFocusMap != null) {
                  focusMapCache.put(delegateFocusMap, newFocusMap);
               }
            }
            focusInputMap = newFocusMap;
         }
         return focusInputMap;
      }
      // Only WHEN_FOCUSED is supported; any other condition yields null.
      return null;
   }

   /**
    * uninstall GUIs, listeners, fonts, ...
    */
   public void uninstallUI( JComponent c) {
      // uninstall my GUIs and listeners
      uninstallMap( (JSxButton)c);
      // Runs in the reverse order of installUI, and the delegate uninstalls last.
      uninstallListener( (JSxButton)c);
      uninstallBorder( (JSxButton)c);

      m_buttonUI.uninstallUI( c);
   }

   protected void uninstallBorder(JSxButton b) {
      // revert to the original border
      Border border = b.getBorder();

      if(  border instanceof BasicBorders.SxButtonBorder) {
         // Restores the border that was wrapped, whether it came from the cache or not.
         b.setBorder( ((BasicBorders.SxButtonBorder)border).getUnderlyingBorder());
      }
   }

   protected void uninstallListener(JSxButton b){
      // The client property is cleared before the listener is detached.
      ButtonListener listener = (ButtonListener)b.getClientProperty( this);
      b.putClientProperty( this, null);

      if( listener != null) {
         b.getModel().removeChangeListener( listener);
         b.removeFocusListener( listener);

         JPopupMenu popMenu = null;
         if( (popMenu = b.getDropDownMenu()) != null) {
            popMenu.removeContainerListener( listener);
            popMenu.removePopupMenuListener( listener);
         }

         b.removePropertyChangeListener( listener);
         b.removeMouseListener( listener);

         // Puts back the listeners that installMouseListener removed.
         MouseListener[] listeners = listener.getOriginalListeners();
         for( int i = 0; i < listeners.length; i++) {
            b.addMouseListener( listeners[i]);
         }
         // Read by installMouseListener on the next install, then cleared there.
         b.putClientProperty("simpritOrgEnabled", listener.isExplicitlyEnabled() ? Boolean.TRUE : Boolean.FALSE );
      }
   }

   protected void uninstallMap( JSxButton b) {
      // Passing null drops the UI-level input and action maps, the delegate's parents included,
      // before the delegate uninstalls.
      SwingUtilities.replaceUIInputMap( b, JComponent.WHEN_FOCUSED, null);
      SwingUtilities.replaceUIActionMap( b, null);
   }

   /**
    * A menu currently shown for another invoker counts as hidden for this button.
    */
   public boolean isDropDownVisible( JSxButton b)
   {
      if( b.getDropDownMenu() != null && b.getDropDownMenu().getInvoker() == b)
      {
         return b.getDropDownMenu().isVisible();
      }
      return false;
   }

   public void setDropDownVisible(JSxButton b, boolean visible)
   {
      JPopupMenu popMenu = b.getDropDownMenu();

      // No menu, or a menu already in the requested state, means nothing happens.
      if( popMenu != null && popMenu.isVisible() != visible)
      {
         // show or hide
         if( visible) {
            ListenerUtil.showPopupMenu( popMenu, b);
            // After the menu is shown, its parent container gets a white background and, if it is
            // a JComponent, an empty border.
            Container container = popMenu.getParent();

            if( container instanceof JComponent ) {
               container.setBackground(Color.WHITE);
               ((JComponent)container).setBorder( new EmptyBorder(0,0,0,0));
            }
         }
         else {
            popMenu.setVisible( false);
         }
      }
   }

   public void toggleDropDown(JSxButton b)
   {
      // Uses the invoker check in isDropDownVisible, so a menu open for another invoker is shown
      // for this button.
      setDropDownVisible(b, !isDropDownVisible( b));
   }

   /**
    * The delegate paints first, then the subclass hook paints on top.
    */
   public void paint(Graphics g, JComponent c)
   {
      JSxButton button = (JSxButton)c;
      m_buttonUI.paint( g, c);
      paintOveridable( g, button);
   }

   public void update( Graphics g, JComponent c)
   {
      JSxButton button = (JSxButton)c;

      // Same client-property protocol as the sizing methods, held for the whole paint.
      if( !button.isShowText()) {
         button.putClientProperty("simpritGetTextNull", button);
      }

      // The pressed look is only painted while this button's menu is open and the model supports
      // temporary state changes.
      if( isDropDownVisible( button) && button.getModel() instanceof SxDefaultButtonModel)
      {
         SxDefaultButtonModel rolloverModel = (SxDefaultButtonModel)button.getModel();

         boolean oldArmed = rolloverModel.isArmed();
         boolean oldPressed = rolloverModel.isPressed();
         boolean oldRollover = rolloverModel.isRollover();

         try
         {
            // Always-drop-down buttons show the whole face as pressed.
            if( button.isAlwaysDropDown())
            {
               rolloverModel.setArmedTemporarily( true);
               rolloverModel.setPressedTemporarily( true);
               rolloverModel.setRolloverTemporarily( true);

               m_buttonUI.update(g, c);
               paintOveridable( g, button);
            }
            else
            {
               // The face is painted twice under different clips. Example: a 60-wide button with a
               // 12-wide trigger first paints x 0 to 48 with rollover only, then paints the
               // trigger rectangle armed and pressed.
               Rectangle oldClip = g.getClipBounds();
               Border b = button.getBorder();
               Rectangle rectA = null;

               if( b instanceof BasicBorders.SxButtonBorder ) {
                  rectA = ((BasicBorders.SxButtonBorder)b).getDropDownTriggerBounds( button);
               }
               else {
                  // Without the wrapping border the trigger is empty, so the first pass covers the
                  // whole button and the second clip is empty.
                  rectA = new  Rectangle(0, 0, 0, 0);
               }
               rolloverModel.setRolloverTemporarily( true);
               g.setClip( oldClip.intersection( new Rectangle(0, 0, button.getWidth() - rectA.width , button.getHeight())));
               m_buttonUI.update(g, c);
               paintOveridable( g, button);

               rolloverModel.setArmedTemporarily( true);
               rolloverModel.setPressedTemporarily( true);
               g.setClip( oldClip.intersection( rectA));

               m_buttonUI.update(g, c);
               paintOveridable( g, button);
               g.setClip( oldClip);
            }
         }
         finally
         {
            // The finally block returns the model to its saved armed, pressed and rollover state
            // even if painting throws.
            rolloverModel.setArmedTemporarily( oldArmed);
            rolloverModel.setPressedTemporarily( oldPressed);
            rolloverModel.setRolloverTemporarily( oldRollover);
         }
      }// no drop down, then just update it
      else
      {
         m_buttonUI.update(g, c);
         paintOveridable( g, button);
      }

      //  see the comment for getPreferredSize(JComponent)
      if( !button.isShowText()) {
         button.putClientProperty("simpritGetTextNull", null);
      }
   }

   /**
    * Empty hook; subclasses override it to draw over each delegate pass.
    */
   protected void paintOveridable(Graphics g, JSxButton button)
   {
   }

   /**
    * simpritGetTextNull is set while the delegate computes the size so that
    * sizing and painting have a consistent view about the bounds of the
    * text label of a no-text button.
    */
   public Dimension getPreferredSize(JComponent c) {
      JSxButton button = (JSxButton)c;

      // The property is set only for the delegate call and removed in finally, even if sizing
      // throws.
      if(!button.isShowText()) {
         button.putClientProperty("simpritGetTextNull", button);
      }
      try {
         return m_buttonUI.getPreferredSize(c);
      }
      finally {
         if( !button.isShowText()) {
            button.putClientProperty("simpritGetTextNull", null);
         }
      }
   }

   public Dimension getMinimumSize(JComponent c) {
      JSxButton button = (JSxButton)c;

      if(!button.isShowText()) {
         button.putClientProperty("simpritGetTextNull", button);
      }

      try {
         return m_buttonUI.getMinimumSize(c);
      }
      finally {
         if( !button.isShowText()) {
            button.putClientProperty("simpritGetTextNull", null);
         }
      }
   }

   public Dimension getMaximumSize(JComponent c) {
      JSxButton button = (JSxButton)c;

      if(!button.isShowText()) {
         button.putClientProperty("simpritGetTextNull", button);
      }

      try {
         return m_buttonUI.getMaximumSize(c);
      }
      finally {
         if( !button.isShowText()) {
            button.putClientProperty("simpritGetTextNull", null);
         }
      }
   }

   /**
    * Hit testing, like the accessibility calls below, is left entirely to the delegate.
    */
   public boolean contains(JComponent c, int x, int y) {
      return m_buttonUI.contains(c, x, y);
   }

   public int getAccessibleChildrenCount(JComponent c) {
      return m_buttonUI.getAccessibleChildrenCount(c);
   }
   public Accessible getAccessibleChild(JComponent c, int i) {
      return m_buttonUI.getAccessibleChild(c, i);
   }


   /**
    * Bound to "down" by replaceMaps; it only opens the menu, never closes it, and ignores disabled
    * buttons or other sources.
    */
   private static class DropDownAction extends AbstractAction
   {
       public void actionPerformed(ActionEvent e)
       {
          if( !(e.getSource() instanceof JSxButton)) {
             return;
          }
          JSxButton b = (JSxButton)e.getSource();
          if( !b.isEnabled()) {
             return;
          }

          b.setDropDownVisible(true);
       }
   }

   protected static class ButtonListener extends
      ButtonMouseListener implements
                   PropertyChangeListener,
                   ContainerListener,
                   PopupMenuListener,
                   ChangeListener,
                   FocusListener,
                   Runnable
   {
      /**
       * The button this listener was created for; the UI itself is shared.
       */
      protected JSxButton m_jsxBtn;
      /**
       * Bit1 (isChangingEnabled) marks enabled changes made by this listener; bit2 (isExplicitlyEnabled)
       * holds the explicitly requested enabled state; bit3 (isTriggerPressed) is set while a press
       * lands on the drop-down trigger.
       */
      protected int m_mask = 0;

      /**
       * Each flag pair sets or clears one bit of m_mask without touching the others.
       */
      protected boolean isChangingEnabled() { return (m_mask & 0x01) != 0;}
      protected void    setChangingEnabled( boolean turnOn) { if( turnOn) m_mask |= 0x01;    else m_mask &= ~0x01; }

      protected boolean isExplicitlyEnabled() { return (m_mask & 0x02) != 0;}
      protected void    setExplicitlyEnabled( boolean turnOn) { if( turnOn) m_mask |= 0x02;    else m_mask &= ~0x02; }

      protected boolean isTriggerPressed() { return (m_mask & 0x04) != 0; }
      protected void    setTriggerPressed( boolean turnOn ) { if(turnOn) { m_mask |= 0x04; } else { m_mask &= ~0x04; } }

      /**
       * The listeners taken off the button go to the superclass, with null as its second argument.
       */
      protected ButtonListener( JSxButton b, MouseListener[] oldListeners)
      {
         super(oldListeners, null);
         m_jsxBtn = b;
      }

      /**
       * The trigger flag is set before the event reaches the superclass; without the wrapping
       * border it keeps its last value, which mouseReleased clears.
       */
      public void mousePressed( MouseEvent e)
      {
         Border border = m_jsxBtn.getBorder();
         if( border instanceof BasicBorders.SxButtonBorder) {
            setTriggerPressed(((BasicBorders.SxButtonBorder)border).isDropDownTrigger( m_jsxBtn, e));
         }
         super.mousePressed(e);
      }

      public void mouseReleased( MouseEvent e) {
         setTriggerPressed( false);
         super.mouseReleased(e);
      }

      /**
       * Example: auto-disable on, an empty menu and an enabled button lead to setEnabled(false)
       * with the changing bit set, so propertyChange keeps the explicit state true and adding an
       * item later enables the button again.
       */
      protected void popupMenuPropChangeHandler( JPopupMenu newPopup)
      {
          // For a null menu or auto-disable off, the recorded enabled state is restored and the
          // handler returns; the code after this block runs only for a non-null menu with auto-disable on.
          if( newPopup == null || !m_jsxBtn.isAutoDisableWhenEmptyDropDown()) {
             // nothing to do when the enabled state matches the recorded one
             if( m_jsxBtn.isEnabled() == isExplicitlyEnabled()) {
                return;
             }

             // bit1 is used to avoid reacting to our own enabled changes
             try {
                setChangingEnabled( true);
                m_jsxBtn.setEnabled( isExplicitlyEnabled());
             }
             finally {
                setChangingEnabled( false);
             }
             return;
          }

          // A menu with items re-enables the button only when the explicit state allows it.
          if( newPopup.getComponentCount() > 0 && !m_jsxBtn.isEnabled()) {
             // if the button is explicitly disabled then return
             if( !isExplicitlyEnabled()) {
                return;
             }

             try {
                setChangingEnabled( true);
                m_jsxBtn.setEnabled( true);
             } finally {
                setChangingEnabled( false);
             }
          }
          // an empty menu disables the button
          else if( newPopup.getComponentCount() == 0 && m_jsxBtn.isEnabled())
          {
             try
             {
                 setChangingEnabled( true);
                 m_jsxBtn.setEnabled( false);
             }
             finally
             {
                 setChangingEnabled( false);
             }
          }
      }

      /**
       * Goes through the button's current UI, so a border change re-wraps the border when a menu
       * is present.
       */
      protected void borderChangeHandler() {
         ((BasicSxButtonUI)m_jsxBtn.getSxButtonUI()).installBorder(m_jsxBtn);
      }

      public void propertyChange(java.beans.PropertyChangeEvent e)
      {
         String propertyName = e.getPropertyName();

         // A new border, including the one set by installBorder itself, is routed back to
         // installBorder.
         if( "border".equals( propertyName)) {
            borderChangeHandler();
         }
         else if( "enabled".equals( propertyName))
         {
            // re-record the explicit enabled state unless we changed it ourselves
            if( !isChangingEnabled()) {
               // After recording the request, auto-disable is applied again; for example, enabling
               // a button with an empty menu records true but leaves it disabled.
               setExplicitlyEnabled( m_jsxBtn.isEnabled());
               popupMenuPropChangeHandler(m_jsxBtn.getDropDownMenu());
            }
         }
         else if( "model".equals(propertyName))
         {
            // Keeps the change listener on whichever model the button currently uses.
            ButtonModel oldModel = (ButtonModel)e.getOldValue();
            if( oldModel != null) {
               oldModel.removeChangeListener( this);
            }
            ButtonModel newModel = (ButtonModel)e.getNewValue();
            if( newModel != null) {
               newModel.addChangeListener( this);
            }
         }
         else if( "dropDownMenu".equals( propertyName))
         {
            // Listeners move from the old menu to the new one before the border and enabled state
            // are recomputed for it.
            JPopupMenu oldMenu = (JPopupMenu)e.getOldValue();
            if( oldMenu != null) {
                  oldMenu.removeContainerListener( this);
                  oldMenu.removePopupMenuListener( this);
            }
            JPopupMenu newMenu = (JPopupMenu)e.getNewValue();
            if( newMenu != null) {
                  newMenu.addPopupMenuListener(this);
                  newMenu.addContainerListener(this);
            }
            // update the border for the new drop-down menu
            borderChangeHandler();
            popupMenuPropChangeHandler( newMenu);
         }
         else if( "autoDisabledWhenEmptyDropDown".equals(propertyName))
         {
            // Turning auto-disable on or off recomputes the enabled state right away.
            popupMenuPropChangeHandler( m_jsxBtn.getDropDownMenu());
         }
      }

      /**
       * Adding or removing a menu item may move the menu between empty and non-empty.
       */
      public void componentAdded( ContainerEvent e) {
         popupMenuPropChangeHandler( m_jsxBtn.getDropDownMenu());
      }
      public void componentRemoved( ContainerEvent e){
         popupMenuPropChangeHandler( m_jsxBtn.getDropDownMenu());
      }

      /**
       * A repaint lets update draw the pressed look while the menu is open and clear it when the
       * menu closes.
       */
      public void popupMenuWillBecomeVisible(PopupMenuEvent e)
      {
          if( m_jsxBtn.getDropDownMenu() != null)
          {
              m_jsxBtn.repaint();
          }
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
      {
          if( m_jsxBtn.getDropDownMenu() != null)
          {
              m_jsxBtn.repaint();
          }
      }

      public void popupMenuCanceled(PopupMenuEvent e)
      {
      }

      public void focusGained(FocusEvent e)
      {
      }

      public void focusLost(FocusEvent e)
      {
          // Temporary focus loss is ignored; a permanent loss closes the menu only if this button
          // opened it.
          if(!e.isTemporary())
          {
              JPopupMenu popMenu = null;
              if( (popMenu = m_jsxBtn.getDropDownMenu()) != null && popMenu.getInvoker() == m_jsxBtn)
              {
                 m_jsxBtn.setDropDownVisible( false);
              }
          }
      }

      /**
       * Only buttons with a drop-down menu are handled here.
       */
      public void stateChanged(ChangeEvent e)
      {
         if( m_jsxBtn.getDropDownMenu() == null) {
            return;
         }
         ButtonModel model = m_jsxBtn.getModel();

         // The press counts for the menu when the button always drops down or the press began on
         // the trigger.
         if( model.isPressed() && model.isArmed() &&
             ( m_jsxBtn.isAlwaysDropDown() || isTriggerPressed()))
         {
            // cancel the press and toggle the drop-down later instead
            model.setArmed(false);
            model.setPressed(false);
            // The toggle runs later on the event thread, after the model change is fully handled,
            // through run.
            SwingUtilities.invokeLater(this);
         }
      }

      // runnable late-invoked
      public void run() {
         ((BasicSxButtonUI)m_jsxBtn.getSxButtonUI()).toggleDropDown( m_jsxBtn);
      }

   } // end ButtonListener
}
