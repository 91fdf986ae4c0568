package blob.headless;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import blob.dmix.MixerStandIn;
import blob.globals.Globals;
import blob.json.Json;
import blob.json.JsonNode;
import blob.launch.LaunchOptions;

import com.badlogic.gdx.Gdx;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.dranevik.mixingstation.gdx.desktop.DesktopPlatform;
import org.dranevik.mixingstation.gdx.desktop.UrlSchemeHandler;
import org.junit.jupiter.api.Test;

class HeadlessAppTest {

	@Test
	void theConfigFilesApiRunsWithoutAWindowUntilStopped() throws Exception {
		Path data = Files.createTempDirectory("data");
		int port;
		// Binding port 0 lets the system pick a free port; the socket is closed again so that the
		// app can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Path config = Files.writeString(data.resolve("headless.json"), "{\"webApiEnabled\": true, \"webApiPort\": " + port + "}");
		// a macro that mutes channel 2 while channel 1 is over half, and the same on channels 3 and 4, disabled
		String macro = "{\"a\":%b,\"t\":{\"a\":{\"ch\":%d,\"f\":\"mix.lvl\",\"id\":\"s%1$b\",\"type\":\"fixedCH\"},\"thr\":0.5},"
				+ "\"actions\":{\"ch\":%d,\"f\":\"mute\",\"id\":\"t%1$b\",\"type\":\"fixedCH\"}}";
		// %1$b reuses the first argument, so the ids of each macro carry its own enabled flag and
		// differ between the two macros.
		String macros = "{\"macros\":[" + String.format(macro, true, 1, 2) + "," + String.format(macro, false, 3, 4) + "]}";
		Files.writeString(data.resolve("macros.json"), macros);
		Thread headless = new Thread(() -> {
			try {
				new HeadlessLauncher(app -> {
					HeadlessLauncher.Context context = new HeadlessLauncher.Context(new DesktopPlatform(), new LaunchOptions(), new UrlSchemeHandler(), app);
					// The data path is set inside the factory, so macros.json is read from and
					// saved to the temporary folder.
					Globals.paths.path = data.toString();
					return context;
				}, config.toString()).launch();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		headless.start();

		HttpRequest info = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/info")).build();
		HttpResponse<String> answer = null;
		// Retries up to 100 times, 100 ms apart, while the server is not yet listening.
		for (int i = 0; i < 100 && answer == null; i++) {
			try {
				answer = HttpClient.newHttpClient().send(info, HttpResponse.BodyHandlers.ofString());
			} catch (ConnectException notYet) {
				Thread.sleep(100);
			}
		}
		assertEquals(200, answer.statusCode());
		// Gdx.graphics stays null because no window or graphics backend was created.
		assertNull(Gdx.graphics);

		MixerStandIn desk = new MixerStandIn(new JsonNode().put("ch.1.mix.lvl", 0.1f).put("ch.3.mix.lvl", 0.1f)
				.put("ch.2.mute", false).put("ch.4.mute", false));
		HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/app/mixers/connect"))
				.POST(HttpRequest.BodyPublishers.ofString("{\"consoleId\":0,\"ip\":\"127.0.0.1:" + desk.open() + "\"}")).build(),
				HttpResponse.BodyHandlers.ofString());
		// the APIs are told of the mixer after its macros started
		HttpRequest paths = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/console/data/paths")).build();
		// Polls until the paths answer no longer contains errorMsg, which shows the mixer is known
		// to the APIs.
		for (int i = 0; i < 100 && HttpClient.newHttpClient().send(paths, HttpResponse.BodyHandlers.ofString()).body().contains("errorMsg"); i++)
			Thread.sleep(50);
		desk.push(new JsonNode().put("ch.1.mix.lvl", 0.9f).put("ch.3.mix.lvl", 0.9f));
		for (int i = 0; i < 100 && desk.get("ch.2.mute").equals(false); i++)
			Thread.sleep(50);
		assertEquals(1, desk.get("ch.2.mute"));
		assertEquals(false, desk.get("ch.4.mute"));
		desk.stop();

		headless.interrupt();
		headless.join(10000);
		assertFalse(headless.isAlive());
		assertThrows(ConnectException.class, () -> HttpClient.newHttpClient().send(info, HttpResponse.BodyHandlers.ofString()));
		String saved = Files.readString(data.resolve("macros.json"));
		assertNotEquals(macros, saved);
		assertEquals(2, new Json().parse(saved).getObjectArray("macros", null).length);
	}
}
