package smart.util;

/**
 * Sleeps that swallow interruption.
 */
public class Snooze {

	public static void snoozeForNSeconds(int seconds) {
		snoozeForNMiliseconds(seconds * 1000);
	}

	public static void snoozeForNMiliseconds(int milliseconds) {
		try {
			// An interrupt ends the sleep early and leaves the thread's interrupt flag cleared.
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			// the caller's loop decides whether to go on
		}
	}
}
