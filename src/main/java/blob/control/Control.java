package blob.control;

/**
 * A control whose value is read.
 */
public interface Control {
    /**
     * The current value; ChoiceButton returns -1 while nothing is bound.
     */
    float getValue();
}
