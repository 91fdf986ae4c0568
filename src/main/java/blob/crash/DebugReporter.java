package blob.crash;

import org.lwjgl.system.Configuration;

/**
 * Debug reports of the native libraries: LWJGL checks its calls and reports on standard error.
 */
public final class DebugReporter {

	public static void enable() {
		// Call before LWJGL initialises; its debug options are read when it loads.
		Configuration.DEBUG.set(true);
		Configuration.DEBUG_STREAM.set(System.err);
	}
}
