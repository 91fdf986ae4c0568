package blob.widget;

import blob.app.AppContext;
import blob.control.TextButton;
import blob.geom.Vec2;
import blob.property.Property;
import blob.ui.Dimens;

/** A row of tabs; the selected one is the value of the bound property. */
public class PageSelector extends Container {

    private final TextButton[] tabs;

    private float contentWidth;

    public PageSelector(AppContext app, TabItem[] items) {
        super(app);
        tabs = new TextButton[items.length];
        for (int i = 0; i < items.length; i++) {
            // A tab's item id is its index, so the bound property holds tab indexes.
            tabs[i] = new TextButton(app, items[i].label, i);
            addChild(tabs[i]);
        }
    }

    /** Selects the property's tab, and sets the property when a tab is clicked. */
    public void bind(Property<Integer> selected) {
        // A clicked tab sets the property with this selector as the source.
        for (TextButton tab : tabs) tab.clickListener = i -> selected.set(i, this);
        selected.addListener((value, source) -> select(value));
        // Shows the current value at once, without waiting for a change.
        select(selected.get());
    }

    /** Whether there is more than one tab to choose from. */
    public boolean isActive() {
        return tabs.length > 1;
    }

    /** The width the tabs share, from the left; 0 for the whole width. */
    public void setContentWidth(float width) {
        contentWidth = width;
    }

    private void select(int index) {
        for (TextButton tab : tabs) tab.setSelected(tab.itemId == index);
    }

    @Override public Vec2 getPreferredSize() {
        // Overwrites preferredSize. A width of 0 asks for none.
        return preferredSize.set(contentWidth, Dimens.rowHeight);
    }

    @Override public void layout() {
        // With a content width of 300, a width of 400 and 3 tabs, each tab gets 100. max(1, …)
        // keeps an empty selector from dividing by zero.
        final float w = (contentWidth > 0 ? Math.min(contentWidth, width) : width) / Math.max(1, tabs.length);
        for (int i = 0; i < tabs.length; i++) tabs[i].setBounds(x + i * w, y, w, height);
    }
}
