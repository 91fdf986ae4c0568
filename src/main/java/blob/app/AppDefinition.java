package blob.app;

import java.util.ArrayList;
import java.util.List;

/**
 * One app the program holds (a mixer family), known to the license catalog by its product id.
 */
public final class AppDefinition {

	/**
	 * One registry for the whole program, shared by every instance.
	 */
	private static final Registry registry = new Registry();

	private final int productId;

	public AppDefinition(int productId) {
		this.productId = productId;
	}

	public int getProductId() {
		return productId;
	}

	/**
	 * The apps, in groups; each mixer family adds its group.
	 */
	public static Registry registry() {
		return registry;
	}

	public static final class Registry {
		/**
		 * Public and mutable: each family adds its group here directly.
		 */
		public final List<AppGroup> groups = new ArrayList<>();
	}

}
