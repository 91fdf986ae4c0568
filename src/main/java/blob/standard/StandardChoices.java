package blob.standard;

import blob.choice.Choice;

/**
 * The filter types and slopes that several parameters offer, by standard id. The parameters give
 * only the ids; the names here let the choices be shown.
 */
public final class StandardChoices {

	private StandardChoices() {
	}

	/** The standard option id at place index of a list; its name is null for other ids. */
	public static Choice choice(int id, int index) {
		// Unknown ids still give a choice, with a null name, so callers must allow for null.
		return new Choice<String>(name(id), id, index);
	}

	private static String name(int id) {
		// The ids are sparse: 1, 6 to 14 and 17 to 23 have no name here.
		switch (id) {
		case 0:
			return "Bell";
		case 2:
			return "LPF";
		case 3:
			return "HPF";
		case 4:
			return "Low Shelf";
		case 5:
			return "High Shelf";
		case 15:
			return "BPF";
		case 16:
			return "Peak";
		case 24:
			return "12 dB/oct";
		case 25:
			return "18 dB/oct";
		case 26:
			return "24 dB/oct";
		default:
			return null;
		}
	}
}
