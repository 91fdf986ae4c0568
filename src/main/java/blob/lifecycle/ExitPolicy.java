package blob.lifecycle;

/**
 * Says whether the program may end its own process. A desktop program owns its process, so it
 * may; platforms whose OS owns the app's lifetime would answer no.
 */
public final class ExitPolicy
{
	public static boolean isExitAllowed()
	{
		// Always true here: a desktop program owns its process.
		return true;
	}
}
