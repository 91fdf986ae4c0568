package blob.choice;

/**
 * A parameter that takes one of a list of choices.
 */
public class ChoiceList {
	public final String label;
	public final Choice[] choices;

	public ChoiceList(String label, Choice[] choices) {
		this.label = label;
		// Keeps the given array itself, so later changes to it show here.
		this.choices = choices;
	}
}
