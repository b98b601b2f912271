package com.velnevia.trayicon;

/**
 * Stand-in for the callback interface of the native Windows tray icon library, which no
 * registry serves. Only what the project calls: the data platform client answers a message
 * that a second instance sends, to bring its window forward.
 */
public interface TrayIconCallback {

	int callback(int param);
}
