package blob.controls;

/**
 * Marks a property whose value is the index of a choice.
 */
public interface ChoiceProperty {
}
