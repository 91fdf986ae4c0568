package blob.modules;

import blob.datamodel.RouteListener;

/**
 * Told of changes in the data tree while a preset module follows it.
 */
public interface ChangeListener extends RouteListener {
}
