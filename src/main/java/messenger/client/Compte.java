/*
 * Shows the logged-in user's contacts as a tree under a single root node. The buttons and
 * double-clicks send add or delete requests, or open conversations, through the Manager singleton.
 * The tree changes only when addContact or removeContact is called, not when a request is sent.
 * Closing the window and the logout button both end the connection through Manager.
 */
package messenger.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import messenger.shared.Contact;
import messenger.shared.Message.BaseMessage;
import messenger.shared.Message.Request.BaseAddContactRequest;
import messenger.shared.Message.Request.BaseDelContactRequest;
import messenger.util.log.MessengerLogger;
import messenger.util.log.MessengerLogger.Level;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.xml.sax.SAXException;

/**
 * Fenetre principale : la liste des contacts de l'utilisateur connecte
 */
public class Compte extends JFrame {

	private static final long serialVersionUID = 1L;
	private JButton jButton1;
	private JButton jButton2;
	private JButton jButton3;
	private JLabel jLabel1;
	private JScrollPane jScrollPane1;
	private JTree jTree1;
	/**
	 * Root of the tree model, whose children are the ContactNodes appended by addContact.
	 */
	private ContactNode _root = new ContactNode("Contacts");
	private DefaultTreeModel _model = new DefaultTreeModel(_root);

	public Compte() {
		initComponents();
		// Hands this window to Manager so that it can push contacts, state changes and the
		// username into it.
		Manager.getManager().setMainWidget(this);
	}

	private void initComponents() {
        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTree1 = new JTree(_model);
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();

        // Closing does not dispose the frame; the listener below asks Manager to close the
        // connection instead.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setTitle("Mes contacts");
        addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent evt){
                Manager.getManager().closeConnection();
            }
        });

        jTree1.setCellRenderer(new ContactCellRenderer());
        // JTree shows the renderer's tool tips only once it is registered with the shared
        // ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(jTree1);
        jTree1.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent evt){
                jTree1MouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jTree1);

        jButton1.setText("Ajouter un contact");
        jButton1.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                jButton1ActionPerformed(evt);
            }
        });
        jButton2.setText("Supprimer le contact");
        jButton2.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                jButton2ActionPerformed(evt);
            }
        });
        jButton3.setText("Se d\u00e9connecter");
        jButton3.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                Manager.getManager().closeConnection();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Stacks the label, tree, and three buttons in one column, all stretching to the frame's
        // width; vertically only the scroll pane grows, and the label stays 23 pixels high.
        layout.setHorizontalGroup(
                         layout.createParallelGroup(GroupLayout.LEADING)
                .add(             layout.createSequentialGroup()
                    .addContainerGap()
                    .add(             layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jLabel1, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                        .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                        .add(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jButton3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    )
                    .addContainerGap()
                )
        );
        layout.setVerticalGroup(
                         layout.createParallelGroup(GroupLayout.LEADING)
                .add(             layout.createSequentialGroup()
                    .addContainerGap()
                    .add(jLabel1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jButton1)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jButton2)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jButton3)
                    .addContainerGap()
                )
        );

        pack();
    }

	// Double-click on a contact opens its conversation, or shows the one already open
	private void jTree1MouseClicked(MouseEvent evt) {
		// The path is null when the click falls outside any row, so double-clicking empty space
		// does nothing.
		TreePath path = jTree1.getPathForLocation(evt.getX(), evt.getY());
		if(evt.getClickCount() == 2 && path != null) {
			// A node whose getContact() is null is skipped, so only contact rows open a
			// conversation.
			Contact contact = ((ContactNode)path.getLastPathComponent()).getContact();
			if(contact != null) {
				DiscussionManager discussions = Manager.getManager().getDiscussionManager();
				// Reusing the existing window keeps one conversation per contact; a hidden one is
				// shown again instead of being duplicated.
				Conversation c = discussions.getConversationWidget(contact);
				if(c != null) {
					c.setVisible(true);
				} else {
					discussions.startNewDiscussion(contact);
				}
			}
		}
	}

	private void jButton1ActionPerformed(ActionEvent evt) {
		// showInputDialog returns null on Cancel, and an empty entry is ignored too, so only typed
		// text is sent.
		String adress = JOptionPane.showInputDialog(this, "Adresse du contact \u00e0 ajouter :");
		if(adress != null && adress.length() > 0) {
			send(new BaseAddContactRequest(adress));
		}
	}

	private void jButton2ActionPerformed(ActionEvent evt) {
		// With nothing selected the result is null, which fails instanceof, so the button does
		// nothing.
		Object node = jTree1.getLastSelectedPathComponent();
		if(node instanceof ContactNode && ((ContactNode)node).getContact() != null) {
			send(new BaseDelContactRequest(((ContactNode)node).getContact().getContactID()));
		}
	}

	/**
	 * Failures are only logged, not shown to the user, and no answer is awaited here.
	 */
	private void send(BaseMessage request) {
		try {
			Manager.getManager().writeMessage(request);
		} catch (IOException e) {
			MessengerLogger.getInstance().logError(Level.ERROR, "Erreur I/O", e);
		} catch (SAXException e) {
			MessengerLogger.getInstance().logError(Level.ERROR, "Erreur XML", e);
		}
	}

	public void setUsername(String username) {
		jLabel1.setText(username);
	}

	public void addContact(Contact contact) {
		// Appended as the last child; insertNodeInto fires the model event that makes the tree
		// show the new row.
		_model.insertNodeInto(new ContactNode(contact), _root, _root.getChildCount());
	}

	public void removeContact(Contact contact) {
		for(int i = 0; i < _root.getChildCount(); i++) {
			ContactNode node = (ContactNode)_root.getChildAt(i);
			// Compares by identity, so the very Contact object that was added must be passed; only
			// the first match is removed.
			if(node.getContact() == contact) {
				_model.removeNodeFromParent(node);
				return;
			}
		}
	}

	public void updateContactList() {
		// Only redraws the rows, so the renderer picks up changed contact data such as a new
		// state, without any model event.
		jTree1.repaint();
	}

	public void expandContactList() {
		// Expands the root so the contact rows are visible.
		jTree1.expandPath(new TreePath(_root));
	}
}
