package blob.model;

import blob.choice.Choice;
import blob.choice.ChoiceList;
import blob.property.Property;

/**
 * The model choice of a processor: the model value holds the code of the chosen model; codes[i]
 * and the list's choice i name the same model.
 */
public final class ModelSelector {
    public final Property<String> model;
    private final String[] codes;
    private final ChoiceList choices;

    @SuppressWarnings("unchecked")
    public ModelSelector(Property model, String[] codes, ChoiceList choices) {
        // The raw Property is taken as is and used as a Property<String>.
        this.model = model;
        this.codes = codes;
        this.choices = choices;
    }

    /** The choice of the code; null for a code no model has. */
    public Choice<?> find(String code) {
        // Linear search; the first equal code wins. A null code never matches.
        for (int i = 0; i < codes.length; i++)
            if (codes[i].equals(code)) return choices.choices[i];
        return null;
    }

    /** Chooses the model at the place in the list; a place outside the list is ignored. */
    public void select(Integer index) {
        // This is passed as the source. Null or out-of-range places leave the model value
        // unchanged.
        if (index != null && index >= 0 && index < codes.length) model.set(codes[index], this);
    }
}
