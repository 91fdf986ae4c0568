package blob.sessions;

/**
 * A session of an engine on a route.
 */
public class Session {

    /**
     * A session with nothing of its own.
     */
    public static final class Basic extends Session {
    }
}
