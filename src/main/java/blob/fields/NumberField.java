package blob.fields;

import blob.app.AppContext;
import blob.bind.Bindings;
import blob.control.Control;
import blob.text.TextArea;
import blob.ui.ClickListener;

/**
 * A number the user types, in the units of the value model it is bound to; each number typed sets
 * the bound value. Unbound, a touch goes to the click listener.
 */
public final class NumberField extends TextArea implements Control {
    public ClickListener clickListener;
    private Bindings.FloatBinder<?> binder;

    public NumberField(AppContext context, String label) {
        super(context, "");
    }

    public void bind(Bindings.FloatBinder<?> binder) {
        this.binder = binder;
        // A null value shows as empty text rather than as a number.
        final Float v = binder.value.get();
        setText(v == null ? "" : binder.model.format(v));
    }

    @Override
    public void clear() {
        binder = null;
        setText("");
    }

    @Override
    public float getValue() {
        // Unbound, or bound to a null value, the field reports 0.
        return binder == null || binder.value.get() == null ? 0 : binder.value.get();
    }

    @Override
    public boolean onTouchDown(float x, float y, int button) {
        // The listener hears every touch, bound or not, always with 0, before the text area
        // handles it.
        if (clickListener != null) clickListener.onClick(0);
        return super.onTouchDown(x, y, button);
    }

    @Override
    public boolean keyTyped(char character) {
        // The text is updated first so the parse sees the character just typed.
        super.keyTyped(character);
        if (binder != null) {
            try {
                // Surrounding spaces are trimmed before parsing.
                binder.set(Float.parseFloat(getText().trim()), this);
            } catch (NumberFormatException e) {
                // not a number yet, e.g. a lone "-": the value stays until one is typed
            }
        }
        // Every key counts as handled, even one that did not parse.
        return true;
    }
}
