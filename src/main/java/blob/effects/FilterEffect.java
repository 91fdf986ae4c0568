package blob.effects;

/**
 * A source's filter.
 */
public class FilterEffect {
}
