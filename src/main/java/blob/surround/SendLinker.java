/*
 * Keeps a node's x/y surround pan pair in sync with a linked node's pair, with the axes crossed.
 * The linked x is 1 minus the local y, and the linked y is the local x. The reverse listener
 * undoes this exactly. For example, local (0.3, 0.2) becomes linked (0.8, 0.3), which maps back to
 * (0.3, 0.2). Writes are tagged with this linker, and both listeners skip them, so a change never
 * bounces back. The listeners stay attached until unlink.
 */
package blob.surround;

import blob.datamodel.Node;
import blob.math.Floats;
import blob.property.Property;
import blob.property.PropertyListener;
import blob.sync.SyncLink;

public final class SendLinker implements SyncLink {
    private final ForwardListener forwardListener = new ForwardListener();
    private final ReverseListener reverseListener = new ReverseListener();

    final Property<Float> gain;
    final Property<Float> pan;
    final Property<Float> linkedGain;
    final Property<Float> linkedPan;
    private final Node node;

    public SendLinker(Node node, Node linked) {
        this.node = node;

        gain = node.getProperty(SurroundPanController.panX);
        pan = node.getProperty(SurroundPanController.panY);

        linkedGain = linked.getProperty(SurroundPanController.panX);
        linkedPan = linked.getProperty(SurroundPanController.panY);

        gain.addListener(forwardListener);
        pan.addListener(forwardListener);

        linkedGain.addListener(reverseListener);
        linkedPan.addListener(reverseListener);
    }

    @Override
    public String getPath() {
        return node.getPath();
    }

    @Override
    public void unlink() {
        gain.removeListener(forwardListener);
        pan.removeListener(forwardListener);

        linkedGain.removeListener(reverseListener);
        linkedPan.removeListener(reverseListener);
    }

    final class ForwardListener implements PropertyListener {
        private void forward(Object v) {
            // Skips this linker's own writes and null-source changes, so mirroring happens only
            // for outside edits.
            if (v == SendLinker.this || v == null) return;

            float gain = SendLinker.this.gain.get();
            float pan = SendLinker.this.pan.get();

            // Always reads both local values, so a change to either axis rewrites the whole linked
            // pair.
            setLinked(linkedGain, 1 - pan);
            setLinked(linkedPan, gain);
        }

        @Override
        public final void dataChanged(Object value, Object source) {
            forward(source);
        }
    }

    final class ReverseListener implements PropertyListener {
        private void reverse(Object v) {
            if (v == SendLinker.this || v == null) return;

            float linkedGain = SendLinker.this.linkedGain.get();
            float linkedPan = SendLinker.this.linkedPan.get();

            setLinked(gain, linkedPan);
            // Uses the inverse of the forward mapping: linked y goes back to x, and 1 minus linked
            // x goes back to y.
            setLinked(pan, 1 - linkedGain);
        }

        @Override
        public final void dataChanged(Object value, Object source) {
            reverse(source);
        }
    }

    final void setLinked(Property<Float> property, float value) {
        // Skips values that Floats.equal counts as equal, which avoids notifications for values
        // already in place.
        if (Floats.equal(property.get(), value)) {
            return;
        }
        property.set(value, this);
    }
}
