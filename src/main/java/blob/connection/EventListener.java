/*
 * Event dispatcher that the engine creates as its connection. Both dispatch and broadcast accept
 * any event and values and do nothing.
 */
package blob.connection;

import blob.engine.Engine;
import blob.events.EventDispatcher;

public final class EventListener extends EventDispatcher {

    private final Engine session;

    public EventListener(final Engine session) {
        this.session = session;
    }

    @Override
    public final void dispatch(int event, int... values) {

    }

    @Override
    public final void broadcast(int event, int... values) {

    }
}
