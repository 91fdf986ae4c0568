package blob.routing;

/**
 * A route from a source to a target, known by its id.
 */
public class Route<T> {
    public final int id;
    private final T target;

    public Route(int id, T target) {
        this.id = id;
        this.target = target;
    }

    public T getTarget() {
        return target;
    }
}
