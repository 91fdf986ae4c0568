package blob.version;

/**
 * A firmware or program version: its major and minor number.
 */
public final class Version {
	public final int major;
	public final int minor;

	Version(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Version && ((Version) o).major == major && ((Version) o).minor == minor;
	}

	@Override
	public int hashCode() {
		// Equal versions hash alike; 1.2 gives 33, as does 0.33, which only costs hash spread.
		return major * 31 + minor;
	}

	@Override
	public String toString() {
		return major + "." + minor;
	}
}
