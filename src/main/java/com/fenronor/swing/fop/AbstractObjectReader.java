package com.fenronor.swing.fop;

import java.io.IOException;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

/**
 * An XMLReader that reads no XML: a subclass walks its objects in parse(InputSource) and sends
 * them as SAX events through handler, so an XSLT stylesheet can turn them into a print layout.
 */
public abstract class AbstractObjectReader implements XMLReader {

	/**
	 * The events of the subclass go here, on to the content handler that was set.
	 */
	protected ElementHandler handler = new ElementHandler();

	/**
	 * Nothing here sets a content handler; ElementHandler calls it without a null check, so
	 * setContentHandler must run before parse or the first event throws NullPointerException.
	 */
	private ContentHandler m_contentHandler = null;
	private ErrorHandler m_errorHandler = null;
	private DTDHandler m_dtdHandler = null;
	private EntityResolver m_entityResolver = null;

	public abstract void parse(InputSource input) throws IOException, SAXException;

	public void parse(String systemId) throws IOException, SAXException {
		parse(new InputSource(systemId));
	}

	public void setContentHandler(ContentHandler contentHandler) {
		m_contentHandler = contentHandler;
	}

	public ContentHandler getContentHandler() {
		return m_contentHandler;
	}

	public void setErrorHandler(ErrorHandler errorHandler) {
		m_errorHandler = errorHandler;
	}

	public ErrorHandler getErrorHandler() {
		return m_errorHandler;
	}

	public void setDTDHandler(DTDHandler dtdHandler) {
		m_dtdHandler = dtdHandler;
	}

	public DTDHandler getDTDHandler() {
		return m_dtdHandler;
	}

	public void setEntityResolver(EntityResolver resolver) {
		m_entityResolver = resolver;
	}

	public EntityResolver getEntityResolver() {
		return m_entityResolver;
	}

	/**
	 * Every feature reads false, and setFeature and setProperty accept any name and value without
	 * error or effect.
	 */
	public boolean getFeature(String name) {
		return false;
	}

	public void setFeature(String name, boolean value) {
	}

	public Object getProperty(String name) {
		return null;
	}

	public void setProperty(String name, Object value) {
	}

	/**
	 * Sends elements without namespace or attributes to the content handler.
	 */
	public class ElementHandler {
		/**
		 * One empty attribute set is shared by every startElement and never filled, so each
		 * element goes out with no namespace and no attributes.
		 */
		private final AttributesImpl m_noAttributes = new AttributesImpl();

		public void startDocument() throws SAXException {
			m_contentHandler.startDocument();
		}

		public void endDocument() throws SAXException {
			m_contentHandler.endDocument();
		}

		public void startElement(String name) throws SAXException {
			m_contentHandler.startElement("", name, name, m_noAttributes);
		}

		public void endElement(String name) throws SAXException {
			m_contentHandler.endElement("", name, name);
		}

		/**
		 * An element holding only the text; null text gives an empty element.
		 */
		public void element(String name, String text) throws SAXException {
			startElement(name);
			if (text != null) {
				// All the text goes in one characters call; an empty string still gives the start
				// and end tags.
				m_contentHandler.characters(text.toCharArray(), 0, text.length());
			}
			endElement(name);
		}
	}
}
