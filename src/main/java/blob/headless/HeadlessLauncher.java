/*
 * Starts the desktop app base without a window. Launch fills the network settings from a JSON
 * file, starts the context, then blocks the calling thread on a latch that is never counted down.
 * A shutdown hook interrupts that thread and waits for it, so the interrupt path disposes the app
 * before the process exits. The nested Context starts the web and socket API services and answers
 * the window-related queries with inert values.
 */
package blob.headless;

import blob.api.ApiServiceGroup;
import blob.app.MsApp;
import blob.connection.StateTransition;
import blob.context.MsContext;
import blob.desktopui.StatusView;
import blob.json.JsonException;
import blob.json.Serializer;
import blob.launch.LaunchOptions;
import blob.license.FileLicenseManager;
import blob.remote.RemoteControl;
import blob.services.MsServices;
import blob.settings.NetworkSettings;
import blob.socketapi.SocketApi;
import blob.state.MixerState;
import blob.views.DesktopView;
import blob.webapi.ServerConfig;
import blob.webapi.WebApi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;

import org.dranevik.mixingstation.gdx.desktop.DesktopAppBase;
import org.dranevik.mixingstation.gdx.desktop.DesktopPlatform;
import org.dranevik.mixingstation.gdx.desktop.UrlSchemeHandler;

/**
 * Runs the app's context and services with no window until the process is stopped (or the
 * launching thread interrupted). The config file holds the network settings, as JSON.
 */
public final class HeadlessLauncher {

	private final Host host;

	private final String configFile;

	public HeadlessLauncher(Function<DesktopAppBase<?, ?, ?>, MsContext> function, String configFile) {
		this.host = new Host(function);
		this.configFile = configFile;
	}

	public void launch() throws IOException, JsonException {
		// The settings are filled first so that they are in place when the context starts.
		Serializer.populate(host.app.getServices().network, Files.readString(Path.of(configFile)));
		host.start();

		Thread launcher = Thread.currentThread();
		// The hook interrupts the launching thread and joins it, which keeps the process alive
		// until dispose has finished.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			launcher.interrupt();
			try {
				launcher.join();
			} catch (InterruptedException e) {
				// the process ends
			}
		}));
		try {
			// Nothing counts this fresh latch down, so await returns only by interruption.
			new CountDownLatch(1).await();
		} catch (InterruptedException stopped) {
			host.app.dispose();
		}
	}

	/**
	 * Builds the MsApp from the supplied context function and exposes start, so launch can start
	 * the context directly.
	 */
	private static final class Host extends DesktopAppBase<MsApp, MsContext, MsServices> {

		Host(Function<DesktopAppBase<?, ?, ?>, MsContext> function) {
			super(function);
		}

		void start() {
			context.start();
		}

		@Override
		protected MsApp createApp() {
			return new MsApp(this, context);
		}

		@Override
		public void stopServices() {
			app.getServices().backgroundServices.stop();
		}
	}

	/**
	 * The context without a window: it starts the web and socket APIs of the network settings, or
	 * on the ports of the launch options.
	 */
	public static final class Context extends MsContext {

		private final LaunchOptions options;

		public Context(DesktopPlatform platform, LaunchOptions options, UrlSchemeHandler urlHandler, DesktopAppBase<?, ?, ?> app) {
			super(platform);
			this.options = options;
		}

		@Override
		public void start() {
			super.start();
			registerListeners();
			MsServices services = app.getServices();
			NetworkSettings network = services.network;
			ApiServiceGroup apis = new ApiServiceGroup(app);
			services.apiServices = apis;

			ServerConfig config = new ServerConfig();
			config.host = "0.0.0.0";
			// A positive launch-option port wins; otherwise the settings port is used if that API
			// is enabled; otherwise the port is 0, which means the API is not added. For example,
			// option 0 with the web API enabled on 8080 gives 8080.
			config.port = options.webApiPort > 0 ? options.webApiPort : network.webApiEnabled ? network.webApiPort : 0;
			config.settings = network.webApiSettings;
			// Uses the same order of choice for the socket API port.
			int socketPort = options.socketApiPort > 0 ? options.socketApiPort : network.socketApiEnabled ? network.socketApiPort : 0;
			if (config.port > 0) {
				apis.add(new WebApi(new RemoteControl(app), config));
			}
			if (socketPort > 0) {
				apis.add(new SocketApi(services, socketPort));
			}
			try {
				apis.start();
			} catch (IOException e) {
				// On a failed start, every added API is stopped before the failure is rethrown as
				// an unchecked exception.
				apis.stop();
				throw new IllegalStateException("Could not start API service: " + e.getMessage(), e);
			}
			System.out.println("Running without a window: " + apis);
		}

		/** No licence is read without a window, so the app is never active */
		@Override
		public boolean isActive() {
			return false;
		}

		@Override
		public boolean isAvailable() {
			return true;
		}

		@Override
		public void onStateChange(MixerState state) {
		}

		@Override
		public void initTelemetry(DesktopAppBase<?, ?, ?> app) {
		}

		@Override
		public DesktopView createView() {
			// There is no desktop view or status view without a window, so callers get null.
			return null;
		}

		@Override
		public StatusView createStatusView() {
			return null;
		}

		@Override
		public boolean isRunning() {
			return false;
		}

		@Override
		public String getConsoleName() {
			// Uses the local address as the console name.
			return getLocalIp();
		}

		@Override
		public String getLocalIp() {
			try {
				// Returns "unknown" when the local host cannot be resolved.
				return InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException e) {
				return "unknown";
			}
		}

		@Override
		public void onStateChanged(StateTransition state, Object value) {
		}

		@Override
		public FileLicenseManager getApiService() {
			return null;
		}
	}
}
