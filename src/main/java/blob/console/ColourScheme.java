package blob.console;

import java.util.List;

/**
 * The channel colours a mixer model offers.
 */
public abstract class ColourScheme {

	/**
	 * The colour options offered for the mixer model with this number.
	 */
	public abstract List<ColourOption> colours(int model);
}
