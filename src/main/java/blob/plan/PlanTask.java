package blob.plan;

import blob.services.ServiceContext;
import blob.source.Source;

/**
 * Makes the plan of one source; its steps act through the handle of the source's context.
 */
public abstract class PlanTask<S extends Source<?>> {
    protected final S source;
    protected final ServiceContext context;

    protected PlanTask(S source) {
        this.source = source;
        // Read once here, so the task keeps the context the source's factory held when the task
        // was made.
        this.context = source.factory.context;
    }

    protected final Plan.Step createStep(String target, Object handle) {
        return new Plan.Step(target, handle);
    }

    public abstract Plan createPlan();
}
