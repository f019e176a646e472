package messenger.client.Message.Answer;

import messenger.client.Manager;
import messenger.client.MessageBoxFactory;
import messenger.shared.Contact;
import messenger.shared.Message.Answer.BaseAddContactAnswer;

/**
 * Classe AddContactAnswer
 */
public class AddContactAnswer extends BaseAddContactAnswer{
	
    /**
     * Constructeur
     */
    public AddContactAnswer(){
    }
	
    /**
     * Constructeur
     * @param value Valeur de la reponse
     * @param description Description
     * @param contact Contact ajoute
     */
    public AddContactAnswer(boolean value, String description, Contact contact){
	super(value, description, contact);
    }
	
    /**
     * Traitement de la reponse une fois recue du serveur
     */
    public void processMessageExt(){
	if(getValue()){
	    Manager.getManager().addContact(_Contact);
	    MessageBoxFactory.showOKMessageBox(Manager.getManager().getWidget(), getDescription());
	} else{
	    MessageBoxFactory.showErrorMessageBox(Manager.getManager().getWidget(), getDescription());
	}
    }
}
