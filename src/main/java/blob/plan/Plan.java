package blob.plan;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of a source's plan, each naming its target, and the plans it waits on.
 */
public final class Plan {
    public final List<Step> steps = new ArrayList<>();
    /**
     * Left null by this class until something sets it.
     */
    public PlanDependency[] dependencies;

    public void addStep(Step step) {
        steps.add(step);
    }

    public static final class Step {
        public final String target;
        public final Object handle;

        /**
         * Package-private, so steps are made through PlanTask.createStep.
         */
        Step(String target, Object handle) {
            this.target = target;
            this.handle = handle;
        }
    }
}
