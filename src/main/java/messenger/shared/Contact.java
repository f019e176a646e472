/*
 * Plain mutable record of a user as carried in messages; BaseMessage serializes its non-null
 * fields by reflection, so these field names become XML tag names.
 */
package messenger.shared;

import rsa.KeyRSA;

/**
 * Un contact (ou l'utilisateur lui-meme) : identifiant, nom, adresse, etat et clefs RSA
 */
public class Contact {

	public enum States { Online, Offline, Away, Busy }

	/**
	 * A Contact built with no arguments has ID 0, no name or address, the Offline state and no
	 * keys.
	 */
	private int _contactID = 0;
	private String _username = null;
	private String _adress = null;
	private States _state = States.Offline;
	private KeyRSA _publicKey = null;
	private KeyRSA _privateKey = null;

	public Contact() {
	}

	/**
	 * The private key is not taken here and can only be set through setPrivateKey.
	 */
	public Contact(int contactID, String username, String adress, States state, KeyRSA publicKey) {
		_contactID = contactID;
		_username = username;
		_adress = adress;
		_state = state;
		_publicKey = publicKey;
	}

	public int getContactID() {
		return _contactID;
	}

	public String getUsername() {
		return _username;
	}

	public String getAdress() {
		return _adress;
	}

	public States getState() {
		return _state;
	}

	public void setState(States state) {
		_state = state;
	}

	public KeyRSA getPublicKey() {
		return _publicKey;
	}

	public void setPublicKey(KeyRSA publicKey) {
		_publicKey = publicKey;
	}

	public KeyRSA getPrivateKey() {
		return _privateKey;
	}

	public void setPrivateKey(KeyRSA privateKey) {
		_privateKey = privateKey;
	}
}
