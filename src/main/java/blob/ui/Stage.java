package blob.ui;

import blob.app.AppContext;
import blob.color.Colors;
import blob.render.Renderer;
import blob.task.UiTask;
import blob.widget.Container;
import blob.widget.Widget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;

/**
 * Root of the widget tree and the window's input processor. Its children are layers over the whole window:
 * the view first, popups above it. Listeners see every event before the tree; typed keys go to the focused
 * widget.
 */
public final class Stage extends Container implements InputProcessor {

    /** Whether the window is taller than wide. */
    public boolean portrait;

    private final Renderer renderer = new Renderer(theme.pixel);

    private final InputMultiplexer listeners = new InputMultiplexer();

    private final Color clear = new Color();

    private Widget focus;

    public Stage(AppContext context) {
        super(context);
        UiTask.renderThread = Thread.currentThread();
        restyle();
    }

    /** Takes the window's colour from the theme again. */
    public void restyle() {
        Color.abgr8888ToColor(clear, Colors.parse(theme.sheet.find("window").base.value("background-color")));
    }

    public void addListener(InputProcessor listener) {
        listeners.addProcessor(listener);
    }

    public void setFocus(Widget widget) {
        if (focus == widget) return;
        if (focus != null) focus.onFocusChanged(false);
        focus = widget;
        if (widget != null) widget.onFocusChanged(true);
    }

    public void resize(int width, int height) {
        portrait = height > width;
        setBounds(0, 0, width, height);
    }

    public void relayout() {
        refresh();
        layout();
    }

    @Override public void layout() {
        for (Widget child : children) child.setBounds(x, y, width, height);
    }

    /** Clears the window with the theme's colour and draws the tree. */
    public void render() {
        Gdx.gl.glClearColor(clear.r, clear.g, clear.b, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        renderer.begin((int) width, (int) height);
        draw(renderer, 1);
        renderer.flush();
    }

    @Override public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return listeners.touchDown(screenX, screenY, pointer, button) || super.touchDown(screenX, screenY, pointer, button);
    }

    @Override public boolean touchDragged(int screenX, int screenY, int pointer) {
        return listeners.touchDragged(screenX, screenY, pointer) || super.touchDragged(screenX, screenY, pointer);
    }

    @Override public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return listeners.touchUp(screenX, screenY, pointer, button) || super.touchUp(screenX, screenY, pointer, button);
    }

    @Override public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return touchUp(screenX, screenY, pointer, button);
    }

    @Override public boolean mouseMoved(int screenX, int screenY) {
        return listeners.mouseMoved(screenX, screenY) || super.mouseMoved(screenX, screenY);
    }

    @Override public boolean keyDown(int keycode) {
        return listeners.keyDown(keycode) || focus != null && focus.keyDown(keycode);
    }

    @Override public boolean keyUp(int keycode) {
        return listeners.keyUp(keycode) || focus != null && focus.keyUp(keycode);
    }

    @Override public boolean keyTyped(char character) {
        return listeners.keyTyped(character) || focus != null && focus.keyTyped(character);
    }

    @Override public boolean scrolled(float amountX, float amountY) {
        return listeners.scrolled(amountX, amountY) || focus != null && focus.scrolled(amountX, amountY);
    }
}
