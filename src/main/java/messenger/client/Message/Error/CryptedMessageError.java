/*
 * Client-side handling of an error saying that a contact cannot read encrypted messages: the
 * error's sender ID is looked up among the manager's contacts, and that contact's username is
 * shown in an error dialog.
 */
package messenger.client.Message.Error;

import messenger.client.Manager;
import messenger.client.MessageBoxFactory;
import messenger.shared.Contact;
import messenger.shared.Message.Error.BaseCryptedMessageError;

public class CryptedMessageError extends BaseCryptedMessageError {

	public CryptedMessageError() {
		super();
	}

	public CryptedMessageError(int senderID, int receiverID, String description) {
		super(senderID, receiverID, description);
	}
	
	@Override
	public void processMessageExt() {
		Contact c = Manager.getManager().getContact(this.getErrorSender());
		// If the sender ID matches no known contact, no dialog is shown.
		if (c != null) {
			MessageBoxFactory.showErrorMessageBox(Manager.getManager().getWidget(), 
					c.getUsername() + " ne comprensd pas les messages cryptés !");
		}
	}
	
}
