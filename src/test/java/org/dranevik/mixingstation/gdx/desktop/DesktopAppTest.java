/*
 * Runs the desktop app in a real window on a "window" thread, with a temporary data directory and
 * two free ports for the web and socket APIs. Static fields hold the launcher, options and URL
 * handler across the steps, which JUnit runs in @Order order. Steps check the stage, the two APIs,
 * a port conflict and a restart by message 9, then a URL hand-off by message 8. The last ordered
 * step closes the window and checks the files written on exit. The unordered test gets the default
 * order, so it runs after the others on its own DesktopApp that is never launched.
 */
package org.dranevik.mixingstation.gdx.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.backend.GdxApplication;
import blob.dmmodel.DmDevice;
import blob.globals.Globals;
import blob.launch.LaunchOptions;
import blob.popup.ChoicePopup;
import blob.popup.MessageDialog;
import blob.services.MsServices;
import blob.state.AppMode;
import blob.state.AppState;
import blob.state.ConnectionPhase;
import blob.state.MixerState;
import blob.widget.Widget;
import blob.ui.TestWindow;

import com.badlogic.gdx.Gdx;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The program in its window, started as MsDesktopLauncher does, with -webApiPort and
 * -socketApiPort; the steps run in order on the one window, closing it last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DesktopAppTest
{
	/**
	 * Parsed with the free ports in start; step 3 sets both ports to 0 before posting message 9.
	 */
	private static final LaunchOptions options = new LaunchOptions();
	/**
	 * Registered at start and unregistered only after the window closes, so the loopback port is
	 * held for step 5.
	 */
	private static final UrlSchemeHandler urls = new UrlSchemeHandler();
	private static final HttpClient http = HttpClient.newHttpClient();
	/**
	 * The app factory points Globals.paths.path here, so desktop.json and layouts.json land in
	 * this directory.
	 */
	private static Path data;
	/**
	 * Written on the window thread and polled from the test thread, so it must be volatile.
	 */
	private static volatile MsDesktopLauncher launcher;
	/**
	 * launch runs on this thread until the window closes; step 6 joins it.
	 */
	private static Thread window;
	private static int webPort, socketPort;

	@BeforeAll
	static void start() throws Exception
	{
		data = Files.createTempDirectory("data");
		webPort = freePort();
		socketPort = freePort();
		options.parse(new String[] {"-webApiPort", "" + webPort, "-socketApiPort", "" + socketPort});
		urls.register();
		window = new Thread(() ->
		{
			launcher = new MsDesktopLauncher(app ->
			{
				DesktopApp context = new DesktopApp(new DesktopPlatform(), options, urls);
				Globals.paths.path = data.toString();
				return context;
			});
			launcher.launch();
		}, "window");
		window.start();
		// Waits at most 300 × 100 ms for the launcher, its view and a MessageDialog. The checks
		// short-circuit, so the stage is queried only once a view exists. A timeout does not fail
		// here; step 1's assertions catch it.
		for (int i = 0; i < 300 && (launcher == null || launcher.app.view == null || !TestWindow.onRenderThread(() -> dialog(MessageDialog.class) != null)); i++)
		{
			Thread.sleep(100);
		}
	}

	@Test
	@Order(1)
	void startShowsTheMainViewWithStatusViewTheIntegrityDialogAndTheSavedViewState() throws Exception
	{
		assertTrue(TestWindow.onRenderThread(() -> launcher.app.ui.getStage().children.contains(launcher.app.view)
			&& launcher.app.view.children.contains(launcher.app.statusView)));
		// The stand-in signature verifier refuses, so the dialog is shown
		assertTrue(TestWindow.onRenderThread(() -> dialog(MessageDialog.class) != null));
		// The same screen type 30 must later appear in desktop.json.
		assertEquals(30, launcher.app.view.getState().getObjectArray("screens", null)[0].getInt("type", 0));
	}

	@Test
	@Order(2)
	void launchPortsStartTheWebAndSocketApis() throws Exception
	{
		assertTrue(get(webPort).contains("\"version\""));
		try (Socket socket = new Socket("127.0.0.1", socketPort))
		{
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			// The socket API takes one JSON request per line and answers with one line that echoes
			// the path.
			out.write("{\"method\": \"GET\", \"path\": \"/info\"}\n");
			out.flush();
			String answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
			assertTrue(answer.contains("\"path\": \"/info\"") && answer.contains("\"version\""), answer);
		}
	}

	@Test
	@Order(3)
	void aPortInUseShowsTheApiErrorDialog() throws Exception
	{
		MsServices services = launcher.app.getServices();
		try (ServerSocket busy = new ServerSocket(0))
		{
			options.webApiPort = 0;
			options.socketApiPort = 0;
			services.network.webApiEnabled = true;
			// The busy socket keeps this port bound for the whole try block, so the web API cannot
			// take it.
			services.network.webApiPort = busy.getLocalPort();
			TestWindow.onRenderThread(() ->
			{
				services.events.post(9, services.network, this);
				return null;
			});
			// Two dialogs: the one shown at start plus the API error dialog.
			assertEquals(2, TestWindow.onRenderThread(() -> launcher.app.ui.getStage().children.stream().filter(w -> w instanceof MessageDialog).count()));
		}
	}

	@Test
	@Order(4)
	void networkSettingsMessage9RestartsTheApisWhichKeepTheConnectedMixer() throws Exception
	{
		MsServices services = launcher.app.getServices();
		int port = freePort();
		services.network.webApiPort = port;
		TestWindow.onRenderThread(() ->
		{
			// Starting offline with an empty DmDevice gives the app a mixer before the APIs are
			// restarted.
			services.search.startOffline(new DmDevice(), 0, null, null);
			services.events.post(9, services.network, this);
			return null;
		});
		assertTrue(get(port).contains("\"version\""));
		// The API on the port from launch is gone after the restart, so connecting there fails.
		assertThrows(ConnectException.class, () -> get(webPort));
		// The new Web API was told of the mixer connected before it: its data answers
		get(port, "/console/data/get/ch.0.data.mix.lvl/val");
	}

	@Test
	@Order(5)
	void aUrlGivenToASecondStartIsPostedOnTheBusAsMessage8() throws Exception
	{
		BlockingQueue<Object> posted = new LinkedBlockingQueue<>();
		launcher.app.getServices().events.subscribe(8, (event, value, source) -> posted.add(value));
		// The first handler still holds the loopback port, so this one sends the URL to it and
		// handleUrl returns true.
		UrlSchemeHandler second = new UrlSchemeHandler();
		second.register();
		assertTrue(second.handleUrl("mixingstation://open?x=1"));
		assertEquals(URI.create("mixingstation://open?x=1"), posted.poll(5, TimeUnit.SECONDS));
		second.unregister();
	}

	@Test
	@Order(6)
	void closingAsksWhileAMixerConnectionRunsAndTheViewStateIsSavedOnExit() throws Exception
	{
		MsServices services = launcher.app.getServices();
		// An online, connecting state makes close ask first.
		services.appState.set(new AppState(AppMode.ONLINE, ConnectionPhase.CONNECTING), null);
		TestWindow.onRenderThread(() ->
		{
			((GdxApplication) Gdx.app).close();
			return null;
		});
		// A ChoicePopup is shown and the window thread still runs, so the first close was held
		// back.
		assertTrue(TestWindow.onRenderThread(() -> dialog(ChoicePopup.class) != null));
		assertTrue(window.isAlive());

		services.appState.set(new AppState(AppMode.IDLE, ConnectionPhase.IDLE), null);
		// Deleted so the read below proves the file was written by this exit.
		Files.deleteIfExists(data.resolve("desktop.json"));
		TestWindow.onRenderThread(() ->
		{
			((GdxApplication) Gdx.app).close();
			return null;
		});
		// Waits at most ten seconds for launch to return.
		window.join(10000);
		assertFalse(window.isAlive());
		assertTrue(Files.readString(data.resolve("desktop.json")).contains("\"type\": 30"));
		// The first run's tool layout is written to the data directory on exit
		assertTrue(Files.readString(data.resolve("layouts.json")).contains("\"tid\""));
		// Frees the URL handler's loopback port for tests run later.
		urls.unregister();
	}

	@Test
	void aMixerStateChangeBeforeStartIsNoLicence()
	{
		// Built without launching, so no window, services or mixer exist.
		DesktopApp context = new DesktopApp(new DesktopPlatform(), new LaunchOptions(), new UrlSchemeHandler());
		context.onStateChange(new MixerState(null));
		// Not connected means a reconnect is pending
		assertTrue(context.isActive());
	}

	/**
	 * Binding port 0 makes the system choose a free port, which is closed again before the caller
	 * uses it.
	 */
	private static int freePort() throws Exception
	{
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	private static String get(int port) throws Exception
	{
		return get(port, "/info");
	}

	private static String get(int port, String path) throws Exception
	{
		// Any status but 200 fails the step. A refused connection escapes as ConnectException,
		// which step 4 expects.
		HttpResponse<String> response = http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, response.statusCode());
		return response.body();
	}

	/**
	 * Returns the first stage child of the given type, or null. Every caller runs it through
	 * TestWindow.onRenderThread.
	 */
	private static Widget dialog(Class<?> type)
	{
		for (Widget widget : launcher.app.ui.getStage().children)
		{
			if (type.isInstance(widget))
			{
				return widget;
			}
		}
		return null;
	}
}
