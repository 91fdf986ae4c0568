package blob.app;

import blob.context.MsContext;
import blob.core.BaseApplication;
import blob.services.MsServices;

import org.dranevik.mixingstation.gdx.desktop.DesktopAppBase;

/**
 * The mixer remote control application: its context and its services.
 */
public final class MsApp extends BaseApplication<MsContext, MsServices> {

    private final MsServices services;

    public MsApp(DesktopAppBase<?, ?, ?> platform, MsContext context) {
        super(context);
        context.app = this;
        services = new MsServices(this);
    }

    @Override
    public MsServices getServices() {
        return services;
    }

    @Override
    public void dispose() {
        context.unregisterListeners();
        super.dispose();
    }
}
