package blob.util;

import blob.function.Functions;
import java.util.Iterator;

/**
 * Converts elements of type I to elements of type T on the fly.
 *
 * <p>
 *     {@link #remove()} is not supported.
 * </p>
 */
public final class ConvertingIterator<T, I> implements Iterator<T> {

  /**
   * Taken once at construction, so later changes to the iterable's contents show through this
   * iterator as far as its own iterator allows.
   */
  private final Iterator<I> source;
  private final Functions.Converter<T, I> converter;

  public ConvertingIterator(Iterable<I> iterable, Functions.Converter<T, I> converter) {
    this.source = iterable.iterator();
    this.converter = converter;
  }

  @Override
  public final boolean hasNext() {
    return source.hasNext();
  }

  @Override
  public final T next() {
    // Conversion is lazy: the converter runs once per next() call, on the element just taken from
    // the source.
    return converter.get(source.next());
  }
}
