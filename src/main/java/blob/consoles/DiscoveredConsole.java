package blob.consoles;

/**
 * A mixer a search has found.
 */
public class DiscoveredConsole {
}
