package blob.console;

/**
 * A channel colour: the id the mixer stores, its place in the list, its name and style, and two
 * shade levels.
 */
public final class ColourOption {
	private static final String[] PRESETS = { "Red", "Green", "Yellow", "White", "Off", "Orange", "Pink",
			"Cyan", "Purple", "Grey", "Light Blue" };

	public final int id;
	public final int index;
	public final String name;
	public final String style;
	public final int shade;
	public final int textShade;

	public ColourOption(int id, int index, String name, String style, int shade, int textShade) {
		this.id = id;
		this.index = index;
		this.name = name;
		this.style = style;
		this.shade = shade;
		this.textShade = textShade;
	}

	/** A preset colour under another id and index. */
	public ColourOption(int id, int index, ColourOption preset) {
		this(id, index, preset.name, preset.style, preset.shade, preset.textShade);
	}

	/** Preset n of the common colours, styled "mixer-" plus its name. */
	public static ColourOption preset(int n) {
		String name = PRESETS[n];
		return new ColourOption(n, n, name, "mixer-" + name.toLowerCase().replace(' ', '-'), 1, 1);
	}
}
