package blob.layout4;

import blob.actor.Actor;
import blob.container.Container;
import blob.context.AppContext;
import blob.decor.Backdrop;
import blob.draw.Drawable;
import blob.flow.Strip;
import blob.text.Label;

/** Wraps a child together with a title label and a background. */
public final class ViewWrapper<T extends Actor> extends Container {

    public final T child;

    private final Label label;

    private final Backdrop background;

    public ViewWrapper(AppContext appContext, T child, String title) {
        super(appContext);
        // Built with the inherited context rather than appContext; the label is built with
        // appContext.
        background = new Backdrop(context);

        this.child = child;
        label = new Label(appContext, title);

        addChild(background);
        addChild(child);
        addChild(label);
    }

    @Override public final Drawable build() {
        // The label, background and child are passed in that order, which can differ from the
        // order the children were added in.
        Strip strip = new Strip(label, background, child);
        strip.mode = 1;
        return strip.build();
    }

}
