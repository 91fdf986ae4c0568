package org.dranevik.coremidi.macos;

/**
 * Stand-in for the CoreMIDI native calls on macOS. Without the native library no MIDI object
 * exists, so property lookups find nothing.
 */
public final class CoreMidiApi
{
	public static String getStringProperty(long handle, String property)
	{
		return null;
	}

	public static int getIntegerProperty(long handle, String property)
	{
		return 0;
	}
}
