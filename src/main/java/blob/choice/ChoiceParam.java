package blob.choice;

/**
 * The choices of an effect parameter.
 */
public final class ChoiceParam extends ChoiceList {
    /**
     * The parameter's name becomes the list's label.
     */
    public ChoiceParam(String name, ChoiceOption[] options) {
        super(name, options);
    }
}
