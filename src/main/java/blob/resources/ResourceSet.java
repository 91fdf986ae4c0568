package blob.resources;

/** The resources (images, fonts) the application's layout items are built with. */
public final class ResourceSet {
}
