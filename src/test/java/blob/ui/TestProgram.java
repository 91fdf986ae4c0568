package blob.ui;

import blob.backend.GdxApplication;
import blob.globals.Globals;
import blob.launch.LaunchOptions;
import blob.popup.Popup;
import blob.widget.Widget;

import com.badlogic.gdx.Gdx;

import org.dranevik.mixingstation.gdx.desktop.DesktopApp;
import org.dranevik.mixingstation.gdx.desktop.DesktopPlatform;
import org.dranevik.mixingstation.gdx.desktop.MsDesktopLauncher;
import org.dranevik.mixingstation.gdx.desktop.UrlSchemeHandler;

import java.nio.file.Path;
import java.util.List;

/**
 * The program as its launcher starts it, on a data directory of its own, in a window thread. A start waits for
 * the integrity dialog, which every start shows, and closes it: it is modal, and goes before the window can be used.
 */
public final class TestProgram {

    /**
     * Volatile because the window thread writes it while the starting thread polls it.
     */
    private static volatile MsDesktopLauncher launcher;
    private static Thread window;

    public static MsDesktopLauncher start(Path data) throws Exception {
        return start(data, new LaunchOptions());
    }

    public static MsDesktopLauncher start(Path data, LaunchOptions options) throws Exception {
        // Cleared first, so the wait below never sees the launcher of an earlier start.
        launcher = null;
        window = new Thread(() -> {
            launcher = new MsDesktopLauncher(app -> {
                final DesktopApp context = new DesktopApp(new DesktopPlatform(), options, new UrlSchemeHandler());
                Globals.paths.path = data.toString();
                blob.storage.StorageLocator.rootDir = data.toFile();
                return context;
            });
            launcher.launch();
        }, "window");
        window.start();
        // Polls every 100 ms for up to 30 s. The render-thread check comes last, so it runs only
        // once the view exists. If no popup shows in time, the cast below throws.
        for (int i = 0; i < 300 && (launcher == null || launcher.app.view == null || !TestWindow.onRenderThread(() -> top() instanceof Popup)); i++) Thread.sleep(100);
        TestWindow.onRenderThread(() -> {
            ((Popup) top()).close();
            return null;
        });
        return launcher;
    }

    /** Ends the program as closing its window does, and waits for the window thread. */
    public static void stop() throws Exception {
        TestWindow.onRenderThread(() -> {
            ((GdxApplication) Gdx.app).close();
            return null;
        });
        // Waits at most 10 s and returns without error if the thread is still alive.
        window.join(10000);
    }

    /** The top layer of the window: a popup, or the main view. */
    public static Widget top() {
        final List<Widget> layers = launcher.app.ui.getStage().children;
        // The last child is the top layer. An empty stage throws IndexOutOfBoundsException.
        return layers.get(layers.size() - 1);
    }
}
