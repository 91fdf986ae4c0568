/*
 * Yes-or-no test on a path string, used as a request's route.
 */
package blob.routing;

public interface PathPredicate {
    boolean test(String path);
}
