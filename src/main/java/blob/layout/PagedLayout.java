package blob.layout;

import blob.app.AppContext;
import blob.ui.Dimens;
import blob.compose.Arrangement;
import blob.compose.PanelLayout;
import blob.node.LayoutNode;
import blob.title.TitleBar;
import blob.widget.Container;

/// Container with a header, a background and its items
public class PagedLayout extends Container {
    public final TitleBar header;

    protected final Background background = new Background(this.context);

    /// Space between items in list
    protected float itemSpacing = Dimens.spacing;

    /** Add hidden items too. */
    protected boolean includeHidden = false;

    /// Selects the builder used for the items
    private final int columns;

    public PagedLayout(AppContext ac, String title) {
        this(ac, title, 2);
    }

    /**
     * Any cols value other than 2 selects the flow builder for the items; the two-argument
     * constructor passes 2, giving the vertical list.
     */
    public PagedLayout(AppContext ac, String title, int cols) {
        super(ac);
        this.columns = cols;
        // The background is added first and the header second, fixing their indices at 0 and 1,
        // which trimItems, layoutFrame and buildLayout rely on.
        this.addChild(this.background);

        this.header = new TitleBar(ac, title);
        this.addChild(this.header);
    }

    /**
     * Children 0 and 1 are always the background and the header, added by the constructor, so
     * removal stops at index 2 and those two are never removed.
     */
    protected final void trimItems() {
        /* Remove every child after the background and the header */
        for (int i = this.children.size() - 1; i >= 2; i--) {
            this.removeChild(this.children.get(i));
        }
    }

    @Override
    public LayoutNode layoutFrame() {
        var childCount = this.children.size();
        // With fewer than three children there are no items, and child 1, the header, fills the
        // content slot.
        if (childCount < 3) {
            return new PanelLayout(
                this.header,
                this.background,
                this.children.get(1))
                .build();
        } else if (childCount == 3) {
            /* A single item is laid out as is */
            return new PanelLayout(
                this.header,
                this.background,
                this.children.get(2))
                .build();
        }
        /* Several items go through the item builder */
        return new PanelLayout(
            this.header,
            this.background,
            this.buildLayout())
            .build();
    }

    /** Compute positions of items in specific layout. */
    protected Arrangement buildLayout() {
        /* Layout items in list */
        Arrangement list = new Arrangement(0, this.itemSpacing);
        list.wrap = this.columns != 2;
        // Items start at index 2, after the background and the header.
        for (var i = 2; i < this.children.size(); i++) {
            var item = this.children.get(i);
            /* Hidden items are added only when includeHidden is set */
            if (item.isVisible() || this.includeHidden) {
                list.add(item);
            }
        }
        return list.build();
    }
}
