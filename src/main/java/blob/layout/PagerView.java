package blob.layout;

import blob.app.AppContext;
import blob.property.Property;
import blob.property.PropertyListener;
import blob.compose.Box;
import blob.compose.Overlay;
import blob.compose.Arrangement;
import blob.data.Properties;
import blob.node.LayoutNode;
import blob.task.UiTask;
import blob.widget.Container;
import blob.widget.Widget;
import blob.widget.PageSelector;
import blob.widget.TabItem;

/** Shows a pager above the selected page. */
public final class PagerView extends Container implements PropertyListener {
    /** Factory to initialize contained page. */
    public interface PageFactory {
        /** Load page view. */
        public Container createPage(int index);
        /** Refresh if page is shown. */
        public void refresh();
    }

    /** Holder for picking between options. */
    private final PageSelector pager;
    /** Holder for the background. */
    private final Background background = new Background(this.context);

    /** Factory for the pages. */
    private final PageFactory factory;
    /** Currently shown page. */
    private Widget currentPage;

    /** Index of the selected page. */
    private final Property<Integer> selectedIndex = Properties.create(0);

    public PagerView(AppContext ac, TabItem[] items, PageFactory pages) {
        super(ac);
        this.factory = pages;

        // The listener is registered before the selector binds, so any change made by the binding
        // also triggers selectPage.
        this.selectedIndex.addListener(this);
        this.pager = new PageSelector(ac, items);
        this.pager.bind(this.selectedIndex);
    
        this.addChild(this.background);
        this.addChild(this.pager);
    }

    /** Reset selection to the first page. */
    public final void resetSelection() {
        // A null source marks the change as not coming from a particular view.
        this.selectedIndex.set(0, null);
    }

    /** Show the page for the given index. */
    private void selectPage(final Integer item) {
        // Scheduled rather than run at once, so a page switch from a selection callback happens
        // after that callback returns.
        new UiTask(() -> {
            // Only one page is ever a child; the old one is removed before the factory builds the
            // replacement.
            if (this.currentPage != null) {
                this.removeChild(this.currentPage);
            }

            this.currentPage = this.factory.createPage(item);

            this.addChild(this.currentPage);
            // The page is refreshed only after the view has been laid out once.
            if (this.width > 0) {
                this.factory.refresh();
            }
        }).schedule();
    }

    @Override
    public final LayoutNode layoutContent() {
        // Until a page has been created, only the pager is shown.
        if (this.currentPage == null) return this.pager;
        /* Show the pager above the page only while it is active */
        if (this.pager.isActive()) {
            // The page's width sets the pager's content width. For example, a 900-wide page in a
            // 600-wide view gives the pager 600.
            var pageWidth = this.currentPage
                .getPreferredSize().x;
            /* Never wider than this view */
            if (this.width > 0) {
                pageWidth = Math.min(this.width, pageWidth);
            }
            this.pager.setContentWidth(pageWidth);

            final var layout = new Arrangement(0, 0);
                layout.add(this.pager);

            layout.add(new Overlay(
                new Box(this.currentPage).build(),
                this.background).build());

            return layout.build();
        }
        // When the pager is inactive, the page fills the view on its own.
        return this.currentPage;
    }

    @Override
    public final void dataChanged(Object value, Object source) {
        // The value always comes from the Integer-typed selectedIndex property.
        this.selectPage((Integer) value);
    }
}
