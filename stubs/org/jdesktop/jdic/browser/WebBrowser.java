package org.jdesktop.jdic.browser;

import java.net.URL;

import javax.swing.JPanel;

/**
 * Stand-in for the native embedded web browser component, which no registry serves. A plain
 * stand-in: an empty panel that keeps the last URL it was given and shows no page.
 */
public class WebBrowser extends JPanel {

	private static final long serialVersionUID = 1L;

	private URL m_url = null;

	public WebBrowser(boolean autoDispose) {
	}

	public void setURL(URL url) {
		m_url = url;
	}

	/**
	 * Does nothing here; the JDIC browser goes back one page.
	 */
	public void back() {
	}
}
