/*
 * Second entry point: creates the Manager and shows the login window on the calling thread.
 */
package messenger.client;

public class Main {
	
	public static void main(String[] args) {
		Manager.createManager();
		new Connexion().setVisible(true);
	}
}
