/*
 * Exercises saving and loading in LayoutManager against files in a temporary directory. Each test
 * builds a manager over a minimal Application whose store is an in-memory map, then writes or
 * creates JSON, loads it, and inspects layouts, channel-strip presets, views and themes. The cases
 * are a full round trip, a first run on an empty file, migration of a model-version-1 file, broken
 * files, exclusive startup behaviour, trimming of unused presets, and per-orientation item
 * placement from older files.
 */
package blob.layout2;

import static org.junit.jupiter.api.Assertions.*;

import blob.app.Application;
import blob.item.Item;
import blob.json.Json;
import blob.json.JsonNode;
import blob.layout3.DefaultLayout;
import blob.layout3.Preset;
import blob.resources.ResourceSet;
import blob.asq.CssParser;
import blob.theme.style.StyleSheet;
import blob.types.TypeInfo;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LayoutManagerTest {

    /**
     * JUnit gives each test a fresh directory, so files written by one test are never seen by
     * another.
     */
    @TempDir File dir;

    /**
     * getResources returns a new empty set on each call, while the store map lives as long as the
     * test instance.
     */
    private final Application app = new Application() {
        private final Map<String, Object> store = new HashMap<>();
        @Override public ResourceSet getResources() { return new ResourceSet(); }
        @Override public Map<String, Object> getStore() { return store; }
    };

    /**
     * Every manager here starts from a new DefaultLayout.
     */
    private LayoutManager manager() {
        return new LayoutManager(app, new DefaultLayout());
    }

    /**
     * Builds a bare item of the given type at (x, y) with a fixed size of 100 by 40.
     */
    private static Item item(String type, float x, float y) {
        final Item item = new Item();
        item.type = new TypeInfo(type);
        item.position.set(x, y);
        item.size.set(100, 40);
        return item;
    }

    /**
     * Writes the text to a file in the temporary directory, replacing any earlier file with that
     * name.
     */
    private File write(String name, String json) throws Exception {
        final File f = new File(dir, name);
        Files.writeString(f.toPath(), json);
        return f;
    }

    @Test void aCreatedLayoutIsSavedAndLoadedBackWithItemsPresetsAndThemes() throws Exception {
        final LayoutManager lm = manager();
        final Layout layout = new LayoutFactory(lm).newLayout("Stage");
        layout.config.gridSize = 4;
        layout.config.setPassword("secret");
        final Item fader = item("fader", 10, 20);
        // The chStripSetting property is set before saving so it travels with the item.
        fader.getProperties().putString("chStripSetting", "x");
        layout.horizontalView.add(fader, -1);
        lm.addLayout(layout);
        final Preset preset = new Preset(new DefaultLayout());
        preset.name = "Vocals";
        lm.addSettings(preset);
        final Theme theme = new Theme();
        theme.load(new Json().parse("{\"id\":\"t1\",\"name\":\"Dark\",\"components\":[{\"selector\":\"button\",\"properties\":{\"color\":\"#000\"}}]}"));
        lm.themes.add(theme);
        final File file = new File(dir, "layouts.json");
        lm.save(file);

        final LayoutManager back = manager();
        back.load(file);
        // The reloaded layout is looked up by the saved layout's id, so ids survive the round
        // trip.
        final Layout l = back.findLayout(layout.id);
        assertEquals("Stage", l.config.name);
        // The grid size written to config.gridSize is read back as settings.gridSize after
        // loading.
        assertEquals(4, l.settings.gridSize);
        assertTrue(l.config.checkPassword("secret"));
        assertFalse(l.config.checkPassword("guess"));
        // The fader added to the horizontal view comes back as the first item of layer 2.
        final Item f = l.getLayer(2).getItems().get(0);
        assertEquals(20, f.position.y);
        // findItem returns the very instance held by the layer, located by the fader's uid.
        assertSame(f, back.findItem(fader.uid));
        assertEquals("Vocals", back.chStripSettings.get(preset.uuid).name);
        // Loading a preset also registers a view under the preset's uuid.
        assertNotNull(back.views.get(preset.uuid));
        final StyleSheet sheet = new StyleSheet(new CssParser().parse(new ByteArrayInputStream("button { color: #fff; }".getBytes())));
        // The loaded theme gives button the colour #000, which overrides the #fff in the sheet
        // parsed here.
        assertEquals("#000", sheet.find("button enabled").base.value("color"), "the layouts' theme styles apply");
        assertEquals("Dark", back.themes.get(0).name);
    }

    @Test void aFirstRunOpensTheFirstToolLayout() throws Exception {
        final LayoutManager lm = manager();
        // An empty file counts as a first run, and exactly one layout is created, with tool id 0.
        lm.load(write("layouts.json", ""));
        assertEquals(1, lm.layouts.size());
        assertEquals(0, lm.layouts.get(0).config.tid);
        // Creating tool 0 again does not add a second layout.
        lm.createTool(0);
        assertEquals(1, lm.layouts.size(), "one tool layout at a time");
    }

    @Test void oldFilesAreMigratedAndFixedIdsBecomeBehaviours() throws Exception {
        // A model-version-1 file with a fixed id "mixer", the id "a" used twice, a layout with no
        // id, an unlabelled tool layout, and one preset without a uuid.
        final File file = write("layouts.layouts", "{\"modelVersion\":1,\"layouts\":["
                + "{\"id\":\"mixer\",\"label\":\"Mix\"},{\"id\":\"a\",\"label\":\"A\"},{\"id\":\"a\",\"label\":\"B\"},"
                + "{\"label\":\"no id\"},{\"id\":\"tool\",\"tid\":2}],"
                + "\"chStripSettings\":[{\"uuid\":\"p\",\"name\":\"P\",\"settings\":{}},{\"name\":\"no uuid\"}]}");
        final LayoutManager lm = manager();
        lm.load(file);
        // The layout without an id is dropped, so index 3 is the tool layout, whose missing label
        // is shown as "-".
        assertEquals(List.of("Mix", "A", "B", "-"), lm.getLayoutNames());
        // The fixed id "mixer" becomes behaviour 1.
        assertEquals(1, lm.findLayout("mixer").config.behavior);
        assertNotEquals(lm.layouts.get(1).id, lm.layouts.get(2).id, "a repeated id gets a fresh one");
        assertEquals("tool", lm.layouts.get(3).id);
        assertFalse(lm.chStripSettings.get("p").settings.newFormat);
        // The preset without a uuid is dropped, which leaves only p, and p is marked as not in the
        // new format.
        assertEquals(1, lm.chStripSettings.size());
        final JsonNode saved = new Json().parse(file);
        // Because migration changed the content, load rewrites the file with model version 2.
        assertEquals(2, saved.getInt("modelVersion", 0), "the changed file was written back");
    }

    @Test void aBrokenFileLeavesNoLayoutsLoaded() throws Exception {
        final LayoutManager lm = manager();
        lm.addLayout(new LayoutFactory(lm).newLayout("old"));
        // A truncated array makes load throw IOException. The layout added before the call is gone
        // afterwards as well.
        assertThrows(java.io.IOException.class, () -> lm.load(write("cut.json", "{\"layouts\":[")));
        assertTrue(lm.layouts.isEmpty());
        // a preset that can't be read after one that was read
        assertThrows(java.io.IOException.class, () -> lm.load(write("bad.json",
                "{\"chStripSettings\":[{\"uuid\":\"q\",\"settings\":{}},{\"uuid\":\"p\",\"settings\":{\"items\":[{\"extra\":5}]}}]}")));
        // Preset q was read before p failed, yet neither the presets nor the views keep it, so a
        // failed load leaves both empty.
        assertTrue(lm.chStripSettings.isEmpty() && lm.views.isEmpty());
    }

    @Test void onlyOneLayoutOpensOnStartup() {
        final LayoutManager lm = manager();
        final Layout a = new LayoutFactory(lm).newLayout("a"), b = new LayoutFactory(lm).newLayout("b");
        lm.addLayout(a);
        lm.addLayout(b);
        a.config.behavior = 2;
        b.config.behavior = 2;
        // Both layouts claim behaviour 2. enforceExclusive keeps it on b and resets a to 0.
        lm.enforceExclusive(b);
        assertEquals(0, a.config.behavior);
        assertSame(b, lm.findLayoutByType(2));
        // A duplicate gets the name with "-copy" appended and does not inherit the exclusive
        // behaviour.
        final Layout copy = lm.duplicateLayout(b);
        assertEquals("b-copy", copy.config.name);
        assertEquals(0, copy.config.behavior);
    }

    @Test void moreThanThirtyPresetsAreCutToThoseInUse() throws Exception {
        // Builds 31 presets, p0 to p30, as comma-separated JSON objects.
        final StringBuilder presets = new StringBuilder();
        for (int i = 0; i < 31; i++)
            presets.append(i == 0 ? "" : ",").append("{\"uuid\":\"p").append(i).append("\",\"settings\":{}}");
        // Only p7 is referenced, by a strip nested inside a group.
        final String layouts = "[{\"id\":\"a\",\"horizontal\":[{\"type\":\"group\",\"size\":[1,1],"
                + "\"children\":[{\"type\":\"strip\",\"chStripSetting\":\"p7\"}]}]}]";
        final File file = write("layouts.json", "{\"modelVersion\":2,\"layouts\":" + layouts + ",\"chStripSettings\":[" + presets + "]}");
        final LayoutManager lm = manager();
        lm.load(file);
        // With 31 presets the unused ones are removed, so only the referenced p7 remains.
        assertEquals(java.util.Set.of("p7"), lm.chStripSettings.keySet());
        // The trimmed list of one preset is also written back to the file.
        assertEquals(1, new Json().parse(file).getObjectArray("chStripSettings", null).length);
    }

    /**
     * Legacy item JSON with horizontal position [1,2] and size [3,4]. The extra text is inserted
     * before the closing brace.
     */
    private static String legacyItem(String extra) {
        return "{\"type\":\"fader\",\"hPos\":[1,2],\"hSize\":[3,4]" + extra + "}";
    }

    @Test void itemsPlacedPerOrientationInOldFilesGetTheirPlaces() throws Exception {
        final String both = legacyItem(",\"vPos\":[5,6],\"vSize\":[7,8]");
        // Layout "split" has items carrying both horizontal and vertical places. Layout "one" has
        // items with only horizontal places in both of its lists.
        final File file = write("layouts.json", "{\"modelVersion\":2,\"layouts\":["
                + "{\"id\":\"split\",\"horizontal\":[" + both + "],\"vertical\":[" + both + "]},"
                + "{\"id\":\"one\",\"horizontal\":[" + legacyItem("") + "],\"vertical\":[" + legacyItem("") + "]}]}");
        final LayoutManager lm = manager();
        lm.load(file);
        final Layout split = lm.findLayout("split");
        // Different places per orientation give orientation 1. The horizontal place goes to layer
        // 1 (y 2 from hPos) and the vertical place to layer 2 (size y 8 from vSize).
        assertEquals(1, split.config.orientation);
        assertEquals(2, split.getLayer(1).getItems().get(0).position.y);
        assertEquals(8, split.getLayer(2).getItems().get(0).size.y);
        final Layout one = lm.findLayout("one");
        // Layout "one" gets orientation 0. Its vertical view is emptied and layer 2 takes hSize,
        // so size x is 3.
        assertEquals(0, one.config.orientation);
        assertTrue(one.verticalView.getItems().isEmpty());
        assertEquals(3, one.getLayer(2).getItems().get(0).size.x);
        // The file written back records orientation 1 for the first layout.
        assertEquals(1, new Json().parse(file).getObjectArray("layouts", null)[0].getInt("orientation", -1),
                "the placed layouts were written back");
    }
}
