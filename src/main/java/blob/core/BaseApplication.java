package blob.core;

import blob.app.AppContext;
import blob.desktopui.StatusView;
import blob.input.InputHandler;
import blob.json.JsonException;
import blob.theme.Theme;
import blob.ui.UserInterface;
import blob.views.DesktopView;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;

/**
 * The application as libGDX runs it in the window: it builds the user interface and starts its
 * context once the window is there, draws a frame at a time and stops the services when the window
 * closes.
 */
public abstract class BaseApplication<C extends BaseContext<S>, S extends AppCore> implements ApplicationListener {

    public UserInterface ui;

    /** The main view; null while the application runs without a window. */
    public DesktopView view;

    public StatusView statusView;

    protected final C context;

    protected BaseApplication(C context) {
        this.context = context;
    }

    public abstract S getServices();

    /** Runs the work on the render thread, at the start of the next frame. */
    public void post(Runnable runnable) {
        // May be called from any thread; the work itself runs on the render thread.
        Gdx.app.postRunnable(runnable);
    }

    @Override
    public void create() {
        try {
            // If the built-in theme fails to load, create is aborted with an unchecked exception.
            ui = new AppContext(Theme.builtIn()).ui;
        } catch (JsonException e) {
            throw new IllegalStateException("The built-in theme does not load", e);
        }
        context.bridge.initialize();
        InputHandler input = context.bridge.getInputProcessor();
        // The stage joins the bridge's input handler before that handler is installed, so both get
        // input from the first event.
        input.addProcessor(ui.getStage());
        Gdx.input.setInputProcessor(input);

        // The view is made after input is set up and is added to the stage before the context
        // starts.
        view = context.createView();
        statusView = context.createStatusView();
        ui.getStage().addChild(view);
        context.initTelemetry(context.bridge);
        // Started after telemetry is set up; onStarted follows once the context has started.
        context.start();
        context.bridge.onStarted();
    }

    @Override
    public void resize(int width, int height) {
        ui.getStage().resize(width, height);
    }

    @Override
    public void render() {
        ui.getStage().render();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // Services are stopped before the bridge is disposed.
        context.bridge.stopServices();
        context.bridge.dispose();
    }
}
