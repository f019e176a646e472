package messenger.shared.Message.Request;

import messenger.shared.Message.BaseMessage;

/**
 * Demande de la liste des contacts de l'utilisateur
 */
public class BaseContactListRequest extends BaseMessage {

	protected int contactID = 0;

	public BaseContactListRequest() {
	}

	public BaseContactListRequest(int contactID) {
		this.contactID = contactID;
	}

	public int getContactID() {
		return contactID;
	}
}
