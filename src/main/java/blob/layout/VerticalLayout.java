package blob.layout;

/** Nodes one below another. */
public final class VerticalLayout extends BoxLayout {
    public VerticalLayout(int gravity, float spacing) {
        // gravity is not passed on. Axis 0 stacks downward.
        super(0, spacing);
    }
}
