package messenger.shared.Message.Error;

import messenger.shared.Message.BaseMessage;

/**
 * Erreur d'un message crypte que son destinataire (l'emetteur de l'erreur) ne peut pas decrypter
 */
public class BaseCryptedMessageError extends BaseMessage {

	protected int senderID = 0;
	protected int receiverID = 0;

	public BaseCryptedMessageError() {
	}

	public BaseCryptedMessageError(int senderID, int receiverID, String description) {
		this.senderID = senderID;
		this.receiverID = receiverID;
		this.description = description;
	}

	public int getErrorSender() {
		return senderID;
	}
}
