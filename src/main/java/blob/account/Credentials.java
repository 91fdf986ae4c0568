package blob.account;

/** Who settings belong to; the settings of a user are kept apart from the others'. Empty for the local user. */
public final class Credentials
{
	/**
	 * Empty means the local user; any other name keeps its own settings apart.
	 */
	public String user = "";
}
