package blob.controls;

import blob.app.AppContext;
import blob.control.TextButton;
import blob.data.Properties;
import blob.geom.Vec2;
import blob.property.Property;
import blob.property.PropertyListener;
import blob.render.Renderer;
import blob.ui.Dimens;

/** A button that is on or off; a click flips it. It shows the value of its property, which a click sets. */
public class ToggleButton extends TextButton {

    private Property<Boolean> value;

    private final PropertyListener<Boolean> shown = (on, source) -> setSelected(on);

    public ToggleButton(AppContext app, String text) {
        super(app, text, 0);
        // Starts bound to a property of its own holding false, so a click works before bind is
        // called.
        bind(Properties.create(false));
    }

    public void bind(Property<Boolean> property) {
        value = property;
        // The earlier property is not released here; unless release is called first, both stay
        // observed.
        property.observe(shown);
    }

    /** Stops showing the property bound. */
    public void release() {
        value.removeListener(shown);
    }

    @Override public void onClick(int id) {
        // The property is set before the listener is told, so the listener reads the new value.
        value.set(!value.get(), this);
        super.onClick(id);
    }

    /** A toggle without text, for switching a feature on or off: a knob in a track, and its state beside it. */
    public static final class Switch extends ToggleButton {
        private boolean on;

        public Switch(AppContext app) {
            super(app, "");
        }

        @Override public void setSelected(boolean selected) {
            // on is kept because draw places the knob by it; the label follows the state.
            on = selected;
            label.setText(selected ? "On" : "Off");
            super.setSelected(selected);
        }

        @Override public Vec2 getPreferredSize() {
            return new Vec2(Dimens.rowHeight * 2 + label.getPreferredSize().x, Dimens.rowHeight);
        }

        @Override public void layout() {
            // The track is twice as wide as it is high, capped at row height and centred. Height
            // 60 with row height 40 gives an 80 by 40 track at y + 10.
            final float h = Math.min(height, Dimens.rowHeight);
            background.setBounds(x, y + (height - h) / 2, h * 2, h);
            label.setBounds(x + h * 2, y, Math.max(0, width - h * 2), height);
        }

        @Override public void draw(Renderer renderer, float parentAlpha) {
            if (!visible) return;
            background.draw(renderer, parentAlpha);
            final float h = background.height, inset = Dimens.stroke * 2;
            renderer.setColor(style.getColor());
            renderer.setAlpha(parentAlpha);
            // The knob is a square of side h, inset on every side; when on, it moves into the
            // right half.
            renderer.fill(background.x + (on ? h : 0) + inset, background.y + inset, h - inset * 2, h - inset * 2);
            label.draw(renderer, parentAlpha);
        }
    }
}
