/*
 * Turns an XML string into a message object. It parses the string into a DOM, asks a
 * MessageFactory for the class matching the root tag, then lets that message fill its fields from
 * the child elements. Malformed XML or an unknown tag reaches the caller as a SAXException.
 */
package messenger.shared.xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import messenger.shared.Message.BaseMessage;
import messenger.shared.Message.MessageFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Lecture d'un message XML
 */
public class XMLParser {

	private MessageFactory _factory = null;

	/**
	 * @param factory Fabrique des messages ; null : celle de MessageFactory.getFactory() au moment de la lecture
	 */
	public XMLParser(MessageFactory factory) {
		_factory = factory;
	}

	public BaseMessage parse(String xml) throws SAXException, IOException {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
		// The global factory is looked up at each parse, so when none was given, createNewFactory
		// must have run before the first call.
		MessageFactory factory = (_factory != null) ? _factory : MessageFactory.getFactory();
		BaseMessage message = factory.createMessage(root.getTagName());
		message.readXML(root);
		return message;
	}
}
