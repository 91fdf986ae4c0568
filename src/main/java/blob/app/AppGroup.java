package blob.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Apps listed together in the registry.
 */
public final class AppGroup {

	/**
	 * Public list; apps are added to it directly.
	 */
	public final List<AppDefinition> apps = new ArrayList<>();

}
