package blob.protocol;

import blob.address.Endpoint;

/**
 * Protocol address strings by the kind of parameter, in Endpoint's formats: "a,b" for a global
 * parameter, "a,b/ch/i" for a channel's, "c,0/x/y/z" for a targeted one.
 */
public final class Addresses {

	/**
	 * Holds static helpers only and is never instantiated.
	 */
	private Addresses() {
	}

	public static String global(int a, int b) {
		return Endpoint.formatPair(a, b);
	}

	public static String globalIndexed(int a, int b, int index) {
		return Endpoint.formatTriple(a, b, index);
	}

	public static String channel(int a, int b, int channel, int index) {
		return Endpoint.formatQuad(a, b, channel, index);
	}

	public static String targeted(int code, int x, int y, int z) {
		return Endpoint.formatPrefixed(code, x, y, z);
	}

	/** The address as a path of the mixer's parameters: its parts joined by dots ("12288.12289.0"). */
	public static String path(String address) {
		// Every comma and slash becomes a dot, so "a,b/ch/i" turns into "a.b.ch.i".
		return address.replace(',', '.').replace('/', '.');
	}

	/** The index's low and high byte as the second and third part. */
	public static String indexed(int code, int index) {
		return Endpoint.formatChannel(code, index);
	}
}
