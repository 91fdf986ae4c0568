package blob.app;

import blob.context.MsContext;
import blob.core.BaseApplication;
import blob.globals.Globals;
import blob.layout2.LayoutManager;
import blob.layout3.DefaultLayout;
import blob.logging.Log;
import blob.macro.MacroManager;
import blob.remote.RemoteControl;
import blob.resources.ResourceSet;
import blob.services.MsServices;

import org.dranevik.mixingstation.gdx.desktop.DesktopAppBase;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The mixer remote control application: its context, its services and the layouts of its user
 * interface, read from the data directory at start and written back when it ends.
 */
public final class MsApp extends BaseApplication<MsContext, MsServices> implements Application {

    private final MsServices services;

    private final ResourceSet resources = new ResourceSet();

    private final Map<String, Object> store = new HashMap<>();

    public final LayoutManager layoutManager = new LayoutManager(this, new DefaultLayout());

    /** False when the layouts file could not be read, so that it is not overwritten. */
    private boolean layoutsLoaded;

    /** The macros; they run while a mixer is connected. */
    public final MacroManager macros;

    /** False when the macros file could not be read, so that it is not overwritten. */
    private boolean macrosLoaded;

    public MsApp(DesktopAppBase<?, ?, ?> platform, MsContext context) {
        super(context);
        context.app = this;
        services = new MsServices(this);
        loadLayouts();
        AppContext actions = new AppContext((blob.theme.Theme) null);
        actions.environment = new RemoteControl(this);
        macros = new MacroManager(actions);
        File macrosFile = new File(Globals.paths.path, macros.getFileNames()[0]);
        try {
            if (macrosFile.exists())
                macros.load(macrosFile);
            macrosLoaded = true;
        } catch (IOException e) {
            Log.warn("MsApp", "Macros not read: " + e.getMessage());
        }
    }

    @Override
    public MsServices getServices() {
        return services;
    }

    @Override
    public ResourceSet getResources() {
        return resources;
    }

    @Override
    public Map<String, Object> getStore() {
        return store;
    }

    /** Makes the window's views again in the theme's styles, showing the screens they showed. */
    public void restyle() {
        getServices().getDesktopSettings().viewState = view.getState();
        ui.getStage().children.clear();
        ui.getStage().restyle();
        view = context.createView();
        statusView = context.createStatusView();
        ui.getStage().addChild(view);
        view.initialize();
        ui.getStage().relayout();
    }

    /** The file of the current format, or the old one when only that is there. */
    private File layoutsFile() {
        final String[] names = layoutManager.getFileNames();
        final File file = new File(Globals.paths.path, names[0]);
        final File old = new File(Globals.paths.path, names[1]);
        return !file.exists() && old.exists() ? old : file;
    }

    private void loadLayouts() {
        try {
            layoutManager.load(layoutsFile());
            layoutsLoaded = true;
        } catch (IOException e) {
            Log.warn("MsApp", "Layouts not read: " + e.getMessage());
        }
    }

    @Override
    public void dispose() {
        context.unregisterListeners();
        if (layoutsLoaded) {
            try {
                layoutManager.save(new File(Globals.paths.path, layoutManager.getFileNames()[0]));
            } catch (IOException e) {
                Log.error("MsApp", "Could not save the layouts: " + e.getMessage());
            }
        }
        if (macrosLoaded) {
            try {
                macros.save(new File(Globals.paths.path, macros.getFileNames()[0]));
            } catch (IOException e) {
                Log.error("MsApp", "Could not save the macros: " + e.getMessage());
            }
        }
        macros.dispose();
        super.dispose();
    }
}
