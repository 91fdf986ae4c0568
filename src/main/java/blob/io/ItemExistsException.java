package blob.io;

import java.io.IOException;

/**
 * An item of that name already exists.
 */
public class ItemExistsException extends IOException {

  /**
   * Being an IOException, it can be caught apart from other I/O failures or together with them.
   */
  public ItemExistsException(String message) {
    super(message);
  }
}
