package blob.desktopui;

import blob.app.MsApp;
import blob.backend.GdxApplication;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;

/**
 * Keyboard shortcuts of the desktop window: Ctrl+Q closes it, as its close button does.
 */
public final class KeyShortcuts extends InputAdapter {

    public KeyShortcuts(MsApp app) {
    }

    @Override
    public boolean keyDown(int keycode) {
        boolean ctrl = Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) || Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT);
        // Either Ctrl key works; returning true marks the key as handled, so later processors skip
        // it.
        if (ctrl && keycode == Input.Keys.Q) {
            ((GdxApplication) Gdx.app).close();
            return true;
        }
        return false;
    }
}
