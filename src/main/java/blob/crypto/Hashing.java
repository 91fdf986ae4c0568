package blob.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/** One-way hashes of secrets that are stored, such as layout passwords. */
public final class Hashing {
	private Hashing() {
	}

	/** The SHA-256 of the text's UTF-8 bytes, in hex. */
	public static String hash(String text) {
		try {
			// A new digest per call, since MessageDigest instances are not thread-safe.
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			return HexFormat.of().formatHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-256, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
