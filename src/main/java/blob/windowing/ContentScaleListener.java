package blob.windowing;

/** Told when a window moves to a display of another scale. */
public interface ContentScaleListener {

    /**
     * window is the GLFW handle. The scales are the new display's content scale in each axis.
     */
    void onContentScale(long window, float xScale, float yScale);
}
