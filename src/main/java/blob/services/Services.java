package blob.services;

import blob.host.Host;
import blob.layoutcontrol.LayoutController;

/** What the window's screens are given besides the app: the makers of their controllers. */
public final class Services {
	/**
	 * Each call makes a new controller for the host it is given.
	 */
	public final LayoutFactory layoutFactory = LayoutController::new;

	/** Makes the controller of a shown layout. */
	public interface LayoutFactory {
		LayoutController create(Host host);
	}
}
