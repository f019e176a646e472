/*
 * Tests the login window and the contact window it leads to. It covers startup through both main
 * methods, a successful login with bob online, missing or refused credentials, an unreachable
 * server and the create-account button. Each test starts from Ui.reset, which leaves a visible
 * Connexion window and a fresh ChatServer.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import messenger.client.Compte;
import messenger.client.Connexion;
import messenger.client.Main;
import messenger.client.Manager;
import messenger.shared.Contact;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LoginTest {

	@BeforeEach
	void setUp() throws Exception {
		Ui.reset();
	}

	/**
	 * Asks the tree's renderer for one row's component, marked unselected, expanded, a leaf and
	 * without focus, to read its colour and tooltip. It is called again for each check because a
	 * renderer may return the same component for every row.
	 */
	static JComponent row(JTree tree, int row) {
		return (JComponent) tree.getCellRenderer().getTreeCellRendererComponent(tree,
				tree.getPathForRow(row).getLastPathComponent(), false, true, true, row, false);
	}

	@Test
	void mainShowsTheLoginWindow() throws Exception {
		// Disposes the login window that Ui.reset opened, so the window found below can only come
		// from Main.main.
		SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
		Main.main(new String[0]);
		assertNotNull(Ui.window(Connexion.class));
	}

	@Test
	void connexionMainReachesAWorkingLogin() throws Exception {
		SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
		// Clears the static field holding the Manager, so Connexion.main starts with none and the
		// login below must still succeed.
		Field manager = Manager.class.getDeclaredField("sTheManager");
		manager.setAccessible(true);
		manager.set(null, null);
		Connexion.main(new String[0]);
		assertNotNull(Ui.login("alice", "alice123"));
	}

	@Test
	void loginShowsTheUserTheContactsByStateAndSetsTheKeys() throws Exception {
		try (Ui.Peer bob = new Ui.Peer("bob", "bob123", false)) {
			Compte compte = Ui.login("alice", "alice123");
			assertEquals("alice", ((JLabel) Ui.field(compte, "jLabel1")).getText());
			JTree tree = Ui.field(compte, "jTree1");
			// bob is online and must be shown green with his address in the tooltip; the offline
			// contact at row 2 must be gray.
			assertEquals("bob", tree.getPathForRow(1).getLastPathComponent().toString());
			assertEquals(Color.green, row(tree, 1).getForeground());
			assertTrue(row(tree, 1).getToolTipText().contains("bob@chat.example"));
			assertEquals(Color.gray, row(tree, 2).getForeground());
			Contact user = Manager.getManager().getUser();
			assertNotNull(user.getPublicKey());
			assertNotNull(Manager.getManager().getServerKey());
		}
	}

	@Test
	void anEmptyFieldAsksForBoth() throws Exception {
		Connexion c = Ui.window(Connexion.class);
		// Only the password is empty, yet the expected text asks for both fields.
		Ui.type(c, "alice", "");
		Ui.click(c, "jButton1");
		assertEquals("Veuillez entrer une nom d'utilisateur et un mot de passe !", Ui.box());
	}

	@Test
	void aRefusedPasswordShowsTheReasonThenTheLoginWindow() throws Exception {
		Connexion c = Ui.window(Connexion.class);
		Ui.type(c, "alice", "faux");
		JPasswordField field = Ui.field(c, "jPasswordField1");
		// invokeLater, not invokeAndWait, because the Enter may open a modal box that would block
		// until closed, and Ui.box must close it from this thread.
		SwingUtilities.invokeLater(() -> field.dispatchEvent(
				new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
		// ChatServer sends the refusal and then closes the socket, so the client must show the
		// reason, then the lost-connection box, then a new login window.
		assertEquals("Nom d'utilisateur ou mot de passe incorrect !", Ui.box());
		assertEquals("La connection a \u00e9t\u00e9 coup\u00e9", Ui.box());
		assertTrue(Ui.window(Connexion.class) != c);
	}

	@Test
	void noServerShowsAnErrorThenTheLoginWindow() throws Exception {
		// Closing the server before login makes the client's connect fail, and the first box must
		// carry the socket error's text.
		Ui.server.close();
		Connexion c = Ui.window(Connexion.class);
		Ui.type(c, "alice", "alice123");
		Ui.click(c, "jButton1");
		assertTrue(Ui.box().contains("Connection refused"));
		assertEquals("La connection a \u00e9t\u00e9 coup\u00e9", Ui.box());
		assertTrue(Ui.window(Connexion.class) != c);
	}

	@Test
	void createAccountOpensTheRegistrationPageInTheBrowser() throws Exception {
		Path opened = Paths.get("target/xdg-open.txt");
		// The file is deleted first so one left from an earlier run cannot satisfy the wait. The
		// wait also requires a non-empty file, since the file may appear before it is written.
		Files.deleteIfExists(opened);
		Ui.click(Ui.window(Connexion.class), "jButton2");
		Ui.waitFor(() -> Files.exists(opened) && Files.size(opened) > 0);
		assertEquals("http://register.example:8080", Files.readString(opened).trim());
	}
}
