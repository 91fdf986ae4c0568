/*
 * Groups one-method function types whose type parameters put the result first; three map an input
 * to a result, and one consumes two values.
 */
package blob.function;

/**
 * One-method function types; the result type comes first.
 */
public final class Functions {

  @FunctionalInterface
  public interface Converter<T, I> {
    T get(I input);
  }

  @FunctionalInterface
  public interface Factory<T, I> {
    T get(I input);
  }

  @FunctionalInterface
  public interface Mapper<T, I> {
    T get(I input);
  }

  @FunctionalInterface
  public interface BiCallback<A, B> {
    void exec(A first, B second);
  }
}
