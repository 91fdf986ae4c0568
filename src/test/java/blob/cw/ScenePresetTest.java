/*
 * Checks the scene, channel preset and effect preset actions against an offline mixer. A
 * registered test module takes part in every recall, and its restore handler marks when and into
 * which channel a preset was recalled. Each test builds a fresh context over its own temporary
 * folder and stores a preset through the app's preset store. It then configures an action from
 * JSON, starts it and triggers it.
 */
package blob.cw;

import static org.junit.jupiter.api.Assertions.*;

import blob.app.AppContext;
import blob.build.VersionInfo;
import blob.core.AppCore;
import blob.dmmodel.DmDevice;
import blob.json.JsonNode;
import blob.library.LibraryItem;
import blob.modules.ModuleEntry;
import blob.modules.ModuleHandler;
import blob.modules.ModuleRegistry;
import blob.presets.PresetStore;
import blob.property.Property;
import blob.scenes.Scene;
import blob.storage.StorageLocator;
import blob.webapi.HostPlatform;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

class ScenePresetTest {
	/**
	 * saveSettings does nothing here, so the tests write no app settings.
	 */
	private final AppCore app = new AppCore() {
		@Override
		public void saveSettings() {
		}
	};
	/** A module of the mixer's scene: recalling it sets a parameter. */
	private final ModuleEntry module = new ModuleEntry();

	/**
	 * The offline mixer's "scene.recalled" parameter, set true by the module's restore handler;
	 * tests poll it to see a recall.
	 */
	private Property<Boolean> recalled;
	/** The channel a channel preset was recalled into, and how many recalls there were. */
	private Object recalledInto;
	private int recalls;

	/**
	 * Sets global state that removeModule must undo: the module joins the static module registry,
	 * StorageLocator.rootDir points to the test's folder, and App.context is replaced.
	 */
	private AppContext context(File dir) {
		AppContext c = new AppContext((blob.theme.Theme) null);
		c.environment = new HostPlatform() {
			public AppCore getApp() { return app; }
			public VersionInfo getVersionInfo() { return null; }
			public boolean isHeadless() { return true; }
		};
		// The offline mixer starts first; the parameter below is read from app.mixer afterwards.
		app.search.startOffline(new DmDevice(), 2, null, null);
		recalled = app.mixer.parameters.get("scene.recalled", false);
		module.name = "Recalled";
		module.flags = 1;
		module.handlers = preset -> new ModuleHandler() {
			public void load(JsonNode config) {
			}

			public void restore(blob.adapter.Adapter target) {
				// Only channel presets record their channel; every restore counts and sets the
				// flag.
				if (preset instanceof blob.presets.ChannelPreset) recalledInto = ((blob.presets.ChannelPreset) preset).getChannel();
				recalls++;
				recalled.set(true, this);
			}

			public void apply(blob.adapter.Adapter target) {
			}
		};
		ModuleRegistry.getModules().add(module);
		StorageLocator.rootDir = dir;
		App.context = c;
		return c;
	}

	@AfterEach
	void removeModule() {
		ModuleRegistry.getModules().remove(module);
		blob.presets.ChannelPreset.scopes().remove(module);
		// PresetStore.instance is static, so it is cleared to keep it from carrying into the next
		// test.
		PresetStore.instance = null;
	}

	private static void await(Property<Boolean> p) throws InterruptedException {
		// Polls up to 200 times at 10 ms, about 2 s, then fails if the flag is still false.
		for (int i = 0; i < 200 && !p.get(); i++) Thread.sleep(10);
		assertTrue(p.get());
	}

	@Test
	void sceneActionLoadsTheStoredSceneIntoTheMixer(@TempDir File dir) throws Exception {
		AppContext context = context(dir);
		Scene scene = new Scene(app.mixer);
		scene.capture();
		// Saving under "Show" gives the file name scene-Show.json that the menu check below
		// expects.
		LibraryItem<?> stored = App.presets().getStore().savePreset(scene, "Show", null);

		ScenePreset action = (ScenePreset) context.getActionRegistry().createByType("msScene");
		action.readState(new JsonNode().putString("fp", stored.file.getName()), true);
		action.start().run();
		assertEquals("Load\nShow", action.getDescription());
		// trigger returns false even though a recall follows; the recall comes later, so the test
		// waits for the flag.
		assertFalse(action.trigger(true, this));
		await(recalled);

		// the menu lists the stored scene under its file name, the value the action keeps
		blob.menu.MenuItem presets = action.buildMenu().items.get(0);
		assertEquals("scene-Show.json", presets.children.get(0).value);
	}

	@Test
	void anActionWithoutAStoredPresetDoesNothing(@TempDir File dir) throws Exception {
		AppContext context = context(dir);
		ScenePreset action = (ScenePreset) context.getActionRegistry().createByType("msScene");
		action.readState(new JsonNode().putString("fp", "scene-Gone.json"), true);
		action.start().run();
		// With no stored file, the description has an empty name after the newline.
		assertEquals("Load\n", action.getDescription());
		assertFalse(action.trigger(true, this));
		// The short wait gives an unwanted recall the chance to show.
		Thread.sleep(50);
		assertFalse(recalled.get());
	}

	/** A channel preset of channel 1, stored as "Vox". */
	private LibraryItem<?> storeChannelPreset() throws Exception {
		// The module joins ChannelPreset's scopes before the capture, so its restore handler takes
		// part when the preset is loaded.
		blob.presets.ChannelPreset.scopes().add(module);
		blob.presets.ChannelPreset preset = new blob.presets.ChannelPreset(app.mixer);
		preset.capture(app.mixer.config.channels.channels[0], -1);
		return App.presets().getStore().savePreset(preset, "Vox", null);
	}

	@Test
	void channelPresetActionLoadsIntoTheChannelOfItsSlotAfterASave(@TempDir File dir) throws Exception {
		AppContext context = context(dir);
		LibraryItem<?> stored = storeChannelPreset();

		blob.action.Action action = context.getActionRegistry().createByType("msChPres");
		// Slot channel 1 is expected to land in channels[1] below, not channels[0].
		action.load(new blob.json.Json().parse("{\"fp\": \"" + stored.file.getName() + "\", \"slot\": {\"actions\": [{\"type\": \"fixedCH\", \"ch\": 1}]}}"), true);
		// as a macro keeps it and reads it back at the next start
		JsonNode saved = action.toJson();
		// Rebuilt from its own toJson output, the action must still know both the preset file and
		// the slot.
		blob.action.Action loaded = context.getActionRegistry().fromJson(saved);
		loaded.load(saved, true);
		loaded.start().run();
		loaded.setActive(true, this);
		await(recalled);
		assertSame(app.mixer.config.channels.channels[1], recalledInto);
	}

	@Test
	void channelPresetActionTriggeredTwiceBeforeItsChannelIsThereLoadsOnceWhenItComes(@TempDir File dir) throws Exception {
		AppContext context = context(dir);
		LibraryItem<?> stored = storeChannelPreset();
		ChannelPreset action = (ChannelPreset) context.getActionRegistry().createByType("msChPres");
		// Channel 999 is not there, so the two activations below have no channel to load into.
		action.load(new blob.json.Json().parse("{\"fp\": \"" + stored.file.getName() + "\", \"slot\": {\"actions\": [{\"type\": \"fixedCH\", \"ch\": 999, \"f\": \"gain\"}]}}"), true);
		action.start().run();
		action.setActive(true, this);
		action.setActive(true, this);
		Thread.sleep(50);
		assertFalse(recalled.get());

		blob.channel.ChannelAction slot = (blob.channel.ChannelAction) action.getChannelSlots().get(0).actions.get(0);
		slot.channel = 1;
		slot.start().run();
		// Once the slot points at channel 1 and that channel's gain changes, exactly one recall is
		// expected, although the action was activated twice.
		app.mixer.parameters.getProperty("ch.1.gain", true).set(0.5f, this);
		await(recalled);
		// The extra wait lets a second recall show before counting.
		Thread.sleep(100);
		assertEquals(1, recalls);
	}

	@Test
	void aSceneActionKnownByItsOlderFileNameKeepsItWhenSaved(@TempDir File dir) throws Exception {
		AppContext context = context(dir);
		Scene scene = new Scene(app.mixer);
		scene.capture();
		App.presets().getStore().savePreset(scene, "Show", null);
		ScenePreset action = (ScenePreset) context.getActionRegistry().createByType("msScene");
		// Only the older "fn" key, holding the preset name, is given; the action written back by
		// toJson must still find the Show preset.
		action.readState(new JsonNode().putString("fn", "Show"), true);
		ScenePreset saved = (ScenePreset) context.getActionRegistry().createByType("msScene");
		saved.readState(action.toJson(), true);
		saved.start().run();
		assertEquals("Load\nShow", saved.getDescription());
	}

	@Test
	void fxPresetActionOnAMixerWithoutEffectRackReportsIt(@TempDir File dir) throws Exception {
		AppContext context = context(dir);
		File presets = new File(dir, "presets");
		assertTrue(presets.mkdirs());
		// This effect preset is loaded on a mixer without effect rack 1, so the load is expected
		// to set lastError rather than recall.
		java.nio.file.Files.writeString(new File(presets, "fx-Hall.json").toPath(), "{\"meta\": {\"name\": \"Hall\", \"uuid\": \"fx\"}, \"consoleMeta\": {\"id\": 0}}");
		blob.action.Action action = context.getActionRegistry().createByType("msFxPres");
		action.load(new JsonNode().putString("fp", "fx-Hall.json"), true);
		action.start().run();
		action.setActive(true, this);
		// Polls lastError for up to about 2 s.
		for (int i = 0; i < 200 && app.presets.lastError.get() == null; i++) Thread.sleep(10);
		assertEquals("No effect rack 1 on this mixer", app.presets.lastError.get().message);
	}
}
