package com.fenronor.swing.common.util;

/**
 * An item picked from a cache popup, handed to ICachePopupListener.doApply; the popups hand
 * null, and listeners read the picked value from their control.
 */
public interface ICacheItem {
}
