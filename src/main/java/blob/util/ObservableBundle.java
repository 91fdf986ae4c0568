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

  private final JsonNode delegate;
  private final ChangeListener listener;

  /**
   * Every put overload forwards to the delegate first and only then notifies, so a listener
   * reading back the key sees the new value.
   */
  public ObservableBundle(JsonNode delegate, ChangeListener listener) {
    this.delegate = delegate;
    this.listener = listener;
  }

  @Override
  public final JsonNode copy() {
    // The copy comes from the delegate and is not wrapped, so writes to it are not reported.
    return delegate.copy();
  }

  @Override
  public final JsonNode getObject(String key) {
    return delegate.getObject(key);
  }

  @Override
  public final <T> T get(String key, T def, Class<T> type) {
    return delegate.get(key, def, type);
  }

  @Override
  public final JsonNode put(String key, boolean value) {
    delegate.put(key, value);
    // The listener receives this wrapper, not the delegate, so further writes made through it are
    // reported as well.
    listener.valueUpdated(this, key);
    return this;
  }

  @Override
  public final JsonArray getArray(String key) {
    return delegate.getArray(key);
  }

  @Override
  public final String getString(String key, String def) {
    return delegate.getString(key, def);
  }

  @Override
  public final String optString(String key, String def) {
    return delegate.optString(key, def);
  }

  @Override
  public final JsonNode[] getObjects(String key, JsonNode[] def) {
    return delegate.getObjects(key, def);
  }

  @Override
  public final JsonNode put(String key, String[] values) {
    delegate.put(key, values);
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
  public final String[] getStrings(String key, String[] def) {
    return delegate.getStrings(key, def);
  }

  @Override
  public final boolean optBoolean(String key, boolean def) {
    return delegate.optBoolean(key, def);
  }

  @Override
  public final JsonNode put(String key, int value) {
    delegate.put(key, value);
    listener.valueUpdated(this, key);
    return this;
  }

  @Override
  public final JsonNode put(String key, int[] values) {
    delegate.put(key, values);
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
  public final int[] getInts(String key, int[] def) {
    return delegate.getInts(key, def);
  }

  @Override
  public final JsonNode put(String key, float value) {
    delegate.put(key, value);
    listener.valueUpdated(this, key);
    return this;
  }

  @Override
  public final JsonNode put(String key, JsonNode value) {
    delegate.put(key, value);
    listener.valueUpdated(this, key);
    return this;
  }

  @Override
  public final int optInt(String key, int def) {
    return delegate.optInt(key, def);
  }

  @Override
  public final void forEach(Consumer<? super Map.Entry<String, JsonArray>> action) {
    delegate.forEach(action);
  }

  @Override
  public final Map<String, JsonArray> asMap() {
    return delegate.asMap();
  }

  /**
   * An object created here is inserted by the delegate without a notification.
   */
  @Override
  public final JsonNode getOrCreateObject(String key) {
    return delegate.getOrCreateObject(key);
  }

  @Override
  public final long getLong(String key, long def) {
    return delegate.getLong(key, def);
  }

  /**
   * Merging goes straight to the delegate, fires no notification and returns the delegate's result
   * rather than this wrapper.
   */
  @Override
  public final JsonNode merge(JsonNode other) {
    return delegate.merge(other);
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
  public final JsonNode getObject(String key, JsonNode def) {
    return delegate.getObject(key, def);
  }

  @Override
  public final float getFloat(String key, float def) {
    return delegate.getFloat(key, def);
  }

  @Override
  public final JsonNode put(String key, String value) {
    delegate.put(key, value);
    listener.valueUpdated(this, key);
    return this;
  }

  /**
   * Called after each put on the wrapper, with the key that was written.
   */
  public interface ChangeListener {
    void valueUpdated(JsonNode node, String name);
  }

}
