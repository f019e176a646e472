/*
 * Drives the client's conversation windows through Swing. Alice is logged in before each test, and
 * other users are Ui.Peer sockets talking to the ChatServer that Ui.reset starts. The helpers set
 * and read the input area jTextArea1, the history area jTextArea2, the encrypt box jCheckBox1 and
 * the send button jButton1 on the event thread. Tests then wait on the history text or on what a
 * peer receives. The asserts fix the ids and rows: alice is 1 and bob 2, and in the contact list
 * row 1 is bob and row 2 carol.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import des.DesKey;
import des.Text;
import messenger.client.Compte;
import messenger.client.Conversation;
import messenger.client.Manager;
import messenger.client.Message.MessageContent;
import messenger.shared.Contact.States;
import messenger.shared.Message.BaseMessageContent;
import messenger.util.log.MessengerLogger;
import rsa.KeyRSA;
import rsa.RSA;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConversationTest {

	/**
	 * The contact-list window returned by Ui.login; conversations are opened from it by list row.
	 */
	Compte compte;

	@BeforeEach
	void setUp() throws Exception {
		Ui.reset();
		compte = Ui.login("alice", "alice123");
	}

	/**
	 * The history text exactly as displayed, with each entry written as "name : text" followed by
	 * a newline.
	 */
	static String shown(Conversation c) throws Exception {
		return ((JTextArea) Ui.field(c, "jTextArea2")).getText();
	}

	/**
	 * All three steps run in one invokeAndWait, so the text and the checkbox are set before the
	 * click and the click's handler has finished when this returns.
	 */
	static void send(Conversation c, String text, boolean crypted) throws Exception {
		JTextArea input = Ui.field(c, "jTextArea1");
		JCheckBox crypt = Ui.field(c, "jCheckBox1");
		JButton send = Ui.field(c, "jButton1");
		SwingUtilities.invokeAndWait(() -> {
			input.setText(text);
			crypt.setSelected(crypted);
			send.doClick();
		});
	}

	/**
	 * Sends a press and then a release of Enter, with the given modifiers, straight to the area on
	 * the event thread. With CTRL_DOWN_MASK the tests expect a line break at the caret; without it
	 * they expect the text to be sent.
	 */
	static void enter(JTextArea area, int modifiers) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, modifiers, KeyEvent.VK_ENTER, '\n'));
			area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_RELEASED, 0, modifiers, KeyEvent.VK_ENTER, '\n'));
		});
	}

	@Test
	void plainMessagesBothWays() throws Exception {
		try (Ui.Peer bob = new Ui.Peer("bob", "bob123", false)) {
			bob.send(new BaseMessageContent("2", "1", "Salut alice"));
			// getConversationWidget gives null until the client has built bob's conversation from
			// the incoming message, so the test waits before reading it.
			Ui.waitFor(() -> Manager.getManager().getDiscussionManager().getConversationWidget(2) != null);
			Conversation c = Manager.getManager().getDiscussionManager().getConversationWidget(2);
			Ui.waitFor(() -> shown(c).contains("bob : Salut alice") && c.isVisible());
			Ui.open(compte, 2); // with a second conversation open, Enter still sends from the first
			JTextArea input = Ui.field(c, "jTextArea1");
			SwingUtilities.invokeAndWait(() -> input.setText("ligne 1"));
			// Ctrl+Enter turns "ligne 1" into "ligne 1\n", so the append below gives the two-line
			// text that plain Enter then sends.
			enter(input, InputEvent.CTRL_DOWN_MASK);
			SwingUtilities.invokeAndWait(() -> input.append("ligne 2"));
			enter(input, 0);
			// next skips other frames, such as state events, until a text message arrives; From is
			// the plain id "1" because this message was not encrypted.
			BaseMessageContent m = bob.next(BaseMessageContent.class);
			assertEquals("1", m.getFrom());
			assertEquals("ligne 1\nligne 2", m.getContent());
			enter(input, 0); // empty: nothing is sent
			send(c, "fin", false);
			// Had the empty Enter above sent anything, bob's next text message would be that one
			// and not "fin".
			assertEquals("fin", bob.next(BaseMessageContent.class).getContent());
			assertTrue(shown(c).endsWith("alice : ligne 1\nligne 2\nalice : fin\n"));
			// With the caret at 3, "bonjour" is split after "bon", so the Ctrl+Enter below gives
			// "bon\njour", which is what bob must receive.
			SwingUtilities.invokeAndWait(() -> {
				input.setText("bonjour");
				input.setCaretPosition(3);
			});
			enter(input, InputEvent.CTRL_DOWN_MASK); // the line break goes at the caret
			SwingUtilities.invokeAndWait(() -> input.setCaretPosition(2));
			enter(input, 0); // Enter in the middle of the text sends it whole
			assertEquals("bon\njour", bob.next(BaseMessageContent.class).getContent());
		}
	}

	@Test
	void aLargeMessageSentWhileTheServerIsBusyArrivesWhole() throws Exception {
		try (Ui.Peer bob = new Ui.Peer("bob", "bob123", false)) {
			// Holds the ChatServer object's monitor for one second. Each server Connection handles
			// a frame inside synchronized(ChatServer.this), so no message is handled or forwarded
			// meanwhile.
			Thread busy = new Thread(() -> {
				synchronized (Ui.server) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			});
			busy.start();
			// TIMED_WAITING means the thread is already inside sleep and so holds the lock before
			// the client writes anything.
			Ui.waitFor(() -> busy.getState() == Thread.State.TIMED_WAITING);
			// 8 << 20 is 8,388,608 characters. The server's reader for alice takes the "avant"
			// frame and then blocks on the lock, so this frame waits unread in the socket until
			// the lock is released.
			String large = "x".repeat(8 << 20);
			Manager.getManager().writeMessage(new MessageContent("1", "2", "avant"));
			Manager.getManager().writeMessage(new MessageContent("1", "2", large));
			// Checks both the order and the full length: "avant" first, then the large text equal
			// character for character.
			assertEquals("avant", bob.next(BaseMessageContent.class).getContent());
			assertEquals(large, bob.next(BaseMessageContent.class).getContent());
		}
	}

	@Test
	void encryptedMessagesBothWaysAndToAContactWithoutKeys() throws Exception {
		// bob asks for RSA keys and carol does not. ChatServer forwards encrypted messages only to
		// connections that asked, and otherwise answers with a CryptedMessageError.
		try (Ui.Peer bob = new Ui.Peer("bob", "bob123", true); Ui.Peer carol = new Ui.Peer("carol", "carol123", false)) {
			Conversation c = Ui.open(compte, 1);
			send(c, "Secret \u00e9t\u00e9", true);
			BaseMessageContent m = bob.next(BaseMessageContent.class);
			// The encrypted content reaches bob as lowercase hex only.
			assertTrue(m.isMessageCrypted() && m.getContent().matches("[0-9a-f]+"));
			KeyRSA bobKey = bob.keys.getPrivateClient();
			// ChatServer decrypts the sender id and re-encrypts it with the receiver's public key,
			// so bob's private key recovers alice's id 1.
			assertEquals("1", RSA.decrypt(new BigInteger(m.getFrom()), bobKey).toString());
			// ChatServer passes the DES key through unchanged, so it arrives encrypted for bob by
			// alice's client and bob's private key opens it.
			DesKey des = new DesKey(RSA.decrypt(new BigInteger(m.getDESKey()), bobKey).toString());
			assertEquals("Secret \u00e9t\u00e9", new Text(m.getContent()).DesTextDecipheringHexa(des).toString());

			// bob replies with ids 2 and 1 encrypted for the server, which re-encrypts the sender
			// for alice. The same DES key is encrypted with alice's public key, because the server
			// forwards it as is.
			KeyRSA server = bob.keys.getPublicServer();
			KeyRSA alice = Manager.getManager().getUser().getPublicKey();
			bob.send(new BaseMessageContent(RSA.encrypt(BigInteger.TWO, server).toString(),
					RSA.encrypt(BigInteger.ONE, server).toString(), new Text("Re \u00e9").DesTextEncipheringHexa(des).toString(),
					true, RSA.encrypt(new BigInteger(des.toString()), alice).toString()));
			Ui.waitFor(() -> shown(c).contains("bob : Re \u00e9"));

			// Row 2 is carol, who never asked for keys, so the server refuses the encrypted
			// message and the client shows the box read below.
			send(Ui.open(compte, 2), "Secret", true);
			assertEquals("carol ne comprensd pas les messages crypt\u00e9s !", Ui.box());
		}
	}

	@Test
	void aMessageToAnOfflineContactIsLoggedAndShownAsAnError() throws Exception {
		// No peer is connected, so ChatServer answers with error 3. The client must show its text
		// in a box and log it with an [ERROR] prefix.
		send(Ui.open(compte, 2), "Tu es l\u00e0 ?", false);
		String error = "Le destinataire n'est pas connect\u00e9 : le message n'a pas \u00e9t\u00e9 remis.";
		assertEquals(error, Ui.box());
		assertTrue(Files.readString(Paths.get(MessengerLogger.LOG_FILE)).contains("[ERROR] " + error));
	}

	@Test
	void aContactGoingOfflineThenOnlineIsToldInItsConversation() throws Exception {
		// Not a try-with-resources, because the socket is closed halfway through the test.
		Ui.Peer bob = new Ui.Peer("bob", "bob123", false);
		// Waiting for bob's Online event first ensures the later Offline line comes from the close
		// below.
		Ui.waitFor(() -> Manager.getManager().getContact(2).getState() == States.Online);
		Conversation c = Ui.open(compte, 1);
		JTextArea input = Ui.field(c, "jTextArea1");
		// Closing the socket ends bob's server Connection, which marks him Offline and sends alice
		// a state event.
		bob.close();
		Ui.waitFor(() -> shown(c).endsWith("bob est devenu Offline.\n") && !input.isEnabled());
		// A new login as bob makes him Online again, and the conversation's input must come back
		// enabled.
		try (Ui.Peer again = new Ui.Peer("bob", "bob123", false)) {
			Ui.waitFor(() -> shown(c).endsWith("bob est devenu Online.\n") && input.isEnabled());
		}
	}

	@Test
	void closingAConversation() throws Exception {
		try (Ui.Peer bob = new Ui.Peer("bob", "bob123", false)) {
			Conversation c = Ui.open(compte, 1);
			// jButton2 hides the window; Ui.click runs it later on the event thread, hence the
			// wait.
			Ui.click(c, "jButton2");
			Ui.waitFor(() -> !c.isVisible());
			// A message sent to the hidden conversation must show it again with the text, so
			// hiding keeps the widget.
			bob.send(new BaseMessageContent("2", "1", "Encore l\u00e0 ?"));
			Ui.waitFor(() -> c.isVisible() && shown(c).contains("bob : Encore l\u00e0 ?"));
			// A window-closing event, unlike the button, must dispose the window and remove bob's
			// conversation from the discussion manager.
			SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new WindowEvent(c, WindowEvent.WINDOW_CLOSING)));
			assertFalse(c.isDisplayable());
			assertNull(Manager.getManager().getDiscussionManager().getConversationWidget(2));
		}
	}
}
