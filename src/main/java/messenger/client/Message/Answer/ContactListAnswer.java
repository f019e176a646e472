/*
 * Applies the server's contact-list reply on the client. On success the list goes to the manager,
 * and an RSA key request is sent for the current user's ID. On failure the description is shown
 * and the connection is closed. Errors while sending the key request are only logged.
 */
package messenger.client.Message.Answer;

import java.io.IOException;

import messenger.client.Manager;
import messenger.client.MessageBoxFactory;
import messenger.shared.ContactList;
import messenger.shared.Message.Answer.BaseContactListAnswer;
import messenger.shared.Message.Request.BaseRSAKeysRequest;
import messenger.util.log.MessengerLogger;

import org.xml.sax.SAXException;

/**
 * Classe ContactListAnswer
 */
public class ContactListAnswer extends BaseContactListAnswer{
    /**
     * Constructeur
     */
    public ContactListAnswer(){
    }
    
    /**
     * Constructeur
     * @param value Validité de la reponse
     * @param description Description
     * @param list Liste des contacts
     */
    public ContactListAnswer(boolean value, String description, ContactList list){
	super(value, description, list);
    }

    /**
     * Ajout des contacts à la fenêtre principale
     */
    public void processMessageExt(){
	if(getValue()){
	    Manager.getManager().setContactList(contactList);
	    // This relies on the current user already being stored in the manager, as ConnectionAnswer
	    // does on a successful login.
	    BaseRSAKeysRequest request = new BaseRSAKeysRequest(Manager.getManager().getUser().getContactID());
	    try {
		Manager.getManager().writeMessage(request);
	    } catch (IOException e) {
		MessengerLogger.getInstance().logError(MessengerLogger.Level.ERROR, "Erreur socket !", e);
	    } catch (SAXException e) {
		MessengerLogger.getInstance().logError(MessengerLogger.Level.ERROR, "Erreur XML !", e);
	    }
	}
	else {
	    MessageBoxFactory.showErrorMessageBox(Manager.getManager().getWidget(), getDescription());
	    // A failed list also closes the connection, whereas the failed-login branch in
	    // ConnectionAnswer only shows the message.
	    Manager.getManager().closeConnection();
	}
    }
}
