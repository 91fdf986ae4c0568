package blob.channel;

import blob.app.AppContext;
import blob.core.AppCore;

/**
 * A channel action on a channel of its own; with autoSelect it takes the channel selected in the
 * app when it starts without one.
 */
public final class FixedChannelAction extends ChannelAction {
    public boolean autoSelect = true;

    public FixedChannelAction(AppContext context) {
        super("fixedCH", context);
    }

    @Override
    protected void onAttach() {
        AppCore app = context.environment == null ? null : context.environment.getApp();
        // Only fills a channel that is unset, so a chosen one stays. indexOf gives -1 when the
        // selected channel is not listed, which leaves the channel unset.
        if (autoSelect && channel < 0 && app != null && app.selection.channel.get() != null)
            channel = app.channels.indexOf(app.selection.channel.get());
        super.onAttach();
    }
}
