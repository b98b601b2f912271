/*
 * Parses an XML string once in the constructor into a DOM that the later calls share:
 * editOneNodeByXPath changes text in that tree and outputXML serialises the tree as it is now, so
 * edits must come before output to appear in it.
 */
package com.fenronor.swing.common.util;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * 修改XML文字中的节点值: 读入XML, 按XPath改节点的文字, 再输出XML.
 */
public class XMLEditor {

	private Document m_document = null;

	public XMLEditor(String xml) throws Exception {
		m_document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * 把XPath找到的第一个节点的文字改为value, 找不到节点时不改
	 */
	public void editOneNodeByXPath(String xpath, String value) throws Exception {
		// XPathConstants.NODE yields the first match in document order, or null when nothing
		// matches.
		Node node = (Node) XPathFactory.newInstance().newXPath().evaluate(xpath, m_document,
				XPathConstants.NODE);
		if (node != null) {
			// On an element, setTextContent replaces all of its children with one text node.
			node.setTextContent(value);
		}
	}

	public String outputXML() throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(m_document), new StreamResult(writer));
		return writer.toString();
	}
}
