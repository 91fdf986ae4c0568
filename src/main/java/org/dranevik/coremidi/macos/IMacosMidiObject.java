package org.dranevik.coremidi.macos;

/**
 * A CoreMIDI object (device, entity or endpoint) reached through its native handle.
 */
public interface IMacosMidiObject
{
	long getHandle();

	boolean hasHandle();

	/**
	 * property is a CoreMIDI property key.
	 */
	String getStringProperty(String property);

	/**
	 * CoreMIDI integer properties are 32-bit, hence int.
	 */
	int getIntegerProperty(String property);
}
