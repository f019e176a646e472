/*
 * Answer carrying the outcome of a delete request and the ID of the contact concerned, written to
 * and read from XML under the tag contactID.
 */
package messenger.shared.Message.Answer;

import messenger.shared.Message.BaseMessage;

/**
 * Reponse a la demande de suppression d'un contact
 */
public class BaseDelContactAnswer extends BaseMessage {

	protected int contactID = 0;

	public BaseDelContactAnswer() {
	}

	public BaseDelContactAnswer(boolean value, String description, int iContactID) {
		this.value = value;
		this.description = description;
		this.contactID = iContactID;
	}

	public int getContactID() {
		return contactID;
	}
}
