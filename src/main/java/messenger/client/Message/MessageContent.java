package messenger.client.Message;

import des.DesKey;
import des.Text;

import java.math.BigInteger;

import messenger.client.Manager;
import messenger.client.MessageBoxFactory;
import messenger.shared.Message.BaseMessageContent;

import rsa.KeyRSA;
import rsa.RSA;

/**
 * Classe MessageContent
 */
public class MessageContent extends BaseMessageContent{

    /**
     * Constructeur
     */
    public MessageContent(){
    }
    
    /**
     * Constructeur
     * @param from Expediteur
     * @param to Destinataire
     * @param message Contenu
     */
    public MessageContent(String from, String to, String message){
	super(from, to, message);
    }
    
    /**
     * Constructeur
     * @param from Expediteur
     * @param to Destinataire
     * @param message Contenu
     * @param crypted Message crypte ou non
     * @param desKey Clef DES
     */
    public MessageContent(String from, String to, String message, boolean crypted, String desKey){
	super(from, to, message, crypted, desKey);
    }
    
    /**
     * Affiche le message dans la fenetre des contacts
     * @see messenger.shared.Message.BaseMessage
     */
    public void processMessageExt(){
	if(isMessageCrypted()){
	    KeyRSA privateKey = Manager.getManager().getUser().getPrivateKey();
	    if(privateKey != null){
		String sDESkey = RSA.decrypt(new BigInteger(getDESKey()), privateKey).toString();
		String sFrom = RSA.decrypt(new BigInteger(getFrom()), privateKey).toString();
		Text text=new Text(getContent());
		String message = text.DesTextDecipheringHexa(new DesKey(sDESkey)).toString();
                Manager.getManager().newMessage(Integer.valueOf(sFrom), message);
	    } else{
                MessageBoxFactory.showErrorMessageBox(Manager.getManager().getWidget(), "<html>Impossible de d\u00E9crypter le message :<br>Raison : Impossible d'acc\u00E8der \u00E0 la clef priv\u00E9 !");
	    }
	} else{
	    try{
                Manager.getManager().newMessage(Integer.valueOf(getFrom()), getContent());
	    }catch(NumberFormatException e){
                MessageBoxFactory.showErrorMessageBox(Manager.getManager().getWidget(), "<html>Impossible d'identifier l'exp\u00E9diteur :<br>Raison : "+ e.getLocalizedMessage());
	    }
	}
    }

}
