package messenger.client.Message.Answer;

import messenger.client.Manager;
import messenger.client.MessageBoxFactory;
import messenger.shared.Message.Answer.BaseDelContactAnswer;

/**
 * Classe DelContactAnswer
 */
public class DelContactAnswer extends BaseDelContactAnswer{
	
    /**
     * Constructeur
     */
    public DelContactAnswer(){
    }
	
    /**
     * Constructeur
     * @param value Valeur de la reponse
     * @param description Description
     * @param iContactID ID du contact
     */
    public DelContactAnswer(boolean value, String description, int iContactID){
	super(value, description, iContactID);
    }
	
    /**
     * Traitement de la reponse une fois recue du serveur
     */
    public void processMessageExt(){
	if(getValue()){
	    Manager.getManager().removeContact(getContactID());
	    MessageBoxFactory.showOKMessageBox(Manager.getManager().getWidget(), getDescription());
	} else{
	    MessageBoxFactory.showErrorMessageBox(Manager.getManager().getWidget(), getDescription());
	}
    }
}
