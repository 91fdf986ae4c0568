package blob.layout4;

import blob.actor.Actor;
import blob.common.Dimens;
import blob.container.Container;
import blob.context.AppContext;
import blob.decor.Backdrop;
import blob.flow.ChainBuilder;
import blob.flow.Combine;
import blob.flow.LayoutPass;
import blob.flow.Node;
import blob.flow.Wrapper;
import blob.geom.Vec2;
import blob.text.Label;
import blob.toolbar.ToolBar;

import java.util.List;

public class ToolPanel extends Container {

    public float spacing;

    public final Label content;

    protected Backdrop header;

    protected ToolBar footer;

    public ToolPanel(AppContext appContext, String title, boolean hasHeader) {
        super(appContext);
        spacing = Dimens.none;

        // The label gets 0 when a header is present, 1 otherwise
        int i = 1;
        if (hasHeader) {
            i = 0;
            header = new Backdrop(appContext);
            addChild(header);
        }
        content = new Label(appContext, title, i);
        addChild(content);
    }

    /** Children added after the header (if any) and the content label. */
    protected List<? extends Actor> getItems() {
        // Skips the content label, and the header too when present, since the constructor adds
        // them first.
        int offset = 1;
        if (header != null) ++offset;
        // Returns a live view, so children added or removed later are reflected.
        List<Actor> actors = children;
        return actors.subList(offset, actors.size());
    }

    @Override public void layout() {
        LayoutPass pass = new LayoutPass(Dimens.none);
        pass.add(content);

        ChainBuilder chain = new ChainBuilder();
        chain.axis = 0;
        chain.spacing = spacing;
        for (Actor actor : getItems()) chain.add(actor);

        // The chain lays the items along axis 0, separated by spacing.
        Node root1 = chain.build();

        // With a footer, the items, footer and header are combined under flex nodes; without one,
        // only the header is wrapped with the items.
        if (footer != null) {
            // Passing -1 for both sizes resets the footer's fallback size before it joins the
            // combined node.
            footer.setFallbackSize(-1, -1);
            Node combine;
            if (header != null) {
                Node first = new Wrapper(root1).build();
                Combine inner = new Combine(new Wrapper(footer).build(), header);
                inner.flex = true;
                Combine outer = new Combine(first, inner.build());
                outer.flex = true;
                combine = outer.build();
            }
            else {
                Combine single = new Combine(root1, footer);
                single.flex = true;
                combine = single.build();
            }
            pass.root = combine;
        }
        else if (header != null) {
            pass.root = new Combine(new Wrapper(root1).build(), header).build();
        }
        else {
            pass.root = root1;
        }
        pass.resolve();
        pass.layout(x, y, width, height);

        // Height is taken from the chain and the label, not from the pass, so the footer and
        // header add no height.
        final Vec2 contentSize = chain.size();
        preferredSize.x = pass.size().x;
        preferredSize.y = contentSize.y + content.getPreferredSize().y + Dimens.none;
        // The height is overwritten with the computed preferred height after layout has run.
        height = preferredSize.y;
    }

}
