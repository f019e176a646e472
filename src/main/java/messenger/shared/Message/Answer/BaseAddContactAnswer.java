package messenger.shared.Message.Answer;

import messenger.shared.Contact;
import messenger.shared.Message.BaseMessage;

/**
 * Reponse a la demande d'ajout d'un contact : le contact ajoute, ou la raison du refus
 */
public class BaseAddContactAnswer extends BaseMessage {

	protected Contact _Contact = null;

	public BaseAddContactAnswer() {
	}

	public BaseAddContactAnswer(boolean value, String description, Contact contact) {
		this.value = value;
		this.description = description;
		this._Contact = contact;
	}
}
