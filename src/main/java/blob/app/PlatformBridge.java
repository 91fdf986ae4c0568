package blob.app;

import blob.input.InputHandler;
import blob.launch.LaunchOptions;
import blob.logging.Logger;

/**
 * What the application needs of the platform it runs on: its start and end, its input, its
 * logger and its launch options.
 */
public interface PlatformBridge {

    /** Called when the window is there, before the application's context starts. */
    void initialize();

    /** Called once the context has started. */
    void onStarted();

    InputHandler getInputProcessor();

    Logger getLogger();

    LaunchOptions getSettings();

    /** Stops the services running in the background, before the platform is disposed. */
    void stopServices();

    /**
     * Comes after stopServices, so the background services have already stopped.
     */
    void dispose();
}
