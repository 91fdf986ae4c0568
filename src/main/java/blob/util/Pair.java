/*
 * Mutable holder of two values in public fields; the no-argument constructor leaves both null.
 */
package blob.util;

public class Pair<A, B> {

  public A first;
  public B second;

  public Pair() {
  }

  public Pair(A first, B second) {
    this.first = first;
    this.second = second;
  }
}
