package blob.backend;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.glutils.HdpiMode;

/** The window's configuration; the public fields are applied when the {@link GdxApplication} starts. */
public class GdxConfiguration extends Lwjgl3ApplicationConfiguration {

    /** The OpenGL versions the program asks for. */
    public enum GlEmulation { ANGLE_GLES20, GL20, GL30 }

    public HdpiMode hdpiMode = HdpiMode.Logical;

    public boolean windowDecorated = true;

    /** Whether OpenGL's debug messages are printed. */
    public boolean debugOutput;

    public void setGlEmulation(GlEmulation emulation, int major, int minor) {
        // GlEmulation's names must match libGDX's GLEmulation constants; valueOf throws
        // IllegalArgumentException otherwise.
        setOpenGLEmulation(GLEmulation.valueOf(emulation.name()), major, minor);
    }

    /** A 1280 by 800 window, at least 640 by 480, drawn in step with the display. */
    public void applyDefaults() {
        setWindowedMode(1280, 800);
        // -1 leaves the maximum width and height unbounded.
        setWindowSizeLimits(640, 480, -1, -1);
        useVsync(true);
    }

    /** 60 frames a second while in front, 10 while in the background. */
    public void applyPlatformDefaults() {
        setForegroundFPS(60);
        setIdleFPS(10);
    }

    /**
     * Copies the public fields into the configuration when GdxApplication starts, so field changes
     * made after that have no effect.
     */
    GdxConfiguration applied() {
        setHdpiMode(hdpiMode);
        setDecorated(windowDecorated);
        enableGLDebugOutput(debugOutput, System.err);
        return this;
    }
}
