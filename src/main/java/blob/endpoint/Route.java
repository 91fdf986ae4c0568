package blob.endpoint;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A handler method bound to the object it runs on.
 */
public final class Route {
    public final Method method;
    private final Object target;

    public Route(Object target, Method method) {
        this.target = target;
        this.method = method;
        method.setAccessible(true);
    }

    public Object invoke(Object[] args) throws InvocationTargetException, IllegalAccessException {
        return method.invoke(target, args);
    }
}
