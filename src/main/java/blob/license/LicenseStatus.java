package blob.license;

/**
 * Small class encapsulating the state of the local license files, and
 * any errors that occurred while loading them
 */
public final class LicenseStatus {
	
	/** The license files have not been loaded yet */
	public static final int CONST_UNKNOWN = 0;
	
	/** Loading finished without errors */
	public static final int CONST_LOADED = 1;
	
	/** An error occurred while loading */
	public static final int CONST_ERROR = 2;
	
	/** A status value describing this state */
	public int code;
	
	/** An exception, if {@link #code} == {@link #CONST_ERROR} */
	public Exception error;

	/** Create a new status instance with a known state */
	public LicenseStatus(int code) {
		// The code is expected to be one of the CONST values; nothing here checks it.
		this.code = code;
	}
	
	/** Create a new status instance describing an error */
	public LicenseStatus(Exception e) {
		// Error states always use CONST_ERROR so listeners can rely on the code alone.
		this.code = CONST_ERROR;
		this.error = e;
	}

}
