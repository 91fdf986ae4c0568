/*
 * Checks how Arrangement lays out LayoutNodes: fixed and flexible lengths along one axis, weighted
 * shares of the whole length, wrapping into rows, and a Box centring its node. The node helper
 * makes an anonymous node with only a preferred size.
 */
package blob.compose;

import static org.junit.jupiter.api.Assertions.*;

import blob.node.LayoutNode;

import org.junit.jupiter.api.Test;

class ArrangementTest {

    static LayoutNode node(float w, float h) {
        final LayoutNode n = new LayoutNode() {};
        n.preferredSize.set(w, h);
        return n;
    }

    @Test void fixedNodesKeepTheirLengthAndTheOthersShareTheRest() {
        final LayoutNode a = node(0, 30), b = node(50, 0), c = node(0, 20);
        c.flex = true;
        // The first argument picks the axis: 0 stacks along y here, and 1 lays out along x in the
        // next test; the second is the gap, shown by a ending at 30 and b starting at 40.
        final Arrangement column = new Arrangement(0, 10);
        column.add(a);
        column.add(b);
        column.add(c);
        column.setBounds(5, 0, 100, 200);
        assertEquals(30, a.height);
        assertEquals(0, a.y);
        assertEquals(40, b.y);
        assertEquals(75, b.height, "half of 200 - 30 - 20");
        assertEquals(125, c.y);
        // Across the axis each node fills the whole width of the bounds, 100, not its preferred
        // 50, and starts at the bounds' x of 5.
        assertEquals(100, b.width);
        assertEquals(5, c.x);
        assertEquals(50, column.getPreferredSize().x);
        // The preferred height is 30 + 0 + 20 plus two gaps of 10, which gives 70; the preferred
        // width is the widest node, 50.
        assertEquals(70, column.getPreferredSize().y);
    }

    @Test void weightedNodesTakeTheirShareOfTheWholeLengthWhateverTheirPreferredOne() {
        final LayoutNode a = node(50, 0), b = node(0, 0);
        final Arrangement row = new Arrangement(1, 0);
        row.add(a, 0.3f);
        row.add(b, 0.7f);
        row.setBounds(0, 0, 200, 40);
        // A weight of 0.3 of 200 gives 60, and a's preferred width of 50 is ignored; b starts at
        // 60 and takes 0.7 of 200, which is 140.
        assertEquals(60, a.width, 0.01f);
        assertEquals(60, b.x, 0.01f);
        assertEquals(140, b.width, 0.01f);
    }

    @Test void wrappingFlowsIntoRowsAndBoxCentresAtThePreferredSize() {
        final LayoutNode a = node(60, 20), b = node(60, 30), c = node(60, 20);
        final Arrangement flow = new Arrangement(0, 5);
        flow.wrap = true;
        flow.add(a);
        flow.add(b);
        flow.add(c);
        flow.setBounds(0, 0, 130, 100);
        // b starts at 60 plus a gap of 5; c would end at 190, past 130, so it wraps to a new row
        // at y 35, the taller node b's height of 30 plus the gap of 5.
        assertEquals(65, b.x);
        assertEquals(0, b.y);
        assertEquals(0, c.x);
        assertEquals(35, c.y);

        final LayoutNode d = node(40, 0);
        new Box(d).setBounds(0, 0, 100, 50);
        // The Box centres d's preferred width: (100 - 40) / 2 = 30, while its height fills the
        // box's 50.
        assertEquals(30, d.x);
        assertEquals(50, d.height);
    }
}
