package blob.headless;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import blob.globals.Globals;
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
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Path config = Files.writeString(data.resolve("headless.json"), "{\"webApiEnabled\": true, \"webApiPort\": " + port + "}");
		Thread headless = new Thread(() -> {
			try {
				new HeadlessLauncher(app -> {
					HeadlessLauncher.Context context = new HeadlessLauncher.Context(new DesktopPlatform(), new LaunchOptions(), new UrlSchemeHandler(), app);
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
		for (int i = 0; i < 100 && answer == null; i++) {
			try {
				answer = HttpClient.newHttpClient().send(info, HttpResponse.BodyHandlers.ofString());
			} catch (ConnectException notYet) {
				Thread.sleep(100);
			}
		}
		assertEquals(200, answer.statusCode());
		assertNull(Gdx.graphics);

		headless.interrupt();
		headless.join(10000);
		assertFalse(headless.isAlive());
		assertThrows(ConnectException.class, () -> HttpClient.newHttpClient().send(info, HttpResponse.BodyHandlers.ofString()));
	}
}
