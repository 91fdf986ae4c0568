package blob.touch;

import java.io.IOException;

/**
 * Stand-in for the macOS touch screen driver, a native library that is not part of this build:
 * opening it always fails, so the program runs without touch support, as it does wherever the
 * driver is missing.
 */
public final class TouchService {

	public final Driver driver;

	public TouchService() throws IOException {
		throw new IOException("No touch driver in this build");
	}

	/** The open driver */
	public interface Driver {
		void close();
	}

}
