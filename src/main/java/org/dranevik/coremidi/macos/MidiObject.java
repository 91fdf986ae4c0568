/*
 * Wraps a CoreMIDI object handle and reads its properties through CoreMidiApi; a handle of 0
 * counts as no object.
 */
package org.dranevik.coremidi.macos;

import blob.util.StringUtil;

public class MidiObject implements IMacosMidiObject
{
	protected final long handle;

	public MidiObject(long handle)
	{
		this.handle = handle;
	}

	@Override
	public long getHandle()
	{
		return handle;
	}

	@Override
	public boolean hasHandle()
	{
		return handle != 0;
	}

	@Override
	public String getStringProperty(String property)
	{
		String value = CoreMidiApi.getStringProperty(handle, property);
		// A missing string property comes back as null; only a present value is passed through
		// StringUtil.clean.
		if (value == null)
		{
			return null;
		}
		return StringUtil.clean(value);
	}

	@Override
	public int getIntegerProperty(String property)
	{
		return CoreMidiApi.getIntegerProperty(handle, property);
	}
}
