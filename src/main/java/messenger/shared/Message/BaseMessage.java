/*
 * Base of every message: subclasses only declare fields, and toXML and readXML map those fields to
 * and from XML by reflection. Writing builds a DOM whose root tag is getType() and adds one child
 * element per non-null instance field, recursing into nested objects and listing ContactList
 * entries as contact elements. Reading matches child tag names to field names and converts each
 * text back according to the field's declared type. processMessage delegates to processMessageExt,
 * the hook that subclasses override.
 */
package messenger.shared.Message;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import messenger.shared.Contact;
import messenger.shared.ContactList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Classe de base des messages echanges avec le serveur.
 * En XML, la balise racine porte le type du message (le nom de sa classe sans "Base")
 * et chacun de ses champs renseignes devient une balise fille.
 */
public abstract class BaseMessage {

	/**
	 * Validite d'une reponse
	 */
	protected boolean value = false;
	/**
	 * Description d'une reponse ou d'une erreur
	 */
	protected String description = null;

	public boolean getValue() {
		return value;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Strips a leading Base, so BaseConnectionRequest gives ConnectionRequest; MessageFactory adds
	 * Base back to find the class.
	 */
	public String getType() {
		String name = getClass().getSimpleName();
		return name.startsWith("Base") ? name.substring(4) : name;
	}

	/**
	 * Traitement du message recu
	 */
	public void processMessage(Object server, Object client) {
		// The server and client arguments are not used at this level.
		processMessageExt();
	}

	/**
	 * Traitement propre a chaque message (aucun par defaut)
	 */
	public void processMessageExt() {
	}

	public String toXML() throws SAXException {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = document.createElement(getType());
			document.appendChild(root);
			writeFields(this, root);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Caracteres hors ISO-8859-1 ecrits en references, sans declaration
			transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(writer));
			return writer.toString();
		} catch (ParserConfigurationException | TransformerException | IllegalAccessException e) {
			// Every failure reaches the caller as a SAXException.
			throw new SAXException(e);
		}
	}

	/**
	 * Lecture des champs du message dans les balises filles de sa balise racine
	 */
	public void readXML(Element root) throws SAXException {
		try {
			readFields(this, root);
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Gathers the non-static fields of the class and of each superclass up to Object, subclass
	 * first, so value and description are included in every message; setAccessible lets protected
	 * and private fields be read and set.
	 */
	private static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for(; type != Object.class; type = type.getSuperclass()) {
			for(Field f : type.getDeclaredFields()) {
				if(!Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static void writeFields(Object object, Element element) throws IllegalAccessException {
		for(Field f : fields(object.getClass())) {
			Object v = f.get(object);
			// Null fields are left out, so the receiving side keeps that field's default value.
			if(v != null) {
				Element child = element.getOwnerDocument().createElement(f.getName());
				element.appendChild(child);
				// A ContactList becomes one contact child per entry, each holding that Contact's
				// fields.
				if(v instanceof ContactList) {
					ContactList list = (ContactList) v;
					for(int i = 0; i < list.size(); i++) {
						Element contact = element.getOwnerDocument().createElement("contact");
						child.appendChild(contact);
						writeFields(list.getContactAt(i), contact);
					}
				} else if(v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Enum) {
					child.setTextContent(v.toString());
				} else {
					// Other objects are nested: a KeyRSA(17, 3233) becomes
					// <_exponent>17</_exponent><_modulus>3233</_modulus> inside the field's
					// element.
					writeFields(v, child);
				}
			}
		}
	}

	private static void readFields(Object object, Element element) throws ReflectiveOperationException {
		// On a duplicate name, the superclass field, listed later, replaces the subclass one in
		// the map.
		Map<String, Field> fields = new HashMap<String, Field>();
		for(Field f : fields(object.getClass())) {
			fields.put(f.getName(), f);
		}
		for(Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Tags that name no field, including #text nodes, are ignored.
			Field f = fields.get(n.getNodeName());
			if(f != null) {
				f.set(object, readValue(f.getType(), (Element) n));
			}
		}
	}

	private static Object readValue(Class<?> type, Element element) throws ReflectiveOperationException {
		String text = element.getTextContent();
		if(type == String.class) {
			return text;
		} else if(type == int.class) {
			// Non-numeric text throws NumberFormatException, which readXML wraps in a
			// SAXException.
			return Integer.valueOf(text);
		} else if(type == boolean.class) {
			// Any text other than true, in any letter case, reads as false.
			return Boolean.valueOf(text);
		} else if(type == BigInteger.class) {
			return new BigInteger(text);
		} else if(type.isEnum()) {
			// Enums are rebuilt through their static valueOf, so the text must be an exact
			// constant name such as Away.
			return type.getMethod("valueOf", String.class).invoke(null, text);
		}
		// Needs a no-argument constructor, which is why messages, Contact, ContactList and KeyRSA
		// each declare one.
		Object object = type.getDeclaredConstructor().newInstance();
		if(object instanceof ContactList) {
			// Child elements are read as Contacts in document order, so the list keeps the order
			// in which writeFields wrote it.
			for(Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
				((ContactList) object).addContact((Contact) readValue(Contact.class, (Element) n));
			}
		} else {
			readFields(object, element);
		}
		return object;
	}
}
