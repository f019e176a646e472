package messenger.shared.Message.Answer;

import messenger.shared.Contact;
import messenger.shared.Message.BaseMessage;

/**
 * Reponse a la demande de connexion : l'utilisateur connecte, ou la raison du refus
 */
public class BaseConnectionAnswer extends BaseMessage {

	protected Contact contact = null;

	public BaseConnectionAnswer() {
	}

	public BaseConnectionAnswer(boolean value, Contact contact, String description) {
		this.value = value;
		this.contact = contact;
		this.description = description;
	}
}
