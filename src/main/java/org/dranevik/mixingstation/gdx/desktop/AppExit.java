package org.dranevik.mixingstation.gdx.desktop;

import blob.lifecycle.ExitPolicy;

public final class AppExit
{
	/**
	 * Exits the process if the exit policy allows it, otherwise does nothing.
	 */
	public static void exitIfPermitted()
	{
		// Returns without exiting when the policy forbids it, so callers must not assume the
		// process ended.
		if (!ExitPolicy.isExitAllowed())
		{
			return;
		}

		System.exit(0);
	}
}
