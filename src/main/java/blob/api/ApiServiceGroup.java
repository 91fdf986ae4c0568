package blob.api;

import blob.app.MsApp;
import blob.datamodel.EventRouter;
import blob.mixer.Mixer;
import blob.remote.RemoteInterface;
import blob.services.MsServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The remote control APIs of the app, started in the order added and stopped together.
 */
public final class ApiServiceGroup {

	private final List<RemoteInterface> services = new ArrayList<>();

	private final List<RemoteInterface> running = new ArrayList<>();

	private final MsApp app;

	public ApiServiceGroup(MsApp app) {
		this.app = app;
	}

	public void add(RemoteInterface service) {
		services.add(service);
	}

	/**
	 * Stops at the first service that fails to start; those started before it keep running.
	 * A mixer connected already is told to each, as a connect tells them.
	 */
	public void start() throws IOException {
		final MsServices core = app.getServices();
		for (RemoteInterface service : services) {
			service.start();
			// Added only after start returned, so stop never stops a service that threw.
			running.add(service);
			// A data tree that is already set means a mixer is connected; the service is told as a
			// connect would tell it.
			if (core.dataTree != null)
				service.onMixerConnected(core.mixer, core.dataTree);
		}
	}

	/** Stops the services that started */
	public void stop() {
		// Only started services: after a throwing start, the later ones are neither started nor
		// listed.
		for (RemoteInterface service : running) {
			service.stop();
		}
		// Cleared so that a later start does not list a service twice; the services list itself is
		// kept.
		running.clear();
	}

	/** Tells the running services of the mixer that connected */
	public void onMixerConnected(Mixer<?> mixer, EventRouter router) {
		for (RemoteInterface service : running) {
			service.onMixerConnected(mixer, router);
		}
	}

	/** Tells the running services that the mixer is gone */
	public void onMixerDisconnected() {
		for (RemoteInterface service : running) {
			service.onMixerDisconnected();
		}
	}

	/** The Web API port given at launch, which overrides the network settings' port; 0 when none was given */
	public int webApiPortOption;

	/** The names of the running services */
	@Override
	public String toString() {
		List<String> names = new ArrayList<>();
		for (RemoteInterface service : running) {
			names.add(service.getName());
		}
		// An empty string, not a bare prefix, when nothing is running.
		return names.isEmpty() ? "" : "APIs: " + String.join(", ", names);
	}
}
