package blob.windowing;

import org.lwjgl.glfw.GLFW;

/** GLFW window callbacks that libGDX does not pass on. */
public final class WindowCallbacks {

    private WindowCallbacks() {}

    public static void setContentScaleCallback(long window, ContentScaleListener listener) {
        // GLFW keeps one content-scale callback per window, so a new call replaces the earlier
        // listener.
        GLFW.glfwSetWindowContentScaleCallback(window, listener::onContentScale);
    }
}
