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
		String[] classes = {"messenger.client.Message.", "", "messenger.shared.Message.", "Base"};
		for(int i = (_type == CLIENT ? 0 : 2); i < classes.length; i += 2) {
			for(String subpackage : SUBPACKAGES) {
				try {
					Class<?> c = Class.forName(classes[i] + subpackage + classes[i + 1] + type);
					return (BaseMessage) c.getDeclaredConstructor().newInstance();
				} catch (ClassNotFoundException e) {
					// On cherche dans le paquetage suivant
				} catch (ReflectiveOperationException e) {
					throw new SAXException(e);
				}
			}
		}
		throw new SAXException("Type de message inconnu : " + type);
	}
}
