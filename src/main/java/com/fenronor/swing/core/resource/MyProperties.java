package com.fenronor.swing.core.resource;

import java.util.Properties;

/**
 * The property-to-column mapping of one resource, read as properties text.
 */
public class MyProperties extends Properties {
	/**
	 * Properties is Serializable, so this fixed serialVersionUID pins the stream version.
	 */
	private static final long serialVersionUID = 1L;
}
