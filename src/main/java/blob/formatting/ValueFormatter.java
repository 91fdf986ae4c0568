package blob.formatting;

import blob.property.Property;

/** Turns the value of a property into the text a label shows for it. */
public abstract class ValueFormatter {

    public final Property<?> property;

    protected ValueFormatter(Property<?> property) {
        this.property = property;
    }

    /**
     * The value in is the property's; the result is what the label shows.
     */
    public abstract Object format(Object value);
}
