package blob.support;

import com.badlogic.gdx.Input;

/** Keeps which modifier keys are held and hands every other key pressed to the listener with them. */
public final class ButtonHandler {

	/** Told of a key pressed, with the modifiers held; returns whether it took the key. */
	public interface Listener {
		boolean keyDown(int keyCode, boolean shift, boolean ctrl);
	}

	private final Listener listener;
	private boolean shift, ctrl;

	public ButtonHandler(Listener listener) {
		this.listener = listener;
	}

	public boolean press(int keyCode) {
		// Shift and control are tracked, not passed on; either side's key counts.
		if (keyCode == Input.Keys.SHIFT_LEFT || keyCode == Input.Keys.SHIFT_RIGHT) shift = true;
		else if (keyCode == Input.Keys.CONTROL_LEFT || keyCode == Input.Keys.CONTROL_RIGHT) ctrl = true;
		else return listener.keyDown(keyCode, shift, ctrl);
		// A modifier press is never reported as taken.
		return false;
	}

	public void release(int keyCode) {
		// Releasing either side clears the flag, even while the other side is still held.
		if (keyCode == Input.Keys.SHIFT_LEFT || keyCode == Input.Keys.SHIFT_RIGHT) shift = false;
		else if (keyCode == Input.Keys.CONTROL_LEFT || keyCode == Input.Keys.CONTROL_RIGHT) ctrl = false;
	}
}
