/*
 * Tree node that displays a username and, for contact entries, keeps the Contact so the renderer
 * can read its state and details.
 */
package messenger.client;

import javax.swing.tree.DefaultMutableTreeNode;

import messenger.shared.Contact;

public class ContactNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;
	private Contact _Contact = null;
	
	public ContactNode(Contact contact) {
		super(contact.getUsername());
		_Contact = contact;
	}
	
	public ContactNode(String name) {
		super(name);
	}
	
	public Contact getContact() {
		return _Contact;
	}

	
}
