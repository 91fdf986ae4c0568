package org.dranevik.macos;

import java.io.IOException;

/**
 * Stand-in for the loader of the macOS native library. The library is not part of this build,
 * so there is nothing to load and no native call is ever made.
 */
public final class MacosNatives
{
	public static final class Loader
	{
		public static void load() throws IOException
		{
		}
	}
}
