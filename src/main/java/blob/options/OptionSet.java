package blob.options;

import blob.routing.Group;
import blob.routing.Source;
import blob.util.Pair;

/**
 * The options a value chooses from, under a name.
 */
public final class OptionSet {
	public final String name;
	public final Option[] options;

	public OptionSet(String name, Option[] options) {
		this.name = name;
		this.options = options;
	}

	public OptionSet(Option[] options) {
		this(null, options);
	}

	/**
	 * The routing option that offers the source group, with its source of that id (null when the
	 * group has none).
	 *
	 * @throws IllegalArgumentException when no option offers the group
	 */
	public Pair<Option, Source> select(int group, int id) {
		// Options are tried in order. The first whose sources contain the group wins, even when
		// that group has no source with the id.
		for (Option option : options) {
			Group<Source> g = option.sources == null ? null : option.sources.get(group);
			if (g == null) continue;
			for (Source source : g.items)
				if (source.id == id) return new Pair<>(option, source);
			// The group matched but no source has the id. The option is still the answer, with a
			// null source.
			return new Pair<>(option, null);
		}
		// Also reached when options is empty or no option has sources.
		throw new IllegalArgumentException("No option offers source group " + group);
	}
}
