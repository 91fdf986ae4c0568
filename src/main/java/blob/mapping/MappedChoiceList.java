package blob.mapping;

import blob.choice.Choice;
import blob.choice.ChoiceList;

/**
 * Choices that each stand for a value, such as a ratio.
 */
public final class MappedChoiceList extends ChoiceList {
	/**
	 * Each choice stands for the value at the same place here.
	 */
	public final float[] values;

	public MappedChoiceList(Choice[] choices, float[] values) {
		super(null, choices);
		this.values = values;
	}
}
