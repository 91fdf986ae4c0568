package blob.core;

import blob.desktopui.StatusView;
import blob.views.DesktopView;

import org.dranevik.mixingstation.gdx.desktop.DesktopAppBase;

/**
 * What the application runs: it makes the views, starts the services and reports errors.
 */
public abstract class BaseContext<S extends AppCore> {

    /** The platform the context runs on, attached before the application is made. */
    protected DesktopAppBase<?, ?, ?> bridge;

    /**
     * Replaces any bridge attached earlier; later calls see only the last one.
     */
    public void attach(DesktopAppBase<?, ?, ?> bridge) {
        this.bridge = bridge;
    }

    public abstract void start();

    public abstract void initTelemetry(DesktopAppBase<?, ?, ?> app);

    public abstract DesktopView createView();

    public abstract StatusView createStatusView();
}
