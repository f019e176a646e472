package messenger.shared.Message.Request;

import messenger.shared.Message.BaseMessage;

/**
 * Demande des clefs RSA de l'utilisateur et de la clef publique du serveur
 */
public class BaseRSAKeysRequest extends BaseMessage {

	protected int contactID = 0;

	public BaseRSAKeysRequest() {
	}

	public BaseRSAKeysRequest(int contactID) {
		this.contactID = contactID;
	}

	public int getContactID() {
		return contactID;
	}
}
