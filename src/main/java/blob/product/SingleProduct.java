package blob.product;

/**
 * A product for the app with one numeric product id.
 */
public final class SingleProduct implements Product {

	private final String code;
	private final int id;

	public SingleProduct(String code, int id) {
		this.code = code;
		this.id = id;
	}

	@Override
	public boolean matchesId(int id) {
		return this.id == id;
	}

	@Override
	public boolean matchesCode(String code) {
		return this.code.equals(code);
	}

	@Override
	public boolean matchesName(String name) {
		// It has no name to match, so it is found by id or code.
		return false;
	}

}
