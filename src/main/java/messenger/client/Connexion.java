/*
 * Login window that collects a user name and password and starts a session. The Se connecter
 * button and the Enter key in either field both lead to launchConnection. That method checks that
 * both fields are filled, swaps this window for a Compte window and asks the Manager singleton to
 * connect to a fixed host and port. The second button opens the registration page in a browser.
 * Manager.createManager must have run before a connection is attempted, and main makes sure it
 * has.
 */
package messenger.client;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.nio.channels.UnresolvedAddressException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import messenger.client.util.LaunchBrowser;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class Connexion extends JFrame {
	
	private static final long serialVersionUID = 1L;
	private JButton jButton1;
	private JButton jButton2;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JPasswordField jPasswordField1;
	private JTextField jTextField1;

	public Connexion() {
		initComponents();
	}

	private void initComponents() {
        jLabel1 = new JLabel();
        jTextField1 = new JTextField();
        jLabel2 = new JLabel();
        jButton1 = new JButton();
        jPasswordField1 = new JPasswordField();
        jLabel3 = new JLabel();
        jButton2 = new JButton();

        // Closing the login window exits the whole application, while conversation windows only
        // dispose themselves.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("Connection \u00e0 B@mbooCh@t");

        jLabel1.setText("Login utilisateur :");
        // Enter also fires this text field action, but the handler is empty, so only
        // KeyEnterListener reacts to Enter and the connection starts once.
        jTextField1.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
            	jTextField1ActionPerformed(evt);
            }
        });
        jTextField1.addKeyListener(new KeyEnterListener() );
        jPasswordField1.addKeyListener(new KeyEnterListener() );
        jLabel2.setText("Mot de passe :");
        jButton1.setText("Se connecter");
        jButton1.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                jButton1ActionPerformed(evt);
            }
        });
        jPasswordField1.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                jPasswordField1ActionPerformed(evt);
            }
        });
        jLabel3.setText("Pas encore inscrit ?");

        jButton2.setText("Je veux cr\u00e9er mon compte B@mboo");
        jButton2.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                jButton2ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The labels, fields and second button sit in a non-resizable parallel group, so those
        // with an unbounded maximum stretch to the group's width, which is at least the login
        // field's 204-pixel preferred width. The connect button is right-aligned to that column,
        // with a 31-pixel left margin.
        layout.setHorizontalGroup(
                         layout.createParallelGroup(GroupLayout.LEADING)
                .add(             layout.createSequentialGroup()
                    .add(31, 31, 31)
                    .add(             layout.createParallelGroup(GroupLayout.TRAILING)
                        .add(jButton1)
                        .add(             layout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jTextField1, GroupLayout.DEFAULT_SIZE, 204, Short.MAX_VALUE)
                            .add(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jPasswordField1)
                            .add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        )
                    )
                    .addContainerGap(35, Short.MAX_VALUE)
                )
        );
        // Fixed gaps space the form from top to bottom: 27 pixels above the login label, 32
        // between the login and password blocks, 29 before the connect button and 43 before the
        // registration prompt.
        layout.setVerticalGroup(
                         layout.createParallelGroup(GroupLayout.LEADING)
                .add(             layout.createSequentialGroup()
                    .add(27, 27, 27)
                    .add(jLabel1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(32, 32, 32)
                    .add(jLabel2, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jPasswordField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(29, 29, 29)
                    .add(jButton1, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(43, 43, 43)
                    .add(jLabel3, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jButton2)
                    .addContainerGap(33, Short.MAX_VALUE)
                )
        );

        // pack sizes the frame to the layout's preferred size, so the window has no hard-coded
        // dimensions.
        pack();
    }

    // Pressing Enter in the login or password field starts the connection
    class KeyEnterListener implements KeyListener {
    	
    	public void keyTyped(KeyEvent e) {
	    }
	    public void keyPressed(KeyEvent e) {
	    	if(e.getKeyCode() == KeyEvent.VK_ENTER){
	    		launchConnection();
	    	}
	    }
	    public void keyReleased(KeyEvent e) {
	    }
    }

	/**
	 * Does nothing; Enter in the password field is handled by KeyEnterListener instead.
	 */
	private void jPasswordField1ActionPerformed(ActionEvent evt) {
	}

	private void jTextField1ActionPerformed(ActionEvent evt) {

	}

	private void jButton2ActionPerformed(ActionEvent evt) {
		try {
			// Any failure to open the browser is reported in an error dialog over this window
			// rather than propagated.
			LaunchBrowser.openURL("http://register.example:8080");
		} catch (Exception e) {
			MessageBoxFactory.showErrorMessageBox(this, e
					.getLocalizedMessage());
		}
	}

	private void jButton1ActionPerformed(ActionEvent evt) {
		launchConnection();
	}

	private void launchConnection() {
		// Both fields must be non-empty, though a login made only of spaces passes. The password
		// is read as a char array, so only its length is tested here.
		if (!jTextField1.getText().equals("") && jPasswordField1.getPassword().length > 0) {
			
			// The account window is shown and this one hidden before connecting, so the user
			// already sees the account window while the connection is attempted.
			Compte wCompte = new Compte();
			wCompte.setVisible(true);
			this.setVisible(false);
			
			try {
				// connectTo runs synchronously on the calling thread; Manager hashes the password
				// before handing it to the socket.
				Manager.getManager().connectTo("chat.example", 4178, jTextField1.getText(), jPasswordField1.getPassword());
			} catch (IOException | UnresolvedAddressException e) {
				System.err.println(e.getMessage());
				Manager.getManager().connectionClosed();
			}
		} else {
			MessageBoxFactory.showErrorMessageBox(this,
					"Veuillez entrer une nom d'utilisateur et un mot de passe !");
		}
	}
	
	public static void main(String args[]) {
		// Start-up is queued on the Swing event thread, so the Manager and the first window are
		// created there.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				Manager.createManager();
				new Connexion().setVisible(true);
			}
		});
	}
}
