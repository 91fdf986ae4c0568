package blob.consoles;

/**
 * A progress report of a running mixer search.
 */
public class SearchUpdate {
}
