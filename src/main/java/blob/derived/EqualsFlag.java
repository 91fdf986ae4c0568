package blob.derived;

import blob.property.Property;

import java.util.Objects;

/**
 * True while a selection equals one value. Setting it true selects that value; setting it false
 * leaves the selection as it is.
 */
public class EqualsFlag extends Property<Boolean> {
    private final Property<Integer> selection;
    private final int value;

    public EqualsFlag(Property<Integer> selection, int value) {
        super(selection.getKey(), Objects.equals(selection.get(), value));
        this.selection = selection;
        this.value = value;
        // super.set, so following the selection does not write the selection again.
        selection.addListener((v, source) -> super.set(Objects.equals(v, value), source));
    }

    @Override
    public void set(Boolean on, Object source) {
        // Setting false changes neither the selection nor the flag; a null argument throws when
        // unboxed.
        if (on) selection.set(value, source);
    }
}
