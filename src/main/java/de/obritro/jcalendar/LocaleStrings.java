package de.obritro.jcalendar;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up localized strings in the jcalendar resource bundle.
 */
public class LocaleStrings
{
	public static final String BUNDLE_NAME = "de.obritro.jcalendar.jcalendar"; //$NON-NLS-1$

	/**
	 * Loaded when the class is first used; a missing bundle makes the class fail to initialise.
	 */
	public static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * Returns the i18n text for parameter key
	 * @param key the identifier key or text id in the resource bundle file
	 * @return the translated text. If the key is not in the bundle file, then it is returned as !key!
	 */
	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// Marks a missing key with exclamation marks, for example "!ok!", instead of throwing.
			return '!' + key + '!';
		}
	}
}
