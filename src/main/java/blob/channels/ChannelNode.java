/*
 * Plan task for one ChannelSource. Its plan has one step, built from the source's path description
 * and the context handle, and it declares no dependencies.
 */
package blob.channels;

import blob.plan.Plan;
import blob.plan.PlanDependency;
import blob.plan.PlanTask;

final class ChannelNode extends PlanTask<ChannelSource> {

    public ChannelNode(final ChannelSource source) {
        super(source);
    }

    @Override
    public final Plan createPlan() {
        final Plan plan = new Plan();

        plan.addStep(createStep(source.pathBuilder.describe(), context.handle));
        plan.dependencies = new PlanDependency[] {};

        return plan;
    }
}
