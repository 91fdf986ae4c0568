/*
 * Runs macros against an AppCore whose search is started offline, so mixer parameters can be set
 * directly through their properties. Each test records or loads a macro whose single step watches
 * channel 1's level and drives channel 2's mute through a fixedCH action. It then posts
 * FIRST_CONNECT, moves the level and polls until the mute follows. Together the tests cover
 * running after connect, a round trip through a JSON file, loading into a running manager,
 * disabled macros, dropped steps and a below-threshold mode that fires once.
 */
package blob.macro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.app.AppContext;
import blob.channel.ChannelAction;
import blob.channel.FixedChannelAction;
import blob.connection.ConnectionEvent;
import blob.connection.ConnectionEventType;
import blob.core.AppCore;
import blob.dmmodel.DmDevice;
import blob.mixer.Mixer;
import blob.property.Property;
import blob.webapi.HostPlatform;
import blob.build.VersionInfo;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

class MacroTest {
	/**
	 * saveSettings is overridden to do nothing, so any call to it during the tests has no effect.
	 */
	private final AppCore app = new AppCore() {
		@Override
		public void saveSettings() {
		}
	};
	/**
	 * Declared after app on purpose: field initialisers run in order, and context() reads app.
	 */
	private final AppContext context = context();

	private AppContext context() {
		try {
			// The cast picks the Theme constructor overload for a null argument.
			AppContext c = new AppContext((blob.theme.Theme) null);
			c.environment = new HostPlatform() {
				public AppCore getApp() { return app; }
				public VersionInfo getVersionInfo() { return null; }
				public boolean isHeadless() { return true; }
			};
			app.search.startOffline(new DmDevice(), 2, null, null);
			return c;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Property<Object> param(String key, Object initial) {
		Property<Object> p = app.mixer.parameters.getProperty(key, true);
		// Sets the starting value with the test as source, before any macro is listening.
		p.set(initial, this);
		return p;
	}

	/** A step on channel 1's level over 0.5 mutes channel 2 while it stays over, after the macro runs on connect. */
	private Macro record(MacroManager manager) {
		Macro macro = manager.createMacro();
		macro.addStep();
		MacroStep step = macro.steps.get(0);
		((ChannelAction) step.trigger).channel = 1;
		step.setThresholdValue(0.5f);
		FixedChannelAction mute = (FixedChannelAction) context.getActionRegistry().createByType("fixedCH");
		mute.channel = 2;
		mute.setFilter("mute");
		// The mute action goes into the macro's slot named t.
		macro.getSlot("t").actions.add(mute);
		return macro;
	}

	private static void await(Property<Object> p, Object value) throws InterruptedException {
		// Polls up to 200 times at 10 ms each, about two seconds, then asserts so a timeout fails
		// with the last value seen.
		for (int i = 0; i < 200 && !value.equals(p.get()); i++) Thread.sleep(10);
		assertEquals(value, p.get());
	}

	@Test
	void recordedMacroRunsOnConnectAndSwitchesTheMixerParameter(@TempDir File dir) throws Exception {
		Property<Object> level = param("ch.1.mix.lvl", 0f);
		Property<Object> mute = param("ch.2.mute", false);
		MacroManager manager = new MacroManager(context);
		record(manager);
		// Before any connect event, a level over the threshold leaves the mute untouched even
		// after 50 ms.
		level.set(0.9f, this);
		Thread.sleep(50);
		assertEquals(false, mute.get());

		app.connection.post(new ConnectionEvent(ConnectionEventType.FIRST_CONNECT), this);
		// After FIRST_CONNECT, 0.8 over the 0.5 threshold mutes channel 2, and 0.2 under it
		// unmutes it.
		level.set(0.8f, this);
		await(mute, true);
		level.set(0.2f, this);
		await(mute, false);

		// saved and read back, the macro runs again
		File file = new File(dir, "macros.json");
		manager.save(file);
		// The first manager is disposed so only the loaded one can react to the level.
		manager.dispose();
		MacroManager loaded = new MacroManager(context);
		// Connect is posted before loading, so the macro must start as soon as it is read.
		app.connection.post(new ConnectionEvent(ConnectionEventType.FIRST_CONNECT), this);
		loaded.load(file);
		assertEquals(1, loaded.macros.size());
		level.set(0.7f, this);
		await(mute, true);
		Macro macro = loaded.macros.get(0);
		// resolve maps the stored trigger id back to the same trigger object.
		assertEquals(macro.steps.get(0).trigger, loaded.resolve(macro.steps.get(0).getTriggerId()));
	}

	@Test
	void stepsAndTargetsLoadedIntoARunningMacroStartAtOnce() throws Exception {
		Property<Object> level = param("ch.1.mix.lvl", 0f);
		Property<Object> mute = param("ch.2.mute", false);
		MacroManager idle = new MacroManager(context);
		// The macro is serialized in memory and its manager disposed before any connect.
		blob.json.JsonNode saved = record(idle).serialize();
		idle.dispose();
		MacroManager manager = new MacroManager(context);
		app.connection.post(new ConnectionEvent(ConnectionEventType.FIRST_CONNECT), this);
		// Step and target arrive through load on a macro created while already connected.
		manager.createMacro().load(saved);
		level.set(0.8f, this);
		await(mute, true);
	}

	@Test
	void disabledMacroStaysIdleAndStepsThatCannotBeRestoredAreDropped(@TempDir File dir) throws Exception {
		Property<Object> level = param("ch.1.mix.lvl", 0f);
		Property<Object> mute = param("ch.2.mute", false);
		MacroManager manager = new MacroManager(context);
		Macro macro = record(manager);
		macro.enabled.set(false, this);
		app.connection.post(new ConnectionEvent(ConnectionEventType.FIRST_CONNECT), this);
		level.set(0.9f, this);
		Thread.sleep(50);
		assertEquals(false, mute.get());

		File file = new File(dir, "macros.json");
		manager.save(file);
		// Renaming the action type in the saved JSON to one the registry lacks makes the step
		// unrestorable, so loading drops it while keeping the enabled flag.
		String text = new String(java.nio.file.Files.readAllBytes(file.toPath())).replace("fixedCH", "unknown");
		java.nio.file.Files.write(file.toPath(), text.getBytes());
		MacroManager loaded = new MacroManager(context);
		app.connection.post(new ConnectionEvent(ConnectionEventType.FIRST_CONNECT), this);
		loaded.load(file);
		assertFalse(loaded.macros.get(0).enabled.get());
		assertTrue(loaded.macros.get(0).steps.isEmpty());
		// a disabled macro read while connected stays idle
		manager.save(file);
		loaded.load(file);
		level.set(0.1f, this);
		level.set(0.9f, this);
		Thread.sleep(50);
		assertEquals(false, mute.get());
		// an empty file clears all macros
		java.nio.file.Files.write(file.toPath(), new byte[0]);
		loaded.load(file);
		assertFalse(loaded.hasData());
	}

	@Test
	void aStepBelowItsThresholdInModeTwoSwitchesTheTargetOffOnlyOnce() throws Exception {
		// The level starts above the threshold with mute on.
		Property<Object> level = param("ch.1.mix.lvl", 0.9f);
		Property<Object> mute = param("ch.2.mute", true);
		MacroManager manager = new MacroManager(context);
		MacroStep step = record(manager).steps.get(0);
		step.setThresholdValue(0.3f);
		step.setDirection(0);
		step.setMode(2);
		app.connection.post(new ConnectionEvent(ConnectionEventType.FIRST_CONNECT), this);
		// 0.1 is under the 0.3 threshold, so the mute switches off; after it is set back on by
		// hand, raising the level to 0.8 leaves it on.
		level.set(0.1f, this);
		await(mute, false);
		mute.set(true, this);
		level.set(0.8f, this);
		Thread.sleep(50);
		assertEquals(true, mute.get());
	}
}
