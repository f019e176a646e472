/*
 * Process-wide logger that writes timestamped lines to a file opened in append mode, flushing
 * after each line. buildMessengerLogger must run first, since getInstance only returns what it
 * built.
 */
package messenger.util.log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Journal de l'application, ecrit a la suite du fichier messenger.log du repertoire courant
 */
public class MessengerLogger {

	public enum Level { DEBUG, INFO, WARNING, ERROR }

	public static final String LOG_FILE = "messenger.log";

	private static MessengerLogger sInstance = null;

	private PrintWriter _out = null;

	private MessengerLogger(PrintWriter out) {
		_out = out;
	}

	public static MessengerLogger buildMessengerLogger() {
		if(sInstance == null) {
			try {
				sInstance = new MessengerLogger(new PrintWriter(new FileWriter(LOG_FILE, true), true));
			} catch (IOException e) {
				// If the file cannot be opened, log lines go to standard error instead.
				System.err.println("Impossible d'ouvrir le journal : " + e.getMessage());
				sInstance = new MessengerLogger(new PrintWriter(System.err, true));
			}
		}
		return sInstance;
	}

	/**
	 * Returns null until buildMessengerLogger has run.
	 */
	public static MessengerLogger getInstance() {
		return sInstance;
	}

	public synchronized void log(Level level, String message) {
		_out.println(new Date() + " [" + level + "] " + message);
	}

	public synchronized void logError(Level level, String message, Exception e) {
		log(level, message + " : " + e);
		e.printStackTrace(_out);
	}
}
