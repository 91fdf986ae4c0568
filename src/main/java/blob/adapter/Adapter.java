package blob.adapter;

/**
 * The target a preset module restores into or applies to.
 */
public interface Adapter {
}
