/*
 * Reads the private Swing fields of the client's forms by name through reflection, and drives them
 * on the event thread. It covers the client's asynchronous work, both on the event thread and over
 * the network, by polling a condition with waitFor. window and box find visible windows and
 * dialogs. reset disposes every window, restarts ChatServer on its fixed port and leaves a login
 * window; login and open build on it. Peer talks to the server with the same length-prefixed
 * ISO-8859-1 XML frames ChatServer uses.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import md5.MD5;
import messenger.client.Compte;
import messenger.client.ContactNode;
import messenger.client.Connexion;
import messenger.client.Conversation;
import messenger.client.Manager;
import messenger.shared.Contact;
import messenger.shared.Message.BaseMessage;
import messenger.shared.Message.MessageFactory;
import messenger.shared.Message.Answer.BaseConnectionAnswer;
import messenger.shared.Message.Answer.BaseRSAKeysAnswer;
import messenger.shared.Message.Request.BaseConnectionRequest;
import messenger.shared.Message.Request.BaseRSAKeysRequest;
import messenger.shared.xml.XMLParser;

/** Test helpers: the client's windows and message boxes, the stand-in server, and a second client. */
class Ui {

	/**
	 * The ChatServer of the current test, replaced by each reset; tests also lock on it to pause
	 * the server's message handling.
	 */
	static ChatServer server;

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) throw e;
			}
		}
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 200 times at 50 ms intervals, about 10 s, then checks once more so a
		// condition met during the last sleep still passes. An exception thrown by the condition
		// stops the wait at once.
		for (int i = 0; i < 200 && !condition.call(); i++) Thread.sleep(50);
		if (!condition.call()) throw new AssertionError("condition not met in 10 s");
	}

	static <T extends Window> T window(Class<T> type) throws Exception {
		Object[] found = new Object[1];
		waitFor(() -> {
			// If several visible windows match, the last one in getWindows order is kept.
			for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isVisible()) found[0] = w;
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	/** Clicks later on the event thread, since the click may open a modal box. */
	static void click(Object window, String button) throws Exception {
		JButton b = field(window, button);
		// Returns before the click has run, so callers wait for its effect with waitFor, window or
		// box.
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Waits for a message box, closes it and gives its text. */
	static String box() throws Exception {
		// Any visible JDialog is taken, so only one box should be open when this is called.
		JDialog d = window(JDialog.class);
		JOptionPane pane = find(d);
		// Disposing the modal dialog releases whoever opened it; the pane object still gives its
		// message afterwards.
		SwingUtilities.invokeAndWait(d::dispose);
		return String.valueOf(pane.getMessage());
	}

	static JOptionPane find(Container c) {
		for (Component x : c.getComponents()) {
			// Searches nested containers depth first and gives null when no JOptionPane is inside.
			JOptionPane p = x instanceof JOptionPane ? (JOptionPane) x : x instanceof Container ? find((Container) x) : null;
			if (p != null) return p;
		}
		return null;
	}

	/** Back to the login window, with a new stand-in server read from stubs/users.txt. */
	static void reset() throws Exception {
		Manager.createManager();
		Thread.sleep(300); // lets the client take in what the last test's peers caused
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose();
			if (Manager.getManager().getUser() != null) Manager.getManager().closeConnection();
			else new Connexion().setVisible(true);
		});
		// The old server must close before the new one is created, since both bind
		// ChatServer.PORT.
		if (server != null) server.close();
		server = new ChatServer("stubs/users.txt", ChatServer.PORT);
		server.start();
	}

	/**
	 * Sets both fields directly from the test thread, not on the event thread.
	 */
	static void type(Connexion c, String user, String password) throws Exception {
		((JTextField) field(c, "jTextField1")).setText(user);
		((JPasswordField) field(c, "jPasswordField1")).setText(password);
	}

	static Compte login(String user, String password) throws Exception {
		type(window(Connexion.class), user, password);
		click(window(Connexion.class), "jButton1");
		// Login counts as finished only once the user's private key is set; ChatServer sends that
		// key in its RSAKeysAnswer, so tests can send encrypted messages right away.
		waitFor(() -> Manager.getManager().getUser() != null && Manager.getManager().getUser().getPrivateKey() != null);
		return window(Compte.class);
	}

	/** Double-clicks the contact at that row of the list and gives its conversation. */
	static Conversation open(Compte compte, int row) throws Exception {
		JTree tree = field(compte, "jTree1");
		SwingUtilities.invokeAndWait(() -> {
			// Row bounds are in tree coordinates; a point 2 px inside the row's corner hits that
			// row, and clickCount 2 makes the event a double-click.
			Rectangle r = tree.getRowBounds(row);
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 2, false));
		});
		// invokeAndWait has returned, so the double-click has been handled and the conversation
		// looked up here is the one it opened.
		Contact c = ((ContactNode) tree.getPathForRow(row).getLastPathComponent()).getContact();
		return Manager.getManager().getDiscussionManager().getConversationWidget(c);
	}

	/** Another user's client, speaking the protocol with the project's own message classes. */
	static class Peer implements AutoCloseable {
		final Socket socket;
		final DataOutputStream out;
		final DataInputStream in;
		final XMLParser parser = new XMLParser(new MessageFactory(1));
		BaseRSAKeysAnswer keys;

		Peer(String user, String password, boolean withKeys) throws Exception {
			// The 10 s read timeout makes next throw instead of hanging when nothing arrives.
			socket = new Socket("chat.example", ChatServer.PORT);
			socket.setSoTimeout(10000);
			out = new DataOutputStream(socket.getOutputStream());
			in = new DataInputStream(socket.getInputStream());
			// The password goes as its MD5 hex, which ChatServer compares with the MD5 of the
			// password in its file.
			send(new BaseConnectionRequest(user, MD5.md5(password)));
			// The answer is not checked; after a refusal ChatServer closes the socket, so the next
			// read fails.
			next(BaseConnectionAnswer.class);
			if (withKeys) {
				// Asking for keys sets _keysSent on this peer's server Connection, which is what
				// lets encrypted messages be delivered to it.
				send(new BaseRSAKeysRequest(0));
				keys = next(BaseRSAKeysAnswer.class);
			}
		}

		void send(BaseMessage message) throws Exception {
			// Same frame as ChatServer: a 4-byte big-endian length, then the ISO-8859-1 bytes of
			// the XML.
			byte[] bytes = message.toXML().getBytes(StandardCharsets.ISO_8859_1);
			out.writeInt(bytes.length);
			out.write(bytes);
		}

		/** The next message of that type, skipping the others. */
		<T> T next(Class<T> type) throws Exception {
			// Frames of other types, such as state events, are read and dropped; with nothing to
			// read, the socket timeout ends the loop with an exception.
			while (true) {
				byte[] bytes = new byte[in.readInt()];
				in.readFully(bytes);
				BaseMessage m = parser.parse(new String(bytes, StandardCharsets.ISO_8859_1));
				if (type.isInstance(m)) return type.cast(m);
			}
		}

		public void close() throws Exception {
			socket.close();
		}
	}
}
