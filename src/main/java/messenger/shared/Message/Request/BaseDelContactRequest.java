/*
 * Request naming the contact to remove by its ID, which Compte takes from the selected tree node's
 * contact.
 */
package messenger.shared.Message.Request;

import messenger.shared.Message.BaseMessage;

/**
 * Demande de suppression d'un contact
 */
public class BaseDelContactRequest extends BaseMessage {

	protected int contactID = 0;

	public BaseDelContactRequest() {
	}

	public BaseDelContactRequest(int contactID) {
		this.contactID = contactID;
	}

	public int getContactID() {
		return contactID;
	}
}
