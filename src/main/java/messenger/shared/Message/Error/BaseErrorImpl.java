package messenger.shared.Message.Error;

import messenger.shared.Message.BaseMessage;

/**
 * Erreur signalee par le serveur : un numero et sa description
 */
public class BaseErrorImpl extends BaseMessage {

	protected int id = 0;

	public BaseErrorImpl() {
	}

	public BaseErrorImpl(int id) {
		this.id = id;
	}

	public BaseErrorImpl(int id, String description) {
		this.id = id;
		this.description = description;
	}
}
