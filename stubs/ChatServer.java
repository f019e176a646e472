/*
 * Serveur de discussion de remplacement (stand-in) : le vrai serveur n'est pas disponible.
 * Il ecoute sur le port 4178, lit ses utilisateurs (mots de passe, contacts) dans un fichier
 * texte (stubs/users.txt) et reprend le code du projet (messenger.shared, rsa, md5).
 * Chaque message est un document XML precede de sa taille sur 4 octets ; il lit et ecrit en ISO-8859-1.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import md5.MD5;
import messenger.shared.Contact;
import messenger.shared.Contact.States;
import messenger.shared.ContactList;
import messenger.shared.Message.BaseMessage;
import messenger.shared.Message.BaseMessageContent;
import messenger.shared.Message.MessageFactory;
import messenger.shared.Message.Answer.BaseAddContactAnswer;
import messenger.shared.Message.Answer.BaseConnectionAnswer;
import messenger.shared.Message.Answer.BaseContactListAnswer;
import messenger.shared.Message.Answer.BaseDelContactAnswer;
import messenger.shared.Message.Answer.BaseRSAKeysAnswer;
import messenger.shared.Message.Error.BaseCryptedMessageError;
import messenger.shared.Message.Error.BaseErrorImpl;
import messenger.shared.Message.Event.BaseStateChangedEvent;
import messenger.shared.Message.Request.BaseAddContactRequest;
import messenger.shared.Message.Request.BaseConnectionRequest;
import messenger.shared.Message.Request.BaseContactListRequest;
import messenger.shared.Message.Request.BaseDelContactRequest;
import messenger.shared.Message.Request.BaseRSAKeysRequest;
import messenger.shared.xml.XMLParser;
import rsa.KeyRSA;
import rsa.RSA;

public class ChatServer extends Thread {

	public static final int PORT = 4178;

	/** Un utilisateur du fichier : son contact, son mot de passe (MD5), ses contacts et ses clefs */
	class User {
		Contact contact;
		String password;
		List<Integer> contacts = new ArrayList<Integer>();
		KeyRSA privateKey;
		Connection connection;
	}

	private final Map<Integer, User> _users = new LinkedHashMap<Integer, User>();
	private static final SecureRandom sRandom = new SecureRandom();
	private final KeyRSA[] _serverKeys = keyPair();
	private final XMLParser _parser = new XMLParser(new MessageFactory(1));
	private final ServerSocket _server;

	public static void main(String[] args) throws IOException {
		new ChatServer(args.length > 0 ? args[0] : "stubs/users.txt", PORT).start();
		System.out.println("Serveur de remplacement a l'ecoute sur le port " + PORT);
	}

	/** Lignes du fichier : identifiant;nom;mot de passe;adresse;identifiants des contacts */
	public ChatServer(String file, int port) throws IOException {
		for(String line : Files.readAllLines(Paths.get(file))) {
			String[] f = line.split(";", -1);
			if(line.startsWith("#") || f.length < 5) {
				continue;
			}
			User u = new User();
			KeyRSA[] keys = keyPair();
			u.contact = new Contact(Integer.parseInt(f[0]), f[1], f[3], States.Offline, keys[0]);
			u.password = MD5.md5(f[2]);
			u.privateKey = keys[1];
			for(String id : f[4].split(",")) {
				if(!id.isBlank()) {
					u.contacts.add(Integer.valueOf(id.trim()));
				}
			}
			_users.put(u.contact.getContactID(), u);
		}
		_server = new ServerSocket(port);
	}

	/** Paire de clefs RSA : { publique, privee } */
	static KeyRSA[] keyPair() {
		BigInteger p = BigInteger.probablePrime(512, sRandom);
		BigInteger q = BigInteger.probablePrime(512, sRandom);
		BigInteger e = BigInteger.valueOf(65537);
		BigInteger d = e.modInverse(p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)));
		return new KeyRSA[] {new KeyRSA(e, p.multiply(q)), new KeyRSA(d, p.multiply(q))};
	}

	@Override
	public void run() {
		try {
			while(true) {
				new Connection(_server.accept()).start();
			}
		} catch (IOException e) {
			System.out.println("Serveur arrete : " + e.getMessage());
		}
	}

	/** Arrete le serveur et coupe toutes les connexions */
	public synchronized void close() throws IOException {
		_server.close();
		for(User u : _users.values()) {
			if(u.connection != null) {
				u.connection._socket.close();
			}
		}
	}

	/** Previent les contacts connectes de l'utilisateur de son nouvel etat */
	private void notifyState(User user, States state) throws IOException {
		user.contact.setState(state);
		for(User u : _users.values()) {
			if(u.connection != null && u.contacts.contains(user.contact.getContactID())) {
				u.connection.send(new BaseStateChangedEvent(user.contact.getContactID(), state));
			}
		}
	}

	class Connection extends Thread {
		final Socket _socket;
		final DataOutputStream _out;
		User _user = null;
		boolean _keysSent = false;

		Connection(Socket socket) throws IOException {
			_socket = socket;
			_out = new DataOutputStream(socket.getOutputStream());
		}

		synchronized void send(BaseMessage message) throws IOException {
			try {
				byte[] bytes = message.toXML().getBytes(StandardCharsets.ISO_8859_1);
				_out.writeInt(bytes.length);
				_out.write(bytes);
				_out.flush();
			} catch (org.xml.sax.SAXException e) {
				throw new IOException(e);
			}
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(_socket.getInputStream());
				boolean open = true;
				while(open) {
					byte[] bytes = new byte[in.readInt()];
					in.readFully(bytes);
					String xml = new String(bytes, StandardCharsets.ISO_8859_1);
					System.out.println("< " + xml);
					synchronized(ChatServer.this) {
						open = handle(_parser.parse(xml));
					}
				}
				_socket.close();
			} catch (Exception e) {
				System.out.println("Connexion terminee : " + e);
			}
			synchronized(ChatServer.this) {
				if(_user != null && _user.connection == this) {
					_user.connection = null;
					try {
						notifyState(_user, States.Offline);
					} catch (IOException e) {
						System.out.println("Etat non transmis : " + e);
					}
				}
			}
		}

		/** Traite un message recu ; false quand la connexion doit etre fermee */
		private boolean handle(BaseMessage message) throws IOException {
			if(message instanceof BaseConnectionRequest) {
				BaseConnectionRequest r = (BaseConnectionRequest) message;
				for(User u : _users.values()) {
					if(u.contact.getUsername().equals(r.getUsername()) && u.password.equals(r.getPassword())) {
						_user = u;
						u.connection = this;
						send(new BaseConnectionAnswer(true, u.contact, "Bienvenue " + u.contact.getUsername()));
						notifyState(u, States.Online);
						return true;
					}
				}
				send(new BaseConnectionAnswer(false, null, "Nom d'utilisateur ou mot de passe incorrect !"));
				return false;
			} else if(_user == null) {
				send(new BaseErrorImpl(1, "Vous n'\u00eates pas connect\u00e9."));
			} else if(message instanceof BaseContactListRequest) {
				ContactList list = new ContactList();
				for(int id : _user.contacts) {
					list.addContact(_users.get(id).contact);
				}
				send(new BaseContactListAnswer(true, "", list));
			} else if(message instanceof BaseRSAKeysRequest) {
				_keysSent = true;
				send(new BaseRSAKeysAnswer(_user.privateKey, _user.contact.getPublicKey(), _serverKeys[0]));
			} else if(message instanceof BaseMessageContent) {
				deliver((BaseMessageContent) message);
			} else if(message instanceof BaseAddContactRequest) {
				String adress = ((BaseAddContactRequest) message).getAdress();
				for(User u : _users.values()) {
					if(u.contact.getAdress().equals(adress)) {
						_user.contacts.add(u.contact.getContactID());
						send(new BaseAddContactAnswer(true, u.contact.getUsername() + " a \u00e9t\u00e9 ajout\u00e9 \u00e0 vos contacts.", u.contact));
						return true;
					}
				}
				send(new BaseAddContactAnswer(false, "Aucun utilisateur n'a l'adresse " + adress + ".", null));
			} else if(message instanceof BaseDelContactRequest) {
				int id = ((BaseDelContactRequest) message).getContactID();
				boolean removed = _user.contacts.remove(Integer.valueOf(id));
				send(new BaseDelContactAnswer(removed, removed ? "Le contact a \u00e9t\u00e9 supprim\u00e9."
						: "Ce contact ne fait pas partie de vos contacts.", id));
			} else {
				send(new BaseErrorImpl(2, "Message inattendu : " + message.getType()));
			}
			return true;
		}

		/** Remet un message a son destinataire ; crypte, ses identifiants sont dechiffres puis rechiffres */
		private void deliver(BaseMessageContent m) throws IOException {
			boolean crypted = m.isMessageCrypted();
			int from = crypted ? RSA.decrypt(new BigInteger(m.getFrom()), _serverKeys[1]).intValue() : Integer.parseInt(m.getFrom());
			int to = crypted ? RSA.decrypt(new BigInteger(m.getTo()), _serverKeys[1]).intValue() : Integer.parseInt(m.getTo());
			User dest = _users.get(to);
			if(dest == null || dest.connection == null) {
				send(new BaseErrorImpl(3, "Le destinataire n'est pas connect\u00e9 : le message n'a pas \u00e9t\u00e9 remis."));
			} else if(crypted && !dest.connection._keysSent) {
				send(new BaseCryptedMessageError(to, from, "Le destinataire n'a pas de clefs RSA."));
			} else if(crypted) {
				String sFrom = RSA.encrypt(BigInteger.valueOf(from), dest.contact.getPublicKey()).toString();
				dest.connection.send(new BaseMessageContent(sFrom, String.valueOf(to), m.getContent(), true, m.getDESKey()));
			} else {
				dest.connection.send(m);
			}
		}
	}
}
