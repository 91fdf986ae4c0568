package blob.product;

/**
 * A licensable product of the catalog; a license covers it when its feature code matches.
 */
public interface Product {

	/**
	 * Each product answers false for any key it isn't known by.
	 */
	boolean matchesId(int id);

	boolean matchesCode(String code);

	boolean matchesName(String name);

}
