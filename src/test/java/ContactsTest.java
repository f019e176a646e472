/*
 * UI tests of the contact window. Each test resets the Ui helper, logs in as alice, and drives the
 * real Compte components found by field name. They cover presence colours, opening a conversation
 * by double-click, adding and deleting contacts, and the three ways back to the login window.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import messenger.client.Compte;
import messenger.client.Connexion;
import messenger.client.Conversation;
import messenger.client.Manager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ContactsTest {

	Compte compte;
	JTree tree;

	@BeforeEach
	void setUp() throws Exception {
		Ui.reset();
		compte = Ui.login("alice", "alice123");
		// The tree is looked up by the field name jTree1, so renaming that field breaks every test
		// here.
		tree = Ui.field(compte, "jTree1");
	}

	@Test
	void aContactLoggingInOrOutChangesColour() throws Exception {
		Ui.Peer carol = new Ui.Peer("carol", "carol123", false);
		// Row 0 is the root and row 2 is carol, whose row turns green once she logs in and gray
		// after her peer closes.
		Ui.waitFor(() -> LoginTest.row(tree, 2).getForeground().equals(Color.green));
		carol.close();
		Ui.waitFor(() -> LoginTest.row(tree, 2).getForeground().equals(Color.gray));
	}

	@Test
	void doubleClickOpensTheContactsConversationOnce() throws Exception {
		// Row 1 is bob; a second double-click must return the same hidden Conversation and make it
		// visible again.
		Conversation bob = Ui.open(compte, 1);
		assertEquals("Conversation avec bob", bob.getTitle());
		SwingUtilities.invokeAndWait(() -> bob.setVisible(false));
		assertSame(bob, Ui.open(compte, 1));
		assertTrue(bob.isVisible());
	}

	@Test
	void addAContactByItsAddress() throws Exception {
		// A known address adds its user as row 3, while an unknown one only shows a message,
		// leaving 4 rows: the root plus three contacts.
		answer("dave@chat.example");
		assertEquals("dave a \u00e9t\u00e9 ajout\u00e9 \u00e0 vos contacts.", Ui.box());
		assertEquals("dave", tree.getPathForRow(3).getLastPathComponent().toString());
		answer("personne@chat.example");
		assertEquals("Aucun utilisateur n'a l'adresse personne@chat.example.", Ui.box());
		assertEquals(4, tree.getRowCount());
	}

	/**
	 * Fills in and confirms the input dialog that jButton1 opens, on the event thread.
	 */
	void answer(String adress) throws Exception {
		Ui.click(compte, "jButton1");
		JOptionPane pane = Ui.find(Ui.window(javax.swing.JDialog.class));
		SwingUtilities.invokeAndWait(() -> {
			pane.setInputValue(adress);
			pane.setValue(JOptionPane.OK_OPTION);
		});
	}

	@Test
	void deleteTheSelectedContact() throws Exception {
		// Deleting bob must move carol up to row 1, dispose his open conversation and drop it from
		// the discussion manager under ID 2.
		Conversation bob = Ui.open(compte, 1);
		SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(1));
		Ui.click(compte, "jButton2");
		assertEquals("Le contact a \u00e9t\u00e9 supprim\u00e9.", Ui.box());
		assertEquals("carol", tree.getPathForRow(1).getLastPathComponent().toString());
		assertFalse(bob.isDisplayable());
		assertNull(Manager.getManager().getDiscussionManager().getConversationWidget(2));
	}

	@Test
	void disconnectingOrLosingTheServerGoesBackToTheLoginWindow() throws Exception {
		// The logout button, closing the window and losing the server must each hide this window
		// and bring back the login window.
		Ui.click(compte, "jButton3");
		Ui.window(Connexion.class);
		assertFalse(compte.isVisible());
		compte = Ui.login("alice", "alice123");
		// The close is dispatched as an event so that it goes through Compte's WindowAdapter,
		// since the frame does nothing on close by itself.
		SwingUtilities.invokeAndWait(() -> compte.dispatchEvent(new WindowEvent(compte, WindowEvent.WINDOW_CLOSING)));
		Ui.window(Connexion.class);
		assertFalse(compte.isVisible());
		compte = Ui.login("alice", "alice123");
		Ui.server.close();
		assertEquals("La connection a \u00e9t\u00e9 coup\u00e9", Ui.box());
		Ui.window(Connexion.class);
		assertFalse(compte.isVisible());
	}
}
