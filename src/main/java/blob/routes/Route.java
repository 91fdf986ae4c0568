package blob.routes;

/**
 * A route an engine offers.
 */
public class Route {
}
