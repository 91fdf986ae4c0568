/*
 * Holds a child widget with a title label and a background, added in the order background, child,
 * label. Its layout content is a panel layout node built from those three.
 */
package blob.layout4;

import blob.widget.Widget;
import blob.widget.Container;
import blob.app.AppContext;
import blob.layout.Background;
import blob.node.LayoutNode;
import blob.compose.PanelLayout;
import blob.text.Label;

/** Wraps a child together with a title label and a background. */
public final class ViewWrapper<T extends Widget> extends Container {

    public final T child;

    private final Label label;

    private final Background background;

    public ViewWrapper(AppContext appContext, T child, String title) {
        super(appContext);
        background = new Background(context);

        this.child = child;
        label = new Label(appContext, title);

        addChild(background);
        addChild(child);
        addChild(label);
    }

    @Override public final LayoutNode layoutContent() {
        return new PanelLayout(label, background, child).build();
    }

}
