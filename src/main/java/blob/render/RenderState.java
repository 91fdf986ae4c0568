package blob.render;

import com.badlogic.gdx.math.Matrix4;

/** Drawing state that {@link Renderer#pushState()} saves and {@link Renderer#popState()} restores. */
public final class RenderState {

    /** The renderer that applies this state. */
    public final Renderer renderer;

    final Matrix4 transform = new Matrix4();

    /** Scissor box in window pixels, y from the bottom; null when drawing is not clipped. */
    int[] scissor;

    /** Packed colour and alpha of what is drawn next. */
    float color, alpha = 1;

    RenderState(Renderer renderer) {
        this.renderer = renderer;
        // Starts white with alpha 1, with no scissor and an identity transform.
        color = com.badlogic.gdx.graphics.Color.WHITE_FLOAT_BITS;
    }

    /**
     * The transform is copied by value because applyTransform changes it in place. The scissor
     * array is shared, since setScissor always assigns a new one.
     */
    RenderState copy() {
        final RenderState s = new RenderState(renderer);
        s.transform.set(transform);
        s.scissor = scissor;
        s.color = color;
        s.alpha = alpha;
        return s;
    }
}
