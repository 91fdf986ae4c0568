/*
 * Wraps a JsonNode so that reads, iteration, size and copy go straight to the delegate, while each
 * overridden put, putAll and remove method first changes the delegate and then calls the
 * ChangeListener with the wrapper and the affected key. Because the report comes after the write,
 * the listener sees the new state when it reads the node back. Write methods return the wrapper
 * rather than the delegate, so chained writes stay reported. If the delegate throws, the listener
 * is not called for that write.
 */
package blob.util;

import blob.json.JsonArray;
import blob.json.JsonNode;
import java.util.Iterator;
import java.util.Map;
import java.util.Spliterator;
import java.util.function.Consumer;

/**
 * Delegates to another node and reports every write to a listener.
 */
public final class ObservableBundle extends JsonNode {

  /**
   * Holds the data; the wrapper keeps none of its own, so any change made to this node directly
   * goes unreported.
   */
  private final JsonNode delegate;
  /**
   * Not checked for null by the constructor, so with null the first write changes the delegate and
   * then throws NullPointerException.
   */
  private final ChangeListener listener;

  public ObservableBundle(JsonNode delegate, ChangeListener listener) {
    this.delegate = delegate;
    this.listener = listener;
  }

  @Override
  public final JsonNode copy() {
    // The copy comes from the delegate and is not wrapped, so writes to it reach no listener.
    return delegate.copy();
  }

  @Override
  public final JsonNode getObject(String key) {
    return delegate.getObject(key);
  }

  @Override
  public final JsonNode put(String key, boolean value) {
    delegate.put(key, value);
    // Returning this rather than the delegate result keeps a chain such as put(a).put(b) going
    // through the wrapper, giving one report per call.
    listener.valueUpdated(this, key);
    return this;
  }

  @Override
  public final JsonArray getValue(String key) {
    return delegate.getValue(key);
  }

  @Override
  public final String getString(String key, String def) {
    return delegate.getString(key, def);
  }

  @Override
  public final JsonNode[] getObjectArray(String key, JsonNode[] def) {
    return delegate.getObjectArray(key, def);
  }

  @Override
  public final JsonNode putStringArray(String key, String[] values) {
    delegate.putStringArray(key, values);
    listener.valueUpdated(this, key);
    return this;
  }

  @Override
  public final Spliterator<Map.Entry<String, JsonArray>> spliterator() {
    return delegate.spliterator();
  }

  @Override
  public final boolean getBoolean(String key, boolean def) {
    return delegate.getBoolean(key, def);
  }

  @Override
  public final String[] getStringArray(String key, String[] def) {
    return delegate.getStringArray(key, def);
  }

  @Override
  public final JsonNode put(String key, int value) {
    delegate.put(key, value);
    listener.valueUpdated(this, key);
    return this;
  }

  @Override
  public final JsonNode putIntArray(String key, int[] values) {
    delegate.putIntArray(key, values);
    listener.valueUpdated(this, key);
    return this;
  }

  @Override
  public final JsonNode put(String key, long value) {
    delegate.put(key, value);
    listener.valueUpdated(this, key);
    return this;
  }

  @Override
  public final int getInt(String key, int def) {
    return delegate.getInt(key, def);
  }

  @Override
  public final int[] getIntArray(String key, int[] def) {
    return delegate.getIntArray(key, def);
  }

  @Override
  public final JsonNode put(String key, float value) {
    delegate.put(key, value);
    listener.valueUpdated(this, key);
    return this;
  }

  @Override
  public final JsonNode putObject(String key, JsonNode value) {
    delegate.putObject(key, value);
    listener.valueUpdated(this, key);
    return this;
  }

  @Override
  public final void forEach(Consumer<? super Map.Entry<String, JsonArray>> action) {
    // Iteration runs on the delegate, so this wrapper's listener is not involved in it.
    delegate.forEach(action);
  }

  @Override
  public final Map<String, JsonArray> getValues() {
    return delegate.getValues();
  }

  /**
   * A new object made here is not stored, so nothing is reported.
   */
  @Override
  public final JsonNode getObjectOrNew(String key) {
    return delegate.getObjectOrNew(key);
  }

  @Override
  public final long getLong(String key, long def) {
    return delegate.getLong(key, def);
  }

  /**
   * Reports each merged key.
   */
  @Override
  public final JsonNode putAll(JsonNode other) {
    delegate.putAll(other);
    // Keys come from the other node, so an empty other node merges nothing and produces no
    // reports, while three keys produce three calls.
    for (String key : other.getValues().keySet()) {
      listener.valueUpdated(this, key);
    }
    return this;
  }

  @Override
  public final JsonNode put(String key, JsonArray value) {
    delegate.put(key, value);
    listener.valueUpdated(this, key);
    return this;
  }

  @Override
  public final Iterator<Map.Entry<String, JsonArray>> iterator() {
    return delegate.iterator();
  }

  @Override
  public final int size() {
    return delegate.size();
  }

  @Override
  public final float getFloat(String key, float def) {
    return delegate.getFloat(key, def);
  }

  @Override
  public final JsonNode putString(String key, String value) {
    delegate.putString(key, value);
    listener.valueUpdated(this, key);
    return this;
  }

  @Override
  public final int removeInt(String key, int def) {
    // The listener is called even when the key was absent and the default came back, so a report
    // does not prove that anything changed.
    int value = delegate.removeInt(key, def);
    listener.valueUpdated(this, key);
    return value;
  }

  @Override
  public final boolean removeBoolean(String key, boolean def) {
    boolean value = delegate.removeBoolean(key, def);
    listener.valueUpdated(this, key);
    return value;
  }

  @Override
  public final String removeString(String key, String def) {
    String value = delegate.removeString(key, def);
    listener.valueUpdated(this, key);
    return value;
  }

  @Override
  public final <T> T remove(String key, T def, Class<T> type) {
    T value = delegate.remove(key, def, type);
    listener.valueUpdated(this, key);
    return value;
  }

  /**
   * Called after each put or remove on the wrapper, with the key that was written.
   */
  public interface ChangeListener {
    void valueUpdated(JsonNode node, String name);
  }

}
