package blob.display;

/**
 * The screen the program shows on.
 */
public final class Display {
}
