package blob.datamodel;

/**
 * An element of a tree, named by its key among its siblings.
 */
public interface TreeElement {
	/**
	 * Unique only among siblings; a full address needs the parents' path.
	 */
	String getName();
}
