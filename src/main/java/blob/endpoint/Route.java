package blob.endpoint;

import blob.http.Request;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A handler method bound to the object it runs on.
 */
public final class Route {
    /**
     * The request of the route that runs on this thread.
     */
    public static final ThreadLocal<Request> current = new ThreadLocal<>();

    public final Method method;
    private final Object target;

    public Route(Object target, Method method) {
        this.target = target;
        this.method = method;
        // setAccessible lets handler methods that are not public be invoked.
        method.setAccessible(true);
    }

    public Object invoke(Object[] args) throws InvocationTargetException, IllegalAccessException {
        // args[0] must be the Request; any other type makes this cast throw.
        current.set((Request) args[0]);
        try {
            return method.invoke(target, args);
        } finally {
            // Removed even when the handler throws, so a pooled thread does not keep a stale
            // request.
            current.remove();
        }
    }
}
