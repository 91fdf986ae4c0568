package blob.widget;

import blob.app.AppContext;
import blob.geom.Vec2;
import blob.node.LayoutNode;
import blob.render.Renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget holding children. Children are drawn in order and offered touches in reverse order, so the last
 * added is on top. Layout places the tree returned by {@link #layoutFrame()} in the container's bounds.
 */
public class Container extends Widget {

    public final List<Widget> children = new ArrayList<>();

    /** The layout tree built by the last {@link #layout()}. */
    protected LayoutNode layoutCache;

    public Container(AppContext context) {
        super(context);
    }

    public void addChild(Widget child) {
        children.add(child);
    }

    public void removeChild(Widget child) {
        children.remove(child);
    }

    public void removeChildren(List<? extends Widget> list) {
        children.removeAll(list);
    }

    /** The layout tree of the container's frame; by default just its content. */
    public LayoutNode layoutFrame() {
        return layoutContent();
    }

    /** The layout tree of the content, or null for a container that places its children itself. */
    public LayoutNode layoutContent() {
        return null;
    }

    /** Without a size of its own, the container asks for what its content asks for. */
    @Override public Vec2 getPreferredSize() {
        // A preferred size set in either axis wins. The content tree is only built when both axes
        // are 0, and a null content tree leaves the zero size.
        final LayoutNode content = preferredSize.x > 0 || preferredSize.y > 0 ? null : layoutContent();
        return content == null ? preferredSize : content.getPreferredSize();
    }

    @Override public void layout() {
        layoutCache = layoutFrame();
        // A null frame leaves the children where they placed themselves.
        if (layoutCache != null) layoutCache.setBounds(x, y, width, height);
    }

    public void invalidateLayout() {
        // Drops the cached tree and builds a new one at once.
        layoutCache = null;
        layout();
    }

    @Override public void draw(Renderer renderer, float parentAlpha) {
        // An invisible container hides all its children. Its alpha is passed on unchanged.
        if (!visible) return;
        for (Widget child : children) child.draw(renderer, parentAlpha);
    }

    @Override public void refresh() {
        for (Widget child : children) child.refresh();
    }

    @Override public void dispose() {
        for (Widget child : children) child.dispose();
    }

    @Override public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (!visible || !enabled) return false;
        // Works on a copy, so a handler may add or remove children. The last child is tried first
        // because it is drawn on top.
        final Widget[] list = children.toArray(new Widget[0]);
        for (int i = list.length - 1; i >= 0; i--) {
            if (list[i].touchDown(screenX, screenY, pointer, button)) return true;
        }
        // The container only gets the press itself when no child took it.
        return super.touchDown(screenX, screenY, pointer, button);
    }

    /** Drags and releases go to every child; only the one holding the touch acts on them. */
    @Override public boolean touchDragged(int screenX, int screenY, int pointer) {
        boolean handled = false;
        // Every child is called, since |= always evaluates its right side. The container's own
        // handler also runs before the result is combined.
        for (Widget child : children.toArray(new Widget[0])) handled |= child.touchDragged(screenX, screenY, pointer);
        return super.touchDragged(screenX, screenY, pointer) || handled;
    }

    /** A touch on the container or inside it ends: what it shows may have been changed. */
    @Override public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        boolean handled = false;
        for (Widget child : children.toArray(new Widget[0])) handled |= child.touchUp(screenX, screenY, pointer, button);
        // super runs before || handled, so the container releases its own press even when a child
        // handled the release.
        handled = super.touchUp(screenX, screenY, pointer, button) || handled;
        // onUpdate runs once per release, after all the children have had it.
        if (handled) onUpdate();
        return handled;
    }

    /** Called after a touch on the container or inside it, to take over what the user changed. */
    public void onUpdate() {}

    /** A key goes to the children, last first, until one takes it. */
    @Override public boolean keyDown(int keycode) {
        // The container passes keys on but never takes one itself.
        for (int i = children.size() - 1; i >= 0; i--) if (children.get(i).keyDown(keycode)) return true;
        return false;
    }

    @Override public boolean keyUp(int keycode) {
        for (int i = children.size() - 1; i >= 0; i--) if (children.get(i).keyUp(keycode)) return true;
        return false;
    }

    @Override public boolean mouseMoved(int screenX, int screenY) {
        boolean handled = false;
        // Every child is told, so a child the pointer left can clear its hover.
        for (Widget child : children.toArray(new Widget[0])) handled |= child.mouseMoved(screenX, screenY);
        return super.mouseMoved(screenX, screenY) || handled;
    }
}
