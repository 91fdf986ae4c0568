package blob.option;

/** A constraint on text the user types. */
public interface Option {

    /**
     * Returns true when the typed text meets this constraint.
     */
    boolean accepts(String text);
}
