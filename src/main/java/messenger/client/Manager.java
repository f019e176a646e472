/*
 * Process-wide singleton that holds the client session: the socket, the logged-in user, the
 * contact list, the server RSA key, the account window and the DiscussionManager. Other client
 * code calls its update methods for contacts, presence and messages, and it forwards them to the
 * account window and the conversation windows. A session ends through closeConnection or
 * connectionClosed, both of which reset the state in clean and reopen the login window.
 */
package messenger.client;

import java.awt.Component;
import java.io.IOException;

import md5.MD5;

import messenger.shared.Contact;
import messenger.shared.Contact.States;
import messenger.shared.ContactList;
import messenger.shared.Message.BaseMessage;
import messenger.shared.Message.MessageFactory;
import messenger.shared.xml.XMLParser;
import messenger.util.log.MessengerLogger;

import org.xml.sax.SAXException;

import rsa.KeyRSA;

public class Manager {

	public static final int DESKEY_SIZE = 64;
	
	private static Manager sTheManager = null;
	
	private static XMLParser sXMLParser = null;
	
	/**
	 * Creates the instance only on the first call; getManager returns null until then.
	 */
	public static Manager createManager()
	{
		if(sTheManager == null)
		{
			sTheManager = new Manager();
		}
		
		return sTheManager;
	}
	

	
	public static Manager getManager()
	{
		return sTheManager;
	}
	
	protected DiscussionManager _discussionManager = null;

	protected Socket _Socket = null;

	protected Manager()
	{
		MessengerLogger.buildMessengerLogger();
		
		try
		{
			_Socket = new Socket();
		}
		catch(IOException e)
		{
			System.err.println("Impossible de créer le socket : " + e.getMessage());
		}
		
		_discussionManager = new DiscussionManager();
		MessageFactory.createNewFactory(MessageFactory.CLIENT);
		

	}
	protected Contact _User = null;
	/**
	 * setMainWidget must be called before addContact, setContactList, setUser or
	 * changeContactState, since each of them calls this window directly.
	 */
	protected Compte _Widget = null;

	protected ContactList contactList = null;

	public void addContact(Contact contact) {
		contactList.addContact(contact);
		_Widget.addContact(contact);
	}

	public void changeContactState(int contactID, States newState) {
		Contact c = contactList.getContact(contactID);

		if(c != null)
		{
			c.setState(newState);
			
			_Widget.updateContactList();

			Conversation widget = _discussionManager.getConversationWidget(contactID);
			if(widget != null) {
				String message = c.getUsername() + " est devenu " + newState.toString() + ".";
				// Going offline disables the conversation's input; any other state re-enables it.
				if(newState == States.Offline)
				{
					widget.newSystemMessage(message, false);
				}
				else
				{
					widget.newSystemMessage(message, true);
				}
			}


		}
	}

	// Resets the session state and shows the login window again
	private void clean() {

		// A fresh socket replaces the old one, so the next login starts with a new connection
		// object.
		try {
			_Socket = new Socket();
		} catch (IOException e) {
			MessageBoxFactory.showErrorMessageBox(_Widget,
					"Impossible de créer le socket : " + e.getMessage());
		}
		
		if(_Widget != null)
		{
			_Widget.dispose();
		}
		
		contactList = null;
		_User = null;
		
		// Open conversations are closed while the old DiscussionManager is still in place, since
		// each Conversation.dispose unregisters itself through getDiscussionManager.
		if(this._discussionManager != null)
		{
			_discussionManager.closeAllDiscussions();
		}
			
		_discussionManager = new DiscussionManager();
		System.gc();

		Connexion wConnexion = new Connexion();
		wConnexion.setVisible(true);

	}

	public void closeConnection() {
		try {
			_Socket.closeConnection();
		} catch (IOException e) {
			MessageBoxFactory.showErrorMessageBox(_Widget,
					"Erreur lors de la fermeture de la connection : \n"
							+ e.getLocalizedMessage());
		}

		clean();
	}

	public void connectionClosed() {
		MessageBoxFactory.showErrorMessageBox(_Widget,
				"La connection a été coupé");
		clean();
	}

	public void connectTo(final String host, final int port,
			final String username, final char[] password) throws IOException {
		// The socket receives the MD5 hash of the password, not the characters; start runs only if
		// connectTo returns without throwing.
		_Socket.connectTo(host, port, username, MD5.md5(new String(
				password)));
		_Socket.start();
	}

	public DiscussionManager getDiscussionManager() {
		return _discussionManager;
	}

	public Contact getUser() {
		return _User;
	}

	public Component getWidget() {
		return _Widget;
	}
	
	/**
	 * Messages from a known contact go to its open window, or to a newly opened one; for an
	 * unknown ID only an information box is shown.
	 */
	public void newMessage(int from, String message) {
		Contact contact = this.contactList.getContact(from);
		
		if(contact != null)
		{
			Conversation c = _discussionManager.getConversationWidget(contact);
			
			if(c != null)
			{
				c.newMessage(message);
			}
			else
			{
				Conversation widget = _discussionManager.startNewDiscussion(contact);
				widget.newMessage(message);
			}
		}
		else
		{
			MessageBoxFactory.showOKMessageBox(_Widget, "Un message d'une personne de faisant pas partie de vos contacts vous est parvenu.");
		}
	}
	
	public void removeContact(Contact contact) {
		if(contact != null)
		{
			contactList.removeContact(contact);
			_discussionManager.closeDiscussion(contact.getContactID());
			_Widget.removeContact(contact);
		}
	}
	
	public void removeContact(int contactID) {
		Contact c = contactList.getContact(contactID);
		this.removeContact(c);
	}
	
	public void setContactList(ContactList list) {
		contactList = list;
		

		for(int i = 0; i < contactList.size(); i++) {
			_Widget.addContact(contactList.getContactAt(i));
		}
		
		_Widget.expandContactList();
	}
	
	public void setMainWidget(Compte widget) {
		_Widget = widget;
	}
	
	public void setUser(Contact contact) {
		_User = contact;

		_Widget.setUsername(_User.getUsername());
	}
	
	public void writeMessage(BaseMessage message) throws IOException, SAXException
	{
		_Socket.writeMessage(message);
	}
	
	/**
	 * Lazily creates one shared parser; getXMLParser returns null until this has run.
	 */
	public static XMLParser createXMLParser()
	{
		if(sXMLParser == null)
		{
			sXMLParser = new XMLParser(null);
		}
		
		
		return sXMLParser;
	}
	
	public static XMLParser getXMLParser()
	{
		return sXMLParser;
	}


	private KeyRSA _serverKey;
	
	public KeyRSA getServerKey() {
		return _serverKey;
	}

	public void setServerKey(KeyRSA publicServer) {
		_serverKey = publicServer;	
	}
	
	public Contact getContact(int contactID){
		return this.contactList.getContact(contactID);
	}
	
	
}
