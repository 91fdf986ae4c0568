package blob.product;

/**
 * A bundle of products, known by its display name; it stands for no single app id.
 */
public final class BundleProduct extends NamedProduct {

	public BundleProduct(String name, String productCode, String code, String description) {
		// Only the code and the name reach NamedProduct, so only those can match.
		super(code, name);
	}

}
