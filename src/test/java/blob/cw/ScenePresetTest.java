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
	private final AppCore app = new AppCore() {
		@Override
		public void saveSettings() {
		}
	};
	/** A module of the mixer's scene: recalling it sets a parameter. */
	private final ModuleEntry module = new ModuleEntry();

	private Property<Boolean> recalled;

	private AppContext context(File dir) {
		AppContext c = new AppContext((blob.theme.Theme) null);
		c.environment = new HostPlatform() {
			public AppCore getApp() { return app; }
			public VersionInfo getVersionInfo() { return null; }
			public boolean getHs() { return true; }
		};
		app.search.startOffline(new DmDevice(), 2, null, null);
		recalled = app.mixer.parameters.get("scene.recalled", false);
		module.name = "Recalled";
		module.flags = 1;
		module.handlers = preset -> new ModuleHandler() {
			public void load(JsonNode config) {
			}

			public void restore(blob.adapter.Adapter target) {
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
		PresetStore.instance = null;
	}

	private static void await(Property<Boolean> p) throws InterruptedException {
		for (int i = 0; i < 200 && !p.get(); i++) Thread.sleep(10);
		assertTrue(p.get());
	}

	@Test
	void sceneActionLoadsTheStoredSceneIntoTheMixer(@TempDir File dir) throws Exception {
		AppContext context = context(dir);
		Scene scene = new Scene(app.mixer);
		scene.capture();
		LibraryItem<?> stored = App.presets().getStore().savePreset(scene, "Show", null);

		ScenePreset action = (ScenePreset) context.getActionRegistry().createByType("msScene");
		action.readState(new JsonNode().putString("fp", stored.file.getName()), true);
		action.start().run();
		assertEquals("Load\nShow", action.getDescription());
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
		assertEquals("Load\n", action.getDescription());
		assertFalse(action.trigger(true, this));
		Thread.sleep(50);
		assertFalse(recalled.get());
	}
}
