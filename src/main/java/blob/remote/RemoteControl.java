package blob.remote;

import blob.app.MsApp;
import blob.build.VersionInfo;
import blob.core.AppCore;
import blob.webapi.HostPlatform;

/**
 * What the app hands its web API: its services, its version, and whether it runs without a window.
 */
public final class RemoteControl implements HostPlatform {

	private final MsApp app;

	public RemoteControl(MsApp app) {
		this.app = app;
	}

	@Override
	public AppCore getApp() {
		return app.getServices();
	}

	/** The version in the program's jar; a build run from its classes has none */
	@Override
	public VersionInfo getVersionInfo() {
		// Read from the jar manifest's Implementation-Version. It is null when running from plain
		// classes, which is reported as "development".
		String version = RemoteControl.class.getPackage().getImplementationVersion();
		return new VersionInfo(version == null ? "development" : version, 0);
	}

	@Override
	public boolean isHeadless() {
		// Counts as headless whenever the app has no view.
		return app.view == null;
	}
}
