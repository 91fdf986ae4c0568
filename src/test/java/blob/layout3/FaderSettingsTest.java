/*
 * Checks that a Preset shares the fader settings of the DefaultLayout it was built with, and that
 * those settings are saved only with the layout. Also tests item swapping in DefaultLayout, its
 * auto-layout settings item, and its reset to defaults.
 */
package blob.layout3;

import static org.junit.jupiter.api.Assertions.*;

import blob.json.Encoder;
import blob.json.JsonNode;
import blob.json.Serializer;
import blob.options.Option;
import blob.settings.SettingsItem;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

class FaderSettingsTest {

    @Test void presetsShareTheGlobalFaderSettingsWhichAreSavedWithTheGlobalLayout() throws Exception {
        final DefaultLayout global = new DefaultLayout();
        final Preset preset = new Preset(global);
        preset.settings.getFader().faderTouch = FaderSettings.FADER_TOUCH_PEQ;
        // Writing through the preset changes the global layout's fader, so both refer to the same
        // settings.
        assertEquals(FaderSettings.FADER_TOUCH_PEQ, global.fader.faderTouch);

        final Option[] touch = FaderSettings.touchActions();
        // touchActions option 3 is named "Open peq" and carries the FADER_TOUCH_PEQ id.
        assertEquals("Open peq", touch[3].getName());
        assertEquals(FaderSettings.FADER_TOUCH_PEQ, touch[3].id);

        final JsonNode saved = Encoder.encode(global, false);
        final DefaultLayout back = new DefaultLayout();
        // The value survives encoding the global layout and populating a new one from the result.
        Serializer.populate(back, saved, false);
        assertEquals(FaderSettings.FADER_TOUCH_PEQ, back.getFader().faderTouch);
        assertFalse(Encoder.encode(preset, false).getObject("settings").getValues().containsKey("fader"),
                "a preset does not save its own copy");
    }

    @Test void stripItemsSwapAndAutoLayoutSwitches() {
        final DefaultLayout layout = new DefaultLayout();
        // Swapping fader and inSrc exchanges their places: fader moves to index 0 and inSrc to
        // index 10.
        layout.swapItems("fader", "inSrc");
        assertEquals("fader", layout.items.get(0).id);
        assertEquals("inSrc", layout.items.get(10).id);
        // Swapping with an id that is not in the list leaves the order unchanged.
        layout.swapItems("fader", "none");
        assertEquals("fader", layout.items.get(0).id);

        final JsonNode settings = new JsonNode();
        final List<Integer> told = new ArrayList<>();
        // The first auto-layout item writes both the layout field and the JSON key, then reports 0
        // to the listener.
        final SettingsItem<?> auto = layout.buildAutoLayoutItems(settings, told::add).get(0);
        auto.set(false, null);
        assertFalse(layout.autoLayout);
        assertFalse(settings.getBoolean("autoLayout", true));
        assertEquals(List.of(0), told);

        // resetDefaults restores auto layout, puts inSrc first, and gives item 1 the "ro" flag.
        layout.resetDefaults();
        assertTrue(layout.autoLayout);
        assertEquals("inSrc", layout.items.get(0).id);
        assertTrue(layout.items.get(1).extra.getBoolean("ro", false));
    }
}
