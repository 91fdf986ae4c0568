package blob.globals;

import blob.display.Display;
import blob.platform.ConfigInfo;

/**
 * What the whole program shares: the display it shows on and the directory it keeps its data in.
 */
public final class Globals {

	/**
	 * Stays null until setDisplay is called.
	 */
	public static Display display;

	/** Set by the app's context from its platform */
	public static ConfigInfo paths;

	public static void setDisplay(Display display) {
		Globals.display = display;
	}
}
