/*
 * Holds an ordered list of layout items and the auto-layout flags for a channel view, while
 * subclasses supply the fader, slider and channel-pair settings. resetDefaults fills every
 * instance with the default item order before any constructor body runs. swapItems reorders the
 * list by id. buildAutoLayoutItems returns a settings row whose toggle writes back into autoLayout
 * and then notifies a listener.
 */
package blob.layout3;

import blob.binding.BooleanBinding;
import blob.common.Lists;
import blob.json.JsonNode;
import blob.settings.SettingsItem;
import blob.ui.ClickListener;
import blob.annotation.Exposed;
import blob.slider.SliderSettings;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("SpellCheckingInspection")
public abstract class ChannelLayout {

    @Exposed(name = "items") public final List<LayoutItem> items = new ArrayList<>();

    @Exposed(name = "autoResizeHiddenItems")
    @Deprecated public boolean autoResizeHiddenItems = false;
    @Exposed(name = "autoLayout") public boolean autoLayout = true;
    /** False for settings read from a file of model version 1, written in the old format. */
    public boolean newFormat = true;

    public abstract FaderSettings getFader();
    public abstract SliderSettings getSlider();
    public abstract ChannelPair getChBtn();

    {
        // This runs in the instance initializer after the field initializers above it, so items is
        // already allocated. Every subclass instance starts with the same eleven default items.
        resetDefaults();
    }
    public ChannelLayout() { }

    public final List<SettingsItem<?>> buildAutoLayoutItems(JsonNode settings, ClickListener listener) {
        final List<SettingsItem<?>> list = new ArrayList<>();
        list.add(new SettingsItem("Auto layout")
                .help("chsAutoLayout.help")
                .bind(new BooleanBinding("autoLayout", settings) {
                    @Override
                    public final void onValueChanged(Boolean newValue, Object uiCtx) {
                        super.onValueChanged(newValue, uiCtx);
                        if(autoLayout != newValue) {
                            autoLayout = newValue;
                        }
                        // The listener is called on every value change, even when autoLayout
                        // already held the new value, and always receives 0.
                        listener.onClick(0);
                    }
        }));
        return list;
    }

    public final void swapItems(String firstId, String secondId) {
        int index1 = -1;
        int index2 = -1;
        // One pass records both indices. If an id occurs more than once, the last match wins. Two
        // equal ids give the same index, so the swap changes nothing.
        for (int i = 0; i < items.size(); i++) {
            LayoutItem item = items.get(i);
            if (item.id.equals(firstId)) {
                index1 = i;
            }
            if (item.id.equals(secondId)) {
                index2 = i;
            }
        }
        // If either id is missing, the list is left untouched and nothing is thrown.
        if (index1 == -1 || index2 == -1) {
            return;
        }
        Lists.swap(this.items, index1, index2);
    }

    public final void resetDefaults() {
        // Clearing first makes repeated calls give the same list. newFormat is not reset here.
        this.items.clear();
        this.autoLayout = true;
        this.autoResizeHiddenItems = false;

        this.items.add(new LayoutItem("inSrc"));
        {   LayoutItem gain = new LayoutItem("gain");
            // Only gain gets entries in extra. Every other default item keeps an empty extra node.
            gain.extra.put("ro", true);
            gain.extra.put("knobClick", 1);
            gain.extra.put("knobLongClick", 1);
            gain.extra.put("knobDoubleClick", 0);
            this.items.add(gain);
        }

        this.items.add(new LayoutItem("info"));

        this.items.add(new LayoutItem("gateDiag"));
        this.items.add(new LayoutItem("peq"));
        this.items.add(new LayoutItem("dynDiag"));

        this.items.add(new LayoutItem("chBtn"));

        this.items.add(new LayoutItem("mute"));
        this.items.add(new LayoutItem("solo"));

        this.items.add(new LayoutItem("pan"));

        this.items.add(new LayoutItem("fader"));
    }
}
