package blob.commands;

/**
 * What the codec's registration 3 makes from the value it is given; it keeps nothing of it.
 */
public final class FrameCommand {
	public FrameCommand(Object value) {
	}
}
