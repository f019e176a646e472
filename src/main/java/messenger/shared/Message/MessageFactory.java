package messenger.shared.Message;

import org.xml.sax.SAXException;

/**
 * Fabrique des messages lus : a chaque type de message (balise racine) sa classe.
 * Le type 2 (le client) prend les classes de messenger.client.Message la ou il en a,
 * sinon et pour les autres types, les classes de base de messenger.shared.Message.
 */
public class MessageFactory {

	public static final int CLIENT = 2;

	private static final String[] SUBPACKAGES = {"", "Answer.", "Error.", "Event.", "Request."};

	private static MessageFactory sFactory = null;

	private final int _type;

	public MessageFactory(int type) {
		_type = type;
	}

	public static MessageFactory createNewFactory(int type) {
		sFactory = new MessageFactory(type);
		return sFactory;
	}

	public static MessageFactory getFactory() {
		return sFactory;
	}

	public BaseMessage createMessage(String type) throws SAXException {
		Class<?> c = (_type == CLIENT) ? find("messenger.client.Message.", type) : null;
		if(c == null) {
			c = find("messenger.shared.Message.", "Base" + type);
		}
		if(c == null) {
			throw new SAXException("Type de message inconnu : " + type);
		}
		try {
			return (BaseMessage) c.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new SAXException(e);
		}
	}

	private static Class<?> find(String root, String name) {
		for(String subpackage : SUBPACKAGES) {
			try {
				return Class.forName(root + subpackage + name);
			} catch (ClassNotFoundException e) {
				// On cherche dans le paquetage suivant
			}
		}
		return null;
	}
}
