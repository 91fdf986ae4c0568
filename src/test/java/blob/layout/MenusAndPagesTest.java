/*
 * Drives MenuView, PagerView and PagedLayout on a test stage through TestWindow's run, click and
 * frame helpers. The menu test builds a tree of MenuItems, checks which entries become buttons and
 * checks that a click reports the item's id to the listener. The pager test records each
 * page-factory call across a tab click. The paged-layout test checks the vertical order below the
 * header.
 */
package blob.layout;

import static blob.ui.TestWindow.*;
import static org.junit.jupiter.api.Assertions.*;

import blob.app.AppContext;
import blob.menu.MenuItem;
import blob.text.Label;
import blob.ui.Stage;
import blob.widget.Container;
import blob.widget.TabItem;
import blob.widget.Widget;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

class MenusAndPagesTest {

    @Test void menuViewShowsTheLeavesAsButtonsAndTheirClicksFire() throws Exception {
        final Stage stage = stage();
        final AppContext ac = context();
        final List<Integer> clicks = new ArrayList<>();
        run(() -> {
            final MenuItem root = new MenuItem();
            root.addItem(13, "Default", "cursor", 0);
            root.addItem(2, "Duplicate", "copy", 2);
            // The group has no icon and holds one nested leaf, Move, with id 15.
            root.addItem(0, "Group", null, 0).addItem(15, "Move", "move", 0);
            final MenuView menu = new MenuView(ac);
            // Each click appends the clicked id, so the list shows both which button fired and how
            // many times.
            menu.listener = clicks::add;
            stage.addChild(menu);
            menu.setBounds(0, 0, 400, 40);
            menu.setMenu(root);
            // The first child is left out and only the children after it are treated as buttons.
            final List<Widget> buttons = menu.children.subList(1, menu.children.size());
            // Three leaves are built here, but the assertion expects two buttons, and the second
            // of them fires id 15.
            assertEquals(2, buttons.size(), "one button per plain leaf");
            final Widget move = buttons.get(1);
            assertEquals(move.height, move.width, 0.01f, "square buttons");
            // The click lands five pixels inside the button's corner. The recorded id is checked
            // only after run has returned.
            click(move.x + 5, move.y + 5);
            return null;
        });
        // Only Move's id is recorded, so the click reached exactly one button.
        assertEquals(List.of(15), clicks);
    }

    @Test void pagerSwitchesPagesWithItsTabs() throws Exception {
        final Stage stage = stage();
        final AppContext ac = context();
        final List<Integer> created = new ArrayList<>();
        final PagerView pager = run(() -> {
            final PagerView p = new PagerView(ac, new TabItem[] {new TabItem("A"), new TabItem("B")}, new PagerView.PageFactory() {
                @Override public Container createPage(int index) {
                    created.add(index);
                    final Container page = new Container(ac);
                    page.addChild(new Label(ac, "page " + index));
                    return page;
                }

                @Override public void refresh() {}
            });
            stage.addChild(p);
            p.setBounds(0, 0, 400, 300);
            // After resetSelection and one frame, the factory has been asked only for page 0.
            p.resetSelection();
            return p;
        });
        frame();
        run(() -> {
            assertEquals(List.of(0), created);
            pager.invalidateLayout();
            // Child 1 is taken as the tab strip. A click at three quarters of its width lands on
            // the second of the two tabs, so page 1 is requested.
            final Widget tabs = pager.children.get(1);
            click(tabs.x + tabs.width * 0.75f, tabs.y + 5);
            return null;
        });
        frame();
        run(() -> {
            assertEquals(List.of(0, 1), created);
            // Three children after the switch show that the new page took the old page's place
            // instead of being added beside it.
            assertEquals(3, pager.children.size(), "the old page is replaced");
            return null;
        });
    }

    @Test void pagedLayoutStacksItsItemsBelowTheHeader() throws Exception {
        final AppContext ac = context();
        run(() -> {
            final PagedLayout list = new PagedLayout(ac, "Title");
            final Label a = new Label(ac, "a"), b = new Label(ac, "b");
            list.addChild(a);
            list.addChild(b);
            list.setBounds(0, 0, 300, 300);
            // The header sits above a, and a ends at or before the point where b begins.
            assertTrue(list.header.y < a.y && a.y + a.height <= b.y, "header, then a, then b");
            // After trimItems the layout reports two children.
            list.trimItems();
            assertEquals(2, list.children.size());
            return null;
        });
    }
}
