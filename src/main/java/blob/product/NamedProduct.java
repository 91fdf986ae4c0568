package blob.product;

/**
 * A product known by a display name instead of a numeric id.
 */
public class NamedProduct implements Product {

	private final String code;
	private final String name;

	public NamedProduct(String code, String name) {
		this.code = code;
		this.name = name;
	}

	@Override
	public boolean matchesId(int id) {
		// Never matches an id; it is found by code or by name.
		return false;
	}

	@Override
	public boolean matchesCode(String code) {
		// The stored code must not be null, while the argument may be.
		return this.code.equals(code);
	}

	@Override
	public boolean matchesName(String name) {
		return this.name.equals(name);
	}

}
