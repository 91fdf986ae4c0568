package blob.views;

import blob.datamodel.DataModelNode;
import blob.frame.Frame;

/**
 * The node of a mixer's root frame.
 */
public class FrameNode extends DataModelNode {

	/**
	 * Builds no children and sets no key of its own.
	 */
	public FrameNode(Frame frame) {
	}
}
