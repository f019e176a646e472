package messenger.client.Message;

import messenger.shared.Message.BaseMessageHeader;

/**
 * Classe MessageHeader
 * Cette classe represente un header.
 */
public class MessageHeader extends BaseMessageHeader{
    /**
     * Constructeur
     */
    public MessageHeader(){
    }
	
    /**
     * Traitement du header une fois recu du serveur (aucun traitement)
     */
    public void processMessageExt(){
    }
}
