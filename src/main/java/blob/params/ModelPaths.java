package blob.params;

import blob.channel.Channel;

/**
 * Text paths of the parameters of one channel (its range, index and layout).
 */
public abstract class ModelPaths {
    protected final Channel model;

    /**
     * The channel is fixed for this object's life.
     */
    protected ModelPaths(Channel model) {
        this.model = model;
    }
}
