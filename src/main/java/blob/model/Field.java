package blob.model;

import blob.app.AppContext;
import blob.control.TextButton;
import blob.geom.Vec2;
import blob.json.JsonNode;
import blob.text.TextArea;
import blob.ui.ClickListener;
import blob.ui.Dimens;
import blob.util.ObservableBundle;
import blob.widget.Widget;

/** One row of the item editor: a label and the control that edits the value. */
public abstract class Field<T> {
    public final String label;

    protected Field(String label) {
        this.label = label;
    }

    /**
     * Visible by default; a subclass overrides this to hide its row.
     */
    public boolean isVisible() {
        return true;
    }

    public abstract Widget createWidget(AppContext context);

    /** A button with the text; a click goes to the callback. */
    public static Field<Void> button(String label, String text, ClickListener callback) {
        return new Field<>(label) {
            @Override public Widget createWidget(AppContext context) {
                final TextButton button = new TextButton(context, text, 0);
                button.clickListener = callback;
                return button;
            }
        };
    }

    /** A text under the key of the JSON; each edit is written there and told to the listener. */
    public static Field<String> text(String label, JsonNode json, String key, ObservableBundle.ChangeListener listener) {
        return new Field<>(label) {
            @Override public Widget createWidget(AppContext context) {
                return new TextArea(context, json.getString(key, "")) {
                    @Override public boolean keyTyped(char character) {
                        // Keep the text from before the key so that only real edits are written,
                        // and the listener gets the old value.
                        final String before = getText();
                        super.keyTyped(character);
                        if (!getText().equals(before)) {
                            json.putString(key, getText());
                            listener.valueUpdated(json, before);
                        }
                        // Every key counts as handled, even one that left the text as it was.
                        return true;
                    }

                    @Override public Vec2 getPreferredSize() {
                        // Every text row has the same size: one column wide and one row high.
                        return preferredSize.set(Dimens.columnWidth, Dimens.rowHeight);
                    }
                };
            }
        };
    }
}
