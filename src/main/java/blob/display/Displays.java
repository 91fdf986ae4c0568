package blob.display;

/**
 * Makes the display of the platform the program runs on.
 */
public final class Displays {

	public static Display create() {
		// A new Display on every call; nothing is cached.
		return new Display();
	}
}
