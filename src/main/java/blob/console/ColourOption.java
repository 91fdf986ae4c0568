package blob.console;

/**
 * A channel colour: the id the mixer stores and its place in the list, shown either as one of the
 * app's display presets or with its own name, style and two shade levels.
 */
public final class ColourOption {
	public final int id;
	public final int index;
	/** Number of the display preset; -1 when the colour has its own name and style. */
	public final int preset;
	public final String name;
	public final String style;
	public final int shade;
	public final int textShade;

	public ColourOption(int id, int index, String name, String style, int shade, int textShade) {
		this(id, index, -1, name, style, shade, textShade);
	}

	/** A display preset under another id and index. */
	public ColourOption(int id, int index, ColourOption preset) {
		// Only the preset number is taken; name and style stay null and both shades 0.
		this(id, index, preset.preset, null, null, 0, 0);
	}

	private ColourOption(int id, int index, int preset, String name, String style, int shade, int textShade) {
		this.id = id;
		this.index = index;
		this.preset = preset;
		this.name = name;
		this.style = style;
		this.shade = shade;
		this.textShade = textShade;
	}

	/** Display preset n. */
	public static ColourOption preset(int n) {
		// n serves as id, index and preset alike: preset(3) gives id 3, index 3, preset 3.
		return new ColourOption(n, n, n, null, null, 0, 0);
	}
}
