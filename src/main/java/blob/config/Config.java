package blob.config;

import blob.frame.Frame;
import blob.task.TaskQueue;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The configuration of a mixer's data tree: the queue its changes are made on, its state and
 * its root frame (null while the mixer has none).
 */
public final class Config {
    private final TaskQueue queue;
    /**
     * One state per config, made with it; getState returns this same instance every time.
     */
    private final ConfigState state = new ConfigState();
    private Frame rootFrame;

    public Config(TaskQueue queue) {
        this.queue = queue;
    }

    public TaskQueue getQueue() {
        return queue;
    }

    public ConfigState getState() {
        return state;
    }

    public Frame getRootFrame() {
        return rootFrame;
    }

    /**
     * Marks a field as a tunable setting.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Value {
    }
}
