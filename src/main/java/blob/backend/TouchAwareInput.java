package blob.backend;

import blob.display.Display;
import blob.touch.TouchService;

import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

/**
 * The window's input, for a display that may have a touch screen. The touch driver's touches would
 * arrive here; without the driver (null) the window takes mouse and keyboard only.
 */
public class TouchAwareInput extends DefaultLwjgl3Input {

    /**
     * Only the window is passed on; events come through libGDX's default input handling.
     */
    public TouchAwareInput(Lwjgl3Window window, Display display, TouchService touch) {
        super(window);
    }
}
