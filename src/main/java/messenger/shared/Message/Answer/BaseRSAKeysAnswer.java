package messenger.shared.Message.Answer;

import messenger.shared.Message.BaseMessage;

import rsa.KeyRSA;

/**
 * Reponse a la demande des clefs RSA : la paire de clefs du client et la clef publique du serveur
 */
public class BaseRSAKeysAnswer extends BaseMessage {

	protected KeyRSA privateClient = null;
	protected KeyRSA publicClient = null;
	protected KeyRSA publicServer = null;

	public BaseRSAKeysAnswer() {
	}

	public BaseRSAKeysAnswer(KeyRSA privateClient, KeyRSA publicClient, KeyRSA publicServer) {
		this.value = (privateClient != null);
		this.privateClient = privateClient;
		this.publicClient = publicClient;
		this.publicServer = publicServer;
	}

	public KeyRSA getPrivateClient() {
		return privateClient;
	}

	public KeyRSA getPublicClient() {
		return publicClient;
	}

	public KeyRSA getPublicServer() {
		return publicServer;
	}
}
