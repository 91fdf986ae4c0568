package blob.app;

import blob.resources.ResourceSet;

import java.util.Map;

/**
 * The running application as layouts see it: the resources their items are built with, and a
 * store of values the screens share, such as the copied items.
 */
public interface Application {
	ResourceSet getResources();

	/**
	 * One map shared by all screens, so different values need different keys.
	 */
	Map<String, Object> getStore();
}
