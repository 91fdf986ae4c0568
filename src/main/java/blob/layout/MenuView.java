/*
 * Flattens a menu tree into a set of square buttons drawn over a background, and passes each
 * button selection on to one click listener. setMenu rebuilds the buttons on a UiTask, and
 * layoutContent sizes and arranges them on each layout pass.
 */
package blob.layout;

import blob.app.AppContext;
import blob.ui.ClickListener;
import blob.ui.Dimens;
import blob.compose.Box;
import blob.compose.Overlay;
import blob.compose.Arrangement;
import blob.menu.MenuButton;
import blob.menu.MenuItem;
import blob.menu.MenuListener;
import blob.node.LayoutNode;
import blob.task.UiTask;
import blob.widget.Container;
import blob.widget.Widget;

import java.util.ArrayList;
import java.util.List;

/// Menu that shows the leaf items of a menu tree as buttons
public final class MenuView extends Container implements MenuListener {
    /**
     * The background is added as the first child in the constructor, and setMenu removes only the
     * buttons held in items, so it survives every rebuild.
     */
    private final Background background = new Background(this.context);
    private final List<MenuButton> items = new ArrayList<>();
    /**
     * Assigned by the owner, and menuItemSelected calls it without a check, so it must be set
     * before any button can be selected.
     */
    public ClickListener listener;

    public MenuView(AppContext ac) {
        super(ac);
        this.addChild(this.background);
    }

    /** Set root menu container */
    public final void setMenu(MenuItem menu) {
        new UiTask(() -> {
            // Old buttons leave both the child list and items before new ones are added, so
            // repeated calls do not accumulate buttons.
            this.removeChildren(this.items);
            this.items.clear();
            addItems(menu.children);
            if (this.width > 0) {
                this.invalidateLayout();
            }
        }).execute();
    }

    /**
     * Depth first: a group adds only its descendants, never a button of its own, so [A, G[B, C]]
     * gives buttons A, B, C in that order; only type 0 leaves with a label become buttons.
     */
    private void addItems(List<MenuItem> tree) {
        for (var item : tree) {
            /* Recurse into nested groups */
            if (!item.children.isEmpty()) {
                addItems(item.children);
                continue;
            }

            switch (item.type) {
                case 0: /* normal button */
                    if (item.label != null) {
                        var button = item.create(this.context);
                        button.setMenuListener(this);
                        items.add(button);
                        this.addChild(button);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final LayoutNode layoutContent() {
        final var localHeight = this.height;
        final var layout = new Arrangement(1, Dimens.spacing);

        for (var w : items) {
            // Each button is square with the view's current height as its side, so a height of 48
            // gives 48x48 buttons.
            w.setSize(localHeight, localHeight);
            layout.add(w);
        }
        /* Items over the background */
        return new Overlay(
                        new Box(layout.build()).build(),
                        this.background).build();
    }

    @Override
    public final void menuItemSelected(int index, Widget item) {
        listener.onClick(index);
    }
}
