package blob.product;

/**
 * A bundle of products, known by its display name; it stands for no single app id.
 */
public final class BundleProduct implements Product {

	private final String name;
	private final String code;

	public BundleProduct(String name, String productCode, String code, String description) {
		this.name = name;
		this.code = code;
	}

	@Override
	public boolean matchesId(int id) {
		return false;
	}

	@Override
	public boolean matchesCode(String code) {
		return this.code.equals(code);
	}

	@Override
	public boolean matchesName(String name) {
		return this.name.equals(name);
	}

}
