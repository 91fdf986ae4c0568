/*
 * Holds Callback, a single-method type that consumes one value and returns nothing.
 */
package blob.function;

/**
 * One-argument callbacks.
 */
public final class Callbacks {

  @FunctionalInterface
  public interface Callback<T> {
    void exec(T value);
  }
}
