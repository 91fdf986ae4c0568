package blob.labels;

/**
 * A device's protocol addresses for a part of the desk.
 */
public abstract class LabelSet {
}
