package blob.input;

/**
 * The input processor of the desktop window.
 */
public final class DesktopInputHandler extends InputHandler {
}
