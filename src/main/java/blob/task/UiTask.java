package blob.task;

import com.badlogic.gdx.Gdx;

/** Work for the render thread, where the widget tree lives. */
public final class UiTask {

    /** The render thread; set when the stage is made. */
    public static volatile Thread renderThread;

    private final Runnable runnable;

    public UiTask(Runnable runnable) {
        this.runnable = runnable;
    }

    /** Runs at once on the render thread, from any other thread at the start of the next frame. */
    public void execute() {
        // Until renderThread is set, every call is scheduled.
        if (Thread.currentThread() == renderThread) runnable.run();
        else schedule();
    }

    /** Runs at the start of the next frame. */
    public void schedule() {
        // libGDX runs posted runnables on the render thread before the next frame renders.
        Gdx.app.postRunnable(runnable);
    }
}
