/*
 * Login request carrying a username and a password as strings; each goes into XML under its field
 * name when non-null, and the getters expose them to the receiver.
 */
package messenger.shared.Message.Request;

import messenger.shared.Message.BaseMessage;

/**
 * Demande de connexion : nom d'utilisateur et mot de passe (MD5)
 */
public class BaseConnectionRequest extends BaseMessage {

	protected String username = null;
	protected String password = null;

	public BaseConnectionRequest() {
	}

	public BaseConnectionRequest(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
