/*
 * Opens a URL in the desktop browser through java.awt.Desktop, falling back to running xdg-open
 * when browsing is unsupported.
 */
package messenger.client.util;

import java.awt.Desktop;
import java.net.URI;

/**
 * Ouverture d'une adresse dans le navigateur du bureau
 */
public class LaunchBrowser {

	public static void openURL(String url) throws Exception {
		if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			Desktop.getDesktop().browse(new URI(url));
		} else {
			Runtime.getRuntime().exec(new String[] {"xdg-open", url});
		}
	}
}
