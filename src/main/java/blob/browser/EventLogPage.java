/*
 * Shows a popup listing the application's event log, with the last-stored entry on top. The
 * entries are read once in the constructor. Each becomes a non-wrapping, right-aligned toggle
 * button labelled with its time and message, so events logged later only appear when the page is
 * opened again.
 */
package blob.browser;

import blob.app.AppContext;
import blob.controls.ToggleButton;
import blob.ui.Dimens;
import blob.list.ListView;
import blob.log.EventLog;
import blob.popup.ChoicePopup;
import blob.ui.AppState;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Lists the logged events, newest first.
 */
public final class EventLogPage
        extends ChoicePopup {
    private final ListView<String, ToggleButton>
            entryList =
            new ListView<>(context);

    /**
     * Construct the event list.
     */
    public EventLogPage(
            final AppContext ac) {
        super(ac);
        setTitle("Event Log");

        // list in reverse order.
        final SimpleDateFormat df =
                new SimpleDateFormat(
                        "HH:mm:ss",
                        Locale.US);
        final LinkedList<EventLog.Entry>
                events =
                new AppState(ac)
                        .app.eventLog.entries;
        final int len = events.size();
        // Walks from the last index down to 0, so the last-stored entry is listed first.
        for (int i = len - 1; i >= 0; --i) {
            final EventLog.Entry event =
                    events.get(i);
            // An event at 14:05:09 with message "Connected" becomes "14:05:09 Connected".
            final String timestamp =
                    df.format(event.time);
            final String str =
                    timestamp + " " + event.message;
            final ToggleButton entry =
                    new ToggleButton(ac, "");
            entry.label.wrap = false;
            entry.label.setAlignment(com.badlogic.gdx.utils.Align.right);
            entry.setLabel(str);
            entryList.addView(entry);
        }

        addChild(entryList);
    }

    @Override
    public final float maxContentWidth(
            final float w1, final float h1) {
        // Always seven column widths wide, whatever width is offered.
        return 7 * Dimens.columnWidth;
    }

    @Override
    public final float maxContentHeight(
            final float w1, final float h1) {
        // Fixed at 450 units, independent of the offered height.
        return Dimens.unit * 450;
    }

    @Override
    public final void layoutChildren(
            final float x1, final float y1,
            final float x2, final float y2) {
        entryList.setBounds(x1, y1, x2, y2);
    }
}
