package blob.app;

import blob.resources.ResourceSet;

/** The running application as layouts see it: the resources their items are built with. */
public interface Application {
	ResourceSet getResources();
}
