package org.dranevik.macos;

/**
 * Stand-in for the macOS native calls. Without the native library the OS never hands URL events
 * to the program, so registering a handler has nothing to hook into.
 */
public final class MacosUtils
{
	public static void RegisterSchemeHandler(UrlEventHandler handler)
	{
	}
}
