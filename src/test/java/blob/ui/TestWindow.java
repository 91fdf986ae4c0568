package blob.ui;

import blob.app.AppContext;
import blob.backend.GdxApplication;
import blob.backend.GdxConfiguration;
import blob.theme.Theme;
import blob.text.Label;
import blob.widget.Container;
import blob.widget.Widget;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One window for all GUI tests (libGDX runs one application per process), opened through GdxApplication
 * with the built-in theme on a thread of its own. Tests run their steps on the render thread with {@link #run}.
 */
public final class TestWindow {

    public static final int WIDTH = 640, HEIGHT = 480;

    /**
     * Written on the gdx thread in create. The latch await gives the caller a view of it.
     */
    private static AppContext context;

    private TestWindow() {}

    /**
     * Synchronized so that two callers never start two applications. After the first call, every
     * call returns the same context.
     */
    public static synchronized AppContext context() throws InterruptedException {
        if (context != null) return context;
        final CountDownLatch started = new CountDownLatch(1);
        final GdxConfiguration cfg = new GdxConfiguration();
        cfg.setGlEmulation(GdxConfiguration.GlEmulation.GL30, 3, 2);
        cfg.setWindowedMode(WIDTH, HEIGHT);
        // Not resizable, so the back buffer keeps WIDTH by HEIGHT, which the pixel coordinates
        // rely on.
        cfg.setResizable(false);
        cfg.disableAudio(true);
        final Thread t = new Thread(() -> new GdxApplication(new ApplicationAdapter() {
            @Override public void create() {
                try {
                    context = new AppContext(Theme.builtIn());
                } catch (Exception e) {
                    // If this throws, the latch never counts down, so context() fails after 30 s
                    // with "window did not open".
                    throw new IllegalStateException(e);
                }
                Gdx.input.setInputProcessor(context.ui.getStage());
                started.countDown();
            }

            @Override public void resize(int width, int height) {
                context.ui.getStage().resize(width, height);
            }

            @Override public void render() {
                context.ui.getStage().render();
            }
        }, cfg), "gdx");
        // A daemon thread, so the window never keeps the JVM alive after the tests end.
        t.setDaemon(true);
        t.start();
        if (!started.await(30, TimeUnit.SECONDS)) throw new IllegalStateException("window did not open");
        return context;
    }

    /** Runs the step on the render thread and waits for it. */
    public static <T> T run(Callable<T> step) throws Exception {
        context();
        return onRenderThread(step);
    }

    /** Runs the step on the render thread of whichever application runs, and waits for it. */
    public static <T> T onRenderThread(Callable<T> step) throws Exception {
        final CompletableFuture<T> result = new CompletableFuture<>();
        // Gdx.app is whichever application set it last, so this works for TestProgram's window
        // too.
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(step.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        // The step's exception comes back wrapped in ExecutionException. After 30 s this throws
        // TimeoutException.
        return result.get(30, TimeUnit.SECONDS);
    }

    /** The stage, emptied. */
    public static Stage stage() throws Exception {
        final Stage s = context().ui.getStage();
        run(() -> {
            // Cleared on the render thread, so a frame is never drawn while the list is changing.
            s.children.clear();
            s.setFocus(null);
            return null;
        });
        return s;
    }

    /** Lets a frame pass, so work scheduled for the next frame has run. */
    public static void frame() throws Exception {
        // Runnables posted during a frame run in the next one. The second post runs only after a
        // whole frame has rendered since the first.
        run(() -> null);
        run(() -> null);
    }

    /** Draws the stage and reads the colour at a point, y from the top. Call on the render thread. */
    public static Color pixel(int x, int y) {
        // Rendered first, so the buffer holds the current stage and not an older frame.
        context.ui.getStage().render();
        // GL rows count from the bottom. At height 480, y 0 reads row 479.
        final byte[] p = ScreenUtils.getFrameBufferPixels(x, Gdx.graphics.getBackBufferHeight() - 1 - y, 1, 1, false);
        // Bytes are signed, so & 255 maps them to 0..255. Alpha is fixed at 1.
        return new Color((p[0] & 255) / 255f, (p[1] & 255) / 255f, (p[2] & 255) / 255f, 1);
    }

    /** Whether two colours are the same to within rounding. */
    public static boolean same(Color a, String hex) {
        final Color b = Color.valueOf(hex);
        // 0.02 is about 5 steps out of 255. Alpha is not compared.
        return Math.abs(a.r - b.r) < 0.02f && Math.abs(a.g - b.g) < 0.02f && Math.abs(a.b - b.b) < 0.02f;
    }

    /** The widget and all widgets inside it. */
    public static List<Widget> tree(Widget w) {
        final List<Widget> all = new ArrayList<>(List.of(w));
        // Depth first, each parent before its children.
        if (w instanceof Container) for (Widget c : ((Container) w).children) all.addAll(tree(c));
        return all;
    }

    /** The texts of the labels in the widget, in tree order. */
    public static List<String> texts(Widget root) {
        final List<String> all = new ArrayList<>();
        for (Widget w : tree(root)) if (w instanceof Label) all.add(((Label) w).getText());
        return all;
    }

    /** A press and release at the point, as the window's input would deliver them. */
    public static void click(float x, float y) {
        final Stage s = context.ui.getStage();
        // Coordinates are truncated to int. Pointer 0 and button 0 are used for both calls.
        s.touchDown((int) x, (int) y, 0, 0);
        s.touchUp((int) x, (int) y, 0, 0);
    }
}
