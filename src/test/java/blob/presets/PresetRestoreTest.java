/*
 * Checks how a scoped channel preset captures and restores the test desk's parameters. Capture
 * writes the chosen modules into a JSON config, stores channel 1 without the calibration offset
 * and adds console metadata. Restore writes back only the modules inside the requested scope
 * flags. Out-of-range values are clamped with a warning, and unparseable ones become errors in a
 * thrown exception. Read-only values stay out of the capture, and a value between a parameter's
 * steps is not restored. A last test has a listener remove itself from the event bridge while it
 * is being told.
 */
package blob.presets;

import static org.junit.jupiter.api.Assertions.*;

import blob.json.Json;
import blob.json.JsonNode;
import java.util.List;
import org.junit.jupiter.api.Test;

class PresetRestoreTest {
	final TestDesk desk = new TestDesk();

	@Test
	void capturesScopeAndRestoresIt() throws Exception {
		TestDesk.ChannelPreset preset = new TestDesk.ChannelPreset(desk);
		// Flags 1 and 2 select the gain and on modules, so name is not captured and the stored
		// scope is 3.
		preset.apply(null, 1 | 2);
		JsonNode cfg = new Json().parse(new Json().serialize(preset.toConfig()));
		// Channel 1 is stored without the calibration offset.
		assertEquals(-15f, cfg.getFloat("gain", 0), 1e-4f);
		assertTrue(cfg.getBoolean("on", false));
		assertNull(cfg.getValue("name"));
		assertEquals(3, cfg.getInt("scope", 0));
		assertEquals("Desk", cfg.getObject("consoleMeta").getString("model", null));
		// The stored id comes from the model identity (42), not from the model id (7) set beside
		// it.
		assertEquals(42, cfg.getObject("consoleMeta").getInt("id", 0));

		desk.gain.set(0f, null);
		desk.on.set(false, null);
		desk.name.set("Keys", null);
		TestDesk.ChannelPreset restore = new TestDesk.ChannelPreset(desk);
		restore.setConfig(cfg);
		// Name is now in scope (flag 4) but absent from the config, so "Keys" stays; gain returns
		// as the stored -15 plus the offset 5, giving -10.
		restore.restore(null, 1 | 2 | 4);
		assertEquals(-10f, desk.gain.get(), 1e-4f);
		assertTrue(desk.on.get());
		assertEquals("Keys", desk.name.get());
	}

	@Test
	void outOfRangeIsClampedWithWarningAndBadValueFailsRestore() throws Exception {
		TestDesk.ChannelPreset preset = new TestDesk.ChannelPreset(desk);
		preset.setConfig(new Json().parse("{\"gain\": 50, \"on\": \"maybe\"}"));
		// Scope 3 covers gain and on. Gain 50 plus offset 5 gives 55, above the range's top of 10,
		// so it is clamped and warned about. "maybe" cannot become a boolean and is recorded as an
		// error. The clamped gain is still written although the restore throws.
		PresetException e = assertThrows(PresetException.class, () -> preset.restore(null, 3));
		assertEquals(10f, desk.gain.get(), 1e-4f);
		assertEquals(List.of("'gain' is out of bounds, using 10.0 instead of 55.0"), e.warnings);
		assertEquals(1, e.errors.size());
		assertTrue(e.errors.get(0).startsWith("Could not restore on:"));
		assertTrue(e.getMessage().startsWith("Errors:\nCould not restore on:"));

		// A later clean restore leaves the earlier exception's lists alone.
		preset.setConfig(new Json().parse("{\"gain\": -20}"));
		// -20 plus offset 5 restores -15. This restore builds its own lists, so e still holds its
		// single warning.
		preset.restore(null, 1);
		assertEquals(-15f, desk.gain.get(), 1e-4f);
		assertEquals(1, e.warnings.size());
	}

	@Test
	void captureLeavesOutReadOnlyValuesAndAValueOffItsStepsIsNotRestored() throws Exception {
		blob.datamodel.DataModelNode ch1 = (blob.datamodel.DataModelNode) desk.root.getChild("ch").getChild("1");
		// gr is bound with access type 1 and is absent from the collected paths below, as a
		// read-only value.
		ch1.bindChild("gr", new blob.adapter.LambdaProperty<>(() -> 3f, null)).accessType = 1;
		blob.property.Property<Integer> tap = blob.properties.PropertyFactory.create(0, new blob.params.StepParam(new float[] {0, 1}, "", "Tap"));
		ch1.bindChild("tap", tap);
		TestDesk.ChannelPreset preset = new TestDesk.ChannelPreset(desk);
		blob.traverse.ItemCollector<blob.datamodel.Node> items = new blob.traverse.ItemCollector<>();
		preset.createFilter("ch.1").traverse(desk.root, items);
		assertEquals(List.of("gain", "name", "on", "tap"), items.items.stream().map(i -> i.path).sorted().toList());

		// 0.5 lies between the steps 0 and 1, so tap keeps 0, while the exact step 1 is then
		// taken.
		preset.applyProcessed(ch1.getChild("tap"), new Json().parse("{\"tap\": 0.5}").getValue("tap"), (v, r) -> v, "tap");
		assertEquals(0, tap.get());
		preset.applyProcessed(ch1.getChild("tap"), new Json().parse("{\"tap\": 1}").getValue("tap"), (v, r) -> v, "tap");
		assertEquals(1, tap.get());

		// a step of channel 1 comes back through the calibration offset
		blob.property.Property<Float> width = blob.properties.PropertyFactory.create(0.1f, new blob.params.StepParam(new float[] {0.1f, 0.7f}, "", "Width"));
		ch1.bindChild("width", width).channel = 1;
		JsonNode cfg = new Json().parse(new Json().serialize(new JsonNode()));
		// Capturing width stores it relative to the calibration offset. Restoring brings it back
		// to the step 0.1, overwriting the 0.7 set in between.
		preset.applyBinding(cfg, "width", width, 1);
		width.set(0.7f, null);
		preset.applyProcessed(ch1.getChild("width"), new Json().parse(new Json().serialize(cfg)).getValue("width"), (v, r) -> v, "width");
		assertEquals(0.1f, width.get());
	}

	@Test
	void aListenerThatLeavesTheBridgeWhileToldLetsTheOthersBeTold() {
		EventBridge bridge = new EventBridge();
		bridge.setHandler(new blob.datamodel.EventRouter(new blob.task.TaskQueue()));
		List<String> told = new java.util.ArrayList<>();
		bridge.addListener(new blob.modules.ChangeListener() {
			@Override
			public void onChange(blob.datamodel.Node node, String path, Object value) {
				// Removing itself during onChange must not stop the bridge from telling the
				// listener added after it.
				bridge.removeListener(this);
			}
		});
		bridge.addListener((node, path, value) -> told.add(path));
		bridge.onChange(null, "ch.1.gain", null);
		assertEquals(List.of("ch.1.gain"), told);
	}
}
