package log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Debug logging through java.util.logging at FINE, so it is silent unless FINE is enabled.
 */
public class Log {

	private static final Logger LOGGER = Logger.getLogger(Log.class.getName());

	/**
	 * Joins the parts into one message, built only when FINE is enabled.
	 */
	public static void fine(Object... parts) {
		if (!LOGGER.isLoggable(Level.FINE))
			return;
		StringBuilder msg = new StringBuilder();
		for (Object part : parts) {
			msg.append(part);
		}
		LOGGER.fine(msg.toString());
	}
}
