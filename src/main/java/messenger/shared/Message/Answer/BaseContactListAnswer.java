package messenger.shared.Message.Answer;

import messenger.shared.ContactList;
import messenger.shared.Message.BaseMessage;

/**
 * Reponse a la demande de la liste des contacts
 */
public class BaseContactListAnswer extends BaseMessage {

	protected ContactList contactList = null;

	public BaseContactListAnswer() {
	}

	public BaseContactListAnswer(boolean value, String description, ContactList list) {
		this.value = value;
		this.description = description;
		this.contactList = list;
	}
}
