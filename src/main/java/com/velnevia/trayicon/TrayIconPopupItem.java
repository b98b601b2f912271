package com.velnevia.trayicon;

/**
 * Items to be included in a tray icon's popup menu need to implement this interface.
 * 
 * Items can be either items holding information, then they have just one level,
 * or they can be navigation items that themselves lead to other items that they hold
 * in the list. In this case, they have more than one level.
 * 
 * Items don't have labels. They are ojects through which the user will take some action
 * by selecting one of the levels they expose.
 */
public interface TrayIconPopupItem
{
  /**
   * When the tray icon that holds the menu that holds this item is initialized, it
   * will call this method to set itself so that this object can modify it appropriately.
   * 
   * The item is responsible for changing the tray icon proeprty, when corresponds,
   * so that it is properly seen by the user.
   * 
   * The item may be removed from the tray icon popup, in which case this method
   * will be called again with a null trayIcon parameter.
   * 
   * @parameter trayIcon The tray icon where this item will be included.
   * @paremeter level The level this item represents in the list. For regular nav items this value
   *                  will be 0.
   * @parameter The total number of levels this item spams. For regular items it will be 1.
   */
  void setTrayIcon(WindowsTrayIcon trayIcon, int level, int totalLevels);
  
  /**
   * The number of levels this item has. Regular actions (selectable items that don't lead to
   * other lists) have only one level. Navigation items that list other items have more than one
   * level, each of them corresponding to each of the items in the target list.
   * 
   * @return The number of levels in this item. 1 = Action.
   */
  int getNbLevels();
  
  /**
   * When the user chooses an item, this trait will be invoked. 
   * 
   * @parameter level The item level.
   * 
   */
  boolean onSelected(int level);
}
