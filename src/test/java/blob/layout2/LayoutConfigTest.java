/*
 * Round-trips a LayoutConfig through its JSON and through the settings pages built from that JSON.
 * Edits made through the settings items are written into the JSON, and populating a fresh config
 * from that JSON yields the edited name, behaviour, read-only flag and password.
 */
package blob.layout2;

import static org.junit.jupiter.api.Assertions.*;

import blob.json.JsonNode;
import blob.json.Serializer;
import blob.options.Option;
import blob.settings.PageList;
import blob.settings.SettingsItem;

import org.junit.jupiter.api.Test;

class LayoutConfigTest {

    @Test void theSettingsFormEditsTheConfigsJson() throws Exception {
        final LayoutConfig config = new LayoutConfig();
        config.name = "Stage";
        config.setPassword("secret");
        final JsonNode json = config.toJson();
        // The stored password field must not contain the plain text.
        assertFalse(json.getString("password", "").contains("secret"), "only the hash is stored");

        final PageList pages = LayoutConfig.buildSettingsPanel(json);
        // Page 1 holds one item while orientation is unset, and two once orientation is 1, as
        // checked at the end.
        assertEquals(1, pages.get(1).items.size(), "no orientation choice for a combined layout");
        final SettingsItem.Choice behavior = (SettingsItem.Choice) pages.get(0).items.get(1);
        // Option 3 of the behaviour choice is "Open on startup". Choosing it is read back as
        // behaviour 2.
        final Option startup = behavior.options[3];
        assertEquals("Open on startup", startup.getName());
        behavior.set(startup, null);
        pages.get(0).items.get(0).set("Show", null);
        pages.get(0).items.get(2).set(true, null);

        final LayoutConfig back = new LayoutConfig();
        // Reading the edited JSON into a new config shows that each set call wrote into the JSON
        // node itself.
        Serializer.populate(back, json, false);
        assertEquals(2, back.behavior);
        assertEquals("Show", back.name);
        assertTrue(back.readonly);
        assertTrue(back.checkPassword("secret"));

        json.put("orientation", 1);
        assertEquals(2, LayoutConfig.buildSettingsPanel(json).get(1).items.size());
    }
}
