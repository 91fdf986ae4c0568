package blob.editor;

import blob.app.AppContext;
import blob.dialog.Dialog;
import blob.item.Item;
import blob.json.Json;
import blob.json.JsonArray;
import blob.json.JsonNode;
import blob.text.Label;
import blob.util.ObservableBundle;
import blob.widget.Container;

import java.io.IOException;

/**
 * The actions of an item, as the JSON of their settings ({"actions": [{"type": ...}, ...]}); an
 * edit that reads as such replaces them and is told to the listener.
 */
public final class PropertyEditor extends Container {
    public ObservableBundle.ChangeListener listener;
    private final Label text;

    public PropertyEditor(AppContext context, Item item) {
        super(context);
        text = new Label(context, write(item), 1, 0);
        text.wrap = true;
        addChild(text);
    }

    @Override public void layout() {
        text.setBounds(x, y, width, height);
    }

    static String write(Item item) {
        final JsonArray actions = item.getProperties().getValue("actions");
        return new Json().serialize(new JsonNode().put("actions", actions == null ? new JsonArray() : actions));
    }

    /** Takes the text as the item's actions; false when it does not read as them. */
    static boolean read(Item item, String text) {
        try {
            final JsonArray actions = new Json().parse(text).getValue("actions");
            if (actions == null) return false;
            item.getProperties().put("actions", actions);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** The actions' JSON to edit; Ok takes it when it reads as actions. */
    public static final class EditDialog extends Dialog {
        public EditDialog(AppContext context, Item item, boolean group, ObservableBundle.ChangeListener listener) {
            super(context, "Actions", write(item), "{\"actions\": [{\"type\": ...}]}", "Ok");
            setCallback(text -> {
                final JsonNode before = item.getProperties().copy();
                if (!read(item, text)) return false;
                listener.valueUpdated(before, "actions");
                return true;
            });
        }
    }
}
