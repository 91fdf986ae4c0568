package blob.check;

/**
 * A rule a stored value must keep.
 */
public interface Constraint {
}
