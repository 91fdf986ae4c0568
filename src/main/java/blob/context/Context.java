package blob.context;

/**
 * Context of one connected mixer that nodes of the data tree are attached to.
 */
public class Context<T> {
}
