package blob.params;

import blob.model.Model;

/**
 * Text paths of the parameters of the channel a model stands for.
 */
public abstract class ModelPaths {
    protected final Model<?> model;

    protected ModelPaths(Model<?> model) {
        this.model = model;
    }
}
