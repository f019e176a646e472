/*
 * Checks the message classes and the crypto code without Swing or sockets. Every client message
 * type must survive toXML and XMLParser with the same class and values. The server-side factory
 * must read client requests as the shared Base classes and reject unknown or malformed XML. MD5,
 * RSA and DES are checked against a known digest and round trips, including the path a DES key
 * takes through RSA in encrypted messages.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

import des.DesKey;
import des.Text;
import md5.MD5;
import messenger.client.Message.ConnectionRequest;
import messenger.client.Message.MessageContent;
import messenger.client.Message.MessageHeader;
import messenger.client.Message.Answer.AddContactAnswer;
import messenger.client.Message.Answer.ConnectionAnswer;
import messenger.client.Message.Answer.ContactListAnswer;
import messenger.client.Message.Answer.DelContactAnswer;
import messenger.client.Message.Answer.RSAKeysAnswer;
import messenger.client.Message.Error.CryptedMessageError;
import messenger.client.Message.Error.ErrorImpl;
import messenger.client.Message.Event.StateChangedEvent;
import messenger.shared.Contact;
import messenger.shared.Contact.States;
import messenger.shared.ContactList;
import messenger.shared.Message.BaseMessage;
import messenger.shared.Message.MessageFactory;
import messenger.shared.Message.Request.BaseAddContactRequest;
import messenger.shared.Message.Request.BaseConnectionRequest;
import messenger.shared.Message.Request.BaseDelContactRequest;
import messenger.shared.xml.XMLParser;
import rsa.KeyRSA;
import rsa.RSA;

class MessagesAndCryptoTest {

	/**
	 * A fresh pair for each test, since JUnit builds a new instance per test method; keys[0] is
	 * the public key with exponent 65537 and keys[1] the private one.
	 */
	final KeyRSA[] keys = ChatServer.keyPair();

	@Test
	void eachMessageComesBackFromTheParserAsTheClientsClassWithItsValues() throws Exception {
		// The asserts below expect the parser built with null to give back client classes, such as
		// MessageContent, after this call.
		MessageFactory.createNewFactory(MessageFactory.CLIENT);
		XMLParser parser = new XMLParser(null);
		Contact bob = new Contact(2, "bob", "bob@chat.example", States.Away, keys[0]);
		ContactList list = new ContactList();
		list.addContact(bob);
		// carol has no public key, so the list covers a contact with a key and one without.
		list.addContact(new Contact(3, "carol", "carol@chat.example", States.Busy, null));
		// One instance of each client message kind, including a refused answer with a null
		// contact, an encrypted MessageContent and an empty MessageHeader.
		BaseMessage[] sent = {new ConnectionAnswer(true, bob, "Bienvenue"), new ContactListAnswer(true, "", list),
				new RSAKeysAnswer(keys[1], keys[0], keys[0]), new AddContactAnswer(false, "Inconnu", null),
				new DelContactAnswer(true, "Supprim\u00e9", 3), new MessageContent("1", "2", "<\u00e9t\u00e9 & \u20ac>\nfin"),
				new MessageContent("12", "34", "0a1b", true, "1011"), new ErrorImpl(3, "Absent"),
				new CryptedMessageError(3, 1, "Pas de clefs"), new StateChangedEvent(2, States.Online), new MessageHeader()};
		for (BaseMessage m : sent) {
			BaseMessage back = parser.parse(m.toXML());
			assertEquals(m.getClass(), back.getClass());
			// The checks below look at values inside the parsed objects: carol's state, bob's key
			// modulus, and a content holding XML special characters, a euro sign and a newline.
			assertEquals(m.toXML(), back.toXML());
		}
		ContactList listBack = Ui.field(parser.parse(sent[1].toXML()), "contactList");
		assertEquals(States.Busy, listBack.getContact(3).getState());
		assertEquals(keys[0].getModulus(), listBack.getContact(2).getPublicKey().getModulus());
		assertEquals("<\u00e9t\u00e9 & \u20ac>\nfin", ((MessageContent) parser.parse(sent[5].toXML())).getContent());
	}

	@Test
	void theServerReadsTheRequestsAsBaseClasses() throws Exception {
		// MessageFactory(1) is the factory ChatServer and Ui.Peer build, and client requests must
		// come back from it as Base classes.
		XMLParser parser = new XMLParser(new MessageFactory(1));
		BaseConnectionRequest c = (BaseConnectionRequest) parser.parse(new ConnectionRequest("alice", "x").toXML());
		assertEquals("alice", c.getUsername());
		assertEquals("bob@chat.example", ((BaseAddContactRequest) parser.parse(new BaseAddContactRequest("bob@chat.example").toXML())).getAdress());
		assertEquals(4, ((BaseDelContactRequest) parser.parse(new BaseDelContactRequest(4).toXML())).getContactID());
		// An unknown root element and a non-numeric id must both fail with SAXException rather
		// than return a message.
		assertThrows(SAXException.class, () -> parser.parse("<Inconnu/>"));
		assertThrows(SAXException.class, () -> parser.parse("<ErrorImpl><id>x</id></ErrorImpl>"));
	}

	@Test
	void md5OfAKnownInput() {
		// The expected MD5 digest of "abc", as 32 lowercase hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5("abc"));
	}

	@Test
	void rsaAndDesRoundTrips() {
		BigInteger id = BigInteger.valueOf(42);
		// 42 must change under the public key and come back unchanged under the private one.
		assertNotEquals(id, RSA.encrypt(id, keys[0]));
		assertEquals(id, RSA.decrypt(RSA.encrypt(id, keys[0]), keys[1]));
		DesKey key = new DesKey("0000000011110000101010100101010111001100001100110000111111110000");
		String hex = new Text("Bonjour \u00e9t\u00e9").DesTextEncipheringHexa(key).toString();
		// "Bonjour été" is 11 characters; 32 hex digits are 16 bytes, which is two 64-bit DES
		// blocks.
		assertTrue(hex.matches("[0-9a-f]{32}"));
		// The key's way in Conversation and MessageContent: BigInteger, RSA, toString, DesKey
		String back = RSA.decrypt(RSA.encrypt(new BigInteger(key.toString()), keys[0]), keys[1]).toString();
		// Read as a decimal BigInteger, the 64-character bit string loses its eight leading zeros,
		// leaving 56 digits, far below the roughly 1024-bit modulus. This assert therefore needs
		// DesKey to rebuild the same key from the shorter string.
		assertEquals(key.toString(), new DesKey(back).toString());
		assertEquals("Bonjour \u00e9t\u00e9", new Text(hex).DesTextDecipheringHexa(new DesKey(back)).toString());
	}
}
