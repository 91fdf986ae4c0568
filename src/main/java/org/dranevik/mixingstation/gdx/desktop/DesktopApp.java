/*
 * Desktop application context that owns the licence manager, attaches UI hooks to the stage and
 * runs the web and socket API servers. start builds everything in order and only at the end takes
 * URLs from UrlSchemeHandler. Network-settings events (type 9) rebuild the API servers through
 * startApi, and mixer state changes update the two flags read by isActive. getConsoleName and
 * getLocalIp use apiService, which exists only after start.
 */
package org.dranevik.mixingstation.gdx.desktop;

import blob.api.ApiServiceGroup;
import blob.connection.StateTransition;
import blob.context.MsContext;
import blob.crash.ReportSender;
import blob.desktopui.KeyShortcuts;
import blob.desktopui.StatusView;
import blob.dialog.Dialogs;
import blob.errors.ErrorContextProvider;
import blob.errors.ErrorReporter;
import blob.events.MessageBus;
import blob.exit.ExitConfirmation;
import blob.globals.Globals;
import blob.hwid.HardwareIdException;
import blob.launch.LaunchOptions;
import blob.model.License;
import blob.popup.MessageDialog;
import blob.license.FileLicenseManager;
import blob.remote.RemoteControl;
import blob.services.MsServices;
import blob.settings.NetworkSettings;
import blob.keys.CertificateKeyProvider;
import blob.socketapi.SocketApi;
import blob.state.ConnectionPhase;
import blob.state.MixerState;
import blob.text.StringCodec;
import blob.util.StringUtil;
import blob.sysinfo.SystemInfoCollector;
import blob.machine.MachineHardwareId;
import blob.views.DesktopView;
import blob.workspace.Workspace;
import blob.webapi.ServerConfig;
import blob.webapi.WebApi;
import blob.windowing.ContentScaleListener;
import blob.windowing.WindowCallbacks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;

import java.io.IOException;
import java.net.URI;

public class DesktopApp extends MsContext implements UrlSchemeHandler.UrlListener
{
	private FileLicenseManager apiService;
	/**
	 * Set from the licence check on each state change.
	 */
	private boolean connectionActive;
	/**
	 * True while the mixer reports no connection.
	 */
	private boolean reconnectPending;
	/**
	 * Launch options; a positive API port here overrides the port from network settings.
	 */
	private final LaunchOptions settings;
	private final UrlSchemeHandler urlHandler;

	public DesktopApp(DesktopPlatform platform, LaunchOptions options, UrlSchemeHandler urlHandler)
	{
		super(platform);
		this.settings = options;
		this.urlHandler = urlHandler;
	}

	@Override
	public final boolean isActive()
	{
		// Active when licensed or when a reconnect is outstanding, so an unlicensed but
		// disconnected session still counts as active.
		return connectionActive || reconnectPending;
	}

	@Override
	public final boolean isAvailable()
	{
		return true;
	}

	@Override
	public final void onStateChange(MixerState state)
	{
		// apiService is only created in start; before that no licence is known.
		reconnectPending = !state.isConnected();
		connectionActive = apiService != null && apiService.isLicensed(state);
	}

	@Override
	public final void initTelemetry(DesktopAppBase app)
	{
		// Builds the error reporter from the app's logger, this context and collected system info,
		// then starts a sender for reports kept under Globals.paths.path.
		ErrorReporter telemetry = new ErrorReporter(StringCodec.decode("awlwbu-ghohwcb-dq", -14), app.getLogger(), new ErrorContextProvider(this), new SystemInfoCollector());
		new ReportSender(telemetry, Globals.paths.path).start();
	}

	@Override
	public final DesktopView createView()
	{
		// Creates the shared Workspace once; later views reuse it.
		if (Workspace.instance == null)
			Workspace.instance = new Workspace(app);
		return new DesktopView(app);
	}

	@Override
	public final void start()
	{
		// The base start runs first. The licence manager is then created and loaded before any
		// listener, service or API server exists, so those can use it.
		super.start();

		MessageBus messageBus = this.app.getServices().events;
		String dataDir = Globals.paths.path;
		apiService = new FileLicenseManager(dataDir, new CertificateKeyProvider(), new MachineHardwareId(), StringCodec.decode("awlwbu-ghohwcb-dq", -14), messageBus);
		apiService.load();

		// Installs a RemoteControl as the stage context's environment, publishes that context
		// globally, then adds the keyboard shortcuts.
		this.app.ui.getStage().context.environment = new RemoteControl(this.app);
		blob.cw.App.context = this.app.ui.getStage().context;
		this.app.ui.getStage().addListener(new KeyShortcuts(this.app));

		registerListeners();
		initServices();
		startApi();

		// Set last because setListener dispatches a URL queued before launch, and the listener
		// should only see it once the app is fully started.
		urlHandler.setListener(this);
	}

	@Override
	public final void registerListeners()
	{
		super.registerListeners();

		// Type 9 carries NetworkSettings; see onEvent.
		this.app.getServices().events.subscribe(9, this);
	}

	@Override
	public final void unregisterListeners()
	{
		super.unregisterListeners();

		this.app.getServices().events.unsubscribe(9, this);
	}

	@Override
	public final boolean isRunning()
	{
		return ExitConfirmation.isRequired(this.app.getServices());
	}

	@Override
	public final String getConsoleName()
	{
		// Returns the cleaned licensee of the first active licence; with no licence it falls back
		// to getLocalIp.
		for (License license : apiService.activeLicenses)
		{
			return StringUtil.clean(license.licensee);
		}

		return getLocalIp();
	}

	@Override
	public final String getLocalIp()
	{
		try
		{
			// Reports the licence manager's hardware ID; a HardwareIdException yields the text
			// unknown.
			return apiService.hardwareId.get();
		}
		catch (HardwareIdException ex)
		{
			return "unknown";
		}
	}

	@Override
	public final void onEvent(int type, Object value, Object params)
	{
		super.onEvent(type, value, params);

		// Contains an update to network settings
		if (type == 9)
		{
			NetworkSettings settings = (NetworkSettings) value;

			// The connection options are copied into the UI preferences before the API servers are
			// rebuilt; startApi re-reads the ports from the app services.
			this.app.ui.getPreferences().connectionOptions = settings.connectionOptions;
			startApi();
			return;
		}
	}

	@Override
	public final StatusView createStatusView()
	{
		return new StatusView(app);
	}

	@Override
	public final void onStateChanged(StateTransition state, Object value)
	{
		if (state.is(ConnectionPhase.CONNECTING, ConnectionPhase.CONNECTED))
		{
			// Notifies the view when state.is matches CONNECTING or CONNECTED.
			this.app.view.onConnecting();
		}
	}

	public void initServices()
	{
		// Needs the LWJGL3 backend, since the cast supplies the native window handle. Each
		// content-scale change queues a relayout through app.post rather than running it inside
		// the callback.
		WindowCallbacks.setContentScaleCallback(((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle(), new ContentScaleListener()
		{
			@Override
			public void onContentScale(long window, float x, float y)
			{
				app.post(() -> DesktopApp.this.app.ui.getStage().relayout());
			}
		});

		this.app.view.initialize();
	}

	private void startApi()
	{
		// Stop previous services
		MsServices context = this.app.getServices();
		// The running group is stopped before the new one is created, so the old servers release
		// their ports first.
		ApiServiceGroup previousService = context.apiServices;
		if (previousService != null)
		{
			previousService.stop();
		}

		ApiServiceGroup services = new ApiServiceGroup(this.app);
		context.apiServices = services;
		services.webApiPortOption = settings.webApiPort;

		ServerConfig config = new ServerConfig();
		// Binds on all IPv4 interfaces.
		config.host = "0.0.0.0";

		// Port from the network settings
		NetworkSettings consoleSettings = this.app.getServices().network;
		// Port precedence: a positive launch option beats the enabled network setting. For
		// example, the setting enabled with 8080 and launch port 0 gives 8080, while launch port
		// 9000 gives 9000 even when the setting is disabled.
		if (consoleSettings.webApiEnabled)
		{
			config.port = consoleSettings.webApiPort;
		}

		// Port from the launch options
		if (settings.webApiPort > 0)
		{
			config.port = settings.webApiPort;
		}

		config.settings = consoleSettings.webApiSettings;
		// A port of 0 means no socket server; the precedence is the same as for the web port.
		int socketPort = 0;
		if (consoleSettings.socketApiEnabled)
		{
			socketPort = consoleSettings.socketApiPort;
		}

		// Port from the launch options
		if (settings.socketApiPort > 0)
		{
			socketPort = settings.socketApiPort;
		}

		RemoteControl headless = new RemoteControl(this.app);
		// Each server is added only for a positive port.
		if (config.port > 0)
		{
			services.add(new WebApi(headless, config));
		}

		if (socketPort > 0)
		{
			services.add(new SocketApi(this.app.getServices(), socketPort));
		}

		try
		{
			// A start failure is shown in a dialog, and the new group stays registered in the app
			// services.
			services.start();
		}
		catch (IOException e)
		{
			MessageDialog dialog = Dialogs.message(this.app.ui.getStage(), "API error", "Could not start API service: " + e.getMessage());
			dialog.buildMenu();
		}
	}

	@Override
	public final void onUri(URI uri)
	{
		// Forwards the URI as event type 8 on the message bus, with this context as sender.
		this.app.getServices().events.post(8, uri, this);
	}

	@Override
	public final FileLicenseManager getApiService()
	{
		return apiService;
	}
}
