/*
 * An interface whose get() supplies a value of type T on demand.
 */
package blob.util;

@FunctionalInterface
public interface Provider<T> {
    T get();
}
