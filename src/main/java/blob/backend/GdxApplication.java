package blob.backend;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter;

/**
 * Opens the window and runs the listener in it until the application exits; the constructor returns then.
 * Closing the window calls {@link #close()}, which subclasses can make ask first.
 */
public class GdxApplication extends Lwjgl3Application {

    public GdxApplication(ApplicationListener listener, GdxConfiguration config) {
        // The close hook must be set before the super constructor, which opens the window and
        // returns only when the application exits.
        super(listener, withCloseHook(config.applied()));
    }

    /** Ends the application. */
    public void close() {
        exit();
    }

    private static GdxConfiguration withCloseHook(GdxConfiguration config) {
        config.setWindowListener(new Lwjgl3WindowAdapter() {
            @Override public boolean closeRequested() {
                ((GdxApplication) Gdx.app).close();
                // Returning false keeps the window open; close() decides whether the application
                // ends.
                return false;
            }
        });
        return config;
    }
}
