package blob.input;

import com.badlogic.gdx.InputMultiplexer;

/**
 * The window's input processor: hands each event to its processors in turn, the stage among them.
 */
public class InputHandler extends InputMultiplexer {
}
