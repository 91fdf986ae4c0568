package blob.views;

import blob.app.MsApp;
import blob.json.JsonNode;
import blob.layout.Background;
import blob.task.UiTask;
import blob.ui.Dimens;
import blob.widget.Container;

/**
 * The window's main view: the content area above the status view. Its state, saved when the
 * program ends and restored at the next start, is what the screens in the content area keep
 * between runs.
 */
public final class DesktopView extends Container {

    private final MsApp app;

    private final Background content;

    private JsonNode state = new JsonNode();

    public DesktopView(MsApp app) {
        super(app.ui.getStage().context);
        this.app = app;
        content = new Background(context);
        addChild(content);
    }

    /** Takes the state saved at the last exit, and shows the status view. */
    public void initialize() {
        JsonNode saved = app.getServices().getDesktopSettings().viewState;
        if (saved != null) {
            state = saved;
        }
        addChild(app.statusView);
        invalidateLayout();
    }

    /** A mixer connection is up: what the view shows is taken from the app again. */
    public void onConnecting() {
        new UiTask(this::refresh).execute();
    }

    public JsonNode getState() {
        return state;
    }

    @Override
    public void layout() {
        float bar = Dimens.rowHeight;
        content.setBounds(x, y, width, height - bar);
        app.statusView.setBounds(x, y + height - bar, width, bar);
    }
}
