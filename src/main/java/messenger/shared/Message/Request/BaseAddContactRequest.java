/*
 * Request carrying the address typed in Compte's input dialog, sent only when that text is
 * non-empty.
 */
package messenger.shared.Message.Request;

import messenger.shared.Message.BaseMessage;

/**
 * Demande d'ajout d'un contact, par son adresse
 */
public class BaseAddContactRequest extends BaseMessage {

	protected String adress = null;

	public BaseAddContactRequest() {
	}

	public BaseAddContactRequest(String adress) {
		this.adress = adress;
	}

	public String getAdress() {
		return adress;
	}
}
