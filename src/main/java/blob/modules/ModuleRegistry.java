package blob.modules;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The preset modules known to the program.
 */
public final class ModuleRegistry {
	/**
	 * Copy-on-write lets modules be registered while another thread iterates; iterators see a
	 * snapshot.
	 */
	private static final List<ModuleEntry> modules = new CopyOnWriteArrayList<>();

	public static List<ModuleEntry> getModules() {
		return modules;
	}
}
