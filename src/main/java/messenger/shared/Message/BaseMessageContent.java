package messenger.shared.Message;

/**
 * Message d'un utilisateur a un autre. Crypte, les identifiants sont chiffres en RSA,
 * le texte en DES (hexadecimal) et la clef DES en RSA.
 */
public class BaseMessageContent extends BaseMessage {

	protected String from = null;
	protected String to = null;
	protected String content = null;
	protected boolean crypted = false;
	protected String desKey = null;

	public BaseMessageContent() {
	}

	public BaseMessageContent(String from, String to, String message) {
		this(from, to, message, false, null);
	}

	public BaseMessageContent(String from, String to, String message, boolean crypted, String desKey) {
		this.from = from;
		this.to = to;
		this.content = message;
		this.crypted = crypted;
		this.desKey = desKey;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getContent() {
		return content;
	}

	public boolean isMessageCrypted() {
		return crypted;
	}

	public String getDESKey() {
		return desKey;
	}
}
