package blob.choice;

/**
 * A named list of choices.
 */
public class ChoiceList {
    public final String name;
    public final Choice[] choices;

    public ChoiceList(String name, Choice[] choices) {
        this.name = name;
        this.choices = choices;
    }
}
