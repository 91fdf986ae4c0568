package blob.settings;

/** What a settings set says of itself: its name and the console model it was saved from. */
public final class SettingsInfo
{
	public String name;

	/**
	 * 0 when the set's settings.json gives none.
	 */
	public int modelId;
}
