package com.velnevia.trayicon;

/**
 * TrayIcon-specific exception
 *
 */
public class TrayIconException extends Exception {

	/**
	 * Exception is Serializable; a fixed UID keeps serialized instances compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
     * Constructs a new instance of this class with the specified detail string.
     * @param message  The detail message for the exception to be thrown.
     */
    public TrayIconException(String message) {
        super(message);
    }
}
