package blob.plan;

/**
 * A plan another plan waits on.
 */
public final class PlanDependency {
}
