/*
 * Registers one route in a RouteTable from a handler method reference, and can tie it to a
 * property or observable list so its answer is pushed again on change. Each handle method passes
 * the handler to add, which builds the RouteEntry through toRoute and, when a value or list was
 * given, attaches a listener calling table.push for that entry. Fields keep their values after a
 * handle call.
 */
package blob.server;

import blob.dispatch.RouteEntry;
import blob.dispatch.RouteTable;
import blob.endpoint.Route;
import blob.handler.Functions;
import blob.lists.ListListener;
import blob.lists.ObservableList;
import blob.property.Property;
import blob.property.PropertyListener;

import java.io.Serializable;
import java.lang.invoke.MethodType;
import java.lang.invoke.SerializedLambda;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers one route: set path, optionally a value it follows, then a handler method reference.
 * The handler's own method is read from the reference, so its annotations and parameters count.
 */
public final class RouteBuilder {
    public String path;
    private final RouteTable table;
    private final String method;
    private Property<?> value;
    private ObservableList<?> list;
    private boolean broadcast;

    public RouteBuilder(RouteTable table, String method) {
        this.table = table;
        this.method = method;
    }

    /**
     * Websockets that call the route get its answer again when value changes; with broadcast set,
     * every open websocket does.
     */
    public RouteBuilder subscribe(Property<?> value, boolean broadcast) {
        this.value = value;
        this.broadcast = broadcast;
        return this;
    }

    /**
     * Websockets that call the route get its answer again when list changes.
     */
    public RouteBuilder subscribeTo(ObservableList<?> list) {
        this.list = list;
        return this;
    }

    public void handle(Functions.Action handler) {
        add(handler);
    }

    public <A> void handleWithArg(Functions.Callback<A> handler) {
        add(handler);
    }

    public <A, B> void handleWithTwoArgs(Functions.BiCallback<A, B> handler) {
        add(handler);
    }

    public <A, B, C> void handleWithThreeArgs(Functions.TriFunction<A, B, C> handler) {
        add(handler);
    }

    private void add(Serializable handler) {
        RouteEntry entry = new RouteEntry(path, method, toRoute(handler));
        table.add(entry);
        // Without a subscription the entry gets no subscriber set, broadcast flag or unsubscribe
        // action.
        if (value == null && list == null)
            return;
        // A ConcurrentHashMap key set, which can be changed while it is being iterated.
        entry.subscribers = ConcurrentHashMap.newKeySet();
        entry.broadcast = broadcast;
        // When both a value and a list are set, only the value is followed.
        if (value != null) {
            @SuppressWarnings("unchecked")
            Property<Object> property = (Property<Object>) value;
            PropertyListener<Object> listener = (v, source) -> table.push(entry);
            property.addListener(listener);
            entry.unsubscribe = () -> property.removeListener(listener);
        } else {
            ListListener listener = new ListListener() {
                @Override
                public void onChanged(ObservableList src) {
                    table.push(entry);
                }
            };
            list.addListener(listener);
            entry.unsubscribe = () -> list.removeListener(listener);
        }
    }

    private static Route toRoute(Serializable handler) {
        try {
            // A serializable lambda or method reference has a synthetic writeReplace that returns
            // its SerializedLambda, naming the implementing class, method and descriptor.
            Method writeReplace = handler.getClass().getDeclaredMethod("writeReplace");
            writeReplace.setAccessible(true);
            SerializedLambda lambda = (SerializedLambda) writeReplace.invoke(handler);
            // Loaded through the handler's own class loader without initialising the class.
            Class<?> owner = Class.forName(lambda.getImplClass().replace('/', '.'), false,
                    handler.getClass().getClassLoader());
            // The name alone does not tell overloads apart, so the descriptor built from return
            // and parameter types must match too, such as (I)V for a void method taking an int. A
            // bound reference like obj::m captures obj as argument 0, which becomes the route's
            // target; a static reference captures nothing and gets null.
            for (Method m : owner.getDeclaredMethods()) {
                if (m.getName().equals(lambda.getImplMethodName()) && MethodType.methodType(m.getReturnType(),
                        m.getParameterTypes()).toMethodDescriptorString().equals(lambda.getImplMethodSignature()))
                    return new Route(lambda.getCapturedArgCount() > 0 ? lambda.getCapturedArg(0) : null, m);
            }
            throw new IllegalArgumentException("No method " + lambda.getImplMethodName());
        } catch (ReflectiveOperationException e) {
            // Reached when there is no writeReplace, so the handler is not a serializable lambda,
            // or when the implementing class cannot be loaded.
            throw new IllegalArgumentException("Not a method reference", e);
        }
    }
}
