/*
 * Static helpers that show modal dialogs with the application's titles, either as an error or as
 * an information message, centred on the given parent.
 */
package messenger.client;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageBoxFactory {

	public static final String m_sErrorTitle =  "Bamboo Ch@t : Erreur !";
	
	public static final String m_sTitle = "Bamboo Ch@t";
	
	public static void showErrorMessageBox(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, m_sErrorTitle,
				JOptionPane.ERROR_MESSAGE);
	}

	
	public static void showOKMessageBox(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, m_sTitle,
				JOptionPane.INFORMATION_MESSAGE);
	}

}
