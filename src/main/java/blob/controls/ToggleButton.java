package blob.controls;

import blob.app.AppContext;
import blob.control.TextButton;
import blob.data.Properties;
import blob.property.Property;

/** A button that is on or off; a click flips it. It shows the value of its property, which a click sets. */
public class ToggleButton extends TextButton {

    private Property<Boolean> value;

    public ToggleButton(AppContext app, String text) {
        super(app, text, 0);
        bind(Properties.create(false));
    }

    public void bind(Property<Boolean> property) {
        value = property;
        property.observe((on, source) -> setSelected(on));
    }

    @Override public void onClick(int id) {
        value.set(!value.get(), this);
        super.onClick(id);
    }

    /** A toggle without text, for switching a feature on or off. */
    public static final class Switch extends ToggleButton {
        public Switch(AppContext app) {
            super(app, "");
        }
    }
}
