package blob.asw;

import blob.app.AppContext;

/**
 * Receiver of the messages reported through {@link MessageBus}.
 */
public interface MessageSink {

    /** Report a message at the given level. */
    void report(AppContext aContext, String message, @MessageBus.Level int level);
}
