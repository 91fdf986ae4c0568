package blob.choice;

/**
 * A choice offered by an effect parameter.
 */
public final class ChoiceOption extends Choice<String> {
    /**
     * A choice whose id and place in the list may differ.
     */
    public ChoiceOption(String name, int id, int index) {
        super(name, id, index);
    }
}
