/*
 * Chat window for one contact: a read-only history above an input box, a send button, an
 * encryption checkbox and a close button. Enter or the send button calls sendMessage, which builds
 * a MessageContent either in clear or with encrypted IDs, key and text, writes it through the
 * Manager and, on success, echoes the line into the history. Manager pushes incoming text through
 * newMessage and presence changes through newSystemMessage. Disposing the window unregisters it
 * from the DiscussionManager, while the close button only hides it.
 */
package messenger.client;

import des.DesKey;
import des.Text;
import des.blockbit;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.math.BigInteger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

import messenger.client.Message.MessageContent;
import messenger.shared.Contact;
import messenger.util.log.MessengerLogger;
import messenger.util.log.MessengerLogger.Level;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.xml.sax.SAXException;

import rsa.KeyRSA;
import rsa.RSA;

public class Conversation extends JFrame {
    private static final long serialVersionUID = 1L;
    // Enter sends the message, Ctrl+Enter inserts a line break
    class TransmitAction extends AbstractAction
    {
		private boolean _ctrl_down = false;
		private static final long serialVersionUID = 1L;
		
    	public TransmitAction(boolean ctrl_down)
    	{
    		super();
    		_ctrl_down = ctrl_down;
    	}
    	
		public void actionPerformed(ActionEvent e) 
		{
			JTextArea ta = (JTextArea)e.getSource();
			if(_ctrl_down == true) 
			{
				ta.insert("\n", ta.getCaretPosition());
			}
			else
			{
				// Plain Enter is bound on key release, so the press has already put a line break
				// before the caret; removing the one character before the caret drops that break
				// so it is not sent. Example: typing "hi" then Enter leaves "hi\n" with the caret
				// at 3, and replaceRange(null, 2, 3) restores "hi".
				int caret = ta.getCaretPosition();
				ta.replaceRange(null, caret - 1, caret);
				sendMessage();
			}
		}
    }
    
    /**
     * DES key created on the first encrypted send and reused for every later encrypted message in
     * this window; null until then.
     */
    private DesKey _desKey = null;
    
    /**
     * Must be non-null, since the constructor reads its username; its contact ID keys this window
     * in the DiscussionManager.
     */
    private Contact _contact = null;
    private JButton jButton1;
    private JButton jButton2;
    private JCheckBox jCheckBox1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTextArea jTextArea1;
    private JTextArea jTextArea2;
    
    public Conversation(Contact contact) {
    	super();
    	_contact = contact;
    	initComponents();
    	setTitle("Conversation avec " + _contact.getUsername());
    }
    
    public Contact getContact() {
    	return _contact;
    }
    
    @Override
    public void dispose() {
    	// Because this override always unregisters, closing by the window's close box, by
    	// DiscussionManager.closeDiscussion(int) or by closeAllDiscussions all remove the map
    	// entry.
    	super.dispose();
    	Manager.getManager().getDiscussionManager().closeDiscussion(this);
    }
    
    
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jTextArea2 = new JTextArea();
        jButton1 = new JButton();
        jCheckBox1 = new JCheckBox();
        jButton2 = new JButton();

        // The close box disposes only this frame; the session and other windows stay open.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setForeground(new Color(236, 233, 216));

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jTextArea1.setLineWrap(true);
        jTextArea1.setWrapStyleWord(true);
        // A child keymap whose parent is the text area's current keymap keeps all default bindings
        // and adds the Enter bindings on top, without changing the keymap shared by other text
        // components.
        Keymap kmap = JTextComponent.addKeymap(null, jTextArea1.getKeymap());
        jTextArea1.setKeymap(kmap);
        // The true argument makes both bindings fire on key release, after the press has gone
        // through the text area's normal handling.
        kmap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), new TransmitAction(false));
        kmap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK, true), new TransmitAction(true));
        jScrollPane1.setViewportView(jTextArea1);

        jTextArea2.setColumns(20);
        jTextArea2.setEditable(false);
        jTextArea2.setLineWrap(true);
        jTextArea2.setWrapStyleWord(true);
        jTextArea2.setRows(5);
        jScrollPane2 = new JScrollPane(jTextArea2, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1 = new JScrollPane(jTextArea1, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        jButton1.setText("Envoyer");
        jButton1.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                jButton1ActionPerformed(evt);
            }
        });

        jCheckBox1.setText("Crypter");
        jCheckBox1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBox1.setMargin(new Insets(0, 0, 0, 0));
        jCheckBox1.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                jCheckBox1ActionPerformed(evt);
            }
        });

        jButton2.setText("Fermer la Conversation");
        jButton2.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                jButton2ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Both text panes share one column between 23-pixel margins, 367 pixels wide by default;
        // the close button sits at the left and a stretchable gap pushes the send button and
        // checkbox to the right.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                                .add(23, 23, 23)
                                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(GroupLayout.LEADING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE)
                                        .add(GroupLayout.LEADING, jScrollPane2, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE)
                                        .add(layout.createSequentialGroup()
                                                .add(jButton2)
                                                .addPreferredGap(LayoutStyle.RELATED, 131, Short.MAX_VALUE)
                                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(jCheckBox1)
                                                        .add(jButton1, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                                                )
                                        )
                                )
                                .add(23, 23, 23)
                        )
        );
        // Vertically the history is fixed at 263 pixels and the input at 137, with the send button
        // and checkbox stacked beside the close button below them.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .add(19, 19, 19)
                                .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 263, GroupLayout.PREFERRED_SIZE)
                                .add(42, 42, 42)
                                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(layout.createSequentialGroup()
                                                .add(22, 22, 22)
                                                .add(jButton1, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(jCheckBox1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        )
                                        .add(layout.createSequentialGroup()
                                                .add(41, 41, 41)
                                                .add(jButton2, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
                                        )
                                )
                                .add(12, 12, 12)
                        )
        );

        pack();
    }

    private void jButton2ActionPerformed(ActionEvent evt)
    {
    	// Only hides the window, so the conversation stays in the DiscussionManager map, and
    	// newMessage shows it again with its history intact when a message arrives.
    	this.setVisible(false);
    }

    private void jButton1ActionPerformed(ActionEvent evt)
    {
        sendMessage();
    }

    private void sendMessage() {
    	
    	// An empty input sends nothing; whitespace alone still counts as text.
    	if(jTextArea1.getText().length() > 0)
    	{
    		boolean bResult = false;
        	
        	// The logged-in user from the Manager supplies both the sender ID and the name shown
        	// in the history.
        	Contact c = Manager.getManager().getUser();
        	
        	if(jCheckBox1.isSelected()) {
        		bResult = sendEncrypt(c);
        	}
        	else {
        		bResult = sendClear(c);
        	}
        	
        	// The history and input change only after a successful write, so a failed send leaves
        	// the typed text in place for another try.
        	if(bResult == true)
        	{
        		String line = c.getUsername() + " : ";
    			line += jTextArea1.getText();
    			jTextArea2.append(line);
    			jTextArea2.append("\n");
    			
    			jTextArea1.setText("");
    			jScrollPane2.getVerticalScrollBar().setValue(jScrollPane2
    					.getVerticalScrollBar().getMaximum());
        	}
    	}
    }
    
    // Contact IDs are RSA-encrypted with the server key, the text with a DES key sent RSA-encrypted for the contact
    private boolean sendEncrypt(Contact user) {
    	
    	// The server key must already be set on the Manager. Both IDs are encrypted with it as
    	// BigIntegers and sent in decimal string form.
    	KeyRSA serverKey = Manager.getManager().getServerKey();
    	String sFrom = RSA.encrypt(BigInteger.valueOf(user.getContactID()), serverKey).toString();
    	String sTo = RSA.encrypt(BigInteger.valueOf(_contact.getContactID()), serverKey).toString();
    	
    	// The first encrypted send in this window builds the key from blockbit.random with
    	// Manager.DESKEY_SIZE.
    	if(_desKey == null)
    	{
    		blockbit bitcreator = new blockbit();
    		_desKey = new DesKey(bitcreator.random(Manager.DESKEY_SIZE));
    	}
    	
    	// The DES key's string form is parsed as a decimal BigInteger and encrypted with the
    	// contact's public key. This is redone and sent with every encrypted message, even while
    	// the same key is reused.
    	String sDES = RSA.encrypt(new BigInteger(_desKey.toString()),
    			_contact.getPublicKey()).toString();
    	
    	String messageContent = jTextArea1.getText();
		// The text is enciphered with the same DES key by the des.Text helper, and the resulting
		// string is what gets sent.
		String messageCrypted = new Text(messageContent).DesTextEncipheringHexa(_desKey).toString();
		
		// The five-argument form carries the extra flag and the encrypted DES key; sendClear uses
		// the three-argument form.
		MessageContent message = new MessageContent(sFrom, sTo, messageCrypted, true, sDES);
		
		// I/O and XML errors are logged and turn into a false result, so sendMessage keeps the
		// input; other exceptions propagate.
		try {
			Manager.getManager().writeMessage(message);
			return true;
		} catch (IOException e) {
			MessengerLogger.getInstance().logError(Level.ERROR, "Erreur I/O", e);
		} catch (SAXException e) {
			MessengerLogger.getInstance().logError(Level.ERROR, "Erreur XML", e);
		}
		
		return false;
    }
    
    private boolean sendClear(Contact user) {
    	MessageContent message = new MessageContent(
		String.valueOf( user.getContactID() ),
		String.valueOf( _contact.getContactID() ),
		jTextArea1.getText());
		try {
			Manager.getManager().writeMessage(message);
			return true;
		} catch (IOException e) {
			MessengerLogger.getInstance().logError(Level.ERROR, "Erreur I/O", e);
		} catch (SAXException e) {
			MessengerLogger.getInstance().logError(Level.ERROR, "Erreur XML", e);
		}
		return false;
    	
    }

    private void jCheckBox1ActionPerformed(ActionEvent evt) {

    }
    
    public void newMessage(String message) {
    	
    	// Trailing line breaks are stripped, so each message ends with exactly one newline in the
    	// history.
    	String messageClean = cleanMessage(message);
    	
    	String msg = this._contact.getUsername() + " : ";
        msg += messageClean;
        jTextArea2.append(msg);
        jTextArea2.append("\n");
        // Re-shows the window if the close button had hidden it.
        setVisible(true);
        
        jScrollPane2.getVerticalScrollBar().setValue(jScrollPane2.getVerticalScrollBar().getMaximum());
    }
    
    // Strips trailing line breaks
    private String cleanMessage(String message) {
    	int length = message.length();
    	boolean bStop = false;
    	int index = length - 1;
    	
    	// Walks back from the last character while it is a CR or LF; index ends on the last kept
    	// character, or on -1 when nothing remains.
    	while(bStop == false && index >= 0) {
    		if(message.charAt(index) == '\r' || message.charAt(index) == '\n') {
    			index--;
    		}
    		else {
    			bStop=true;
    		}
    	}
    	
    	// Example: "salut\r\n" has length 7; index goes from 6 ('\n') to 5 ('\r') to 4 ('t') and
    	// stops, so substring(0, 5) gives "salut". An empty message, or one made only of line
    	// breaks, gives "".
    	message = message.substring(0, index + 1);
    	
    	return message;
    }
    
    /**
     * Appends a status line with no sender prefix and turns sending on or off; Manager passes
     * false when the contact goes offline.
     */
    public void newSystemMessage(String message, boolean enable) {
    	jTextArea2.append(message  + "\n");
        jScrollPane2.getVerticalScrollBar().setValue(jScrollPane2.getVerticalScrollBar().getMaximum());
        enableInput(enable);
    }
    
    /**
     * Only the input area and send button change; the history and close button stay usable.
     */
    public void enableInput(boolean bEnable) {
    	jTextArea1.setEnabled(bEnable);
    	jButton1.setEnabled(bEnable);
	}
}
