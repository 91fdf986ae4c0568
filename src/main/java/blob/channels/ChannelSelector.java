package blob.channels;

import blob.app.AppContext;
import blob.channel.Channel;
import blob.compose.Arrangement;
import blob.controls.ToggleButton;
import blob.node.LayoutNode;
import blob.property.Property;
import blob.ui.Dimens;
import blob.widget.Container;

import java.util.List;

/** One toggle per channel, named after it, flowing in rows; each toggle can be bound to a property. */
public class ChannelSelector extends Container {

    private final ToggleButton[] toggles;

    public ChannelSelector(AppContext app, List<Channel> channels) {
        super(app);
        toggles = new ToggleButton[channels.size()];
        for (int i = 0; i < toggles.length; i++) {
            final Channel channel = channels.get(i);
            final String name = channel.settings.name.get();
            // An unnamed channel shows "Mix" with its index counted from 1, so index 0 gives "Mix
            // 1".
            toggles[i] = new ToggleButton(app, name.isEmpty() ? "Mix " + (channel.info.index + 1) : name);
            toggles[i].preferredSize.set(Dimens.columnWidth, Dimens.rowHeight);
            addChild(toggles[i]);
        }
    }

    /** Toggle i shows and sets property i. */
    public void bindSelection(Property<Boolean>[] selection) {
        // selection needs at least as many entries as there are toggles.
        for (int i = 0; i < toggles.length; i++) toggles[i].bind(selection[i]);
    }

    /** The toggles stay inside the selector: rows get lower when they would not all fit. */
    @Override public void layout() {
        // With width 300, column 90 and padding 10, (310) / (100) gives 3 per row. There is always
        // at least 1, even when the selector is narrower than one column.
        final int perRow = Math.max(1, (int) ((width + Dimens.padding) / (Dimens.columnWidth + Dimens.padding)));
        // Rounds up: 7 toggles at 3 per row take 3 rows.
        final int rows = (toggles.length + perRow - 1) / perRow;
        // Shares the height among the rows, capped at rowHeight. Math.max(1) avoids dividing by
        // zero when there are no toggles.
        final float row = Math.min(Dimens.rowHeight, (height + Dimens.padding) / Math.max(1, rows) - Dimens.padding);
        // A negative share is kept at 0.
        for (ToggleButton toggle : toggles) toggle.preferredSize.set(Dimens.columnWidth, Math.max(0, row));
        super.layout();
    }

    @Override public LayoutNode layoutContent() {
        final Arrangement rows = new Arrangement(1, Dimens.padding);
        rows.wrap = true;
        for (ToggleButton toggle : toggles) rows.add(toggle);
        return rows;
    }
}
