package messenger.shared;

import java.util.ArrayList;
import java.util.List;

/**
 * Liste des contacts d'un utilisateur
 */
public class ContactList {

	private List<Contact> _contacts = new ArrayList<Contact>();

	public void addContact(Contact contact) {
		_contacts.add(contact);
	}

	public void removeContact(Contact contact) {
		_contacts.remove(contact);
	}

	/**
	 * @param contactID Identifiant du contact
	 * @return le contact de cet identifiant, ou null
	 */
	public Contact getContact(int contactID) {
		for(Contact c : _contacts) {
			if(c.getContactID() == contactID) {
				return c;
			}
		}
		return null;
	}

	public Contact getContactAt(int index) {
		return _contacts.get(index);
	}

	public int size() {
		return _contacts.size();
	}
}
