/*
 * Handles the server's reply to a login on the client. A positive reply stores the returned
 * contact as the current user, then sends a request for that contact's list, keyed by the
 * contact's ID. A negative reply only shows the server's description in an error box. Socket or
 * XML failures while sending the follow-up request are logged, not rethrown.
 */
package messenger.client.Message.Answer;

import java.io.IOException;

import messenger.client.Manager;
import messenger.client.MessageBoxFactory;
import messenger.shared.Contact;
import messenger.shared.Message.Answer.BaseConnectionAnswer;
import messenger.shared.Message.Request.BaseContactListRequest;
import messenger.util.log.MessengerLogger;

import org.xml.sax.SAXException;

/**
 * Classe ConnectionAnswer
 */
public class ConnectionAnswer extends BaseConnectionAnswer{
    
    /**
     * Constructeur
     */
    public ConnectionAnswer(){
    }
    
    /**
     * Constructeur
     * @param value Validite de la reponse
     * @param contact Contact connecte
     * @param description Information supplementaire
     */
    public ConnectionAnswer(boolean value, Contact contact, String description){
	super(value, contact, description);
    }
    
    public void processMessageExt() {
	if (getValue()){
	    // The user is stored before the follow-up request so that later handlers can read it back
	    // through Manager.getManager().getUser().
	    Manager.getManager().setUser(contact);
	    BaseContactListRequest request = new BaseContactListRequest(contact.getContactID());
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
	}
    }
    
}
