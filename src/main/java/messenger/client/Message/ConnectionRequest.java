package messenger.client.Message;

import messenger.shared.Message.Request.BaseConnectionRequest;

/**
 * Classe Request de connection
 */
public class ConnectionRequest extends BaseConnectionRequest{
    /**
     * Constructeur
     * @param username Login de connection
     * @param password Mot de passe
     */
    public ConnectionRequest(String username, String password) {
	super(username, password);
    }
}
