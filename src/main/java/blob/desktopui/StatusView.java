package blob.desktopui;

import blob.app.MsApp;
import blob.layout.Background;
import blob.render.Renderer;
import blob.state.AppState;
import blob.text.Label;
import blob.ui.Dimens;
import blob.widget.Container;

/**
 * The bar below the main view that tells the app's mixer state, and which remote control APIs run.
 */
public final class StatusView extends Container {

    private final MsApp app;

    private final Background background;

    private final Label text;

    public StatusView(MsApp app) {
        super(app.ui.getStage().context);
        this.app = app;
        background = new Background(context, theme.sheet.find("title"));
        text = new Label(context, "", 1);
        addChild(background);
        addChild(text);
    }

    private String status() {
        AppState state = app.getServices().appState.get();
        String status = "Mixer: " + state.phase.name().toLowerCase();
        if (app.getServices().apiServices != null) {
            status += "    " + app.getServices().apiServices;
        }
        return status;
    }

    @Override
    public void layout() {
        background.setBounds(x, y, width, height);
        text.setBounds(x + Dimens.padding * 2, y, width - Dimens.padding * 4, height);
    }

    /** The text follows the app as it is drawn. */
    @Override
    public void draw(Renderer renderer, float parentAlpha) {
        String status = status();
        if (!status.equals(text.getText())) {
            text.setText(status);
        }
        super.draw(renderer, parentAlpha);
    }
}
