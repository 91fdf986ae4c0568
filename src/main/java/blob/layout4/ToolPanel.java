/*
 * Stacks a content label above a column of child items, with an optional header background drawn
 * behind the items and an optional footer overlaid on them. Each layout builds layout nodes, sets
 * their bounds, and then rewrites the preferred size and height from the measured content. The
 * child order matters: the header, if any, then the content label, then the items that getItems
 * returns.
 */
package blob.layout4;

import blob.widget.Widget;
import blob.ui.Dimens;
import blob.widget.Container;
import blob.app.AppContext;
import blob.layout.Background;
import blob.compose.Arrangement;
import blob.compose.Overlay;
import blob.node.LayoutNode;
import blob.compose.Box;
import blob.geom.Vec2;
import blob.text.Label;

import java.util.List;

public class ToolPanel extends Container {

    public float spacing;

    public final Label content;

    protected Background header;

    protected Widget footer;

    public ToolPanel(AppContext appContext, String title, boolean hasHeader) {
        super(appContext);
        spacing = Dimens.none;

        // The label gets 0 when a header is present, 1 otherwise
        int i = 1;
        // The header is added before the label so it is child 0, which the offset in getItems
        // relies on.
        if (hasHeader) {
            i = 0;
            header = new Background(appContext);
            addChild(header);
        }
        content = new Label(appContext, title, i);
        addChild(content);
    }

    /** Children added after the header (if any) and the content label. */
    protected List<? extends Widget> getItems() {
        int offset = 1;
        // This skips the label and, when present, the header.
        if (header != null) ++offset;
        return children.subList(offset, children.size());
    }

    @Override public void layout() {
        Arrangement pass = new Arrangement(0, Dimens.none);
        pass.add(content);

        Arrangement chain = new Arrangement(0, spacing);
        for (Widget actor : getItems()) chain.add(actor);

        LayoutNode itemsNode = chain.build();

        if (footer != null) {
            // The footer's preferred size is reset to -1 on every layout.
            footer.preferredSize.set(-1, -1);
            LayoutNode combine;
            // With a header, the boxed items are overlaid with an inner overlay that holds the
            // footer box and the header.
            if (header != null) {
                LayoutNode first = new Box(itemsNode).build();
                Overlay inner = new Overlay(new Box(footer).build(), header);
                inner.flex = true;
                Overlay outer = new Overlay(first, inner.build());
                outer.flex = true;
                combine = outer.build();
            }
            else {
                Overlay single = new Overlay(itemsNode, footer);
                single.flex = true;
                combine = single.build();
            }
            pass.add(combine);
        }
        else if (header != null) {
            pass.add(new Overlay(new Box(itemsNode).build(), header).build());
        }
        else {
            pass.add(itemsNode);
        }
        pass.setBounds(x, y, width, height);

        final Vec2 contentSize = chain.getPreferredSize();
        preferredSize.x = pass.getPreferredSize().x;
        // The height is only the items' preferred height plus the label's; the header and footer
        // add nothing to it.
        preferredSize.y = contentSize.y + content.getPreferredSize().y + Dimens.none;
        height = preferredSize.y;
    }

}
