package blob.asw;

import blob.app.AppContext;

/**
 * Static entry point that forwards messages to {@link #handler}.
 */
public final class MessageBus {

    @interface Level {

    }

    /** The sink that receives reported messages. */
    public static MessageSink handler;

    /** Forwards the message to {@link #handler}. */
    public static void report(AppContext aContext, String message, @Level int level) {

        // Throws NullPointerException if no handler has been set.
        handler.report(aContext, message, level);
    }
}
