package messenger.client.Message.Answer;

import messenger.client.Manager;
import messenger.client.MessageBoxFactory;
import messenger.shared.Message.Answer.BaseRSAKeysAnswer;

import rsa.KeyRSA;

/**
 * Classe RSAKeysAnswer
 */
public class RSAKeysAnswer extends BaseRSAKeysAnswer {

    /**
     * Constructeur
     */
    public RSAKeysAnswer(){
    }
    
    /**
     * Constructeur
     * @param privateClient Clef privee du client
     * @param publicClient Clef publique du client
     * @param publicServer Clef publique du serveur
     */
    public RSAKeysAnswer(KeyRSA privateClient, KeyRSA publicClient, KeyRSA publicServer){
	super(privateClient, publicClient, publicServer);
    }
    
    /**
     * Traitement de la reponse une fois recue du serveur
     */
    public void processMessageExt(){
	if(getValue()){
	    Manager.getManager().getUser().setPrivateKey(getPrivateClient());
	    
	    Manager.getManager().getUser().setPublicKey(getPublicClient());
	    
	    Manager.getManager().setServerKey(getPublicServer());
	}else{
	    MessageBoxFactory.showErrorMessageBox(Manager.getManager().getWidget(), getDescription());
	    Manager.getManager().closeConnection();
	}
    }
}
